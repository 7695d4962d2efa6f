/*
 * Checks what RequestHandler hands its listener for each kind of reply, using the local test
 * server and, in one case, an okhttp MockWebServer. post() builds a RequestHandler whose listener
 * stores the Message, then waits for it, so each call returns exactly one reply. msg.what holds
 * the result code, and the Bundle holds "data" or "msg". The cases are 0 with login data, 10001
 * for an unknown session together with its prefs and dialog effects, 10006 for an empty body, and
 * 12345 once the mock server is shut down.
 */
package com.belbetro.xiaozhenai.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Message;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import server.StandInServer;

/** RequestHandler as the screens use it: what reaches the listener for each kind of reply. */
@RunWith(RobolectricTestRunner.class)
public class RequestHandlerTest {
    StandInServer server;
    Activity activity;
    /**
     * Written by the listener; post() clears it before each request.
     */
    Message reply;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private Message post(String url, RequestParams params) {
        // Cleared so the wait below cannot be met by the previous reply.
        reply = null;
        // Building the handler is enough to send the request; nothing else is called.
        new RequestHandler(activity, url, params, msg -> reply = msg);
        assertTrue(AppRun.waitFor(() -> reply != null));
        return reply;
    }

    @Test
    public void aCodeZeroReplyReachesTheListenerWithItsData() throws Exception {
        RequestParams params = new RequestParams();
        params.put("phone", "13800000001");
        params.put("password", "abc123");
        Message msg = post("https://api.example/login", params);
        assertEquals(0, msg.what);
        // The data JSON must carry a non-empty ucode.
        assertTrue(new JSONObject(msg.getData().getString("data")).getString("ucode").length() > 0);
    }

    @Test
    public void aLapsedLoginClearsTheSavedLoginFlagAndOffersToLogInAgainOnce() {
        // The saved-login flag is set and the prompt is allowed, so the lapsed reply has something
        // to clear and may show a dialog.
        SharedPrefs.put(activity, "xza_audiologin", "1");
        AppUiHelper.reloginPromptAllowed = true;
        RequestParams params = new RequestParams();
        params.put("ucode", "no-such-session");
        assertEquals(10001, post("https://api.example/my", params).what);
        // After the lapsed reply the flag reads "0" and a dialog has been shown.
        assertEquals("0", SharedPrefs.get(activity, "xza_audiologin", "").toString());
        assertNotNull(ShadowDialog.getLatestDialog());
        ShadowDialog.reset();
        // The same lapsed reply again, after the dialog record is reset, must show no dialog.
        post("https://api.example/my", params);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void anEmptyBodyAndAnUnreachableServerGiveTheirMessages() throws Exception {
        MockWebServer empty = new MockWebServer();
        empty.enqueue(new MockResponse().setBody(""));
        empty.start();
        // Points the app's requests at the mock server, which answers once with an empty body.
        System.setProperty(StandInServer.SETTING, "http://127.0.0.1:" + empty.getPort());
        Message msg = post("https://api.example/my", new RequestParams());
        assertEquals(10006, msg.what);
        // The message is the app's handlefail string.
        assertEquals(activity.getString(R.string.handlefail), msg.getData().getString("msg"));
        empty.shutdown();

        // With the mock server shut down, its port is no longer answering, and the listener gets
        // 12345.
        assertEquals(12345, post("https://api.example/my", new RequestParams()).what);
    }
}
