/*
 * Shows the about screen with its own header instead of the action bar, the app version and links
 * to the policy pages. Three handlers open WebViewActivity, passing a title in "data" and a page
 * address in "url". The filing-number link opens the system browser. The online-service entry asks
 * for confirmation, then sends a WeChat customer-service request when WeChat is installed and
 * reports a high enough API level.
 */
package com.belbetro.xiaozhenai.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.activity.other.WebViewActivity;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.CommonUtils2;
import com.belbetro.xiaozhenai.utils.DialogHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 关于我们页面
 */
@ContentView(R.layout.activity_aboutus)
public class Setting4_AboutActivity extends Base_ActionBarActivity {

    @ViewInject(R.id.tv_version)
    TextView versionText;

    @ViewInject(R.id.cl_item)
    private View communityLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With the action bar hidden, the ll_back view serves as the back control through
        // fanhuishangyiji.
        actionBar.hide();
        setLightStatusBar(true);

        versionText.setText("V" + CommonUtils2.getVersionName(this));

        // Adds top padding equal to the status bar height and resets the other three sides to 0.
        communityLayout.setPadding(0, getStatusBarHeight(), 0, 0);
    }

    /**
     * 返回按钮
     */
    @Event(R.id.ll_back)
    private void fanhuishangyiji(View view) {
        closeActivity();
    }

    /**
     * 隐私政策
     */
    @Event(R.id.ll_yinsizhengce)
    private void yinsizhengce(View view) {

        // WebViewActivity receives the page title in "data" and the address in "url"; the other
        // two policy handlers use the same pair.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("data", "隐私政策");
        intent.putExtra("url", "https://datingapp.example/privacyagreement.html");
        startActivity(intent);
    }

    /**
     * 社区管理规范
     */
    @Event(R.id.ll_shequguanli)
    private void shequguanli(View view) {

        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("data", "《社区管理规范》");
        intent.putExtra("url", "https://datingapp.example/treaty?id=3");
        startActivity(intent);
    }

    /**
     * 用户协议
     */
    @Event(R.id.ll_yonghuxieyi)
    private void yonghuxieyi(View view) {

        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("data", "《小真爱用户协议》");
        intent.putExtra("url", "https://datingapp.example/useragreement.html");
        startActivity(intent);
    }

    /**
     * 备案号
     */
    @Event(R.id.tv_beian)
    private void beanhao(View view) {

        // A bare ACTION_VIEW intent hands the address to whatever app handles it outside this app.
        Intent intent = new Intent();
        intent.setData(Uri.parse("https://beian.miit.gov.cn"));
        intent.setAction("android.intent.action.VIEW");
        startActivity(intent);
    }

    /**
     * 在线客服
     */
    @Event(R.id.ll_zaixiankefu)
    private void zaixiankefu(View view) {

        final DialogHelper dialogHelper = new DialogHelper(this);
        String words = "即将跳转到微信";
        String detailWords = "咨询“在线客服”需先授权登录微信。点击“确认跳转”后，你将前往微信，可在微信内直接与我们的客服沟通。";
        String negativeWord = "取消";
        String positiveWord = "确认跳转";

        dialogHelper.showConfirmDialog(this, words, detailWords, negativeWord, positiveWord, new DialogHelper.DialogClickListener() {
            @Override
            public void onClick(int which) {
                // Choice 1 (cancel) only closes the dialog, and any value other than 1 or 2 is
                // ignored.
                switch (which) {
                    case 1:
                        break;
                    case 2://第二个 选项

                        if (isWeChatSupported()) {
                            // Below this level nothing is sent and no message is shown, unlike the
                            // toast shown when WeChat is missing.
                            if (MyApplication.wxApi.getWXAppSupportAPI() >= 671090490) {
                                WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                                req.corpId = "YOUR_CORP_ID";
                                req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
                                MyApplication.wxApi.sendReq(req);
                            }

                        } else {
                            CommonUtils.showToast(Setting4_AboutActivity.this, "检测到您尚未安装微信，请确认后再试");
                        }

                        break;
                }
            }
        });
    }
}
