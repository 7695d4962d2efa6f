/*
 * Formats time values given as second-based timestamp strings by parsing them and handing them to
 * TimeUtils, and adds a seconds mark to audio durations.
 */
package com.belbetro.xiaozhenai.utils;

/**
 * 秒级时间戳与时长的显示
 */
public class DateUtils2 extends TimeUtils {

    /** 秒级时间戳转 yyyy-MM-dd; 不是数字时原样返回 */
    public static String formatDate(String seconds) {
        try {
            // Surrounding spaces are trimmed before parsing, so " 1700000000" is accepted.
            return formatDate(Long.parseLong(seconds.trim()));
        } catch (Exception e) {
            // A non-numeric value such as "abc" comes back unchanged. A null input throws inside
            // the try and turns into "".
            return seconds == null ? "" : seconds;
        }
    }

    /** 秒级时间戳: 今天 HH:mm, 今年 MM-dd, 更早 yyyy-MM */
    public static String formatSmart(String seconds) {
        try {
            // Any parse failure, null included, gives an empty string instead of the raw input.
            return formatRelativeTime(Long.parseLong(seconds.trim()));
        } catch (Exception e) {
            return "";
        }
    }

    /** 语音时长加秒号, 如 15 显示为 15" */
    public static String appendQuote(String seconds) {
        // Null and "" give "", so no bare quote mark is ever shown.
        if (seconds == null || seconds.equals("")) {
            return "";
        }
        return seconds + "\"";
    }
}
