/*
 * Drives the home screen's 同城 tab and the user search against a StandInServer, with user 1001
 * signed in and her profile read back before each test so that CommParam holds her resources. Each
 * test first changes the server's state (users, likes, interests), then opens the list through
 * openList, which takes the failed-location path and retries with the profile's city. It then
 * reads the rows with ages, finds filter controls with chip or texts, and checks the list, popups,
 * dialogs and the activities started. Loads are asynchronous, so every check on loaded data goes
 * through AppRun.waitFor.
 */
package com.belbetro.xiaozhenai.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.CourierActivity;
import com.belbetro.xiaozhenai.activity.DetailsUserActivity;
import com.belbetro.xiaozhenai.activity.HomeActivity;
import com.belbetro.xiaozhenai.activity.HomeCityActivity;
import com.belbetro.xiaozhenai.activity.HomeQianDaoActivity;
import com.belbetro.xiaozhenai.activity.HomeSearchActivity;
import com.belbetro.xiaozhenai.activity.ResourceTagChooseActivity;
import com.belbetro.xiaozhenai.common.CommParam;
import com.belbetro.xiaozhenai.entity.Option;
import com.belbetro.xiaozhenai.entity.Resources;
import com.belbetro.xiaozhenai.login.LoginRun;
import com.belbetro.xiaozhenai.service.LocationService;
import com.belbetro.xiaozhenai.util.HttpMethodUtil;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** V1 home, tab 同城: the same-city list, its interest and "more" filters, the city picker; the user search. */
@RunWith(RobolectricTestRunner.class)
public class V1SameCityTest {
    /**
     * Started in setUp and stopped in tearDown; tests edit its state before opening a screen, so
     * the screen's first load already sees the change.
     */
    StandInServer server;
    /**
     * Set only by openList, so a test must call openList before it reads home.
     */
    HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        V1Run.signIn(server, "1001"); // 林晓, woman, 杭州
        // Signing in sets only the session; this request fills CommParam's user, which the city
        // retry and the SVIP check read, and the wait on the next line keeps a test from starting
        // before it arrives.
        HttpMethodUtil.method_getUserInfo(RuntimeEnvironment.getApplication());
        assertTrue(AppRun.waitFor(() -> CommParam.getInstance().getUser().getResources() != null));
    }

    @After
    public void tearDown() throws Exception {
        AppRun.cleanUp();
        server.stop();
    }

    /** Opens the home on 同城; locating fails (no permission here), "点击重试" loads the profile's city. */
    RecyclerView openList() {
        home = AppRun.launch(HomeActivity.class);
        home.findViewById(R.id.home_v1_tab_tc).performClick();
        // Robolectric only records a started service, so the test takes the intent the tab click
        // produced and runs LocationService by hand.
        Intent locate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocationService.class.getName(), locate.getComponent().getClassName());
        // Without location permission the service fails, and ll_dwsb, the retry row, should turn
        // visible.
        Robolectric.buildService(LocationService.class, locate).create().startCommand(0, 1);
        View retry = home.findViewById(R.id.ll_dwsb);
        assertTrue(AppRun.waitFor(() -> retry.getVisibility() == View.VISIBLE));
        home.findViewById(R.id.tv_dwsb).performClick();
        return home.findViewById(R.id.recyclerview_nearby);
    }

    List<String> ages(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Measuring and laying the list out 8000 px tall makes the RecyclerView create a child for
        // every row; it only binds views that fit in its laid-out height.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 8000);
        // Children without tv_gender are skipped: child 0 is not a user row, as the first test's
        // click on child 1 for the only user shows.
        for (int i = 0; i < list.getChildCount(); i++) {
            View age = list.getChildAt(i).findViewById(R.id.tv_gender);
            if (age != null) {
                out.add(((TextView) age).getText().toString());
            }
        }
        return out;
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        // Walks depth first, adding a view's own text before its children's, so a dialog's texts
        // come out in layout order.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /**
     * Returns the first TextView whose whole text equals the given text, searching depth first;
     * null if no view in the subtree matches.
     */
    static TextView chip(ViewGroup root, String text) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
                return (TextView) v;
            }
            // A nested group is searched once to test for a match and again to return it.
            if (v instanceof ViewGroup && chip((ViewGroup) v, text) != null) {
                return chip((ViewGroup) v, text);
            }
        }
        return null;
    }

    @Test
    public void sameCityListShowsVerifiedMenOfMyCityAndOpensTheirPages() {
        // Likes in both directions between 1001 and 1002 are the pair that the "今日牵手1人" notice is
        // expected to count.
        JsonObject like = new JsonObject();
        like.addProperty("uid", "1001");
        like.addProperty("to_uid", "1002");
        server.state.list("hi_likes").add(like);
        like = new JsonObject();
        like.addProperty("uid", "1002");
        like.addProperty("to_uid", "1001");
        server.state.list("hi_likes").add(like);
        RecyclerView list = openList();
        // 杭州 men: 1002 not verified (examine 0), 1007 王磊 26 verified
        assertTrue(AppRun.waitFor(() -> ages(list).equals(java.util.Arrays.asList("26岁"))));
        List<String> texts = AppRun.visibleTexts(home);
        assertTrue(texts.toString(), texts.contains("今日牵手1人"));
        // The notice flipper's first two children open CourierActivity and HomeQianDaoActivity in
        // turn.
        ViewGroup notices = home.findViewById(R.id.homepage_notice_vf);
        notices.getChildAt(0).performClick();
        assertTrue(AppRun.followNext(home) instanceof CourierActivity);
        notices.getChildAt(1).performClick();
        assertTrue(AppRun.followNext(home) instanceof HomeQianDaoActivity);
        // Child 1 is 1007's row, and his Resources reaches the details screen as the serializable
        // extra "data".
        list.getChildAt(1).findViewById(R.id.ll_item).performClick();
        Activity details = AppRun.followNext(home);
        assertTrue(details instanceof DetailsUserActivity);
        assertEquals("1007", ((Resources) details.getIntent().getSerializableExtra("data")).getUid());
    }

    @Test
    public void interestsAreSavedAsThreeAndOneFiltersTheList() {
        // Only 1005 has 读书 and only 1007 has 旅行, which is what makes the single-interest filter
        // below tell the two apart.
        server.state.user("1005").addProperty("interest", "读书,跑步,摄影");
        server.state.user("1007").addProperty("interest", "旅行,跑步,摄影");
        RecyclerView list = openList();
        assertTrue(AppRun.waitFor(() -> ages(list).size() == 1));
        LoginRun.click(home.findViewById(R.id.txt_monthlyearnings));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup content = (ViewGroup) pop.getContentView();
        TextView button = content.findViewById(R.id.guanjiananniu);
        assertEquals("确定", button.getText().toString());
        chip(content.findViewById(R.id.container), "旅行").performClick();
        chip(content.findViewById(R.id.container), "跑步").performClick();
        button.performClick();
        // Two chosen interests are refused with a toast, because exactly three are required.
        assertEquals("兴趣选择有且只能为三个", LoginRun.toast());
        chip(content.findViewById(R.id.container), "读书").performClick();
        button.performClick();
        assertTrue(AppRun.waitFor(() -> "编辑".equals(button.getText().toString())));
        // The saved value keeps the order of the taps: 旅行, 跑步, then 读书.
        assertEquals("旅行,跑步,读书", server.state.user("1001").get("interest").getAsString());
        // one interest filters: 读书 is 1005's (上海), not in 杭州; 旅行 is 1007's
        chip(content.findViewById(R.id.container), "读书").performClick();
        assertTrue(AppRun.waitFor(() -> ages(list).isEmpty()));
        chip(content.findViewById(R.id.container), "旅行").performClick();
        assertTrue(AppRun.waitFor(() -> ages(list).equals(java.util.Arrays.asList("26岁"))));
    }

    @Test
    public void cityFilterIsForSvipUsersOnly() {
        RecyclerView list = openList();
        LoginRun.click(home.findViewById(R.id.img_more));
        ViewGroup more = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        more.findViewById(R.id.tv_marital_status).performClick();
        // The marital status field opens the tag chooser; here the test only checks where the tap
        // leads.
        assertTrue(AppRun.followNext(home) instanceof ResourceTagChooseActivity);
        more.findViewById(R.id.tv_city).performClick();
        Activity picker = AppRun.followNext(home);
        assertTrue(picker instanceof HomeCityActivity);
        RecyclerView cities = picker.findViewById(R.id.recyclerView);
        // The picker is expected to list 11 cities once its adapter is set.
        assertTrue(AppRun.waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getItemCount() == 11));
        // Laying out the picker's rows lets chip find the 上海 cell among real child views.
        cities.measure(0, 0);
        cities.layout(0, 0, 1080, 8000);
        chip(cities, "上海").performClick();
        // A non-SVIP user gets a dialog refusing the city, and the picker stays open.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(texts(d.getWindow().getDecorView()).contains("非VIP用户暂不提供城市筛选"));
        assertTrue(!picker.isFinishing());

        // svip (set in the server's state): the city goes back to the filter, "完成" reloads
        d.dismiss();
        // is_svip is changed on the server and the profile is fetched again; the next tap waits
        // until CommParam reads "1".
        server.state.user("1001").addProperty("is_svip", "1");
        HttpMethodUtil.method_getUserInfo(RuntimeEnvironment.getApplication());
        assertTrue(AppRun.waitFor(() -> "1".equals(CommParam.getInstance().getUser().getResources().getIs_svip())));
        chip(cities, "上海").performClick();
        // Now the tap closes the picker and writes 上海 into the "more" popup's city field, and
        // tv_finish reloads the list for that city.
        assertTrue(AppRun.waitFor(() -> picker.isFinishing()));
        assertTrue(AppRun.waitFor(() -> "上海".equals(((TextView) more.findViewById(R.id.tv_city)).getText().toString())));
        more.findViewById(R.id.tv_finish).performClick();
        // 上海 verified men: 1005 周然 31
        assertTrue(AppRun.waitFor(() -> ages(list).equals(java.util.Arrays.asList("31岁"))));
    }

    /** The "more" filter: degree, house, car and income at least the chosen option, the marital status among those chosen. */
    @Test
    public void moreFilterNarrowsTheList() {
        // 杭州 verified men, 博士, house, car, 2万以上, 离异; each but 1005 (31) misses one
        for (String uid : new String[]{"1002", "1004", "1005", "1006", "1007", "1009"}) {
            for (String[] f : new String[][]{{"sex", "男"}, {"address", "杭州"}, {"examine", "2"}, {"edu", "博士"},
                    {"house", "已购房"}, {"car", "已购车"}, {"income", "2万以上"}, {"emotion", "离异"}}) {
                server.state.user(uid).addProperty(f[0], f[1]);
            }
        }
        // Each override breaks exactly one criterion for one user, leaving 1005 (31) as the only
        // one who meets all five.
        for (String[] f : new String[][]{{"1002", "edu", "本科"}, {"1004", "house", "暂未购房"}, {"1006", "car", "暂未购车"},
                {"1007", "income", "1.2万-2万"}, {"1009", "emotion", "未婚"}}) {
            server.state.user(f[0]).addProperty(f[1], f[2]);
        }
        RecyclerView list = openList();
        // All six rows show before filtering, which proves the filter, not the seed, removes five
        // of them.
        assertTrue(AppRun.waitFor(() -> ages(list).size() == 6));
        LoginRun.click(home.findViewById(R.id.img_more));
        ViewGroup more = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int[] fields = {R.id.tv_degree, R.id.tv_house, R.id.tv_car, R.id.tv_monthly_profit};
        String[] picks = {"硕士", "已购房", "已购车", "2万以上"};
        for (int i = 0; i < 4; i++) {
            more.findViewById(fields[i]).performClick();
            // Each field opens its own popup holding a ListView of Option; the row whose value
            // equals the pick is clicked by position.
            ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
            for (int k = 0; k < options.getAdapter().getCount(); k++) {
                // Degree is "at least": picking 硕士 keeps everyone with 博士 and drops only 1002 with
                // 本科.
                if (((Option) options.getAdapter().getItem(k)).getV().equals(picks[i])) {
                    options.performItemClick(null, k, k);
                }
            }
            assertEquals(picks[i], ((TextView) more.findViewById(fields[i])).getText().toString());
        }
        more.findViewById(R.id.tv_marital_status).performClick();
        Activity tags = AppRun.followNext(home);
        tags.onWindowFocusChanged(true);
        chip(tags.findViewById(R.id.container), "离异").performClick();
        // Going back from the tag chooser hands the chosen 离异 back to the popup's
        // tv_marital_status.
        tags.onBackPressed();
        assertTrue(AppRun.waitFor(() -> "离异".equals(((TextView) more.findViewById(R.id.tv_marital_status)).getText().toString())));
        more.findViewById(R.id.tv_finish).performClick();
        assertTrue(AppRun.waitFor(() -> ages(list).equals(java.util.Arrays.asList("31岁"))));
    }

    @Test
    public void searchFindsUsersByNickname() {
        HomeSearchActivity a = AppRun.launch(HomeSearchActivity.class);
        LoginRun.click(a.findViewById(R.id.tv_search)); // empty: nothing asked
        ((EditText) a.findViewById(R.id.et_query)).setText("陈");
        LoginRun.click(a.findViewById(R.id.tv_search));
        RecyclerView list = a.findViewById(R.id.recyclerview_data);
        // The query 陈 is expected to match exactly one user.
        assertTrue(AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1));
        list.measure(0, 0);
        // The rows only exist after layout, so visibleTexts can then read the nickname and region
        // lines.
        list.layout(0, 0, 1080, 1920);
        assertTrue(AppRun.visibleTexts(a).containsAll(java.util.Arrays.asList("昵称： 陈阳", "地区： 杭州")));
    }
}
