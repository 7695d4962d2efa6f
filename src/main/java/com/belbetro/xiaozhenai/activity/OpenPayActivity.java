/*
 * Takes an order number and amount from the launching intent, lets the user choose how to pay, and
 * submits the order to the server's pay endpoint with the chosen pay type. For type 1, a sign
 * string in the reply is handed to Fiap to run the payment. For type 3 (account balance), the
 * screen reports success and posts the "tag_refresh_source" event. rec_updateRecharege, subscribed
 * to that tag, reloads user info and closes the screen with RESULT_OK for the opener.
 */
package com.belbetro.xiaozhenai.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.pay.Fiap;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.HttpMethodUtil;
import com.belbetro.xiaozhenai.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pay)
public class OpenPayActivity extends BaseActivity {

    @ViewInject(R.id.rg_payment)
    private RadioGroup rg_payment;
    @ViewInject(R.id.tv_money)
    private TextView tv_money;

    private String ordernum;
    private String paymoney;
    /**
     * Sent as pay_type. The pay callback acts only on 1 and 3, and onPayClick refuses to submit
     * while it is -1.
     */
    private int type = 2;// 1 支付宝，3 账户余额，-1 未选择


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText("支付");
        Intent recintent = getIntent();
        // Extra "data" is the order number returned by the order-creation request and "data1" is
        // the amount. Without "data1", paymoney stays null and the balance check below cannot run.
        ordernum = recintent.getStringExtra("data");
        if (recintent.hasExtra("data1")) {
            paymoney = recintent.getStringExtra("data1");
            tv_money.setText(String.format(getString(R.string.need_pay_money), paymoney));
        }
        rg_payment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_alipay:
                        type = 1;
                        break;
                    case R.id.rb_account:
                        try {
                            // If paymoney is null or not numeric, parsing throws, the exception is
                            // swallowed and type keeps its previous value. Example: amount "50.00"
                            // against a balance of "30" gives 50 > 30, so the user is warned, the
                            // button is unchecked and type becomes -1. A balance of "80" gives
                            // type 3.
                            Float money = Float.parseFloat(paymoney);
                            Float mymoney = Float.parseFloat(getUserInfo().getMoney());
                            if (money > mymoney) {
                                Common.tip(OpenPayActivity.this, "您的账户余额不足");
                                ((RadioButton) findViewById(R.id.rb_account)).setChecked(false);
                                type = -1;
                            } else {
                                type = 3;
                            }
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                        break;
                }
            }
        });
        set_swip_back();
    }

    @Event(R.id.pay)
    private void onPayClick(View view) {
        // -1 is only reached after a failed balance check, so this blocks a balance payment the
        // account cannot cover.
        if (type == -1) {
            Common.tip(this, "请选择支付方式");
            return;
        }
        method_order();
    }

    private void method_order() {
        final Dialog dialog = DialogUtil.loadingDialog(this, null, false);
        RequestParams params = new RequestParams();
        params.add("ucode", getCode());
        params.add("order_num", ordernum);
        params.put("statistics", "12");
        // type is read when the request is built and again in the callback, so a selection change
        // while the request is in flight changes how the reply is handled.
        params.add("pay_type", type + "");
        MHandler mHandler = new MHandler(this, "/api.php/Turnover/pay_ordernum", params,
                false, null, null, true, false, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message message) {
                dialog.dismiss();
                // Only what 0 is handled; any other outcome just closes the loading dialog.
                switch (message.what) {
                    case 0:
                        Bundle bundle = message.getData();
                        if (bundle != null) {
                            String data = bundle.getString("data");
                            if (data != null && !data.equals("")) {
                                switch (type) {
                                    case 1:
                                        try {
                                            JSONObject jsonObject = new JSONObject(data);
                                            // A reply without sign is ignored silently, leaving
                                            // the screen open.
                                            if (jsonObject.has("sign")) {
                                                String signinfo = jsonObject.getString("sign");
                                                Logger.i("zhifu", "signinfo=" + signinfo);
                                                new Fiap(OpenPayActivity.this, false).pay(signinfo);
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 3:
                                        Common.tip(OpenPayActivity.this, "支付成功");
                                        // rec_updateRecharege below and OpenServiceActivity's
                                        // rec_refreshinfo both subscribe to this tag.
                                        EventBus.getDefault().post("suc", "tag_refresh_source");
                                        myfinish();
                                        break;
                                }
                            }
                        }
                        break;
                }
            }
        });
    }

    @Subscriber(tag = "tag_refresh_source")
    private void rec_updateRecharege(String s) {
        // Reloads user info so the balance reflects the payment. RESULT_OK is set before finish so
        // the activity that started this one with a request code sees success.
        HttpMethodUtil.method_getUserInfo(this);
        setResult(RESULT_OK);
        finish();
    }
}
