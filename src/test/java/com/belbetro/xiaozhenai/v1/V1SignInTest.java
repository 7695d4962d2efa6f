/*
 * Drives the daily sign-in screen against a StandInServer started before and stopped after each
 * test. Two earlier sign-ins for user 1001 are seeded straight into the server's v1_signs list.
 * The test then checks the streak label and that the first reward is refused at two days. Signing
 * in today makes three and lets that reward be exchanged for 10 roses, a second sign-in the same
 * day is refused, and the right-hand button opens the exchange list with one row.
 */
package com.belbetro.xiaozhenai.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.HomeQianDaoActivity;
import com.belbetro.xiaozhenai.activity.HomeQianDaoDHActivity;
import com.belbetro.xiaozhenai.login.LoginRun;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import server.StandInServer;

/** V1 daily sign-in: the streak grows by today's sign-in and unlocks a reward; the exchange is listed. */
@RunWith(RobolectricTestRunner.class)
public class V1SignInTest {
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

    @Test
    public void signInUnlocksTheThreeDayReward() {
        // The returned user object is read again for rose after the exchange, so the test counts
        // on it being the record the server changes.
        JsonObject me = V1Run.signIn(server, "1001");
        // d = 1 and 2 give yesterday and the day before, a streak of 2 that today's sign-in
        // extends to 3.
        for (int d = 1; d <= 2; d++) {
            JsonObject sign = new JsonObject();
            sign.addProperty("uid", "1001");
            sign.addProperty("date", LocalDate.now().minusDays(d).toString());
            server.state.list("v1_signs").add(sign);
        }
        HomeQianDaoActivity a = AppRun.launch(HomeQianDaoActivity.class);
        TextView days = a.findViewById(R.id.tv_content_lianxu);
        assertTrue(AppRun.waitFor(() -> "连续签到2天".equals(days.getText().toString())));
        RecyclerView rewards = a.findViewById(R.id.recyclerview_qiandao);
        // Without a layout pass the RecyclerView has no child views, and getChildCount would be 0;
        // laying it out over 1080×1920 binds both reward rows.
        rewards.measure(0, 0);
        rewards.layout(0, 0, 1080, 1920);
        assertEquals(2, rewards.getChildCount());
        LoginRun.click(rewards.getChildAt(0).findViewById(R.id.tv_qiandao_btn));
        assertTrue(AppRun.waitFor(() -> "连续签到天数不足".equals(LoginRun.toast())));

        LoginRun.click(a.findViewById(R.id.tv_qiandao));
        assertTrue(AppRun.waitFor(() -> "连续签到3天".equals(days.getText().toString())));
        assertEquals("已签到", ((TextView) a.findViewById(R.id.tv_qiandao)).getText().toString());
        // Read just before the exchange, so the check below isolates the exchange's +10.
        int roses = me.get("rose").getAsInt();
        LoginRun.click(rewards.getChildAt(0).findViewById(R.id.tv_qiandao_btn));
        assertTrue(AppRun.waitFor(() -> "兑换成功".equals(LoginRun.toast())));
        assertEquals(roses + 10, me.get("rose").getAsInt());
        LoginRun.click(a.findViewById(R.id.tv_qiandao));
        assertEquals("已经签到啦，明天再来吧！", LoginRun.toast());

        a.ib_rightbtn.performClick();
        Activity list = AppRun.followNext(a);
        assertTrue(list instanceof HomeQianDaoDHActivity);
        RecyclerView rows = list.findViewById(R.id.recyclerview_data);
        assertTrue(AppRun.waitFor(() -> rows.getAdapter().getItemCount() == 1));
    }
}
