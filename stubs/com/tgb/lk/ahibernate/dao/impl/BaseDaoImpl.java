/*
 * Stand-in for AHibernate (com.tgb.lk.ahibernate), which no registry serves. Its generic DAO is
 * the same thing as the app's own db/dao/impl/BaseDaoImpl (entities marked with @Table/@Column/@Id,
 * a DAO written as XxxDao extends BaseDaoImpl<Xxx>), so it is joined to that class.
 */
package com.tgb.lk.ahibernate.dao.impl;

import android.database.sqlite.SQLiteOpenHelper;

import com.belbetro.xiaozhenai.db.annotation.Column;
import com.belbetro.xiaozhenai.db.annotation.Id;

import java.lang.reflect.Field;

import java.util.List;

public class BaseDaoImpl<T> extends com.belbetro.xiaozhenai.db.dao.impl.BaseDaoImpl<T> {

    public BaseDaoImpl(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
    }

    /** AHibernate 的 find(): 本表全部记录 */
    public List<T> find() {
        return findAll();
    }

    /** AHibernate 的 find(列, 条件, 条件参数, 分组, having, 排序, limit) */
    public List<T> find(String[] columns, String selection, String[] selectionArgs, String groupBy,
                        String having, String orderBy, String limit) {
        return query(columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    /** AHibernate 的 delete(id): 按主键删一条 */
    public void delete(int id) {
        for (Field field : getEntityClass().getDeclaredFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column != null && field.isAnnotationPresent(Id.class)) {
                execSql("DELETE FROM " + tableName + " WHERE " + column.name() + " = ?", new Object[]{id});
                return;
            }
        }
    }
}
