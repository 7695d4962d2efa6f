/*
 * Drives the older lists of users who uploaded an intro video or voice, against a server where
 * setup signs in user 1001, gives three users a video path and one user a voice path. Each test
 * launches its list screen and waits for an expected nickname to appear, since the list loads
 * asynchronously. It then taps parts of a row and reads the intent the app started, to check where
 * each tap leads. Rows are found by their nickname text, so they must already be laid out when the
 * helper runs.
 */
package com.belbetro.xiaozhenai.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.dynamic.Dynamic_Video_Activity;
import com.belbetro.xiaozhenai.activity.dynamic.Dynamic_Voice_Activity;
import com.belbetro.xiaozhenai.activity.mine.Mine_SelfActivity;
import com.belbetro.xiaozhenai.activity.other.VodPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.StandInServer;

/** The older (V2) lists of users with an intro video or voice: the age filter, playing, opening a user. */
@RunWith(RobolectricTestRunner.class)
public class V2MediaTest {
    /**
     * Started fresh before each test and stopped after it; its state object is edited directly to
     * give users uploads.
     */
    StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        FindLoveRun.signIn(server, "1001");
        // Each of these users gets a path of the form uploads/v<uid>.mp4, which the play check
        // later expects back unchanged as the url extra.
        for (String uid : new String[]{"1002", "1004", "1005"}) {
            server.state.user(uid).addProperty("video", "uploads/v" + uid + ".mp4");
        }
        // This is the only voice upload, so the voice list is expected to show this user and not
        // the video users.
        server.state.user("1007").addProperty("voice", "uploads/v1007.mp3");
    }

    @After
    public void stop() throws Exception {
        AppRun.cleanUp();
        server.stop();
    }

    /**
     * Takes the next intent the application started, or null if none; each call consumes one, so
     * consecutive taps are read back in order.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Only children currently attached to the RecyclerView are searched, so a row that is not laid
     * out counts as missing and fails with its name.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nick = list.getChildAt(i).findViewById(R.id.tv_nackname);
            if (nick != null && nick.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void videosOfTheOtherSexFilteredByAgePlayAndOpenTheUser() {
        Dynamic_Video_Activity screen = AppRun.launch(Dynamic_Video_Activity.class);
        // The list fills in asynchronously, so the test waits for one expected name before
        // checking which users are in and which must stay out.
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(screen).contains("周然")));
        List<String> texts = AppRun.visibleTexts(screen);
        assertTrue(texts.contains("陈阳"));
        assertFalse(texts.contains("苏念"));
        assertFalse(texts.contains("王磊"));

        // The title bar's right image opens the age dialog; clicking position 2 picks its third
        // entry, which must drop one listed user and keep the other.
        screen.rightImage.performClick();
        AlertDialog ages = (AlertDialog) ShadowDialog.getLatestDialog();
        ages.getListView().performItemClick(null, 2, 2);
        // Waiting is needed because the filtered list is reloaded, not changed at once.
        assertTrue(AppRun.waitFor(() -> !AppRun.visibleTexts(screen).contains("周然")));
        assertTrue(AppRun.visibleTexts(screen).contains("陈阳"));

        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // A tap on the picture plays the video: the intent targets VodPlayerActivity and carries
        // the uploaded path as url.
        row(list, "陈阳").findViewById(R.id.iv_image).performClick();
        Intent play = next();
        assertEquals(VodPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("uploads/v1002.mp4", play.getStringExtra("url"));
        // A tap elsewhere on the row opens the user instead, passing the uid 1002 whose video was
        // just played.
        row(list, "陈阳").findViewById(R.id.ll_item).performClick();
        assertEquals("1002", next().getStringExtra("uid"));
    }

    @Test
    public void voicesListTheUsersWhoRecordedOne() {
        Dynamic_Voice_Activity screen = AppRun.launch(Dynamic_Voice_Activity.class);
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(screen).contains("王磊")));
        assertFalse(AppRun.visibleTexts(screen).contains("陈阳"));
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // As with the video list, a tap on the row opens that user's page, here by uid 1007, the
        // voice uploader.
        row(list, "王磊").findViewById(R.id.ll_item).performClick();
        Intent open = next();
        assertEquals(Mine_SelfActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1007", open.getStringExtra("uid"));
    }
}
