package com.belbetro.xiaozhenai.mine;

import android.content.Context;

import com.belbetro.xiaozhenai.utils.PrefsUtil;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** Signs a seed user in the way the app keeps a session: ucode and the /my record in the prefs. */
public final class MineRun {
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

    /** Chooses in the option picker the screen shows: one index per wheel, then 确定. */
    public static void pick(android.app.Activity a, int... indices) {
        android.view.ViewGroup content = a.findViewById(android.R.id.content);
        android.view.View panel = content.getChildAt(content.getChildCount() - 1);
        java.util.List<android.view.View> found = new java.util.ArrayList<>();
        collect(panel, found);
        int wheel = 0;
        android.view.View submit = null;
        for (android.view.View v : found) {
            if (v instanceof com.bigkoo.pickerview.view.WheelView && wheel < indices.length) {
                ((com.bigkoo.pickerview.view.WheelView) v).setCurrentItem(indices[wheel++]);
            }
            if ("submit".equals(v.getTag())) {
                submit = v;
            }
        }
        submit.performClick();
    }

    private static void collect(android.view.View v, java.util.List<android.view.View> out) {
        out.add(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * The list row holding a TextView with this text (textId -1: the row is that TextView, and it
     * is tapped, as in the app's option menus).
     */
    static android.view.View row(android.view.ViewGroup list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View item = list.getChildAt(i);
            if (textId == -1) {
                if (item instanceof android.widget.TextView && ((android.widget.TextView) item).getText().toString().equals(text)) {
                    item.performClick();
                    return item;
                }
                continue;
            }
            android.widget.TextView t = item.findViewById(textId);
            if (t != null && t.getText().toString().equals(text)) {
                return item;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The text of the last toast shown: plain, or the app's own toast layout (ToastUtil). */
    static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        if (t.getView() != null) {
            android.widget.TextView v = t.getView().findViewById(com.belbetro.xiaozhenai.R.id.tv_myToastMsg);
            return v == null ? null : v.getText().toString();
        }
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The profile field rules, as the app fetches them at login. */
    static void loadResourceFields() {
        if (com.belbetro.xiaozhenai.utils.AppCache.resourceList.size() == 0) {
            com.belbetro.xiaozhenai.utils.UserUtil.loadResourceFields(
                    com.belbetro.xiaozhenai.AppRun.launch(com.belbetro.xiaozhenai.activity.home.Home_MainActivity.class));
            com.belbetro.xiaozhenai.AppRun.waitFor(() -> com.belbetro.xiaozhenai.utils.AppCache.resourceList.size() > 0);
        }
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
