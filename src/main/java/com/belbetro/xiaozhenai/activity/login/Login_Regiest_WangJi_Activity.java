/*
 * Lets the user set a new password after proving the phone number with an SMS code, in a mode
 * picked by the launching intent. The get-code tap asks UserUtil to send an SMS, and a
 * TAG_TIMESTART bus event then starts a 60-second countdown on that button. Submit checks the
 * three fields and posts them with the user token. On a zero reply it logs in with the new
 * password, and a TAG_LOGINFRESH event then closes the page.
 */
package com.belbetro.xiaozhenai.activity.login;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.ToastUtil;
import com.belbetro.xiaozhenai.utils.UserUtil;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login_register_sj)
public class Login_Regiest_WangJi_Activity extends Base_ActionBarActivity {

    @ViewInject(R.id.et_check_phone)
    public EditText phoneInput;
    @ViewInject(R.id.et_check_code)
    public EditText codeInput;
    @ViewInject(R.id.et_check_pass)
    public EditText passwordInput;

    @ViewInject(R.id.bt_get_check_code)
    public TextView getCodeButton;
    @ViewInject(R.id.bt_submit)
    public TextView submitButton;

    /**
     * Counts down 60,000 ms in 1,000 ms steps; it is cancelled in onDestroy.
     */
    CodeTimer countDownTimer = new CodeTimer(60 * 1000, 1000);

    /**
     * The payload is ignored, so any TAG_LOGINFRESH event closes this page.
     */
    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String type) {
        closeAfterLogin();
    }

    /** 用新密码登录成功后关闭本页 */
    private void closeAfterLogin() {
        closeActivity();
    }

    @Event(R.id.bt_get_check_code)
    private void onGetCodeClick(View v) {
        String btnText = getCodeButton.getText().toString();
        // Taps count only while the label reads one of the two idle texts. During the countdown it
        // shows seconds such as "42秒", so taps fall through and no second SMS is requested.
        if (btnText.equals("重新获取") || btnText.equals("获取验证码")) {
            String phone = phoneInput.getText().toString();
            // Any input of at least 11 characters passes; a 10-character entry is rejected with a
            // toast.
            if (phone.equals("") || phone.length() < 11) {
                ToastUtil.showToast(this, "请输入正确的手机号");
            } else {
                UserUtil.sendSms(this, phone, 3);
            }
        }
    }

    @Event(R.id.bt_submit)
    private void onSubmitClick(View v) {
        String phone = phoneInput.getText().toString();
        // Checks run in order: phone, then code (at least 4 characters), then password
        // (non-empty). The first failure shows a toast and returns, so no request is sent.
        if (phone.equals("") || phone.length() < 11) {
            ToastUtil.showToast(this, "请输入正确的手机号");
            return;
        }
        String code = codeInput.getText().toString();
        if (code.equals("") || code.length() < 4) {
            ToastUtil.showToast(this, "请输入正确的验证码");
            return;
        }
        final String password = passwordInput.getText().toString();
        if (password.equals("")) {
            ToastUtil.showToast(this, "请设置登录密码");
            return;
        }
        RequestParams params = new RequestParams();
        params.add("ucode", getUserToken());
        params.add("phone", phone);
        params.add("password", password);
        params.add("code", code);
        // Only message.what == 0 counts as success, and it logs in with the same phone and the new
        // password. Any other value does nothing further here.
        new RequestHandler(this, "https://app.example/editPassword", params, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message message) {
                if (message.what == 0) {
                    UserUtil.login(Login_Regiest_WangJi_Activity.this, phone, password, 2);
                }
            }
        });

    }

    @Subscriber(tag = "TAG_TIMESTART")
    private void onSmsSent(String time) {
        ToastUtil.showToast(this, "短信验证码已发出");
        countDownTimer.start();
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An extra of "2" leaves the phone field editable. Any other value, or no extra, fills in
        // the stored user's phone if there is one and locks the field.
        String type = getIntent().getStringExtra("type");
        if (type != null && type.equals("2")) {
            titleText.setText("忘记密码");
            submitButton.setText("提交");
        } else {
            titleText.setText("修改密码");
            submitButton.setText("完成修改");
            if(getUserInfo2() != null){
                phoneInput.setText("" + getUserInfo2().getPhone());
            }
            phoneInput.setEnabled(false);
            phoneInput.setClickable(false);
            phoneInput.setFocusable(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks so that onTick and onFinish do not touch the views after
        // destruction.
        countDownTimer.cancel();
        super.onDestroy();
    }

    class CodeTimer extends CountDownTimer {

        public CodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeButton.setText("重新获取");
            getCodeButton.setTextColor(Color.parseColor("#ff6a5a"));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setTextColor(Color.parseColor("#999999"));
            // Integer division gives whole seconds; for example, 42,700 ms left shows "42秒".
            getCodeButton.setText((millisUntilFinished / 1000) + "秒");
        }
    }
}
