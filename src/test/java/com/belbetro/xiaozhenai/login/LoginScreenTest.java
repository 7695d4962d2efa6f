/*
 * Runs the login screen against the server. The first test leaves privacy consent unset and checks
 * that push registration, seen through a token posted on the EventBus, happens only after the
 * consent dialog is accepted; it then logs in by phone and checks that the same token reaches the
 * server as the user's push_id. The second stores consent up front, opens both agreement links,
 * and checks that the web view loads each page from the server and that the page is really served.
 * The third posts a WeChat auth response through the WeChat SDK's message channel and expects a
 * login followed by profile setup.
 */
package com.belbetro.xiaozhenai.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.addresourse.Add_Resource1_JBZL;
import com.belbetro.xiaozhenai.activity.home.Home_MainActivity;
import com.belbetro.xiaozhenai.activity.login.Login_main_Activity;
import com.belbetro.xiaozhenai.activity.other.WebViewActivity;
import com.belbetro.xiaozhenai.utils.PrefsUtil;
import com.belbetro.xiaozhenai.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.StandInServer;

/** The login screen: privacy consent before push, the agreements in the web view, WeChat login. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    StandInServer server;
    Context app = RuntimeEnvironment.getApplication();
    /**
     * Null until the push SDK's token is posted; compared later with what the server stored.
     */
    String pushToken;

    /**
     * Receives the token the app posts under this tag once push registration succeeds.
     */
    @Subscriber(tag = "TAG_TUISONG")
    private void onPushToken(String token) {
        pushToken = token;
    }

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        AppRun.cleanUp();
        server.stop();
    }

    @Test
    public void pushIsSetUpOnlyAfterThePrivacyPolicyIsAcceptedAndItsTokenReachesTheServer() {
        // Registering before launch means a token posted during startup is not missed.
        EventBus.getDefault().register(this);
        Activity login = AppRun.launch(Login_main_Activity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("用户协议与隐私政策", ((TextView) dialog.findViewById(R.id.dlg_title)).getText().toString());
        // A full second of main looper time passes without accepting; the token must still be
        // null, so nothing registered push before consent.
        LoginRun.idle(1000);
        assertNull(pushToken);

        // Accepting is what should start push setup; the short idle lets the delayed steps run.
        dialog.findViewById(R.id.dlg_right).performClick();
        LoginRun.idle(300);
        assertEquals("1", PrefsUtil.get(app, "xza_yinsixieyi", "0"));
        // Registration finishes off the main thread, hence the wait rather than a direct check.
        assertTrue(AppRun.waitFor(() -> pushToken != null));
        // the Umeng SDK finds its asms library and a push SDK it supports: neither its logs nor a toast asks the developer for them
        assertFalse(ShadowLog.getLogsForTag("UMConfigure").stream().anyMatch(l -> l.msg.contains("umeng-asms")));
        assertFalse(ShadowToast.showedToast("SDK 初始化失败，请检查是否集成umeng-asms-1.2.X.aar库。"));
        assertFalse(ShadowLog.getLogsForTag("UMLog").stream().anyMatch(l -> l.msg.contains("推送SDK")));

        // 注册在登录之前完成: 登录后主界面把 deviceToken 传给服务器
        LoginRun.click(login.findViewById(R.id.tv_login));
        // Accepts the dialog the login tap shows, so the next screen can open.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_right).performClick();
        Activity phone = AppRun.followNext(login);
        ((EditText) phone.findViewById(R.id.login_phone)).setText("13800000001");
        ((EditText) phone.findViewById(R.id.login_password)).setText("abc123");
        LoginRun.click(phone.findViewById(R.id.bt_save));
        assertTrue(LoginRun.nextAfter(phone) instanceof Home_MainActivity);
        // The push_id is sent only after home opens, so it is polled for before being compared
        // with the token.
        assertTrue(AppRun.waitFor(() -> server.state.user("1001").has("push_id")));
        assertEquals(pushToken, server.state.user("1001").get("push_id").getAsString());
    }

    @Test
    public void theAgreementsOpenInTheWebViewFromTheServer() throws Exception {
        PrefsUtil.put(app, "xza_yinsixieyi", "1");
        Activity login = AppRun.launch(Login_main_Activity.class);
        // Each row holds the expected web view title, the path on the server, and the start of the
        // page's title tag.
        String[][] pages = {{"《小真爱用户协议》", "/useragreement.html", "用户协议"}, {"隐私政策", "/privacyagreement.html", "隐私政策"}};
        int[] links = {R.id.tv_user_agreement, R.id.tv_privacy_policy};
        for (int i = 0; i < links.length; i++) {
            // LoginRun.click waits past the tap debounce, needed here because the two links are
            // tapped in quick succession.
            LoginRun.click(login.findViewById(links[i]));
            WebViewActivity web = (WebViewActivity) AppRun.followNext(login);
            assertEquals(pages[i][0], web.titleText.getText().toString());
            String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
            // The loaded URL must be exactly the server's base URL plus the page path.
            assertEquals(server.url() + pages[i][1], url);
            // Fetching the URL over HTTP shows the page exists, not only that the web view was
            // pointed at it.
            try (InputStream in = new URL(url).openStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>" + pages[i][2]));
            }
        }
    }

    @Test
    public void theWeChatAuthResponseLogsInAndOpensProfileSetup() {
        PrefsUtil.put(app, "xza_yinsixieyi", "1");
        Activity login = AppRun.launch(Login_main_Activity.class);
        ((CheckBox) login.findViewById(R.id.cb_daskdj)).setChecked(true);
        LoginRun.click(login.findViewById(R.id.tv_login_wechat));
        assertEquals("检测到您尚未安装微信，请确认后再试", LoginRun.toast());

        // 微信客户端授权后交给 WXEntryActivity 的回应
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        // The server later keys the new user by this code as its unionid, so the code is checked
        // there as given.
        resp.code = "wx-auth-code-77";
        resp.state = "authorization_code";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // This token pair marks the bundle as a message for the SDK to deliver.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // The content names the app's own WeChat app id, the form this response is sent in.
        args.content = "weixin://sendresp?appid=" + MyApplication.WX_APP_ID;
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(app, args));
        Activity entry = AppRun.followNext(login);
        assertTrue(entry instanceof WXEntryActivity);
        // WXEntryActivity hands the response on and finishes at once.
        assertTrue(entry.isFinishing());

        // The login that follows is delayed, so the looper clock is moved on before waiting for
        // the next screen.
        LoginRun.idle(300);
        assertTrue(LoginRun.nextAfter(login) instanceof Add_Resource1_JBZL);
        // A user whose unionid equals the auth code, with a non-empty ucode, shows the server
        // logged the new WeChat user in.
        JsonObject user = server.state.find("users", "unionid", "wx-auth-code-77");
        assertNotNull(user);
        assertTrue(user.get("ucode").getAsString().length() > 0);
    }
}
