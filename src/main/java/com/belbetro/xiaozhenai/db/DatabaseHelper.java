/*
 * Opens the database file xiaozhenai.db at schema version 7 and passes BackupDatabaseHelper three
 * entity classes: ChatToUserRecorder, City and ChatMessage.
 */
package com.belbetro.xiaozhenai.db;

import android.content.Context;

import com.belbetro.xiaozhenai.db.util.BackupDatabaseHelper;

public class DatabaseHelper extends BackupDatabaseHelper {
    private final static String DB_NAME = "xiaozhenai.db";
    public final static int DB_VERSION = 7;

    private final static Class<?>[] TABLES = new Class[]{
            ChatToUserRecorder.class, City.class, ChatMessage.class
    };

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION, TABLES);
    }

}
