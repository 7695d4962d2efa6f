/*
 * Settings hub that shows account, push, greeting and version state and routes each row to an
 * action. onCreate fills the phone label, two push checkboxes and the greeting label from the
 * stored user info, and starts a version check. Clicks bound with @Event open sub-screens, send
 * one user-info field, show the version dialog or log out. The "login_suc" subscriber refreshes
 * the phone and greeting labels. The "appversion" subscriber sets hasnew and url, which
 * onAppversion later reads to pick its dialog.
 */
package com.belbetro.xiaozhenai.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.common.CommParam;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.HelperUtil;
import com.belbetro.xiaozhenai.util.HttpMethodUtil;
import com.belbetro.xiaozhenai.util.SPUtils;
import com.belbetro.xiaozhenai.util.SystemUtil;
import com.belbetro.xiaozhenai.util.TextUtils;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置页面
 *
 */
@ContentView(R.layout.activity_mysetting)
public class SettingMainActivity extends BaseActivity {
    @ViewInject(R.id.cb_push_notify)
    private CheckBox cb_push_notify;
    @ViewInject(R.id.duixiang_push_notify)
    private CheckBox duixiang_push_notify;
    @ViewInject(R.id.tv_tel)
    private TextView tv_tel;
    @ViewInject(R.id.tv_isnew)
    private TextView tv_isnew;
    @ViewInject(R.id.back_user)//黑名单
    private LinearLayout back_user;

    @ViewInject(R.id.tv_dazhaohu)
    private TextView tv_dazhaohu;

    /**
     * Download address, set only by rec_version when a newer version is reported; the update
     * dialog opens it.
     */
    private String url;
    /**
     * Stays false until an "appversion" bundle says otherwise, so until then the check-version row
     * shows the "latest version" dialog.
     */
    private boolean hasnew = false;//是否发现更新
    private UserInfo userInfo ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText("设置");
        // The "appversion" subscriber below updates hasnew and url from a bundle.
        new HelperUtil(this,false).checkNewApp();//检查是否有新版本
        userInfo = getUserInfo();
        if(userInfo != null){
            try {
                String phone = getUserInfo().getPhone();
                // Only an 11-character number goes through TextUtils.setStringArgument. Anything
                // else, such as "" or a 10-digit value, shows an underlined "bind phone" prompt
                // instead.
                if(phone != null && !phone.equals("") && phone.length()==11){
                    tv_tel.setText(TextUtils.setStringArgument(userInfo.getPhone()));
                } else{
                    tv_tel.setText("绑定手机");
                    // setFlags replaces the paint's flags with underline plus anti-alias.
                    tv_tel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG  |  Paint.ANTI_ALIAS_FLAG);
                }
            } catch (Exception e){
                e.getStackTrace();
            }
            // "0" unchecks the box; any other value checks it. The same rule applies to
            // msg_duixiang below.
            if(userInfo.getMsg_open().equals("0")){
                cb_push_notify.setChecked(false);
            }else{
                cb_push_notify.setChecked(true);
            }
            if(userInfo.getMsg_duixiang().equals("0")){
                duixiang_push_notify.setChecked(false);
            }else{
                duixiang_push_notify.setChecked(true);
            }

            String open = getUserInfo().getHi_open();
            // Only "1" shows "custom"; null or any other value shows "default", matching the
            // on/off rule of the greeting screen.
            if (open != null && open.equals("1")) {
                tv_dazhaohu.setText("自定义");
            } else {
                tv_dazhaohu.setText("默认");
            }
        }
        String versionString = SystemUtil.getVersionName(this);
        // Initial version label; rec_version may replace it with the "new version found" text.
        tv_isnew.setText("V " + versionString);
        back_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(),SettingLaHeiActivity.class));
            }
        });
        set_swip_back();
    }

    /**
     * Unlike onCreate, an invalid phone here shows a failure tip rather than the bind prompt, and
     * the paint flags set earlier are left as they are.
     */
    @Subscriber(tag = "login_suc")
    private void logfresh(String bundle) {
        try {
            String phone = getUserInfo().getPhone();
            if(phone != null && !phone.equals("") && phone.length()==11){
                tv_tel.setText(TextUtils.setStringArgument(phone));
            } else{
                Common.tip(this,"刷新失败请退出当前界面后重新进入");
            }
        } catch (Exception e){
            Common.tip(this,"刷新失败请退出当前界面后重新进入");
            e.getStackTrace();
        }
        // Greeting label is refreshed with the same rule as in onCreate.
        String open = getUserInfo().getHi_open();
        if (open != null && open.equals("1")) {
            tv_dazhaohu.setText("自定义");
        } else {
            tv_dazhaohu.setText("默认");
        }
    }
    /**
     * 跳转应用市场评价
     */
    @Event(R.id.back_pj)
    private void onpj(View view){
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + getPackageName()));
            startActivity(Intent.createChooser(intent, "请选择要查看的市场软件"));
        }catch (Exception e){
            Common.tip(this,"您手机中暂无我们能够识别应用市场，请手动去设置");
            e.getStackTrace();

        }
    }
    /**
     * 消息推送设置
     */
    @Event(R.id.push_notify)
    private void onPush(View view) {
        int type;
        // Sends the checkbox's state at click time as "1" or "0" under msg_open.
        if (cb_push_notify.isChecked()) {
            type = 1;
        } else {
            type = 0;
        }
        HttpMethodUtil.method_editUserInfo(SettingMainActivity.this, "msg_open", "" + type);
    }
    /**
     * 消息推送设置(对象)
     */
    @Event(R.id.push_notify_dx)
    private void onPushdx(View view) {
        int type;
        // Same pattern as onPush, under the msg_duixiang key.
        if (duixiang_push_notify.isChecked()) {
            type = 1;
        } else {
            type = 0;
        }
        HttpMethodUtil.method_editUserInfo(SettingMainActivity.this, "msg_duixiang", "" + type);
    }

    @Event(R.id.ll_dazhaohu)
    private void ll_dazhaohu(View view){
        openActivity(SettingDaZhaoHuActivity.class);
    }
    /**
     * 意见反馈
     */
    @Event(R.id.ll_feedback)
    private void onFeedbackClick(View view) {
        openActivity(SettingFeedbackActivity.class);
    }

    @Event(R.id.ll_about_us)
    private void onAbout(View view) {
        openActivity(System_AboutUsActivity.class);
    }
    /**
     * 检查版本更新
     */
    @Event(R.id.ll_checkversion)
    private void onAppversion(View view) {
        // hasnew picks between a two-button update dialog and a one-button "already latest"
        // notice.
        if (hasnew) {
            DialogUtil alertDialog = new DialogUtil(this);
            alertDialog.commonDialog2(2, "", getString(R.string.cancel), getString(R.string.update_now), null, getString(R.string.found_last_version),
                    new DialogUtil.DialogCallBack() {
                        @Override
                        public void resulthandlerI(int arg) {
                            // Only result 2 opens url in a browser.
                            if (arg == 2) {
                                SystemUtil.loadbrowser(SettingMainActivity.this, url);
                            }
                        }
                    });

        } else {
            DialogUtil alertDialog = new DialogUtil(this);
            alertDialog.commonDialog2(1, null, null, getString(R.string.sure), null, getString(R.string.latest_version),
                    null);
        }
    }

    /**
     * 个人信息退出登录
     */
    @Event(R.id.tv_logout)
    private void onLogout(View view) {

        // Without a user in CommParam, the click does nothing.
        if (CommParam.getInstance().getUser() != null) {
            DialogUtil alertDlg = new DialogUtil(this);
            alertDlg.commonDialog2(2, null, getString(R.string.cancel), getString(R.string.sure), null, getString(R.string.are_you_sure_to_exit),
                    new DialogUtil.DialogCallBack() {

                        @Override
                        public void resulthandlerI(int arg) {
                            if (arg == 2) {
                                try {
                                    // Posts the unregister event, clears the stored base_unionid,
                                    // logs out through HelperUtil and then finishes. An exception
                                    // at any step is swallowed, and the steps after it are
                                    // skipped.
                                    EventBus.getDefault().post("suc", "TAG_UNREGIESRT");
                                    SPUtils.put(SettingMainActivity.this,"base_unionid","");
                                    HelperUtil.logOut(SettingMainActivity.this, true);
                                    finish();
                                } catch (Exception e) {

                                }
                            }
                        }
                    });
        }
    }

    @Subscriber(tag = "appversion")
    private void rec_version(Bundle bundle) {
        // Bundles without "isnew" are ignored. true stores url and highlights the label; false
        // restores the grey version text.
        if (bundle != null && bundle.containsKey("isnew")) {
            hasnew = bundle.getBoolean("isnew");
            if (hasnew) {
                url = bundle.getString("url");
                tv_isnew.setText(R.string.found_last_version);
                tv_isnew.setTextColor(getResources().getColor(R.color.themeColor));
            } else {
                String versionString = SystemUtil.getVersionName(this);
                tv_isnew.setText("V " + versionString);
                tv_isnew.setTextColor(getResources().getColor(R.color.theme_grey));
            }
        }

    }

}
