/*
 * Checks where the launcher goes when a login is already kept on the device. Each test stores
 * credentials, a WeChat unionid or a launch extra, starts WelcomeActivity, and waits for the
 * screen it opens next. Privacy consent is stored as accepted before every test so the launcher
 * goes straight to the auto-login.
 */
package com.belbetro.xiaozhenai.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.WelcomeActivity;
import com.belbetro.xiaozhenai.activity.addresourse.Add_Resource1_JBZL;
import com.belbetro.xiaozhenai.activity.home.Home_MainActivity;
import com.belbetro.xiaozhenai.utils.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** The launcher's auto-login beyond StartTest: a user without a profile, a WeChat unionid, a push body. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {
    StandInServer server;
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // The consent flag reads "1" once the privacy dialog is accepted, as LoginScreenTest
        // shows.
        PrefsUtil.put(app, "xza_yinsixieyi", "1");
    }

    @After
    public void tearDown() throws Exception {
        AppRun.cleanUp();
        server.stop();
    }

    @Test
    public void aStoredLoginWithoutAProfileOpensProfileSetup() {
        // This account is expected to have no profile on the server, so the launcher routes to the
        // first setup step instead of home.
        LoginRun.storeLogin("13800000003", "abc123");
        Activity next = LoginRun.nextAfter(AppRun.launch(WelcomeActivity.class));
        assertTrue(next instanceof Add_Resource1_JBZL);
    }

    @Test
    public void aStoredWeChatUnionidLogsInThroughWxLogin() {
        // The unionid is set on both the server user and the device; a non-empty ucode afterwards
        // shows the server issued a login for that user.
        server.state.user("1002").addProperty("unionid", "wx-union-1002");
        PrefsUtil.put(app, "base_unionid", "wx-union-1002");
        Activity next = LoginRun.nextAfter(AppRun.launch(WelcomeActivity.class));
        assertTrue(next instanceof Home_MainActivity);
        assertTrue(server.state.user("1002").get("ucode").getAsString().length() > 0);
    }

    @Test
    public void aPushBodyIsPassedOnToHome() {
        LoginRun.storeLogin("13800000001", "abc123");
        // The JSON body extra must reach the home screen's intent unchanged.
        Intent launch = new Intent(app, WelcomeActivity.class).putExtra("body", "{\"type\":\"chat\"}");
        Activity next = LoginRun.nextAfter(AppRun.launch(WelcomeActivity.class, launch));
        assertTrue(next instanceof Home_MainActivity);
        assertEquals("{\"type\":\"chat\"}", next.getIntent().getStringExtra("body"));
    }
}
