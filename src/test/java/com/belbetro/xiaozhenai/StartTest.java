/*
 * Each test gets a fresh server, and in @After AppRun.cleanUp runs before the server stops. With
 * nothing stored, the launcher is expected to open the login screen; with an encrypted username
 * and password plus the audio-login flag written to the prefs the app reads, it must open home on
 * page 0, and the server must have issued user 1001 a ucode.
 */
package com.belbetro.xiaozhenai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.belbetro.xiaozhenai.activity.home.Home_MainActivity;
import com.belbetro.xiaozhenai.activity.login.Login_main_Activity;
import com.belbetro.xiaozhenai.utils.SecurePrefs;
import com.belbetro.xiaozhenai.utils.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** The launcher: where the app goes from its start, with and without a stored login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void stopServer() throws Exception {
        AppRun.cleanUp();
        server.stop();
    }

    @Test
    public void withNothingStoredTheLauncherOpensTheLoginScreen() {
        Activity welcome = AppRun.launch(WelcomeActivity.class);
        // followNext is called once with no waiting, so the welcome screen must have asked for the
        // login screen during its own setup.
        Activity next = AppRun.followNext(welcome);
        assertTrue(next instanceof Login_main_Activity);
    }

    @Test
    public void withAStoredLoginTheLauncherOpensHomeOnTabOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("user_share_xiaozhenai", Context.MODE_PRIVATE);
        SecurePrefs.putEncrypted(prefs, "current_username", "13800000001");
        SecurePrefs.putEncrypted(prefs, "current_pwd", "abc123");
        SharedPrefs.put(app, "xza_audiologin", "1");

        Activity welcome = AppRun.launch(WelcomeActivity.class);
        Activity[] next = new Activity[1];
        // The move to home is polled for, since it follows the server's login reply (the ucode
        // checked below).
        assertTrue(AppRun.waitFor(() -> (next[0] = AppRun.followNext(welcome)) != null));
        assertTrue(next[0] instanceof Home_MainActivity);
        assertEquals(0, ((Home_MainActivity) next[0]).viewPager.getCurrentItem());
        assertTrue(server.state.user("1001").get("ucode").getAsString().length() > 0);
    }
}
