/*
 * Date helpers that work out an age from a birth date, format a timestamp relative to today, and
 * format the current date. Every pattern here uses the device's default locale and time zone.
 */
package com.belbetro.xiaozhenai.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtils {

    /**
     * Counts whole years from the yyyy-MM-dd date to today, one fewer if this year's birthday has
     * not come yet. For example, born month 6 day 15 and checked 24 years later on month 6 day 14:
     * total 24, months equal, days -1, result 23. If parsing fails, that calendar keeps the
     * current time.
     */
    public static int getAge(String date){
        String ymdFormat = "yyyy-MM-dd";
        DateFormat sdf = new SimpleDateFormat(ymdFormat);
        Calendar bornCal = Calendar.getInstance(); //出生时间
        Calendar noeCal = Calendar.getInstance();  //当前时间
        try {
            // Today is round-tripped through the pattern so the current calendar carries no time
            // of day.
            noeCal.setTime(sdf.parse(formatCurrentDate(ymdFormat)));
            bornCal.setTime(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();  //输出到控制台
        }
        //以当前时间为基准进行计算
        int byear = bornCal.get(Calendar.YEAR);
        int bmonth = bornCal.get(Calendar.MONTH);
        int bday = bornCal.get(Calendar.DATE);
        int nyear = noeCal.get(Calendar.YEAR);
        int nmonth = noeCal.get(Calendar.MONTH);
        int nday = noeCal.get(Calendar.DATE);
        //获取年龄
        int total = nyear - byear;
        //每个月的天数不定，对月份和日数进行进一步判断

        int mon = nmonth - bmonth;
        int dat = nday - bday;
        if (mon > 0) {
            return total;
        } else if (mon < 0) {
            return total - 1;
        } else {  //考虑到日期的天数不确定，再次进行判断
            if (dat >= 0) {
                return total;
            } else {
                return total - 1;
            }
        }
    }

    /** 发布时间 (yyyy-MM-dd HH:mm:ss) 的显示: 今天只显示时分, 今年显示月日时分, 更早显示年月日 */
    public static String formatTime(String time) {
        try {
            java.util.Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
            Calendar then = Calendar.getInstance();
            then.setTime(date);
            Calendar now = Calendar.getInstance();
            // A different year shows the date only, the same day of year shows the time only, and
            // anything else shows month, day and time.
            String pattern = then.get(Calendar.YEAR) != now.get(Calendar.YEAR) ? "yyyy-MM-dd"
                    : then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) ? "HH:mm" : "MM-dd HH:mm";
            return new SimpleDateFormat(pattern).format(date);
        } catch (ParseException e) {
            // Unparseable input is returned unchanged for display.
            return time;
        }
    }

    /** 秒数显示为 分:秒 或 时:分:秒 */
    public static String formatDuration(int seconds) {
        // Delegates to the shared helper on the permission activity base class.
        return com.belbetro.xiaozhenai.activity.base.Base_PermissionActivity.formatDuration(seconds);
    }

    /**功能描述：格式化当前日期。
     * 输入参数：formatString,格式化字符串。
     * 输出结果：如：yyyy-MM-dd、yyyy-MM-dd HH:mm:SS、yyyyMMdd、yyyy年MM月dd日、yyyy年MM月dd日 HH时mm分ss秒。
     * 返回值：返回值是一个格式化后的字符串。如：
     * 2008-08-08、2008-08-08 20:08:08、20080808、2008年08月08日、2008年08月08日 20时08分08秒。*/
    public static String formatCurrentDate(String formatString) {
        Calendar ca = Calendar.getInstance();
        // Adding zero days leaves the calendar at the current moment.
        ca.add(Calendar.DATE, 0);
        SimpleDateFormat formatter = new SimpleDateFormat(formatString);
        return formatter.format(ca.getTime());
    }

}
