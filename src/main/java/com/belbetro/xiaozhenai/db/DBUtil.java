/*
 * Static helpers that forward to BaseDaoImpl: getlist and getlist_sql read rows, savedata updates
 * an existing row, and insertdata inserts a row and returns its id. None of them uses the Context
 * argument.
 */
package com.belbetro.xiaozhenai.db;

import android.content.Context;

import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;

import java.util.List;

public class DBUtil {
    public static <T> List<T> getlist(Context context, BaseDaoImpl<T> dataDao) {
        List<T> rows = dataDao.find();
        if (rows.size() <= 0) {
        }
        return rows;
    }

    public static <T> List<T> getlist_sql(Context context, BaseDaoImpl<T> dataDao, String sql, String[] where) {
        return dataDao.rawQuery(sql, where);
    }

    public static <T> void savedata(Context context, BaseDaoImpl dataDao, T item) {
        dataDao.update(item);
    }

    public static <T> long insertdata(Context context, BaseDaoImpl<T> dataDao, T item) {
        return (int) dataDao.insert(item);
    }


    /**
     * 清空表
     * @param context
     * @param dataDao 表的数据访问对象
     * @param table 表名
     * @param args 参数
     */
    public static void clearData(Context context,BaseDaoImpl dataDao,String table,String[] args){
        // With no WHERE clause every row of the table is deleted; the table name is concatenated
        // into the SQL.
        String deletesql = "delete from " + table;
        dataDao.execSql(deletesql,args);
    }
}
