/*
 * Runs the second registration step for new accounts and for password recovery; the integer "type"
 * extra (1 or 2) picks both the screen title and the endpoint the form is posted to. The code
 * button checks the phone number and opens a picture-captcha dialog. A String event tagged
 * TAG_TIMELIMIT starts a 60-second countdown, which locks the button through the shared canclick
 * flag. Submit checks the fields, posts them through MHandler and, on success, sets RESULT_OK and
 * finishes; for registration it may also cache the returned credentials and opens the login
 * screen.
 */
package com.belbetro.xiaozhenai.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.HelperUtil;
import com.belbetro.xiaozhenai.util.SharedUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register_two)
public class RegisterTwoActivity extends BaseActivity {
    @ViewInject(R.id.et_check_code)
    private EditText et_check_code;
    @ViewInject(R.id.login_et_password)
    private EditText login_et_password;
    @ViewInject(R.id.login_et_password_again)
    private EditText login_et_password_again;
    @ViewInject(R.id.login_et_phone)
    private EditText mobile;
    @ViewInject(R.id.bt_get_check_code)
    private Button bt_get_check_code;
    /**
     * Read from the launching intent and used only as an argument to the captcha dialog.
     */
    boolean ismodify = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ismodify = getIntent().getBooleanExtra("ismodify",false);
        // The default 0 matches neither case, so the title stays the empty string set in its field
        // initializer.
        type   = getIntent().getIntExtra("type",0);
        switch (type) {
            case 1:
                title = "注册账号";
                break;
            case 2:
                title = "忘记密码";
                break;
        }
        tv_title.setText(title);
        set_swip_back();
    }
    int type   =0;
    String title="";
    /**
     * Created when the activity object is constructed, before onCreate; 60000 ms at a 1000 ms
     * interval gives about one onTick per second.
     */
    TimeCount time = new TimeCount(60000, 1000);// 构造CountDownTimer对象

    /**
     * Drives the code button's look and the canclick flag, which ontCaptchaClick checks before it
     * opens a new captcha.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            bt_get_check_code.setText("重新获取");
            canclick = true;
            bt_get_check_code.setTextColor(Color.parseColor("#ffffff"));
            bt_get_check_code.setBackgroundColor(Color.parseColor("#e95376"));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Set again on every tick, so taps stay ignored for the whole countdown.
            canclick = false;
            bt_get_check_code.setTextColor(Color.parseColor("#f9ffffff"));
            bt_get_check_code.setBackgroundColor(Color.parseColor("#efeff4"));
            // Integer division shows whole seconds, for example 42800 ms left displays as 42
            // followed by the seconds label.
            bt_get_check_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }
    /**
     * Starts true, is cleared by TimeCount.onTick and is set back by onFinish; while it is false,
     * taps on the code button do nothing.
     */
    boolean canclick=true;
    @Event(R.id.bt_get_check_code)
    private void ontCaptchaClick(View view) {
        if (canclick) {//判断是否能点击
            String mobileString = mobile.getText().toString().trim();
            // Only the trimmed length is checked; any 11 characters pass.
            if (mobileString.length() != 11) {
                Common.tip(this, "请输入正确手机号码");
            } else {//弹出图形验证
                DialogUtil.tuxingyanzhengma(this, mobileString, ismodify);
            }
        }
    }

    /**
     * Receives String events posted with this tag; the payload is ignored, and the event only
     * shows a notice and starts the countdown.
     */
    @Subscriber(tag = "TAG_TIMELIMIT")
    private void timeCountDown(String s) {
        Common.tip(this, "短信验证码已发出");
        time.start();//开启倒计时
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so they cannot change the button after the activity is gone.
        time.cancel();
        super.onDestroy();
    }

    @Event(R.id.bt_submit)
    private void onSubmitClick(View view) {
        uplaod();
    }

    private void uplaod() {
        String check_code = et_check_code.getText().toString().trim();
        String phone = mobile.getText().toString().trim();
        String pwd = login_et_password.getText().toString().trim();
        String pwd2 = login_et_password_again.getText().toString().trim();
        // Checks run in order and only the first failure is shown; an empty confirmation field
        // shows the same message as an empty password.
        if (phone.length() != 11) {
            Common.tip(this, "请输入正确手机号码");
        } else if (check_code.length() == 0) {
            Common.tip(this, "请输入验证码");
        } else if (pwd.length() == 0) {
            Common.tip(this, "请输入密码");
        } else if (pwd2.length() == 0) {
            Common.tip(this, "请输入密码");
        } else if (!pwd.equals(pwd2)) {
            Common.tip(this, "两次输入密码不一样");
        } else {
            // Shown before the request starts and dismissed first in the callback, whatever the
            // result.
            final Dialog dialog = DialogUtil.loadingDialog(this, null, false);
            RequestParams SubmitParams = new RequestParams();
            SubmitParams.put("phone", phone);
            SubmitParams.put("code", check_code);
            SubmitParams.put("password", pwd);
            String url = "";
            // The same three parameters go to either endpoint; only type decides the URL.
            switch (type){
                case 1:
                    url = "https://www.app.example/api.php/regist/regist";
                    break;
                case 2:
                    url = "https://www.app.example/api.php/userinfo/find_password";
                    break;
            }
            new MHandler(this, url, SubmitParams, false, null, null, true, false, new MHandler.DataCallBack() {
                @Override
                public void returnMessage(Message message) {
                    dialog.dismiss();
                    // Only what == 0 is handled, as success; for any other value the dialog is
                    // closed and the screen stays open.
                    switch (message.what) {
                        case 0:
                            String info = message.getData().getString("data");
                            switch (type){
                                case 1:
                                    try {
                                        JSONObject jsonObject = new JSONObject(info);
                                        // Credentials are stored only when the reply has "phone";
                                        // if the cached username differs, all stored preferences
                                        // are cleared and the new name and password are written
                                        // through SharedUtil's AES helpers, and if it matches,
                                        // nothing is written.
                                        if(jsonObject.has("phone")) {
                                            String phone  = jsonObject.getString("phone");
                                            String psd = jsonObject.getString("password");
                                            SharedPreferences preferences = getSharedPreferences("user_share", MODE_PRIVATE);
                                            String cachename = SharedUtil.getAESInfo(preferences, "current_username");
                                            if (!(cachename.equals(phone))) {
                                                SharedUtil.clearInfo(preferences);
                                                SharedUtil.commitAESInfo(preferences, "current_username", phone);
                                                SharedUtil.commitAESInfo(preferences, "current_pwd", psd);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Runs even when the JSON fails to parse, because the catch
                                    // only logs.
                                    HelperUtil.startLoginActivity(RegisterTwoActivity.this);
                                    break;
                            }
                            // Reached for both types after success, so the caller always gets
                            // RESULT_OK before this screen closes.
                            setResult(RESULT_OK);
                            myfinish();
                            break;
                    }
                }
            });
        }
    }

    @Event(R.id.tv_rules)
    private void onRulesClick(View view) {
        // Opens the in-app web view with a string resource under "data" and a server-relative page
        // path under "url".
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("data", getString(R.string.register_xieyi));
        intent.putExtra("url", "/api.php/Global/article/id/10");
        startActivity(intent);
    }
}
