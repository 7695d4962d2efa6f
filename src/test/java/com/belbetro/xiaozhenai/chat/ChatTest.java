/*
 * Drives the one-to-one chat screen end to end under Robolectric. Each test starts the
 * StandInServer, signs a user in and launches the home shell, then waits until the server records
 * that user as active. A second user then comes online through ChatRun.OtherUser, so each message
 * can be checked on both ends. openChat goes through UserUtil.checkMessage and follows the screen
 * it starts. sendText and taps on the chat buttons produce frames that the other user's received
 * lookup finds by message type and content. tearDown closes the other user before cleanup and
 * before the server stops.
 */
package com.belbetro.xiaozhenai.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.home.Chat_ZhaoHuFragment;
import com.belbetro.xiaozhenai.activity.home.Home_MainActivity;
import com.belbetro.xiaozhenai.activity.home.Home_VideoActivity;
import com.belbetro.xiaozhenai.activity.home.Home_VoiceActivity;
import com.belbetro.xiaozhenai.activity.love.Love_ChatActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_ExamineActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_JieChuXZActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_VipActivity;
import com.belbetro.xiaozhenai.db.ChatMessageDao;
import com.belbetro.xiaozhenai.entity.Blind;
import com.belbetro.xiaozhenai.utils.UserUtil;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import server.StandInServer;

/** One-to-one chat over the chat service and the stand-in socket, with a second user on their own socket. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ChatTest {
    /**
     * Started fresh in setUp and stopped in tearDown; tests change its state directly to set VIP
     * flags, limits and counts before or during a run.
     */
    StandInServer server;
    /**
     * Stays null until start runs, which is why tearDown checks it before closing.
     */
    ChatRun.OtherUser other;
    Home_MainActivity home;

    @Before
    public void setUp() throws Exception {
        // Set before anything is launched so the app binds its real chat services for the whole
        // test; tearDown clears it so the property does not carry into later tests in the same
        // JVM.
        System.setProperty(ChatRun.BIND_REAL_SERVICES, "true");
        server = StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        // A test that fails before start creates the second user leaves this null.
        if (other != null) {
            other.close();
        }
        AppRun.cleanUp();
        server.stop();
        System.clearProperty(ChatRun.BIND_REAL_SERVICES);
    }

    /** The user (with a photo) on the home shell, signed in on the socket; the other user online too. */
    private void start(String me, String otherUid) {
        // The profile gets a head image before sign-in, so the app loads a user that has a photo.
        server.state.user(me).addProperty("head_img", "uploads/head" + me + ".jpg");
        ChatRun.signIn(server, me);
        home = AppRun.launch(Home_MainActivity.class);
        JsonObject user = server.state.user(me);
        // The active value becomes non-empty once the app has signed in on the socket; waiting
        // here keeps the second user from coming online before the app is connected.
        assertTrue(ChatRun.waitFor(() -> user.has("active") && !user.get("active").getAsString().isEmpty()));
        other = new ChatRun.OtherUser(server, otherUid);
        // The second user connects on its own socket; messages sent to it are only seen after
        // online turns true.
        assertTrue(ChatRun.waitFor(other::online));
    }

    /** Opens the chat the way the app does: the check against /isMsg, then the chat screen it starts. */
    private Love_ChatActivity openChat(String uid, String name) {
        // Asks the server whether this chat may open and, when it may, starts the chat screen,
        // which followNext then picks up.
        UserUtil.checkMessage(home, null, uid, "", name);
        Activity[] next = new Activity[1];
        // The one-slot array carries the lambda's result out, since a lambda cannot assign a
        // local; followNext returns null until a screen has started.
        assertTrue(ChatRun.waitFor(() -> (next[0] = AppRun.followNext(home)) != null));
        Love_ChatActivity chat = (Love_ChatActivity) next[0];
        // 推荐话术到了, 说明对方信息(isMediaButton)也已取到
        ViewGroup talk = chat.findViewById(R.id.lldsaddas);
        assertTrue(ChatRun.waitFor(() -> talk.getChildCount() > 0));
        return chat;
    }

    /** The class of the next screen the app asks for (waiting for it); null when none comes. */
    private String nextScreen() {
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so each call sees a given start
        // once; if waitFor gives up, the slot stays null and null is returned.
        ChatRun.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0] == null ? null : next[0].getComponent().getClassName();
    }

    private void sendText(Love_ChatActivity chat, String text) {
        EditText input = chat.findViewById(R.id.chatbox_message);
        input.setText(text);
        // The input is filled first because the send button reads the text box when tapped.
        ChatRun.tap(chat.findViewById(R.id.btn_send));
    }

    @Test
    public void textsAndAGreetingPhraseReachTheOtherUserTheirReplyShowsAndAllAreStored() {
        start("1004", "1007");
        Love_ChatActivity chat = openChat("1007", "王磊");

        sendText(chat, "你好，很高兴认识你");
        // received returns the frame matching the message type and content, and null until such a
        // frame has arrived.
        assertTrue(ChatRun.waitFor(() -> other.received(1, "你好，很高兴认识你") != null));
        assertTrue(ChatRun.waitFor(() -> AppRun.visibleTexts(chat).contains("你好，很高兴认识你")));

        other.send("1004", 1, "你好呀，周末一起爬山吗");
        assertTrue(ChatRun.waitFor(() -> AppRun.visibleTexts(chat).contains("你好呀，周末一起爬山吗")));
        // The query matches either direction of the pair, so the sent text and the reply give two
        // rows.
        assertEquals(2, new ChatMessageDao(chat).query("select * from t_chatMessage where (from_uid = ? and to_uid = ?) "
                + "or (from_uid = ? and to_uid = ?)", new String[]{"1004", "1007", "1007", "1004"}).size());
    }

    @Test
    public void stickerGiftVoiceAndImageReachTheOtherUser() throws Exception {
        start("1004", "1007");
        Love_ChatActivity chat = openChat("1007", "王磊");
        // The peer writes first so that the non-VIP limit on unanswered messages does not block
        // the four sends that follow.
        other.send("1004", 1, "你好");
        assertTrue(ChatRun.waitFor(() -> AppRun.visibleTexts(chat).contains("你好")));

        // 表情: 对方信息里的动图
        ChatRun.tap(chat.findViewById(R.id.tv_send_gif));
        // The sticker arrives as type 12 with the gif path in its content.
        assertTrue(ChatRun.waitFor(() -> other.received(12, "gif/hello.gif") != null));

        // 礼物: 选第一个(1朵玫瑰)送出, 扣掉送礼人的玫瑰
        ChatRun.tap(chat.findViewById(R.id.ll_dabuquankefu));
        assertTrue(ChatRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog gifts = ShadowDialog.getLatestDialog();
        GridView grid = gifts.findViewById(R.id.dlg_grid);
        // Selects the first gift by clicking the item view the adapter builds for position 0;
        // dlg_right then sends the selection.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.ll_item).performClick();
        gifts.findViewById(R.id.dlg_right).performClick();
        assertTrue(ChatRun.waitFor(() -> other.received(7, "1朵玫瑰") != null));
        // The sender's rose balance on the server must read 19 after the one-rose gift.
        assertEquals(19, server.state.user("1004").get("rose").getAsInt());

        // 语音: 录一段(麦克风的数据写进录音文件), 上传后发出
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The permission is granted before the tap, so the recording dialog opens instead of a
        // permission request.
        ChatRun.tap(chat.findViewById(R.id.camare_btn));
        Dialog recording = ShadowDialog.getLatestDialog();
        assertTrue(recording.isShowing());
        // The recording lives in the app data directory, the parent of filesDir; exactly one file
        // ending in chat.mp3 must be there.
        File recordings = new File(chat.getFilesDir().getParent());
        File[] clips = recordings.listFiles((dir, name) -> name.endsWith("chat.mp3"));
        assertEquals(1, clips.length);
        // Bytes are written into the clip while it records, so the upload has file content.
        Files.write(clips[0].toPath(), new byte[]{(byte) 0xff, (byte) 0xf1, 0x50, (byte) 0x80, 0x01, 0x7f, (byte) 0xfc});
        long started = System.currentTimeMillis();
        // Lets more than 1500 ms of wall clock pass before the recording ends; the result is not
        // asserted since only the delay matters.
        ChatRun.waitFor(() -> System.currentTimeMillis() - started > 1500);
        recording.findViewById(R.id.tv_voice_end).performClick();
        assertTrue(ChatRun.waitFor(() -> other.received(3, "uploads/") != null));
        // The voice content carries both the uploads path and a ?time= query.
        assertTrue(other.received(3, "uploads/").get("content").getAsString().contains("?time="));

        // 图片: 从相册选一张, 上传后发出
        File photo = new File(chat.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 30 PNG is written to cacheDir so Uri.fromFile can point at a real image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ChatRun.tap(chat.findViewById(R.id.phone_btn));
        // The photo button starts an activity for result; its intent is answered with the photo's
        // file URI, as a gallery pick would be.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(ChatRun.waitFor(() -> other.received(2, "uploads/") != null));
    }

    @Test
    public void aNonVipWithoutAReplyIsSentToTheUnlockPageAndTheMessageGoesNowhere() {
        start("1004", "1007");
        Love_ChatActivity chat = openChat("1007", "王磊");
        // Three messages pass without a reply; each is waited for before the next so the server
        // sees them in order.
        for (int i = 1; i <= 3; i++) {
            String text = "第" + i + "条";
            sendText(chat, text);
            assertTrue(ChatRun.waitFor(() -> other.received(1, text) != null));
        }
        sendText(chat, "第4条");
        assertEquals(Mine_JieChuXZActivity.class.getName(), nextScreen());
        // The fourth message must not have reached the other user.
        assertEquals(null, other.received(1, "第4条"));

        // 对方回复后限制解除
        other.send("1004", 1, "你好");
        assertTrue(ChatRun.waitFor(() -> AppRun.visibleTexts(chat).contains("你好")));
        sendText(chat, "第5条");
        assertTrue(ChatRun.waitFor(() -> other.received(1, "第5条") != null));
    }

    @Test
    public void theDailyLimitStopsANonVipButNotAVip() {
        // free_per_day is lowered to 1 before sign-in, so the second text of the day already hits
        // the limit.
        server.state.data.getAsJsonObject("chat").addProperty("free_per_day", 1);
        start("1004", "1007");
        Love_ChatActivity chat = openChat("1007", "王磊");
        sendText(chat, "今天第一条");
        assertTrue(ChatRun.waitFor(() -> other.received(1, "今天第一条") != null));
        sendText(chat, "今天第二条");
        assertEquals(Mine_VipActivity.class.getName(), nextScreen());
        // 会员不限条数; 服务器按顺序处理, 这条到了而上一条没到, 上一条就是被拦下了
        server.state.user("1004").addProperty("is_vip", "1");
        sendText(chat, "会员不限条数");
        assertTrue(ChatRun.waitFor(() -> other.received(1, "会员不限条数") != null));
        assertEquals(null, other.received(1, "今天第二条"));
        // Only two messages are stored: the first text and the one sent as VIP.
        assertEquals(2, server.state.list("messages").size());
    }

    @Test
    public void newChatsNeedTheRealNameCheckAndANonVipGetsThreeADay() {
        start("1004", "1007");
        // Three new conversations still open the chat screen for a non-VIP; nextScreen consumes
        // each start, so every pass sees only its own.
        for (String uid : new String[]{"1005", "1006", "1008"}) {
            UserUtil.checkMessage(home, null, uid, "", "");
            assertEquals(Love_ChatActivity.class.getName(), nextScreen());
        }
        // 第四个新对话: 去开通会员, 不进聊天
        UserUtil.checkMessage(home, null, "1009", "", "");
        assertEquals(Mine_VipActivity.class.getName(), nextScreen());

        // 没有实名的人开新对话: 去实名认证
        server.state.user("1004").addProperty("examine", "0");
        UserUtil.checkMessage(home, null, "1002", "", "");
        assertEquals(Mine_ExamineActivity.class.getName(), nextScreen());
    }

    @Test
    public void aCallFromTheChatIsForVipsAndReachesBothSidesAsATabOneMatch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        start("1004", "1007");
        Love_ChatActivity chat = openChat("1007", "王磊");
        // 非会员: 去开通会员, 不会接通
        ChatRun.tap(chat.findViewById(R.id.image_btn));
        assertEquals(Mine_VipActivity.class.getName(), nextScreen());
        // Being sent to the VIP page creates no media chat record.
        assertEquals(0, server.state.list("media_chats").size());

        server.state.user("1004").addProperty("is_vip", "1");
        ChatRun.tap(chat.findViewById(R.id.image_btn));
        Intent[] next = new Intent[1];
        assertTrue(ChatRun.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(Home_VoiceActivity.class.getName(), next[0].getComponent().getClassName());
        // The voice extra carries a Blind whose uid is the peer being called.
        assertEquals("1007", ((Blind) next[0].getSerializableExtra("voice")).getUid());
        other.ping();
        assertTrue(ChatRun.waitFor(() -> other.frames.stream().anyMatch(f -> f.has("data") && f.getAsJsonObject("data").has("room_id"))));
        // The match is the first frame the other user got whose data holds a room_id.
        JsonObject match = other.frames.stream().filter(f -> f.has("data") && f.getAsJsonObject("data").has("room_id"))
                .findFirst().get().getAsJsonObject("data");
        // Type 51 with the caller's uid 1004 is what the other side receives for the call.
        assertEquals(51, match.get("type").getAsInt());
        assertEquals("1004", match.get("uid").getAsString());

        // other_view opens the video call screen for the VIP user.
        ChatRun.tap(chat.findViewById(R.id.other_view));
        assertTrue(ChatRun.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(Home_VideoActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
