/*
 * Drives blind-date calls from Home_MainActivity: ServerApi.startMediaChat asks the server for a
 * match of type 1 or 2 with a given user, and the resulting call opens Home_VoiceActivity for 1
 * and Home_VideoActivity for 2. openHome signs the user in, grants camera and audio permissions,
 * makes the chat service bindable and waits for four list entries; matchScreen then polls until
 * the next activity starts. The call screens are checked for the partner's profile text, gifts
 * sent through a dialog, screenshot and recorded reports stored in the server's lists, and a
 * five-minute countdown driven by FindLoveRun.pass. The last test checks that a non-member gets
 * the refusal and no call.
 */
package com.belbetro.xiaozhenai.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.home.Home_MainActivity;
import com.belbetro.xiaozhenai.activity.home.Home_VideoActivity;
import com.belbetro.xiaozhenai.activity.home.Home_VoiceActivity;
import com.belbetro.xiaozhenai.utils.AppCache;
import com.belbetro.xiaozhenai.utils.ImageUtils;
import com.belbetro.xiaozhenai.utils.ServerApi;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** Blind-date match: the server's match event over the chat socket opens the voice or video call. */
@RunWith(RobolectricTestRunner.class)
public class FindLoveMatchTest {
    StandInServer server;
    Home_MainActivity home;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        MyApplication.isRunning = false;
    }

    @After
    public void stopServer() throws Exception {
        AppRun.cleanUp();
        FindLoveRun.stopServices();
        server.stop();
    }

    private void openHome(String uid) {
        FindLoveRun.signIn(server, uid);
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted before launch so the call screens do not stop at a permission
        // request; the refused-microphone test denies one of them afterwards.
        shadowOf(app).grantPermissions(AppCache.cameraAudioPermissions);
        FindLoveRun.bindableChatService();
        home = AppRun.launch(Home_MainActivity.class);
        FindLoveRun.runStartedServices();
        RecyclerView list = home.findViewById(R.id.recyclerview);
        assertTrue(AppRun.waitFor(() -> FindLoveRun.column(list, R.id.tv_nackname).size() == 4));
    }

    private Activity matchScreen() {
        Activity[] next = new Activity[1];
        // followNext is retried through FindLoveRun.until because the call screen opens only after
        // the match arrives; the one-element array lets the lambda hand back the activity it
        // found.
        assertTrue(FindLoveRun.until(() -> (next[0] = AppRun.followNext(home)) != null));
        return next[0];
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aVideoMatchOpensTheCallWithGiftsReportsAndItsTimeLimit() {
        server.state.user("1001").addProperty("is_vip", "1");
        openHome("1001");
        // Type 2 with user 1005 opens a video call that shows that user's name and details and
        // starts counting down from 05:00.
        ServerApi.startMediaChat(home, 2, "1005");
        Activity call = matchScreen();
        assertTrue(call instanceof Home_VideoActivity);
        assertEquals("周然", text(call, R.id.tv_name));
        assertEquals("31 · 天蝎座 · 未婚", text(call, R.id.tv_detial));
        assertEquals("05:00", text(call, R.id.tv_time));

        // a gift from the list goes to Ta over the socket and shows on the call
        FindLoveRun.tap(call.findViewById(R.id.ll_song));
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog gifts = ShadowDialog.getLatestDialog();
        GridView grid = gifts.findViewById(R.id.dlg_grid);
        // Position 1 of the gift grid is the nine-rose gift; getView builds its row directly, so
        // the row can be clicked without the grid being laid out.
        View nine = grid.getAdapter().getView(1, null, grid);
        assertEquals("9朵玫瑰", ((TextView) nine.findViewById(R.id.tv_zengsong)).getText().toString());
        nine.findViewById(R.id.ll_item).performClick();
        gifts.findViewById(R.id.dlg_right).performClick();
        assertTrue(FindLoveRun.until(() -> call.findViewById(R.id.voice_left).getVisibility() == View.VISIBLE));
        assertEquals("9朵玫瑰 ", text(call, R.id.tv_chat_send_content_meigui));

        // a screenshot report and a time report after coming back to the call
        ImageUtils.saveScreenshot(call, Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        assertTrue(AppRun.waitFor(() -> server.state.list("reports").size() == 1));
        JsonObject report = server.state.list("reports").get(0).getAsJsonObject();
        assertEquals("1005", report.get("to_uid").getAsString());
        assertTrue(report.get("img").getAsString().startsWith("uploads/"));
        // Pausing and then resuming the call sends exactly one time record to media_times.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(call);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(call);
        assertTrue(AppRun.waitFor(() -> server.state.list("media_times").size() == 1));

        // the call ends when its time is up
        for (int s = 0; s < 300; s++) {
            FindLoveRun.pass(Duration.ofSeconds(1));
        }
        assertEquals("00:00", text(call, R.id.tv_time));
        assertTrue(AppRun.waitFor(call::isFinishing));
    }

    @Test
    public void aVoiceMatchOpensTheCallAndARecordedReportReachesTheServer() throws Exception {
        server.state.user("1001").addProperty("is_vip", "1");
        openHome("1001");
        ServerApi.startMediaChat(home, 1, "1007");
        Activity call = matchScreen();
        assertTrue(call instanceof Home_VoiceActivity);
        assertEquals("王磊", text(call, R.id.tv_name));

        FindLoveRun.tap(call.findViewById(R.id.ll_jubao));
        // Bytes are written to audioreport.aac between the two taps, so the second tap, which ends
        // recording, has a file to upload against user 1007.
        assertEquals("正在录制", text(call, R.id.tv_jubao));
        // what the microphone took down
        try (FileOutputStream out = new FileOutputStream(new File(call.getFilesDir().getParent(), "audioreport.aac"))) {
            out.write(new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        }
        FindLoveRun.tap(call.findViewById(R.id.ll_jubao));
        assertTrue(AppRun.waitFor(() -> server.state.list("voice_reports").size() == 1));
        JsonObject report = server.state.list("voice_reports").get(0).getAsJsonObject();
        assertEquals("1007", report.get("to_uid").getAsString());
        // After the upload the label returns from its recording text to its idle text.
        assertEquals("录音举报", text(call, R.id.tv_jubao));

        FindLoveRun.tap(call.findViewById(R.id.iv_close));
        assertTrue(AppRun.waitFor(call::isFinishing));
    }

    /** Refusing the microphone ("取消" in the permission dialog) leaves a call that can still be muted and closed. */
    @Test
    public void aVoiceCallWithTheMicrophoneRefusedCanBeMutedAndClosed() {
        server.state.user("1001").addProperty("is_vip", "1");
        openHome("1001");
        // RECORD_AUDIO is denied after openHome granted it, so the call screen asks again, and the
        // test answers with the left button.
        shadowOf((Application) RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.RECORD_AUDIO);
        ServerApi.startMediaChat(home, 1, "1007");
        Activity call = matchScreen();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("权限申请", ((TextView) ask.findViewById(R.id.dlg_title)).getText().toString());
        ask.findViewById(R.id.dlg_left).performClick();

        // Mute and close still have to work with no microphone.
        FindLoveRun.tap(call.findViewById(R.id.btn_mute));
        FindLoveRun.tap(call.findViewById(R.id.iv_close));
        assertTrue(AppRun.waitFor(call::isFinishing));
    }

    @Test
    public void aNonMemberGetsNoCallButTheVipPage() {
        List<String> asked = new ArrayList<>();
        // The non-member's match request goes through CommodityList, which here always fails with
        // 10006.
        server.route("CommodityList", r -> {
            asked.add(r.param("type"));
            throw new StandInServer.Reply(10006, "会员套餐");
        });
        openHome("1001");
        ServerApi.startMediaChat(home, 2, "1005");
        assertTrue(AppRun.waitFor(() -> asked.size() == 1));
        // the refusal's reply is handled (its text shows) before the screen is looked at
        assertTrue(AppRun.waitFor(() -> "会员套餐".equals(ShadowToast.getTextOfLatestToast())));
        // One more second passes so that a delayed start would still show up; none starts, and the
        // server holds no media chat record.
        FindLoveRun.pass(Duration.ofSeconds(1));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, server.state.list("media_chats").size());
    }
}
