/*
 * Checks the rating and like lists for user 1001, who is signed in during setUp. record adds rows
 * to the StandInServer's lists; each test launches a screen and waits on its visible texts. A
 * non-VIP sees covered rows that lead to Mine_VipActivity, while the tabs for the user's own
 * ratings, impressions and likes show names. One test turns VIP on to see the rater, and one
 * checks the empty page.
 */
package com.belbetro.xiaozhenai.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.love.Love_PingWoActivity;
import com.belbetro.xiaozhenai.activity.love.Love_ShouCangActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_VipActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandInServer;

/** Who liked and who rated me, from the server's records; the VIP cover for a non-VIP user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class LoveListsTest {
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        ChatRun.signIn(server, "1001");
    }

    @After
    public void tearDown() throws Exception {
        AppRun.cleanUp();
        server.stop();
    }

    /**
     * field is optional: a null field writes only uid, to_uid and time; value is stored as its
     * string form, so 8 becomes "8".
     */
    private void record(String list, String uid, String toUid, String field, Object value) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("to_uid", toUid);
        if (field != null) {
            o.addProperty(field, value.toString());
        }
        o.addProperty("time", System.currentTimeMillis() / 1000);
        server.state.list(list).add(o);
    }

    /** The first row of the list with this name's view in the visible page. */
    private View firstRow(Activity activity) {
        // Returns the first touchable view whose parent is a RecyclerView, that is shown and that
        // contains a tv_name; rows of pages not on screen fail isShown.
        for (View v : activity.getWindow().getDecorView().getTouchables()) {
            if (v.getParent() instanceof RecyclerView && v.isShown() && v.findViewById(R.id.tv_name) != null) {
                return v;
            }
        }
        return null;
    }

    private String nextScreen() {
        Intent[] next = new Intent[1];
        // Waits with AppRun.waitFor for a started activity and consumes it; returns null when no
        // screen starts.
        AppRun.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0] == null ? null : next[0].getComponent().getClassName();
    }

    @Test
    public void ratingsOfMeAreCoveredForANonVipAndMyOwnRatingsAndImpressionsShow() {
        // 1002 rated 1001 with 8 and 1001 rated 1004 with 9; the first belongs on the rated-me
        // tab, the second on the my-ratings tab.
        record("scores", "1002", "1001", "score", 8);
        record("scores", "1001", "1004", "score", 9);
        record("evaluations", "1002", "1001", "text", "聊天很真诚");
        Love_PingWoActivity ratings = AppRun.launch(Love_PingWoActivity.class);

        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(ratings).contains("8分")));
        assertTrue(AppRun.visibleTexts(ratings).contains("有人给你打了分"));
        assertFalse(AppRun.visibleTexts(ratings).contains("陈阳"));
        firstRow(ratings).performClick();
        assertEquals(Mine_VipActivity.class.getName(), nextScreen());

        ratings.findViewById(R.id.pingwo_wo).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(ratings).contains("苏念") && AppRun.visibleTexts(ratings).contains("9分")));

        ratings.findViewById(R.id.pingwo_yinxiang).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(ratings).contains("聊天很真诚")));
    }

    @Test
    public void aVipSeesWhoRatedThem() {
        // VIP is set first and the user signs in again, so the app starts from a signed-in state
        // with is_vip 1.
        server.state.user("1001").addProperty("is_vip", "1");
        ChatRun.signIn(server, "1001");
        record("scores", "1002", "1001", "score", 8);
        Love_PingWoActivity ratings = AppRun.launch(Love_PingWoActivity.class);
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(ratings).contains("陈阳")));
    }

    @Test
    public void likesListWhoLikedMeBehindTheCoverAndWhomILiked() {
        record("hi_likes", "1005", "1001", null, null);
        record("hi_likes", "1001", "1004", null, null);
        Love_ShouCangActivity likes = AppRun.launch(Love_ShouCangActivity.class);

        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(likes).contains("喜欢你的人")));
        assertFalse(AppRun.visibleTexts(likes).contains("周然"));
        firstRow(likes).performClick();
        assertEquals(Mine_VipActivity.class.getName(), nextScreen());

        // pingwo_wo switches to whom 1001 liked; the cover line must be gone there.
        likes.findViewById(R.id.pingwo_wo).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(likes).contains("苏念")));
        assertFalse(AppRun.visibleTexts(likes).contains("喜欢你的人"));
    }

    @Test
    public void withNoLikesTheEmptyPageShows() {
        // No hi_likes records exist, so the list loads empty and tv_no shows.
        Love_ShouCangActivity likes = AppRun.launch(Love_ShouCangActivity.class);
        TextView empty = likes.findViewById(R.id.tv_no);
        assertTrue(AppRun.waitFor(() -> empty.isShown()));
        assertEquals("还没有人喜欢你，完善资料更容易被喜欢哦~", empty.getText().toString());
    }
}
