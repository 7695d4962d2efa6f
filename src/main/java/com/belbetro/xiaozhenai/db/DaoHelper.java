/*
 * Static wrappers that forward inserts, updates, deletes and queries to the BaseDaoImpl passed in.
 */
package com.belbetro.xiaozhenai.db;

import android.content.Context;

import com.belbetro.xiaozhenai.db.dao.impl.BaseDaoImpl;

import java.util.List;

public class DaoHelper {
    public static <T> void updateRow(Context context, BaseDaoImpl dao, T t){
        dao.update(t);
    }
    /**
     * A row id above Integer.MAX_VALUE wraps around when cast, for example 2147483648 becomes
     * -2147483648.
     */
    public static <T> long insertRow(Context context, BaseDaoImpl<T> dao, T t){
        // the row id is narrowed to int before it is returned
        return (int) dao.insert(t);
    }
    /**
     * Only "delete from " is prepended, so where must begin with the table name: "t_city where
     * id=?" becomes "delete from t_city where id=?".
     */
    public static void deleteWhere(Context context, BaseDaoImpl dao, String where, String[] values){
        String sql = "delete from " + where;
        dao.execSql(sql,values);
    }
    public static <T> List<T> findAll(Context context, BaseDaoImpl<T> dao){
        List<T> ts = dao.findAll();
        ts.size();
        return ts;
    }
    public static <T> List<T> findWhere(Context context, BaseDaoImpl<T> dao,String where,String[] values){

        return dao.rawQuery(where,values);
    }
}
