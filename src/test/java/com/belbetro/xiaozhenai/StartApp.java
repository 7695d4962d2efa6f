/*
 * Starts the StandInServer, launches the activity the package manager names as launcher, and
 * follows each activity the app starts until none comes within AppRun.waitFor's limit. The last
 * screen's class and visible texts are printed before the server stops.
 */
package com.belbetro.xiaozhenai;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/**
 * The README's start command: the stand-in server up, the app launched from its launcher activity
 * through the manifest, and the screen it shows printed (activity and visible texts).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        System.out.println("stand-in server: " + server.url());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity screen = AppRun.launch(type, launch);
        for (Activity next; (next = nextScreen(screen)) != null; ) {
            screen = next;
        }
        System.out.println("screen: " + screen.getClass().getName());
        System.out.println("texts:  " + AppRun.visibleTexts(screen));
        server.stop();
    }

    private static Activity nextScreen(Activity from) {
        // A one-element array lets the lambda hand out the screen it found; it stays null when
        // waitFor gives up, which ends the loop in start.
        Activity[] next = new Activity[1];
        AppRun.waitFor(() -> (next[0] = AppRun.followNext(from)) != null);
        return next[0];
    }
}
