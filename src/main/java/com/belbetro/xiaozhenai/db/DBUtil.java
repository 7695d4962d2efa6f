package com.belbetro.xiaozhenai.db;

import android.content.Context;

import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;

import java.util.List;

public class DBUtil {
    public static <T> List<T> getlist(Context context, BaseDaoImpl<T> dataDao) {
        List<T> provinces = dataDao.find();
        if (provinces.size() <= 0) {
        }
        return provinces;
    }

    public static <T> List<T> getlist_sql(Context context, BaseDaoImpl<T> dataDao, String sql, String[] where) {
        List<T> provinces = dataDao.rawQuery(sql, where);
        return provinces;
    }

    public static <T> void savedata(Context context, BaseDaoImpl dataDao, T item) {
        // Calls update, not insert.
        dataDao.update(item);
    }

    public static <T> long insertdata(Context context, BaseDaoImpl<T> dataDao, T item) {
        // The long row id is narrowed to int and then widened back, so 2147483648 comes back as
        // -2147483648.
        int id = 0;
        long ret = dataDao.insert(item);
        id = (int) ret;
        return id;
    }


    /**
     * 清空表
     * @param context
     * @param modelClass 表的数据访问对象
     * @param table 表名
     * @param args 参数
     */
    public static void clearData(Context context,BaseDaoImpl modelClass,String table,String[] args){
        // The table name is joined into the SQL unquoted, so it must be a plain name. With no
        // WHERE clause, every row is deleted.
        String deletesql = "delete from " + table;
        modelClass.execSql(deletesql,args);
    }
}
