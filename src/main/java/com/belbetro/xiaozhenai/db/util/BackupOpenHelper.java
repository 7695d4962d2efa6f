/*
 * Opens backup.db as a SQLite helper whose create, upgrade and downgrade hooks do nothing.
 * Whatever tables and schema the file already holds are read as they are. A file with no tables
 * comes back as an empty database.
 */
package com.belbetro.xiaozhenai.db.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 打开升级前复制出的备份库 backup.db(与 xiaozhenai.db 同目录), 只用来读旧数据
 */
public class BackupOpenHelper extends SQLiteOpenHelper {
    public static final String BACKUP_NAME = "backup.db";

    public BackupOpenHelper(Context context) {
        // The requested version is 1, so a backup stored with a higher version goes through
        // onDowngrade, and a brand-new file with version 0 goes through onCreate.
        super(context, BACKUP_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 备份文件是整库复制来的, 表已在其中; 没有备份时查询会失败, 由还原处跳过
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 备份保持旧表结构, 不升级
    }

    /**
     * The base class throws on a downgrade by default, so this empty override is what lets a
     * backup with a version above 1 open at all.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 备份带着旧库的版本号, 照原样读取
    }
}
