package com.belbetro.xiaozhenai.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belbetro.xiaozhenai.db.dao.impl.BaseDaoImpl;
import com.belbetro.xiaozhenai.db.util.TableManager;

/**
 * 缓存表的重建: 重新拉到整份数据后先调用它, 再逐条插入, 反复拉取不会堆出重复行
 */
public class TableHelper {

    /**
     * 库里还没有表时按 dao 的实体类建表, 然后清空 table。
     * table 直接接在 "delete from " 后面(可带 where 条件), values 为其中 ? 的参数, 没有时传 null
     */
    public static void createTable(Context context, BaseDaoImpl<?> dao, String table, String[] values) {
        SQLiteDatabase db = dao.getDbHelper().getWritableDatabase();
        TableManager.createTables(db, new Class<?>[]{dao.getEntityClass()});
        db.execSQL("delete from " + table, values == null ? new Object[0] : values);
    }
}
