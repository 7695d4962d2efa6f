/*
 * Static logging entry points taking a tag and message; each discards its input, and logException
 * forwards the exception's text to error.
 */
package com.belbetro.xiaozhenai.utils;

// Logging is disabled: all output methods are no-ops.
public class LogUtils {

    public static void verbose(String tag, String message) {
    }

    public static void info(String tag, String message) {
    }

    public static void warning(String tag, String message) {
    }

    public static void error(String tag, String message) {
    }

    public static void log(String tag, String message) {
    }

    public static void d(String tag, String message) {
    }

    public static void debug(String tag, String message) {
    }

    /**
     * Calls toString on e, so a null argument throws NullPointerException.
     */
    public static void logException(Exception e) {
        error("Exception", e.toString());
    }
}
