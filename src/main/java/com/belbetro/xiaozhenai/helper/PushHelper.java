/*
 * Wraps Umeng push setup in two steps. preInit only records the key and channel, while initPush
 * fully starts the SDK and registers the device. On success, the token is saved in the static
 * deviceToken and posted on the TAG_TUISONG EventBus tag. A listener can react to the event, and a
 * screen that starts later can read the field instead. A failure is only logged.
 */
package com.belbetro.xiaozhenai.helper;

import android.content.Context;

import com.belbetro.xiaozhenai.BuildConfig;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushRegisterCallback;

import org.simple.eventbus.EventBus;

/**
 * 友盟推送: 预初始化随时可做, 正式初始化须在用户同意隐私协议之后
 */
public class PushHelper {
    public static final String APP_KEY = "YOUR_UMENG_APP_KEY";
    public static final String MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";
    /** 注册得到的 deviceToken: 注册常在主界面出现之前完成, 主界面起来后上传它 */
    public static String deviceToken;

    public static void preInit(Context context) {
        // The build flavor is passed as the channel name, so each flavor reports separately.
        UMConfigure.preInit(context, APP_KEY, BuildConfig.FLAVOR);
    }

    /** 注册成功后记下 deviceToken 并以 TAG_TUISONG 发出, 由主界面上传 */
    public static void initPush(Context context) {
        UMConfigure.init(context, APP_KEY, BuildConfig.FLAVOR, UMConfigure.DEVICE_TYPE_PHONE, MESSAGE_SECRET);
        PushAgent.getInstance(context).register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                PushHelper.deviceToken = deviceToken;
                EventBus.getDefault().post(deviceToken, "TAG_TUISONG");
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                LogUtils.info("PushHelper", "register failed: " + errCode + " " + errDesc);
            }
        });
    }
}
