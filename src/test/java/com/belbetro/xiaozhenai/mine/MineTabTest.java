/*
 * Opens the home shell as user 1001, taps the mine tab and keeps the view of the
 * Home_Fragment_Mine found among the fragment manager's fragments as tab, which the text, row and
 * rowValue helpers search. Tests change the user's record in server.state, then call
 * ServerApi.loadMyInfo or post EventBus events, and poll with AppRun.waitFor until the card shows
 * the new values. row finds a recycler item by its tv_title and returns that item's cl_meide
 * layout, and rowValue reads tv_text inside that layout. opened taps a view and returns the next
 * Intent that Robolectric recorded as started.
 */
package com.belbetro.xiaozhenai.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.home.Home_MainActivity;
import com.belbetro.xiaozhenai.activity.home.home_tab4.Home_Fragment_Mine;
import com.belbetro.xiaozhenai.activity.mine.Mine_EditActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_ExamineActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_PhotoActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_SelfActivity;
import com.belbetro.xiaozhenai.activity.publics.Public_Voice_Activity;
import com.belbetro.xiaozhenai.utils.ServerApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import server.StandInServer;

/** Tab 4 in the shell: my card from /my, the counts, the red dot, and the entries to the mine screens. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    StandInServer server;
    Home_MainActivity home;
    /**
     * Stays null if no Home_Fragment_Mine is found, and every helper then fails on it.
     */
    View tab;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        MineRun.signIn(server, "1001");
        home = AppRun.launch(Home_MainActivity.class);
        home.findViewById(R.id.tv_tab_mine).performClick();
        // Each match overwrites tab, so the last Home_Fragment_Mine in the list wins.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof Home_Fragment_Mine) {
                tab = f.getView();
            }
        }
    }

    @After
    public void stop() throws Exception {
        AppRun.cleanUp();
        server.stop();
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    @Test
    public void myCardShowsMyRecordAndTheRedDotUntilTheProfileIsComplete() {
        // The mine tab is the fourth page, index 3 counted from zero.
        assertEquals(3, home.viewPager.getCurrentItem());
        assertEquals("林晓", text(R.id.mine_name));
        assertEquals("玫瑰 · 10", text(R.id.tv_meigui));
        assertEquals("待完善", text(R.id.tv_text));
        assertEquals("待认证", rowValue("实名认证"));
        assertEquals("待认证", rowValue("声音介绍"));
        // 生日和家乡没填: 我的 页签上有红点
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_mine_dot).getVisibility());

        // Edits go straight into the server's record, and loadMyInfo refetches /my. The test waits
        // on the rose count changing from 10 to 25 before checking the dot.
        server.state.user("1001").addProperty("rose", 25);
        server.state.user("1001").addProperty("birthday", "1999-5-20");
        server.state.user("1001").addProperty("hometown", "浙江杭州");
        ServerApi.loadMyInfo(home);
        assertTrue(AppRun.waitFor(() -> text(R.id.tv_meigui).equals("玫瑰 · 25")));
        assertEquals(View.GONE, home.findViewById(R.id.tv_mine_dot).getVisibility());
    }

    @Test
    public void entriesOpenTheMineScreens() {
        // Each opened call pops the next started Intent, so the taps and the intents pair up in
        // order.
        assertEquals(Mine_ExamineActivity.class.getName(), opened(row("实名认证")).getComponent().getClassName());
        assertEquals(Public_Voice_Activity.class.getName(), opened(row("声音介绍")).getComponent().getClassName());
        assertEquals(Mine_EditActivity.class.getName(), opened(tab.findViewById(R.id.mine_tupian1)).getComponent().getClassName());
        assertEquals(Mine_PhotoActivity.class.getName(), opened(tab.findViewById(R.id.mine_zhaopian)).getComponent().getClassName());
        Intent self = opened(tab.findViewById(R.id.mine_ziliao));
        assertEquals(Mine_SelfActivity.class.getName(), self.getComponent().getClassName());
        // The profile entry passes the signed-in user's own uid as the uid extra.
        assertEquals("1001", self.getStringExtra("uid"));
    }

    @Test
    public void sharingTheInviteGivesRosesOnceADay() {
        // The first share of the day adds one invite_rewards record. after(600) then runs the
        // screen's delayed refresh, and the roses go from 10 to 15.
        EventBus.getDefault().post("邀请", "TAG_SHARE_SUCCESS");
        AppRun.waitFor(() -> server.state.list("invite_rewards").size() == 1);
        MineRun.after(600);
        assertTrue(AppRun.waitFor(() -> text(R.id.tv_meigui).equals("玫瑰 · 15")));

        // A second share on the same day is refused with a toast, and the server's count stays at
        // 15.
        EventBus.getDefault().post("邀请", "TAG_SHARE_SUCCESS");
        assertTrue(AppRun.waitFor(() -> "今天已领取过分享奖励".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(15, server.state.user("1001").get("rose").getAsInt());
    }

    @Test
    public void myVideoCanBeDeleted() {
        // With is_video "1" and a video path, the row reads 已认证 after the reload; tapping it then
        // opens the options dialog.
        server.state.user("1001").addProperty("is_video", "1");
        server.state.user("1001").addProperty("video", "uploads/me.mp4");
        ServerApi.loadMyInfo(home);
        assertTrue(AppRun.waitFor(() -> "已认证".equals(rowValue("形象视频"))));
        row("形象视频").performClick();
        // 已有视频: 重新上传 或 删除视频
        ViewGroup options = ShadowDialog.getLatestDialog().findViewById(R.id.dlg_options);
        // textId -1 makes MineRun.row tap the matching TextView itself, as the option menu
        // expects.
        MineRun.row(options, -1, "删除视频");
        assertTrue(AppRun.waitFor(() -> "待认证".equals(rowValue("形象视频"))));
        // Deleting clears the video field to an empty string rather than removing it.
        assertEquals("", server.state.user("1001").get("video").getAsString());
    }

    private Intent opened(View v) {
        MineRun.click(v);
        // getNextStartedActivity returns null if the tap started nothing, so the callers'
        // getComponent would fail.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The menu row with this title (its clickable layout). */
    private View row(String title) {
        // Only the children the RecyclerView has laid out are searched, so a row that is off
        // screen is reported as missing.
        ViewGroup list = tab.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            TextView t = item.findViewById(R.id.tv_title);
            if (t != null && t.getText().toString().equals(title)) {
                return item.findViewById(R.id.cl_meide);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private String rowValue(String title) {
        return ((TextView) ((View) row(title)).findViewById(R.id.tv_text)).getText().toString();
    }
}
