/*
 * Stand-in for AHibernate (com.tgb.lk.ahibernate), which no registry serves. Its helper opens the
 * database file and creates one table per annotated entity class, which the app's own
 * db/util/BackupDatabaseHelper already does, so it is joined to that class.
 */
package com.tgb.lk.ahibernate.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belbetro.xiaozhenai.db.util.BackupDatabaseHelper;

public class MyDBHelper extends BackupDatabaseHelper {

    public MyDBHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory,
                      int databaseVersion, Class<?>[] modelClasses) {
        super(context, databaseName, factory, databaseVersion, modelClasses);
    }
}
