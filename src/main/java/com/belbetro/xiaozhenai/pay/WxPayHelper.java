/*
 * Builds a WeChat PayReq from the server's JSON order and sends it through the WeChat SDK. The
 * answer arrives later through onPayResp. sendPayRequest keeps the launching Activity in a static
 * WeakReference, so the static result handler can reload user info on success; onPayResp then
 * clears it. Every failure path goes through onPayFailed, which shows a toast and posts
 * tag_pay_cancle.
 */
package com.belbetro.xiaozhenai.pay;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.UserUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 微信支付：把服务器下的预支付订单（appid、partnerid、prepayid、package、noncestr、timestamp、sign）
 * 交给微信 SDK。结果由微信回调 wxapi.WXPayEntryActivity，再交给 onPayResp。
 * 未装微信、订单不全或 SDK 拒绝发起时直接按失败处理，发 "tag_pay_cancle"。
 */
public class WxPayHelper {
    private static final String TAG = "WxPayHelper";

    /** 发起支付的页面，支付成功后用它刷新资料 */
    private static WeakReference<Activity> payingActivity;

    private final Activity activity;

    public WxPayHelper(Activity activity) {
        this.activity = activity;
    }

    public void sendPayRequest(String data) {
        PayReq req = new PayReq();
        try {
            JSONObject json = new JSONObject(data);
            // appid and package fall back to defaults when absent. The other five fields are
            // required, and a missing one throws into the catch.
            req.appId = json.optString("appid", MyApplication.WX_APP_ID);
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.packageValue = json.optString("package", "Sign=WXPay");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.sign = json.getString("sign");
        } catch (JSONException e) {
            LogUtils.error(TAG, "订单解析失败: " + e.getMessage());
            onPayFailed(activity, "订单信息有误");
            return;
        }
        // Checked after parsing, so a malformed order reports the order error even when WeChat is
        // not installed.
        if (!UserUtil.isWxInstalled(activity)) {
            onPayFailed(activity, "请先安装微信");
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
        api.registerApp(req.appId);
        // Set before sendReq so the result handler can find the Activity. The weak reference lets
        // the page be garbage-collected if it closes during payment.
        payingActivity = new WeakReference<>(activity);
        if (!api.sendReq(req)) {
            onPayFailed(activity, "微信支付启动失败");
        }
    }

    /**
     * 微信回调的支付结果：errCode 0 成功，-2 用户取消，其余失败
     */
    public static void onPayResp(Context context, BaseResp resp) {
        LogUtils.info(TAG, "errCode=" + resp.errCode + " errStr=" + resp.errStr);
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post("suc", "tag_pay_success");
            // The page may already be gone or finishing when WeChat answers, so user info is
            // reloaded only while it is still alive.
            Activity activity = payingActivity == null ? null : payingActivity.get();
            if (activity != null && !activity.isFinishing()) {
                UserUtil.loadMyInfo(activity);
            }
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            onPayFailed(context, "支付已取消");
        } else {
            onPayFailed(context, "支付失败");
        }
        // Cleared for every outcome, so a later payment never reuses this page.
        payingActivity = null;
    }

    private static void onPayFailed(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        EventBus.getDefault().post("suc", "tag_pay_cancle");
    }
}
