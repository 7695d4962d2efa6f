/*
 * Serializable record of a type, a status and two strings with plain accessors, bundled with two
 * static helper classes. PrefsHelper reads and writes ints and strings in one private
 * SharedPreferences file through a static context that setContext must supply before any other
 * call. DisplayUtils converts dp to pixels from the application's display density. It also derives
 * status bar, screen and content heights from the activity window, and shows or hides the soft
 * keyboard.
 */
package com.belbetro.xiaozhenai.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.belbetro.xiaozhenai.MyApplication;

import java.io.Serializable;

public class Type implements Serializable {

    int type;
    int status;
    String switchQueue;
    String toWant;

    public int getStatus() {
        return status;
    }

    public String getSwitchQueue() {
        return switchQueue;
    }

    public String getToWant() {
        return toWant;
    }

    public int getType() {
        return type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSwitchQueue(String switchQueue) {
        this.switchQueue = switchQueue;
    }

    public void setToWant(String toWant) {
        this.toWant = toWant;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Only type is printed; status and the two strings are left out.
        return "Type{" +
                "type='" + type + '\'' +
                '}';
    }

    public static class PrefsHelper {
        /**
         * Held statically; until setContext runs, every get or put throws NullPointerException.
         */
        private static Context context;
        public static final String PREF_NAME = "jianpan_key";

        public static void setContext(Context ctx) {
            context = ctx;
        }

        public static int getInt2(String key, int defaultValue) {
            return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(key, defaultValue);
        }

        public static String getString2(String key) {
            // A missing key yields "" rather than null.
            return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, "");
        }

        public static void putInt(String key, int value) {
            SharedPreferences.Editor edit = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
            edit.putInt(key, value);
            // commit writes synchronously on the calling thread; its success result is ignored.
            edit.commit();
        }

        public static void putString(String key, String value) {
            SharedPreferences.Editor edit = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
            edit.putString(key, value);
            edit.commit();
        }
    }

    public static class DisplayUtils {

        public static int dpToPx(int dp) {
            // Adding 0.5 before truncation rounds: 5 dp at density 1.5 gives 7.5 + 0.5 = 8 px.
            return (int) ((((float) dp) * MyApplication.getInstance().getResources().getDisplayMetrics().density) + 0.5);
        }

        public static int getActionBarHeight(Activity activity) {
            // Fixed at 50 dp for any activity.
            return dpToPx(50);
        }

        public static int getContentHeight(Activity activity, boolean isTabBarHeightOn) {
            // E.g. screen 2000, status bar 60, action bar 150 and saved keyboard 928 give 862 px
            // when the tab bar is counted.
            return ((getScreenHeight(activity) - getStatusBarHeight(activity)) - (isTabBarHeightOn ? getActionBarHeight(activity) : 0)) - getSavedKeyboardHeight(activity);
        }

        public static int getVisibleFrameHeight(Activity activity) {
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            return rect.height();
        }

        public static int getSavedKeyboardHeight(Activity activity) {
            // The stored value is cast to Integer, so a value of another type throws
            // ClassCastException.
            return ((Integer) SharedPrefs.get(activity, "new_KeyboardHeight", 928)).intValue();
        }

        public static int getScreenHeight(Activity activity) {
            Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(displayMetrics);
            return displayMetrics.heightPixels;
        }

        public static int getStatusBarHeight(Activity activity) {
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // The visible frame's top edge is taken as the status bar height.
            return rect.top;
        }

        public static void hideKeyboard(View view) {
            ((InputMethodManager) MyApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        public static boolean isKeyboardVisible(Activity activity) {
            // Any gap between the screen height minus the status bar and the visible frame counts
            // as a keyboard: 2000 − 60 − 1940 = 0 means hidden, while a 1100 frame means shown.
            return !((getScreenHeight(activity) - getStatusBarHeight(activity)) - getVisibleFrameHeight(activity) == 0);
        }

        public static void showKeyboard(final View view) {
            view.requestFocus();
            // Posting defers showSoftInput to a later pass of the view's message queue, after the
            // focus request has been handled.
            view.post(new Runnable() {
                @Override
                public void run() {
                    ((InputMethodManager) MyApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
                }
            });
        }
    }
}
