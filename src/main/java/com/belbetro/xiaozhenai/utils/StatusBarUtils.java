/*
 * Asks a Base_PermissionActivity for a light status bar; for any other activity the call does
 * nothing.
 */
package com.belbetro.xiaozhenai.utils;

import android.app.Activity;

import com.belbetro.xiaozhenai.activity.base.Base_PermissionActivity;

/**
 * 状态栏: 白底页面用深色的状态栏文字
 */
public class StatusBarUtils {

    public static void setup(Activity activity) {
        if (activity instanceof Base_PermissionActivity) {
            ((Base_PermissionActivity) activity).setLightStatusBar(true);
        }
    }
}
