/*
 * Opens Mine_SelfActivity for a uid through open, which puts the uid in the intent and waits until
 * the page's userInfo is filled. start signs no one in, so each test seeds server.state and calls
 * MineRun.signIn first; openAs does the same after cleanUp, to switch to another viewer. Tests
 * then check the page and the server lists it writes: visitors for a visit, dynamics for deleted
 * posts and contact_views for a WeChat shown in full.
 */
package com.belbetro.xiaozhenai.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.mine.Mine_SelfActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.StandInServer;

/** Profiles: another user's page (photos, voice, labels, the visit), one's own, and the contact view. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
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

    private Mine_SelfActivity open(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Mine_SelfActivity.class).putExtra("uid", uid);
        Mine_SelfActivity page = AppRun.launch(Mine_SelfActivity.class, intent);
        // The wait is not asserted; if userInfo never fills, the page is returned anyway and later
        // asserts fail.
        AppRun.waitFor(() -> page.userInfo != null);
        return page;
    }

    @Test
    public void anotherUsersProfileShowsPhotosVoiceAndLabelsAndCountsTheVisit() {
        JsonObject su = server.state.user("1004");
        // Two url objects give the two photos counted below.
        su.add("imgs", JsonParser.parseString("[{\"url\":\"uploads/a.jpg\"},{\"url\":\"uploads/b.jpg\"}]"));
        su.addProperty("voice", "uploads/v.mp3");
        su.addProperty("voice_time", "12");
        su.addProperty("voice_status", "1");
        MineRun.signIn(server, "1001");

        Mine_SelfActivity page = open("1004");
        // The texts are captured once, right after the page fills, and the label checks read this
        // snapshot.
        List<String> texts = AppRun.visibleTexts(page);
        assertEquals("苏念", ((TextView) page.findViewById(R.id.tv_nackname)).getText().toString());
        assertEquals(2, page.userInfo.getImgs().size());
        // voice_time "12" is shown with a trailing inch mark, as 12".
        assertEquals("12\"", ((TextView) page.findViewById(R.id.tv_mtime)).getText().toString());
        assertTrue(page.findViewById(R.id.llyuyin).isShown());
        assertTrue(((ImageView) page.findViewById(R.id.iv_play)).getDrawable() != null); // 播放键有图可点
        assertTrue(texts.contains("已通过,性别属实"));
        // Labels are trimmed before comparing, so padding around the text does not matter.
        assertTrue(texts.stream().anyMatch(t -> t.trim().equals("巨蟹座")));
        assertTrue(page.findViewById(R.id.iv_gengduo).isShown());
        // 来访记在 visitors 里
        JsonArray visits = server.state.list("visitors");
        // Exactly one visit, from viewer 1001 to profile 1004.
        assertEquals(1, visits.size());
        assertEquals("1001", visits.get(0).getAsJsonObject().get("uid").getAsString());
        assertEquals("1004", visits.get(0).getAsJsonObject().get("to_uid").getAsString());
    }

    @Test
    public void ownProfileHasNoMessageButtonNoVisitAndShowsTheVoiceUnderReview() {
        JsonObject me = server.state.user("1001");
        me.addProperty("voice", "uploads/v.mp3");
        me.addProperty("voice_time", "8");
        // With voice_status "2" the owner still sees the voice section, while viewer 1002 below
        // does not; the first test shows status "1" is visible to others.
        me.addProperty("voice_status", "2");
        MineRun.signIn(server, "1001");

        Mine_SelfActivity page = open("1001");
        assertFalse(page.findViewById(R.id.iv_gengduo).isShown());
        assertFalse(page.findViewById(R.id.ll_bieren).isShown());
        assertTrue(page.findViewById(R.id.llyuyin).isShown());
        // Viewing one's own page records no visit.
        assertEquals(0, server.state.list("visitors").size());

        // 别人看不到审核中的声音
        Mine_SelfActivity other = openAs("1002", "1001");
        assertFalse(other.findViewById(R.id.llyuyin).isShown());

        // 注销了的账号: 页面关闭
        server.state.user("1006").addProperty("log_off", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Mine_SelfActivity.class).putExtra("uid", "1006");
        Mine_SelfActivity gone = AppRun.launch(Mine_SelfActivity.class, intent);
        AppRun.waitFor(() -> "该用户不存在或已注销".equals(ShadowToast.getTextOfLatestToast()));
        MineRun.after(600);
        assertTrue(gone.isFinishing());
    }

    @Test
    public void deletingOnesLastPostHidesThePostsSection() {
        MineRun.signIn(server, "1004");
        Mine_SelfActivity page = open("1004");
        // The seeded 1004 has one post, so the count reads ·1 and deleting it hides the whole
        // section.
        assertEquals("个人动态·1", ((TextView) page.findViewById(R.id.tv_dongtai)).getText().toString());
        RecyclerView posts = page.findViewById(R.id.dongtairecy);
        MineRun.click(posts.getChildAt(0).findViewById(R.id.iv_delete));
        // The delete asks for confirmation; dlg_right is the confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_right).performClick();
        assertTrue(AppRun.waitFor(() -> !page.findViewById(R.id.ll_dongtai).isShown()));
        assertEquals(null, server.state.find("dynamics", "did", "3001"));
    }

    /** 三条动态里先删第一条, 再删原来的第三条: 只剩第二条 */
    @Test
    public void deletingTwoOfThreePostsLeavesTheOtherOneShown() {
        // Post 3001 is copied twice, under ids 3011 and 3012, into both the dynamics list and
        // 1004's trends, giving three posts. The first row is deleted (count 3 to 2), then the row
        // reading 动态3012 (count 2 to 1), so only 动态3011 should remain.
        JsonArray trends = server.state.user("1004").getAsJsonArray("trends");
        for (String did : new String[]{"3011", "3012"}) {
            JsonObject d = server.state.find("dynamics", "did", "3001").deepCopy();
            d.addProperty("did", did);
            d.addProperty("id", did);
            d.addProperty("text", "动态" + did);
            server.state.list("dynamics").add(d);
            trends.add(d);
        }
        MineRun.signIn(server, "1004");
        Mine_SelfActivity page = open("1004");
        TextView count = page.findViewById(R.id.tv_dongtai);
        RecyclerView posts = page.findViewById(R.id.dongtairecy);
        MineRun.click(posts.getChildAt(0).findViewById(R.id.iv_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_right).performClick();
        assertTrue(AppRun.waitFor(() -> count.getText().toString().equals("个人动态·2")));
        // Lets the delayed steps after a delete run before the next tap.
        MineRun.after(1000);
        MineRun.click(MineRun.row(posts, R.id.tv_content, "动态3012").findViewById(R.id.iv_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_right).performClick();
        assertTrue(AppRun.waitFor(() -> count.getText().toString().equals("个人动态·1")));
        MineRun.after(1000);
        assertEquals(null, server.state.find("dynamics", "did", "3012"));
        List<String> shown = new java.util.ArrayList<>();
        // Only tv_content views that are shown count as posts, so a row view that is present but
        // hidden is not taken as a post.
        for (int i = 0; i < posts.getChildCount(); i++) {
            TextView text = posts.getChildAt(i).findViewById(R.id.tv_content);
            if (text != null && text.isShown()) {
                shown.add(text.getText().toString());
            }
        }
        assertEquals(List.of("动态3011"), shown);
    }

    private Mine_SelfActivity openAs(String viewer, String uid) {
        AppRun.cleanUp();
        MineRun.signIn(server, viewer);
        return open(uid);
    }

    @Test
    public void weChatIsShownOnlyToVerifiedVipViewers() {
        MineRun.signIn(server, "1001");
        Mine_SelfActivity page = open("1004");
        assertTrue(page.findViewById(R.id.ll_weixin).isShown());

        // 非会员: 拒绝, 弹窗里只有打码的微信号
        MineRun.click(page.findViewById(R.id.ll_xihuan));
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("开通会员后即可查看Ta的微信", ShadowToast.getTextOfLatestToast());
        assertEquals("微信号：sun*****", dialogContent());

        // 会员但未实名
        server.state.user("1001").addProperty("is_vip", "1");
        // Dismissing first makes the isShowing wait below catch the new dialog rather than the old
        // one.
        ShadowDialog.getLatestDialog().dismiss();
        MineRun.click(page.findViewById(R.id.ll_xihuan));
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        assertEquals("完成实名认证后即可查看Ta的微信", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.state.list("contact_views").size());

        // 会员且实名: 看到完整的微信号, 并记下
        server.state.user("1001").addProperty("examine", "2");
        ShadowDialog.getLatestDialog().dismiss();
        MineRun.click(page.findViewById(R.id.ll_xihuan));
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        assertEquals("微信号：sunian24", dialogContent());
        assertEquals(1, server.state.list("contact_views").size());
    }

    /**
     * Reads dlg_content of the latest dialog, which must be a TextView.
     */
    private static String dialogContent() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.findViewById(R.id.dlg_content);
        return ((TextView) content).getText().toString();
    }
}
