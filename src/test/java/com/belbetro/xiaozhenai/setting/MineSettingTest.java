/*
 * Exercises the settings items that change account state: dating status, cache, logout and
 * log-off. Each step taps a menu row and answers the confirmation dialog through Steps.answer, 1
 * for left and 2 for right. It then checks the screen, the server record of uid 1001 or the stored
 * preferences. The log-off test logs in again and must confirm a recovery dialog before a second
 * tap on the login button gets a session; logOff reads the server flag this depends on.
 */
package com.belbetro.xiaozhenai.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.WelcomeActivity;
import com.belbetro.xiaozhenai.activity.login.Login_Phone_Activity;
import com.belbetro.xiaozhenai.activity.login.Login_main_Activity;
import com.belbetro.xiaozhenai.activity.mine.Mine_SettingActivity;
import com.belbetro.xiaozhenai.activity.setting.Setting1_AccountActivity;
import com.belbetro.xiaozhenai.utils.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import server.StandInServer;

/** The settings menu: dating status, cache, logout, and log off with the recovery on the next login. */
@RunWith(RobolectricTestRunner.class)
public class MineSettingTest {
    StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        Steps.signIn("13800000001");
    }

    @After
    public void stopServer() throws Exception {
        AppRun.cleanUp();
        server.stop();
    }

    @Test
    public void datingStatusPausesAndResumes() {
        Mine_SettingActivity settings = AppRun.launch(Mine_SettingActivity.class);
        TextView status = settings.findViewById(R.id.tv_jiaoyouzhuangtai);
        // A signed-in user starts with dating on, which the server stores as index 1.
        assertEquals("正在交友", status.getText().toString());

        Steps.click(settings.findViewById(R.id.jiaoyouzhuangtai));
        Steps.answer(2);
        // The label changes only once the server has answered, hence the wait; index 0 means
        // paused.
        assertTrue(AppRun.waitFor(() -> status.getText().toString().equals("暂停交友")));
        assertEquals("0", server.state.user("1001").get("index").getAsString());

        Steps.click(settings.findViewById(R.id.jiaoyouzhuangtai));
        // Left cancels and leaves the status paused; the next tap answered with right turns it
        // back on.
        Steps.answer(1);
        Steps.click(settings.findViewById(R.id.jiaoyouzhuangtai));
        Steps.answer(2);
        assertTrue(AppRun.waitFor(() -> status.getText().toString().equals("正在交友")));
        assertEquals("1", server.state.user("1001").get("index").getAsString());
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img_cache.bin");
        // The only cache file holds 4096 bytes, which the menu shows as 4.0K (4096 / 1024).
        Files.write(cached.toPath(), new byte[4096]);
        Activity shown = AppRun.launch(Mine_SettingActivity.class);
        TextView size = shown.findViewById(R.id.tv_huancun);
        assertEquals("4.0K", size.getText().toString());

        Steps.click(shown.findViewById(R.id.qlhc));
        Steps.answer(2);
        // 清理结果一秒后回到页面
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After clearing, the size reads 0K, not 0.0K, and the file itself is gone.
        assertEquals("0K", size.getText().toString());
        assertFalse(cached.exists());
    }

    @Test
    public void logoutEndsTheSessionAndForgetsTheStoredLogin() {
        Mine_SettingActivity settings = AppRun.launch(Mine_SettingActivity.class);
        Steps.click(settings.findViewById(R.id.logout));
        Steps.answer(2);
        // Right confirms logout, and Steps.next waits until the login screen is opened.
        assertTrue(Steps.next(settings) instanceof Login_main_Activity);
        // The server empties the session code ucode on logout; the wait covers a request that ends
        // after the screen change.
        assertTrue(AppRun.waitFor(() -> server.state.user("1001").get("ucode").getAsString().isEmpty()));
        assertEquals("", Steps.stored("user_detail"));
        assertEquals("", Steps.stored("current_pwd"));
        // The encrypted store read by Steps.stored and the plain xza_ucode preference must both be
        // empty.
        assertEquals("", PrefsUtil.get(settings, "xza_ucode", "").toString());

        // 再次打开应用时不再自动登录
        Activity welcome = AppRun.launch(WelcomeActivity.class);
        // With nothing stored, the welcome screen goes to login instead of signing in.
        assertTrue(AppRun.followNext(welcome) instanceof Login_main_Activity);
    }

    @Test
    public void logOffBlocksLoginUntilTheAccountIsRecovered() {
        Mine_SettingActivity settings = AppRun.launch(Mine_SettingActivity.class);
        Steps.click(settings.findViewById(R.id.zhanghao));
        Activity account = AppRun.followNext(settings);
        assertTrue(account instanceof Setting1_AccountActivity);
        Steps.click(account.findViewById(R.id.ll_denglushebei));
        // In the account screen it is the left button that confirms log-off.
        Steps.answer(1);
        assertTrue(Steps.next(account) instanceof Login_main_Activity);
        // The server flags the account with log_off 1, and the local login is dropped.
        assertEquals("1", logOff());
        assertEquals("", Steps.stored("user_detail"));

        // 下次登录: 提示恢复账号, 确定后恢复, 再登录成功
        Login_Phone_Activity login = AppRun.launch(Login_Phone_Activity.class);
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("abc123");
        Steps.click(login.findViewById(R.id.bt_save));
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        // The dialog comes before any session is granted, so ucode is still empty.
        assertEquals("", server.state.user("1001").get("ucode").getAsString());
        Steps.answer(2);
        // Confirming recovery resets log_off to 0; the login button must then be tapped again to
        // get a session.
        assertTrue(AppRun.waitFor(() -> "0".equals(logOff())));
        Steps.click(login.findViewById(R.id.bt_save));
        assertTrue(AppRun.waitFor(() -> !server.state.user("1001").get("ucode").getAsString().isEmpty()));
    }

    /**
     * Returns the user's log_off flag, or an empty string when the record has none, so the check
     * before log-off and the wait after recovery never fail on a missing field.
     */
    private String logOff() {
        return server.state.user("1001").has("log_off") ? server.state.user("1001").get("log_off").getAsString() : "";
    }
}
