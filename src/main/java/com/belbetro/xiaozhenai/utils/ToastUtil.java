/*
 * Static helpers for the UI layer: PNG encoding of bitmaps, hiding the soft keyboard, a broad
 * emptiness test, relative-time labels, reading assets and storage state, a foreground check, and
 * slide-animated activity launches. They also include a gate that requires an avatar, and
 * optionally a passed review, before a callback runs, plus a single reused toast. Most methods
 * stand alone. show goes through showToast to showToastWithDuration, isAppInForeground relies on
 * getTopActivityClassName, and checkRealNameAuth is checkRealNameAuthWithPopup without the review
 * popup.
 */
package com.belbetro.xiaozhenai.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.mine.Mine_ExamineActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_SelfActivity;
import com.belbetro.xiaozhenai.entity.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.simple.eventbus.EventBus;

public class ToastUtil {
    /**
     * Shared across calls, so a new message replaces the text of the toast already built instead
     * of stacking new toasts.
     */
    private static Toast toast;

    public static byte[] bitmapToPngBytes(Bitmap bm, boolean recycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored. The bitmap is recycled only after
        // compressing, and the caller must not use it afterwards when recycle is true.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        if (recycle) {
            bm.recycle();
        }
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftKeyboard(Activity context) {
        // Any failure is swallowed; with no focused view, getCurrentFocus returns null, the call
        // throws, and nothing is hidden.
        try {
            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    public static void hideInputMethod(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method reports itself active; otherwise it does
        // nothing.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Counts as empty: null; the strings "", "null", "NULL" and "Null"; any number equal to 0, so
     * 0.0 and 0L too; false; and empty collections, maps and object arrays. The string "0" and a
     * primitive array such as new int[0] are not empty.
     */
    public static boolean isEmpty2(Object obj) {
        if (obj == null) return true;
        if (obj instanceof String && (obj.equals("") || obj.equals("null") || obj.equals("NULL") || obj.equals("Null")))
            return true;
        if (obj instanceof Number && ((Number) obj).doubleValue() == 0)
            return true;
        if (obj instanceof Boolean && !(boolean) obj)
            return true;
        if (obj instanceof Collection && ((Collection) obj).isEmpty())
            return true;
        if (obj instanceof Map && ((Map) obj).isEmpty())
            return true;
        if (obj instanceof Object[] && ((Object[]) obj).length == 0)
            return true;
        return false;
    }

    public static String formatTimeAgo(Long time) {
        // Dividing by 1000 gives delta in seconds, so time is in seconds. Months are 30 days and
        // years are 360 days. For example, a delta of 259200 gives "3天前". A negative delta
        // matches no range and falls through to the years branch.
        int delta = (int) (System.currentTimeMillis() / 1000 - time);
        String showStr = "";
        if (delta == 0) {
            showStr = "刚刚";
        } else if (delta > 0 && delta < 60) {
            showStr = (delta) + "秒前";
        } else if (delta >= 60 && delta < 60 * 60) {
            // delta is at least 60 here, so Math.max never raises it; 150 gives 150/60 = "2分钟前".
            showStr = Math.max(delta / 60, 1) + "分钟前";
        } else if (delta >= 60 * 60 && delta < 60 * 60 * 24) {
            // For example, 7200 is past the minute range and below a day, so 7200/3600 gives
            // "2小时前".
            showStr = delta / 60 / 60 + "小时前";
        } else if (delta >= 60 * 60 * 24 && delta < 60 * 60 * 24 * 30) {
            showStr = delta / 60 / 60 / 24 + "天前";
        } else if (delta >= 60 * 60 * 24 * 30 && delta < 60 * 60 * 24 * 30 * 12) {
            // For example, 5184000 is 60 days, so 5184000/2592000 gives "2月前".
            showStr = delta / 60 / 60 / 24 / 30 + "月前";
        } else {
            showStr = delta / 60 / 60 / 24 / 30 / 12 + "年前";
        }
        return showStr;
    }

    public static String randomUuid() {
        String uuid = UUID.randomUUID().toString();
        // Removing the four dashes of the standard form leaves 32 hexadecimal characters.
        return uuid.replace("-", "").trim();
    }

    /**
     * Reads the whole asset as UTF-8 in one read sized by available(); any error, including a
     * missing asset, returns an empty string.
     */
    public static String readAssetText(Context ctx, String filenName) {
        String result = "";
        try {
            InputStream is = ctx.getAssets().open(filenName);
            int lenght = is.available();
            byte[] buffer = new byte[lenght];
            is.read(buffer);
            is.close();

            result = new String(buffer, "utf-8");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 读取应用记录根目录
     */
    public static String getAppDirectory() {
        // Builds a path under the external storage root with a fixed app folder. The result ends
        // with "/." and nothing is created here.
        return android.os.Environment
                .getExternalStorageDirectory().getPath()
                + "/Moshengren/.";
    }

    /**
     * 获取前台Activity的类名（全名）
     */
    public static String getTopActivityClassName(Context context) {
        // Only the topmost task is requested. A null or empty list gives null.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);
        if (runningTaskInfo != null && !runningTaskInfo.isEmpty()) {
            return runningTaskInfo.get(0).topActivity.getClassName();
        }
        return null;
    }

    public static boolean isPhoneNumber(String phoneNumber) {
        // Matches exactly 11 characters: a leading 1, one character from the second class, then
        // nine digits. A null argument throws.
        return Pattern.compile("^[1][3,4,5,6,7,8,9][0-9]{9}$").matcher(phoneNumber).matches();
    }

    /**
     * 获取pid进程是否在前台运行
     */
    public static boolean isAppInForeground(Context context) {
        //下面使用getTopActivityClassName方法
        String packageName = context.getPackageName();
        String topActivityClassName = getTopActivityClassName(context);
        LogUtils.info("TAG_TYPE_BLIND_TEXT_PIPEI", "packageName=" + packageName + ",topActivityClassName=" + topActivityClassName);
        // All three checks must pass, so a null top class, meaning no task info, counts as not in
        // the foreground.
        if (packageName != null && topActivityClassName != null && topActivityClassName.startsWith(packageName)) {
            //这里的topActivityClassName有可能是同包的其它应用，如果要做完整判断的话，请对topActivityClassName再进行一次判断，加个全等号即可
            return true;
        } else {
            return false;
        }
    }

    public static boolean isSdCardMounted() {
        String sdCardStatus = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; read-only media and every other state give false.
        if (sdCardStatus.equals(android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Opens the intent with the same left-push enter and exit animations used by the other launch
     * helpers here.
     */
    public static void startSlideActivity(Activity context, Intent intent) {
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    public static void openSelfActivity(Activity context,View view, String uid) {
        Intent intent = new Intent(context, Mine_SelfActivity.class);
        intent.putExtra("uid",uid);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        // Re-enables the passed view after launching; openSelfActivityNoDisable does the same
        // launch but leaves the view alone.
        view.setEnabled(true);
    }
    public static void openSelfActivityNoDisable(Activity context,View view, String uid) {
        Intent intent = new Intent(context, Mine_SelfActivity.class);
        intent.putExtra("uid",uid);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    public static void checkRealNameAuth(Activity activity, ResultCallback<String> callback) {
        checkRealNameAuthWithPopup(activity, false, callback);
    }

    /**
     * With no avatar (an empty head image or one containing default.png), the upload dialog shows
     * and callback is never called; a dialog result of "2" posts an event under
     * TAG_ALL_IMAGE_UPLOADE. With an avatar, needPopup true and examine not "2", a confirm dialog
     * offers the review screen, again without calling callback. In every other case callback
     * receives an empty string.
     */
    public static void checkRealNameAuthWithPopup(Activity activity, boolean needPopup, ResultCallback<String> callback) {
        UserInfo userInfo = UserUtil.getUserInfo(activity);
        String photo = userInfo.getHead_img();
        if (photo.equals("") || photo.contains("default.png")) {
            DialogHelper dialogHelper = new DialogHelper(activity);
            dialogHelper.showAvatarUploadDialog(activity, new StringCallback() {

                @Override
                public void onResult(String str) {
                    switch (str) {
                        case "2":
                            EventBus.getDefault().post("1", "TAG_ALL_IMAGE_UPLOADE");
                            break;
                    }
                }
            });
        } else {
            if (needPopup) {
                if (!userInfo.getExamine().equals("2")) {
                    DialogHelper.showIconConfirmDialog(activity, R.mipmap.common_pop_authenticate, "实名认证", "每一次真诚相遇都值得被守护，开启对话前，请先完成真人认证～", "立即认证", new DialogCallback() {
                        @Override
                        public void onResult(Dialog dialog) {
                            Intent intent = new Intent(activity, Mine_ExamineActivity.class);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    });
                } else {
                    callback.onResult("");
                }
            } else {
                callback.onResult("");
            }
        }
    }

    public static void recycleBitmap(Bitmap b) {
        // This guard keeps a bitmap that was already recycled elsewhere from being recycled twice.
        if (!b.isRecycled()) {
            b.recycle();
        }
    }

    public static void show(Context context, String message) {
        showToast(context, message);
    }

    public static void showToast(final Context context, final String message) {
        // Null or empty messages are dropped silently; everything else is shown with the short
        // duration.
        if (message == null || message.equals(""))
            return;

        showToastWithDuration(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * One Toast is reused for the whole process. Duration is fixed when it is first built; later
     * calls change only the text. It is built from the application context, so it holds no
     * Activity.
     */
    public static void showToastWithDuration(final Context context, final String message, final int duration) {
        // A null context returns before anything is built, and exceptions from inflating or
        // showing are swallowed, so failures are silent.
        if (context == null)
            return;

        try {
            if (toast == null) {
                View viewLayout = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.dialog_common_toast, null);
                TextView messageView = viewLayout.findViewById(R.id.tv_myToastMsg);
                messageView.setText(message);

                toast = new Toast(context.getApplicationContext());

                // Any value other than LENGTH_SHORT becomes LENGTH_LONG.
                if (duration == Toast.LENGTH_SHORT) {
                    toast.setDuration(Toast.LENGTH_SHORT);
                } else {
                    toast.setDuration(Toast.LENGTH_LONG);
                }
                toast.setView(viewLayout);
            } else {
                // getView is non-null here because the view was set when the toast was first
                // built.
                View view = toast.getView();
                TextView messageView = view.findViewById(R.id.tv_myToastMsg);
                messageView.setText(message);
            }

            toast.show();
        } catch (Exception e) {
            // toast.Show抛出异常,无法显示
        }
    }
}
