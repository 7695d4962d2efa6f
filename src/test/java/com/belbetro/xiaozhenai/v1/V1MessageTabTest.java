package com.belbetro.xiaozhenai.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.HomeActivity;
import com.belbetro.xiaozhenai.activity.MessageSystemActivity;
import com.belbetro.xiaozhenai.db.ChatToUserRecorderImpl;
import com.belbetro.xiaozhenai.login.LoginRun;
import com.belbetro.xiaozhenai.util.GloableContact;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import server.StandInServer;

/** The V1 message tab (MessageFragment in HomeActivity): conversations the chat service stored; the assistant screen. User 1001. */
@RunWith(RobolectricTestRunner.class)
public class V1MessageTabTest {
    StandInServer server;
    final List<WebSocket> others = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true"); // the app's bindService reaches the real service
        server = StandInServer.start();
    }

    /** Signs 1001 in (V1 login) and opens the V1 home, which starts the app's chat service; waits until the socket is online. */
    private HomeActivity signInWithChat() {
        V1ProfileTest.signIn();
        server.state.user("1001").addProperty("online", "0"); // the seed shows everyone online: the wait below is for the app's own sign-in
        HomeActivity home = AppRun.launch(HomeActivity.class);
        assertTrue(AppRun.waitFor(() -> "1".equals(server.state.user("1001").has("online") ? server.state.user("1001").get("online").getAsString() : "")));
        return home;
    }

    @After
    public void tearDown() throws Exception {
        AppRun.cleanUp();
        for (WebSocket socket : others) {
            socket.close(1000, "bye");
        }
        server.stop();
        System.clearProperty("robolectric.bindRealServices");
    }

    /** Another user writing to 1001 over their own connection to the chat socket, once it is signed in there. */
    private void sendFrom(String uid, String content) {
        String ucode = server.state.login(server.state.user(uid));
        boolean[] online = {false};
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(0, TimeUnit.SECONDS).build();
        WebSocket socket = client.newWebSocket(new Request.Builder().url(server.url().replaceFirst("^http", "ws") + "/").build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                online[0] |= text.contains("client_id");
            }
        });
        others.add(socket);
        socket.send("{\"url\":\"Action/Login/login_uid\",\"data\":{\"ucode\":\"" + ucode + "\",\"uid\":" + uid + "}}");
        assertTrue(AppRun.waitFor(() -> online[0]));
        socket.send("{\"url\":\"Msg/Msgsend/send\",\"data\":{\"to_uid\":\"1001\",\"type\":1,\"content\":\"" + content + "\"}}");
    }

    /** AppRun.waitFor, with the main looper's clock moving on with the time waited (the chat service posts with delays). */
    private static boolean waitFor(BooleanSupplier condition) {
        return AppRun.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** The app has confirmed the message from this user (it does so once the chat service has stored it). */
    private boolean received(String from) {
        synchronized (server.state) { // the socket's thread changes the state under this lock
            for (JsonElement e : server.state.list("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (from.equals(m.get("from_uid").getAsString()) && m.has("read")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The chat service has stored the conversation with this user in the app's database. */
    private static boolean stored(String peer) {
        return !new ChatToUserRecorderImpl(RuntimeEnvironment.getApplication())
                .rawQuery("select * from t_chatToUserRecorder where chatToUserId = ?", new String[]{peer}).isEmpty();
    }

    /** The texts on screen under v (shown views only), each followed by "|". */
    private static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder out = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static void openTab(HomeActivity home) {
        home.findViewById(R.id.home_v1_tab_xx).performClick();
        assertTrue(AppRun.waitFor(() -> home.findViewById(R.id.recyclerview_message) != null));
    }

    /**
     * Messages that reach the app list their conversations, only those with verified users (陈阳 is not);
     * the content stays hidden without the paid service, and a tap asks for verification, then for the VIP.
     */
    @Test
    public void conversationsWithVerifiedUsersListAndTheirTapsAreGated() {
        HomeActivity home = signInWithChat();
        sendFrom("1002", "在吗");
        sendFrom("1007", "你好，我是王磊");
        assertTrue(waitFor(() -> received("1002") && received("1007")));
        openTab(home);
        RecyclerView list = home.findViewById(R.id.recyclerview_message);
        assertTrue(AppRun.waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1800);
            return texts(list).contains("王磊");
        }));
        String shown = texts(list);
        assertTrue(shown, !shown.contains("陈阳") && !shown.contains("你好，我是王磊") && shown.contains("开通VIP查看消息内容"));

        View row = list.findViewById(R.id.ll_chat_session_container);
        LoginRun.click(row);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(texts(first.getWindow().getDecorView()).contains("请先完成实名或视频认证其中一项 1/2"));
        first.dismiss();

        com.belbetro.xiaozhenai.common.CommParam.getInstance().getUser().getResources().setExamine("2"); // 实名认证已过
        LoginRun.click(row);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请开通VIP会员与所有人无限沟通 2/2"));
    }

    /** The assistant's reply lists as its own row; the row opens the assistant screen, where typed feedback and a photo reach the server and show. */
    @Test
    public void theAssistantRowOpensTheSystemScreenWhereFeedbackIsSent() throws Exception {
        JsonObject earlier = new JsonObject(); // 之前提过的反馈: 连上后小助手回复 (type 23)
        earlier.addProperty("uid", "1001");
        earlier.addProperty("content", "照片传不上去");
        server.state.list("opinions").add(earlier);
        HomeActivity home = signInWithChat();
        assertTrue(waitFor(() -> stored("0")));
        openTab(home);
        RecyclerView list = home.findViewById(R.id.recyclerview_message);
        assertTrue(AppRun.waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1800);
            return texts(list).contains("狐小爱");
        }));
        LoginRun.click(list.findViewById(R.id.ll_chat_session_container));
        Activity sys = AppRun.followNext(home);
        assertTrue(sys instanceof MessageSystemActivity);
        RecyclerView messages = sys.findViewById(R.id.system_listview);
        assertEquals(1, messages.getAdapter().getItemCount()); // 小助手的回复

        ((EditText) sys.findViewById(R.id.sys_board_edit)).setText("现在可以了，谢谢");
        LoginRun.click(sys.findViewById(R.id.btn_send));
        assertTrue(AppRun.waitFor(() -> messages.getAdapter().getItemCount() == 2));
        boolean stored = false;
        for (JsonElement e : server.state.list("opinions")) {
            stored |= "现在可以了，谢谢".equals(e.getAsJsonObject().get("content").getAsString())
                    && "1001".equals(e.getAsJsonObject().get("uid").getAsString());
        }
        assertTrue(stored);
        assertEquals("", ((EditText) sys.findViewById(R.id.sys_board_edit)).getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GloableContact.camera_permissons);
        LoginRun.click(sys.findViewById(R.id.sys_tupian));
        assertTrue(AppRun.waitFor(() -> shadowOf(sys).peekNextStartedActivityForResult() != null));
        CommunityTest.pickPhoto(sys); // 上传后作图片反馈发出
        assertTrue(AppRun.waitFor(() -> messages.getAdapter().getItemCount() == 3));
        JsonObject photo = server.state.list("opinions").get(server.state.list("opinions").size() - 1).getAsJsonObject();
        assertTrue(photo.get("img").getAsString().startsWith("/uploads/"));
    }
}
