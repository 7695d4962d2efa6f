/*
 * Collects a withdrawal amount and payout account, validates them and posts them to
 * "/api.php/Turnover/withdraw" with pay_type "1". The withdrawable limit mymoney is computed once
 * in initWidget from the cached user's frozen amount times its service-charge proportion. The text
 * watcher keeps typed amounts at or below that limit. On confirm, the account and account name are
 * saved in the "zhifubaozhanghao" preferences, and onCreate prefills them next time. The activity
 * joins the "tixian" group so that a confirmed success can finish it through destroyGroup.
 */
package com.belbetro.xiaozhenai.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.HttpMethodUtil;
import com.belbetro.xiaozhenai.util.Logger;
import com.belbetro.xiaozhenai.util.ScreenUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

// 提现
@ContentView(R.layout.activity_my_accounts_tx2)
public class Account_TiXian_Activity extends BaseActivity {
    @ViewInject(R.id.edit_account)
    private EditText edit_account;
    @ViewInject(R.id.edit_accountname)
    private EditText edit_accountname;
    @ViewInject(R.id.edit_value)
    private EditText edit_value;
    @ViewInject(R.id.tishi)
    private ImageView tishi;
    @ViewInject(R.id.tv_account_balance)
    private TextView tv_account_balance;
    private PopupWindow mPopTop;
    /**
     * The limit enforced by the text watcher. It stays 0 when there is no user or the frozen
     * amount cannot be parsed, and the watcher then rejects any positive amount.
     */
    private float mymoney = 0;
    // 确定
    @Event(R.id.btn_sure)
    private void onClickSure(View view) {
        // Checks run in this order: amount present, minimum amount, account name, account. The
        // first failure shows its tip and stops.
        String account = edit_account.getText().toString().trim();
        String accountname = edit_accountname.getText().toString().trim();
        String value = edit_value.getText().toString().trim();
        if (Common.empty(value)) {
            Common.tip(this, getString(R.string.tx_value_info_prompt));
            return;
        }
        // The amount is read here as a whole number and must be at least 10.
        if (Integer.valueOf(value) < 10) {
            Common.tip(this, getString(R.string.tx_value_info_prompts));
            return;
        }
        if (Common.empty(accountname)) {
            Common.tip(this, getString(R.string.tx_account_name_prompt));
            return;
        }
        if (Common.empty(account)) {
            Common.tip(this, getString(R.string.tx_account_info_prompt));
            return;
        }
        // The request runs asynchronously, so the account details below are saved whether or not
        // the withdrawal later succeeds; commit writes them synchronously.
        method_tixian();
        SharedPreferences preferences = getSharedPreferences("zhifubaozhanghao", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        //保存账号信息
        editor.putString("accountname", accountname);
        editor.putString("account", account);
        editor.commit();
    }
    //输入的金额超过可提现金额时提示并清空
    TextWatcher mytextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the field below calls this watcher again with empty text, which this check
            // skips, so the clear does not repeat.
            if(!s.toString().equals("")){
                float money = Float.parseFloat(s.toString());
                // The typed value is compared as a float against the limit. For example, a limit
                // of 80.00 rejects "80.5" but accepts "80".
                if (money>mymoney){
                  Common.tip(Account_TiXian_Activity.this,getString(R.string.tixian_money_wrong_prompt));
                  edit_value.setText("");
                }
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText("提现");
        // Joining the "tixian" group lets destroyGroup finish this screen after a successful
        // withdrawal.
        addActToGroup("tixian", this);
        initWidget();
        SharedPreferences preferences = getSharedPreferences("zhifubaozhanghao", MODE_PRIVATE);
        String accountname =preferences.getString("accountname","");
        String account =preferences.getString("account","");
        // Fields are prefilled only when both saved values are non-empty.
        if (Common.empty(accountname) || Common.empty(account)){

        }else {
            edit_account.setText(account);
            edit_accountname.setText(accountname);
        }
        // setMyPop reads the inherited userInfo field, which BaseActivity.onCreate fills, so it
        // runs after super.onCreate.
        setMyPop();
        set_swip_back();
    }

    private void initWidget() {
         UserInfo userInfo = getUserInfo();
         if(userInfo!=null){
          // 冻结金额
          try{
              // A missing or unparsable frozen amount is swallowed, which leaves the limit at 0.
              mymoney = Float.parseFloat(userInfo.getFreeze_money());
          }catch(Exception E){
           }
          // 提现扣税
          if(mymoney>0){
             // The proportion is applied only to a positive amount.
             mymoney *= userInfo.getService_charge_proportion();
          } 
          // Produces two decimals by appending "00" and cutting two places after the point. For
          // example, 80.0 becomes "80.000" and then "80.00", and 12.345 becomes "12.34500" and
          // then "12.34", which truncates rather than rounds.
          String smymoney = mymoney+ "00";
          smymoney = smymoney.substring(0, smymoney.indexOf(".")+3);
          tv_account_balance.setText("￥"+ smymoney);
         }
         edit_value.addTextChangedListener(mytextWatcher);
    }

    // 提现说明
    @Event(2131624324)
    private void onTixian(View view) {
        int[] location = new int[2];
        tishi.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        Logger.i("dizhi", "x=" + x);
        Logger.i("dizhi", "y=" + y);
        Logger.i("dizhi", "w / 3*2=" + ScreenUtils.getScreenWidth(this) / 3 * 2);
        // The popup is placed at x 50 and 50 px below the top of the tip icon's on-screen
        // position; the logged values play no part in placement.
        mPopTop.showAtLocation(tishi, Gravity.TOP | Gravity.LEFT, 50, y + 50);
    }

    private void setMyPop() {
        mPopTop = new PopupWindow(this);
        int w = ScreenUtils.getScreenWidth(this);
        int h = ScreenUtils.getScreenHeight(this);
        // The popup is two thirds of the screen width, so a 1080 px screen gives 360 × 2 = 720.
        mPopTop.setWidth((w / 3) * 2);
        mPopTop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopTop.setFocusable(true); // 设置PopupWindow可获得焦点
        mPopTop.setTouchable(true); // 设置PopupWindow可触摸
        mPopTop.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
        // 设置透明背景，能去掉ProPopupWindow边框
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopTop.setBackgroundDrawable(dw);
        mPopTop.setAnimationStyle(R.style.AnimationPreview);
        LayoutInflater minflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View conentView = minflater.inflate(R.layout.pop_dialog, null);
        TextView service_charge = (TextView) conentView.findViewById(R.id.service_charge);
        // Uses the service-charge text from the inherited userInfo snapshot.
        service_charge.setText(userInfo.getService_charge());

        // Tapping this area inside the popup closes it.
        conentView.findViewById(R.id.lin_car_empty2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopTop.dismiss();
            }
        });
        mPopTop.setContentView(conentView);
    }

    private void method_tixian() {
        final Dialog dialog = DialogUtil.loadingDialog(Account_TiXian_Activity.this, null, false);
        RequestParams params = new RequestParams();
        params.put("ucode", getCode());
        // The amount and account are read from the fields again at send time, after onClickSure
        // has validated them.
        params.put("money", edit_value.getText().toString().trim());
        params.put("pay_type", "1");
        params.put("pay_num", edit_account.getText().toString().trim());
        params.put("pay_name", edit_accountname.getText().toString().trim());
        new MHandler(Account_TiXian_Activity.this, "/api.php/Turnover/withdraw", params, false, null, null, true, false,
                new MHandler.DataCallBack() {
                    @Override
                    public void returnMessage(Message message) {
                        dialog.dismiss();
                        switch (message.what) {
                            case 0:
                                Bundle bundle = message.getData();
                                String datastring = bundle.getString("data");
                                // Any non-null data counts as success and opens the confirmation
                                // dialog; a what value other than 0 only closes the loading
                                // dialog.
                                if (datastring != null) {

                                    DialogUtil util = new DialogUtil(Account_TiXian_Activity.this);
                                    util.commonDialog2(1, null, null, getString(R.string.sure),null,
                                            getString(R.string.account_tixian_suc),

                                            new DialogUtil.DialogCallBack() {
                                                @Override
                                                public void resulthandlerI(int i) {
                                                    // Only callback value 2 refreshes user info and
                                                    // finishes the "tixian" group, and that group
                                                    // includes this activity.
                                                    if (i == 2) {
                                                        //更新数据
                                                        HttpMethodUtil.method_getUserInfo(Account_TiXian_Activity.this);
                                                        destroyGroup("tixian");
                                                    }
                                                }
                                            }
                                    );

                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
