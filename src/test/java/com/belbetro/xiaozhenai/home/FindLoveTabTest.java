/*
 * Checks tab 1 of Home_MainActivity: the recommended list with its header card, paging, the
 * location upload, opening a user, and the empty state. The PlacedGeocoder shadow returns the
 * Address that FindLoveRun.placeDevice sets, and signIn clears that Address to null. Each test
 * signs in through FindLoveRun.signIn, launches the activity, then calls runStartedServices,
 * because Robolectric only records started services and never creates them. Rows are read through
 * FindLoveRun.column and FindLoveRun.bound, which bind rows with the app's adapter, and through
 * FindLoveRun.row for a row laid out on screen. Started activities are read from the Robolectric
 * application shadow.
 */
package com.belbetro.xiaozhenai.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.home.Home_MainActivity;
import com.belbetro.xiaozhenai.activity.home.home_tab1.Home_BaoGao_Activity;
import com.belbetro.xiaozhenai.activity.home.home_tab1.Home_CeShi1Activity;
import com.belbetro.xiaozhenai.activity.home.home_tab1.Home_YinLi_Activity;
import com.belbetro.xiaozhenai.activity.home.home_tab1.Home_ZhuShou_Activity;
import com.belbetro.xiaozhenai.activity.love.Love_ChatActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_ExamineActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_SelfActivity;
import com.belbetro.xiaozhenai.db.ChatMessage;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;

/** Tab 1: the recommended users, the location upload, opening a user. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlacedGeocoder.class)
public class FindLoveTabTest {
    StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        // Cleared before each test, as it is a static field shared across tests.
        MyApplication.isRunning = false;
    }

    @After
    public void stopServer() throws Exception {
        AppRun.cleanUp();
        FindLoveRun.stopServices();
        server.stop();
    }

    @Test
    public void tabOneListsTheRecommendedUsersPagedAfterUploadingTheLocation() {
        // Adds nine copies of user 1009 with uids 1100 to 1108 and nicknames ending 0 to 8, so the
        // list needs two pages.
        for (int i = 0; i < 9; i++) {
            JsonObject man = server.state.user("1009").deepCopy();
            man.addProperty("uid", String.valueOf(1100 + i));
            man.addProperty("nack_name", "男士" + i);
            server.state.list("users").add(man);
        }
        FindLoveRun.signIn(server, "1001");
        // Grants location permission, gives the network provider a last known fix, and sets the
        // Address the shadowed geocoder will return.
        FindLoveRun.placeDevice(30.27, 120.15, "浙江省", "杭州市");
        Home_MainActivity home = AppRun.launch(Home_MainActivity.class);
        // Creates and starts the LocationService and MessageService that the launch asked for;
        // MessageService is skipped if an instance already exists.
        FindLoveRun.runStartedServices();
        RecyclerView list = home.findViewById(R.id.recyclerview);
        // The first page yields 10 nickname rows; after page 2 there are 13 in all.
        assertTrue(AppRun.waitFor(() -> FindLoveRun.column(list, R.id.tv_nackname).size() == 10));
        // the location went up first, with the device's fix
        assertEquals(30.27, server.state.user("1001").get("lat").getAsDouble(), 0.01);
        assertEquals(120.15, server.state.user("1001").get("lng").getAsDouble(), 0.02);
        assertEquals("杭州市", server.state.user("1001").get("city").getAsString());
        // the VIP comes first; the header card shows the assistant
        assertEquals(Arrays.asList("周然", "陈阳", "王磊", "孙浩"), FindLoveRun.column(list, R.id.tv_nackname).subList(0, 4));
        // Index 0 of these columns is the header card's text, because column skips rows that lack
        // the view.
        assertEquals("当前训练度 0%", FindLoveRun.column(list, R.id.tv_wcd).get(0));
        assertEquals("已为你聊 0 人", FindLoveRun.column(list, R.id.tv_renshu).get(0));

        // scrolling to the end loads page 2
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        FindLoveRun.pass(Duration.ofMillis(1100));
        assertTrue(AppRun.waitFor(() -> FindLoveRun.column(list, R.id.tv_nackname).size() == 13));
        // Index 12 is the 13th nickname, the last copy added above.
        assertEquals("男士8", FindLoveRun.column(list, R.id.tv_nackname).get(12));
    }

    @Test
    public void openingAUserShowsTheProfileAndAChatPassesTheServersGate() {
        server.state.user("1001").addProperty("head_img", "uploads/me.png");
        FindLoveRun.signIn(server, "1001");
        Home_MainActivity home = AppRun.launch(Home_MainActivity.class);
        FindLoveRun.runStartedServices();
        RecyclerView list = home.findViewById(R.id.recyclerview);
        assertTrue(AppRun.waitFor(() -> FindLoveRun.column(list, R.id.tv_nackname).size() == 4));
        Application app = RuntimeEnvironment.getApplication();
        // Clears what the launch recorded, so each getNextStartedActivity below returns only what
        // a click started.
        shadowOf(app).clearNextStartedActivities();

        // the header card's four entries open the tools
        View header = FindLoveRun.bound(list, 0);
        // entries and tools are paired by index: each header entry must start exactly the activity
        // at the same position.
        int[] entries = {R.id.cl_item, R.id.peidui, R.id.yinli, R.id.zhanbao};
        Class<?>[] tools = {Home_ZhuShou_Activity.class, Home_YinLi_Activity.class, Home_CeShi1Activity.class, Home_BaoGao_Activity.class};
        for (int i = 0; i < entries.length; i++) {
            header.findViewById(entries[i]).performClick();
            assertEquals(tools[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }

        // Position 0 is the header, so position 1 is the first user; row returns the on-screen
        // view, laid out after scrolling.
        View first = FindLoveRun.row(list, 1);
        first.findViewById(R.id.iv_image).performClick();
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(Mine_SelfActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1005", profile.getStringExtra("uid"));

        // not verified: the server sends the user to the real-name check
        first.findViewById(R.id.ll_item).performClick();
        Intent[] next = new Intent[1];
        // Polled, because the activity to open follows the server's answer to the click.
        assertTrue(AppRun.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(Mine_ExamineActivity.class.getName(), next[0].getComponent().getClassName());

        // verified: the chat opens with that user
        server.state.user("1001").addProperty("examine", "2");
        first.findViewById(R.id.ll_item).performClick();
        assertTrue(AppRun.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(Love_ChatActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("1005", ((ChatMessage) next[0].getSerializableExtra("obj_send")).getTo_uid());
    }

    @Test
    public void withNobodyInTheAgeRangeTheListShowsItsEmptyState() {
        // Set before signIn so that both the server record and the stored prefs copy hold the age
        // range 50 to 60.
        server.state.user("1001").addProperty("age_min", 50);
        server.state.user("1001").addProperty("age_max", 60);
        FindLoveRun.signIn(server, "1001");
        Home_MainActivity home = AppRun.launch(Home_MainActivity.class);
        FindLoveRun.runStartedServices();
        RecyclerView list = home.findViewById(R.id.recyclerview);
        // Only the empty-state row carries tv_no, and no row shows a nickname.
        assertTrue(AppRun.waitFor(() -> FindLoveRun.column(list, R.id.tv_no).contains("暂无数据内容")));
        assertTrue(FindLoveRun.column(list, R.id.tv_nackname).isEmpty());
    }
}
