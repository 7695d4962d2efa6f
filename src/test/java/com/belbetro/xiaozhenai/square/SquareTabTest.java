/*
 * Checks the three pages of the home screen's square tab. These are the feed order, the interests
 * page with its hint, its hot interests and the tap through to an interest's detail screen, and
 * the love tests page, along with how the add button's visibility follows the page. Each test
 * signs in a seed user and reuses PublishPostTest.openSquare() to reach a loaded feed. It then
 * switches pages by clicking the tab headers and finds a page's view with page(). The last test
 * seeds a new interest join on the server and pulls to refresh to see it.
 */
package com.belbetro.xiaozhenai.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.home.Home_MainActivity;
import com.belbetro.xiaozhenai.activity.interesting.Mine_Interesting_Detial_Activity;
import com.belbetro.xiaozhenai.fragment.Home_World_Interesting;
import com.belbetro.xiaozhenai.fragment.Home_World_LoveTest;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.StandInServer;

/** Tab 2, the square: the post feed, the interest circles and the love tests, each a page. */
@RunWith(RobolectricTestRunner.class)
public class SquareTabTest {
    StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void stop() throws Exception {
        AppRun.cleanUp();
        server.stop();
    }

    /**
     * Returns the view of the first child fragment of the given type under any top-level fragment,
     * or throws AssertionError. Unlike PublishPostTest.feed, it asks every top-level fragment for
     * its child manager, so all of them must already be added.
     */
    static View page(Home_MainActivity home, Class<? extends Fragment> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return child.getView();
                }
            }
        }
        throw new AssertionError("no page " + type);
    }

    @Test
    public void theSquareShowsThePostsTheInterestsAndTheLoveTests() {
        SquareRun.signIn(server, "1001");
        Home_MainActivity home = PublishPostTest.openSquare();
        List<String> feed = AppRun.visibleTexts(home);
        // The first seeded post has to come before the second in the screen's visible text order.
        assertTrue(feed.indexOf("学会了一道新菜，有人想尝尝吗") < feed.indexOf("周末去西湖边拍了日落，风很舒服"));

        // The world_attitude header switches to the interests page.
        SquareRun.click(home.findViewById(R.id.world_attitude));
        View interests = page(home, Home_World_Interesting.class);
        assertTrue(AppRun.waitFor(() -> SquareRun.text(interests, "热门兴趣") != null));
        // User 1001 has added no interests, so the empty hint shows, and the add button stays
        // visible on this page.
        assertNotNull(SquareRun.text(interests, "你还没添加兴趣~"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ivdaitianjia).getVisibility());
        assertNotNull(SquareRun.text(interests, "摄影"));
        // tap() climbs from the text to the nearest view with a click listener, which is the
        // interest row.
        SquareRun.tap(SquareRun.text(interests, "摄影"));
        Activity detail = AppRun.followNext(home);
        assertTrue(detail instanceof Mine_Interesting_Detial_Activity);
        // 505 is the seeded hid of that interest, the same hid the last test joins.
        assertEquals("505", detail.getIntent().getStringExtra("hid"));

        SquareRun.click(home.findViewById(R.id.world_lovetest));
        View tests = page(home, Home_World_LoveTest.class);
        assertTrue(AppRun.waitFor(() -> SquareRun.text(tests, "你在爱情里是哪种人") != null));
        assertNotNull(SquareRun.text(tests, "未测试"));
        // On the love tests page the add button is hidden, not just made invisible.
        assertEquals(View.GONE, home.findViewById(R.id.ivdaitianjia).getVisibility());
    }

    @Test
    public void theInterestHintFollowsWhatTheUserHasAdded() {
        SquareRun.signIn(server, "1006");
        Home_MainActivity home = PublishPostTest.openSquare();
        SquareRun.click(home.findViewById(R.id.world_attitude));
        View interests = page(home, Home_World_Interesting.class);
        // User 1006 gets a different hint, one about remarks, instead of the empty-interests hint.
        assertTrue(AppRun.waitFor(() -> SquareRun.text(interests, "你还没添加备注~") != null));
        // The first user's screens are cleared before the second sign-in overwrites the prefs, so
        // the second launch starts fresh.
        AppRun.cleanUp();

        SquareRun.signIn(server, "1004");
        Home_MainActivity other = PublishPostTest.openSquare();
        SquareRun.click(other.findViewById(R.id.world_attitude));
        View withRemarks = page(other, Home_World_Interesting.class);
        assertTrue(AppRun.waitFor(() -> SquareRun.text(withRemarks, "热门兴趣") != null));
        // This prefix matches both hints, so neither may show for user 1004.
        assertNull(SquareRun.text(withRemarks, "你还没添加"));
        // 有共同兴趣 (摄影) 的人出现在 "发现同趣的人"
        assertNotNull(SquareRun.text(withRemarks, "1个共同兴趣"));
    }

    @Test
    public void aPullShowsWhoHasJustJoinedAnInterest() {
        SquareRun.signIn(server, "1001");
        Home_MainActivity home = PublishPostTest.openSquare();
        SquareRun.click(home.findViewById(R.id.world_attitude));
        View interests = page(home, Home_World_Interesting.class);
        // Waits for a comment from an existing join, so the first load is done before the server
        // is changed.
        assertTrue(AppRun.waitFor(() -> SquareRun.text(interests, "每周三练") != null));
        // 陈阳 joins 摄影 meanwhile; the five newest joins make two pages of three, one dot each
        JsonObject join = new JsonObject();
        join.addProperty("uid", "1002");
        join.addProperty("hid", "505");
        join.addProperty("comment", "周末一起扫街");
        server.state.list("hobby_collects").add(join);
        SquareRun.pullToRefresh((SwipeRefreshLayout) interests.findViewById(R.id.swiperefreshlayout));
        // Seeing the new comment shows the pull reloaded the joins from the server.
        assertTrue(AppRun.waitFor(() -> SquareRun.text(interests, "周末一起扫街") != null));
        assertEquals(2, ((ViewGroup) interests.findViewById(R.id.lineIndicator)).getChildCount());
    }
}
