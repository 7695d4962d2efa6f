package com.belbetro.xiaozhenai.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tgb.lk.ahibernate.util.MyDBHelper;
import com.belbetro.xiaozhenai.entity.OrderInfo;

public class DBHelper extends MyDBHelper {

    private static final String DBNAME = "mpb.db";
    /**
     * This version is passed to MyDBHelper together with the table classes below. Changing a table
     * means raising it.
     */
    private static final int DBVERSION = 8;

    /**
     * Every persisted entity must be listed here to get a table in mpb.db.
     */
    private static final Class<?>[] clazz =
            {City.class, ResourceKV.class, ChatMessage.class, ChatToUserRecorder.class,
                    OrderInfo.class};


    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, Class<?>[] area) {
        super(context, name, factory, version, area);
    }

    /**
     * All DAOs use this constructor, so they share one file, one version and one table list.
     */
    public DBHelper(Context context) {

        super(context, DBNAME, null, DBVERSION, clazz);
    }
}
