/*
 * Runs the square's publishing flow against the local test server. A seed user is signed in
 * through prefs, the home screen's square tab is opened, and the add button leads to the publish
 * screen; the test answers that screen's photo picker, types text, sends, then reads the stored
 * post from the server's "dynamics" list and pulls the feed to see it. A second case checks that
 * an empty send only raises a toast, and that three posts dated today make the next send show a
 * membership prompt. The static helpers feed() and openSquare() are reused by SquareTabTest.
 */
package com.belbetro.xiaozhenai.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.home.Home_MainActivity;
import com.belbetro.xiaozhenai.activity.publics.Public_Dynamic_Activity;
import com.belbetro.xiaozhenai.fragment.Home_World_Dynamic;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** Publishing a post from the square (text and a picture); it then shows in the feed. */
@RunWith(RobolectricTestRunner.class)
public class PublishPostTest {
    /**
     * A new server is started for each test, and the tests seed and read its state lists directly.
     */
    StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void stop() throws Exception {
        // The app is cleared before the server is stopped.
        AppRun.cleanUp();
        server.stop();
    }

    /**
     * Searches two levels: each top-level fragment of the home screen, then that fragment's
     * children, and returns the view of the first Home_World_Dynamic found. A fragment that is not
     * added yields an empty list instead, because androidx throws IllegalStateException when a
     * fragment with no host is asked for its child manager.
     */
    static View feed(Home_MainActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.isAdded() ? f.getChildFragmentManager().getFragments() : java.util.Collections.<Fragment>emptyList()) {
                if (child instanceof Home_World_Dynamic) {
                    return child.getView();
                }
            }
        }
        throw new AssertionError("no feed");
    }

    /**
     * Launches home, taps the square tab and waits until the feed shows a seeded post, so the
     * caller gets a home screen whose first feed load has finished.
     */
    static Home_MainActivity openSquare() {
        Home_MainActivity home = AppRun.launch(Home_MainActivity.class);
        SquareRun.click(home.findViewById(R.id.tv_tab_square));
        assertTrue(AppRun.waitFor(() -> SquareRun.text(feed(home), "学会了一道新菜") != null));
        return home;
    }

    @Test
    public void aPostWithTextAndAPictureShowsInTheFeed() throws Exception {
        // Sign-in writes the session prefs, so it must come before any screen is launched.
        SquareRun.signIn(server, "1001");
        Home_MainActivity home = openSquare();

        // The add button on the home screen opens the publish screen, and followNext starts the
        // screen that home asked for.
        SquareRun.click(home.findViewById(R.id.ivdaitianjia));
        Activity publish = AppRun.followNext(home);
        assertTrue(publish instanceof Public_Dynamic_Activity);
        // This must follow the publish screen's start, because pickPictures answers the next
        // activity that screen started for a result.
        SquareRun.pickPictures(publish, 1);
        ((EditText) publish.findViewById(R.id.dynamic_text)).setText("第一次来广场，多多关照");
        View send = publish.findViewById(R.id.layout_publish);
        assertTrue(send.isEnabled());
        SquareRun.click(send);
        // The screen finishing is the sign that the send succeeded.
        assertTrue(AppRun.waitFor(publish::isFinishing));

        // When more than one post carries uid 1001, the last one in the list is kept.
        JsonObject post = null;
        for (JsonElement e : server.state.list("dynamics")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals("1001")) {
                post = e.getAsJsonObject();
            }
        }
        assertNotNull(post);
        assertEquals("第一次来广场，多多关照", post.get("text").getAsString());
        // An "uploads/" path in img shows the picture went through the upload before the post was
        // stored.
        assertTrue(post.get("img").getAsString().startsWith("uploads/"));

        // The feed was loaded before the post existed, so only a refresh can bring the new post
        // in.
        SquareRun.pullToRefresh((SwipeRefreshLayout) feed(home).findViewById(R.id.swipeRefreshLayout));
        assertTrue(AppRun.waitFor(() -> SquareRun.text(feed(home), "第一次来广场") != null));
    }

    @Test
    public void publishingNeedsContentAndStopsAtTheDailyAllowance() throws Exception {
        SquareRun.signIn(server, "1001");
        Activity publish = AppRun.launch(Public_Dynamic_Activity.class);
        View send = publish.findViewById(R.id.layout_publish);
        // Sent with no text or picture, so the toast asks for content and the screen stays open.
        SquareRun.click(send);
        assertTrue(AppRun.waitFor(() -> "请输入内容".equals(SquareRun.toast())));
        assertFalse(publish.isFinishing());

        // Matches the date part of create_time ("yyyy-MM-dd HH:mm:ss"), so the three seeds below
        // count as the user's posts for today.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        for (int i = 0; i < 3; i++) {
            JsonObject earlier = new JsonObject();
            // This gives the ids "900", "901" and "902".
            earlier.addProperty("did", "90" + i);
            earlier.addProperty("uid", "1001");
            earlier.addProperty("create_time", today + " 08:00:00");
            earlier.addProperty("time", i);
            server.state.list("dynamics").add(earlier);
        }
        ((EditText) publish.findViewById(R.id.dynamic_text)).setText("今天的第四条");
        SquareRun.click(send);
        assertTrue(AppRun.waitFor(() -> SquareRun.toast().contains("开通会员")));
        assertFalse(publish.isFinishing());
        // Five means the two entries already there plus the three seeded above, so neither refused
        // send stored anything.
        assertEquals(5, server.state.list("dynamics").size());
    }
}
