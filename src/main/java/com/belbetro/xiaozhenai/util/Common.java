/*
 * Static helpers for the app. They cover text formatting (audio lengths and relative times),
 * network checks, and a single reused custom toast. They also cover emptiness checks, storage
 * paths, password and phone format checks, status-bar notifications, foreground detection, and
 * bitmap, keyboard, clipboard and asset utilities. The methods do not call each other except
 * through `tip`, which `CheckNetworkState` uses to report problems. `isRunningForeground` builds
 * on `getTopActivityName`. The only shared mutable state is the cached `Toast` and the network
 * lock with its last context.
 */
package com.belbetro.xiaozhenai.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belbetro.xiaozhenai.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用方法的通用方法
 */
public class Common {
	/**
	 * Formats seconds as minutes and seconds: 125 gives "2分5秒", 120 gives "2分", and 45 gives
	 * "45秒".
	 */
	public static String showAudLen(int audlen) {
		if (audlen >= 60) {
			if (audlen % 60 == 0) {
				return audlen / 60 + "分";
			} else {
				return audlen / 60 + "分" + audlen % 60 + "秒";
			}
		} else {

			return audlen + "秒";
		}
	}
	
	/**
	 * Formats seconds as a zero-padded mm:ss clock: 125 gives "02:05" and 9 gives "00:09". Minutes
	 * of 10 or more are not padded, so 6000 gives "100:00".
	 */
	public static String showAudLen2(int audlen) {
		int j =audlen / 60;
		int i = audlen % 60;
		if(i<10){
			return (j<10?"0":"")+j + ":" +"0"+i;	
		}else{
		return (j<10?"0":"")+j + ":" + i;
		}
	}

	/**
	 * Returns true when the mobile or the Wi-Fi network is connected or still connecting; it
	 * ignores other network types. With `showtip`, an offline result shows a tip. Any exception is
	 * shown as a tip and returns false, whatever `showtip` is.
	 */
	public static boolean CheckNetworkState(Context mContext, boolean showtip) {
		// All callers serialise on one lock, and the context they pass is kept in a static field.
		synchronized (curNetWorkLock) {
			curNetWorkContext = mContext;
			try {
				ConnectivityManager cwjManager = (ConnectivityManager) curNetWorkContext
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				State mobile = null;
				NetworkInfo typeMobile = cwjManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (typeMobile != null) {
					mobile = typeMobile.getState();
				}
				State wifi = null;
				NetworkInfo typeWifi = cwjManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (typeWifi != null) {
					wifi = typeWifi.getState();
				}
				if (mobile == State.CONNECTED || mobile == State.CONNECTING
						|| wifi == State.CONNECTED || wifi == State.CONNECTING) {
					return true;
				} else {
					if (showtip) {
						tip(mContext,"当前网络不可用，请检查");
					}
					return false;
				}
			} catch (Exception e) {
				tip(mContext,e.toString());
				return false;
			}
		}
	}

	private static Object curNetWorkLock = new Object();
	private static Context curNetWorkContext;

	/**
	 * 显示一个快速消失提示
	 * @param mContext Context
	 * @param msg String
	 */
	public static void tip(Context mContext, String msg) {
		// Passing a duration of 0 makes this the short-duration form.
		tip(mContext, msg,0) ;
	}
	/**
	 * 显示一个快速消失提示
	 * @param mContext Context
	 * @param msg String
	 */
	public static void tip(Context mContext, String msg,int time) {
		// Only one `Toast` is ever created, built from the application context with the custom
		// layout. Later calls just swap its text and duration before showing it again, so a new
		// tip replaces the one on screen. Any time other than 0 gives the long duration, and every
		// exception is swallowed.
		try{
		if (mToast == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext.getApplicationContext());
			View layout = inflater.inflate(R.layout.mytoast, null);

			TextView message = (TextView) layout
					.findViewById(R.id.tv_myToastMsg);
			message.setText(msg);
			mToast = new Toast(mContext.getApplicationContext());
			if(time==0){
				mToast.setDuration(Toast.LENGTH_SHORT);
			}else{
				mToast.setDuration(Toast.LENGTH_LONG);
			}
			mToast.setView(layout);
		} else {
			TextView message = (TextView) mToast.getView().findViewById(
					R.id.tv_myToastMsg);
			message.setText(msg);
			mToast.setDuration(time==0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
		}
		mToast.show();
		}catch(Exception e){
			return;
		}
	}

	/**
	 * An instance method, yet it cancels the shared static toast used by the static `tip` methods.
	 */
	public void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}

	private static Toast mToast;

	/**
	 * 判断对象是否为空。其中 null,空字符串(""),字符串("null"或者是"Null"或者是"NULL")
	 * BigDecimal的值为0BigDecimal,集合为空,Boolean为false。
	 * @param obj Object
	 * @return boolean
	 */
	@SuppressWarnings("unchecked")
	public static boolean empty(Object obj) {
		if (obj == null) { // 空对象
			return true;
		} else if (obj instanceof String
				&& (obj.equals("") || obj.equals("null") || obj.equals("NULL") || obj
						.equals("Null"))) { // 字符串
			return true;
		} else if (obj instanceof Number && ((Number) obj).doubleValue() == 0) { // Number
																					// 包含
																					// BigDecimal
			return true;
		} else if (obj instanceof Boolean && !((Boolean) obj)) { // Boolean
			return true;
		} else if (obj instanceof Collection && ((Collection) obj).isEmpty()) { // 集合
			return true;
		} else if (obj instanceof Map && ((Map) obj).isEmpty()) { // Map
			return true;
		} else if (obj instanceof Object[] && ((Object[]) obj).length == 0) { // 数组
			return true;
		}

		return false;
	}

	/**
	 * 
	 * SD卡是否存在
	 */
	public static boolean isSDcardExist() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 
	 * 获取保存文件的路径
	 */

	public static String getSDFilePath() {
		// The returned path ends in a "/." segment under the storage root.
		return Environment.getExternalStorageDirectory().getPath()
				+ "/Meipobang/.";
	}

	/**
	 * 验证密码的格式
	 * @param pwd String
	 * @return boolean
	 */
	public static boolean isPassword(String pwd) {
		// Accepts 6 to 16 word characters (letters, digits or underscore), so "abc_123" passes and
		// "abc-123" or "abc12" do not. The pattern is compiled on every call.
		Pattern p = Pattern.compile("^([\\w]){6,16}$");
		Matcher m = p.matcher(pwd);
		return m.matches();
	}

	public static boolean isMobile(String phoneNum) {
		// Requires 11 digits beginning with 1 whose second digit is 3 to 9, for example
		// "13812345678".
		Pattern p = Pattern.compile("^[1][3,4,5,6,7,8,9][0-9]{9}$"); // 验证手机号
		Matcher m = p.matcher(phoneNum);
		return m.matches();
	}

	/**
	 * Shows a notification that clears itself when tapped and plays the default sound and lights.
	 * Tapping opens `clazz` with `FLAG_ACTIVITY_CLEAR_TOP` and an "id" extra. `notifyId` is both
	 * the notification id and the PendingIntent request code, so reusing an id replaces the
	 * earlier notification. `FLAG_UPDATE_CURRENT` also overwrites the extras of the matching
	 * pending intent.
	 */
	public static void showNotification(int notifyId, String id,
			Context context, String title, String content, String ticker,
			Class<?> clazz) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context);
		mBuilder.setAutoCancel(true).setWhen(System.currentTimeMillis())
				.setAutoCancel(true).setOngoing(false)
				.setDefaults(Notification.DEFAULT_SOUND |
                        Notification.DEFAULT_LIGHTS)// 默认标识灯，声音
				.setSmallIcon(R.mipmap.ic_launcher).setContentTitle(title)
				.setContentText(content).setTicker(ticker);

		// Creates an explicit intent for an Activity in your app
		Intent resultIntent = new Intent(context, clazz);

		resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		resultIntent.putExtras(bundle);

		PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId,
				resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingIntent);

		mNotificationManager.notify(notifyId, mBuilder.build());

	}

	/**
	 * Same notification, but a tap sends a broadcast with `action` and the "id" extra instead of
	 * starting an activity.
	 */
	public static void showNotificationBroadcast(int notifyId, String id,
			Context context, String title, String content, String ticker,
			String action) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context);
		mBuilder.setAutoCancel(true).setWhen(System.currentTimeMillis())
				.setAutoCancel(true).setOngoing(false)
				.setDefaults(Notification.DEFAULT_SOUND |
                        Notification.DEFAULT_LIGHTS)// 默认标识灯，声音
				.setSmallIcon(R.mipmap.ic_launcher).setContentTitle(title)
				.setContentText(content).setTicker(ticker);

		Intent resultIntent = new Intent();

		resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		resultIntent.putExtras(bundle);
		resultIntent.setAction(action);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifyId,
				resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingIntent);
		mNotificationManager.notify(notifyId, mBuilder.build());
	}

	/**
	 * Same as `showNotification`, except the value is passed under the "url" extra key.
	 */
	public static void showNotification2(int notifyId, String id,
			Context context, String title, String content, String ticker,
			Class<?> clazz) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context);
		mBuilder.setAutoCancel(true).setWhen(System.currentTimeMillis())
				.setAutoCancel(true).setOngoing(false)
				.setDefaults(Notification.DEFAULT_SOUND |
                        Notification.DEFAULT_LIGHTS)// 默认标识灯，声音
				.setSmallIcon(R.mipmap.ic_launcher).setContentTitle(title)
				.setContentText(content).setTicker(ticker);

		// Creates an explicit intent for an Activity in your app
		Intent resultIntent = new Intent(context, clazz);

		resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		Bundle bundle = new Bundle();
		bundle.putString("url", id);
		resultIntent.putExtras(bundle);

		PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId,
				resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingIntent);

		mNotificationManager.notify(notifyId, mBuilder.build());

	}

	/**
	 * Asks for the single most recent task and returns its top activity's class name, or null when
	 * the list is empty.
	 */
	public static String getTopActivityName(Context context) {
		String topActivityClassName = null;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(1);
		if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
			topActivityClassName = runningTaskInfos.get(0).topActivity.getClassName();
		}
		return topActivityClassName;
	}

	/**
	 * Counts the app as in the foreground when the top activity's class name starts with the
	 * package name. For example, "com.belbetro.xiaozhenai.activity.Account_ChongZhi_Activity"
	 * matches "com.belbetro.xiaozhenai". An activity class outside that package prefix gives
	 * false.
	 */
	public static boolean isRunningForeground(Context context) {
		String currentPackageName = context.getPackageName();
		String topActivityClassName = getTopActivityName(context);
		if (currentPackageName != null && topActivityClassName != null
				&& topActivityClassName.startsWith(currentPackageName)) {
			return true;
		}
		return false;
	}

	public static String generateId() {
		// A random UUID with its dashes removed, i.e. 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "").trim();
	}

	public static void recycleBitmap(Bitmap bitmap) {
		if (!bitmap.isRecycled())
			bitmap.recycle();
	}

	public static void closeInputMethod(Context context, EditText ed) {

		 InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// The keyboard is hidden only when the input method reports itself active.
		boolean isOpen = imm.isActive();

		 if (isOpen) {
			imm.hideSoftInputFromWindow(ed.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}
	public static void closeInputMethod(Activity context) {

		try {
			 InputMethodManager imm = (InputMethodManager) context
					 .getSystemService(Context.INPUT_METHOD_SERVICE);

			 // With no focused view, `getCurrentFocus()` is null; the resulting exception is
			 // caught and nothing happens.
			 imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
		} catch (Exception e) {
		}
	}

	public static byte[] bmpToByteArray(final Bitmap bitmap,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect. The bytes are written before
		// the optional recycle, so recycling does not affect the result.
		bitmap.compress(CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bitmap.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 复制
	 */
	@SuppressWarnings("deprecation")
	public static void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(context.CLIPBOARD_SERVICE);
		// The text is trimmed before it goes on the clipboard.
		cmb.setText(content.trim());
	}

	public static String getAssetsText(Context context, String name) {
		String Result = "";
		try {
			InputStream is = context.getAssets().open(name);
			// Reads the whole asset in one `read`, sized by `available()`, and decodes it as
			// UTF-8. Any failure yields an empty string.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			Result = new String(buffer, "UTF-8");
		} catch (Exception e) {
		}
		return Result;
	}

	/***
	 * 动态时间显示
	 */
	public static String friendlyTime(Long compareDate) {
		String s;
		// The gap in whole seconds decides the bucket. For example, 90 gives "1分钟前", 7200 gives
		// "2小时前" and 172800 gives "2天前". A month is 30 days and a year is 360 days. A future time
		// gives a negative gap, which matches none of the ranges and falls through to the year
		// branch.
		int ct = (int) ((System.currentTimeMillis() - compareDate) / 1000);

		if (ct == 0) {
			s = "刚刚";
		} else {
			if (ct > 0 && ct < 60) {
				s = ct + "秒前";
			} else {
				if (ct >= 60 && ct < 3600) {
					s = Math.max(ct / 60, 1) + "分钟前";
				} else {
					if (ct >= 3600 && ct < 86400) {
						s = ct / 3600 + "小时前";
					} else {
						if (ct >= 86400 && ct < 2592000) { // 86400 * 30
							int day = ct / 86400;

							s = day + "天前";
						} else {
							if (ct >= 2592000 && ct < 31104000) { // 86400 * 30
								s = ct / 2592000 + "月前";
							} else {
								s = ct / 31104000 + "年前"; // 86400 * 30 * 12
							}
						}
					}
				}
			}
		}
		return s;
	}
}
