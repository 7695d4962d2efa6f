/*
 * Shows the account-and-security screen: the login method, the bound phone and whether WeChat is
 * authorised, with actions for each. refreshAccountInfo fills the views from the user info and the
 * stored base_unionid value, and an empty union id is treated as a phone login. It runs once in
 * onCreate and again on every TAG_LOGINFRESH event. The click handlers choose a bind-phone screen,
 * start WeChat authorisation, open the password screen or confirm a log-off. A
 * TAG_UNIONID_SHOUQUAN event only updates the WeChat row, without reloading the user info.
 */
package com.belbetro.xiaozhenai.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.activity.login.Login_Regiest_BangDing2_Activity;
import com.belbetro.xiaozhenai.activity.login.Login_Regiest_BangDing_Activity;
import com.belbetro.xiaozhenai.activity.login.Login_Regiest_WangJi_Activity;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.ServerApi;
import com.belbetro.xiaozhenai.utils.SharedPrefs;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 账号与安全页面
 */
@ContentView(R.layout.activity_setting_zhanghao)
public class Setting1_AccountActivity extends Base_ActionBarActivity {

    /**
     * 绑定手机号
     */
    @Event(R.id.tv_bangdingshouji)
    private void onBindPhoneClick(View view) {
        UserInfo userInfo = getUserInfo2();
        String phoneNumber = userInfo.getPhone();

        // A phone counts as bound only when it is non-null and non-empty, so a blank string also
        // opens the unbound screen.
        if (phoneNumber != null && !phoneNumber.equals("")) {//进入已绑定页面
            openActivity(Login_Regiest_BangDing2_Activity.class);
        } else {//进入未绑定页面
            openActivity(Login_Regiest_BangDing_Activity.class);
        }
    }

    @Event(R.id.ll_weixin)
    private void onWeChatClick(View view) {

        //图标可见表示尚未认证微信
        if (jumpWxIcon.isShown()) {
            if (isWeChatSupported()) {
                // The authorisation reply is handled outside this class; this screen changes only
                // when the TAG_UNIONID_SHOUQUAN event arrives.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "authorization_code";
                MyApplication.wxApi.sendReq(req);
            } else {
                CommonUtils.showToast(this, "检测到您尚未安装微信，请确认后再试");
            }
        }


    }

    /**
     * 微信授权完成后
     */
    @Subscriber(tag = "TAG_UNIONID_SHOUQUAN")
    private void unionIdShouQuan(String data) {

        // This sets the same state as the is_wx == "1" branch of refreshAccountInfo, which hides
        // the icon and so blocks a second request.
        weixinText.setText("已认证");
        jumpWxIcon.setVisibility(View.INVISIBLE);

    }

    @Event(R.id.ll_xiugaimima)
    private void xiugaimima(View view) {

        Bundle bundle = new Bundle();
        // The same screen class serves several flows, and the "type" extra of "1" selects the one
        // opened from here.
        bundle.putString("type", "1");
        openActivityWithBundle(Login_Regiest_WangJi_Activity.class, bundle);
    }

    @Event(R.id.ll_denglushebei)
    private void denglushebei(View view) {
        new DialogHelper(this).showLogOffDialog(this, new DialogHelper.DialogClickListener() {
            @Override
            public void onClick(int i) {
                // Only choice 1 logs off; any other value from the dialog just closes it.
                if (i == 1) {
                    ServerApi.logOff(Setting1_AccountActivity.this);
                }
            }
        });
    }

    /**
     * 登录状态刷新
     */
    @Subscriber(tag = "TAG_LOGINFRESH")
    private void loginFresh(String data) {
        refreshAccountInfo();
    }

    @ViewInject(R.id.tv_denglu)
    private TextView loginText;
    @ViewInject(R.id.tv_weixin)
    private TextView weixinText;
    @ViewInject(R.id.tv_bangdingshouji)
    private TextView phoneText;
    @ViewInject(R.id.ll_xiugaimima)
    private LinearLayout changePasswordLayout;

    @ViewInject(R.id.iv_jump_wx)
    private ImageView jumpWxIcon;

    private void refreshAccountInfo() {
        UserInfo userInfo = getUserInfo2();

        // The default of "" makes a missing key behave like a phone login.
        String unionId = SharedPrefs.get(this, "base_unionid", "").toString();
        LogUtils.info("suoyoutiaojian", "code=" + unionId);

        String phoneNumber = userInfo.getPhone();

        if (unionId.equals("")) {//手机号登录

            loginText.setText(phoneNumber);
            phoneText.setText(phoneNumber);

            changePasswordLayout.setVisibility(View.VISIBLE);

            String is_wx = userInfo.getIs_wx();
            // Comparing in this order keeps a null is_wx in the "未认证" branch instead of throwing.
            if (is_wx != null && is_wx.equals("1")) {
                weixinText.setText("已认证");
                jumpWxIcon.setVisibility(View.INVISIBLE);
            } else {
                weixinText.setText("未认证");
                jumpWxIcon.setVisibility(View.VISIBLE);
            }
        } else {//微信登录
            // GONE removes the password row from the layout entirely. The WeChat icon is made
            // INVISIBLE so it keeps its space, and its isShown check then blocks re-authorisation.
            changePasswordLayout.setVisibility(View.GONE);
            jumpWxIcon.setVisibility(View.INVISIBLE);
            loginText.setText("微信登录");

            if (phoneNumber != null && !phoneNumber.equals("")) {
                phoneText.setText(phoneNumber);
            } else {
                // Without a phone, the phone row shows a prompt. Tapping it goes through
                // onBindPhoneClick, which opens the unbound screen because the phone is empty.
                phoneText.setText("去绑定");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        titleText.setText("账号与安全");

        refreshAccountInfo();
    }

}
