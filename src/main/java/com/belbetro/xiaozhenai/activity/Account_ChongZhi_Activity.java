/*
 * Recharges the user's account: the entered amount is checked, sent to the server as a recharge
 * order, and the returned "sign" string is handed to Fiap to take the payment. onCreate shows the
 * current balance from the cached user info. A click on the confirm button validates the input and
 * calls method_recharge, which keeps a loading dialog open until the server answers.
 */
package com.belbetro.xiaozhenai.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.pay.Fiap;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 账户充值: 输入金额, 服务器生成充值订单并回支付宝订单串, 由支付宝付款 (Fiap, 充值)。
 * 余额只在支付成功后由服务器记账, 这里不改余额。
 */
@ContentView(R.layout.activity_my_accounts_cz)
public class Account_ChongZhi_Activity extends BaseActivity {
    @ViewInject(R.id.tv_account_balance)
    private TextView tv_account_balance;
    @ViewInject(R.id.edit_value)
    private EditText edit_value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText("充值");
        UserInfo my = getUserInfo();
        if (my != null) {
            // The balance is shown once, when the page opens; it does not change while the page
            // stays open.
            tv_account_balance.setText("￥" + TextUtils.setStringArgument(my.getMoney()));
        }
        set_swip_back();
    }

    /* 点击充值 */
    @Event(R.id.btn_sure)
    private void onRecharge(View v) {
        // Only whole numbers count: "50" gives 50, while "12.5", an empty field or a number too
        // large for an int throw NumberFormatException and leave money at 0.
        String value = edit_value.getText().toString().trim();
        int money = 0;
        try {
            money = Integer.parseInt(value);
        } catch (NumberFormatException e) {
        }
        // Zero and negative amounts get the same prompt as unreadable input, so the server only
        // ever receives an amount of 1 or more.
        if (money < 1) {
            Common.tip(this, "请输入充值金额");
            return;
        }
        method_recharge(money);
    }

    private void method_recharge(int money) {
        // The dialog is not cancelable and is dismissed first in the callback, so it closes
        // whatever the result.
        final Dialog dialog = DialogUtil.loadingDialog(this, null, false);
        RequestParams params = new RequestParams();
        params.put("ucode", getCode());
        params.put("money", money + "");
        // The request always asks for pay_type "1", and this page offers no other payment choice.
        params.put("pay_type", "1");
        new MHandler(this, "/api.php/Turnover/recharge", params, false, null, null, true, false,
                new MHandler.DataCallBack() {
                    @Override
                    public void returnMessage(Message message) {
                        dialog.dismiss();
                        String data = message.getData().getString("data");
                        // A failed request or an empty body returns silently; the user gets no
                        // message in that case.
                        if (message.what != 0 || data == null) {
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(data);
                            // A reply without "sign" also ends silently, and no payment screen
                            // opens.
                            if (json.has("sign")) {
                                // 充值: 支付成功时 Fiap 发 recharege_refresh, 账户页刷新流水
                                new Fiap(Account_ChongZhi_Activity.this, true).pay(json.getString("sign"));
                            }
                        } catch (JSONException e) {
                            // Only a body that is not valid JSON, or a "sign" that cannot be read
                            // as a string, shows the failure tip.
                            Common.tip(Account_ChongZhi_Activity.this, "充值失败，请稍后再试");
                        }
                    }
                });
    }
}
