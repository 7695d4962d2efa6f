/*
 * Preserves table data across a schema upgrade. onUpgrade stores the open database in the shared
 * database field and starts a DatabaseTask that copies the database file to a sibling backup file.
 * When that copy succeeds, onPostExecute drops every entity table, recreates them through
 * onCreate, and starts a second task that copies rows back table by table through ATTACH. The
 * helper, its tasks and the restore threads all share the database field, and the restore step
 * needs both the backup file and the recreated tables to exist.
 */
package com.belbetro.xiaozhenai.db.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.belbetro.xiaozhenai.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * 备份数据库 工具类
 */
public class BackupDatabaseHelper extends SQLiteOpenHelper {


  /**
   * Set by onCreate and onUpgrade. Table drops and restores run against it, and it is reopened
   * when found closed.
   */
  SQLiteDatabase database;
  /**
   * The Context within which to work, used to create the DB
   */
  private Context context;
  /**
   * Each class maps to one table, whose name restoreTables derives from the class's simple name.
   */
  private Class<?>[] entityClasses;//实体类

  public BackupDatabaseHelper(Context context, String databaseName,
                              SQLiteDatabase.CursorFactory factory, int databaseVersion, Class<?>[] entityClasses) {
    super(context, databaseName, factory, databaseVersion);
    this.context = context;
    this.entityClasses = entityClasses;


  }

  /**
   * These static bridges let DatabaseTask reach the private copy and restore methods and the
   * entity list. Exceptions from either method propagate to the task.
   */
  static void runBackup(BackupDatabaseHelper helper) {
    helper.copyDatabaseFile();
  }

  static void runRestore(BackupDatabaseHelper helper) {
    helper.restoreTables();
  }

  static Class<?>[] getEntityClasses(BackupDatabaseHelper helper) {
    return helper.entityClasses;
  }

  /**
   * 将当前数据库文件复制为备份数据库文件
   */
  private void copyDatabaseFile() {
    try {  //原数据文件路径
      String oldPath = getReadableDatabase().getPath();
      File oldFile = new File(oldPath);
      // The backup path is the live path with every occurrence of xiaozhenai.db replaced by
      // backup.db.
      String exDatabaseFilePath = oldPath.replace("xiaozhenai.db", "backup.db");
      File exdatabaseFile = new File(exDatabaseFilePath);
      // Any earlier backup is removed so the copy starts from a fresh file.
      if (exdatabaseFile.exists()) {
        exdatabaseFile.delete();
      }
      FileChannel inChannel = new FileInputStream(oldFile).getChannel();
      try {
        FileChannel outChannel = new FileOutputStream(exdatabaseFile).getChannel();
        try {
          // Copies the whole file in one transfer from offset 0. The channels are closed in
          // reverse order of opening even if the transfer throws.
          outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
          outChannel.close();
        }
      } finally {
        inChannel.close();
      }
    } catch (Exception e) {
      LogUtils.error("AHibernate123", "IOException:" + e.getMessage());
      e.printStackTrace();
      // Rethrown so DatabaseTask reports code 2, which stops the chain before any table is
      // dropped.
      throw new RuntimeException(e);
    }
  }

  /**
   * 还原备份数据库中的数据到新的数据库中
   */
  private void restoreTables() {
    String columnsDataName; //备份表的列名，以逗号分隔
    try {
      String oldPath = getReadableDatabase().getPath();
      // Must match the path copyDatabaseFile wrote, because this is the file that ATTACH opens.
      final String backupPath = oldPath.replace("xiaozhenai.db", "backup.db");
      final BackupOpenHelper backupOpenHelper = new BackupOpenHelper(context); //备份数据库
      SQLiteDatabase backupDatabase = backupOpenHelper.getReadableDatabase();
      try {
      //获取表名
      for (Class<?> classs : entityClasses) {
        final String classsName = classs.getSimpleName();
        StringBuilder sb = new StringBuilder(classsName);
        // The table name is t_ plus the simple name with its first letter lowercased, so UserInfo
        // becomes t_userInfo.
        String tableName = sb.replace(0, 1, classsName.substring(0, 1).toLowerCase()).insert(0, "t_").toString();
        List<String> newList = new ArrayList<String>();
        try {
          // Reads the columns of the recreated table. A failed query leaves newList empty.
          Cursor newCursor = database.query(tableName, null, null, null, null, null, null);
          String[] newColumnNames = newCursor.getColumnNames();
          for (int i = 0; i < newColumnNames.length; i++) {
            newList.add(newColumnNames[i]);
          }
          newCursor.close();
        } catch (Exception e) {
          e.printStackTrace();
        }

        List<String> oldList = new ArrayList<String>();
        columnsDataName = "";
        try {
          // The backup's columns are kept both as a list and as a comma-separated string for the
          // INSERT.
          Cursor oldCursor = backupDatabase.query(tableName, null, null, null, null, null, null);
          String[] oldColumnNames = oldCursor.getColumnNames();
          for (int i = 0; i < oldColumnNames.length; i++) {
            if (columnsDataName.equals("")) {
              columnsDataName = columnsDataName + oldColumnNames[i];
            } else {
              columnsDataName = columnsDataName + "," + oldColumnNames[i];
            }
            oldList.add(oldColumnNames[i]);
          }
          oldCursor.close();
        } catch (Exception e) {
          e.printStackTrace();
        }

        // An empty list means the backup query yielded no columns, so nothing is copied for this
        // table.
        if (oldList.isEmpty()) {
          continue;
        }
        // Built before removeAll, so it names every column of the new table.
        String newColumnsName = TextUtils.join(",", newList);

        // What remains are columns the new schema added. For example, new columns id,name,age
        // against backup columns id,name leave age, so the threaded branch copies only id,name.
        newList.removeAll(oldList);

        if (newList.size() > 0) { //有新添加的字段 需要全部查询后插入
          final String finalTableName = tableName;
          final String finalColumnsDataName = columnsDataName;
          Thread backupThread = new Thread(new Runnable() {
            @Override
            public void run() {

              try {
                // Waits one second before writing. Locking on the helper serialises these inserts
                // with the synchronous branch.
                Thread.sleep(1000);
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
              synchronized (BackupDatabaseHelper.this) {
              if (!database.isOpen()) {
                database = getWritableDatabase();
              }

              // The backup file is attached under the alias backup for a single cross-database
              // INSERT … SELECT, then detached.
              database.execSQL("ATTACH '" + backupPath + "' AS backup");
              String sql = "INSERT INTO " + finalTableName + " (" + finalColumnsDataName + ") SELECT " + finalColumnsDataName + " FROM backup." + finalTableName;
              database.execSQL(sql);
              database.execSQL("DETACH DATABASE backup");
              }

            }
          });
          //启动线程
          backupThread.start();
        } else {
          //没有新添加的字段  全部导入
          synchronized (this) {
          // Every column of the new table exists in the backup, so the new table's column list is
          // selected from the backup table.
          database.execSQL("ATTACH '" + backupPath + "' AS backup");
          // The new table's columns are named when known; SELECT * matches columns by position.
          database.execSQL(newColumnsName.equals("") ? "INSERT INTO " + tableName + " select * from backup." + tableName
              : "INSERT INTO " + tableName + " (" + newColumnsName + ") SELECT " + newColumnsName + " FROM backup." + tableName);
          database.execSQL("DETACH DATABASE backup");
          }
        }
      }
      } finally {
        // The backup connection is closed even if a table copy throws.
        backupDatabase.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }


  @Override
  public void onCreate(SQLiteDatabase db) {
    this.database = db;
    TableManager.createTables(db, entityClasses);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    this.database = db;

    // Only the backup starts here. Dropping, recreating and restoring follow in onPostExecute once
    // the backup finishes.
    new DatabaseTask().execute(DatabaseTask.BACKUP_ACTION);
  }

  /**
   * Runs one action per execute call and maps the outcome to a code: 1 or 2 for backup success or
   * failure, 3 or 4 for restore, and 5 for an unknown action.
   */
  class DatabaseTask extends AsyncTask<String, Void, Integer> {

    private static final String BACKUP_ACTION = "备份";
    public static final String RESTORE_ACTION = "恢复";
    @Override
    protected Integer doInBackground(String... params) {
      String action = params[0];
      if (action.equals(BACKUP_ACTION)) {
        try {
          BackupDatabaseHelper.runBackup(BackupDatabaseHelper.this);
          return 1; //backup success
        } catch (Exception e) {
          e.printStackTrace();
          return 2; //backup failed
        }
      } else if (action.equals(RESTORE_ACTION)) {
        try {
          BackupDatabaseHelper.runRestore(BackupDatabaseHelper.this);
          return 3; //restore success
        } catch (Exception e) {
          e.printStackTrace();
          return 4; //restore failed
        }
      } else {
        return 5; //unknown
      }
    }

    @Override
    protected void onPostExecute(Integer result) {
      super.onPostExecute(result);
      // Only a successful backup continues the chain. Restore results and failures end here.
      if (result == 1) {
        LogUtils.error("AHibernate123", "备份成功");

        if (!database.isOpen()) {
          database = getReadableDatabase();
        }
        // Tables are dropped only after the copy has succeeded, so the backup file already holds
        // their rows.
        TableManager.dropTables(database, BackupDatabaseHelper.getEntityClasses(BackupDatabaseHelper.this));
        LogUtils.error("AHibernate123", "删除成功");

        //删除旧表重新按照更新后的数据库版本创建数据表
        onCreate(database);
        LogUtils.error("AHibernate123", "创建成功");

        //将之前的数据恢复到新创建的表中
        new DatabaseTask().execute(DatabaseTask.RESTORE_ACTION);
        // Logged as soon as the restore task is queued, before that task has run.
        LogUtils.error("AHibernate123", "恢复成功");

      }

    }
  }
}
