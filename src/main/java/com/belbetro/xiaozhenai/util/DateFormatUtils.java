/*
 * Turns timestamp strings counted in seconds into formatted dates or relative-age labels for
 * display. Most methods turn seconds into milliseconds, by appending three zeros to the text or by
 * multiplying by 1000. They then either format the result with a pattern or compare it with the
 * current clock. No state is kept between calls, since each call builds its own SimpleDateFormat
 * and Calendar. Parse failures never throw: the date formatters return an empty string, while the
 * relative-age and MM-dd methods fall back to a timestamp of zero.
 */
package com.belbetro.xiaozhenai.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.belbetro.xiaozhenai.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间日期计算
 */
@SuppressLint("SimpleDateFormat")
public class DateFormatUtils {
	
	//秒时间戳转 yyyy/MM/dd 字符串
	public static String getCommFormatDate(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");	
		return getshijain(time, sdf);
	}
	
	// 秒时间戳转 yyyy-MM-dd HH:mm 字符串
		public static String getCommFormatDate1(String time) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			return getshijain(time, sdf);
		}
	
	/**
	 * Appending "000" turns seconds into milliseconds as text, so "90" becomes 90000. A null or
	 * non-numeric string makes parseLong fail, date1 stays null and the empty string is returned.
	 */
	private static String getshijain(String time,SimpleDateFormat sdf){
		Calendar dateCalendar = Calendar.getInstance();
		Date date1 = null;
		try {
			date1 = new Date(Long.parseLong(time+"000"));
			dateCalendar.setTime(date1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String currentDateString = "";
		
		if (date1 != null) {
			currentDateString = sdf.format(date1);
		}

		return currentDateString;
	}
	
	
	/**
	 * Description：获取时间之间间隔的小时数
	 * 
	 * @param context
	 * @param strDate  字符型 --时间秒
	 * @return 
	 * 
	 */
	public static String getDayHHNumber(Context context, String strDate) {
		Calendar dateCalendar = Calendar.getInstance();
		Date date1 = null;
		try {
			date1 = new Date(Long.parseLong(strDate+"000"));
			dateCalendar.setTime(date1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (date1 == null) {
			return "";
		}
		Date now =new Date();
		Calendar targetCalendar = Calendar.getInstance();
		targetCalendar.setTime(now);
		// Only hour and minute are zeroed, so the boundary is the start of today plus the current
		// seconds and milliseconds; timestamps after it count as today.
		targetCalendar.set(Calendar.HOUR_OF_DAY, 00); 
		targetCalendar.set(Calendar.MINUTE, 00);
		String dayNumber = "";
		
		// For today, whole hours since the timestamp are shown, or whole minutes when under one
		// hour: 150 minutes ago gives 2 hours, 40 minutes ago gives 40 minutes.
		if(dateCalendar.after(targetCalendar)) {
			long lDay_msec = now.getTime() - date1.getTime();
			int lHHs = (int) (lDay_msec / (1000 * 60 * 60));
			if (lHHs == 0) {
				int lmms = (int) (lDay_msec / (1000 * 60));
				dayNumber = lmms + context.getString(R.string.app_nminute);
			} else {
				dayNumber = lHHs + context.getString(R.string.app_nhour);
			}
		} else {
			Date toDay = targetCalendar.getTime();
			long lDay_msec = toDay.getTime() - date1.getTime();
			// Days before the boundary are rounded up, so 0.3 days gives 1 and 1.2 days gives 2.
			// Zero occurs only when the timestamp equals the boundary exactly, and then hours
			// since the timestamp are shown instead.
			double lDays = lDay_msec / (1000.0 * 60 * 60 * 24);
			int iDays = (int) Math.ceil(lDays);
			if (iDays <= 7) {
				if (iDays == 0) {
					int lHHs = (int) ((now.getTime() - date1.getTime()) / (1000 * 60 * 60));
					dayNumber = lHHs + context.getString(R.string.app_nhour);
				} else {
					dayNumber = iDays + context.getString(R.string.app_nday);
				}
			} else {
				// Anything older than seven rounded days gets a fixed label instead of a count.
				dayNumber = "7天内";
			}
		}
		
		return dayNumber;
	}
	//秒时间戳转日期
	public static String getStringtoDay(String strDate) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		
		String shijian="";
		Date date1;
		try {
			// Parsing and formatting share one try, so any failure leaves the empty string as the
			// result.
			date1 = new Date(Long.parseLong(strDate+"000"));
			shijian = dateFormat.format(date1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shijian;
	}
	
	/**
      *时间长度
     * */
    public static String showtimeForSameDay(String time){
    	long times=0;
    	try {
    		times=Long.parseLong(time);
		} catch (Exception e) {
			
		}
    	 
		Date dnow = new Date(System.currentTimeMillis());
		Date dback = new Date(times * 1000);
		long l = dnow.getTime() - dback.getTime();
		// Whole elapsed days by integer division. An unparseable input leaves times at 0, so the
		// gap is measured from the epoch and lands in the over-15 case.
		long day = l / (1000 * 60 * 60 * 24);
		Logger.i("shijian", "day=" + day);
		String s = "";
	
		// Gaps over 15 days are capped to one fixed label; 1 to 15 days show the count.
		if (day > 15) {
			s = "15天内";
		} else if (day > 0 && day <= 15) {
			s = day + "天内";
		} else {
			// Reached when less than a full day has passed, so day is 0 for past times. For
			// example, 90 minutes gives 1 hour, and 25 minutes gives hour 0 and min 25, which is
			// under 30 and shows the just-now text, while 45 minutes shows 45.
			long hour = l / (1000 * 60 * 60) - 24 * day;
			if (hour != 0) {
				s = hour + "小时内";
			} else {
				long min = l / (1000 * 60) - 24 * day * 60 - 60 * hour;
				s = min < 30 ? "刚刚" : min + "分钟内";
			}
		}
		return s;
    }
  /**
    * 距离时间
   * */
   public static String showtimeForSameDay2(String time){
   	long times=0;
   	try {
   		times=Long.parseLong(time);
		} catch (Exception e) {
			
		}
   	 
		Date dnow = new Date(System.currentTimeMillis());
		Date dback = new Date(times * 1000);
		// Same arithmetic and thresholds as showtimeForSameDay; only the label suffixes differ.
		long l = dnow.getTime() - dback.getTime();
		long day = l / (1000 * 60 * 60 * 24);
		Logger.i("shijian", "day=" + day);
		String s = "";
	
		if (day > 15) {
			s = "15天前";
		} else if (day > 0 && day <= 15) {
			s = day + "天前";
		} else {
			long hour = l / (1000 * 60 * 60) - 24 * day;
			if (hour != 0) {
				s = hour + "小时前";
			} else {
				long min = l / (1000 * 60) - 24 * day * 60 - 60 * hour;
				s = min < 30 ? "刚刚" : min + "分钟前";
			}
		}
		return s;
   }
   
   /**
    * 秒时间戳转 MM-dd 日期
    * @param time
    * @return
    */
   public static String showtimeForSameDay1(String time){
   	long times=0;
   	try {
   		times=Long.parseLong(time);
		} catch (Exception e) {
			
		}
		
		// An unparseable string formats as the epoch in the device's time zone instead of failing.
		return getDateForSeconds(times, "MM-dd");
  }
   
   /**
    * 根据秒值,得到时间
    * @param times long
     * @return String
    */
	public static String getDateForSeconds(long  times,String timeformat){
		Calendar calendar = Calendar.getInstance();
		// times is a long, so 1000 * times is computed in long arithmetic.
		calendar.setTimeInMillis(1000 * times);
		return formatDate(calendar.getTime(),timeformat);
	}
	public static String formatDate(Date date, String dateformat) {
	      // An invalid pattern makes the SimpleDateFormat constructor throw
	      // IllegalArgumentException to the caller.
	      SimpleDateFormat sdf = new SimpleDateFormat(dateformat);
	      return sdf.format(date);
	 }

}
