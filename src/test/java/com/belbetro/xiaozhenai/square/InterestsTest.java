/*
 * Covers the interest-circle screens: collecting an interest and giving it a remark, adding and
 * removing from categories, filtering my interests by category, and creating an interest and then
 * finding users who share one. screen is also used by the other square tests as the root in which
 * SquareRun.text searches. collect looks up a user's collect record in the server's hobby_collects
 * list. Each test signs in, drives the screens, and checks both the shown labels and the stored
 * records.
 */
package com.belbetro.xiaozhenai.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.interesting.Mine_Interesting_Add_Activity;
import com.belbetro.xiaozhenai.activity.interesting.Mine_Interesting_Detial_Activity;
import com.belbetro.xiaozhenai.activity.interesting.Mine_Interesting_Find_Activity;
import com.belbetro.xiaozhenai.activity.interesting.Mine_Interesting_Hot_Activity;
import com.belbetro.xiaozhenai.activity.interesting.Mine_Interesting_Main_Activity;
import com.belbetro.xiaozhenai.activity.interesting.Mine_Interesting_Public_Activity;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.utils.AppConfig;
import com.belbetro.xiaozhenai.utils.UserSession;
import com.belbetro.xiaozhenai.utils.UserUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** Interest circles: the hot list, an interest's detail with its remarks and members, adding, creating. */
@RunWith(RobolectricTestRunner.class)
public class InterestsTest {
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

    /**
     * The decor view is the window's root, so text lookups reach every view in the activity's
     * window.
     */
    static View screen(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * Linear scan for the row pairing this user with this interest. A null result means not
     * collected, which lets tests check both adding and removing.
     */
    JsonObject collect(String uid, String hid) {
        for (JsonElement e : server.state.list("hobby_collects")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("uid").getAsString().equals(uid) && c.get("hid").getAsString().equals(hid)) {
                return c;
            }
        }
        return null;
    }

    /**
     * The action label goes through three states: add, then a prompt for a reason once collected,
     * then edit remark once one is saved. A second tap on the same control opens the remark
     * dialog.
     */
    @Test
    public void anInterestFromTheHotListIsCollectedWithARemark() throws Exception {
        SquareRun.signIn(server, "1001");
        Intent hot = new Intent(RuntimeEnvironment.getApplication(), Mine_Interesting_Hot_Activity.class).putExtra("title", "热门");
        Activity list = AppRun.launch(Mine_Interesting_Hot_Activity.class, hot);
        assertTrue(AppRun.waitFor(() -> SquareRun.text(screen(list), "摄影") != null));
        SquareRun.forgetStarted();
        // The tap lands on the image in the same row as the title, reached through the title's
        // parent.
        SquareRun.click(((View) SquareRun.text(screen(list), "摄影").getParent()).findViewById(R.id.iv_image));
        Activity detail = SquareRun.next(list);
        assertTrue(detail instanceof Mine_Interesting_Detial_Activity);
        // 写了备注的人和收藏了的人
        assertTrue(AppRun.waitFor(() -> SquareRun.text(screen(detail), "记录生活里好看的瞬间") != null));
        assertNotNull(SquareRun.text(screen(detail), "周然"));
        TextView action = detail.findViewById(R.id.tv_tinajia);
        assertEquals("添加为我的兴趣", action.getText().toString());

        SquareRun.click(detail.findViewById(R.id.ll_action));
        assertTrue(AppRun.waitFor(() -> action.getText().toString().equals("为什么喜欢这个兴趣~")));
        // Interest 505 is the one opened from the hot list, and its collect record now exists.
        assertNotNull(collect("1001", "505"));
        SquareRun.click(detail.findViewById(R.id.ll_action));
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.dlg_input)).setText("周末出去拍照");
        SquareRun.click(remark.findViewById(R.id.dlg_right));
        assertTrue(AppRun.waitFor(() -> action.getText().toString().equals("修改我的备注")));
        assertEquals("周末出去拍照", collect("1001", "505").get("comment").getAsString());

        // 我的资料 (/my) 带上我的兴趣和备注
        UserSession.setInstance(null);
        UserUtil.fetchMyInfo(detail, "", 0);
        assertTrue(AppRun.waitFor(() -> UserSession.getInstance().getUserInfo() != null));
        UserInfo me = UserSession.getInstance().getUserInfo();
        // The profile reports the flag as the string 1 and lists the saved remark under the
        // interest's title.
        assertEquals("1", me.getMy_hobby());
        assertEquals("摄影", me.getHobby_info().getComment().get(0).getTitle());
        assertEquals("周末出去拍照", me.getHobby_info().getComment().get(0).getContent());
    }

    /**
     * Tapping a category entry collects interest 502 and raises the count to 1. The delete icon in
     * the title area takes it back to 0 and removes the record.
     */
    @Test
    public void addingFromTheCategoriesShowsInMyInterestsAndCanBeTakenBack() throws Exception {
        SquareRun.signIn(server, "1001");
        Activity add = AppRun.launch(Mine_Interesting_Add_Activity.class);
        assertTrue(AppRun.waitFor(() -> SquareRun.text(screen(add), "健身") != null));
        SquareRun.tap(SquareRun.text(screen(add), "健身"));
        TextView count = add.findViewById(R.id.tv_xingqu);
        assertTrue(AppRun.waitFor(() -> count.getText().toString().equals("我的兴趣·1")));
        assertNotNull(collect("1001", "502"));

        Activity mine = AppRun.launch(Mine_Interesting_Main_Activity.class);
        assertTrue(AppRun.waitFor(() -> SquareRun.text(screen(mine), "健身") != null));
        // My interests show only what this user collected; an interest left uncollected is absent.
        assertNull(SquareRun.text(screen(mine), "摄影"));
        // The removal is done on the add screen, which is still alive, and its counter is what the
        // wait reads.
        SquareRun.click(add.findViewById(R.id.lltitleyou).findViewById(R.id.iv_shanchu));
        assertTrue(AppRun.waitFor(() -> count.getText().toString().equals("我的兴趣·0")));
        assertNull(collect("1001", "502"));
    }

    /** 筛选里选一个分类: 我的兴趣只剩这一类的 */
    @Test
    public void myInterestsShowOnlyTheCategoryPickedInTheFilter() {
        // User 1005 already has both interests listed; choosing the category that holds only the
        // second one hides the first.
        SquareRun.signIn(server, "1005");
        Activity mine = AppRun.launch(Mine_Interesting_Main_Activity.class);
        assertTrue(AppRun.waitFor(() -> SquareRun.text(screen(mine), "健身") != null && SquareRun.text(screen(mine), "摄影") != null));
        SquareRun.click(mine.findViewById(R.id.ll_shaixuan));
        // The filter opens a dialog, and its options are looked up inside dlg_options.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        SquareRun.click(SquareRun.text(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_options), "文艺"));
        assertTrue(AppRun.waitFor(() -> SquareRun.text(screen(mine), "健身") == null));
        assertNotNull(SquareRun.text(screen(mine), "摄影"));
    }

    /**
     * An interest created by user 1004 under the chosen category is saved with cid 2 and examine
     * 0. The find screen then shows a user with one interest in common.
     */
    @Test
    public void aCreatedInterestWaitsForReviewAndPeopleWhoShareOneAreFound() throws Exception {
        SquareRun.signIn(server, "1004");
        Mine_Interesting_Public_Activity create = AppRun.launch(Mine_Interesting_Public_Activity.class);
        assertTrue(AppRun.waitFor(() -> SquareRun.text(screen(create), "美食") != null));
        SquareRun.tap(SquareRun.text(screen(create), "美食"));
        ((EditText) create.findViewById(R.id.et_biaoti)).setText("露营");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConfig.PERMISSIONS);
        SquareRun.click(create.findViewById(R.id.iv_fengmian));
        SquareRun.pickPictures(create, 1);
        // SquareRun.field reads imgUrl from the activity; an uploads/ prefix shows the picked
        // picture was uploaded and its server path kept.
        assertTrue(AppRun.waitFor(() -> String.valueOf(SquareRun.field(create, "imgUrl")).startsWith("uploads/")));
        SquareRun.click(create.rightText);
        assertTrue(AppRun.waitFor(create::isFinishing));
        JsonObject camping = server.state.find("hobbies", "title", "露营");
        assertEquals("2", camping.get("cid").getAsString());
        assertEquals("0", camping.get("examine").getAsString());

        Activity find = AppRun.launch(Mine_Interesting_Find_Activity.class);
        assertTrue(AppRun.waitFor(() -> SquareRun.text(screen(find), "周然") != null));
        assertNotNull(SquareRun.text(screen(find), "1个共同兴趣"));
    }
}
