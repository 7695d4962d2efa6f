/*
 * Launch screen that logs in again with stored credentials and then routes the user. Each onResume
 * calls autoLogin, which chooses a password login, a WeChat login by stored unionid, or the login
 * page. The login result comes back as a TAG_LOGINFRESH EventBus event. Only while this screen is
 * in the foreground does that event call navigateToHome and finish. navigateToHome sends users
 * without a resource id to the first profile-setup page and everyone else to the home page,
 * passing on any push message body.
 */
package com.belbetro.xiaozhenai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.belbetro.xiaozhenai.activity.addresourse.Add_Resource1_JBZL;
import com.belbetro.xiaozhenai.activity.home.Home_MainActivity;
import com.belbetro.xiaozhenai.utils.AppUiHelper;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.FormUtils;
import com.belbetro.xiaozhenai.utils.SecurePrefs;
import com.belbetro.xiaozhenai.utils.ServerApi;
import com.belbetro.xiaozhenai.utils.SharedPrefs;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class WelcomeActivity extends Activity {
    /**
     * Static, and set in onResume and onPause, so a TAG_LOGINFRESH event that arrives while
     * another page covers this one is ignored.
     */
    public static boolean isForeground;

    /* 推送进入时携带的消息内容 */
    String pushBody = "";

    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String message) {
        if (isForeground) {
            navigateToHome(this);
            finish();
        }
    }

    private void autoLogin() throws Exception {
        SharedPreferences sharedPref = getSharedPreferences("user_share_xiaozhenai", Context.MODE_PRIVATE);
        String username = SecurePrefs.getDecrypted(sharedPref, "current_username");
        String password = SecurePrefs.getDecrypted(sharedPref, "current_pwd");
        // Password login needs both decrypted values to be non-empty and the "xza_audiologin" flag
        // to be "1". With credentials present but the flag unset, the user goes to the login page
        // and the WeChat path is never tried.
        boolean emailLogin = !username.equals("") && password != null && !password.equals("");
        if (emailLogin) {
            String can = SharedPrefs.get(this, "xza_audiologin", "0").toString();
            if(can!=null&&can.equals("1")) {
                ServerApi.login(this, username, password, 4);
            }else{
                FormUtils.redirectToLogin(this);
            }
        }else{
            // The default "" means no stored unionid, and that case also ends at the login page.
            String openid = SharedPrefs.get(this, "base_unionid", "").toString();
            if (openid.equals("")) {
                FormUtils.redirectToLogin(this);
            } else {
                ServerApi.wxLogin(this, openid, false);
            }
        }
    }

    public static boolean isEmpty(String text) {
        return text == null || text.equals("");
    }

    private void tryAutoLogin() {
        try {
            // Any exception thrown in autoLogin, including one from decrypting the stored values
            // or a null username, ends in the "数据异常" toast and leaves the user on this screen.
            autoLogin();
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this,"数据异常");
        }
    }

    public void navigateToHome(Context ctx) {
        if (ServerApi.getUserInfo(ctx) != null) {
            String rid = ServerApi.getUserInfo(ctx).getRid();
            // A rid that is null, "" or "0" all count as having no profile yet.
            if (isEmpty(rid) || rid.equals("0")) {
                Intent intent = new Intent(ctx, Add_Resource1_JBZL.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            } else {
                AppUiHelper.reloginPromptAllowed = true;
                Intent openMainActivity = new Intent(ctx, Home_MainActivity.class);
                if(pushBody!=null&&!pushBody.equals(""))
                    openMainActivity.putExtra("body",pushBody);
                startActivity(openMainActivity);
                overridePendingTransition(0, 0);
            }
        }else{
            CommonUtils.showToast(this,"数据保存失败");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // When the task already holds other activities, for example when the launcher icon is
            // tapped while the app runs, this copy closes instead of starting a second login.
            if (!isTaskRoot()) {
                finish();
                return;
            }
        } catch (Exception e) {
            CommonUtils.showToast(this,"启动异常");
        }
        // pushBody stays "" when the start intent has no "body" extra, and navigateToHome then
        // adds no extra.
        if(getIntent().hasExtra("body")) {
            pushBody = getIntent().getStringExtra("body");
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        isForeground = false;
    }

    public void onResume() {
        super.onResume();
        isForeground = true;
        tryAutoLogin();
    }
}
