/*
 * Blocks user 1002 from their profile's menu while the seed user is signed in. It then checks that
 * both blacklist screens list them, unblocks from the list, and checks the server's blacklist and
 * recommend list along the way. discover() reads recommendations through the app's own
 * RequestHandler with the session's ucode, so it sees exactly what the signed-in user would get.
 * rowNames and clickText read and click views by their text.
 */
package com.belbetro.xiaozhenai.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.mine.Mine_SelfActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_SettingActivity;
import com.belbetro.xiaozhenai.activity.setting.Setting3_BlacklistActivity;
import com.belbetro.xiaozhenai.activity.setting.Setting_HeiMingDanActivity;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.utils.UserUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.loopj.android.http.RequestParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** Blocking a user from the profile's menu, the blacklist screens, unblocking, and the recommend list. */
@RunWith(RobolectricTestRunner.class)
public class BlacklistTest {
    StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        // Signing in during setUp means every test runs as the same user.
        Steps.signIn("13800000001");
    }

    @After
    public void stopServer() throws Exception {
        AppRun.cleanUp();
        server.stop();
    }

    @Test
    public void blockedUserIsListedLeavesTheRecommendationsAndComesBackWhenUnblocked() {
        Mine_SettingActivity settings = AppRun.launch(Mine_SettingActivity.class);
        // The baseline: 1002 is recommended before the block, so their later absence comes from
        // blocking.
        assertTrue(discover(settings).contains("1002"));

        // 在对方资料页的菜单里选 不喜欢
        Mine_SelfActivity profile = AppRun.launch(Mine_SelfActivity.class,
                new Intent(settings, Mine_SelfActivity.class).putExtra("uid", "1002"));
        // The menu is tapped only after the profile's user record has loaded.
        assertTrue(AppRun.waitFor(() -> profile.userInfo != null));
        Steps.click(profile.findViewById(R.id.iv_right3));
        clickText((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_options), "不喜欢");
        // A completed block closes the profile screen.
        assertTrue(AppRun.waitFor(profile::isFinishing));
        assertFalse(discover(settings).contains("1002"));

        // 两个黑名单页都列出Ta
        Activity v2 = AppRun.launch(Setting_HeiMingDanActivity.class);
        assertTrue(AppRun.waitFor(() -> rowNames(v2).contains("陈阳")));
        Steps.click(settings.findViewById(R.id.heimingdan));
        Activity blacklist = AppRun.followNext(settings);
        assertTrue(blacklist instanceof Setting3_BlacklistActivity);
        assertTrue(AppRun.waitFor(() -> rowNames(blacklist).contains("陈阳")));

        // 取消拉黑: 行消失, 显示空页, 推荐里又有Ta
        RecyclerView list = blacklist.findViewById(R.id.recyclerview);
        // The only blocked user is in the first row.
        Steps.click(list.getChildAt(0).findViewById(R.id.tv_quxiao));
        assertTrue(AppRun.waitFor(() -> blacklist.findViewById(R.id.ll_noresource).getVisibility() == View.VISIBLE));
        assertEquals("所有联系皆友善，暂无屏蔽对象", ((TextView) blacklist.findViewById(R.id.tv_no)).getText().toString());
        // After the unblock, the server's blacklist is empty.
        assertEquals(0, server.state.list("blacklist").size());
        assertTrue(discover(settings).contains("1002"));
    }

    /** The uids of the first page of the recommend list, as the signed-in user gets it. */
    private List<String> discover(Activity from) {
        RequestParams params = new RequestParams();
        params.add("ucode", UserUtil.getUcode(from));
        params.add("page", "1");
        // The callback fills this one-element array; waitFor polls it until the response arrives.
        // Only the first page is requested, and each entry's uid is collected.
        String[] data = {null};
        new RequestHandler(from, "https://api.example/discover", params, msg -> data[0] = msg.getData().getString("data"));
        assertTrue(AppRun.waitFor(() -> data[0] != null));
        List<String> uids = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(data[0]).getAsJsonArray()) {
            uids.add(e.getAsJsonObject().get("uid").getAsString());
        }
        return uids;
    }

    private static List<String> rowNames(Activity screen) {
        // Lets 50 ms of main-looper time pass so newly loaded rows are laid out. Only rows
        // currently laid out are read, and rows without a tv_name are skipped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static void clickText(ViewGroup box, String text) {
        // Checks only the direct children for an exact text match and clicks the first one found.
        for (int i = 0; i < box.getChildCount(); i++) {
            View v = box.getChildAt(i);
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
                v.performClick();
                return;
            }
        }
        // Fails the test and names the missing option if no child matches.
        throw new AssertionError("no " + text);
    }
}
