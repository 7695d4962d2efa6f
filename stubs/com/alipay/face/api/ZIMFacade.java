/*
 * Stand-in for the Alipay face verification SDK (com.alipay.face.api), which no registry serves and
 * whose service can't be reached here. install and getMetaInfos work (the device description the server
 * needs to start a verification); verify can do no face check, so it always answers 1001 (system
 * error), never the 1000 of a passed check.
 */
package com.alipay.face.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class ZIMFacade {
    /** 系统错误：人脸服务不可用（通过是 1000） */
    private static final int CODE_SYSTEM_ERROR = 1001;
    private static final String ZIM_VERSION = "1.0.0";

    private static Context appContext;

    private final Context context;
    private String customUIConfig;

    ZIMFacade(Context context) {
        this.context = context;
    }

    public static void install(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** 设备与应用信息，交给服务端发起认证 */
    public static String getMetaInfos(Context context) {
        JSONObject meta = new JSONObject();
        try {
            meta.put("apdidToken", "");
            meta.put("appName", context.getPackageName());
            String version = "";
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = info.versionName;
            } catch (Exception e) {
                // 取不到版本时留空
            }
            meta.put("appVersion", version == null ? "" : version);
            meta.put("bioMetaInfo", "");
            meta.put("deviceModel", Build.MODEL);
            meta.put("deviceType", "android");
            meta.put("osVersion", Build.VERSION.RELEASE);
            meta.put("zimVer", ZIM_VERSION);
        } catch (JSONException e) {
            // put 的都是字符串，不会出错
        }
        return meta.toString();
    }

    /** 设置引导页样式（JSON），格式不对时返回非 0 */
    public int setCustomUIConfig(int type, String config) {
        try {
            new JSONObject(config);
        } catch (Exception e) {
            return -1;
        }
        // The config is only kept here and never read, as this stub shows no guide page; the SDK
        // applies it to its verification screen.
        customUIConfig = config;
        return 0;
    }

    public void verify(String certifyId, boolean useMsgBox, Map<String, String> extParams, final ZIMCallback callback) {
        final ZIMResponse response = new ZIMResponse();
        response.code = CODE_SYSTEM_ERROR;
        response.reason = "Z1001";
        if (TextUtils.isEmpty(certifyId)) {
            response.msg = "certifyId is empty";
        } else if (appContext == null) {
            response.msg = "ZIMFacade.install was not called";
        } else {
            response.msg = "face verification service is not available";
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.response(response);
                }
            }
        });
    }
}
