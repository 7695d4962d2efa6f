/*
 * Type wraps one type string, and its nested ScreenUtils holds static helpers for dp-to-pixel
 * conversion, screen, status bar and keyboard heights, and the soft input. The content and
 * emotion-panel heights subtract the status bar and a fixed 50dp title bar; the panel also
 * subtracts a keyboard height kept in SharedPrefs.
 */
package com.belbetro.xiaozhenai.entity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.utils.LogUtil;
import com.belbetro.xiaozhenai.utils.SharedPrefs;

import java.io.Serializable;

public class Type implements Serializable {

	String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public static class ScreenUtils {


		/**
		 * dp转换成px
		 */
		public static int dpToPx(int dp) {
			// 取得当前系统的dp2px比例
			final float scale = MyApplication.getInstance().getResources().getDisplayMetrics().density;
			// Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 50dp at density
			// 2.75 gives 137.5 + 0.5 = 138 px.
			return (int) (dp * scale + 0.5);
		}

		/**
		 * 获取标题栏高度
		 */
		public static int getActionBarHeight(Activity activity) {
			// Ignores the activity and always returns 50dp converted to pixels.
			return dpToPx(50);
		}

		/**
		 * 获取表情面板的高度
		 */
		public static int getEmotionPanelHeight(Activity activity, boolean isTabBarHeightOn) {
			int ScreenH = getScreenHeight(activity);
			int StatusBarH = getStatusBarHeight(activity);
			int actionBarH = getActionBarHeight(activity);
			int KeyboardH = getKeyboardHeight(activity);
			// When the flag is false the title bar is not subtracted, so the panel is taller by
			// that amount.
			if (!isTabBarHeightOn) {
				actionBarH = 0;
			}
			LogUtil.log("emotionHeight", "ScreenH=" + ScreenH);
			LogUtil.log("emotionHeight", "StatusBarH=" + StatusBarH);
			LogUtil.log("emotionHeight", "actionBarH=" + actionBarH);
			LogUtil.log("emotionHeight", "KeyboardH=" + KeyboardH);
			// Example: a 1920 screen with a 72 status bar, a 138 title bar and an 800 keyboard
			// gives 910 px; nothing clamps the result, so it can go negative.
			return ScreenH - StatusBarH - actionBarH - KeyboardH;
		}

		/**
		 * 获取内容高度
		 */
		public static int getContentHeight(Activity activity) {
			return getScreenHeight(activity) - getStatusBarHeight(activity) - getActionBarHeight(activity);
		}

		/**
		 * 获取软件盘弹起后占用的空间高度
		 */
		public static int getKeyboardHeight(Activity activity) {
			// Falls back to 800 px when nothing is stored, and the cast expects the value stored
			// under this key to be an Integer.
			return (Integer) SharedPrefs.get(activity, "new_KeyboardHeight", 800);
		}

		/**
		 * 获取屏幕高度
		 */
		public static int getScreenHeight(Activity activity) {
			WindowManager windowManager = activity.getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			DisplayMetrics displayMetrics = new DisplayMetrics();
			display.getMetrics(displayMetrics);
			return displayMetrics.heightPixels;
		}

		/**
		 * 获取状态栏高度
		 */
		public static int getStatusBarHeight(Activity activity) {
			// 获得状况栏高度
			Rect rectangle = new Rect();
			Window window = activity.getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
			return rectangle.top;
		}

		/**
		 * 获取内容显示高度
		 */
		public static int getVisibleHeight(Activity activity) {
			Rect r = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
			return r.height();
		}

		/**
		 * 判断软件盘是否弹出
		 */
		public static boolean isKeyboardShowing(Activity activity) {
			// Any nonzero gap between the screen height minus the status bar and the visible frame
			// counts as a shown keyboard, e.g. 1920 - 72 - 1848 = 0 means hidden.
			return getScreenHeight(activity) - getStatusBarHeight(activity) - getVisibleHeight(activity) != 0;
		}


		/**
		 * 隐藏软件盘
		 */
		public static void hideSoftInput(View editText) {
			InputMethodManager mImm = (InputMethodManager) MyApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
			mImm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}

		/**
		 * 软件盘弹出
		 */
		public static void showSoftInput2(final View editText) {
			editText.requestFocus();
			// Focus is requested first, and the show call is posted to the view's queue instead of
			// running at once.
			editText.post(new Runnable() {
				@Override
				public void run() {
					InputMethodManager mImm = (InputMethodManager) MyApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
					mImm.showSoftInput(editText, 0);
				}
			});
		}

	}

}
