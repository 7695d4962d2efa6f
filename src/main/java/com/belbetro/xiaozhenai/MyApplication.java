/*
 * Application object that starts the app's shared services and tracks which activity is on screen.
 * onCreate registers itself for activity lifecycle callbacks and on the EventBus, then sets up
 * xUtils, Universal-Image-Loader with image addresses from ServerAddress, the WeChat API and the
 * PushHelper pre-init. Full push setup starts only once the stored privacy-consent flag is "1".
 * The lifecycle callbacks keep the static currentActivity, currentActivityName and
 * activeActivityCount up to date, and post TAG_BIND_SERVICE or TAG_UNBIND_SERVICE on the EventBus
 * when the app moves between background and foreground. The screen-recording fields are plain
 * holders that other code sets and reads through this object.
 */
package com.belbetro.xiaozhenai;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;
import com.belbetro.xiaozhenai.helper.PushHelper;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.ServerAddress;
import com.belbetro.xiaozhenai.utils.SharedPrefs;

import org.simple.eventbus.EventBus;
import org.xutils.x;

public class MyApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {
    public DisplayImageOptions displayImageOptions;
    // 旧版页面显示网络图片的选项 (Universal-Image-Loader)
    public DisplayImageOptions options;

    public static String TAG = "Application";

    public static MyApplication instance; // 实例

    static public Activity currentActivity; // 当前活动的界面
    /**
     * Counts activities between onStart and onStop. A value of 0 means no activity is visible,
     * which the start and stop callbacks treat as the app being in the background.
     */
    static public int activeActivityCount = 0; // 当前已存活的界面数

    public static String WX_APP_ID = "YOUR_WX_APP_ID";
    public static IWXAPI wxApi;

    //现在是哪个界面
    public static String currentActivityName;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }


    // 单例模式中获取唯一的实例
    public static synchronized MyApplication getInstance() {
        if (null == instance) {
            instance = new MyApplication();
        }
        return instance;
    }




    /*+===================================生命周期===========================================*/

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * 只在一开始执行一次
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the initialisation below, so code reached from these calls can already read
        // MyApplication.instance.
        instance = this;

        //注册界面生命周期回调
        registerActivityLifecycleCallbacks(this);
        //注册eventbus
        EventBus.getDefault().register(this);
        ServerAddress.applyToImages(this);
        // xUtils 的网络请求 (旧版 util/CHttpUtils 的 x.http()) 要先用应用初始化
        x.Ext.init(this);
        // 旧版页面的网络图片用 Universal-Image-Loader, 地址同样经 ServerAddress
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        // Built from ServerAddress with the memory-and-disk options above. Universal-Image-Loader
        // throws if a page displays an image before this init, so it stays in onCreate.
        ImageLoader.getInstance().init(ServerAddress.imageLoaderConfig(this, options));
        // 微信 SDK: 登录请求由它发出, WXEntryActivity 收到的回应由它解析
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        wxApi.registerApp(WX_APP_ID);

        //友盟测试开关
        UMConfigure.setLogEnabled(true);
        PushHelper.preInit(this);

        initPushIfAgreed();
    }





    public static boolean isRunning = false;
    // 用户同意隐私协议后才初始化推送
    private void initPushIfAgreed () {
        // The default is "0", so a fresh install without the key skips push setup, and only the
        // exact string "1" counts as consent.
        String yinsixieyi = SharedPrefs.get(getApplicationContext(), "xza_yinsixieyi", "0").toString();
        boolean tongyi = (yinsixieyi!=null&&yinsixieyi.equals("1"));
        if(tongyi) {
            // PushHelper.initPush runs on a new background thread, so onCreate does not wait for
            // it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PushHelper.initPush(getApplicationContext());
                }
            }).start();
        }
    }




    /*+=================================录屏相关===============================================*/
    private MediaProjectionManager mediaProjectionManager;
    /**
     * These stay null or 0 until their setters are called; nothing in this class fills them.
     */
    private Intent mediaProjectionIntent;

    private int mediaProjectionResultCode;
    public Intent getMediaProjectionIntent() {
        return mediaProjectionIntent;
    }

    public MediaProjectionManager getMediaProjectionManager() {
        return mediaProjectionManager;
    }

    public int getMediaProjectionResultCode() {
        return mediaProjectionResultCode;
    }

    public void setMediaProjectionIntent(Intent mediaProjectionIntent) {
        this.mediaProjectionIntent = mediaProjectionIntent;
    }

    public void setMediaProjectionManager(MediaProjectionManager mediaProjectionManager) {
        this.mediaProjectionManager = mediaProjectionManager;
    }

    public void setMediaProjectionResultCode(int mediaProjectionResultCode) {
        this.mediaProjectionResultCode = mediaProjectionResultCode;
    }

    /***********************************Activity周期记录*************************************************************/
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        // Both the created and destroyed events use the log tag "onActivityCreated"; only the
        // message text tells them apart.
        Log.i("onActivityCreated", "创建界面="+activity.getComponentName().getClassName());
    }

    public void onActivityDestroyed(@NonNull Activity activity) {
        Log.i("onActivityCreated", "销毁界面="+activity.getComponentName().getClassName());
    }

    public void onActivityPaused(@NonNull Activity activity) {
    }

    public void onActivityResumed(@NonNull Activity activity) {
        // Holds the last resumed activity. It is not cleared on pause or destroy.
        currentActivity = activity;
        currentActivityName = activity.getComponentName().getClassName();
        Log.i("cehua", ">>>>>activityname="+currentActivityName);
        // Only this one activity, matched by its full class name, gets
        // setStatusBar(activity,false), which gives light icons on the dark bar.
        if(currentActivityName.equals("com.valnezo.store.activity.DTStorePackageListActivity")) {
            setStatusBar(activity,false);
        }
    }

    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    public void onActivityStarted(@NonNull Activity activity) {
        // Android starts the next activity before stopping the previous one. Going from page A to
        // page B therefore moves the count 1→2→1 and posts nothing; only a start from 0 posts
        // TAG_BIND_SERVICE.
        if(activeActivityCount==0){
            // 由后台切换到前台执行的方法
            EventBus.getDefault().post("","TAG_BIND_SERVICE");
        }
        activeActivityCount++;
    }

    public void onActivityStopped(@NonNull Activity activity) {
        activeActivityCount--;
        // Reaching 0 means the last visible activity has stopped, for example after the Home
        // button. TAG_UNBIND_SERVICE is then posted once per trip to the background.
        if(activeActivityCount==0){
            // 由前台切换到后台执行的方法
            LogUtils.info(TAG, ">>>>>>>>>>>>>>>>>>>到后台="+activity);
            EventBus.getDefault().post("","TAG_UNBIND_SERVICE");
        }
    }

    /**
     * Makes the status bar opaque #ff2e2e2e. darkMode true asks for dark icons and false for light
     * ones.
     */
    public void setStatusBar(Activity activity, boolean darkMode) {
        // 设置不改变状态哪些图标颜色,黑字与白字
        int sdkInt = Build.VERSION.SDK_INT;
        Window window = activity.getWindow();
        // Translucency must be off and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS on, or setStatusBarColor
        // below has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Replaces every earlier system UI flag with LAYOUT_STABLE alone, which also clears any
        // previous light-status-bar flag before the check below.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(Color.parseColor("#ff2e2e2e"));

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older devices keep their
        // default icon colour.
        if (sdkInt >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                if (darkMode) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }
}
