/*
 * Older names for CommonUtils2 helpers, plus a storage check and opening a link in a browser.
 */
package com.belbetro.xiaozhenai.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.belbetro.xiaozhenai.utils.CommonUtils2;

/**
 * 系统工具(旧版名): 版本名、导航栏高度、剪贴板即 CommonUtils2 的
 */
public class SystemUtil extends CommonUtils2 {

    public static boolean hasSdcard(Context context) {
        // Ignores the context. MEDIA_MOUNTED means mounted read-write, so read-only storage gives
        // false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 底部虚拟按键的高度, 没有时为 0 */
    public static int getBottomStatusHeight(Activity activity) {
        // Delegates to getNavigationBarHeight.
        return getNavigationBarHeight(activity);
    }

    public static void copy(String text, Context context) {
        copyToClipboard(text, context);
    }

    /** 用浏览器打开网址 */
    public static void loadbrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Pass an Activity, since the intent has no FLAG_ACTIVITY_NEW_TASK. A url with no handler
        // throws ActivityNotFoundException to the caller.
        context.startActivity(intent);
    }
}
