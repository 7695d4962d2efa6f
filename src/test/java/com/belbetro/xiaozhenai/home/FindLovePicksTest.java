/*
 * Checks two tab-1 screens against a StandInServer that is started before each test and stopped
 * after it, once the app and its services have been cleaned up. Each test signs in user 1001,
 * launches the screen and reads row texts through FindLoveRun.column, which binds every adapter
 * position with the app's own adapter. The picks test walks one sequence on shared server state:
 * listing, the daily like limit, sorting by distance, and hiding a user for good. The training
 * test checks that the list stays empty until a pull-down refresh.
 */
package com.belbetro.xiaozhenai.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.home.home_tab1.Home_XunLian_Activity;
import com.belbetro.xiaozhenai.activity.home.home_tab1.Home_YinLi_Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;

/** Attraction picks (Home_YinLi_Activity) and the assistant's training list (Home_XunLian_Activity). */
@RunWith(RobolectricTestRunner.class)
public class FindLovePicksTest {
    StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        // A static field set through the class, so it outlives one test; it is cleared before each
        // test's launches.
        MyApplication.isRunning = false;
    }

    @After
    public void stopServer() throws Exception {
        AppRun.cleanUp();
        // Destroys every service controller that runStartedServices recorded and empties that
        // list, so the next test starts with none running.
        FindLoveRun.stopServices();
        server.stop();
    }

    /**
     * Binds each row afresh, so rows that are off screen are counted too.
     */
    private List<String> names(RecyclerView list) {
        return FindLoveRun.column(list, R.id.tv_nackname);
    }

    @Test
    public void picksAreListedLikedSortedByDistanceAndRemoved() {
        List<String> asked = new ArrayList<>();
        // Every CommodityList request is recorded by its type parameter and answered by throwing a
        // Reply, so asked only shows whether the app reached that request.
        server.route("CommodityList", r -> {
            asked.add(r.param("type"));
            throw new StandInServer.Reply(10006, "会员套餐");
        });
        // Set before signIn, because signIn stores a copy of the user record in prefs at that
        // moment; later changes reach only the server.
        server.state.user("1001").addProperty("head_img", "uploads/me.png");
        server.state.user("1001").addProperty("lat", "30.27");
        server.state.user("1001").addProperty("lng", "120.15");
        FindLoveRun.signIn(server, "1001");
        Activity picks = AppRun.launch(Home_YinLi_Activity.class);
        RecyclerView list = picks.findViewById(R.id.recyclerview);
        assertTrue(AppRun.waitFor(() -> names(list).size() == 4));
        assertEquals(Arrays.asList("陈阳", "周然", "王磊", "孙浩"), names(list));

        // three likes a day are free; the fourth asks for the VIP page
        for (int i = 0; i < 3; i++) {
            FindLoveRun.bound(list, i).findViewById(R.id.iv_shouzhi).performClick();
            // A final copy of i + 1 for the lambda: after the first click (i = 0) the wait needs
            // exactly one like on the server.
            int liked = i + 1;
            assertTrue(AppRun.waitFor(() -> server.state.list("hi_likes").size() == liked));
        }
        FindLoveRun.bound(list, 3).findViewById(R.id.iv_shouzhi).performClick();
        // The fourth like reaches the commodity request instead, and the server still holds only
        // three likes.
        assertTrue(AppRun.waitFor(() -> asked.size() == 1));
        assertEquals(3, server.state.list("hi_likes").size());

        // Uses tap, not performClick, so the 350 ms pause keeps this tap from being dropped right
        // after the like clicks.
        FindLoveRun.tap(picks.findViewById(R.id.ll_paixu));
        assertTrue(AppRun.waitFor(() -> names(list).get(0).equals("王磊")));
        assertEquals(Arrays.asList("王磊", "周然", "孙浩", "陈阳"), names(list));
        // Expects a label such as "距你 2.4km", with exactly one digit after the point.
        assertTrue(FindLoveRun.column(list, R.id.tv_zhuangtai).get(0).matches("距你 \\d+\\.\\dkm"));

        // Hides the row that sorted first by distance.
        FindLoveRun.bound(list, 0).findViewById(R.id.iv_yincang).performClick();
        assertTrue(AppRun.waitFor(() -> names(list).size() == 3));
        // gone for good: opened again, the list comes without Ta
        Activity again = AppRun.launch(Home_YinLi_Activity.class);
        RecyclerView list2 = again.findViewById(R.id.recyclerview);
        assertTrue(AppRun.waitFor(() -> names(list2).size() == 3));
        assertEquals(Arrays.asList("陈阳", "周然", "孙浩"), names(list2));
    }

    @Test
    public void theTrainingListLoadsOnPullingDown() {
        FindLoveRun.signIn(server, "1001");
        Activity training = AppRun.launch(Home_XunLian_Activity.class);
        RecyclerView list = training.findViewById(R.id.recyclerview);
        // Nothing is asked for at launch; the adapter starts with zero items.
        assertEquals(0, list.getAdapter().getItemCount());
        // pullDown fails unless the touches set the layout refreshing; then it calls the layout's
        // refresh listener directly.
        FindLoveRun.pullDown(training.findViewById(R.id.swiperefreshlayout));
        assertTrue(AppRun.waitFor(() -> names(list).size() == 4));
        assertEquals(Arrays.asList("周然", "陈阳", "王磊", "孙浩"), names(list));
        assertEquals("31岁", FindLoveRun.column(list, R.id.tv_age).get(0));
    }
}
