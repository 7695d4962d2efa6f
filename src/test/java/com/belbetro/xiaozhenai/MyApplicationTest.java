/*
 * Checks MyApplication's process-wide reactions through the event bus. The test registers itself
 * as subscriber for the bind, unbind and push-token tags, recording each as a word in events, then
 * drives activities or waits and compares the list. Each test registers before acting and
 * unregisters at the end, so only posts made in between are counted.
 */
package com.belbetro.xiaozhenai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.belbetro.xiaozhenai.utils.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    final List<String> events = new ArrayList<>();

    @Subscriber(tag = "TAG_BIND_SERVICE")
    void onBind(String s) { events.add("bind"); }

    @Subscriber(tag = "TAG_UNBIND_SERVICE")
    void onUnbind(String s) { events.add("unbind"); }

    @Subscriber(tag = "TAG_TUISONG")
    void onPushToken(String token) { events.add("push"); }

    @Test
    public void bindsWhenTheFirstActivityStartsAndUnbindsWhenTheLastStops() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        MyApplication.activeActivityCount = 0; // activities that earlier tests left started
        EventBus.getDefault().register(this);
        ActivityController<Activity> a = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> b = Robolectric.buildActivity(Activity.class).setup();
        // With b still started, stopping a must not unbind yet; the unbind is expected only after
        // b stops too.
        a.pause().stop();
        // idle runs whatever is queued on the main looper so the posts land before the list is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("bind"), events);
        b.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("bind", "unbind"), events);
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void pushStaysOffWithoutPrivacyConsent() throws Exception {
        EventBus.getDefault().register(this);
        // Gives the application time to post a token if it were going to; without a stored consent
        // flag the list must stay empty.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
        EventBus.getDefault().unregister(this);
    }

    @Test
    @Config(application = ConsentedApplication.class)
    public void pushRegistersOnceConsentIsStored() throws Exception {
        EventBus.getDefault().register(this);
        // Polls up to 50 rounds of 100 ms (about 5 s), stopping once a push arrives; the assert
        // then requires exactly one push and nothing else.
        for (int i = 0; i < 50 && !events.contains("push"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("push"), events);
        EventBus.getDefault().unregister(this);
    }

    public static class ConsentedApplication extends MyApplication {
        @Override
        public void onCreate() {
            // The flag is written before super.onCreate so the application finds it already stored
            // while starting up.
            SharedPrefs.put(this, "xza_yinsixieyi", "1");
            super.onCreate();
        }
    }
}
