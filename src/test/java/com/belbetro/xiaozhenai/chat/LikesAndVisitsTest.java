/*
 * Checks the screens that list who viewed, liked and commented on user 1004, and the older
 * fragments that list whom 1004 viewed and which posts 1004 liked. setUp starts the StandInServer
 * and adds visit, comment and like rows to its lists through record. Each test then signs in,
 * launches Love_ZanWoActivity or Love_ChaoJiXiHuanActivity and waits on the texts of the page the
 * ViewPager shows. texts, currentPage and rowWith are static helpers that walk the view tree.
 * Tests set is_vip on the server to compare the full lists with the covered ones a non-VIP sees.
 */
package com.belbetro.xiaozhenai.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.dynamic.Detial_Dynamic_Activity;
import com.belbetro.xiaozhenai.activity.love.Love_ChaoJiXiHuanActivity;
import com.belbetro.xiaozhenai.activity.love.Love_ZanWoActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_VipActivity;
import com.belbetro.xiaozhenai.fragment.KanWo_Fragment1;
import com.belbetro.xiaozhenai.fragment.KanWo_Fragment2;
import com.belbetro.xiaozhenai.fragment.ZanWo_Fragment1;
import com.belbetro.xiaozhenai.fragment.ZanWo_Fragment2;
import com.belbetro.xiaozhenai.utils.ServerAddress;
import com.belbetro.xiaozhenai.utils.UserSession;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/**
 * Who viewed, liked and commented on me (苏念, 1004, whose post 3001 王磊 liked in the seed): the three
 * tabs of the older screen, and the older lists of whom I viewed and which posts I liked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class LikesAndVisitsTest {
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // One visitor of 1004 and one profile 1004 visited, so both the viewed-me and the I-viewed
        // lists have a row.
        record("visitors", "uid", "1005", "to_uid", "1004");
        record("visitors", "uid", "1004", "to_uid", "1002");
        // A comment by 1002 on post 3001; the comments tab shows it and its row opens that post.
        record("dynamic_comments", "uid", "1002", "did", "3001", "text", "在哪拍的？好美");
        // A like by 1004 on post 3002, for the list of posts 1004 liked.
        record("dynamic_praises", "uid", "1004", "did", "3002");
    }

    @After
    public void tearDown() throws Exception {
        AppRun.cleanUp();
        server.stop();
    }

    private void record(String list, String... fields) {
        JsonObject o = new JsonObject();
        // fields are read as key, value pairs; an odd count throws at fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            o.addProperty(fields[i], fields[i + 1]);
        }
        // Every record gets time as the current epoch second and a fixed create_time string.
        o.addProperty("time", System.currentTimeMillis() / 1000);
        o.addProperty("create_time", "2024-05-03 10:00:00");
        server.state.list(list).add(o);
    }

    /** The texts that show in a view. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A missing or non-visible view adds nothing and its whole subtree is skipped, so only
        // texts that show are collected.
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty texts are left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** The page the pager shows. */
    static View currentPage(Love_ZanWoActivity screen) {
        ViewPager pager = screen.findViewById(R.id.container);
        // Asks the adapter for the fragment at the current index and returns its root view, which
        // is null before that fragment has a view.
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return f.getView();
    }

    static View rowWith(View page, String text) {
        // Returns the first touchable view whose texts include the given one; null when none does,
        // so a following performClick would throw.
        for (View v : page.getTouchables()) {
            if (texts(v).contains(text)) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void aVipSeesWhoViewedLikedAndCommentedAndOpensThePost() {
        server.state.user("1004").addProperty("is_vip", "1");
        ChatRun.signIn(server, "1004");
        Love_ZanWoActivity screen = AppRun.launch(Love_ZanWoActivity.class);
        // The first tab is shown by default and lists the visitor from setUp by name.
        assertTrue(ChatRun.waitFor(() -> texts(currentPage(screen)).contains("周然")));

        // Clicking a header switches pages; waiting on text of the new page shows both the switch
        // and the load finished.
        screen.findViewById(R.id.zhanwo_zan).performClick();
        assertTrue(ChatRun.waitFor(() -> texts(currentPage(screen)).contains("王磊")));
        assertTrue(texts(currentPage(screen)).contains("赞了你的动态"));
        assertTrue(texts(currentPage(screen)).contains("周末去西湖边拍了日落，风很舒服"));

        screen.findViewById(R.id.zanwo_wo).performClick();
        assertTrue(ChatRun.waitFor(() -> texts(currentPage(screen)).contains("在哪拍的？好美")));
        assertTrue(texts(currentPage(screen)).contains("陈阳"));
        rowWith(currentPage(screen), "在哪拍的？好美").performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Detial_Dynamic_Activity.class.getName(), next.getComponent().getClassName());
        // The post id goes to the detail screen in the dongtai extra.
        assertEquals("3001", next.getStringExtra("dongtai"));
    }

    @Test
    public void theCommentsTabStillShowsCommentsAfterTheSystemRebuildsTheScreen() {
        server.state.user("1004").addProperty("is_vip", "1");
        ChatRun.signIn(server, "1004");
        // Built through a controller so the test can recreate it and then drive it through pause,
        // stop and destroy.
        ActivityController<Love_ZanWoActivity> screen = Robolectric.buildActivity(Love_ZanWoActivity.class).setup();
        screen.get().findViewById(R.id.zanwo_wo).performClick();
        assertTrue(ChatRun.waitFor(() -> texts(currentPage(screen.get())).contains("在哪拍的？好美")));

        // recreate runs the save and restore of a configuration change; the comments tab must load
        // again on the new instance.
        screen.recreate();
        screen.get().findViewById(R.id.zanwo_wo).performClick();
        assertTrue(ChatRun.waitFor(() -> texts(currentPage(screen.get())).contains("在哪拍的？好美")));
        screen.pause().stop().destroy();
    }

    @Test
    public void aLikeBackThatFailsLeavesTheButtonToTapAgain() throws Exception {
        server.state.user("1004").addProperty("is_vip", "1");
        server.state.user("1004").addProperty("head_img", "/uploads/1004.png");
        // A like from 1005 to 1004 gives the screen a row with the like-back button.
        record("hi_likes", "uid", "1005", "to_uid", "1004");
        ChatRun.signIn(server, "1004");
        Love_ChaoJiXiHuanActivity likes = AppRun.launch(Love_ChaoJiXiHuanActivity.class);
        assertTrue(ChatRun.waitFor(() -> likes.findViewById(R.id.iv_examine_like) != null));
        View like = likes.findViewById(R.id.iv_examine_like);

        // Stopping the server and then pointing ServerAddress.PROPERTY at its URL makes the
        // like-back request fail.
        server.stop();
        System.setProperty(ServerAddress.PROPERTY, server.url()); // the request finds no one listening
        like.performClick();
        // The button turns disabled at once on the tap and must come back enabled after the
        // failure.
        assertFalse(like.isEnabled());
        assertTrue(ChatRun.waitFor(like::isEnabled));
    }

    @Test
    public void aNonVipSeesThatSomeoneLikedOrCommentedButNotWho() {
        // 登录后 ucode 在会话里 (LoginCallback)
        UserSession.getInstance().setUcode(ChatRun.signIn(server, "1004"));
        // dianzan 1 alone opens on page 1, the likes tab; with pinglun 1 also set, the screen
        // opens on page 2, so pinglun takes precedence.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Love_ZanWoActivity.class).putExtra("dianzan", "1");
        Love_ZanWoActivity screen = AppRun.launch(Love_ZanWoActivity.class, intent);
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.container)).getCurrentItem());
        assertTrue(ChatRun.waitFor(() -> texts(currentPage(screen)).contains("有人赞了你的动态")));
        // A non-VIP row shows a generic line without the liker's name, and tapping it leads to the
        // VIP page.
        assertFalse(texts(currentPage(screen)).contains("王磊"));
        rowWith(currentPage(screen), "有人赞了你的动态").performClick();
        Intent[] next = new Intent[1];
        assertTrue(ChatRun.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(Mine_VipActivity.class.getName(), next[0].getComponent().getClassName());

        intent = new Intent(RuntimeEnvironment.getApplication(), Love_ZanWoActivity.class).putExtra("pinglun", "1").putExtra("dianzan", "1");
        Love_ZanWoActivity comments = AppRun.launch(Love_ZanWoActivity.class, intent);
        assertEquals(2, ((ViewPager) comments.findViewById(R.id.container)).getCurrentItem());
        assertTrue(ChatRun.waitFor(() -> texts(currentPage(comments)).contains("有人评论了你的动态")));
        assertFalse(texts(currentPage(comments)).contains("陈阳"));
    }

    @Test
    public void theOlderListsShowWhoViewedMeWhomIViewedWhoLikedMeAndWhatILiked() {
        server.state.user("1004").addProperty("is_vip", "1");
        ChatRun.signIn(server, "1004");
        Love_ZanWoActivity host = AppRun.launch(Love_ZanWoActivity.class);
        // Each older list is put in the host's content area in turn; commitNow attaches it at once
        // so getView is ready.
        Fragment[] lists = {new KanWo_Fragment1(), new KanWo_Fragment2(), new ZanWo_Fragment1(), new ZanWo_Fragment2()};
        for (Fragment f : lists) {
            host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, f).commitNow();
            // Marked visible by hand since no pager hosts it here.
            f.setUserVisibleHint(true);
            View page = f.getView();
            if (f instanceof KanWo_Fragment1) {
                assertTrue(ChatRun.waitFor(() -> texts(page).contains("周然")));
            } else if (f instanceof KanWo_Fragment2) {
                assertTrue(ChatRun.waitFor(() -> texts(page).contains("陈阳")));
                // The age and the count of one visit come from the single record of 1004 viewing
                // 1002.
                assertTrue(texts(page).contains("29岁·我看过Ta1次"));
                // The person who viewed 1004 must not appear in the list of whom 1004 viewed.
                assertFalse(texts(page).contains("周然"));
            } else if (f instanceof ZanWo_Fragment1) {
                assertTrue(ChatRun.waitFor(() -> texts(page).contains("王磊")));
            } else {
                assertTrue(ChatRun.waitFor(() -> texts(page).contains("学会了一道新菜，有人想尝尝吗")));
                assertFalse(texts(page).contains("周末去西湖边拍了日落，风很舒服"));
            }
        }
    }
}
