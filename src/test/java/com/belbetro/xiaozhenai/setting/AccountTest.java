/*
 * Runs account-security flows against the server: changing the bound phone, resetting the
 * password, and binding a phone to an account that a WeChat login has just created. SMS codes are
 * read from the server's smsCodes map, so the tests type the code actually sent, or one sure to
 * differ from it, without assuming its value. requestSms gets past the picture-code dialog by
 * copying the displayed code into its input.
 */
package com.belbetro.xiaozhenai.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.login.Login_Regiest_BangDing2_Activity;
import com.belbetro.xiaozhenai.activity.login.Login_Regiest_BangDing_Activity;
import com.belbetro.xiaozhenai.activity.login.Login_Regiest_WangJi_Activity;
import com.belbetro.xiaozhenai.activity.login.Login_main_Activity;
import com.belbetro.xiaozhenai.activity.setting.Setting1_AccountActivity;
import com.belbetro.xiaozhenai.activity.setting.Setting_ZhangHaoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.simple.eventbus.EventBus;

import java.time.Duration;

import server.StandInServer;

/** Account and security: change the bound phone, change the password, bind a phone to a WeChat account. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    StandInServer server;

    @Before
    public void startServer() throws Exception {
        // A new server for each test, stopped after the screens are cleaned up.
        server = StandInServer.start();
    }

    @After
    public void stopServer() throws Exception {
        AppRun.cleanUp();
        server.stop();
    }

    @Test
    public void phoneAndPasswordChangeFromAccountAndSecurity() {
        // Signs in by the seed phone, which the server holds for user 1001, as the later checks on
        // user 1001 show.
        Steps.signIn("13800000001");
        Activity account = AppRun.launch(Setting1_AccountActivity.class);
        TextView phone = account.findViewById(R.id.tv_bangdingshouji);
        assertEquals("13800000001", phone.getText().toString());

        // 修改手机号: 验证码错了不改, 对了就改
        Steps.click(phone);
        Activity change = AppRun.followNext(account);
        assertTrue(change instanceof Login_Regiest_BangDing2_Activity);
        fill(change, R.id.et_check_phone, "13900000011");
        requestSms(change, "13900000011");
        // Chooses a code sure to be wrong: "1111" if the sent code happens to be "0000", otherwise
        // "0000". For example, if the server sent "0000", "1111" is typed and the rejection path
        // runs.
        fill(change, R.id.et_check_code, "0000".equals(sms("13900000011")) ? "1111" : "0000");
        Steps.click(change.findViewById(R.id.tv_bind));
        assertTrue(AppRun.waitFor(() -> "验证码错误".equals(Steps.toast())));
        // After the wrong code the server still holds the old number, so a rejected attempt
        // changed nothing.
        assertEquals("13800000001", server.state.user("1001").get("phone").getAsString());
        fill(change, R.id.et_check_code, sms("13900000011"));
        Steps.click(change.findViewById(R.id.tv_bind));
        // The account screen's field shows the new number once the change goes through.
        assertTrue(AppRun.waitFor(() -> phone.getText().toString().equals("13900000011")));
        assertTrue(change.isFinishing());

        // 修改密码: 手机号已填好, 验证码发到它; 改好后用新密码重新登录
        Steps.click(account.findViewById(R.id.ll_xiugaimima));
        Activity password = AppRun.followNext(account);
        assertTrue(password instanceof Login_Regiest_WangJi_Activity);
        // The password screen comes prefilled with the newly bound number, so the phone change
        // reached the app's session as well as the server.
        assertEquals("13900000011", ((EditText) password.findViewById(R.id.et_check_phone)).getText().toString());
        requestSms(password, "13900000011");
        fill(password, R.id.et_check_code, sms("13900000011"));
        Steps.click(password.findViewById(R.id.bt_submit));
        // Checked at once rather than waited for, so this refusal is raised before any request is
        // sent.
        assertEquals("请设置登录密码", Steps.toast());
        fill(password, R.id.et_check_pass, "new456");
        Steps.click(password.findViewById(R.id.bt_submit));
        assertTrue(AppRun.waitFor(password::isFinishing));
        assertEquals("new456", server.state.user("1001").get("password").getAsString());
        // The new password is also stored on the device under current_pwd.
        assertEquals("new456", Steps.stored("current_pwd"));
    }

    @Test
    public void weChatAccountBindsAPhone() {
        // 微信登录 (WXEntryActivity 收到授权码后发出 TAG_UNIONID), 新账号没有手机号
        Login_main_Activity login = AppRun.launch(Login_main_Activity.class);
        // Posts an authorization code on the EventBus under TAG_UNIONID, as the WeChat entry
        // screen would. The server then keys the new account by that code as its unionid, which is
        // how the account is found at the end.
        EventBus.getDefault().post("wx-code-77", "TAG_UNIONID");
        // 登录页 300 ms 后才用授权码登录
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Waits for both the stored user record and the login screen's start of its next screen.
        // That start is then cleared, so later followNext calls see only starts made from the
        // account screen.
        assertTrue(AppRun.waitFor(() -> !Steps.stored("user_detail").isEmpty()
                && shadowOf(login.getApplication()).peekNextStartedActivity() != null));
        shadowOf(login.getApplication()).clearNextStartedActivities();
        Activity account = AppRun.launch(Setting_ZhangHaoActivity.class);
        assertEquals("微信登录", ((TextView) account.findViewById(R.id.tv_denglu)).getText().toString());
        assertEquals("去绑定", ((TextView) account.findViewById(R.id.tv_bangdingshouji)).getText().toString());
        // An account created by WeChat without a phone offers a bind action and hides the password
        // change.
        assertEquals(View.GONE, account.findViewById(R.id.ll_xiugaimima).getVisibility());

        Steps.click(account.findViewById(R.id.ll_bangdingshouji));
        Activity bind = AppRun.followNext(account);
        assertTrue(bind instanceof Login_Regiest_BangDing_Activity);
        fill(bind, R.id.et_check_phone, "13900000022");
        requestSms(bind, "13900000022");
        fill(bind, R.id.et_check_code, sms("13900000022"));
        fill(bind, R.id.et_check_pass, "pw7788");
        Steps.click(bind.findViewById(R.id.tv_bind));
        assertTrue(AppRun.waitFor(bind::isFinishing));
        // Finds the new account through the unionid the WeChat login stored, since its uid is not
        // known in advance.
        String uid = server.state.find("users", "unionid", "wx-code-77").get("uid").getAsString();
        assertEquals("13900000022", server.state.user(uid).get("phone").getAsString());
        assertEquals("pw7788", server.state.user(uid).get("password").getAsString());
    }

    private static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private String sms(String phone) {
        // Returns an empty string when no code has been sent to that phone, so callers can test
        // for emptiness without a null check.
        String code = server.state.smsCodes.get(phone);
        return code == null ? "" : code;
    }

    /** Taps 获取验证码, copies the picture code into the dialog and waits until the SMS is sent. */
    private void requestSms(Activity screen, String phone) {
        Steps.click(screen.findViewById(R.id.bt_get_check_code));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The picture code is read from the dialog's own text and typed back, which gets past that
        // check without knowing the code.
        String picture = ((TextView) dialog.findViewById(R.id.dlg_code)).getText().toString();
        ((EditText) dialog.findViewById(R.id.dlg_input)).setText(picture);
        dialog.findViewById(R.id.dlg_right).performClick();
        // Both conditions are needed: the server holding a code for the phone, and the app showing
        // that the SMS was sent.
        assertTrue(AppRun.waitFor(() -> !sms(phone).isEmpty() && "短信验证码已发出".equals(Steps.toast())));
    }
}
