/*
 * Screen that binds a phone number and a login password to the current account. The user requests
 * an SMS code with ServerApi.sendSms type 2, and a TAG_TIMESTART event starts a 60-second
 * countdown on the send button. While the countdown runs, the button's label also blocks repeat
 * requests. The bind button checks the phone, code and password and passes them with the user
 * token to ServerApi.bindPhone. Any TAG_LOGINFRESH event closes the screen, and a toggle shows or
 * hides the password without moving the cursor.
 */
package com.belbetro.xiaozhenai.activity.login;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.ServerApi;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login_register_sj) //设置手机号
public class Login_Regiest_BangDing_Activity extends Base_ActionBarActivity {

    /**
     * 0x81 is text class with the password variation. 0x91 is text class plus
     * TYPE_TEXT_VARIATION_VISIBLE_PASSWORD (0x90).
     */
    private static final int inputTypeVisible = 0x91;
    private static final int inputTypeHidden = 0x81;

    @ViewInject(R.id.et_check_phone)
    public EditText phoneInput;

    @ViewInject(R.id.et_check_code)
    public EditText codeInput;

    @ViewInject(R.id.et_check_pass)
    public EditText passwordInput;

    @ViewInject(R.id.bt_get_check_code)
    public TextView sendCodeButton;

    @ViewInject(R.id.iv_xianshiyingcang)
    public ImageView passwordToggleIcon;

    /**
     * Runs 60000 ms with 1000 ms ticks; it is started by onCodeSent, not by the button tap, and
     * cancelled in onDestroy.
     */
    ResendCountDownTimer resendTimer = new ResendCountDownTimer(60000, 1000);
    /**
     * False while the password field uses inputTypeHidden.
     */
    Boolean passwordVisible = false;

    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefreshed(String flag) {
        closeActivity();
    }

    @Event(R.id.bt_get_check_code)
    private void onSendCodeClick(View view) {
        // While counting, the label reads like "30秒", so neither string matches and the tap is
        // ignored until onFinish restores "重新获取".
        String btnText = sendCodeButton.getText().toString();
        if (btnText.equals("重新获取") || btnText.equals("获取验证码")){
            String phone = phoneInput.getText().toString();
            // The check is on length only: any text of 11 or more characters is sent.
            if (!phone.equals("") && phone.length() >= 11){
                ServerApi.sendSms(this, phone, 2);
            } else {
                CommonUtils.showToast(this, "请输入正确的手机号");
            }
        }
    }

    @Event(R.id.tv_bind)
    private void onBindClick(View view) {
        String phone = phoneInput.getText().toString();
        if (phone.equals("") || phone.length() < 11){
            CommonUtils.showToast(this, "请输入正确的手机号");
            return;
        }
        String code = codeInput.getText().toString();
        if (code.equals("") || code.length() < 4){
            CommonUtils.showToast(this, "请输入正确的验证码");
            return;
        }
        // The password is neither trimmed nor length-checked; only the empty string is refused.
        String password = passwordInput.getText().toString();
        if (password.equals("")){
            CommonUtils.showToast(this, "请设置登录密码");
            return;
        }
        // ucode carries the stored user token, and bindPhone receives all four values in a single
        // RequestParams.
        RequestParams requestParams = new RequestParams();
        requestParams.add("ucode", getUserToken());
        requestParams.add("phone", phone);
        requestParams.add("password", password);
        requestParams.add("code", code);
        ServerApi.bindPhone(this, requestParams);
    }

    @Event(R.id.iv_xianshiyingcang)
    private void onTogglePasswordClick(View view){
        // setInputType can move the cursor, so its position is saved first and put back after the
        // switch.
        int selection = passwordInput.getSelectionStart();
        if (passwordVisible){
            passwordVisible = false;
            passwordInput.setInputType(inputTypeHidden);
            passwordToggleIcon.setImageResource(R.mipmap.password_icon_hide);
        } else {
            passwordVisible = true;
            passwordInput.setInputType(inputTypeVisible);
            passwordToggleIcon.setImageResource(R.mipmap.password_icon_show);
        }
        passwordInput.setSelection(selection);
    }

    @Subscriber(tag = "TAG_TIMESTART")
    private void onCodeSent(String message) {
        CommonUtils.showToast(this, "短信验证码已发出");
        resendTimer.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("绑定手机号");
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the timer's callbacks from updating sendCodeButton after the activity
        // is destroyed.
        resendTimer.cancel();
        super.onDestroy();
    }

    class ResendCountDownTimer extends CountDownTimer {
        public ResendCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sendCodeButton.setText("重新获取");
            sendCodeButton.setTextColor(Color.parseColor("#766BF2"));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeButton.setTextColor(Color.parseColor("#660B0721"));
            // Only whole seconds are shown: 30999 ms gives "30秒".
            sendCodeButton.setText((millisUntilFinished / 1000) + "秒");
        }
    }
}
