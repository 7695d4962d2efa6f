package com.belbetro.xiaozhenai.mine;

import android.content.Context;

import com.belbetro.xiaozhenai.utils.PrefsUtil;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** Signs a seed user in the way the app keeps a session: ucode and the /my record in the prefs. */
final class MineRun {
    private MineRun() {
    }

    /** Lets the screen's delayed steps (postDelayed) run. */
    static void after(long millis) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** A tap as a user makes it: xUtils drops a click that comes within 300 ms of the last one. */
    static void click(android.view.View v) {
        try {
            Thread.sleep(320);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        v.performClick();
    }

    static JsonObject signIn(StandInServer server, String uid) {
        JsonObject user = server.state.user(uid);
        String ucode = server.state.login(user);
        Context app = RuntimeEnvironment.getApplication();
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        PrefsUtil.put(app, "xza_ucode", ucode);
        PrefsUtil.put(app, "xza_userInfo", copy.toString());
        return user;
    }
}
