/*
 * Tests the 附近 card deck on HomeActivity and the 赏金猎婚 bounty deck against a local test server. In
 * setUp, user 1001 signs in and the user info is fetched before any deck opens. Location is
 * supplied in one of two ways: posting a BDLocation on the event tag the home page listens to, or
 * taking the failed-location bar's profile-city path. Swipes are built from raw touch events.
 * `until` advances the main looper so card animations and replies can finish. topName reads the
 * top card, and pair reads the newest entry of a server list such as hi_likes or v1_nearby_passed.
 */
package com.belbetro.xiaozhenai.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.HomeActivity;
import com.belbetro.xiaozhenai.activity.MyMyLoveActivity;
import com.belbetro.xiaozhenai.activity.SheQu_SJLH_Activity;
import com.belbetro.xiaozhenai.common.CommParam;
import com.belbetro.xiaozhenai.home.FindLoveRun;
import com.belbetro.xiaozhenai.login.LoginRun;
import com.belbetro.xiaozhenai.mine.MineRun;
import com.belbetro.xiaozhenai.util.HttpMethodUtil;
import com.belbetro.xiaozhenai.view.HomeCardSlidePanel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.simple.eventbus.EventBus;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** V1 附近 (tab 1, card deck: like / pass) and 赏金猎婚 (bounty card deck); user 1001 (woman, 杭州) signed in. */
@RunWith(RobolectricTestRunner.class)
public class V1NearbyTest {
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        V1Run.signIn(server, "1001");
        // The decks need the user's resources, so setUp waits until the fetched record carries
        // them.
        HttpMethodUtil.method_getUserInfo(RuntimeEnvironment.getApplication());
        assertTrue(AppRun.waitFor(() -> CommParam.getInstance().getUser().getResources() != null));
    }

    @After
    public void tearDown() throws Exception {
        // Stops the services that openNearby started before app state is cleared and the server
        // shut down.
        FindLoveRun.stopServices();
        AppRun.cleanUp();
        server.stop();
    }

    /** Lets replies arrive and the cards' spring animations run. */
    static boolean until(BooleanSupplier condition) {
        // Up to 100 rounds. Each advances the main looper by 100 ms of virtual time, then sleeps
        // 20 ms of real time so replies from other threads can land. The worst case is about 10 s
        // virtual and 2 s real, after which it returns false and the caller's assertTrue fails.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the thread's interrupt status and carries on polling.
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** The name on the top card of the deck, "" when it shows none. */
    static String topName(HomeCardSlidePanel<?> panel) {
        // The code treats the second-to-last child as the top card. With four children, that is
        // index 2. A hidden card yields "".
        View card = panel.getChildAt(panel.getChildCount() - 2);
        return card.getVisibility() == View.VISIBLE ? ((TextView) card.findViewById(R.id.tv_name)).getText().toString() : "";
    }

    /** Drags the top card sideways by dx and lets go. */
    static void swipe(HomeCardSlidePanel<?> panel, int dx) {
        View card = panel.getChildAt(panel.getChildCount() - 2);
        // Starts the drag at the card's centre, so the gesture lands on the card itself.
        float x = card.getLeft() + card.getWidth() / 2f, y = card.getTop() + card.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The event times rise by 100 ms per step, so the panel sees a drag over time. With dx
        // 500, the moves reach +100, +200, and so on up to +500, and the release comes at 600 ms.
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            panel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x + dx * i / 5f, y, 0));
        }
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /**
     * Formats the newest entry as "uid>to_uid", for example "1001>1002". The list must not be
     * empty.
     */
    static String pair(JsonArray list) {
        JsonObject h = list.get(list.size() - 1).getAsJsonObject();
        return h.get("uid").getAsString() + ">" + h.get("to_uid").getAsString();
    }

    HomeActivity openNearby() {
        HomeActivity home = AppRun.launch(HomeActivity.class);
        home.findViewById(R.id.home_v1_tab_fj).performClick();
        // The home tab starts a location service. Running it here lets the nearby page begin
        // locating.
        FindLoveRun.runStartedServices(); // 首页为附近页签定位
        // The deck panel only appears once the tab content is built.
        assertTrue(AppRun.waitFor(() -> home.findViewById(R.id.image_slide_panel) != null));
        return home;
    }

    /** Located in 杭州: the deck holds the approved men there; a swipe right likes (a tap while that card flies out changes nothing), the pass button passes; both reach the server. */
    @Test
    public void nearbyDeckLikesAndPasses() {
        // Marks user 1002 approved, so he is one of the men offered in the deck.
        server.state.user("1002").addProperty("examine", "2");
        HomeActivity home = openNearby();
        // 定位到杭州 (设备的定位结果由首页转来; 这里没有设备, 由测试给出)
        BDLocation location = new BDLocation();
        // BDLocation is filled through reflection so the page receives a city without a device.
        ReflectionHelpers.setField(location, "city", "杭州市");
        // Posting on the home page's success tag stands in for the forwarded location result.
        EventBus.getDefault().post(location, "tag_location_home_success");
        HomeCardSlidePanel<?> panel = home.findViewById(R.id.image_slide_panel);
        assertTrue(until(() -> "陈阳".equals(topName(panel))));
        assertEquals(2, panel.getresourse().size());
        TextView hint = home.findViewById(R.id.fj_tishi);
        // The hint counts likes still needed for the pin reward. It starts at 10 and drops by one
        // per right-swipe like.
        assertEquals("右滑喜欢10位,获附近置顶1天", hint.getText().toString());
        panel.getChildAt(panel.getChildCount() - 2).findViewById(R.id.iv_head).performClick();
        // Tapping the top card's avatar starts the profile with that user's rid, here 2002.
        assertEquals("2002", shadowOf(home).getNextStartedActivity().getStringExtra("rid"));

        // A drag of half the panel's width to the right counts as a like.
        swipe(panel, panel.getWidth() / 2);
        home.findViewById(R.id.home_card_btn1).performClick(); // 卡片还在飞出时点了不喜欢
        assertTrue(until(() -> "好感已发出，期待ta回复吧".equals(LoginRun.toast())));
        // Only the like is recorded. The pass tapped during the fly-out adds nothing to
        // v1_nearby_passed.
        assertEquals("1001>1002", pair(server.state.list("hi_likes")));
        assertEquals("右滑喜欢9位,获附近置顶1天", hint.getText().toString());
        // The next card's name is read from the server's record for 1007 rather than written out
        // in the test.
        String next = server.state.user("1007").get("nack_name").getAsString();
        assertEquals(next, topName(panel));

        home.findViewById(R.id.home_card_btn1).performClick();
        assertTrue(until(() -> "不再推荐".equals(LoginRun.toast())));
        assertEquals("1001>1007", pair(server.state.list("v1_nearby_passed")));
        // Still one like: the mid-flight tap neither liked nor passed.
        assertEquals(1, server.state.list("hi_likes").size());
        // Both cards are used up, so the empty-deck view shows.
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_message).getVisibility());

        home.findViewById(R.id.ll_popularity).performClick();
        assertTrue(AppRun.followNext(home) instanceof MyMyLoveActivity);
    }

    static View withTag(View v, Object tag) {
        if (tag.equals(v.getTag())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withTag(((ViewGroup) v).getChildAt(i), tag);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The age filter (picker over the shipped 年龄 item) narrows the deck; 不限 clears it. */
    @Test
    public void ageFilterNarrowsTheDeck() {
        server.state.user("1002").addProperty("examine", "2");
        HomeActivity home = openNearby();
        // No location was posted, so the failed-location bar appears. Its button loads the deck by
        // the profile's city.
        assertTrue(AppRun.waitFor(() -> home.findViewById(R.id.ll_dwsb).getVisibility() == View.VISIBLE));
        home.findViewById(R.id.tv_dwsb).performClick();
        HomeCardSlidePanel<?> panel = home.findViewById(R.id.image_slide_panel);
        assertTrue(until(() -> panel.getresourse().size() == 2));

        home.findViewById(R.id.ll_age).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<?> before = panel.getresourse();
        ((ListView) pop.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        // `before` is compared by identity, because the reload replaces the list object rather
        // than changing it.
        assertTrue(until(() -> panel.getresourse() != before)); // 打开选择器时先刷新一次 (还不带年龄)
        MineRun.pick(home, 1, 5); // 20 至 28 岁: 只剩 26 岁的王磊 (陈阳 29 岁)
        assertTrue(until(() -> panel.getresourse().size() == 1 && "王磊".equals(topName(panel))));

        // Reopening the age filter and choosing 不限 restores the full two-card deck.
        home.findViewById(R.id.ll_age).performClick();
        pop.findViewById(R.id.text_no).performClick();
        assertTrue(until(() -> panel.getresourse().size() == 2));
    }

    /** Location failed: the bar offers the profile's city; people already judged are not offered again. */
    @Test
    public void failedLocationUsesTheProfileCity() {
        JsonObject passed = new JsonObject();
        passed.addProperty("uid", "1001");
        passed.addProperty("to_uid", "1007");
        // Seeds an earlier pass of 1007 by 1001, so that user is left out and one card remains.
        server.state.list("v1_nearby_passed").add(passed);
        server.state.user("1002").addProperty("examine", "2");
        HomeActivity home = openNearby();
        assertTrue(AppRun.waitFor(() -> home.findViewById(R.id.ll_dwsb).getVisibility() == View.VISIBLE));
        home.findViewById(R.id.tv_dwsb).performClick();
        HomeCardSlidePanel<?> panel = home.findViewById(R.id.image_slide_panel);
        assertTrue(until(() -> "陈阳".equals(topName(panel))));
        assertEquals(1, panel.getresourse().size());
        // The failed-location bar hides once the deck loads by the profile city.
        assertEquals(View.GONE, home.findViewById(R.id.ll_dwsb).getVisibility());
    }

    /** 赏金猎婚 (opened from the community tab without extras): men with a running bounty service; like once, then next. */
    @Test
    public void bountyDeckLikesOnce() {
        // 1005 and 1007 get a bounty service ending in five days. 1002's ended yesterday, so only
        // two cards should show.
        String until = LocalDate.now().plusDays(5).toString();
        server.state.user("1005").addProperty("v1_until_8", until);
        server.state.user("1007").addProperty("v1_until_8", until);
        server.state.user("1002").addProperty("v1_until_8", LocalDate.now().minusDays(1).toString());
        Activity a = AppRun.launch(SheQu_SJLH_Activity.class);
        HomeCardSlidePanel<?> panel = a.findViewById(R.id.image_slide_panel);
        String first = server.state.user("1005").get("nack_name").getAsString();
        assertTrue(until(() -> first.equals(topName(panel))));
        assertEquals(2, panel.getresourse().size());

        // The right button likes the top card. The first like is recorded as 1001>1005.
        a.findViewById(R.id.card_right_btn).performClick();
        assertTrue(until(() -> "喜欢成功，期待Ta主动联系您吧".equals(LoginRun.toast())));
        assertEquals("1001>1005", pair(server.state.list("hi_likes")));
        // A second like on the same card only shows 已加入喜欢列表 and sends nothing new.
        a.findViewById(R.id.card_right_btn).performClick();
        assertEquals("已加入喜欢列表", LoginRun.toast());
        assertEquals(1, server.state.list("hi_likes").size());

        // The next button moves on to 1007 without liking.
        a.findViewById(R.id.card_next_btn).performClick();
        String second = server.state.user("1007").get("nack_name").getAsString();
        assertTrue(until(() -> second.equals(topName(panel))));
    }
}
