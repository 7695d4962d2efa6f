/*
 * Adds putInt, which boxes the int and stores it through the inherited put.
 */
package com.belbetro.xiaozhenai.utils;

import android.content.Context;

/**
 * 旧名, 与 SharedPrefs 相同
 */
public class SpUtils extends SharedPrefs {

    public static void putInt(Context context, String key, int value) {
        put(context, key, value);
    }
}
