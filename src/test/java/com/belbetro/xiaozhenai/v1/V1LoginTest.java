/*
 * Runs one Robolectric test that takes the first start through registration and into sign-in
 * against a local server. The SMS code is read back from server.state.smsCodes after the picture
 * check passes, and a password mismatch is refused with a toast. The new account must exist in the
 * server's users list before login is tried. A wrong password has to fail before the right one
 * reaches the home screen.
 */
package com.belbetro.xiaozhenai.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.HomeActivity;
import com.belbetro.xiaozhenai.activity.LoginActivity;
import com.belbetro.xiaozhenai.activity.RegisterTwoActivity;
import com.belbetro.xiaozhenai.login.LoginRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** V1 login screen: the first start opens registration; a new account then signs in. */
@RunWith(RobolectricTestRunner.class)
public class V1LoginTest {
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() throws Exception {
        AppRun.cleanUp();
        server.stop();
    }

    /**
     * Sets the text directly, without key events.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void registrationThenLoginOpensHome() throws Exception {
        Activity login = AppRun.launch(LoginActivity.class);
        // On a first start the login screen forwards to registration.
        Activity reg = AppRun.followNext(login);
        assertTrue(reg instanceof RegisterTwoActivity);
        LoginRun.click(reg.findViewById(R.id.tv_rules)); // 协议: 用户协议, 从服务器打开
        assertEquals("用户协议", AppRun.loadedTitle(AppRun.followNext(reg)));
        type(reg, R.id.login_et_phone, "13911113333");
        LoginRun.click(reg.findViewById(R.id.bt_get_check_code));
        // Passing the picture check is what makes the server issue the SMS code.
        LoginRun.answerPictureCode(true);
        // The code is sent asynchronously and kept on the server by phone number.
        assertTrue(AppRun.waitFor(() -> server.state.smsCodes.containsKey("13911113333")));
        type(reg, R.id.et_check_code, server.state.smsCodes.get("13911113333"));
        type(reg, R.id.login_et_password, "pass123");
        type(reg, R.id.login_et_password_again, "pass124");
        // "pass123" and "pass124" differ, so submit is refused and no account is made.
        LoginRun.click(reg.findViewById(R.id.bt_submit));
        assertEquals("两次输入密码不一样", LoginRun.toast());
        type(reg, R.id.login_et_password_again, "pass123");
        LoginRun.click(reg.findViewById(R.id.bt_submit));
        // A successful registration returns to the login screen.
        Activity again = LoginRun.nextAfter(reg);
        assertTrue(again instanceof LoginActivity);
        // The server's users record holds the password exactly as typed.
        assertEquals("pass123", server.state.find("users", "phone", "13911113333").get("password").getAsString());

        // 注册的账号和密码已填好; 先错密码, 再登录
        assertEquals("13911113333", ((EditText) again.findViewById(R.id.login_et_username)).getText().toString());
        type(again, R.id.login_et_password, "wrong1");
        LoginRun.click(again.findViewById(R.id.login_bt));
        // The password check is a server round trip, so the toast is awaited.
        assertTrue(AppRun.waitFor(() -> "账号或密码错误".equals(LoginRun.toast())));
        type(again, R.id.login_et_password, "pass123");
        LoginRun.click(again.findViewById(R.id.login_bt));
        assertTrue(LoginRun.nextAfter(again) instanceof HomeActivity);
    }
}
