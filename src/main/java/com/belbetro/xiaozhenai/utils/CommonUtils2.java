/*
 * Static Android helpers for a list item that shows a masked or copyable contact number, for
 * screen and navigation-bar measurements, and for device, network, clipboard and camera checks.
 * bindPhoneView chooses between a masked label and the copy label built by showCopyLabel. For a
 * VIP user, a click sends a request; when it succeeds, the copy label and its listener replace the
 * masked state, and later clicks copy through copyAndNotify and copyToClipboard.
 * getNavigationBarHeight combines hasNavigationBar, getRealScreenHeight and getScreenHeight.
 * Several other helpers read one system service or preference and fall back to 0, false, null or
 * an empty string when the lookup fails.
 */
package com.belbetro.xiaozhenai.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;

public class CommonUtils2 {
    static boolean clickHandled = false;

    /**
     * Package-private entry used on the HTTP success path of bindPhoneView; it only forwards to
     * showCopyLabel.
     */
    static void showCopyText(Activity activity,View item,TextView wechat_number,String wechat,String type) {
        showCopyLabel(activity, item, wechat_number, wechat, type);
    }

    /**
     * 首页列表中的微信/电话设置界面
     */
    public static void bindPhoneView(Activity activity,View item,TextView wechat_number,String wechat,String uid,String chakan,String isopen,String type){
        clickHandled = false;
        // A null or empty contact hides the whole item. Otherwise the item is shown, and its label
        // depends on isopen being exactly "1".
        if(wechat!=null && !wechat.equals("")){
            item.setVisibility(View.VISIBLE);
            wechat_number.setText(wechat);
            String weixin_front =  wechat.substring(0,3);
            boolean isOpen = isopen!=null && isopen.equals("1");
            if(isOpen){
                //复制到后面
                showCopyLabel(activity, item, wechat_number, wechat,type);
            }else{
                //查看,显示前三个数字
                String weixin_chakan = weixin_front+"********";
                // The masked text keeps the first three characters and appends eight asterisks, so
                // "abcdefg" becomes "abc********". The "喜欢" type gets the shorter suffix and a
                // white number color; any other type gets the longer suffix and the dark color.
                String suffix = type.equals("喜欢") ? "  查看" : " 查看Ta的手机号码";
                String fullText = weixin_chakan + suffix;
                SpannableStringBuilder weixinLabel = new SpannableStringBuilder(fullText);
                int numberColor = Color.parseColor("#0B0721");
                numberColor = type.equals("喜欢") ? Color.parseColor("#ffffff") : numberColor;
                // 为打码后的号码部分设置颜色
                weixinLabel.setSpan(new ForegroundColorSpan(numberColor), 0, weixin_chakan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                wechat_number.setText(weixinLabel);
            }

            // Copied into an effectively final local so the lambda can capture it. This listener
            // is set after showCopyLabel, so it replaces the listener installed there. The open
            // branch therefore does the same copy and toast itself.
            boolean finalIsOpen = isOpen;
            item.setOnClickListener(v -> {
                if (finalIsOpen) {
                    copyToClipboard(wechat,activity);
                    ToastUtil.showToast(activity,"复制成功");
                } else {
                    //获取用户信息看是否是vip
                    if(UserUtil.getUserInfo(activity).getIs_vip()) {
                        // VIP users trigger a request carrying the user code and the target uid.
                        // On a reply with what == 0, showCopyText swaps in the copy label and
                        // installs a copy listener that replaces this one, so later clicks copy
                        // instead of requesting again.
                        RequestParams params = new RequestParams();
                        params.add("ucode", UserUtil.getUcode(activity));
                        params.add("uid",uid);
                        String url = "https://api.example/phoneView";
                        new HttpRequest(activity, url, params, new HttpRequest.ResponseHandler() {
                            @Override
                            public void deliver(Message m) {
                                if(m.what==0){
                                    showCopyText(activity,item,wechat_number,wechat,type);
                                }
                            }
                        });
                    } else {
                        // Non-VIP users are sent to the VIP page, and the number stays masked.
                        UserUtil.openVipPage(activity);
                    }
                }
            });
        }else {
            item.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the text on the system clipboard as a plain-text clip with no label, replacing whatever
     * clip was there before.
     */
    public static void copyToClipboard(String text,Context context){
        //获取剪贴板管理器
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        //创建ClipData对象
        ClipData clipData = ClipData.newPlainText(null, text);
        //添加ClipData对象到剪切板中
        cm.setPrimaryClip(clipData);
    }

    /**
     * Builds "<number>  复制". The number range is dark, or white for the "喜欢" type, and the last
     * two characters, the copy label, get an accent color.
     */
    private static void showCopyLabel(Activity activity, View item, TextView wechatNumber, String wechat,String type) {
        String copyText = wechat + "  复制";
        SpannableStringBuilder coloredText = new SpannableStringBuilder(copyText);
        int numberColor = Color.parseColor("#0B0721");
        numberColor = type.equals("喜欢") ? Color.parseColor("#ffffff") : numberColor;
        coloredText.setSpan(new ForegroundColorSpan(numberColor), 0, wechat.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        coloredText.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6A5A")), coloredText.length() - 2, coloredText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wechatNumber.setText(coloredText);
        // Replaces any earlier click listener on the item, so from now on every click copies the
        // number and shows a toast.
        item.setOnClickListener(v -> copyAndNotify(wechat, activity,v));
    }


    private static void copyAndNotify(String text, Activity activity,View view) {
        copyToClipboard(text, activity);
        ToastUtil.showToast(activity, "复制成功");
    }

    /**
     * 获取虚拟按键的高度
     *
     * @param context
     * @return
     */
    public static int getNavigationBarHeight(Activity context) {
        // Starts from the framework's navigation_bar_height dimension when hasNavigationBar
        // reports a bar, and from 0 otherwise. It then checks that value against the measured gap
        // between the real and app-visible screen heights.
        int result = 0;
        if (hasNavigationBar(context)) {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                //获取NavigationBar的高度
                result = res.getDimensionPixelSize(resourceId);
            }
        }
        // min_height is the pixel gap between the full display and the app's display area. If the
        // resource value is at least the gap, the gap is used, halved when it is 240 or more.
        // Otherwise the resource value is kept, halved when it is 240 or more. For example,
        // resource 126 with gap 0 gives 0, resource 126 with gap 130 gives 126, and resource 300
        // with gap 300 gives 150.
        int min_height = getRealScreenHeight(context) - getScreenHeight(context);
        if(result>=min_height){
            if(min_height>=240){
                result = min_height/2;
            }else {
                result=min_height;
            }
        }else{
            if(result>=240){
                result = result/2;
            }
        }
        return result;
    }

    /**
     * Calls Display.getRealMetrics through reflection to get the full panel height, including
     * system bars. Any failure is printed and the method returns 0.
     */
    public static int getRealScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        int realScreenHeight = 0;
        try {
            Class<?> displayClass = Class.forName("android.view.Display");
            Method mGetRealMetrics = displayClass.getMethod("getRealMetrics", DisplayMetrics.class);
            mGetRealMetrics.invoke(display, displayMetrics);
            realScreenHeight = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realScreenHeight;
    }

    /**
     * Concatenates year, month and day with no separator or zero padding; the +1 is needed because
     * Calendar months count from zero. isSavedDayToday compares a stored value against exactly
     * this format.
     */
    private static String getTodayString() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) + "" + (c.get(Calendar.MONTH) + 1) + c.get(Calendar.DAY_OF_MONTH);

    }

    /**
     * Reads the qemu.hw.mainkeys system property through the hidden SystemProperties.get method by
     * reflection. Returns null if the class or method cannot be reached.
     */
    private static String getEmulatorMainKeys() {
        String qemuKeys = null;
        try {
            @SuppressLint("PrivateApi") Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            get.setAccessible(true);
            qemuKeys = (String) get.invoke(null, "qemu.hw.mainkeys");
        } catch (Throwable ignored) {
        }
        return qemuKeys;
    }

    /**
     * Height of the display area available to the app, from getMetrics. It can be smaller than
     * getRealScreenHeight because it leaves out space reserved for system decorations.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Activity.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }
    /**
     * Returns the versionName of this app's own package, or an empty string if the package manager
     * cannot find the package.
     */
    public static String getVersionName(Context context){
        //1. 获取包管理者
        PackageManager packageManager = context.getPackageManager();
        //2. 获取包的基本信息
        PackageInfo info;
        try {
            //getPackageName(); 获取当前应用程序的包名
            info = packageManager.getPackageInfo(context.getPackageName(), 0);
            //返回对应的版本号
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean hasNavigationBar(Context context) {
        // Uses the framework's config_showNavigationBar boolean when that resource exists. The
        // emulator property then overrides it: "1" forces false, "0" forces true, and null or any
        // other value keeps the resource value. Without the resource, a device with no permanent
        // menu key is assumed to have a navigation bar.
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            hasNavigationBar = rs.getBoolean(id);
            String navBarOverride = getEmulatorMainKeys();
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } else {
            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            hasNavigationBar = !hasMenuKey;
        }
        return hasNavigationBar;
    }
    /**
     * 检测手机卡是sd卡的状态
     *
     * @param context
     * @return
     */
    public static boolean checkSdCardMounted(Context context) {
        // Returns true only when external storage is in the MEDIA_MOUNTED state. Otherwise it
        // shows a short toast and returns false, so callers such as takePhoto need no message of
        // their own.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (!sdCardExist) {
            Toast.makeText(context, R.string.nosdcartosavePic, Toast.LENGTH_SHORT).show();
        }
        return sdCardExist;
    }

    /**
     * 强制隐藏输入法键盘
     *
     * @param context
     * @param view
     */
    public static void hideKeyboard(Context context, View view) {
        // The view supplies the window token, so it must be attached to a window. HIDE_NOT_ALWAYS
        // leaves the keyboard up if it was forced open.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * App是否处于后台，处于后台时返回true
     */
    public static boolean isAppInBackground(Context context) {
        // Returns true when this app's process is not at
        // IMPORTANCE_FOREGROUND. It returns false when the process is foreground or is not in the
        // list at all.
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
        // Only the first process whose name equals the package name decides the result.
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i(context.getPackageName(), "处于后台" + appProcess.processName);
                    return true;
                } else {
                    Log.i(context.getPackageName(), "处于前台" + appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 判断网络是否可使用
     *
     * @param context
     * @return
     */
    public static Boolean isNetworkAvailable(Context context) {
        // A null context, or no active network, gives false. The boxed Boolean returned is never
        // null.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 判断服务是否启动,context上下文对象 ，className服务的name
     *
     * @return
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at up to 200 running services and compares each one's class name with className.
        // The loop keeps going after a match and prints once for each matching entry.
        List<RunningServiceInfo> serviceList = activityManager
                .getRunningServices(200);

        for (int i = 0; i < serviceList.size(); i++) {
            if (className.equals(serviceList.get(i).service.getClassName())) {
                isRunning = true;
                System.out.println("  service is still running, no need to  start...");
            }
        }
        return isRunning;
    }

    /**
     * 判断微信是否安装和是否支持登录
     */
    public static boolean isWeChatReady(Context context) {
        // Registers the app id from MyApplication before asking whether the app is installed and
        // whether its supported API level reaches the fixed threshold. Both checks must pass.
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(MyApplication.WX_APP_ID);
        boolean isInstalled = api.isWXAppInstalled();
        boolean isSupportWx = api.getWXAppSupportAPI() >= 570425345;
        return isInstalled && isSupportWx;
    }

    /**
     * Reads the status_bar_height id from the internal dimen class by reflection and resolves it
     * to pixels. Any failure is printed and 0 is returned. Unlike the other helpers, this is an
     * instance method.
     */
    public int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int resourceId = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return statusBarHeight;
    }

    // 判断保存的日期是否为今天
    public static boolean isSavedDayToday(Activity activity) {
        // The stored "xza_old_day" preference, which defaults to "0", is compared as text with
        // getTodayString. It must therefore have been saved in that same unpadded format.
        if (PrefsUtil.get(activity, "xza_old_day", "0").toString().equals(getTodayString())) {
            return true;
        }
        return false;
    }

    // 读取剪贴板中的文本
    public static String getClipboardText(Context context) {
        // Returns an empty string when the clipboard has no primary clip.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (!cm.hasPrimaryClip()) {
            return "";
        }
        // 剪贴板内容可能不是文本
        CharSequence text = cm.getPrimaryClip().getItemAt(0).getText();
        return text != null ? text.toString() : "";
    }

    // 从相册获取图片
    public static void pickImageFromGallery(Activity activity, int requestCode) {
        Intent intent = new Intent();
        // 范源为图片
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(intent, requestCode);

    }


    // 从相机获取图片
    public static void takePhoto(Activity activity, int requestCode, String tmpDir, String tmpFileName) {
        // 意图
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断sd卡是否挂载
        if (CommonUtils2.checkSdCardMounted(activity)) {
            // Makes sure tmpDir exists, then asks the helper for the file tmpDir/tmpFileName. A
            // null file means no camera intent is started.
            PhotoFileHelper pfh = new PhotoFileHelper(activity);
            PhotoFileHelper.getOrCreatePhotoDir(tmpDir);
            File file = pfh.getFile(tmpDir + "/" + tmpFileName);
            //文件路径
            if (file != null) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                }
                // EXTRA_OUTPUT makes the camera write the full image to this file rather than
                // return a thumbnail in the result intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                activity.startActivityForResult(intent, requestCode);
            }

        }

    }
}
