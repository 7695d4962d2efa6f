package com.belbetro.xiaozhenai.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ResultActivity;
import com.belbetro.xiaozhenai.activity.home.HomeActivity;
import com.belbetro.xiaozhenai.db.ChatToUserRecorder;
import com.belbetro.xiaozhenai.db.ChatToUserRecorderDao;
import com.belbetro.xiaozhenai.utils.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.StandInServer;

/** The older (V2) shell: its four tabs (find love, messages, dynamics, mine) as the login opens it. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = PlacedGeocoder.class)
public class V2ShellTest {
    StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        FindLoveRun.signIn(server, "1001");
        FindLoveRun.placeDevice(30.27, 120.15, "浙江省", "杭州市");
    }

    @After
    public void stop() throws Exception {
        AppRun.cleanUp();
        // the shell marks every picked image as a new head picture; other screens' tests pick for themselves
        Base_ResultActivity.imageType = "";
        FindLoveRun.stopServices();
        server.stop();
    }

    @Test
    public void fourTabsShowCardsConversationsTodaysDiscussionAndMyCard() {
        // a conversation kept on the phone with 2 unread messages
        ChatToUserRecorder talk = new ChatToUserRecorder();
        talk.setBelong_uid("1001");
        talk.setChatToUserId("1002");
        talk.setTouid_name("陈阳");
        talk.setContent("周末一起爬山吗");
        talk.setNum(2);
        talk.setAddtime(System.currentTimeMillis() / 1000);
        new ChatToUserRecorderDao(RuntimeEnvironment.getApplication()).insert(talk);

        HomeActivity home = AppRun.launch(HomeActivity.class);
        FindLoveRun.runStartedServices();
        // 找对象: the men the server finds for her, as cards; the waiting layer goes once they show
        RecyclerView cards = home.findViewById(R.id.findlove_recyclerview);
        assertTrue(AppRun.waitFor(() -> cards.getChildCount() > 0));
        assertTrue(AppRun.visibleTexts(home).contains("王磊"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, home.findViewById(R.id.ll_dialog_home).getVisibility());
        assertEquals("2", ((TextView) home.findViewById(R.id.iv_xiaoxi_point)).getText().toString());
        // 不喜欢: the top card goes to her not-liked list
        String top = ((TextView) cards.getChildAt(cards.getChildCount() - 1).findViewById(R.id.tv_name)).getText().toString();
        home.findViewById(R.id.findlove_trickish).performClick();
        assertTrue(AppRun.waitFor(() -> server.state.find("blacklist", "uid", "1001") != null));
        String gone = server.state.find("blacklist", "uid", "1001").get("to_uid").getAsString();
        assertEquals(top, server.state.user(gone).get("nack_name").getAsString());
        assertFalse(AppRun.visibleTexts(home).contains(top));

        // 消息: the conversation, and a one-time tip about real-person verification
        home.findViewById(R.id.rl_xiaozhenai_xiaoxi).performClick();
        assertEquals(1, home.viewPager.getCurrentItem());
        assertTrue(AppRun.visibleTexts(home).contains("周末一起爬山吗"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1", PrefsUtil.get(home, "xza_real_top_tip", ""));

        // 动态: today's discussion; taking the red side counts on the server
        home.findViewById(R.id.rl_xiaozhenai_find).performClick();
        assertEquals(2, home.viewPager.getCurrentItem());
        assertTrue(AppRun.visibleTexts(home).contains("情感 I 恋爱中该不该查手机"));
        home.findViewById(R.id.tv_hongfang).performClick();
        assertTrue(AppRun.waitFor(() -> server.state.find("discussion_votes", "uid", "1001") != null));
        assertEquals("red", server.state.find("discussion_votes", "uid", "1001").get("selected").getAsString());

        // 我的: my card from the stored record
        home.findViewById(R.id.rl_xiaozhenai_my).performClick();
        assertEquals(3, home.viewPager.getCurrentItem());
        assertTrue(AppRun.visibleTexts(home).contains("林晓"));
    }
}
