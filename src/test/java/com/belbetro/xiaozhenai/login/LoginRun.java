package com.belbetro.xiaozhenai.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.utils.PrefsUtil;
import com.belbetro.xiaozhenai.utils.SecurePrefs;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Helpers for the login and setup tests. */
public final class LoginRun {
    private LoginRun() {
    }

    /** The text of the latest toast: the app's own toast view (ToastUtil) or a plain one. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t != null && t.getView() != null && t.getView().findViewById(R.id.tv_myToastMsg) != null) {
            return ((TextView) t.getView().findViewById(R.id.tv_myToastMsg)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** A tap on a view bound by xUtils' @Event, which drops a tap that comes within 300 ms of the last. */
    public static void click(View view) {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        view.performClick();
    }

    /** Lets the main looper's clock run on, for the screens' delayed steps. */
    public static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits for the screen the app opens next and starts it. */
    public static Activity nextAfter(Activity from) {
        Activity[] next = new Activity[1];
        assertTrue(AppRun.waitFor(() -> (next[0] = AppRun.followNext(from)) != null));
        return next[0];
    }

    /** Answers the picture-code dialog shown before an SMS is sent: right, or with a wrong code. */
    public static void answerPictureCode(boolean right) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String code = ((TextView) dialog.findViewById(R.id.dlg_code)).getText().toString();
        ((EditText) dialog.findViewById(R.id.dlg_input)).setText(right ? code : code + "0");
        dialog.findViewById(R.id.dlg_right).performClick();
    }

    /** A login kept from an earlier run, as fetchMyInfo and the login flag store it. */
    public static void storeLogin(String phone, String password) {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("user_share_xiaozhenai", Context.MODE_PRIVATE);
        SecurePrefs.putEncrypted(prefs, "current_username", phone);
        SecurePrefs.putEncrypted(prefs, "current_pwd", password);
        PrefsUtil.put(app, "xza_audiologin", "1");
    }
}
