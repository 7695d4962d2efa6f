package com.belbetro.xiaozhenai.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.SheQu_GameDetialsActivity;
import com.belbetro.xiaozhenai.activity.SheQu_GameListsActivity;
import com.belbetro.xiaozhenai.activity.SheQu_MLB_Activity;
import com.belbetro.xiaozhenai.activity.SheQu_SPDT_Activity;
import com.belbetro.xiaozhenai.activity.SheQu_ZHQ_Activity;
import com.belbetro.xiaozhenai.activity.VodPlayerActivity;
import com.belbetro.xiaozhenai.common.CommParam;
import com.belbetro.xiaozhenai.login.LoginRun;
import com.belbetro.xiaozhenai.util.HttpMethodUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;

/** The lists that the V1 community tab opens (no extras), with user 1001 (a woman in 杭州) signed in. */
@RunWith(RobolectricTestRunner.class)
public class V1CommunityListsTest {
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        V1Run.signIn(server, "1001");
        HttpMethodUtil.method_getUserInfo(RuntimeEnvironment.getApplication());
        // Waiting for resources to be non-null ensures the user record has loaded before any
        // screen reads it.
        assertTrue(AppRun.waitFor(() -> CommParam.getInstance().getUser().getResources() != null));
    }

    @After
    public void tearDown() throws Exception {
        AppRun.cleanUp();
        server.stop();
    }

    /**
     * The fields alternate name then value, so an odd count throws on the last name. It returns
     * the stored record so a caller can add non-string fields, such as a number time or an images
     * array.
     */
    JsonObject add(String list, String... fields) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < fields.length; i += 2) {
            o.addProperty(fields[i], fields[i + 1]);
        }
        server.state.list(list).add(o);
        return o;
    }

    /** The texts on screen once the list has laid out its rows. */
    static List<String> texts(Activity a, int listId) {
        RecyclerView list = a.findViewById(listId);
        // Measuring and laying out at a fixed 1080 by 1920 makes the RecyclerView bind the rows
        // that fit, so their texts can be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return AppRun.visibleTexts(a);
    }

    static int rows(Activity a, int listId) {
        RecyclerView list = a.findViewById(listId);
        // The method returns -1 while no adapter is set, so a wait for 0 rows can't pass before
        // the list has loaded at all.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Game answers: the most praised first; same city and type filters narrow the list; a row opens the answer. */
    @Test
    public void gameListFiltersAndOpensAnAnswer() {
        // This seeded answer gets one praise, so it should list before the other answer, which has
        // none (点赞1次 versus 点赞0次).
        add("v1_game_answers", "id", "2", "uid", "1005", "gameid", "3", "type", "2", "content", "/a.mp3", "voice_time", "5",
                "create_time", "2024-05-04 09:00:00");
        add("v1_game_praises", "lid", "2", "uid", "1004");
        Activity a = AppRun.launch(SheQu_GameListsActivity.class);
        assertTrue(AppRun.waitFor(() -> rows(a, R.id.game_listview) == 2));
        List<String> shown = texts(a, R.id.game_listview);
        assertTrue(shown.toString(), shown.indexOf("周然") < shown.indexOf("陈阳"));
        assertTrue(shown.containsAll(Arrays.asList("我发起了一条脑筋急转弯互动", "点赞1次", "我发起了一条绕口令互动", "点赞0次")));

        // The same-city filter leaves one row, with 陈阳.
        a.findViewById(R.id.radio_tc).performClick();
        assertTrue(AppRun.waitFor(() -> rows(a, R.id.game_listview) == 1));
        assertTrue(texts(a, R.id.game_listview).contains("陈阳"));
        a.findViewById(R.id.select_type2).performClick();
        // Selecting the type filter recolours its text and empties the list; a second click clears
        // it, and the one row returns.
        assertEquals(0xffff804a, ((TextView) a.findViewById(R.id.select_text2)).getCurrentTextColor());
        assertTrue(AppRun.waitFor(() -> rows(a, R.id.game_listview) == 0));
        a.findViewById(R.id.select_type2).performClick();
        assertTrue(AppRun.waitFor(() -> rows(a, R.id.game_listview) == 1));

        // The layout is run again so the row's button exists before it is clicked.
        texts(a, R.id.game_listview);
        a.findViewById(R.id.tiaozhuanxiangqing).performClick();
        Activity detail = AppRun.followNext(a);
        assertEquals(SheQu_GameDetialsActivity.class, detail.getClass());
    }

    /** Weekly charm ranking: my own sex's list opens, paid "至尊榜" places first, then by likes this week; my rank below. */
    @Test
    public void charmRankingByWeeklyLikes() {
        // now is in seconds. The four likes from an hour ago count this week: 1006 gets 2, and
        // 1001 and 1002 get 1 each. The like to 1004 is eight days old and falls outside the week.
        long now = System.currentTimeMillis() / 1000;
        for (String[] like : new String[][]{{"1002", "1006"}, {"1005", "1006"}, {"1002", "1001"}, {"1007", "1002"}}) {
            add("hi_likes", "uid", like[0], "to_uid", like[1]).addProperty("time", now - 3600);
        }
        add("hi_likes", "uid", "1009", "to_uid", "1004").addProperty("time", now - 8 * 24 * 3600);
        // A v1_until_5 date three days ahead puts user 1008 at the top with the 至尊榜 label.
        server.state.user("1008").addProperty("v1_until_5", LocalDate.now().plusDays(3).toString());
        Activity a = AppRun.launch(SheQu_MLB_Activity.class);
        assertTrue(AppRun.waitFor(() -> rows(a, R.id.recyclerview_paihang) == 3));
        List<String> shown = texts(a, R.id.recyclerview_paihang);
        // The eight texts fix both the order and each row's label: the paid place first, then 2
        // likes, then 1 like.
        assertEquals(Arrays.asList("赵雅", "至尊榜", "1", "许诺", "2人喜欢", "2", "林晓", "1人喜欢"), shown.subList(shown.indexOf("赵雅"), shown.indexOf("赵雅") + 8));
        assertFalse(shown.contains("苏念"));
        View self = a.findViewById(R.id.meilipaihang_self);
        // The signed-in user's own row is expected as 第2名 with 1人喜欢.
        assertEquals("第2名", ((TextView) self.findViewById(R.id.meili_paiming)).getText().toString());
        assertEquals("1人喜欢", ((TextView) self.findViewById(R.id.meili_love)).getText().toString());

        // The men's list holds one row, 陈阳, from the single like 1002 got this week.
        a.findViewById(R.id.rb_nanshenbang).performClick();
        assertTrue(AppRun.waitFor(() -> rows(a, R.id.recyclerview_paihang) == 1));
        assertTrue(texts(a, R.id.recyclerview_paihang).contains("陈阳"));
    }

    /** Marriage wall: only paid posts show, newest first; the sex filter narrows them. */
    @Test
    public void marriageWallShowsPaidPostsBySex() {
        // Each post is uid, status and content; the status 0 post is unpaid and must not show.
        String[][] posts = {{"1002", "1", "踏实稳重，想找个温柔的她"}, {"1007", "0", "还没付款的征婚"}, {"1004", "1", "喜欢读书，想找个聊得来的他"}};
        for (String[] p : posts) {
            add("v1_marriage_wall", "id", server.state.newId(), "uid", p[0], "status", p[1], "content", p[2],
                    "city", "", "create_time", "2024-05-05 10:00:00").add("images", new JsonArray());
        }
        Activity a = AppRun.launch(SheQu_ZHQ_Activity.class);
        // Once loaded, the wall's adapter reports Integer.MAX_VALUE items, so the wait is for that
        // count rather than the number of posts.
        assertTrue(AppRun.waitFor(() -> rows(a, R.id.recyclerview) == Integer.MAX_VALUE));
        List<String> shown = texts(a, R.id.recyclerview);
        assertTrue(shown.toString(), shown.indexOf("苏念") >= 0 && shown.indexOf("苏念") < shown.indexOf("陈阳"));
        assertTrue(shown.containsAll(Arrays.asList("喜欢读书，想找个聊得来的他", "杭州", "发布时间：2024-05-05")));
        assertFalse(shown.contains("王磊"));

        // Picking 男 in the popup sets the sex label and narrows the wall to the one man's post.
        LoginRun.click(a.findViewById(R.id.ll_xingbie_saixuan));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.ll_sex_nan).performClick();
        assertEquals("男", ((TextView) a.findViewById(R.id.tv_xingbie)).getText().toString());
        assertTrue(AppRun.waitFor(() -> rows(a, R.id.recyclerview) == 1));
        assertTrue(texts(a, R.id.recyclerview).contains("踏实稳重，想找个温柔的她"));
    }

    /** Video posts of the other sex, approved only; a praise counts once; a member whose term has ended is asked for a gift, a member plays. */
    @Test
    public void videoPostsPraiseAndWatch() {
        server.state.user("1001").addProperty("is_vip", "1");
        // is_vip is 1, but vip_until 1000 lies long past, so the membership counts as ended.
        server.state.user("1001").addProperty("vip_until", "1000"); // ended long ago
        add("v1_video_posts", "id", "71", "uid", "1002", "videoId", "v71", "content", "周末去爬山", "examine", "1");
        add("v1_video_posts", "id", "72", "uid", "1007", "videoId", "v72", "content", "待审核", "examine", "0");
        // Post 72 is unapproved and post 73 is from another woman, so only post 71 should show.
        add("v1_video_posts", "id", "73", "uid", "1004", "videoId", "v73", "content", "女生的视频", "examine", "1");
        Activity a = AppRun.launch(SheQu_SPDT_Activity.class);
        assertTrue(AppRun.waitFor(() -> rows(a, R.id.recyclerview_shipin) == 1));
        List<String> shown = texts(a, R.id.recyclerview_shipin);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("陈阳", "周末去爬山", "0")));

        a.findViewById(R.id.allprise).performClick();
        // One praise adds one record on the server, and the row's count goes from 0 to 1.
        assertTrue(AppRun.waitFor(() -> server.state.list("v1_community_praises").size() == 1));
        assertEquals("1", ((TextView) a.findViewById(R.id.shipin_prise)).getText().toString());

        a.findViewById(R.id.ll_shipin).performClick();
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.regards_tv_send) != null));
        // The expired member gets the gift dialog and no player is started.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Without vip_until the membership has no end, so a freshly launched screen plays the
        // video.
        server.state.user("1001").remove("vip_until");
        Activity member = AppRun.launch(SheQu_SPDT_Activity.class);
        assertTrue(AppRun.waitFor(() -> rows(member, R.id.recyclerview_shipin) == 1));
        texts(member, R.id.recyclerview_shipin);
        member.findViewById(R.id.ll_shipin).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VodPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player's url ends with the post's videoId v71 as /vod/v71.mp4.
        assertTrue(play.getStringExtra("url").endsWith("/vod/v71.mp4"));
    }
}
