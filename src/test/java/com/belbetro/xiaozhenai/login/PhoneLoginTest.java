/*
 * Drives the phone-and-password login screen and its forgotten-password reset under Robolectric,
 * against a server started afresh before each test and stopped after it. Each test types into
 * fields and clicks through LoginRun. It follows the screens the app starts with AppRun.followNext
 * or LoginRun.nextAfter, and reads toasts. It then checks what the server holds in server.state:
 * users 1001 and 1002, and the SMS codes it recorded per phone number. Local validation toasts are
 * read once, while answers that depend on the server are polled with AppRun.waitFor.
 */
package com.belbetro.xiaozhenai.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.WelcomeActivity;
import com.belbetro.xiaozhenai.activity.home.Home_MainActivity;
import com.belbetro.xiaozhenai.activity.login.Login_Phone_Activity;
import com.belbetro.xiaozhenai.activity.login.Login_Regiest_WangJi_Activity;
import com.belbetro.xiaozhenai.utils.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** Phone + password login, and the forgotten password reset from its screen. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    StandInServer server;
    /**
     * The Robolectric application context, used as the Context under which PrefsUtil stores the
     * xza_yinsixieyi preference before any screen is launched.
     */
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        PrefsUtil.put(app, "xza_yinsixieyi", "1");
    }

    @After
    public void tearDown() throws Exception {
        AppRun.cleanUp();
        server.stop();
    }

    private Activity phoneScreen() {
        return AppRun.launch(Login_Phone_Activity.class);
    }

    /**
     * Sets the text directly on the view with that id; the cast throws ClassCastException if the
     * id does not belong to an EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void theRightPasswordLogsInAndGoesHome() {
        // Whatever screen WelcomeActivity leads to is taken as the login screen, so the lookups
        // below assume it holds tv_login, cb_daskdj and the agreement dialog.
        Activity login = LoginRun.nextAfter(AppRun.launch(WelcomeActivity.class)); // 从启动页进入
        // 未勾选协议: 先同意, 再进入手机号登录
        LoginRun.click(login.findViewById(R.id.tv_login));
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_right).performClick();
        // The ticked checkbox shows that dlg_right is the agreeing button; only after it is the
        // phone screen expected as the next started activity.
        assertTrue(((CheckBox) login.findViewById(R.id.cb_daskdj)).isChecked());
        Activity phone = AppRun.followNext(login);
        assertTrue(phone instanceof Login_Phone_Activity);

        type(phone, R.id.login_phone, "13800000001");
        type(phone, R.id.login_password, "abc123");
        LoginRun.click(phone.findViewById(R.id.bt_save));
        assertTrue(LoginRun.nextAfter(phone) instanceof Home_MainActivity);
        assertNull(AppRun.followNext(phone)); // 只打开一个首页
        // A non-empty ucode shows the server issued a login code to user 1001; the failed-login
        // test expects it to stay empty, so 1001 starts each test without one.
        assertTrue(server.state.user("1001").get("ucode").getAsString().length() > 0);
    }

    @Test
    public void emptyFieldsAndAWrongPasswordStayOnTheScreen() {
        Activity phone = phoneScreen();
        // With both fields empty only the phone toast appears, because the phone is checked before
        // the password; filling the phone alone then brings up the password toast.
        LoginRun.click(phone.findViewById(R.id.bt_save));
        assertEquals("请输入手机号", LoginRun.toast());
        type(phone, R.id.login_phone, "13800000001");
        LoginRun.click(phone.findViewById(R.id.bt_save));
        assertEquals("请输入密码", LoginRun.toast());

        type(phone, R.id.login_password, "wrong-pass");
        LoginRun.click(phone.findViewById(R.id.bt_save));
        // The wrong-password answer comes back from the server, so its toast is polled rather than
        // read at once as the two local checks are.
        assertTrue(AppRun.waitFor(() -> "账号或密码错误".equals(LoginRun.toast())));
        assertNull(AppRun.followNext(phone));
        assertFalse(phone.isFinishing());
        assertEquals("", server.state.user("1001").get("ucode").getAsString());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCodeAndLogsIn() {
        Activity phone = phoneScreen();
        // bt_next opens the reset screen; the cast below throws if any other activity was started.
        LoginRun.click(phone.findViewById(R.id.bt_next));
        Login_Regiest_WangJi_Activity reset = (Login_Regiest_WangJi_Activity) AppRun.followNext(phone);
        assertEquals("忘记密码", reset.titleText.getText().toString());

        type(reset, R.id.et_check_phone, "13800000002");
        LoginRun.click(reset.getCodeButton);
        // The picture-code prompt raised by getCodeButton must be answered before the server sends
        // the SMS, whose code the test then reads from smsCodes by phone.
        LoginRun.answerPictureCode(true);
        assertTrue(AppRun.waitFor(() -> "短信验证码已发出".equals(LoginRun.toast())));
        type(reset, R.id.et_check_code, server.state.smsCodes.get("13800000002"));
        type(reset, R.id.et_check_pass, "newpass9");
        LoginRun.click(reset.submitButton);

        // Home is reached from the phone screen's chain while the reset screen finishes, and user
        // 1002 ends with the new password and a login code, so a successful reset also logs in.
        assertTrue(LoginRun.nextAfter(phone) instanceof Home_MainActivity);
        assertTrue(reset.isFinishing());
        assertEquals("newpass9", server.state.user("1002").get("password").getAsString());
        assertTrue(server.state.user("1002").get("ucode").getAsString().length() > 0);
    }

    @Test
    public void aWrongPictureCodeOrSmsCodeChangesNoPassword() {
        Activity phone = phoneScreen();
        LoginRun.click(phone.findViewById(R.id.bt_next));
        Login_Regiest_WangJi_Activity reset = (Login_Regiest_WangJi_Activity) AppRun.followNext(phone);
        type(reset, R.id.et_check_phone, "13800000002");
        LoginRun.click(reset.getCodeButton);
        // The dialog is captured before the wrong answer so its isShowing can be checked after it:
        // a wrong picture code leaves the prompt open for another try.
        Dialog dialog = ShadowDialog.getLatestDialog();
        LoginRun.answerPictureCode(false);
        assertEquals("验证码错误", LoginRun.toast());
        assertTrue(dialog.isShowing());
        LoginRun.answerPictureCode(true);
        assertTrue(AppRun.waitFor(() -> server.state.smsCodes.containsKey("13800000002")));

        type(reset, R.id.et_check_pass, "newpass9");
        // "12" is too short and is refused locally with the correct-code toast before any request
        // reaches the server.
        type(reset, R.id.et_check_code, "12");
        LoginRun.click(reset.submitButton);
        assertEquals("请输入正确的验证码", LoginRun.toast());
        // Picks whichever of "1111" and "2222" differs from the sent code, e.g. a sent "1111"
        // gives "2222", so the entered code is always wrong.
        String wrong = server.state.smsCodes.get("13800000002").equals("1111") ? "2222" : "1111";
        type(reset, R.id.et_check_code, wrong);
        LoginRun.click(reset.submitButton);
        assertTrue(AppRun.waitFor(() -> "验证码错误".equals(LoginRun.toast())));
        // User 1002 keeps its starting password "abc123", the same value the successful reset test
        // replaces.
        assertEquals("abc123", server.state.user("1002").get("password").getAsString());
        assertFalse(reset.isFinishing());
    }
}
