/*
 * Runs the drift-bottle flow for several users against one server. as resets the app and the
 * session and signs in as the given uid, so one test can throw as 1001, fish and answer as 1002,
 * then read the answer back as 1001. bottleHome attaches the bottle fragment to a launched home
 * screen and marks it visible. fish taps the salvage button and polls until the app starts a
 * screen. The second test empties the sea and uses up the free tries to reach the throw screen and
 * the rose screen.
 */
package com.belbetro.xiaozhenai.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.dynamic.PiaoLiuPin_Fang_Activity;
import com.belbetro.xiaozhenai.activity.dynamic.PiaoLiuPin_Lao_Activity;
import com.belbetro.xiaozhenai.activity.dynamic.PiaoLiuPin_My2Activity;
import com.belbetro.xiaozhenai.activity.dynamic.PiaoLiuPin_MyActivity;
import com.belbetro.xiaozhenai.activity.home.Home_MainActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_RoseActivity;
import com.belbetro.xiaozhenai.fragment.Home_Fragment_Bottle;
import com.belbetro.xiaozhenai.utils.UserSession;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** Drift bottles: one user throws a bottle, another fishes it and answers, and they take turns. */
@RunWith(RobolectricTestRunner.class)
public class BottleTest {
    StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void stop() throws Exception {
        AppRun.cleanUp();
        server.stop();
    }

    /** The bottle home: no screen of the app hosts it yet, so it is put on the home screen here. */
    static View bottleHome(Home_MainActivity host) {
        Home_Fragment_Bottle bottles = new Home_Fragment_Bottle();
        // commitNow attaches the fragment at once, before the visible hint is set; the wait then
        // covers its view being created.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, bottles).commitNow();
        bottles.setUserVisibleHint(true);
        assertTrue(AppRun.waitFor(() -> bottles.getView() != null));
        return bottles.getView();
    }

    static void as(StandInServer server, String uid) {
        AppRun.cleanUp();
        // Clearing the session instance means the next sign-in starts without the previous user's
        // session.
        UserSession.setInstance(null);
        SquareRun.signIn(server, uid);
    }

    @Test
    public void aThrownBottleIsFishedByAnotherUserAndAnswered() {
        as(server, "1001");
        Activity fang = AppRun.launch(PiaoLiuPin_Fang_Activity.class);
        ((EditText) fang.findViewById(R.id.et_aboutme_content)).setText("想认识一个爱旅行的人");
        SquareRun.click(fang.findViewById(R.id.paopao2));
        SquareRun.click(fang.findViewById(R.id.tv_cuipaopao));
        // A sent bottle closes the throw screen.
        assertTrue(AppRun.waitFor(fang::isFinishing));

        as(server, "1002");
        Home_MainActivity host = AppRun.launch(Home_MainActivity.class);
        View sea = bottleHome(host);
        fish(host, sea);
        Activity lao = AppRun.followNext(host);
        assertTrue(lao instanceof PiaoLiuPin_Lao_Activity);
        assertNotNull(SquareRun.text(lao.getWindow().getDecorView(), "想认识一个爱旅行的人"));
        // The bottle's type label is shown along with its text.
        assertNotNull(SquareRun.text(lao.getWindow().getDecorView(), "交友瓶"));
        ((EditText) lao.findViewById(R.id.chatBoardEdit)).setText("我也喜欢旅行，去过大理吗");
        SquareRun.click(lao.findViewById(R.id.tv_send));
        assertTrue(AppRun.waitFor(lao::isFinishing));

        // 扔瓶子的人: 对方的回应只有会员能看, 普通用户的列表里是 "有新消息"
        as(server, "1001");
        Home_MainActivity mine = AppRun.launch(Home_MainActivity.class);
        View myHome = bottleHome(mine);
        // tv_num counts the new replies to 1001's bottles: the one from 1002.
        assertTrue(AppRun.waitFor(() -> "1".equals(((android.widget.TextView) myHome.findViewById(R.id.tv_num)).getText().toString())));
        // Pending started screens are dropped so next() picks the screen opened by this tap.
        SquareRun.forgetStarted();
        SquareRun.click(myHome.findViewById(R.id.tv_my));
        Activity list = SquareRun.next(mine);
        assertTrue(list instanceof PiaoLiuPin_MyActivity);
        // Without VIP the reply text is hidden, and the row reads 有新消息.
        assertTrue(AppRun.waitFor(() -> SquareRun.text(list.getWindow().getDecorView(), "有新消息") != null));

        // Marking 1001 as VIP on the server and signing in again lets the list show the reply
        // text.
        server.state.user("1001").addProperty("is_vip", "1");
        as(server, "1001");
        Activity vipList = AppRun.launch(PiaoLiuPin_MyActivity.class);
        assertTrue(AppRun.waitFor(() -> SquareRun.text(vipList.getWindow().getDecorView(), "我也喜欢旅行") != null));
        SquareRun.forgetStarted();
        SquareRun.tap(SquareRun.text(vipList.getWindow().getDecorView(), "我也喜欢旅行"));
        Activity chat = SquareRun.next(vipList);
        assertTrue(chat instanceof PiaoLiuPin_My2Activity);
        View talk = chat.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> SquareRun.text(talk, "我也喜欢旅行，去过大理吗") != null));
        assertNotNull(SquareRun.text(talk, "想认识一个爱旅行的人"));
        ((EditText) chat.findViewById(R.id.chatBoardEdit)).setText("去过，下次一起");
        SquareRun.click(chat.findViewById(R.id.btn_send));
        // After sending, the edit box is disabled until the other side answers, and its hint says
        // so.
        assertTrue(AppRun.waitFor(() -> SquareRun.text(talk, "去过，下次一起") != null && !((EditText) chat.findViewById(R.id.chatBoardEdit)).isEnabled()));
        assertEquals("等待对方回应", ((EditText) chat.findViewById(R.id.chatBoardEdit)).getHint().toString());
        JsonObject conversation = server.state.list("bottle_chats").get(0).getAsJsonObject();
        // The thrown text, the answer and this reply make three messages.
        assertEquals(3, conversation.getAsJsonArray("msgs").size());
    }

    @Test
    public void fishingNeedsBottlesInTheSeaAndRosesAfterTheFreeTries() {
        as(server, "1009");
        // With zero roses, any try past the free ones is refused.
        server.state.user("1009").addProperty("rose", 0);
        Home_MainActivity host = AppRun.launch(Home_MainActivity.class);
        View sea = bottleHome(host);
        fish(host, sea);
        assertTrue(AppRun.followNext(host) instanceof PiaoLiuPin_Lao_Activity);
        fish(host, sea);
        assertTrue(AppRun.followNext(host) instanceof PiaoLiuPin_Lao_Activity);
        // 海里没有瓶子了: 去扔一个
        SquareRun.forgetStarted();
        // With the sea empty, the same button opens the throw screen instead.
        SquareRun.click(sea.findViewById(R.id.ll_salvage));
        assertTrue(SquareRun.next(host) instanceof PiaoLiuPin_Fang_Activity);

        // Two unfished bottles from another user refill the sea.
        for (String mid : new String[]{"698", "699"}) {
            JsonObject bottle = new JsonObject();
            bottle.addProperty("mid", mid);
            bottle.addProperty("uid", "1006");
            bottle.addProperty("text", "晚安");
            bottle.addProperty("type", "1");
            bottle.addProperty("fished_by", "");
            server.state.list("bottles").add(bottle);
        }
        // This catch still succeeds, so the tap on the empty sea did not use a free try; it is the
        // third catch of the day.
        fish(host, sea);
        assertTrue(AppRun.followNext(host) instanceof PiaoLiuPin_Lao_Activity);
        // 每天 3 次免费, 之后要玫瑰; 没有玫瑰就去买玫瑰 (不给瓶子)
        SquareRun.click(sea.findViewById(R.id.ll_salvage));
        // The fourth try is refused with a toast even though a bottle remains, and the app moves
        // on to the rose screen.
        assertTrue(AppRun.waitFor(() -> "今天的免费次数已用完，玫瑰不足".equals(SquareRun.toast())));
        assertTrue(SquareRun.next(host) instanceof Mine_RoseActivity);
        // The refused try fishes nothing, so bottle 698 is still unclaimed.
        assertEquals("", server.state.find("bottles", "mid", "698").get("fished_by").getAsString());
    }

    /** 捞一个: 捞到了先播动画, 两秒后打开瓶子 */
    static void fish(Home_MainActivity host, View sea) {
        SquareRun.forgetStarted();
        SquareRun.click(sea.findViewById(R.id.ll_salvage));
        assertTrue(AppRun.waitFor(() -> {
            // Each poll calls SquareRun.after(100) before checking, so the delayed start can come
            // due within the wait.
            SquareRun.after(100);
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        }));
    }
}
