/*
 * resetTable only forwards to the inherited createTable, so table may carry a where clause whose ?
 * marks take their values from values.
 */
package com.belbetro.xiaozhenai.db;

import android.content.Context;

import com.belbetro.xiaozhenai.db.dao.impl.BaseDaoImpl;

/**
 * 旧名, 与 TableHelper 相同: 没有表时建表, 然后清空
 */
public class DbTableHelper extends TableHelper {

    public static void resetTable(Context context, BaseDaoImpl<?> dao, String table, String[] values) {
        createTable(context, dao, table, values);
    }
}
