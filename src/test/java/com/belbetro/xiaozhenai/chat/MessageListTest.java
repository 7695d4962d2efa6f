/*
 * Exercises the message tab of the home shell. start signs a user in, waits for the server to mark
 * them active and switches to the tab; other brings peers online on their own sockets and keeps
 * them for tearDown to close. Rows are read from the laid-out children of the tab's RecyclerView
 * by their tv_name, and count and badge report a number only while it is visible. The tests send
 * messages from peers, then check order, unread counts, the badge, deleting by multi-select or
 * from the chat menu, and notice rows for visitors, likes and the assistant.
 */
package com.belbetro.xiaozhenai.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.home.Home_MainActivity;
import com.belbetro.xiaozhenai.activity.home.home_tab1.Home_Fragment_FindLove;
import com.belbetro.xiaozhenai.activity.home.home_tab3.Home_Fragment_Message;
import com.belbetro.xiaozhenai.activity.love.Love_ChaoJiXiHuanActivity;
import com.belbetro.xiaozhenai.activity.love.Love_GuanJiaActivity;
import com.belbetro.xiaozhenai.activity.love.Love_KanWoActivity;
import com.belbetro.xiaozhenai.activity.love.Love_ZhuShouActivity;
import com.belbetro.xiaozhenai.db.ChatMessage;
import com.belbetro.xiaozhenai.db.ChatMessageDao;
import com.belbetro.xiaozhenai.home.FindLoveRun;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** Tab 3: the conversation list from the local chat database, its unread counts and badge, deleting, notices. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MessageListTest {
    StandInServer server;
    /**
     * Every peer made through other is kept here, so tearDown can close each one.
     */
    List<ChatRun.OtherUser> others = new ArrayList<>();
    Home_MainActivity home;

    @Before
    public void setUp() throws Exception {
        // Real services are bound so incoming socket messages reach the local chat database the
        // tab reads.
        System.setProperty(ChatRun.BIND_REAL_SERVICES, "true");
        server = StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        for (ChatRun.OtherUser other : others) {
            other.close();
        }
        AppRun.cleanUp();
        server.stop();
        System.clearProperty(ChatRun.BIND_REAL_SERVICES);
    }

    private void start(String me) {
        ChatRun.signIn(server, me);
        home = AppRun.launch(Home_MainActivity.class);
        JsonObject user = server.state.user(me);
        assertTrue(ChatRun.waitFor(() -> user.has("active") && !user.get("active").getAsString().isEmpty()));
        ChatRun.tap(home.findViewById(R.id.tv_tab_message));
    }

    private ChatRun.OtherUser other(String uid) {
        ChatRun.OtherUser other = new ChatRun.OtherUser(server, uid);
        others.add(other);
        assertTrue(ChatRun.waitFor(other::online));
        return other;
    }

    private RecyclerView list() {
        return list(Home_Fragment_Message.class);
    }

    private RecyclerView list(Class<? extends Fragment> tab) {
        // Finds the tab's fragment among the shell's fragments and returns its recyclerview;
        // throws when the fragment is not attached.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView().findViewById(R.id.recyclerview);
            }
        }
        throw new AssertionError("no message tab");
    }

    /** The names on the rows, top to bottom. */
    private List<String> names() {
        List<String> out = new ArrayList<>();
        RecyclerView list = list();
        // Only children currently laid out are read, so rows scrolled off screen do not count.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) {
                out.add(name.getText().toString());
            }
        }
        return out;
    }

    private View row(String name) {
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_name);
            // Matches the exact name; null when no row has it, so count and open on a missing name
            // throw.
            if (text != null && text.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The unread count a row shows; "" when it shows none. */
    private String count(String name) {
        TextView num = row(name).findViewById(R.id.tv_num);
        // A hidden count gives an empty string, which the tests treat as no unread messages.
        return num.getVisibility() == View.VISIBLE ? num.getText().toString() : "";
    }

    private String badge() {
        TextView badge = home.findViewById(R.id.tv_message_badge);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** Opens the row the way a tap does; the screen it opened. */
    private Activity open(String name) {
        row(name).findViewById(R.id.cl_item).performClick();
        Activity[] next = new Activity[1];
        assertTrue(ChatRun.waitFor(() -> (next[0] = AppRun.followNext(home)) != null));
        return next[0];
    }

    @Test
    public void conversationsShowNewestFirstWithUnreadCountsThatFeedTheBadge() {
        start("1001");
        ChatRun.OtherUser chen = other("1002");
        chen.send("1001", 1, "你好");
        chen.send("1001", 1, "在吗");
        // Two texts from 1002 make a single row with count 2.
        assertTrue(ChatRun.waitFor(() -> names().contains("陈阳") && count("陈阳").equals("2")));
        long since = System.currentTimeMillis();
        // More than 1.1 seconds pass so the next conversation's last message is later and the
        // order can be checked.
        ChatRun.waitFor(() -> System.currentTimeMillis() - since > 1100);
        other("1004").send("1001", 1, "周末有空吗");
        // The badge is the sum of the unread counts: 2 plus 1 gives 3.
        assertTrue(ChatRun.waitFor(() -> names().size() == 2 && badge().equals("3")));
        assertEquals("苏念", names().get(0));
        assertEquals("1", count("苏念"));
        assertEquals("周末有空吗", ((TextView) row("苏念").findViewById(R.id.tv_content)).getText().toString());

        // 打开会话看过, 这一行的未读清零, 角标跟着减少
        Activity chat = open("陈阳");
        // Opening the 1002 conversation clears its two unread, leaving the badge at 1.
        assertTrue(ChatRun.waitFor(() -> badge().equals("1")));
        chat.finish();
        assertTrue(ChatRun.waitFor(() -> count("陈阳").isEmpty()));
    }

    @Test
    public void multiSelectDeletesTheChosenConversationsButRefusesUnreadOnes() {
        start("1001");
        other("1002").send("1001", 1, "你好");
        other("1004").send("1001", 1, "周末有空吗");
        assertTrue(ChatRun.waitFor(() -> names().size() == 2));
        // Read before selecting, so only the 1004 conversation stays unread.
        open("陈阳").finish();
        assertTrue(ChatRun.waitFor(() -> count("陈阳").isEmpty()));

        // tv_shanchuall on a row starts edit mode, which shows the edit bar and each row's
        // checkbox.
        row("陈阳").findViewById(R.id.tv_shanchuall).performClick();
        assertTrue(ChatRun.waitFor(() -> home.findViewById(R.id.ll_edit_bar).getVisibility() == View.VISIBLE
                && row("苏念").findViewById(R.id.checkall).getVisibility() == View.VISIBLE));
        ((CheckBox) row("苏念").findViewById(R.id.checkall)).setChecked(true);
        // Checking the unread row shows this toast and does not select it, so selectedIds then
        // holds only the read one.
        assertEquals("不能删有未读的消息", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_myToastMsg)).getText().toString());
        ((CheckBox) row("陈阳").findViewById(R.id.checkall)).setChecked(true);
        assertEquals(1, home.selectedIds.size());
        ChatRun.tap(home.findViewById(R.id.tv_edit_delete));

        assertTrue(ChatRun.waitFor(() -> names().size() == 1 && names().get(0).equals("苏念")));
        assertEquals(View.GONE, home.findViewById(R.id.ll_edit_bar).getVisibility());
        // Only the message from 1004 to 1001 remains in the database.
        List<ChatMessage> left = new ChatMessageDao(home).query("select * from t_chatMessage where to_uid = ?", new String[]{"1001"});
        assertEquals(1, left.size());
        assertEquals("1004", left.get(0).getFrom_uid());
    }

    @Test
    public void notLikingThePeerFromTheChatsMenuDeletesTheConversation() {
        start("1001");
        // tab 1 pulled down: its recommendations, which end in a footer row
        FindLoveRun.pullDown((SwipeRefreshLayout) list(Home_Fragment_FindLove.class).getParent());
        // More than two items means the list holds recommendations and not only its footer.
        assertTrue(ChatRun.waitFor(() -> list(Home_Fragment_FindLove.class).getAdapter().getItemCount() > 2));
        other("1002").send("1001", 1, "你好");
        assertTrue(ChatRun.waitFor(() -> names().contains("陈阳")));
        Activity chat = open("陈阳");
        ChatRun.tap(chat.findViewById(R.id.other_img));
        // The third option of the menu dialog, checked by its text before the click.
        TextView notLike = (TextView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_options)).getChildAt(2);
        assertEquals("不喜欢", notLike.getText().toString());
        notLike.performClick();
        assertTrue(ChatRun.waitFor(() -> chat.isFinishing() && !names().contains("陈阳")));
        // No message from 1002 remains after the conversation is deleted.
        assertEquals(0, new ChatMessageDao(home).query("select * from t_chatMessage where from_uid = ?", new String[]{"1002"}).size());
    }

    @Test
    public void visitorAndSuperLikeNoticesShowAsRowsThatOpenTheirLists() {
        start("1001");
        // 陈阳看了我的资料, 周然对我心动: 服务器在下一次心跳时推来通知
        long now = System.currentTimeMillis() / 1000;
        JsonObject visit = new JsonObject();
        visit.addProperty("uid", "1002");
        visit.addProperty("to_uid", "1001");
        visit.addProperty("time", now);
        server.state.list("visitors").add(visit);
        JsonObject like = new JsonObject();
        like.addProperty("uid", "1005");
        like.addProperty("to_uid", "1001");
        like.addProperty("time", now);
        server.state.list("hi_likes").add(like);

        assertTrue(ChatRun.waitFor(() -> names().contains("访客") && names().contains("解锁1个心动我的人")));
        assertEquals("陈阳看过你", ((TextView) row("访客").findViewById(R.id.tv_content)).getText().toString());
        // Each of the two notice rows adds one, so the badge shows 2.
        assertTrue(ChatRun.waitFor(() -> badge().equals("2")));

        // 访客: 列出看过我的人, 未实名的人盖着解锁提示; 这一行的数清零
        Activity visitors = open("访客");
        assertTrue(visitors instanceof Love_KanWoActivity);
        assertTrue(ChatRun.waitFor(() -> AppRun.visibleTexts(visitors).contains("陈阳")));
        assertTrue(AppRun.visibleTexts(visitors).contains("29岁·访问了1次"));
        assertTrue(ChatRun.waitFor(() -> AppRun.visibleTexts(visitors).contains("有1人看过你")));
        // Opening the visitors list clears that row's count, taking the badge to 1.
        assertTrue(ChatRun.waitFor(() -> badge().equals("1")));
        visitors.finish();

        Activity likes = open("解锁1个心动我的人");
        assertTrue(likes instanceof Love_ChaoJiXiHuanActivity);
        assertTrue(ChatRun.waitFor(() -> AppRun.visibleTexts(likes).stream().anyMatch(t -> t.equals("31·上海"))));
        // Once the likes list is open, the badge disappears.
        assertTrue(ChatRun.waitFor(() -> badge().isEmpty()));
    }

    @Test
    public void feedbackToTheAssistantIsAnsweredAndShowsAsItsRowAndWithTheButler() {
        start("1001");
        ChatMessage assistant = new ChatMessage();
        // The assistant conversation is described by a ChatMessage with to_uid 0, handed over in
        // the obj_send extra.
        assistant.setTo_uid("0");
        assistant.setTouid_name("系统通知");
        assistant.setTouid_logo("");
        Love_ZhuShouActivity zhushou = AppRun.launch(Love_ZhuShouActivity.class,
                new Intent(home, Love_ZhuShouActivity.class).putExtra("obj_send", assistant));
        ((EditText) zhushou.findViewById(R.id.chatbox_message)).setText("希望多推荐同城的人");
        ChatRun.tap(zhushou.findViewById(R.id.send_text));
        assertTrue(ChatRun.waitFor(() -> AppRun.visibleTexts(zhushou).contains("希望多推荐同城的人")));
        // The expected answer is read from the server's chat config, so the test does not fix its
        // wording.
        String reply = server.state.data.getAsJsonObject("chat").get("opinion_reply").getAsString();
        assertTrue(ChatRun.waitFor(() -> AppRun.visibleTexts(zhushou).contains(reply)));
        // The feedback text is stored as the first opinions record.
        assertEquals("希望多推荐同城的人", server.state.list("opinions").get(0).getAsJsonObject().get("content").getAsString());
        zhushou.finish();
        // After the assistant screen closes, the assistant has its own row in the list.
        assertTrue(ChatRun.waitFor(() -> names().contains("狐小爱")));

        // 小助手的回复也记在真爱管家里
        Love_GuanJiaActivity butler = AppRun.launch(Love_GuanJiaActivity.class);
        assertTrue(ChatRun.waitFor(() -> AppRun.visibleTexts(butler).contains(reply)));
    }
}
