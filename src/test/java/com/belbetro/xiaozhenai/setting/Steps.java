package com.belbetro.xiaozhenai.setting;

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

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.login.Login_Phone_Activity;
import com.belbetro.xiaozhenai.utils.SharedPrefsUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** What the settings tests do again and again: sign in on the login screen, answer a dialog, read a toast. */
final class Steps {
    private Steps() {
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_share_xiaozhenai", Context.MODE_PRIVATE);
    }

    static String stored(String key) {
        return SharedPrefsUtil.getDecrypted(prefs(), key);
    }

    /** Signs in with phone and password on the login screen and waits until the login is stored. */
    static void signIn(String phone, String password) {
        Login_Phone_Activity login = AppRun.launch(Login_Phone_Activity.class);
        ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        click(login.findViewById(R.id.bt_save));
        // the login screen moves on only when the stored login's event arrives, after the store
        assertTrue(AppRun.waitFor(() -> !stored("user_detail").isEmpty() && stored("current_pwd").equals(password)
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    static void signIn(String phone) {
        signIn(phone, "abc123");
    }

    /** A tap, a moment after the last one (the view injector drops taps less than 300 ms apart). */
    static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        view.performClick();
    }

    /** Waits for the next screen the app opens and starts it. */
    static Activity next(Activity from) {
        Activity[] next = new Activity[1];
        assertTrue(AppRun.waitFor(() -> (next[0] = AppRun.followNext(from)) != null));
        return next[0];
    }

    /** Clicks the left (1) or right (2) button of the dialog on top. */
    static void answer(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        dialog.findViewById(button == 1 ? R.id.dlg_left : R.id.dlg_right).performClick();
    }

    /** The latest toast: the app's own toast view, or a plain text toast (server refusals). */
    static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return "";
        }
        View view = ShadowToast.getLatestToast().getView();
        TextView own = view == null ? null : view.findViewById(R.id.tv_myToastMsg);
        return own != null ? own.getText().toString() : String.valueOf(ShadowToast.getTextOfLatestToast());
    }
}
