/*
 * Formats timestamps for display and checks whether two timestamps lie more than five minutes
 * apart. The convertTime methods take epoch seconds and multiply by 1000 before handing
 * milliseconds to Android's DateFormat. Calendar and DateFormat both use the device's default time
 * zone and locale.
 */
package com.belbetro.xiaozhenai.util;

import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    private static Calendar c = Calendar.getInstance();
    private static long ADAY = 1000 * 60 * 60 * 24;
    public static String formatTime(long time, String dataFormart) {
        return (String) DateFormat.format(dataFormart, time);
    }

    /**
     * Returns the current time in milliseconds.
     */
    public static long getTime() {
        return Calendar.getInstance().getTimeInMillis();
    }
    //时间比较
    public static boolean convertTime1(Long time1, Long time2) {

        // The multiply by 1000 and divide by 1000 cancel, so ct1 is time1 minus time2 in seconds.
        // A difference of 350 seconds gives 5 and returns false, while 360 gives 6 and returns
        // true. Any negative difference is raised to 1, so it returns false. Null arguments throw
        // on unboxing.
        time1 = time1 * 1000L;
        time2 = time2 * 1000L;
        int ct1 = (int) ((time1 - time2) / 1000);

        Logger.i("home", "time1 - time2)=" + (time1 - time2));
        Logger.i("home", "Math.max(ct1 / 60, 1)=" + Math.max(ct1 / 60, 1));

        return Math.max(ct1 / 60, 1) > 5;
    }
    //时间显示
    public static String convertTime(Long time) {
        time *= 1000L;
        Long currentTime = Long.valueOf(System.currentTimeMillis());
        Calendar curDate = Calendar.getInstance();
        Calendar timeDate = Calendar.getInstance();
        timeDate.setTime(new Date(time));

        //当年
        if (curDate.get(Calendar.YEAR) == timeDate.get(Calendar.YEAR)) {
            //是今天
            if (curDate.get(Calendar.MONTH) == timeDate.get(Calendar.MONTH) && curDate.get(Calendar.DATE) == timeDate.get(Calendar.DATE)) {
                // Same calendar day as now: only the hour and minute are shown.
                return formatTime(time, "HH:mm");
            } else {
                // Same year but another day: only month and day are shown.
                return formatTime(time, "MM-dd");
            }
        } else {
            // A different year shows the year and month, dropping the day.
            return formatTime(time, "yyyy-MM");
        }

    }
    //时间显示  yyyy-MM-dd
    public static String convertTime1(Long time) {
        // Takes epoch seconds like convertTime but always gives the full date, whatever the year.
        time *= 1000L;
        return formatTime(time, "yyyy-MM-dd");
    }
}
