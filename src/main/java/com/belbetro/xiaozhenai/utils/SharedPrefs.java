/*
 * Reads and writes single values in the private preference file FILE_NAME. The typed
 * SharedPreferences call is chosen from the runtime class of the value on put and of the default
 * on get.
 */
package com.belbetro.xiaozhenai.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地偏好存取: put 按值的类型写入, get 按默认值的类型读出
 */
public class SharedPrefs {
    public static final String FILE_NAME = "user_share";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, including null and Double, is stored as its String.valueOf text:
            // null becomes the string "null" and 2.5d becomes "2.5".
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk asynchronously, but a following get already sees the new value.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        // The default decides the type that is read; asking for an Integer where a String was
        // stored makes SharedPreferences throw ClassCastException.
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A null default reads as a string and returns null when the key is absent.
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }
}
