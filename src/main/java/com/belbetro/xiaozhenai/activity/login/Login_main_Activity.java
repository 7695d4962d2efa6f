/*
 * Runs the entry screen that leads to phone login, registration or WeChat authorization. onCreate
 * sizes the background and fades in four text lines on a staggered schedule. It then either shows
 * the privacy dialog on first run or loads resource fields at once. Login, register and WeChat
 * taps go ahead only with the agreement box checked; otherwise an agreement dialog can check the
 * box and resume the same action. Event-bus handlers finish the flow: a union id event starts a
 * WeChat login while the screen is resumed, and a refresh event carrying "1" navigates onward.
 */
package com.belbetro.xiaozhenai.activity.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ResultActivity;
import com.belbetro.xiaozhenai.activity.other.WebViewActivity;
import com.belbetro.xiaozhenai.helper.PushHelper;
import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.ToastUtil;
import com.belbetro.xiaozhenai.utils.PrefsUtil;
import com.belbetro.xiaozhenai.utils.UserUtil;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.util.List;

@ContentView(R.layout.activity_login_main)
public class Login_main_Activity extends Base_ResultActivity {

    @ViewInject(R.id.fdsfd)
    private View backgroundView;
    @ViewInject(R.id.login_content1)
    private TextView loginContent1;
    @ViewInject(R.id.login_content2)
    private TextView loginContent2;
    @ViewInject(R.id.login_content3)
    private TextView loginContent3;
    @ViewInject(R.id.login_content4)
    private TextView loginContent4;

    /**
     * The checked state of this agreement box gates every login, register and WeChat action below.
     */
    @ViewInject(R.id.cb_daskdj)
    private CheckBox agreeBox;

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setCompoundDrawables draws the icon at these 45 by 45 pixel bounds rather than at its
        // intrinsic size.
        Drawable drawable = getResources().getDrawable(R.drawable.checkbox_style_login);
        drawable.setBounds(0,0,45,45);
        agreeBox.setCompoundDrawables(drawable,null,null,null);
        agreeBox.setPadding(dpToPx(50), 0, 0, 0);

        // Keeps a 1080:1920 portrait ratio at full screen width; for example, a width of 720 gives
        // a height of 1280.
        backgroundView.getLayoutParams().height = screenWidth * 1920 / 1080;
        // Posts "close" under TAG_EXIT to whatever subscribes to that tag.
        EventBus.getDefault().post("close", "TAG_EXIT");

        setLightStatusBar(false);
        final ObjectAnimator animation1 = ObjectAnimator.ofFloat(loginContent1, "alpha", 0, 1);
        final ObjectAnimator animation2 = ObjectAnimator.ofFloat(loginContent2, "alpha", 0, 1);
        final ObjectAnimator animation3 = ObjectAnimator.ofFloat(loginContent3, "alpha", 0, 1);
        final ObjectAnimator animation4 = ObjectAnimator.ofFloat(loginContent4, "alpha", 0, 1);

        animation1.setDuration(1000);
        animation2.setDuration(1000);
        animation3.setDuration(1000);
        animation4.setDuration(1000);

        animation1.start();


        animation1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ObjectAnimator animation = ObjectAnimator.ofInt(loginContent1, "textColor", Color.WHITE, Color.parseColor("#99ffffff"));
                        animation.setDuration(1000);
                        animation.setEvaluator(new ArgbEvaluator());
                        animation.start();
                    }
                }, 800);

            }
        });

        animation2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ObjectAnimator animation = ObjectAnimator.ofInt(loginContent2, "textColor", Color.WHITE, Color.parseColor("#ccffffff"));
                        animation.setDuration(1000);
                        animation.setEvaluator(new ArgbEvaluator());
                        animation.start();
                    }
                }, 800);

            }
        });

        animation4.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ObjectAnimator animation = ObjectAnimator.ofInt(loginContent4, "textColor", Color.WHITE, Color.parseColor("#99ffffff"));
                        animation.setDuration(1000);
                        animation.setEvaluator(new ArgbEvaluator());
                        animation.start();
                    }
                }, 500);

            }
        });

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animation2.start();
            }
        }, 900);

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animation3.start();
            }
        }, 1900);

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animation4.start();
            }
        }, 2900);


        // Consent is stored as "1" under this key. The default "0", or an empty value, means the
        // dialog has not been accepted, so resource loading waits for it.
        String agree = PrefsUtil.get(this, "xza_yinsixieyi", "0").toString();
        if (agree == null || agree.equals("") || agree.equals("0")) {
            showPrivacyDialog("初始");
        } else {
            UserUtil.loadResourceFields(this);
        }
        MyApplication.isRunning = false;

    }

    /**
     * Choice 1 stores consent and loads resource fields, then initialises push 200 ms later on
     * mainHandler. Choice 2 ends the process, and other values do nothing.
     */
    private void showPrivacyDialog(final String tag) {
        final DialogHelper dialogHelper2 = new DialogHelper(this);
        dialogHelper2.showPrivacyPolicyDialog(this, new DialogHelper.DialogClickListener() {
            @Override
            public void onClick(int which) {
                switch (which) {
                    case 1:
                        PrefsUtil.put(Login_main_Activity.this, "xza_yinsixieyi", "1");

                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PushHelper.initPush(Login_main_Activity.this);
                            }
                        },200);
                        UserUtil.loadResourceFields(Login_main_Activity.this);
                        break;

                    case 2:
                        System.exit(0);
                        break;
                }
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /**
         * 屏蔽keyCode == KeyEvent.KEYCODE_BACK只是对物理按键的屏蔽
         * 主要是在继承类中onKeyDown方法中屏蔽，若不继承keyDown方法，
         * 则按默认处理，按了物理返回按钮，还是要finish的
         */
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Moves the app to the home screen instead of finishing, so this screen stays in its
            // task. Returning true consumes the key even when nothing is started.
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            PackageManager pm = this.getPackageManager();
            List<ResolveInfo> list = pm.queryIntentActivities(home, 0);
            // The query keeps startActivity from running when no home activity resolves, where it
            // would throw ActivityNotFoundException.
            if (list.size() > 0) {
                startActivity(home);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Event(value = R.id.tv_login_wechat)
    private void onWechatLoginClick(View v) {
        // With the box unchecked, the agreement dialog takes over. With it checked,
        // isWeChatSupported must also pass before the user-info auth request is sent through the
        // shared API object.
        if (agreeBox.isChecked()) {
            if (isWeChatSupported()) {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "authorization_code";
                MyApplication.wxApi.sendReq(req);
            } else {
                ToastUtil.showToast(this, "检测到您尚未安装微信，请确认后再试");
            }
        } else {
            requireAgreement("微信");
        }
    }


    @Event(value = R.id.tv_login)
    private void onLoginClick(View v) {
        if (agreeBox.isChecked()) {
            openActivity(Login_Phone_Activity.class);
        } else {
            requireAgreement("登录");
        }
    }

    @Event(value = R.id.tv_register)
    private void onRegisterClick(View v) {
        if (agreeBox.isChecked()) {
            openActivity(Login_Regiest_Activity.class);
        } else {
            requireAgreement("注册");
        }
    }

    /**
     * Only choice 2 proceeds: it checks the box and replays the action named by tag, so the user
     * need not tap again. Any other choice leaves the box unchecked, and an unknown tag only
     * checks the box.
     */
    private void requireAgreement(final String tag) {
        final DialogHelper dialogHelper = new DialogHelper(this);
        dialogHelper.showAgreementDialog(this, new DialogHelper.DialogClickListener() {
            @Override
            public void onClick(int which) {
                switch (which) {
                    case 2:
                        agreeBox.setChecked(true);
                        switch (tag) {
                            case "微信":
                                SendAuth.Req req = new SendAuth.Req();
                                req.scope = "snsapi_userinfo";
                                req.state = "authorization_code";
                                MyApplication.wxApi.sendReq(req);
                                break;
                            case "登录":
                                openActivity(Login_Phone_Activity.class);
                                break;
                            case "注册":
                                openActivity(Login_Regiest_Activity.class);
                                break;
                        }
                        break;
                }
            }
        });
    }

    @Event(value = R.id.tv_user_agreement)
    private void onUserAgreementClick(View v) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("data", "《小真爱用户协议》");
        intent.putExtra("url", "https://app.example/useragreement.html");
        startActivity(intent);
    }

    @Event(value = R.id.tv_privacy_policy)
    private void onPrivacyPolicyClick(View v) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("data", "隐私政策");
        intent.putExtra("url", "https://app.example/privacyagreement.html");
        startActivity(intent);
    }

    @Event(value = R.id.tv_icprecord)
    private void onIcpRecordClick(View v) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("https://beian.miit.gov.cn"));
        intent.setAction("android.intent.action.VIEW");
        startActivity(intent);
    }

    /**
     * True from onResume until onPause; the union id handler reads it, so a login starts only
     * while this screen is in the foreground.
     */
    boolean resumed2 = false;

    @Override
    public void onPause() {
        super.onPause();
        resumed2 = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed2 = true;
    }




    @Subscriber(tag = "TAG_UNIONID")
    private void onUnionIdReceived(final String unionId) {

        // The checks run 300 ms after the event arrives, so resumed2 is read at that later moment,
        // not at delivery.
        new Handler().postDelayed(new Runnable(){
            public void run() {

                // Empty ids are ignored, and a stored base_unionid wins. With none saved, the
                // received id is used with flag true. With one saved, that stored id is used with
                // flag false and the received id is dropped.
                if (!unionId.equals("")) {
                    if (resumed2) {
                        String localUnionId = PrefsUtil.get(Login_main_Activity.this, "base_unionid", "").toString();
                        if (localUnionId.equals("")) {
                            UserUtil.wxLogin(Login_main_Activity.this, unionId, true);
                        } else {
                            UserUtil.wxLogin(Login_main_Activity.this, localUnionId, false);
                        }

                    }
                }

            }

        }, 300);



    }


    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String refresh) {
        // Only the payload "1" moves on; other TAG_LOGINFRESH payloads leave this screen as it is.
        if (refresh.equals("1")) {

            navigateAfterLogin(this);

        }
    }


}
