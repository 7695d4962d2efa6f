/*
 * Reads the screen size and the status bar height, in pixels, from the context's resources.
 */
package com.belbetro.xiaozhenai.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** 屏幕宽高与状态栏高度 (px) */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Taken from the resources' display metrics at the time of the call.
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** 状态栏高度, 取系统尺寸 status_bar_height */
    public static int getStatusHeight(Context context) {
        // Looks up the platform dimension by name in the "android" package. When it is absent the
        // id is 0 and the method returns 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        // Same as getStatusHeight.
        return getStatusHeight(context);
    }
}
