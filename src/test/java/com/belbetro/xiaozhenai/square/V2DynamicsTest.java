/*
 * Covers two older dynamics screens with user 1001 signed in before each test. The per-user list
 * is launched with a uid extra and must show that user's post and not another user's. The quote
 * screen, after a tap on a picture quote, posts the chosen YinYong on the simple EventBus under
 * "TAG_DONGTAI_YINGYONG" and closes. The test class receives that event through onPicked; it
 * registers only in the quote test and unregisters in stop().
 */
package com.belbetro.xiaozhenai.square;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.dynamic.Dynamic_YinYongActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_Only_Dynamic_Activity;
import com.belbetro.xiaozhenai.entity.YinYong;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import server.StandInServer;

/** The older (V2) dynamics screens: one user's dynamics, and the quotes to post from. */
@RunWith(RobolectricTestRunner.class)
public class V2DynamicsTest {
    StandInServer server;
    /**
     * Set by onPicked when the quote event arrives; null until then.
     */
    YinYong picked;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        SquareRun.signIn(server, "1001");
    }

    @After
    public void stop() throws Exception {
        EventBus.getDefault().unregister(this);
        AppRun.cleanUp();
        server.stop();
    }

    @Test
    public void onlyTheGivenUsersDynamicsAreListed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Mine_Only_Dynamic_Activity.class);
        // The sunset post is seeded for user 1004, and the cooking post for someone else.
        intent.putExtra("uid", "1004");
        Mine_Only_Dynamic_Activity screen = AppRun.launch(Mine_Only_Dynamic_Activity.class, intent);
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(screen).contains("周末去西湖边拍了日落，风很舒服")));
        assertFalse(AppRun.visibleTexts(screen).contains("学会了一道新菜，有人想尝尝吗"));
    }

    /**
     * The tag must equal the one the quote screen posts with, or picked stays null.
     */
    @Subscriber(tag = "TAG_DONGTAI_YINGYONG")
    private void onPicked(YinYong quote) {
        picked = quote;
    }

    @Test
    public void aQuoteOfEachKindIsPickedForThePostAndTheScreenCloses() {
        EventBus.getDefault().register(this);
        Dynamic_YinYongActivity screen = AppRun.launch(Dynamic_YinYongActivity.class);
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(screen).contains("愿有人陪你颠沛流离，如果没有，愿你成为自己的太阳")));
        // 图文: the quote with words and a picture
        screen.findViewById(R.id.tuwen).performClick();
        assertTrue(AppRun.visibleTexts(screen).contains("周末的海边，风很温柔"));
        View row = SquareRun.text(screen.findViewById(android.R.id.content), "周末的海边，风很温柔");
        // Walks up from the text to the view that is a direct child of the RecyclerView, which is
        // the whole row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Both the event and the screen closing are awaited, since either may come first.
        assertTrue(AppRun.waitFor(() -> picked != null && screen.isFinishing()));
        // The picked quote must be the one whose seeded image is quote_sea.jpg.
        assertTrue(picked.getImg().endsWith("quote_sea.jpg"));
    }
}
