/*
 * Screen for replacing the phone number bound to the signed-in account. It shows the number bound
 * now and requests an SMS code with ServerApi.sendSms type 4. A 60-second resend countdown starts
 * only when a TAG_TIMESTART event arrives. The bind button posts the user token, the new phone and
 * the code to the editAccountPhone endpoint, and on what == 0 reloads the user's info through
 * ServerApi.loadMyInfo. The screen closes on any TAG_LOGINFRESH event.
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
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.ServerApi;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login_register_sj2)
public class Login_Regiest_BangDing2_Activity extends Base_ActionBarActivity {


    @ViewInject(R.id.et_check_phone)
    public EditText phoneInput;

    @ViewInject(R.id.et_check_code)
    public EditText codeInput;

    @ViewInject(R.id.bt_get_check_code)
    public TextView sendCodeButton;

    @ViewInject(R.id.tv_yuan)
    public TextView boundPhoneText;


    /**
     * Created with the activity but started only by onCodeSent: 60000 ms in total, ticking every
     * 1000 ms.
     */
    BindResendTimer resendTimer = new BindResendTimer(60000, 1000);


    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefreshed(String flag) {
        // The flag is not checked; any value closes the screen.
        closeActivity();

    }

    @Event(R.id.bt_get_check_code)
    private void onSendCodeClick(View view) {
        // The button label doubles as state: while the timer runs it reads like "42秒", which
        // matches neither string, so taps during the countdown do nothing.
        String btnText = sendCodeButton.getText().toString();
        if (btnText.equals("重新获取") || btnText.equals("获取验证码")) {
            String phoneNumber = phoneInput.getText().toString();
            // Only the length is checked, not the digits: any text of 11 or more characters
            // passes.
            if (!phoneNumber.equals("") && phoneNumber.length() >= 11) {
                ServerApi.sendSms(this, phoneNumber, 4);
            } else {
                CommonUtils.showToast(this, "请输入正确的手机号");
            }
        }
    }

    @Event(R.id.tv_bind)
    private void onBindClick(View view) {
        String phoneNumber = phoneInput.getText().toString();
        if (phoneNumber.equals("") || phoneNumber.length() < 11) {
            CommonUtils.showToast(this, "请输入正确的手机号");
            return;
        }
        String code = codeInput.getText().toString();
        // Codes shorter than four characters are rejected before any request is made.
        if (code.equals("") || code.length() < 4) {
            CommonUtils.showToast(this, "请输入正确的验证码");
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.add("ucode", getUserToken());
        requestParams.add("phone", phoneNumber);
        requestParams.add("code", code);
        new RequestHandler(this, "https://server.example/editAccountPhone", requestParams, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message msg) {
                // Only what == 0 triggers the reload; other results leave the screen unchanged.
                if (msg.what == 0) {
                    ServerApi.loadMyInfo(Login_Regiest_BangDing2_Activity.this);
                }
            }
        });
    }

    @Subscriber(tag = "TAG_TIMESTART")
    private void onCodeSent(String message) {
        CommonUtils.showToast(this, "短信验证码已发出");
        resendTimer.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("修改手机号");
        String userPhone = getUserInfo2().getPhone();
        boundPhoneText.setText("已绑定手机 " + userPhone);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from updating the button after the activity is
        // gone.
        resendTimer.cancel();
        super.onDestroy();
    }

    class BindResendTimer extends CountDownTimer {
        public BindResendTimer(long millisInFuture, long countDownInterval) {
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
            // millisUntilFinished is cut to whole seconds, so 42500 ms shows "42秒"; the label is
            // greyed while counting, and onFinish restores the accent colour and the "重新获取" label.
            sendCodeButton.setText((millisUntilFinished / 1000) + "秒");

        }
    }
}
