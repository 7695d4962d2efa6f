/*
 * Drives the filter page opened from tab 1 of Home_MainActivity against a StandInServer, and
 * checks that a member's age, education, income and city choices narrow the nickname list while a
 * non-member is kept out. Each test opens the tab through openTabOne, which waits for four
 * nicknames and the cached "km" filter field, then opens Home_PopActivity through openFilter and
 * drags seek bars with FindLoveRun.drag to points from FindLoveRun.at. The filter values are
 * static fields on AppConfig and Home_PopActivity and persist across tests in one process, so
 * startServer sets them back to their defaults every time; reopening the page shows the last
 * choices, as the member test checks.
 */
package com.belbetro.xiaozhenai.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.home.Home_MainActivity;
import com.belbetro.xiaozhenai.activity.home.Home_PopActivity;
import com.belbetro.xiaozhenai.utils.AppCache;
import com.belbetro.xiaozhenai.utils.AppConfig;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;

/** Tab 1's filter (home_tab1/Home_PopActivity): age, education, income and city narrow the list, for members only. */
@RunWith(RobolectricTestRunner.class)
public class FindLoveFilterTest {
    StandInServer server;
    Home_MainActivity home;
    RecyclerView list;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        MyApplication.isRunning = false;
        // a fresh process: no filter chosen yet
        AppConfig.ageMin = AppConfig.ageMax = 0;
        // Education defaults to 50–90 and income to 0–100, and each value is set on both AppConfig
        // and the popup so the two agree before the first open.
        AppConfig.eduMin = Home_PopActivity.selectedEduMin = 50;
        AppConfig.eduMax = Home_PopActivity.selectedEduMax = 90;
        AppConfig.incomeMin = Home_PopActivity.selectedIncomeMin = 0;
        AppConfig.incomeMax = Home_PopActivity.selectedIncomeMax = 100;
        AppConfig.city = AppConfig.distance = Home_PopActivity.selectedCity = Home_PopActivity.selectedDistance = "";
    }

    @After
    public void stopServer() throws Exception {
        AppRun.cleanUp();
        FindLoveRun.stopServices();
        server.stop();
    }

    private void openTabOne(String uid) {
        FindLoveRun.signIn(server, uid);
        home = AppRun.launch(Home_MainActivity.class);
        FindLoveRun.runStartedServices();
        list = home.findViewById(R.id.recyclerview);
        // Both conditions are required: the list must be loaded and the filter fields, including
        // the "km" entry, must be cached before the filter is opened.
        assertTrue(AppRun.waitFor(() -> FindLoveRun.column(list, R.id.tv_nackname).size() == 4
                && AppCache.filterConfig.getResourceKV("km") != null));
    }

    private Activity openFilter() {
        // Waits for more than one adapter item, because the last item is the bottom blank rather
        // than a city, and for the loading dialog to close.
        FindLoveRun.tap(home.findViewById(R.id.tv_nav));
        Activity pop = AppRun.followNext(home);
        RecyclerView cities = pop.findViewById(R.id.recyclerView);
        assertTrue(AppRun.waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getItemCount() > 1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // 城市取来后 "加载中…" 已关
        return pop;
    }

    private void pickCity(Activity pop, String name) {
        RecyclerView cities = pop.findViewById(R.id.recyclerView);
        // The loop stops before the adapter's last item, the trailing blank, and fails with the
        // city name if no title matches.
        for (int i = 0; i < cities.getAdapter().getItemCount() - 1; i++) {
            TextView title = FindLoveRun.bound(cities, i).findViewById(R.id.title);
            if (title.getText().toString().equals(name)) {
                title.performClick();
                FindLoveRun.settle();
                return;
            }
        }
        throw new AssertionError("no city " + name);
    }

    private List<String> namesAfter(List<String> before) {
        // The result of waitFor is not asserted, so a list that never changes reaches the caller's
        // assertEquals and fails there, showing both lists.
        AppRun.waitFor(() -> !FindLoveRun.column(list, R.id.tv_nackname).equals(before));
        return FindLoveRun.column(list, R.id.tv_nackname);
    }

    @Test
    public void aMembersAgeEducationCityAndIncomeNarrowTheList() {
        server.state.user("1001").addProperty("is_vip", "1");
        openTabOne("1001");
        List<String> all = FindLoveRun.column(list, R.id.tv_nackname);

        Activity pop = openFilter();
        View age = pop.findViewById(R.id.seekbar_age);
        // at(age, 18, 70, 32) gives the point for 32 on an 18–70 bar; starting 30 from the right
        // edge grabs the right thumb, which is dragged to 32.
        FindLoveRun.drag(age, age.getWidth() - 30, FindLoveRun.at(age, 18, 70, 32));
        FindLoveRun.drag(age, 30, FindLoveRun.at(age, 18, 70, 40)); // 左块一下拖过右块: 停在右块上
        assertEquals("32岁-32岁", ((TextView) pop.findViewById(R.id.findlove_pop_tv_age)).getText().toString());
        // With both thumbs at 32, dragging the left thumb back to 26 leaves the right at 32, so
        // the label reads 26 to 32.
        FindLoveRun.drag(age, 30, FindLoveRun.at(age, 18, 70, 26));
        assertEquals("26岁-32岁", ((TextView) pop.findViewById(R.id.findlove_pop_tv_age)).getText().toString());
        View edu = pop.findViewById(R.id.seekbar_degree);
        // The education bar spans 1 to 5; only the left thumb moves, to 3, so the range runs from
        // the third level to the top one.
        FindLoveRun.drag(edu, 30, FindLoveRun.at(edu, 1, 5, 3));
        assertEquals("(本科-博士)", ((TextView) pop.findViewById(R.id.findlove_pop_tv_degree)).getText().toString());
        pickCity(pop, "杭州");
        assertEquals("杭州", ((TextView) pop.findViewById(R.id.tv_locationcity)).getText().toString());
        FindLoveRun.tap(pop.findViewById(R.id.fangwenqidai));
        // Confirming finishes the popup at once, and namesAfter then waits for the list to
        // refresh.
        assertTrue(pop.isFinishing());
        // 孙浩 is 35, 王磊 has 大专, 周然 lives in 上海
        assertEquals(Arrays.asList("陈阳"), namesAfter(all));

        // the choices stay; the city cleared and a higher income asked instead
        pop = openFilter();
        assertEquals("杭州", ((TextView) pop.findViewById(R.id.tv_locationcity)).getText().toString());
        // This clears the city kept from the first pass, so the second search filters only by the
        // stored age and education plus the new income.
        pop.findViewById(R.id.iv_delete).performClick();
        View income = pop.findViewById(R.id.seekbar_income);
        // Only the income low end moves, to 3 on the 0–100 bar, and the reopened page shows this
        // as 3 up to the top of the scale.
        FindLoveRun.drag(income, 30, FindLoveRun.at(income, 0, 100, 3));
        FindLoveRun.tap(pop.findViewById(R.id.fangwenqidai));
        assertEquals(Arrays.asList("周然"), namesAfter(Arrays.asList("陈阳")));
        // reopened, it shows the income range chosen
        assertEquals("3万~100万以上", ((TextView) openFilter().findViewById(R.id.findlove_pop_tv_income)).getText().toString());
    }

    @Test
    public void forANonMemberTheFiltersStayClosedAndTheVipPageIsAskedFor() {
        List<String> asked = new ArrayList<>();
        // Every CommodityList request records its type parameter and is answered with error 10006,
        // so the size of asked counts how many times membership was requested.
        server.route("CommodityList", r -> {
            asked.add(r.param("type"));
            throw new StandInServer.Reply(10006, "会员套餐");
        });
        openTabOne("1001");
        List<String> all = FindLoveRun.column(list, R.id.tv_nackname);
        Activity pop = openFilter();

        View age = pop.findViewById(R.id.seekbar_age);
        FindLoveRun.drag(age, 30, FindLoveRun.at(age, 18, 70, 40));
        assertTrue(AppRun.waitFor(() -> asked.size() == 1));
        // The age label still reads the default, which shows that the drag was not applied.
        assertEquals("(默认)", ((TextView) pop.findViewById(R.id.findlove_pop_tv_age)).getText().toString());

        CheckBox near = pop.findViewById(R.id.shaixuan1);
        assertEquals("30km内", near.getText().toString());
        near.performClick();
        // The distance box stays unchecked and a dialog shows instead.
        assertFalse(near.isChecked());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        pickCity(pop, "上海");
        // A non-member's city pick leaves the field empty, and confirming keeps AppConfig.city
        // empty and the list unchanged.
        assertEquals("", ((TextView) pop.findViewById(R.id.tv_locationcity)).getText().toString());
        FindLoveRun.tap(pop.findViewById(R.id.fangwenqidai));
        FindLoveRun.settle();
        assertEquals("", AppConfig.city);
        assertEquals(all, FindLoveRun.column(list, R.id.tv_nackname));
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void withNoCityFromTheServerTheFilterStillShows() {
        // citylist returns an empty array, so the city list holds only its trailing blank item.
        server.route("citylist", r -> new JsonArray());
        openTabOne("1001");
        FindLoveRun.tap(home.findViewById(R.id.tv_nav));
        Activity pop = AppRun.followNext(home);
        RecyclerView cities = pop.findViewById(R.id.recyclerView);
        assertTrue(AppRun.waitFor(() -> cities.getAdapter() != null && cities.getChildCount() == 1)); // 只有底部留白
        View screen = pop.getWindow().getDecorView(); // 画出这一屏, 城市列表的分组头也在内
        // Drawing onto a bitmap runs the list's drawing code with no cities; the test passes if
        // nothing throws and the age label keeps its default.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals("(默认)", ((TextView) pop.findViewById(R.id.findlove_pop_tv_age)).getText().toString());
    }
}
