/*
 * Logs a user in with a phone number and password, then moves to the home screen. On first launch
 * it records a flag and opens the registration screen at once. It also sizes spacer views to the
 * status bar and navigation bar heights, and scales the header image to its measured width. Each
 * resume refills the fields from credentials read through SharedUtil.getAESInfo. The login button
 * checks the fields and asks for phone-state permissions; the login request is sent only from the
 * permission callback for request code 18. jump_homeactivity then saves the returned user data and
 * polls until the stored user code matches before starting HomeActivity.
 */
package com.belbetro.xiaozhenai.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.pay.W_pay;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.DataCleanManager;
import com.belbetro.xiaozhenai.util.DensityUtil;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.GloableContact;
import com.belbetro.xiaozhenai.util.HelperUtil;
import com.belbetro.xiaozhenai.util.Logger;
import com.belbetro.xiaozhenai.util.SharedUtil;
import com.belbetro.xiaozhenai.util.SystemUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
    @ViewInject(R.id.login_et_username)
    private EditText login_et_username;
    @ViewInject(R.id.login_et_password)
    private EditText login_et_password;
    @ViewInject(R.id.login_tv_findpw)
    private TextView login_tv_findpw;
    @ViewInject(R.id.login_tv_quition)
    private TextView login_tv_quition;
    @ViewInject(R.id.iv_head)
    private ImageView iv_head;
    @ViewInject(R.id.home_bottom)
    public View home_bottom;
    @ViewInject(R.id.home_top)
    public View home_top;
    /**
     * Opened in initCache on every resume, so it is set before any login request passes it to
     * MHandler.
     */
    private SharedPreferences user_share;
    /**
     * Holds app-wide flags; only is_first is read or written here.
     */
    SharedPreferences base_share;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        base_share = getSharedPreferences("base_share", MODE_PRIVATE);
        String isFirst = base_share.getString("is_first", "");
        Logger.i("xiaoxi","is"+isFirst);
        // An empty is_first marks the first launch. Writing "1" before opening registration makes
        // this automatic redirect happen only once.
        if (isFirst.equals("")){
            SharedUtil.commitInfo(base_share,"is_first","1");
            Bundle pBundle = new Bundle();
            pBundle.putBoolean("ismodify", false);
            pBundle.putInt("type",1);//代表注册
            openActivity(RegisterTwoActivity.class, pBundle);
        }
        // Assigns the static W_pay.msgApi, creating a new instance each time this screen is
        // created.
        W_pay.msgApi = WXAPIFactory.createWXAPI(this, W_pay.APP_ID,false);
        actionBar.hide();
        // Underlines the two link-style texts and turns on anti-aliasing so the underline draws
        // smoothly.
        login_tv_findpw.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        login_tv_findpw.getPaint().setAntiAlias(true);//抗锯齿

        login_tv_quition.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        login_tv_quition.getPaint().setAntiAlias(true);//抗锯齿

        //清空缓存
        DataCleanManager.deletecache(this);
        //查看底部导航栏
        int bottom = SystemUtil.getBottomStatusHeight(this);
        // A height of 0 means no navigation bar height was reported, so the spacer keeps its
        // layout height.
        if (bottom != 0) {
            LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottom);
            home_bottom.setLayoutParams(frameParams);
        }
        //顶部状态栏
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system dimension is not found, and the top spacer is
        // then left as laid out.
        if (resId > 0) {
            // 根据资源ID获取响应的尺寸值
            int statu = getResources().getDimensionPixelSize(resId);
            LinearLayout.LayoutParams frameParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statu);
            home_top.setLayoutParams(frameParams1);
        }
        ViewTreeObserver vtObserver = iv_head.getViewTreeObserver();
        vtObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so it runs only once. Resizing the view triggers
                // another layout pass, which would otherwise call it again.
                iv_head.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int w = iv_head.getWidth();
                // Height is width / 5 + 3 with integer division; for example, a width of 1080
                // gives 216 + 3 = 219 px. The top margin is 100 dp converted to pixels.
                LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(w, w/5+3);
                frameParams.setMargins(0, DensityUtil.dip2px(LoginActivity.this,100),0,0);
                iv_head.setLayoutParams(frameParams);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on resume means credentials stored while another screen was in front show up
        // on return.
        initCache();
    }

    //初始化缓存数据
    private void initCache() {
        user_share = getSharedPreferences("user_share", MODE_PRIVATE);
        String username = SharedUtil.getAESInfo(user_share, "current_username");
        String pwd = SharedUtil.getAESInfo(user_share, "current_pwd");
        login_et_username.setText(username);
        // Places the cursor at the end of the trimmed username.
        login_et_username.setSelection(login_et_username.getText().toString().trim().length());
        login_et_password.setText(pwd);
    }

    @Event(R.id.login_bt)
    private void onLoginClick(View v) {
        uplaod();
    }


    @Event(R.id.login_tv_register)
    private void onRegisterClick(View v) {
        // Uses the same extras as the first-launch redirect in onCreate.
        Bundle pBundle = new Bundle();
        pBundle.putBoolean("ismodify", false);
        pBundle.putInt("type",1);//代表注册
        openActivity(RegisterTwoActivity.class, pBundle);
    }

    @Event(R.id.login_tv_findpw)
    private void onFindpwClick(View v) {
        Bundle pBundle = new Bundle();
        pBundle.putBoolean("ismodify", true);
        pBundle.putInt("type",2);//代表忘记密码
        openActivity(RegisterTwoActivity.class, pBundle);
    }

    @Event(R.id.login_tv_quition)
    private void onquitionClick(View v) {
        openActivity(System_AboutUsActivity.class);
    }

    /**
     * The phone number is checked before the password, and only one tip is shown. The login
     * request is not sent here; it waits for the permission result.
     */
    private void uplaod() {
        String mobile = login_et_username.getText().toString().trim();
        String pwd = login_et_password.getText().toString().trim();

        if (mobile.length() == 0) {
            Common.tip(this, "请输入手机号");
        } else if (pwd.length() == 0) {
            Common.tip(this, "请输入密码");
        } else {
            // Request code 18 is the one matched in permissionSuccess. Without a success callback
            // no login is sent.
            requestPermission(GloableContact.phone_state_permissions, 18);
        }

    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        switch (requestCode) {
            case 18:
                // The fields are read again when the callback runs, so edits made while the
                // permission prompt was open are what gets sent.
                String mobile = login_et_username.getText().toString().trim();
                String pwd = login_et_password.getText().toString().trim();
                method_login(mobile, pwd);
                break;
        }
    }


    private void method_wxlogin(String unionid) {
        final Dialog dialog = DialogUtil.loadingDialog(this, null, false);
        RequestParams params = new RequestParams();
        params.add("unionid", unionid);
        params.add("deviceid", HelperUtil.getdeviceid(this));
        Log.i("weixin", "params=" + params.toString());
        new MHandler(this, "https://www.app.example/api.php/Login/wx_Login", params,
                false, null, null, true, false, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message message) {
                dialog.dismiss();
                jump_homeactivity(message, unionid, null);
            }
        });
    }

    /**
     * Unlike the other requests here, this one passes user_share and the key "user_detail" to
     * MHandler. It also sends czxt "2", the app version name and the device id alongside the
     * credentials.
     */
    private void method_login(final String mobile, final String pwd) {
        final Dialog dialog = DialogUtil.loadingDialog(this, null, false);
        RequestParams params = new RequestParams();
        params.add("phone", mobile);
        params.add("password", pwd);
        params.add("czxt", "2");
        params.add("banben", SystemUtil.getVersionName(this));
        params.add("deviceid", HelperUtil.getdeviceid(this));
        new MHandler(this, "https://www.app.example/api.php/login/login", params, false, user_share, "user_detail", true, false, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message message) {
                // The dialog is dismissed before either outcome is handled.
                dialog.dismiss();
                jump_homeactivity(message, mobile, pwd);
            }
        });
    }

    /**
     * Only what == 0 with a non-null bundle continues. Any other result leaves the user on this
     * screen, and this method shows no message.
     */
    private void jump_homeactivity(Message message, final String mobile, final String pwd) {
        switch (message.what) {
            case 0:
                Bundle bundle = message.getData();
                if (bundle != null) {
                    String datainfo = bundle.getString("data");
                    // User data and password are saved before polling starts, and the poll below
                    // waits for this save to show up in getCode.
                    HelperUtil.saveUserInfo(getApplicationContext(), user_share, pwd, datainfo);
                    setResult(RESULT_OK);
                    try {
                        JSONObject jsonObject = new JSONObject(datainfo);
                        // If the reply has no ucode, getString throws; the exception is caught and
                        // no navigation happens.
                        final String ucode = jsonObject.getString("ucode");
                        // The timer first fires after 200 ms, then every 1000 ms. Once getCode
                        // returns the ucode just received, it cancels itself, opens HomeActivity
                        // and finishes this screen; until then it keeps polling.
                        final Timer t = new Timer();
                        // 等待登录信息保存完成后再进入首页
                        t.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (ucode.equals(getCode())) {
                                    t.cancel();
                                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                    startActivity(intent);
                                    myfinish();
                                }
                            }
                        }, 200, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Back calls exit() instead of returning to a previous screen.
        exit();
    }
}
