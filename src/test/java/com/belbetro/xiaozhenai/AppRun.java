package com.belbetro.xiaozhenai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import com.belbetro.xiaozhenai.helper.PushHelper;
import com.belbetro.xiaozhenai.utils.UserSession;
import com.belbetro.xiaozhenai.utils.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** Runs the app on Robolectric against the stand-in server, as a user would: helpers for the tests. */
public final class AppRun {
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    /** Screens left for another (followNext), paused until that one finishes, as on a device. */
    private static final Map<Activity, ActivityController<? extends Activity>> returnTo = new HashMap<>();

    static {
        // xUtils drops an @Event tap that comes within 300 ms (wall clock) of the one before; tests
        // tap faster than a hand, so that guard is switched off for them
        try {
            java.lang.reflect.Field quick = Class.forName("org.xutils.view.EventListenerManager").getDeclaredField("AVOID_QUICK_EVENT_SET");
            quick.setAccessible(true);
            ((java.util.Set<?>) quick.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private AppRun() {
    }

    /** Starts an activity as the app would (through the manifest), and keeps it for cleanUp. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        started.add(c);
        return c.setup().get();
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * Ends what a test left running, so the next test starts clean: the activities started through
     * this class are destroyed (they unregister from the event bus and unbind services) and the
     * signed-in session is forgotten. Call it from @After.
     */
    public static void cleanUp() {
        for (ActivityController<? extends Activity> c : started) {
            try {
                if (!c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
            } catch (RuntimeException ignored) {
                // a screen that fails while closing must not fail the next test
            }
        }
        started.clear();
        returnTo.clear();
        shadowOf(Looper.getMainLooper()).idle();
        UserSession.setInstance(null);
        MyApplication.activeActivityCount = 0;
        // a request cut off by the test's end never clears the app's "busy" mark, nor a code
        // dialog left open its "sms" mark; a later test's request would be dropped
        for (String busy : new String[] {"mediaChatBusy", "commodityListBusy", "roseListBusy", "noticeChatBusy"}) {
            ReflectionHelpers.setStaticField(UserUtil.class, busy, false);
        }
        ReflectionHelpers.setStaticField(UserUtil.class, "smsSendEnabled", true);
        // the push token a test's app registered belongs to that run's install
        ReflectionHelpers.setStaticField(PushHelper.class, "deviceToken", null);
    }

    /** Lets replies from the server and posted events arrive until the condition holds (or 10 s pass); screens left for one that finished resume. */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            returnFromFinished();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /**
     * The next activity the app asked to start, started for real; null when none. As on a device, the
     * screen it leaves is paused, and resumed (in waitFor) once the new one finishes.
     */
    @SuppressWarnings("unchecked")
    public static Activity followNext(Activity from) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        ActivityController<? extends Activity> left = null;
        for (ActivityController<? extends Activity> c : started) {
            if (c.get() == from && !from.isDestroyed()) {
                left = c.pause();
            }
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity shown = launch(type, next);
            if (left != null) {
                returnTo.put(shown, left);
            }
            returnFromFinished(); // a screen that finishes at once (WXEntryActivity)
            return shown;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void returnFromFinished() {
        returnTo.entrySet().removeIf(e -> e.getKey().isFinishing() && (e.getValue().get().isFinishing() || e.getValue().resume() != null));
    }

    /** The texts that show on the screen, in order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The title of the page that the web view screen loaded, read from where it loaded it. */
    public static String loadedTitle(Activity web) throws java.io.IOException {
        String url = shadowOf((android.webkit.WebView) web.findViewById(com.belbetro.xiaozhenai.R.id.webview)).getLastLoadedUrl();
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            String html = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            return html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
        }
    }

    public static StandInServer server() throws Exception {
        return StandInServer.start();
    }
}
