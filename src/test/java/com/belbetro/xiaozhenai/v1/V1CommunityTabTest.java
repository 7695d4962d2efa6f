/*
 * Runs Robolectric tests of the V1 community screens against a local server that is started fresh
 * before each test and stopped after AppRun.cleanUp. Each test signs a user in and seeds server
 * state directly, such as posts or certifications. It then launches a screen, waits for the
 * adapters to fill, and forces a layout with laidOut so the RecyclerView rows exist. Assertions
 * cover both the visible texts and what the server recorded. The helpers post, laidOut and text
 * are shared by the tests.
 */
package com.belbetro.xiaozhenai.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.HomeActivity;
import com.belbetro.xiaozhenai.activity.SheQu_GameListsActivity;
import com.belbetro.xiaozhenai.activity.SheQu_MLB_Activity;
import com.belbetro.xiaozhenai.activity.SheQu_NMB_Activity;
import com.belbetro.xiaozhenai.activity.SheQu_SJLH_Activity;
import com.belbetro.xiaozhenai.activity.SheQu_SPDT_Activity;
import com.belbetro.xiaozhenai.activity.SheQu_STD_Activity;
import com.belbetro.xiaozhenai.activity.SheQu_ZHQ_Activity;
import com.belbetro.xiaozhenai.activity.SheQu_SLHY_Activity;
import com.belbetro.xiaozhenai.common.CommParam;
import com.belbetro.xiaozhenai.util.HttpMethodUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import server.StandInServer;

/** V1 community tab: the anonymous bar (a topic's vote and posts) and the wealth-member zone. */
@RunWith(RobolectricTestRunner.class)
public class V1CommunityTabTest {
    /**
     * A new server per test, whose state lists the tests both seed and read back.
     */
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        AppRun.cleanUp();
        server.stop();
    }

    /** The V1 home's 社区 tab: the banner and the topics come from the server; its entries open the community screens. */
    @Test
    public void communityTabListsTopicsAndOpensItsScreens() throws Exception {
        // Wait until the profile has loaded, because the home screen reads the signed-in user.
        V1Run.signIn(server, "1001");
        HttpMethodUtil.method_getUserInfo(RuntimeEnvironment.getApplication());
        assertTrue(AppRun.waitFor(() -> CommParam.getInstance().getUser().getResources() != null));
        HomeActivity home = AppRun.launch(HomeActivity.class);
        home.findViewById(R.id.home_v1_tab_sq).performClick();
        // The tab's content is created after the click, so the list view may not exist yet;
        // waiting first avoids a null.
        assertTrue(AppRun.waitFor(() -> home.findViewById(R.id.xlb_nmb_listview) != null));
        RecyclerView list = home.findViewById(R.id.xlb_nmb_listview);
        // Waits for the full count of 6 that the seeded data gives, so the text checks never run
        // against a partly filled list.
        assertTrue(AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6));
        // A RecyclerView creates its row views only on layout, so without this the topic texts
        // would not be among the visible texts.
        laidOut(home, R.id.xlb_nmb_listview);
        assertTrue(AppRun.visibleTexts(home).containsAll(Arrays.asList("#第一次约会去哪里#", "彩礼该不该要", "共发布0条帖子")));
        ViewPager banner = home.findViewById(R.id.cycle_view_pager);
        assertTrue(AppRun.waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 6)); // 4 张 + 首尾各一
        // 第 3 张 (线下活动): 图片从服务器来, 点开的网页也是
        android.widget.ImageView third = (android.widget.ImageView) banner.getAdapter().instantiateItem(banner, 3);
        // The drawable arrives asynchronously from the server, so the click waits for it.
        assertTrue(AppRun.waitFor(() -> third.getDrawable() != null));
        third.performClick();
        assertEquals("线下活动", AppRun.loadedTitle(AppRun.followNext(home)));

        // hotone lives inside a list row, so it exists only after the layout done above.
        list.findViewById(R.id.hotone).performClick();
        assertEquals(SheQu_NMB_Activity.class, AppRun.followNext(home).getClass());
        // entries and screens are parallel arrays: click target i must start activity i, so both
        // must keep the same length and order.
        int[] entries = {R.id.rl_paihangbang, R.id.ll_zhenghunqiang, R.id.ll_xianxiashitidian, R.id.ll_shipindongtai, R.id.rl_xlb, R.id.ll_yuehui};
        Class<?>[] screens = {SheQu_MLB_Activity.class, SheQu_ZHQ_Activity.class, SheQu_STD_Activity.class, SheQu_SPDT_Activity.class,
                SheQu_GameListsActivity.class, SheQu_SJLH_Activity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent from its own click; the screens are compared by class name and never
            // launched.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Appends a post to topic "5" straight into the server's v1_community list, with a fresh id
     * and no images; uid picks the author, which the same-city test depends on.
     */
    void post(String uid, String content) {
        JsonObject p = new JsonObject();
        p.addProperty("id", server.state.newId());
        p.addProperty("uid", uid);
        p.addProperty("huati_id", "5");
        p.addProperty("content", content);
        p.add("images", new JsonArray());
        p.addProperty("create_time", "2026-01-02 10:00:00");
        server.state.list("v1_community").add(p);
    }

    /**
     * A fixed 1080 by 5000 exact size lets many rows bind at once; the list is returned so a
     * caller can re-lay it out inline, as in the vote wait.
     */
    static RecyclerView laidOut(Activity a, int id) {
        RecyclerView list = a.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    /**
     * The return type lets findViewById infer TextView; an id naming another kind of view would
     * fail with a ClassCastException.
     */
    static TextView text(View v, int id) {
        return v.findViewById(id);
    }

    @Test
    public void topicShowsItsVoteAndPostsAndTakesAVoteAndAPraise() {
        V1Run.signIn(server, "1001");
        post("1002", "杭州的彩礼一般多少");
        post("1005", "上海这边看家庭情况");
        // huatiid "5" matches the huati_id that post writes, so both seeded posts belong to this
        // topic.
        Activity a = AppRun.launch(SheQu_NMB_Activity.class, new Intent()
                .putExtra("huatiid", "5").putExtra("huati_title", "彩礼该不该要"));
        RecyclerView list = a.findViewById(R.id.nmb_listview);
        // At least three rows, two of which are the seeded posts.
        assertTrue(AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3));
        laidOut(a, R.id.nmb_listview);
        assertTrue(AppRun.visibleTexts(a).containsAll(java.util.Arrays.asList(
                "你觉得彩礼该要多少", "不要", "象征性的", "按当地习俗", "杭州的彩礼一般多少", "上海这边看家庭情况")));

        // 投票: 没选时不发; 选第二项投出, 投后显示各项的男女占比
        text(list, R.id.tv_toupiao).performClick();
        // The first click came with no option chosen, so no ballot may reach the server.
        assertEquals(0, server.state.list("v1_topic_ballots").size());
        list.findViewById(R.id.radioBtn2).performClick();
        text(list, R.id.tv_toupiao).performClick();
        // The list is laid out again inside the wait so the button is read from a freshly bound
        // row rather than a stale one.
        assertTrue(AppRun.waitFor(() -> "已投票".equals(text(laidOut(a, R.id.nmb_listview), R.id.tv_toupiao).getText().toString())));
        JsonObject ballot = server.state.list("v1_topic_ballots").get(0).getAsJsonObject();
        assertEquals("1001", ballot.get("uid").getAsString());
        // Choice "2" is the value sent for radioBtn2.
        assertEquals("2", ballot.get("choice").getAsString());
        // Only 1001 has voted, and for option 2, so that option shows 100% and option 1 shows 0%.
        assertEquals("100%", text(list, R.id.tv_fmale2).getText().toString());
        assertEquals("0%", text(list, R.id.tv_fmale1).getText().toString());

        // 赞一条帖子: 数字加一, 服务端记下; 再赞只提示
        TextView count = text(list, R.id.love_dianzan);
        assertEquals("0", count.getText().toString());
        list.findViewById(R.id.prised).performClick();
        // The count rises on the click itself; the server's record is awaited separately because
        // it arrives later.
        assertEquals("1", count.getText().toString());
        assertTrue(AppRun.waitFor(() -> server.state.list("v1_community_praises").size() == 1));
        list.findViewById(R.id.prised).performClick();
        assertEquals(1, server.state.list("v1_community_praises").size());
    }

    @Test
    public void sameCityShowsOnlyPostsFromMyCity() {
        V1Run.signIn(server, "1001");
        post("1002", "杭州的彩礼一般多少");
        post("1005", "上海这边看家庭情况");
        Activity a = AppRun.launch(SheQu_NMB_Activity.class, new Intent()
                .putExtra("huatiid", "5").putExtra("huati_title", "彩礼该不该要"));
        RecyclerView list = a.findViewById(R.id.nmb_listview);
        assertTrue(AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3));
        // Count taken before the filter so the drop can be measured.
        int all = list.getAdapter().getItemCount();
        ((RadioButton) a.findViewById(R.id.radio_tc)).setChecked(true);
        // all - 1: exactly one seeded post, by 1005, is outside 1001's city, as the two text
        // checks below confirm.
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getItemCount() == all - 1));
        laidOut(a, R.id.nmb_listview);
        assertTrue(AppRun.visibleTexts(a).contains("杭州的彩礼一般多少"));
        assertFalse(AppRun.visibleTexts(a).contains("上海这边看家庭情况"));
    }

    @Test
    public void wealthZoneListsCertifiedMenAndTakesALike() {
        // Certifications are set on the seeded users before sign-in so the zone's query already
        // sees them.
        server.state.user("1002").addProperty("house_certification", "杭州有房");
        server.state.user("1007").addProperty("honour_certification", "优秀工程师");
        server.state.user("1006").addProperty("automobile_certification", "有车");
        V1Run.signIn(server, "1001");
        HttpMethodUtil.method_getUserInfo(RuntimeEnvironment.getApplication());
        assertTrue(AppRun.waitFor(() -> CommParam.getInstance().getUser().getResources() != null));
        Activity a = AppRun.launch(SheQu_SLHY_Activity.class);
        RecyclerView list = a.findViewById(R.id.recyclerview_shili);
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(a).contains("优秀工程师")));
        laidOut(a, R.id.recyclerview_shili);
        // 女士看到的是有认证的男士 (1002, 1007), 没有认证的 (1005, 1009) 与女士 (1006) 不在内
        assertTrue(AppRun.visibleTexts(a).containsAll(java.util.Arrays.asList("杭州有房", "优秀工程师")));
        assertFalse(AppRun.visibleTexts(a).contains("有车"));
        // With results shown, the empty note stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.shili_no_pople).getVisibility());

        // ll_love is taken from the first laid-out row.
        list.findViewById(R.id.ll_love).performClick();
        // The like is stored in hi_likes, the same list the matches screen reads.
        assertTrue(AppRun.waitFor(() -> server.state.list("hi_likes").size() == 1));
        JsonObject like = server.state.list("hi_likes").get(0).getAsJsonObject();
        assertEquals("1001", like.get("uid").getAsString());
    }

    @Test
    public void wealthZoneWithNobodyCertifiedShowsTheEmptyNote() {
        // No certification is seeded in this test, so the zone has no one to list.
        V1Run.signIn(server, "1002");
        HttpMethodUtil.method_getUserInfo(RuntimeEnvironment.getApplication());
        assertTrue(AppRun.waitFor(() -> CommParam.getInstance().getUser().getResources() != null));
        Activity a = AppRun.launch(SheQu_SLHY_Activity.class);
        assertTrue(AppRun.waitFor(() -> a.findViewById(R.id.shili_no_pople).getVisibility() == View.VISIBLE));
    }
}
