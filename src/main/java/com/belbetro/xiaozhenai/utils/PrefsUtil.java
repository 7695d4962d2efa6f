/*
 * Adds clear to SharedPrefs, which wipes every key in the same FILE_NAME preference file
 * asynchronously through apply.
 */
package com.belbetro.xiaozhenai.utils;

import android.content.Context;

/**
 * 新版页面对 SharedPrefs 的称呼, 另有清空
 */
public class PrefsUtil extends SharedPrefs {

    /** 清空全部本地偏好 */
    public static void clear(Context context) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
