/*
 * Tests the feedback screen and the announcements list against a StandInServer, with user 1001
 * signed in before each test. The feedback tests check the toast for an empty message, what the
 * server stores in "opinions", and that a drag closes the screen only when it starts at the left
 * edge; dragRight synthesises the drag and then steps the main looper frame by frame. The
 * announcements test seeds one type "7" message and reads the names, gift and price in the
 * laid-out row.
 */
package com.belbetro.xiaozhenai.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.MessageGongGaoActivity;
import com.belbetro.xiaozhenai.activity.SettingFeedbackActivity;
import com.belbetro.xiaozhenai.login.LoginRun;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import server.StandInServer;

/** V1 settings (feedback, closed by a drag from the left edge) and messages (announcements of gifts sent). */
@RunWith(RobolectricTestRunner.class)
public class V1SettingsMessagesTest {
    /**
     * Started fresh for each test and stopped after AppRun.cleanUp.
     */
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        V1Run.signIn(server, "1001");
    }

    @After
    public void tearDown() throws Exception {
        AppRun.cleanUp();
        server.stop();
    }

    @Test
    public void feedbackIsSentAndClosesTheScreen() {
        Activity a = AppRun.launch(SettingFeedbackActivity.class);
        LoginRun.click(a.findViewById(R.id.common_rightbtn));
        // The right button with no text gives a toast and sends nothing.
        assertEquals("请输入反馈意见", LoginRun.toast());
        ((EditText) a.findViewById(R.id.et_msg)).setText("希望多一些同城活动");
        LoginRun.click(a.findViewById(R.id.common_rightbtn));
        assertTrue(AppRun.waitFor(a::isFinishing));
        // The server keeps the sent feedback as the first entry of "opinions", with the signed-in
        // uid.
        JsonObject o = server.state.list("opinions").get(0).getAsJsonObject();
        assertEquals("1001", o.get("uid").getAsString());
        assertEquals("希望多一些同城活动", o.get("content").getAsString());
    }

    /** A finger dragged right from x to the page's right edge and lifted; then the screen draws its frames for a second. */
    private static void dragRight(View page, int x) {
        long t = SystemClock.uptimeMillis();
        int y = page.getHeight() / 2;
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Integer maths spreads ten moves from x to the last pixel, 16 ms apart; for a width
            // of 1080 and x = 540, move 1 goes to 540 + 539 * 1 / 10 = 593 and move 10 to 1079.
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x + (page.getWidth() - 1 - x) * i / 10, y, 0));
        }
        // The lift comes 16 ms after the last move, at the right edge.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, page.getWidth() - 1, y, 0));
        Canvas screen = new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888));
        // Sixty steps of 16 ms, with the page drawn after each, give 960 ms of frames.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            page.draw(screen);
        }
    }

    @Test
    public void onlyADragFromTheLeftEdgeClosesTheFeedbackScreen() {
        Activity a = AppRun.launch(SettingFeedbackActivity.class);
        ((EditText) a.findViewById(R.id.et_msg)).setText("希望多一些同城活动");
        View page = a.getWindow().getDecorView();
        // A drag from the middle must neither close the screen nor clear what was typed.
        dragRight(page, page.getWidth() / 2);
        assertFalse(a.isFinishing());
        assertEquals("希望多一些同城活动", ((EditText) a.findViewById(R.id.et_msg)).getText().toString());
        // The same drag starting at x = 0 closes the screen.
        dragRight(page, 0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void announcementsListTheGiftsSent() {
        JsonObject m = new JsonObject();
        m.addProperty("from_uid", "1002");
        m.addProperty("to_uid", "1001");
        // The message goes from 1002 to 1001; the row is expected to show their nicknames, the
        // gift as "赠送" plus the content, and its price.
        m.addProperty("type", "7");
        m.addProperty("content", "9朵玫瑰");
        server.state.list("messages").add(m);
        Activity a = AppRun.launch(MessageGongGaoActivity.class);
        RecyclerView list = a.findViewById(R.id.recyclerview_data);
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getItemCount() == 1));
        // The row only exists once the list is measured and laid out, so findViewById can then
        // reach its text fields.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("陈阳", ((TextView) list.findViewById(R.id.gonggao_nack_name)).getText().toString());
        assertEquals("林晓", ((TextView) list.findViewById(R.id.gonggao_to_nack_name)).getText().toString());
        assertEquals("赠送9朵玫瑰", ((TextView) list.findViewById(R.id.gonggao_liwu_name)).getText().toString());
        assertEquals("(价值9元)", ((TextView) list.findViewById(R.id.gonggao_liwu_price)).getText().toString());
    }
}
