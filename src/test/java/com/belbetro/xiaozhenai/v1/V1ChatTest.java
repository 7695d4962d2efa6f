package com.belbetro.xiaozhenai.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.ChatBoardActivity;
import com.belbetro.xiaozhenai.activity.DetailsUserActivity;
import com.belbetro.xiaozhenai.activity.HomeActivity;
import com.belbetro.xiaozhenai.activity.SheQu_GameDetialsActivity;
import com.belbetro.xiaozhenai.common.CommParam;
import com.belbetro.xiaozhenai.db.ChatMessage;
import com.belbetro.xiaozhenai.entity.Game;
import com.belbetro.xiaozhenai.home.FindLoveRun;
import com.belbetro.xiaozhenai.home.PlacedGeocoder;
import com.belbetro.xiaozhenai.login.LoginRun;
import com.belbetro.xiaozhenai.util.HttpMethodUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import server.StandInServer;

/** The V1 chat screen (ChatBoardActivity) as the profile opens it, on the app's chat service, on a phone; user 1001 signed in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = V1Run.PHONE)
public class V1ChatTest {
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true"); // the app's bindService reaches the real service
        server = StandInServer.start();
        V1ProfileTest.signIn();
        server.state.user("1001").addProperty("online", "0"); // the seed shows everyone online: the wait below is for the app's own sign-in
        AppRun.launch(HomeActivity.class); // the V1 home starts and binds the chat service
        assertTrue(AppRun.waitFor(() -> "1".equals(server.state.user("1001").has("online") ? server.state.user("1001").get("online").getAsString() : "")));
    }

    @After
    public void tearDown() throws Exception {
        AppRun.cleanUp();
        FindLoveRun.stopServices();
        server.stop();
        System.clearProperty("robolectric.bindRealServices");
    }

    private boolean sent(String content) {
        synchronized (server.state) { // the socket's thread changes the state under this lock
            for (JsonElement e : server.state.list("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("to_uid").getAsString().equals("1002") && m.get("content").getAsString().equals(content)) {
                    return "1001".equals(m.get("from_uid").getAsString());
                }
            }
        }
        return false;
    }

    /** A typed message goes over the chat socket to the other user and shows in the conversation. */
    @Test
    public void aTypedMessageReachesTheServerAndShows() {
        ChatMessage to = new ChatMessage();
        to.setTo_uid("1002");
        to.setTouid_name("陈阳");
        to.setTouid_logo("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatBoardActivity.class).putExtra("obj_send", to);
        ChatBoardActivity a = AppRun.launch(ChatBoardActivity.class, intent);
        ((EditText) a.findViewById(R.id.chat_board_edit)).setText("你好，周末有空吗");
        V1Run.touch(a.findViewById(R.id.btn_send));
        assertTrue(AppRun.waitFor(() -> sent("你好，周末有空吗")));
        assertEquals("", ((EditText) a.findViewById(R.id.chat_board_edit)).getText().toString());
        // 服务把回传的消息延后 100 ms 交给聊天页: 时钟随等待前进
        // (开场的招呼是动图 type 5, 新版服务不转交这类)
        assertTrue(AppRun.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shows(a, "你好，周末有空吗");
        }));

        // 再打开这个聊天: 聊天记录从库里读出
        a.finish();
        ChatBoardActivity again = AppRun.launch(ChatBoardActivity.class, intent);
        assertTrue(AppRun.waitFor(() -> shows(again, "你好，周末有空吗")));
    }

    /** The input row's voice, emoji and "+" answer a finger; games 4 (a song) and 5 (a picture story), tapped in the "+" panel, open that game with the other user; the story shows its picture. */
    @Test
    public void thePanelsShowAndGamesFourAndFiveOpenTheirGame() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChatMessage to = new ChatMessage();
        to.setTo_uid("1002");
        to.setTouid_name("陈阳");
        ChatBoardActivity a = AppRun.launch(ChatBoardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatBoardActivity.class).putExtra("obj_send", to));
        V1Run.touch(a.findViewById(R.id.iv_chat_voice)); // 按住说话 换下输入框
        assertTrue(a.findViewById(R.id.chat_voice).isShown() && !a.findViewById(R.id.chat_board_edit).isShown());
        V1Run.touch(a.findViewById(R.id.chat_expression)); // 表情页
        ViewPager panel = a.findViewById(R.id.emojicons_layout);
        assertTrue(panel.isShown() && panel.getCurrentItem() == 0 && a.findViewById(R.id.chat_board_edit).isShown());
        V1Run.touch(a.findViewById(R.id.chat_add)); // "+": 游戏和图片/位置
        assertTrue(panel.isShown() && panel.getCurrentItem() == 1 && a.findViewById(R.id.chat_hundong).isShown());
        String[] titles = {"唱热门歌曲", "看图讲故事"};
        int[] games = {R.string.num_7f0e0106, R.string.num_7f0e0109};
        Activity game = null;
        for (int i = 0; i < 2; i++) {
            V1Run.touch(a.findViewById(games[i]));
            game = LoginRun.nextAfter(a);
            assertTrue(game instanceof SheQu_GameDetialsActivity);
            assertEquals(titles[i] + " 陈阳", ((TextView) game.findViewById(R.id.tv_title)).getText() + " " + ((Game) game.getIntent().getSerializableExtra("game")).getNack_name());
        }
        ImageView story = game.findViewById(R.id.img_input); // 讲故事的图 (蓝色方块) 从服务器取来
        assertTrue(AppRun.waitFor(() -> V1Run.showsPicture(story, 0x039be5)));
    }

    /** The "+" panel's 位置, once the home has located the device: the place's picture goes to the other user as a picture message and shows in its bubble. */
    @Test
    @Config(shadows = PlacedGeocoder.class)
    public void aLocationIsSentAsThePlacesPicture() {
        FindLoveRun.placeDevice(30.27, 120.15, "浙江省", "杭州市");
        FindLoveRun.runStartedServices(); // the location service that the home started
        assertTrue(AppRun.waitFor(() -> CommParam.getInstance().getLocation() != null));
        ChatMessage to = new ChatMessage();
        to.setTo_uid("1002");
        to.setTouid_name("陈阳");
        ChatBoardActivity a = AppRun.launch(ChatBoardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatBoardActivity.class).putExtra("obj_send", to));
        V1Run.touch(a.findViewById(R.id.chat_add));
        V1Run.touch(a.findViewById(R.id.ll_more_location));
        LoginRun.click(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_right)); // 是否分享当前位置信息？
        JsonObject[] place = {null};
        assertTrue(AppRun.waitFor(() -> {
            synchronized (server.state) {
                JsonArray places = server.state.list("v1_places");
                return (place[0] = places.size() == 1 ? places.get(0).getAsJsonObject() : null) != null;
            }
        }));
        assertEquals("浙江省杭州市", place[0].get("str").getAsString());
        assertTrue(AppRun.waitFor(() -> sent(place[0].get("url").getAsString())));
        // 聊天里这条消息的气泡显示这张图 (红色的标记在正中)
        RecyclerView list = a.findViewById(R.id.chat_listview);
        assertTrue(AppRun.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View row = list.getLayoutManager().findViewByPosition(1);
            return row != null && V1Run.showsPicture(row.findViewById(R.id.iv_chat_receive_content_image), 0xe53935);
        }));
    }

    /** The chat's gift button: the dialog shows the balance; a gift the server's balance can't pay is refused, else it is paid for, kept for the receiver and sent. */
    @Test
    public void aGiftIsPaidForAndSent() {
        server.state.user("1001").addProperty("money", "60");
        balance("60.00");
        ChatMessage to = new ChatMessage();
        to.setTo_uid("1002");
        to.setTouid_name("陈阳");
        ChatBoardActivity a = AppRun.launch(ChatBoardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatBoardActivity.class).putExtra("obj_send", to));
        V1Run.touch(a.findViewById(R.id.iv_chat_button3));
        Dialog d = giftDialog();
        assertEquals("我的金币：60", ((TextView) d.findViewById(R.id.regards_tv_coin_count)).getText().toString());
        ((GridView) d.findViewById(R.id.pagingGridView2)).performItemClick(null, 1, 1); // 巧克力, 52.00
        TextView send = d.findViewById(R.id.regards_tv_send);
        assertEquals("赠送", send.getText().toString());
        server.state.user("1001").addProperty("money", "50"); // spent elsewhere meanwhile
        send.performClick();
        assertTrue(AppRun.waitFor(() -> "余额不足，请先充值".equals(LoginRun.toast())));
        server.state.user("1001").addProperty("money", "60");
        send.performClick();
        assertTrue(AppRun.waitFor(() -> sent("/Public/liwu/zengsong/2.png")));
        assertEquals("8", server.state.user("1001").get("money").getAsString());
        JsonObject g = server.state.list("v1_gifts_given").get(0).getAsJsonObject();
        assertEquals("1002 2", g.get("to_uid").getAsString() + " " + g.get("sid").getAsString());
    }

    /** The profile's super like: a gift of days is paid for; the profile then shows the super like running. */
    @Test
    public void aSuperLikeIsPaidForAndShows() {
        server.state.user("1001").addProperty("money", "100");
        balance("100.00");
        Activity p = AppRun.launch(DetailsUserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailsUserActivity.class).putExtra("rid", "2002"));
        assertTrue(AppRun.waitFor(() -> "陈阳".equals(((TextView) p.findViewById(R.id.tv_name)).getText().toString())));
        V1Run.touch(p.findViewById(R.id.ll_chaoji));
        Dialog d = giftDialog();
        assertEquals("我的金币：100", ((TextView) d.findViewById(R.id.regards_tv_coin_count)).getText().toString());
        ((GridView) d.findViewById(R.id.pagingGridView2)).performItemClick(null, 0, 0); // 超级喜欢一周, 99.00
        d.findViewById(R.id.regards_tv_send).performClick();
        assertTrue(AppRun.waitFor(() -> "超级喜欢成功".equals(LoginRun.toast())));
        assertEquals("1", server.state.user("1001").get("money").getAsString());
        assertTrue(AppRun.waitFor(() -> sent("/Public/liwu/zengsong/11.png")));
        ImageView heart = p.findViewById(R.id.iv_chaoji);
        assertTrue(AppRun.waitFor(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.mipmap.xq_chaojixihuan1));
        LoginRun.click(p.findViewById(R.id.ll_chaoji));
        assertEquals("正在超级喜欢中，跟ta聊聊吧", LoginRun.toast());
    }

    /** A super like's gift picked, the dialog closed and opened again: it starts with no gift, so 赠送 asks for one and nothing is paid. */
    @Test
    public void theSuperLikeDialogOpenedAgainAsksForAGift() {
        server.state.user("1001").addProperty("money", "100");
        balance("100.00");
        Activity p = AppRun.launch(DetailsUserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailsUserActivity.class).putExtra("rid", "2002"));
        assertTrue(AppRun.waitFor(() -> "陈阳".equals(((TextView) p.findViewById(R.id.tv_name)).getText().toString())));
        V1Run.touch(p.findViewById(R.id.ll_chaoji));
        Dialog d = giftDialog();
        ((GridView) d.findViewById(R.id.pagingGridView2)).performItemClick(null, 0, 0); // 超级喜欢一周, 99.00
        d.onBackPressed();
        LoginRun.click(p.findViewById(R.id.ll_chaoji));
        Dialog again = giftDialog();
        assertTrue(again != d);
        again.findViewById(R.id.regards_tv_send).performClick();
        assertEquals("请选择想要赠送的礼物", LoginRun.toast());
        assertEquals(0, server.state.list("v1_gifts_given").size());
    }

    /** The signed-in user's record read again (as the app does after a payment), with the balance in two decimals. */
    private static void balance(String money) {
        HttpMethodUtil.method_getUserInfo(RuntimeEnvironment.getApplication());
        assertTrue(AppRun.waitFor(() -> money.equals(CommParam.getInstance().getUser().getMoney())));
    }

    private static Dialog giftDialog() {
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.pagingGridView2) != null));
        return ShadowDialog.getLatestDialog();
    }

    /** The conversation on screen holds a message with this text. */
    private static boolean shows(ChatBoardActivity a, String content) {
        RecyclerView list = a.findViewById(R.id.chat_listview);
        List<ChatMessage> shown = ReflectionHelpers.getField(a, "messageInfos");
        for (ChatMessage m : shown) {
            if (content.equals(m.getContent())) {
                return list.getAdapter().getItemCount() == shown.size() + 1; // 头部 + 消息
            }
        }
        return false;
    }
}
