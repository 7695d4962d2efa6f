package com.belbetro.xiaozhenai.pay;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.utils.UserSession;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** What the pay tests share: the running server, a signed-in user, taps, toasts and orders. */
final class PayRun {
    static StandInServer server;

    private PayRun() {
    }

    static StandInServer start() throws Exception {
        server = StandInServer.start();
        return server;
    }

    /** Signs the seed user in as the app keeps a session: its ucode and its record from the server. */
    static void signIn(String uid) {
        JsonObject user = server.state.user(uid);
        UserSession.getInstance().setUcode(server.state.login(user));
        UserSession.getInstance().setUserInfo(new Gson().fromJson(user, UserInfo.class));
    }

    /** A user's tap on an xUtils @Event view: xUtils drops a tap within 300 ms of the last one, a user waits. */
    static void tap(View view) {
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        view.performClick();
    }

    /** The text of the last toast, also of the app's own toast view (CommonUtils.showToast). */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        String text = ShadowToast.getTextOfLatestToast();
        if (toast == null || (text != null && !text.isEmpty()) || toast.getView() == null) {
            return text;
        }
        return ((TextView) toast.getView().findViewById(R.id.tv_myToastMsg)).getText().toString();
    }

    static JsonObject lastOrder() {
        return server.state.list("orders").get(server.state.list("orders").size() - 1).getAsJsonObject();
    }
}
