/*
 * Runs Alipay's blocking payV2 on a new background thread, then sends the result map back to the
 * main thread through a Handler for toasts and events. The SDK call is wrapped so that any
 * Throwable becomes a null result, which the result handler treats as a failure. Only status 9000
 * also reloads the user's info.
 */
package com.belbetro.xiaozhenai.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.UserUtil;

import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * 支付宝支付：把服务器签好的订单串交给支付宝 SDK。
 * 只有 SDK 返回 resultStatus "9000" 才算支付成功并发 "tag_pay_success"，
 * 其余（取消、失败、确认中、SDK 异常）一律发 "tag_pay_cancle"。
 */
public class AlipayHelper {
    private static final String TAG = "AlipayHelper";

    private final Activity activity;
    /**
     * Tied to the main looper, so toasts and EventBus posts from onPayResult run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AlipayHelper(Activity activity) {
        this.activity = activity;
    }

    public void pay(final String orderInfo) {
        // PayTask 会阻塞到支付流程结束，必须在子线程调用
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = null;
                try {
                    PayTask payTask = new PayTask(activity);
                    // Passing true lets the SDK show its own loading screen while the call blocks.
                    result = payTask.payV2(orderInfo, true);
                } catch (Throwable e) {
                    LogUtils.error(TAG, "支付宝调用失败: " + e);
                }
                // Copied into a final local variable so the posted Runnable can capture it.
                final Map<String, String> payResult = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPayResult(payResult);
                    }
                });
            }
        }).start();
    }

    private void onPayResult(Map<String, String> result) {
        // A null map, produced when the SDK call throws, gives a null status and falls into the
        // failure branch.
        String resultStatus = result == null ? null : result.get("resultStatus");
        LogUtils.info(TAG, "resultStatus=" + resultStatus);
        if (TextUtils.equals(resultStatus, "9000")) {
            Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post("suc", "tag_pay_success");
            // 刷新会员等资料，页面收到 TAG_LOGINFRESH 后更新
            UserUtil.loadMyInfo(activity);
        } else {
            if (TextUtils.equals(resultStatus, "8000")) {
                Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.equals(resultStatus, "6001")) {
                Toast.makeText(activity, "支付已取消", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
            }
            // The confirming, cancelled and failed outcomes all post the same cancel tag; only the
            // toast differs.
            EventBus.getDefault().post("suc", "tag_pay_cancle");
        }
    }
}
