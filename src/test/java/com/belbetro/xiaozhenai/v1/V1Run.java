package com.belbetro.xiaozhenai.v1;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.utils.UserSession;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.Arrays;

import server.StandInServer;

/** Signs a seed user in the way the old screens read the session (CommParam, i.e. UserSession); taps as a finger does. */
final class V1Run {
    /** A phone's screen, for tests that look at what shows (with @GraphicsMode NATIVE). */
    static final String PHONE = "w360dp-h640dp-xxhdpi";

    private V1Run() {
    }

    /** A finger's tap on a control as it shows: inside the screen, drawing something, touched at its centre. */
    static void touch(View control) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the next frame lays out what just changed
        View screen = control.getRootView();
        int[] at = new int[2];
        control.getLocationInWindow(at);
        assertTrue("not on screen: " + control, control.isShown() && control.getWidth() > 0 && control.getHeight() > 0 && at[0] >= 0
                && at[1] >= 0 && at[0] + control.getWidth() <= screen.getWidth() && at[1] + control.getHeight() <= screen.getHeight());
        Bitmap drawn = Bitmap.createBitmap(control.getWidth(), control.getHeight(), Bitmap.Config.ARGB_8888);
        control.draw(new Canvas(drawn));
        int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        assertTrue("shows nothing: " + control, Arrays.stream(pixels).anyMatch(p -> p != 0));
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the view shows a loaded picture whose centre has this RGB colour (within what a 16-bit decode keeps). */
    static boolean showsPicture(ImageView view, int colour) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap picture = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int centre = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((centre >> shift & 0xff) - (colour >> shift & 0xff)) > 8) {
                return false;
            }
        }
        return true;
    }

    static JsonObject signIn(StandInServer server, String uid) {
        JsonObject user = server.state.user(uid);
        UserSession.getInstance().setUcode(server.state.login(user));
        UserSession.getInstance().setUserInfo(new Gson().fromJson(user, UserInfo.class));
        return user;
    }
}
