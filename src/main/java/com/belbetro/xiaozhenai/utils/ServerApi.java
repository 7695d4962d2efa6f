/*
 * Adds two entry points, handleRequestCode and openSVipActivity, and both only open the VIP page
 * through the inherited openVipPage.
 */
package com.belbetro.xiaozhenai.utils;

import android.app.Activity;

/**
 * 新版页面对 UserUtil 接口方法的称呼
 */
public class ServerApi extends UserUtil {

    /** 返回 request "1" 表示需要开通会员 */
    public static void handleRequestCode(Activity activity) {
        openVipPage(activity);
    }

    public static void openSVipActivity(Activity activity) {
        openVipPage(activity);
    }
}
