/*
 * Shows the user's coin balance and cash-out rule, and submits a withdrawal request. On view
 * creation, and again on each TAG_LOGINFRESH event, loadJinBi fetches the money record and stores
 * the withdrawable amount in tx_money, which onTiXianClick then uses as the upper limit. A
 * successful submission saves the account and name to shared preferences, so the next view
 * creation pre-fills them, and asks UserUtils to refresh the user info.
 */
package com.belbetro.xiaozhenai.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.ShouYi;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.SpUtils;
import com.belbetro.xiaozhenai.utils.ToastUtils;
import com.belbetro.xiaozhenai.utils.UserUtils;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
* 功能：提现
*
*/
@ContentView(R.layout.activity_mine_tixian)
public class Mine_JinBi_Fragment extends BaseFragment {


    /**
     * Reloads the balance and clears the typed amount, so the field starts empty against the
     * freshly loaded tx_money.
     */
    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String s){
        loadJinBi();
        et_jiner.setText("");
    }

    @ViewInject(R.id.tv_jinbi)
    private TextView tv_jinbi;
    @ViewInject(R.id.tv_renmingbi)
    private TextView tv_rmb;

    @ViewInject(R.id.et_jiner)
    private EditText et_jiner;
    @ViewInject(R.id.et_zhanghao)
    private EditText et_zhanghao;
    @ViewInject(R.id.et_xingmin)
    private EditText et_xingmin;
    @ViewInject(R.id.tv_tixianguize)
    private TextView tv_tixianguize;
    // 提现金额
    int tx_money=0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both values default to an empty string. The fields are pre-filled only when both were
        // saved, which happens after a successful withdrawal.
        String zhanghao = SpUtils.get(mContext,"xza_zhifubaozhanghao","").toString();
        String xingmin = SpUtils.get(mContext,"xza_zhifubaoxingming","").toString();
        if (!ToastUtils.isEmpty(xingmin)&&!ToastUtils.isEmpty(zhanghao)) {
            et_zhanghao.setText(zhanghao);
            et_xingmin.setText(xingmin);
        }
        loadJinBi();
    }

    private void loadJinBi(){
        RequestParams params = new RequestParams();
        params.add("ucode",getUcode());
        params.add("page", "1");
        // Requests only page 1 of the money record. The callback reads the JSON held under the
        // "params" key of the message bundle.
        new HttpRequest(mContext, "https://api.example/moneyRecord", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message msg) {

                // Only msg.what == 0 is handled. Any other result leaves the shown balance and
                // tx_money unchanged.
                if (msg.what == 0) {
                    Bundle bundle = msg.getData();
                    String p = bundle.getString("params");

                    if (!TextUtils.isEmpty(p)) {
                        ShouYi data = new Gson().fromJson(p, new TypeToken<ShouYi>() {
                        }.getType());
                        if (data != null) {
                            tv_tixianguize.setText(data.getRule());
                            // tx_money becomes the cap for onTiXianClick. A convert of 0 hides the
                            // withdrawable label, and because any accepted amount is at least 30,
                            // every request then fails the balance check.
                            tx_money=data.getConvert();
                            if (tx_money == 0) {
                                tv_rmb.setVisibility(View.GONE);
                            } else {
                                tv_rmb.setText("可提现"+tx_money+"元");
                                tv_rmb.setVisibility(View.VISIBLE);
                            }
                            tv_jinbi.setText(data.getMoney());
                        }
                    }
                }
            }
        });
    }

    @Event(R.id.btn_tixian)
    private void onTiXianClick(View view){
        // Checks run in a fixed order and stop at the first failure with a toast: amount present,
        // amount an integer, amount within range, then name, then account.
        final String nowZhanghao =  et_zhanghao.getText().toString().trim();
        final String nowXingmin = et_xingmin.getText().toString().trim();
        String value = et_jiner.getText().toString().trim();
        if (ToastUtils.isEmpty(value)){
            ToastUtils.showToast(mContext,getString(R.string.tx_value_info_prompt));
            return;
        }
        int amount;
        try {
            // Only a plain integer passes. Input such as "12.5", or a value beyond int range,
            // throws and shows the same prompt as an empty field.
            amount = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            ToastUtils.showToast(mContext,getString(R.string.tx_value_info_prompt));
            return;
        }
        // The amount must be from 30 up to tx_money. With tx_money 50, "40" passes, "25" fails the
        // minimum and "60" exceeds the balance.
        if (amount<30){
            ToastUtils.showToast(mContext,getString(R.string.tx_value_info_prompts));
            return;
        }else if (amount>tx_money){
            ToastUtils.showToast(mContext,"提现金额已超出了您的余额");
            return;
        }
        if (ToastUtils.isEmpty(nowXingmin)){
            ToastUtils.showToast(mContext,getString(R.string.tx_account_name_prompt));
            return;
        }
        if (ToastUtils.isEmpty(nowZhanghao)){
            ToastUtils.showToast(mContext,getString(R.string.tx_account_info_prompt));
            return;
        }
        RequestParams params = new RequestParams();
        params.add("ucode",getUcode());
        params.add("ali_id",nowZhanghao);
        params.add("name",nowXingmin);
        // The trimmed text is sent rather than the parsed int, so "040" goes out exactly as typed.
        params.add("cash",value);
        new HttpRequest(mContext, "https://api.example/applyForCash", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message msg) {
                // Account and name are persisted only on success, so a failed request does not
                // replace the pre-fill values read in onViewCreated.
                if (msg.what == 0) {
                    SpUtils.put(mContext,"xza_zhifubaozhanghao",nowZhanghao);
                    SpUtils.put(mContext,"xza_zhifubaoxingming",nowXingmin);
                    UserUtils.refreshUserInfo(mContext);
                }

            }
        });

    }

}
