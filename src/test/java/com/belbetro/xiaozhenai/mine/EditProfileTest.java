/*
 * Edits user 1001's profile through Mine_EditActivity, the photo album screen and the voice intro
 * screen, then checks server.state and the same screens reopened. value and tap find an editor row
 * in edit_recyclerview by its tv_title text through MineRun.row, then read its tv_content or click
 * its ll_jiben. Pickers are driven with MineRun.pick and dialogs through ShadowDialog. Some
 * changes reach the server at once, such as sex. Others are checked after btn_back, which one test
 * precedes by adding paid fields to the editor's private requestParams.
 */
package com.belbetro.xiaozhenai.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.mine.Mine_EditActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_SchoolActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_PhotoActivity;
import com.belbetro.xiaozhenai.activity.publics.Public_Voice_Activity;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.utils.AppCache;
import com.belbetro.xiaozhenai.utils.UserUtil;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import org.simple.eventbus.EventBus;

import server.StandInServer;

/** Editing my profile: each change goes to the server and shows when the screen is opened again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class EditProfileTest {
    StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        MineRun.signIn(server, "1001");
    }

    @After
    public void stop() throws Exception {
        AppRun.cleanUp();
        server.stop();
    }

    private Mine_EditActivity openEditor() {
        // The resource fields are loaded before every launch of the editor, including the one that
        // reopens it.
        MineRun.loadResourceFields();
        return AppRun.launch(Mine_EditActivity.class);
    }

    private static String value(Activity edit, String title) {
        ViewGroup list = edit.findViewById(R.id.edit_recyclerview);
        return ((TextView) MineRun.row(list, R.id.tv_title, title).findViewById(R.id.tv_content)).getText().toString();
    }

    private static void tap(Activity edit, String title) {
        ViewGroup list = edit.findViewById(R.id.edit_recyclerview);
        MineRun.row(list, R.id.tv_title, title).findViewById(R.id.ll_jiben).performClick();
    }

    @Test
    public void editedDetailsAreSavedAndShownOnReturn() {
        Mine_EditActivity edit = openEditor();
        // 身高: 选项 130cm 起, 第 40 项是 170cm
        tap(edit, "身高");
        MineRun.pick(edit, 40);
        assertTrue(AppRun.waitFor(() -> value(edit, "身高").equals("170cm")));

        // 家乡: 省市两级, 选 浙江 杭州
        ViewGroup content = edit.findViewById(android.R.id.content);
        // The hometown picker is added to the content view rather than shown as a dialog, so the
        // test waits for content to gain a child before picking.
        int shown = content.getChildCount();
        tap(edit, "家乡");
        assertTrue(AppRun.waitFor(() -> content.getChildCount() > shown));
        // Indices 0 and 0 choose the first province and its first city.
        MineRun.pick(edit, 0, 0);
        assertTrue(AppRun.waitFor(() -> value(edit, "家乡").equals("浙江杭州")));

        // 学校: 搜索后选一所
        tap(edit, "学校");
        Mine_SchoolActivity school = (Mine_SchoolActivity) AppRun.followNext(edit);
        ((EditText) school.findViewById(R.id.et_school)).setText("浙江");
        ViewGroup schools = school.findViewById(R.id.recyclerview);
        // Searching "浙江" yields three schools; clicking one narrows the list to that school.
        assertTrue(AppRun.waitFor(() -> schools.getChildCount() == 3));
        MineRun.row(schools, R.id.tv_jieshao, "浙江大学").findViewById(R.id.tv_jieshao).performClick();
        AppRun.waitFor(() -> schools.getChildCount() == 1);
        school.rightText.performClick();
        // The right button finishes the school screen at once, and the chosen school then shows in
        // the editor.
        assertTrue(school.isFinishing());
        assertTrue(AppRun.waitFor(() -> value(edit, "学校").equals("浙江大学")));

        // 微信
        tap(edit, "微信");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The WeChat input is found by searching the dialog's decor view, since the test holds no
        // id for it.
        EditText input = findEdit((ViewGroup) dialog.getWindow().getDecorView());
        input.setText("linxiao_wx");
        dialog.findViewById(R.id.dlg_right).performClick();
        assertTrue(AppRun.waitFor(() -> value(edit, "微信").equals("linxiao_wx")));

        // paid and reviewed state sent along with the save (as a changed client could) is not taken
        String[] paid = {"home_top", "top_until", "voice_status", "is_video", "buy_phone", "stars_vip", "vip_effect", "goodImg"};
        for (String field : paid) {
            ((RequestParams) ReflectionHelpers.getField(edit, "requestParams")).put(field, "1");
        }
        MineRun.click(edit.findViewById(R.id.btn_back));
        assertTrue(AppRun.waitFor(edit::isFinishing));
        JsonObject me = server.state.user("1001");
        for (String field : paid) {
            // The field name is the failure message, so a failed check names the field; the check
            // passes when the field is absent or not "1".
            assertFalse(field, me.has(field) && me.get(field).getAsString().equals("1"));
        }
        assertEquals("170cm", me.get("height").getAsString());
        assertEquals("浙江杭州", me.get("hometown").getAsString());
        assertEquals("浙江大学", me.get("school").getAsString());
        assertEquals("linxiao_wx", me.get("contact_wx").getAsString());

        Mine_EditActivity again = openEditor();
        assertEquals("170cm", value(again, "身高"));
        assertEquals("浙江杭州", value(again, "家乡"));
        assertEquals("浙江大学", value(again, "学校"));
    }

    @Test
    public void sexCanChangeOnlyBeforeTheRealNameCheck() {
        Mine_EditActivity edit = openEditor();
        tap(edit, "性别");
        chooseInMenu("男");
        assertTrue(AppRun.waitFor(() -> value(edit, "性别").equals("男")));
        assertEquals("男", server.state.user("1001").get("sex").getAsString());

        // Only the server's record is changed to examine "2", without reopening the screen, so the
        // refusal below rests on what the server holds.
        server.state.user("1001").addProperty("examine", "2");
        tap(edit, "性别");
        chooseInMenu("女");
        assertTrue(AppRun.waitFor(() -> "已通过实名认证，性别不能修改".equals(MineRun.toast())));
        assertEquals("男", server.state.user("1001").get("sex").getAsString());
    }

    @Test
    public void photosAreSavedAndTheNewFirstOneWaitsForReviewAsTheHeadImage() {
        Mine_PhotoActivity photos = AppRun.launch(Mine_PhotoActivity.class);
        // 选好的图片已上传, 相册页收到它们的地址
        EventBus.getDefault().post("uploads/p1.jpg", "TAG_TOUXIANGXUANZE");
        EventBus.getDefault().post("uploads/p2.jpg", "TAG_TOUXIANGXUANZE");
        AppRun.waitFor(() -> true);
        photos.rightBgText.performClick();
        assertTrue(AppRun.waitFor(photos::isFinishing));
        assertEquals("审核通过后，自动展示在您的个人主页", MineRun.toast());
        JsonObject me = server.state.user("1001");
        assertEquals(2, me.getAsJsonArray("imgs").size());
        // The first uploaded photo becomes head_img.
        assertEquals("uploads/p1.jpg", me.get("head_img").getAsString());
        UserInfo info = UserUtil.getUserInfo(photos);
        assertEquals(2, info.getImgs().size());
        // The locally stored user info is updated too: two photos, and verify_head_img set to "1".
        assertEquals("1", info.getVerify_head_img());
    }

    @Test
    public void aVoiceIntroOfThreeSecondsOrMoreIsSavedForReviewAndCanBeDeleted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppCache.audioPermissions);
        Public_Voice_Activity voice = AppRun.launch(Public_Voice_Activity.class);
        TextView sample = voice.findViewById(R.id.tv_content);
        assertTrue(AppRun.waitFor(() -> sample.getText().toString().startsWith("大家好")));

        // 不到 3 秒: 拒绝
        record(voice, "1s");
        MineRun.click(voice.findViewById(R.id.iv_tijiao));
        assertTrue(AppRun.waitFor(() -> "录音最短3秒哦".equals(MineRun.toast())));
        assertEquals("", server.state.user("1001").get("voice").getAsString());

        // iv_chongxuanze discards the short recording before the next one is made.
        MineRun.click(voice.findViewById(R.id.iv_chongxuanze));
        record(voice, "3s");
        MineRun.click(voice.findViewById(R.id.iv_tijiao));
        assertTrue(AppRun.waitFor(() -> voice.findViewById(R.id.tvshenghe).isShown()));
        JsonObject me = server.state.user("1001");
        assertTrue(me.get("voice").getAsString().startsWith("uploads/"));
        // A 3-second recording is uploaded under "uploads/" and marked "2", the status the local
        // user info also comes to hold, while tvshenghe is shown.
        assertEquals("2", me.get("voice_status").getAsString());
        assertTrue(AppRun.waitFor(() -> "2".equals(UserUtil.getUserInfo(voice).getVoice_status())));

        MineRun.click(voice.findViewById(R.id.tv_delete));
        chooseInMenu("删除");
        // Deleting through the menu clears both the voice path and its status on the server.
        assertTrue(AppRun.waitFor(() -> me.get("voice").getAsString().isEmpty()));
        assertEquals("", me.get("voice_status").getAsString());
    }

    /** 点开始录音, 到 seconds 时点结束 */
    private static void record(Activity voice, String seconds) {
        TextView time = voice.findViewById(R.id.tv_voice_time);
        // iv_play both starts and stops the recording; the test waits until tv_voice_time reads
        // exactly the given text, e.g. "3s", between the two clicks.
        MineRun.click(voice.findViewById(R.id.iv_play));
        assertTrue(AppRun.waitFor(() -> time.getText().toString().equals(seconds)));
        MineRun.click(voice.findViewById(R.id.iv_play));
    }

    private static void chooseInMenu(String option) {
        MineRun.row((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_options), -1, option);
    }

    private static EditText findEdit(ViewGroup g) {
        // Searches depth-first in child order, descending into a group before moving to its next
        // sibling; it returns the first EditText found, or null if there is none.
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof EditText) {
                return (EditText) g.getChildAt(i);
            }
            if (g.getChildAt(i) instanceof ViewGroup) {
                EditText e = findEdit((ViewGroup) g.getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }
}
