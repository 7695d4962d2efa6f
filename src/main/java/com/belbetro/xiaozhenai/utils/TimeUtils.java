/*
 * Formats timestamps for display and compares them. Methods whose argument is named s or timeN
 * take seconds and multiply by 1000. formatDay and formatMillis take milliseconds.
 * formatRelativeTime picks a pattern by closeness to now: the same day shows hours and minutes,
 * the same year shows month and day, and otherwise year and month.
 */
package com.belbetro.xiaozhenai.utils;

import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间相关
 */

public class TimeUtils {

    private static Calendar calendar = Calendar.getInstance();
    private static long ONE_DAY_MILLIS = 1000L * 60 * 60 * 24;

    public static String formatRelativeTime(Long s) {
        Long time = Long.valueOf(s) * 1000;
        Long currTimeMillis = System.currentTimeMillis();
        Calendar currCal = Calendar.getInstance();
        Calendar timeCal = Calendar.getInstance();
        timeCal.setTime(new Date(time));
        // Both calendars use the default time zone and locale, so "same day" follows the device's
        // clock settings.
        if (currCal.get(Calendar.YEAR) == timeCal.get(Calendar.YEAR)) {
            if (currCal.get(Calendar.MONTH) == timeCal.get(Calendar.MONTH) &&
                    currCal.get(Calendar.DATE) == timeCal.get(Calendar.DATE)) {
                return formatMillis(time, "HH:mm");
            } else {
                return formatMillis(time, "MM-dd");
            }
        } else {
            return formatMillis(time, "yyyy-MM");
        }
    }

    public static String formatDate(Long s) {
        Long time = Long.valueOf(s) * 1000;
        return formatMillis(time, "yyyy-MM-dd");
    }

    public static boolean isOverFiveMinutesApart(Long time1, Long time2) {

        Long ct1 = Long.valueOf(time1) * 1000;
        Long ct2 = Long.valueOf(time2) * 1000;

        // The difference is time1 minus time2 in whole seconds, cast to int.
        int diffSeconds = (int) ((ct1 - ct2) / (1000));
        LogUtils.info("home","time1 - time2)="+(ct1 - ct2));
        // 计算时间戳之间的分钟差
        LogUtils.info("home","Math.max(ct1 / 60, 1)="+ Math.max(diffSeconds / 60, 1));

        // Minutes are truncated, and anything under 1 counts as 1. Example: 359 s gives 5, so
        // false; 360 s gives 6, so true. time1 before time2 always gives false.
        return  Math.max(diffSeconds / 60, 1)>5;
    }

    public static String formatDay(Long s) {
        return formatMillis(s, "yyyy-MM-dd");
    }

    /**
     * time is in milliseconds, and the pattern letters follow android.text.format.DateFormat.
     */
    public static String formatMillis(long time, String format) {
        return (String) DateFormat.format(format, time);
    }


    public static long getCurrentMillis() {
        return System.currentTimeMillis();
    }
}
