/*
 * Phone-and-password login screen. On creation it hides the action bar, fetches a waiting-user
 * count for a banner, and fills both fields from values stored encrypted in private shared
 * preferences. The login button checks the trimmed fields, hides the keyboard and calls
 * ServerApi.login with the value 2. The screen moves on only when a TAG_LOGINFRESH event carrying
 * "2" arrives, so the outcome reaches it through the event bus rather than as a return value.
 * Other buttons open the register screen with type "2" or the about screen.
 */
package com.belbetro.xiaozhenai.activity.login;

import android.content.SharedPreferences;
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
import com.belbetro.xiaozhenai.utils.SecurePrefs;
import com.belbetro.xiaozhenai.utils.ServerApi;
import com.belbetro.xiaozhenai.utils.Type;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

//手机号码登录界面
@ContentView(R.layout.activity_login_phone)
public class Login_Phone_Activity extends Base_ActionBarActivity {


    /**
     * Starts false, matching a hidden password, so the first tap on the eye icon shows the text;
     * onTogglePasswordClick keeps it in step with the icon.
     */
    Boolean passwordVisible = false;
    //隐藏的密码输入框状态
    //完整值：InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD;
    private static final int inputTypeVisible = 0x91;
    /**
     * 0x81 is TYPE_CLASS_TEXT (0x1) plus TYPE_TEXT_VARIATION_PASSWORD (0x80). The visible value
     * above, 0x91, is TYPE_CLASS_TEXT plus TYPE_TEXT_VARIATION_VISIBLE_PASSWORD (0x90).
     */
    private static final int inputTypeHidden = 0x81;

    private SharedPreferences prefs;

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


    /**
     * Every TAG_LOGINFRESH event reaches this method, but only the flag "2", the value this screen
     * passes to ServerApi.login, leads to navigateAfterLogin; other flags are ignored.
     */
    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefreshed(String flag) {
        if (flag.equals("2")){
            navigateAfterLogin(this);
        }
    }

    @Event(R.id.ib_back)
    private void onBackClick(View view) {
        closeActivity();
    }

    /**
     * Fills the form from the "user_share_xiaozhenai" preferences, decrypting the
     * "current_username" and "current_pwd" entries with SecurePrefs; whatever getDecrypted returns
     * goes straight into the fields.
     */
    private void restoreSavedAccount() {
        prefs = getSharedPreferences("user_share_xiaozhenai", MODE_PRIVATE);
        String savedPhone = SecurePrefs.getDecrypted(prefs, "current_username");
        String savedPassword = SecurePrefs.getDecrypted(prefs, "current_pwd");
        phoneInput.setText(savedPhone);
        passwordInput.setText(savedPassword);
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

        // Both values are trimmed, so input made only of spaces counts as empty; the phone check
        // runs first, so with both fields empty only the phone prompt shows.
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
        // Each field is checked separately so the keyboard is hidden from whichever one has focus
        // before the request goes out.
        if (phoneInput.isFocused()) {
            Type.DisplayUtils.hideKeyboard(phoneInput);
        }
        if (passwordInput.isFocused()) {
            Type.DisplayUtils.hideKeyboard(passwordInput);
        }
        // Nothing is returned here; the result comes back through the TAG_LOGINFRESH subscriber.
        ServerApi.login(this, phone, password, 2);
    }

    @Event(R.id.bt_next)
    private void onRegisterClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "2");
        openActivityWithBundle(Login_Regiest_WangJi_Activity.class,bundle);
    }
    @Event(R.id.ll_beizhu)
    private void onAboutClick(View view) {
        openActivity(Setting4_AboutActivity.class);
    }


    /**
     * Sends the count request with no parameters and fills the banner only when the handler
     * delivers what == 0; any other result leaves the banner as the layout set it.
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
                    // Colours only the count: for data "1200" the text is "1200人在等你邂逅" and the
                    // span covers indices 0–3, the first userNumber.length() characters.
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
        // The action bar is hidden and the status bar set up before the saved account is restored;
        // the banner is filled later, when the count response is delivered.
        actionBar.hide();
        loadLoginCount();
        setLightStatusBar(true);
        adjustViewForStatusBar(backButton, 1);
        restoreSavedAccount();
    }
}
