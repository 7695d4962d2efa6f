/*
 * Adds two static entry points, log and d, and both forward unchanged to the inherited info.
 */
package com.belbetro.xiaozhenai.utils;

/**
 * 旧名, 与 LogUtils 相同
 */
public class LogUtil extends LogUtils {

    public static void log(String tag, String message) {
        info(tag, message);
    }

    public static void d(String tag, String message) {
        info(tag, message);
    }
}
