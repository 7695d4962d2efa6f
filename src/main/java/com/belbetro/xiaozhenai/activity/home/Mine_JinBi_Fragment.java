/*
 * Lets the user request a cash withdrawal to an account. loadMoneyRecord fetches the balance, rule
 * text and withdrawable amount; it runs when the view is created and again on the TAG_LOGINFRESH
 * event. onSubmitClick checks the form against withdrawableAmount and posts applyForCash. On
 * success the account and name are saved to SharedPrefs, and onViewCreated uses them to prefill
 * the form next time.
 */
package com.belbetro.xiaozhenai.activity.home;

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
import com.belbetro.xiaozhenai.activity.base.BaseFragment;
import com.belbetro.xiaozhenai.activity.mine.Mine_JinBiListActivity;
import com.belbetro.xiaozhenai.entity.ShouYi;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.ServerApi;
import com.belbetro.xiaozhenai.utils.SharedPrefs;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mine_tixian)
public class Mine_JinBi_Fragment extends BaseFragment {

    @ViewInject(R.id.tv_jinbi)
    private TextView balanceText;
    @ViewInject(R.id.et_jiner)
    private EditText amountEdit;
    @ViewInject(R.id.et_zhanghao)
    private EditText accountEdit;
    @ViewInject(R.id.et_xingmin)
    private EditText nameEdit;
    @ViewInject(R.id.tv_tixianguize)
    private TextView ruleText;
    @ViewInject(R.id.quanbutixian)
    private TextView allWithdrawText;

    /**
     * Whole-number limit taken from the server's convert value; it stays 0 until the first record
     * reply, so any submission before then fails the upper-bound check.
     */
    int withdrawableAmount = 0;

    /**
     * Reloads the balance and clears the amount field when the event bus posts a login refresh.
     */
    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String message) {
        loadMoneyRecord();
        amountEdit.setText("");
    }

    @Event(R.id.ll_record)
    private void onRecordClick(View view) {
        startActivity(Mine_JinBiListActivity.class);
    }

    /**
     * Only the first page is requested; the reply's params are parsed as ShouYi, and nothing
     * changes when they are missing or the request fails.
     */
    private void loadMoneyRecord() {
        RequestParams params = new RequestParams();
        params.add("ucode", getToken());
        params.add("page", "1");
        new RequestHandler(
                activity,
                "https://app.example/moneyRecord",
                params, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message message) {
                if (message.what == 0) {
                    Bundle bundle = message.getData();
                    String paramsStr = bundle.getString("params");
                    if (!TextUtils.isEmpty(paramsStr)) {
                        ShouYi shouYi = new Gson().fromJson(paramsStr, new TypeToken<ShouYi>() {
                        }.getType());
                        if (shouYi != null) {
                            ruleText.setText(shouYi.getRule());
                            withdrawableAmount = shouYi.getConvert();
                            // A zero limit shows a generic hint and hides the withdraw-all text; a
                            // limit of 80 shows the hint "可提现80元".
                            if (withdrawableAmount == 0) {
                                amountEdit.setHint("输入提现金额");
                                allWithdrawText.setVisibility(View.GONE);
                            } else {
                                allWithdrawText.setVisibility(View.VISIBLE);
                                amountEdit.setHint("可提现" + withdrawableAmount + "元");
                            }
                            balanceText.setText(shouYi.getMoney());
                        }
                    }
                }
            }
        });
    }

    @Event(R.id.tv_allmoney)
    private void onFillMaxClick(View view) {
        // Fills the amount field with the current limit, for example "0" before the record has
        // loaded.
        amountEdit.setText(withdrawableAmount + "");
    }

    /**
     * The quanbutixian view opens the record list, the same screen as ll_record.
     */
    @Event(R.id.quanbutixian)
    private void onAllWithdrawClick(View view) {
        startActivity(Mine_JinBiListActivity.class);
    }

    @Event(R.id.tv_shenqing)
    private void onSubmitClick(View view) {
        String aliAccount = accountEdit.getText().toString().trim();
        String realName = nameEdit.getText().toString().trim();
        String amountText = amountEdit.getText().toString().trim();
        // Checks run in this order and stop at the first failure: amount given, at least 30, not
        // above withdrawableAmount, name, then account.
        if (CommonUtils.isEmpty2(amountText)) {
            CommonUtils.showToast(activity, getString(R.string.tx_value_info_prompt));
            return;
        }
        int amount;
        // Non-numeric or decimal input such as "12.5" fails parsing and gets the same prompt as an
        // empty amount.
        try {
            amount = Integer.parseInt(amountText);
        } catch (NumberFormatException e) {
            CommonUtils.showToast(activity, getString(R.string.tx_value_info_prompt));
            return;
        }
        // The amount is read as a whole number. For example, with withdrawableAmount 50, "30" to "50"
        // pass while "29" and "51" are rejected.
        if (amount < 30) {
            CommonUtils.showToast(activity, getString(R.string.tx_value_info_prompts));
            return;
        }
        // Equality passes, so withdrawing exactly the limit is allowed.
        if (amount > withdrawableAmount) {
            CommonUtils.showToast(activity, "提现金额已超出了您的余额");
            return;
        }
        if (CommonUtils.isEmpty2(realName)) {
            CommonUtils.showToast(activity, getString(R.string.tx_account_name_prompt));
            return;
        }
        if (CommonUtils.isEmpty2(aliAccount)) {
            CommonUtils.showToast(activity, getString(R.string.tx_account_info_prompt));
            return;
        }
        RequestParams params = new RequestParams();
        params.add("ucode", getToken());
        params.add("ali_id", aliAccount);
        params.add("name", realName);
        // The trimmed text is sent rather than the parsed number, so "050" passes the checks as 50
        // but is sent as "050".
        params.add("cash", amountText);
        new RequestHandler(
                activity,
                "https://app.example/applyForCash",
                params, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message message) {
                // Account and name are saved only after a successful request, then
                // ServerApi.loadMyInfo refreshes the user's info.
                if (message.what == 0) {
                    SharedPrefs.put(activity, "xza_zhifubaozhanghao", aliAccount);
                    SharedPrefs.put(activity, "xza_zhifubaoxingming", realName);
                    ServerApi.loadMyInfo(activity);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the values saved by an earlier successful submission, defaulting to empty strings.
        String accountStr = SharedPrefs.get(activity, "xza_zhifubaozhanghao", "").toString();
        String nameStr = SharedPrefs.get(activity, "xza_zhifubaoxingming", "").toString();
        // The saved values are restored only when both are non-empty.
        if (!CommonUtils.isEmpty2(nameStr) && !CommonUtils.isEmpty2(accountStr)) {
            accountEdit.setText(accountStr);
            nameEdit.setText(nameStr);
        }
        loadMoneyRecord();
    }
}
