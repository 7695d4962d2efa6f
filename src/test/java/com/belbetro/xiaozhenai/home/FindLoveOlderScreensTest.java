/*
 * Exercises the older tab-1 screens one at a time, each launched directly through AppRun.launch
 * against a StandInServer: the greeting editor Home_SayHiActivity, the rating page
 * FindLove_PingFen_Activity, the filter FindLove_Pop_Activity and the city picker
 * HomeCityActivity. These screens keep their choices in static fields on Constants, which
 * startServer resets before each test and which the tests read back to see what a tap did. The
 * test instance registers on the default EventBus so onCityChosen collects every city posted with
 * the tag_select_home tag; stopServer unregisters it first, so a later test's instance is the only
 * one receiving events. PlacedGeocoder is installed as a Robolectric shadow, and
 * FindLoveRun.placeDevice sets the place that the city page then locates.
 */
package com.belbetro.xiaozhenai.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.home.FindLove_PingFen_Activity;
import com.belbetro.xiaozhenai.activity.home.FindLove_Pop_Activity;
import com.belbetro.xiaozhenai.activity.home.HomeCityActivity;
import com.belbetro.xiaozhenai.activity.home.Home_SayHiActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_VipActivity;
import com.belbetro.xiaozhenai.entity.Evaluate;
import com.belbetro.xiaozhenai.entity.FindLove;
import com.belbetro.xiaozhenai.entity.Hi;
import com.belbetro.xiaozhenai.utils.AppCache;
import com.belbetro.xiaozhenai.utils.Constants;
import com.belbetro.xiaozhenai.utils.FindLoveCallback;
import com.belbetro.xiaozhenai.view.LineBreakLayout;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** The older tab-1 screens: greeting, rating a user, the filter with quick picks, the city page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlacedGeocoder.class)
public class FindLoveOlderScreensTest {
    StandInServer server;
    /**
     * onCityChosen fills this in the order events arrive, and the assertions compare it through
     * toString.
     */
    final List<String> cityEvents = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        MyApplication.isRunning = false;
        Constants.cityName = Constants.selectedCity = "";
        Constants.ageBegin = Constants.ageEnd = 0;
        // Education starts at 50–90; the filter's reset restores the lower end to 50 as well.
        Constants.eduBegin = 50;
        Constants.eduEnd = 90;
        EventBus.getDefault().register(this);
    }

    @After
    public void stopServer() throws Exception {
        EventBus.getDefault().unregister(this);
        AppRun.cleanUp();
        FindLoveRun.stopServices();
        server.stop();
    }

    /**
     * Receives the city name each time one is chosen, whether picked from the list or taken from
     * the location.
     */
    @Subscriber(tag = "tag_select_home")
    private void onCityChosen(String city) {
        cityEvents.add(city);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Activity sayHi(String status, String text) {
        // The greeting travels in the intent under "hi": status "0" with empty text is a new
        // greeting, and status "2" is one under review.
        Hi hi = new Hi();
        hi.setHi_status(status);
        hi.setHi_text(text);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Home_SayHiActivity.class);
        intent.putExtra("hi", hi);
        return AppRun.launch(Home_SayHiActivity.class, intent);
    }

    @Test
    public void aGreetingIsSavedUnlessEmptyOrUnderReview() {
        FindLoveRun.signIn(server, "1001");
        Activity page = sayHi("0", "");
        TextView field = page.findViewById(R.id.setting_et_dazhaohu);

        // empty: the server's refusal shows and the page stays
        FindLoveRun.tap(page.findViewById(R.id.setting_iv_send));
        assertTrue(AppRun.waitFor(() -> "请输入打招呼的内容".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(page.isFinishing());

        field.setText("你好呀，很高兴认识你");
        // The counter shows characters typed out of 50, so the ten-character greeting reads 10/50.
        assertEquals("10/50", text(page, R.id.setting_tv_num));
        FindLoveRun.tap(page.findViewById(R.id.setting_iv_send));
        assertTrue(FindLoveRun.until(page::isFinishing));
        JsonObject me = server.state.user("1001");
        assertEquals("你好呀，很高兴认识你", me.get("hi_text").getAsString());
        // Saving also sets the status to "1" on the server.
        assertEquals("1", me.get("hi_status").getAsString());

        // under review the greeting can only be read
        Activity review = sayHi("2", "等待审核的招呼");
        assertEquals("审核中", text(review, R.id.setting_tv_num));
        // Under review the field is disabled, the counter shows the review label and the button is
        // invisible.
        assertFalse(review.findViewById(R.id.setting_et_dazhaohu).isEnabled());
        assertEquals(View.INVISIBLE, review.findViewById(R.id.button2).getVisibility());
    }

    @Test
    public void aRatingAndAnImpressionReachTheServer() {
        FindLoveRun.signIn(server, "1001");
        List<String> scored = new ArrayList<>();
        boolean[] closed = new boolean[1];
        FindLove ta = new FindLove();
        ta.setUid("1005");
        ta.setIs_score("0");
        Evaluate evaluate = new Evaluate();
        // The comma-separated impressions fill the preset buttons, and choosing rb_pre2 puts the
        // second one in the text field.
        evaluate.setPre("温柔体贴,幽默风趣,阳光开朗");
        evaluate.setText("");
        // setData is static and must run before the launch; the callback records each rating and
        // the close.
        FindLove_PingFen_Activity.setData(ta, evaluate, new FindLoveCallback() {
            @Override
            public void onScored(String result, String score) {
                scored.add(result + "/" + score);
            }

            @Override
            public void onClose() {
                closed[0] = true;
            }
        });
        Activity page = AppRun.launch(FindLove_PingFen_Activity.class);
        // The eighth rating button reports "8.0" and "8" to the callback and stores 8.0 as the
        // rated user's score.
        page.findViewById(R.id.self_rb8).performClick();
        assertTrue(AppRun.waitFor(() -> scored.size() == 1));
        assertEquals("8.0/8", scored.get(0));
        assertEquals("8.0", server.state.user("1005").get("score").getAsString());

        // The confirm button is hidden before an impression is chosen.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.tv_queding).getVisibility());
        page.findViewById(R.id.rb_pre2).performClick();
        assertEquals("幽默风趣", text(page, R.id.et_zijiyinxiang));
        FindLoveRun.tap(page.findViewById(R.id.tv_queding));
        assertTrue(AppRun.waitFor(page::isFinishing));
        assertTrue(closed[0]);
        // Confirming writes the impression onto the FindLove object that was passed in and saves
        // it on the server under the rated uid.
        assertEquals("幽默风趣", ta.getEvaluate());
        JsonObject saved = server.state.list("evaluations").get(0).getAsJsonObject();
        assertEquals("1005", saved.get("to_uid").getAsString());
        assertEquals("幽默风趣", saved.get("text").getAsString());

        // rating oneself is refused
        ta.setUid("1001");
        Activity self = AppRun.launch(FindLove_PingFen_Activity.class);
        self.findViewById(R.id.self_rb9).performClick();
        assertTrue(AppRun.waitFor(() -> "不能给自己评分".equals(ShadowToast.getTextOfLatestToast())));
        // The refusal records no score, so only the first rating remains.
        assertEquals(1, scored.size());
    }

    @Test
    public void theOlderFilterKeepsItsRangesAndQuickPicks() {
        FindLoveRun.signIn(server, "1001");
        // the first screen the user opened fetched the filter fields (Base_PermissionActivity)
        AppRun.launch(Home_SayHiActivity.class);
        assertTrue(AppRun.waitFor(() -> AppCache.filterConfig.getResourceKV("highEdu") != null));
        Constants.cityName = "杭州";
        Activity filter = AppRun.launch(FindLove_Pop_Activity.class);
        assertEquals("杭州", text(filter, R.id.tv_city));
        assertEquals("(默认)", text(filter, R.id.findlove_pop_tv_age));

        View age = filter.findViewById(R.id.seekbar_age);
        // Only the right thumb moves, to 40 on the 18–70 bar, while the left stays at 18, so the
        // label reads 18 to 40.
        FindLoveRun.drag(age, age.getWidth() - 30, FindLoveRun.at(age, 18, 70, 40));
        assertEquals(40, Constants.ageEnd);
        assertEquals("(18岁-40岁)", text(filter, R.id.findlove_pop_tv_age));

        CheckBox highEdu = filter.findViewById(R.id.gaoxueli);
        // The high-education quick pick sets the range to levels 4 through 5.
        highEdu.performClick();
        assertEquals(4, Constants.eduBegin);
        assertEquals(5, Constants.eduEnd);
        assertEquals("(硕士-博士)", text(filter, R.id.findlove_pop_tv_degree));

        // the city row opens the city page; its clear button empties it
        FindLoveRun.tap(filter.findViewById(R.id.ll_chengshi));
        // The tap only starts the city page, and its class is read from the next started intent.
        assertEquals(HomeCityActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        FindLoveRun.tap(filter.findViewById(R.id.iv_clear_city));
        assertEquals("", Constants.cityName);
        // Clearing the city also hides the city row.
        assertEquals(View.GONE, filter.findViewById(R.id.ll_chengshi).getVisibility());

        // Reset brings education back to 50 and the age end to 70, and unchecks the quick pick.
        FindLoveRun.tap(filter.findViewById(R.id.sift_tv_reset));
        assertEquals(50, Constants.eduBegin);
        assertEquals(70, Constants.ageEnd);
        assertFalse(highEdu.isChecked());
        FindLoveRun.tap(filter.findViewById(R.id.findlove_pop_tv_search));
        assertTrue(filter.isFinishing());
    }

    @Test
    public void theCityPageListsCitiesAndOnlyMembersPickOne() {
        FindLoveRun.signIn(server, "1001");
        Activity cities = AppRun.launch(HomeCityActivity.class);
        RecyclerView list = cities.findViewById(R.id.recyclerView);
        // More than 20 items means the city list has arrived; item 0 holds the hot cities, 12 of
        // them.
        assertTrue(AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 20));
        LineBreakLayout hot = FindLoveRun.bound(list, 0).findViewById(R.id.ll_hot);
        assertEquals(12, hot.getChildCount());
        assertEquals("北京", ((TextView) ((ViewGroup) hot.getChildAt(0)).getChildAt(0)).getText().toString());

        // not a member: the VIP page, no city
        hot.getChildAt(1).performClick();
        assertTrue(AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        assertEquals(Mine_VipActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(cityEvents.isEmpty());
        assertFalse(cities.isFinishing());

        // as a member (the session holds the new record) 上海 is picked from the list
        server.state.user("1001").addProperty("is_vip", "1");
        // After is_vip is set the user signs in again, and UserSession's instance is set to null,
        // so the page sees the membership on the next pick.
        FindLoveRun.signIn(server, "1001");
        com.belbetro.xiaozhenai.utils.UserSession.setInstance(null);
        // Starting at 1 skips the hot-city item, and ending one short skips the trailing item.
        for (int i = 1; i < list.getAdapter().getItemCount() - 1; i++) {
            TextView title = FindLoveRun.bound(list, i).findViewById(R.id.title);
            if (title.getText().toString().equals("上海")) {
                title.performClick();
                break;
            }
        }
        assertTrue(AppRun.waitFor(cities::isFinishing));
        assertEquals("[上海]", cityEvents.toString());
        assertEquals("上海", Constants.selectedCity);

        // next time the chosen city shows, and can be dropped for the located one
        Activity third = AppRun.launch(HomeCityActivity.class);
        assertEquals("上海", text(third, R.id.tv_city));
        // tv_queding drops the chosen city and empties Constants.selectedCity.
        FindLoveRun.tap(third.findViewById(R.id.tv_queding));
        assertEquals("", Constants.selectedCity);

        // locating: the device's fix, then that city is taken
        FindLoveRun.placeDevice(30.27, 120.15, "浙江省", "杭州市");
        Activity fourth = AppRun.launch(HomeCityActivity.class);
        assertEquals("定位城市", text(fourth, R.id.tv_locationcity));
        FindLoveRun.tap(fourth.findViewById(R.id.tv_anquan));
        FindLoveRun.runStartedServices();
        assertTrue(AppRun.waitFor(() -> text(fourth, R.id.tv_locationcity).equals("杭州市")));
        FindLoveRun.tap(fourth.findViewById(R.id.tv_anquan));
        assertTrue(AppRun.waitFor(fourth::isFinishing));
        // The events arrive in order: the city picked from the list, then the located one.
        assertEquals("[上海, 杭州市]", cityEvents.toString());
    }
}
