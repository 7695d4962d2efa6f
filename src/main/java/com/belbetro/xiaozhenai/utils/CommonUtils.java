/*
 * Adds a navigation-bar height lookup and a forward to StringUtils2's empty check on top of
 * ToastUtil.
 */
package com.belbetro.xiaozhenai.utils;

/**
 * 新版页面对 ToastUtil 的称呼, 另有 StringUtils2 的判空
 */
public class CommonUtils extends ToastUtil {

    /** 底部虚拟按键的高度; 没有虚拟按键时为 0 */
    public static int getNavigationBarHeight(android.app.Activity activity) {
        // When Base_PermissionActivity reports no navigation bar, the answer is 0 without reading
        // any resource.
        if (!com.belbetro.xiaozhenai.activity.base.Base_PermissionActivity.hasNavigationBar(activity)) {
            return 0;
        }
        int id = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // The height comes from the system's own dimension resource. If this system does not
        // define it, getIdentifier returns 0 and so does this method.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isEmptyString(String str) {
        return StringUtils2.isEmptyString(str);
    }
}
