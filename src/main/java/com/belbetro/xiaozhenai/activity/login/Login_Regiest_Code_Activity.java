/*
 * Final registration step: entering the SMS code. It takes the phone and password from intent
 * extras, shows the phone, and starts the 60-second resend countdown as soon as it is created.
 * When the PhoneCode view reports a complete code, ServerApi.register is called with the phone,
 * the password and the code. A TAG_LOGINFRESH event with flag "3" moves on through
 * navigateAfterLogin. Once the countdown ends, the resend label accepts a tap and requests a new
 * code with type 2, and a TAG_TIMESTART event restarts the timer.
 */
package com.belbetro.xiaozhenai.activity.login;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.activity.setting.Setting4_AboutActivity;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.ServerApi;
import com.belbetro.xiaozhenai.view.PhoneCode;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

//验证吗界面
@ContentView(R.layout.activity_login_register_code)
public class Login_Regiest_Code_Activity extends Base_ActionBarActivity {

    @ViewInject(R.id.pc_code)
    public PhoneCode codeView;

    @ViewInject(R.id.tv_huoqu)
    public TextView resendButton;

    @ViewInject(R.id.tv_phone)
    public TextView phoneText;

    @ViewInject(R.id.ib_back)
    private View backButton;

    /**
     * Both are read from the intent in onCreate and then used for resending and registering; no
     * input field feeds them.
     */
    String phone, password;

    /**
     * 60000 ms in total with 1000 ms ticks; started once in onCreate and again on each
     * TAG_TIMESTART.
     */
    CodeResendTimer resendTimer = new CodeResendTimer(60000, 1000);


    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onVerifyRefreshed(String flag) {
        // Only "3" navigates; other flags on the same tag are ignored.
        if (flag.equals("3")) {
            navigateAfterLogin(this);
        }
    }

    @Event(R.id.ib_back)
    private void onBackClick(View view) {
        closeActivity();
    }


    @Event(R.id.ll_beizhu)
    private void onAboutClick(View view) {
        openActivity(Setting4_AboutActivity.class);
    }



    @Subscriber(tag = "TAG_TIMESTART")
    private void onCodeSent(String message) {
        CommonUtils.showToast(this, "短信验证码已发出");
        resendTimer.start();
    }


    @Event(R.id.tv_huoqu)
    private void onResendClick(View view) {
        // During the countdown the label is "重新获取(Ns)", which is not equal to "重新获取", so a resend
        // is possible only after onFinish sets the plain label.
        String resendString = resendButton.getText().toString();
        if (resendString.equals("重新获取")) {
            ServerApi.sendSms(this, phone, 2);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar.hide();

        setLightStatusBar(true);
        adjustViewForStatusBar(backButton, 1);


        phone = getIntent().getStringExtra("phone");
        phoneText.setText(phone);

        password = getIntent().getStringExtra("password");

        // On creation the screen does not wait for a TAG_TIMESTART event; it shows the toast and
        // starts the countdown directly.
        CommonUtils.showToast(this, "短信验证码已发出");
        resendTimer.start();

        // Registration starts from this completion callback; the screen has no submit button.
        codeView.setOnInputListener(new PhoneCode.OnInputListener() {
            @Override
            public void onCodeComplete(String codes) {
                // the verification code itself is kept out of the log
                LogUtils.info("pc_code", "codes entered");
                //注册账号
                ServerApi.register(Login_Regiest_Code_Activity.this, phone, password, codes);

            }

            @Override
            public void onCodeIncomplete() {

            }
        });

    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps the timer from updating resendButton after the activity is gone.
        resendTimer.cancel();
        super.onDestroy();
    }

    class CodeResendTimer extends CountDownTimer {
        public CodeResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            resendButton.setText("重新获取");
            resendButton.setTextColor(Color.parseColor("#800B0721"));

        }

        @Override
        public void onTick(long millisUntilFinished) {
            resendButton.setTextColor(Color.parseColor("#800B0721"));
            // Dividing by 1000 drops the remainder, so 58700 ms becomes "58s".
            String countString = (millisUntilFinished / 1000) + "s";
            // "重新获取(" is five characters, so the count starts at index 5. spanEnd stops before
            // ")". For "重新获取(59s)", length 9, the span covers indices 5–7, "59s".
            SpannableString sp = new SpannableString("重新获取(" + countString + ")");
            int spanEnd = sp.length() - 1;
            sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.zhusediao)), 5, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            resendButton.setText(sp);

        }
    }

}
