package com.belbetro.xiaozhenai.utils;

/**
 * 新版页面对 ToastUtil 的称呼, 另有 StringUtils2 的判空
 */
public class CommonUtils extends ToastUtil {

    public static boolean isEmptyString(String str) {
        return StringUtils2.isEmptyString(str);
    }
}
