/*
 * First registration step: the user enters a phone number and a password, and the button requests
 * an SMS code with ServerApi.sendSms type 1 instead of logging in. The next screen opens only when
 * a TAG_YANSHENGMACHENGGONG event arrives, and the current field values are then passed on to
 * Login_Regiest_Code_Activity. The screen also shows the same waiting-user banner as the login
 * screen, loaded once in onCreate, and a show/hide toggle for the password.
 */
package com.belbetro.xiaozhenai.activity.login;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.activity.setting.Setting4_AboutActivity;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.ServerApi;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

//输入手机号界面
@ContentView(R.layout.activity_login_register)
public class Login_Regiest_Activity extends Base_ActionBarActivity {

    /**
     * False means the field uses inputTypeHidden; each tap on the toggle flips it and swaps the
     * icon.
     */
    Boolean passwordVisible = false;
    //隐藏的密码输入框状态
//    完整值：InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD;
    private static final int inputTypeVisible = 0x91;
    /**
     * 0x81 = TYPE_CLASS_TEXT 0x1 | TYPE_TEXT_VARIATION_PASSWORD 0x80. 0x91 is TYPE_CLASS_TEXT plus
     * TYPE_TEXT_VARIATION_VISIBLE_PASSWORD (0x90).
     */
    private static final int inputTypeHidden = 0x81;

    @ViewInject(R.id.login_phone)
    private EditText phoneInput;

    @ViewInject(R.id.login_password)
    private EditText passwordInput;

    @ViewInject(R.id.iv_xianshiyingcang)
    private ImageView passwordToggleIcon;

    @ViewInject(R.id.ib_back)
    private View backButton;
    @ViewInject(R.id.meiliceshi)
    private TextView userCountText;

    //huoqu验证吗
    @Subscriber(tag = "TAG_YANSHENGMACHENGGONG")
    private void onRegisterSucceeded(String flag) {
        // The fields are read when the event arrives, not when the button was pressed, so edits
        // made in between are what get passed on. The keys "phone" and "password" are the names
        // Login_Regiest_Code_Activity reads from its intent.
        Bundle bundle = new Bundle();
        bundle.putString("phone", phoneInput.getText().toString().trim());
        bundle.putString("password", passwordInput.getText().toString().trim());
        openActivityWithBundle(Login_Regiest_Code_Activity.class, bundle);
    }

    @Event(R.id.ib_back)
    private void onBackClick(View view) {
        closeActivity();
    }


    @Event(R.id.iv_xianshiyingcang)
    private void onTogglePasswordClick(View view) {
        if (passwordVisible) {
            passwordVisible = false;
            passwordInput.setInputType(inputTypeHidden);
            passwordToggleIcon.setImageResource(R.mipmap.password_icon_hide);
        } else {
            passwordVisible = true;
            passwordInput.setInputType(inputTypeVisible);
            passwordToggleIcon.setImageResource(R.mipmap.password_icon_show);
        }
    }


    @Event(R.id.bt_save)
    private void onLoginClick(View view) {

        // Checks the trimmed inputs, phone first, then requests the SMS code; it does not hide the
        // keyboard and does not open the next screen itself.
        String phone = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();

        if (phone.length() == 0) {
            CommonUtils.showToast(this, "请输入手机号");
            return;
        }
        if (password.length() == 0) {
            CommonUtils.showToast(this, "请输入密码");
            return;
        }
        // The value 1 is passed to ServerApi unchanged; Login_Regiest_Code_Activity passes 2 when
        // it resends.
        ServerApi.sendSms(this, phone, 1);
    }

    @Event(R.id.ll_beizhu)
    private void onAboutClick(View view) {
        openActivity(Setting4_AboutActivity.class);
    }

    /**
     * Same request as on the login screen: on what == 0 the "data" string becomes "N人在等你邂逅" with
     * its first N characters coloured, so "35" colours indices 0–1.
     */
    private void loadLoginCount() {
        RequestParams requestParams = new RequestParams();
        String url = "https://server.example/loginNum";
        new RequestHandler(this, url, requestParams, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message msg) {
                if (msg.what == 0) {
                    Bundle bundle = msg.getData();
                    String userNumber = bundle.getString("data");
                    SpannableString spanStr = new SpannableString(userNumber + "人在等你" + "邂逅");
                    spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#766BF3")), 0, userNumber.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    userCountText.setText(spanStr);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Hides the action bar and sets up the status bar before the count request is sent; the
        // banner text arrives later through the callback.
        actionBar.hide();

        setLightStatusBar(true);
        adjustViewForStatusBar(backButton, 1);
        loadLoginCount();


    }

}
