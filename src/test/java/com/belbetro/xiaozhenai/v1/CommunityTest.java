/*
 * Drives V1 community screens with user 1001 signed in through the same login request the login
 * screen makes. setUp grants the audio, storage and camera permissions, posts phone and password
 * through MHandler, saves the returned data with HelperUtil.saveUserInfo, and waits until
 * CommParam holds a user. Each test launches one screen with the extras its host passes, then
 * checks the screen's text, toasts and dialogs as well as what the server recorded in its lists.
 * pickPhoto is shared by the screenshot upload and anonymous post tests; it writes a PNG into the
 * public pictures folder and drives the real photo picker to hand it back.
 */
package com.belbetro.xiaozhenai.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.BaseActivity;
import com.belbetro.xiaozhenai.activity.MyHaoPingActivity;
import com.belbetro.xiaozhenai.activity.Publish_DongTai_Activity;
import com.belbetro.xiaozhenai.activity.Publish_ShiPing_Activity;
import com.belbetro.xiaozhenai.aliyun.AliyunVideoRecorder;
import com.belbetro.xiaozhenai.activity.SheQu_GameDetialsActivity;
import com.belbetro.xiaozhenai.common.CommParam;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.entity.Games;
import com.belbetro.xiaozhenai.login.LoginRun;
import com.belbetro.xiaozhenai.util.HelperUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import me.iwf.photopicker.PhotoPickerActivity;

import server.StandInServer;

/** V1 community screens, opened the way their hosts open them, with user 1001 signed in. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Granted up front so that screens checking these permissions go ahead without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        // 登录, 存下会话 (同 LoginActivity)
        RequestParams login = new RequestParams();
        login.add("phone", "13800000001");
        login.add("password", "abc123");
        // The listener stores the reply's data JSON as the session, with the same password used
        // for the login.
        new MHandler(RuntimeEnvironment.getApplication(), "/api.php/login/login", login, false, null, null, true, false,
                m -> HelperUtil.saveUserInfo(RuntimeEnvironment.getApplication(), null, "abc123", m.getData().getString("data")));
        // Waiting for CommParam's user ensures the session exists before any test launches a
        // screen.
        assertTrue(AppRun.waitFor(() -> CommParam.getInstance().getUser() != null));
    }

    @After
    public void tearDown() throws Exception {
        AppRun.cleanUp();
        server.stop();
    }

    /**
     * The view with this id must be a TextView, or the cast throws ClassCastException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A game answer from the list: the question shows, a praise counts once, my recorded answer is posted. */
    @Test
    public void gameAnswerPraiseAndReply() {
        // The seeded answer with id 1 is converted by Gson into Games and passed as the "games"
        // extra.
        JsonObject answer = server.state.find("v1_game_answers", "id", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SheQu_GameDetialsActivity.class);
        intent.putExtra("games", new Gson().fromJson(answer, Games.class));
        Activity a = AppRun.launch(SheQu_GameDetialsActivity.class, intent);
        // The question text arrives after a load, so it is waited for.
        assertTrue(AppRun.waitFor(() -> text(a, R.id.text_input).startsWith("四是四")));
        // The voice length is expected as seconds followed by two single quotes, as in "12''".
        assertEquals("12''", text(a, R.id.game_voice_time));

        // The first praise stores one record; the second is refused with a toast and adds nothing.
        LoginRun.click(a.findViewById(R.id.iv_game_prise));
        assertTrue(AppRun.waitFor(() -> server.state.list("v1_game_praises").size() == 1));
        LoginRun.click(a.findViewById(R.id.iv_game_prise));
        assertTrue(AppRun.waitFor(() -> "您已经赞过了".equals(LoginRun.toast())));
        assertEquals(1, server.state.list("v1_game_praises").size());

        // The first tap starts recording and relabels the button; the second stops it, posts the
        // answer and closes the screen.
        LoginRun.click(a.findViewById(R.id.tv_voice_start));
        assertEquals("结束", text(a, R.id.start_recoder));
        LoginRun.click(a.findViewById(R.id.tv_voice_start));
        assertTrue(AppRun.waitFor(a::isFinishing));
        // Two answers: the seeded one and the new one at index 1.
        assertEquals(2, server.state.list("v1_game_answers").size());
        JsonObject mine = server.state.list("v1_game_answers").get(1).getAsJsonObject();
        assertEquals("1001", mine.get("uid").getAsString());
        assertEquals("1", mine.get("gameid").getAsString());
    }

    /** Picks review.png in the photo picker that the screen opened, and hands the choice back. */
    static void pickPhoto(Activity a) throws Exception {
        // The picker lists pictures from this public folder, which may not exist yet, hence
        // mkdirs.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "review.png"))) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The screen must already have asked for the picker; this takes that request off the
        // queue.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        Activity picker = AppRun.launch(PhotoPickerActivity.class, pick.intent);
        // In the picker's layout, the first child of the content root holds the list at index 1
        // and, at index 0, the control clicked to finish the choice.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView photos = (ListView) root.getChildAt(1);
        assertEquals(2, photos.getAdapter().getCount()); // 拍照, review.png
        // Position 1 selects the PNG, because position 0 is the camera entry.
        photos.performItemClick(null, 1, 1);
        root.getChildAt(0).performClick();
        // The picker's own result intent is handed back to the screen that asked for it.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** Good-review reward: a screenshot chosen in the photo picker is uploaded for review. */
    @Test
    public void reviewScreenshotUpload() throws Exception {
        Activity a = AppRun.launch(MyHaoPingActivity.class);
        LoginRun.click(a.findViewById(R.id.tv_shangchuanjietu));
        pickPhoto(a);
        // The upload is recorded before the success toast is checked; it must carry uid 1001.
        assertTrue(AppRun.waitFor(() -> server.state.list("v1_praise_uploads").size() == 1));
        assertTrue(AppRun.waitFor(() -> "上传成功".equals(LoginRun.toast())));
        assertEquals("1001", server.state.list("v1_praise_uploads").get(0).getAsJsonObject().get("uid").getAsString());
    }

    /** Anonymous bar: an empty post is refused; text with a photo is posted under the topic. */
    @Test
    public void publishPostWithPhoto() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Publish_DongTai_Activity.class);
        BaseActivity a = AppRun.launch(Publish_DongTai_Activity.class, intent.putExtra("huati_id", "1"));
        // The location line shows 杭州 without any input from the test.
        assertEquals("杭州", text(a, R.id.publish_location_city));
        // ib_rightbtn is the send button; an empty draft is refused, and the toast is already
        // there without waiting.
        a.ib_rightbtn.performClick();
        assertEquals("发表的内容不能为空", LoginRun.toast());

        ((TextView) a.findViewById(R.id.publish_edittext)).setText("周末去西湖");
        // chat_add opens a dialog, and spalash_bg1 in it starts the photo picker that pickPhoto
        // then answers.
        a.findViewById(R.id.chat_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.spalash_bg1).performClick();
        pickPhoto(a);
        a.ib_rightbtn.performClick();
        assertTrue(AppRun.waitFor(a::isFinishing));
        // The new post is expected at index 0 with its text, topic id and one image.
        JsonObject post = server.state.list("v1_community").get(0).getAsJsonObject();
        assertEquals("周末去西湖", post.get("content").getAsString());
        assertEquals("1", post.get("huati_id").getAsString());
        assertEquals(1, post.getAsJsonArray("images").size());
    }

    /** Emoji panel: backspace after the text was cleared by the keyboard keeps the screen; back closes the panel and keeps the draft. */
    @Test
    public void emojiPanelBackspaceAndBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Publish_DongTai_Activity.class);
        Activity a = AppRun.launch(Publish_DongTai_Activity.class, intent.putExtra("huati_id", "1"));
        TextView edit = a.findViewById(R.id.publish_edittext);
        // The emoji panel opens after a delay, so each poll first advances the main looper by 50
        // ms.
        a.findViewById(R.id.chat_expression).performClick();
        ViewGroup panel = a.findViewById(R.id.vp_emoji);
        assertTrue(AppRun.waitFor(() -> {
            LoginRun.idle(50); // 表情页 100 ms 后打开
            return panel.isShown() && panel.findViewById(R.id.emojis_pager) != null
                    && ((ViewGroup) panel.findViewById(R.id.emojis_pager)).getChildCount() > 0;
        }));
        ((GridView) ((ViewGroup) panel.findViewById(R.id.emojis_pager)).getChildAt(0)).performItemClick(null, 0, 0);
        // Tapping the first emoji must insert something into the draft.
        assertTrue(edit.getText().length() > 0);
        edit.setText(""); // 用键盘删光
        // The panel's first child holds the tab row, and its last child is the backspace.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) panel.getChildAt(0)).getChildAt(0);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick(); // 表情页的退格
        // A backspace on an empty draft leaves it empty.
        assertEquals("", edit.getText().toString());

        edit.setText("周末去西湖");
        // A full back press, down then up, is needed; with the panel open it must close the panel,
        // keep the screen open and keep the draft.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("周末去西湖", edit.getText().toString());
    }

    /** Video answer: the recorded video goes to the video service, absent here, so it fails and nothing is published. */
    @Test
    public void videoAnswerUploadFails() throws Exception {
        Activity a = AppRun.launch(Publish_ShiPing_Activity.class);
        // The screen opens with the question prefilled in the text box.
        assertTrue(text(a, R.id.publish_edittext).startsWith("您将要回答的问题是"));
        View add = a.findViewById(R.id.add_video);
        // The add button is clicked repeatedly; peek leaves the started request in the queue, so
        // the next line can take it.
        assertTrue(AppRun.waitFor(() -> {
            LoginRun.click(add); // 素材复制完之前点不开录制
            return shadowOf(a).peekNextStartedActivityForResult() != null;
        }));
        ShadowActivity.IntentForResult rec = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(AliyunVideoRecorder.class.getName(), rec.intent.getComponent().getClassName());
        // An empty file is enough here, since only its path is passed back.
        File video = new File(a.getCacheDir(), "answer.mp4");
        new FileOutputStream(video).close();
        // The result carries the output path and marks the video as recorded, as the recorder's
        // own result would.
        shadowOf(a).receiveResult(rec.intent, Activity.RESULT_OK, new Intent()
                .putExtra(AliyunVideoRecorder.OUTPUT_PATH, video.getPath())
                .putExtra(AliyunVideoRecorder.RESULT_TYPE, AliyunVideoRecorder.RESULT_TYPE_RECORD));
        // Waits until the server holds one v1_videos entry, the add button is visible again, and
        // the progress dialog with its msg view has been dismissed.
        assertTrue(AppRun.waitFor(() -> server.state.list("v1_videos").size() == 1 && add.getVisibility() == View.VISIBLE
                && ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null && !ShadowDialog.getLatestDialog().isShowing()));
        // Publishing with no uploaded video shows the upload prompt and stores no video post.
        LoginRun.click(a.findViewById(R.id.bar_right_button));
        assertEquals("请上传视频", LoginRun.toast());
        assertEquals(0, server.state.list("v1_video_posts").size());
    }
}
