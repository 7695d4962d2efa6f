/*
 * Starts an Alipay payment away from the calling thread and reports the outcome on the thread that
 * built this object. The constructor creates MyHandler, which binds to the current thread's
 * Looper, so the constructor must run on a thread that has one. pay then runs the blocking PayTask
 * call on a new thread and hands the raw result string back as an SDK_PAY_FLAG message. MyHandler
 * shows a toast, posts an EventBus tag chosen by the recharge flag and the status, and closes the
 * activity on success.
 */
package com.belbetro.xiaozhenai.activity.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.belbetro.xiaozhenai.util.Logger;

import java.lang.ref.WeakReference;

import org.simple.eventbus.EventBus;

public class Fiap {
    /**
     * These are the Message.what codes that handleMessage switches on.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    Activity mActivity = null;
    private MyHandler myHandler;

    public Fiap(Activity activity, boolean isrecharge) {
        mActivity = activity;
        myHandler = new MyHandler(mActivity,isrecharge);


    }

    public void pay(final String data) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                // Blocks this worker thread until the payment flow ends, then returns the raw
                // result string. This blocking is why it cannot run on the UI thread.
                String result = alipay.pay(data, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Passes the result to the handler's thread, where the Toast and finish calls
                // below can touch the UI.
                myHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    static class MyHandler extends Handler {
        /**
         * The activity is held weakly so a pending message does not keep a closed activity in
         * memory. get() may return null once the activity is collected.
         */
        WeakReference<Activity> mActivity;
        boolean isrecharge  = false;
        MyHandler(Activity activity,boolean isrecharge) {
            mActivity = new WeakReference<Activity>(activity);
            this.isrecharge = isrecharge;
        }

        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            Activity theActivity = mActivity.get();

            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    A_PayResult APayResult = new A_PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = APayResult.getResult();
                    String resultStatus = APayResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(theActivity, "支付成功", Toast.LENGTH_SHORT).show();
                        // Recharge screens and other purchase screens listen on different tags, so
                        // the flag picks which one refreshes.
                        if(isrecharge){
                            EventBus.getDefault().post("suc","recharege_refresh");
                            Logger.i("FIAP","recharge_suc");
                        }else{
                            EventBus.getDefault().post("suc","tag_refresh_source");
                        }


                        // Only a success closes the activity; a pending or failed payment leaves
                        // it open.
                        theActivity.finish();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(theActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(theActivity, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                        // Pending and failed results post the same tag, so listeners cannot tell
                        // them apart.
                        EventBus.getDefault().post("suc","tag_pay_cancle");
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Shows whatever object the message carries, appended to the label.
                    Toast.makeText(theActivity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }




    }


}
