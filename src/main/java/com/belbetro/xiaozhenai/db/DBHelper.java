/*
 * Opens the mpb.db database at version 8 through MyDBHelper with the five model classes. On first
 * creation it fills t_resourcekv from the raw JSON resource. Only the one-argument constructor
 * sets context, which onCreate needs.
 */
package com.belbetro.xiaozhenai.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belbetro.xiaozhenai.R;
import com.tgb.lk.ahibernate.util.MyDBHelper;
import com.belbetro.xiaozhenai.entity.OrderInfo;
import com.belbetro.xiaozhenai.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Scanner;

public class DBHelper extends MyDBHelper {

    private static final String DBNAME = "mpb.db";
    private static final int DBVERSION = 8;

    private static final Class<?>[] clazz =
            {City.class, ResourceKV.class, ChatMessage.class, ChatToUserRecorder.class,
                    OrderInfo.class};


    private Context context;

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, Class<?>[] modelClasses) {
        super(context, name, factory, version, modelClasses);
    }

    public DBHelper(Context context) {

        super(context, DBNAME, null, DBVERSION, clazz);
        this.context = context;
    }

    /**
     * 建表后填入资料项的取值 (res/raw/resourcekv.json, 每项的键即 t_resourcekv 的列名), 旧版筛选、
     * 标签选择和资料页从这里读
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs first so the tables exist before rows are inserted.
        super.onCreate(db);
        try (Scanner in = new Scanner(context.getResources().openRawResource(R.raw.resourcekv), "UTF-8")) {
            // The \A delimiter makes next() return the whole stream as one string.
            JSONArray rows = new JSONArray(in.useDelimiter("\\A").next());
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                ContentValues values = new ContentValues();
                // Each JSON key is used as a column name and each value is stored as text, e.g.
                // {"a":"1"} puts "1" in column a.
                for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    values.put(key, row.getString(key));
                }
                db.insert("t_resourcekv", null, values);
            }
        } catch (JSONException e) {
            // A parse failure is only logged: rows inserted before it stay, and creation
            // continues.
            LogUtils.error("DBHelper", "resourcekv: " + e.getMessage());
        }
    }
}
