/*
 * Hosts the older square fragment Dynamic_Fragment2 in a bare FragmentActivity, calls
 * loadSquareData() itself, and checks the loaded views against the server's seeded data. The
 * checks cover today's date and the 天秤座 fortune entries, the expanding fortune detail, four game
 * rows with play counts and their target screens, and the love tests with the entry handed to the
 * test screen. One riddle answer from user 1002 is seeded first, so the riddle game's count reads
 * 1.
 */
package com.belbetro.xiaozhenai.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.square.Square_CeShiActivity;
import com.belbetro.xiaozhenai.activity.square.Square_DengMiActivity;
import com.belbetro.xiaozhenai.activity.square.Square_RobotActivity;
import com.belbetro.xiaozhenai.activity.square.Square_ShiMiaoActivity;
import com.belbetro.xiaozhenai.activity.square.Square_YiXiaoActivity;
import com.belbetro.xiaozhenai.entity.Square_LoveTest;
import com.belbetro.xiaozhenai.fragment.Dynamic_Fragment2;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import server.StandInServer;

/**
 * The older (V2) square tab (Dynamic_Fragment2), which no screen hosts: put into a screen and loaded,
 * it shows today's fortune of her sign, the games with how many have played and the love tests, and
 * a tapped game or test opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class V2SquareTabTest {
    /**
     * A new server is started for each test, with user 1001 signed in.
     */
    StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        SquareRun.signIn(server, "1001");
    }

    @After
    public void stop() throws Exception {
        AppRun.cleanUp();
        server.stop();
    }

    @Test
    public void theTabShowsFortuneGamesAndTestsAndATapOpensTheGame() {
        // This single riddle_answers entry is what makes the first game's count "1", while the
        // fourth game, with no entries, shows "0".
        JsonObject guess = new JsonObject();
        guess.addProperty("uid", "1002");
        server.state.list("riddle_answers").add(guess);
        FragmentActivity host = AppRun.launch(FragmentActivity.class);
        Dynamic_Fragment2 tab = new Dynamic_Fragment2();
        // commitNow attaches the fragment and builds its views at once, so the ids below can be
        // found in host.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Loading is started here on purpose; the waits below depend on it.
        tab.loadSquareData();
        LinearLayout games = host.findViewById(R.id.gv_game);
        // The rows are added to the gv_game LinearLayout once the data arrives, so four children
        // means the games have loaded.
        assertTrue(AppRun.waitFor(() -> games.getChildCount() == 4));

        // 今日运势: her sign's fortune as the server worked it out for today
        assertTrue(((TextView) host.findViewById(R.id.tv_data)).getText().toString()
                .startsWith(new SimpleDateFormat("M月d日").format(new Date())));
        // Looks up the fortune record for 天秤座, the sign that tv_xingzuo is expected to show.
        JsonObject fortune = server.state.find("fortunes", "constellation", "天秤座");
        // Each item is checked by its type: the love index against both its text and the progress
        // bar, the overall index against a formatted line, and the summary against its text. For
        // example, an overall content of "80" must read "今日综合运势  80分". Items of other types are
        // not checked.
        for (JsonElement e : fortune.getAsJsonArray("items")) {
            String type = e.getAsJsonObject().get("type").getAsString();
            String content = e.getAsJsonObject().get("content").getAsString();
            if (type.equals("爱情指数")) {
                assertEquals(content, ((TextView) host.findViewById(R.id.tv_aiqingfen)).getText().toString());
                // The love index content must parse as an integer, and the bar's progress must
                // equal it.
                assertEquals(Integer.parseInt(content), ((ProgressBar) host.findViewById(R.id.seek_aiqing)).getProgress());
            } else if (type.equals("综合指数")) {
                assertEquals("今日综合运势  " + content + "分", ((TextView) host.findViewById(R.id.tv_jinriyunshi)).getText().toString());
            } else if (type.equals("今日概述")) {
                assertEquals(content, ((TextView) host.findViewById(R.id.tv_xingyunmiaosu)).getText().toString());
            }
        }
        assertEquals("天秤座", ((TextView) host.findViewById(R.id.tv_xingzuo)).getText().toString());
        // 查看更多 opens the rest of the fortune
        host.findViewById(R.id.tv_zankaishouqi).performClick();
        // isShown is true only if the panel and all its parents are visible, so the tap must have
        // expanded it.
        assertTrue(host.findViewById(R.id.ll_qita).isShown());
        // The label switches to the collapse text once the detail is open.
        assertEquals("点击收起", ((TextView) host.findViewById(R.id.tv_zankaishouqi)).getText().toString());

        // 小游戏: one has guessed a riddle; each game opens its own screen
        assertEquals("猜灯谜", ((TextView) games.getChildAt(0).findViewById(R.id.font_name)).getText().toString());
        assertEquals("1", ((TextView) games.getChildAt(0).findViewById(R.id.font_num)).getText().toString());
        assertEquals("0", ((TextView) games.getChildAt(3).findViewById(R.id.font_num)).getText().toString());
        // The screen each game position must open, in row order.
        Class<?>[] screens = {Square_DengMiActivity.class, Square_YiXiaoActivity.class, Square_ShiMiaoActivity.class, Square_RobotActivity.class};
        // getNextStartedActivity takes the intent off the queue, so each pass sees only the start
        // from its own click.
        for (int i = 0; i < 4; i++) {
            games.getChildAt(i).findViewById(R.id.ll_item).performClick();
            Intent next = shadowOf(host).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }

        // 恋爱测试: both tests, two to a row; a tapped test opens with its entry
        View tests = host.findViewById(R.id.ll_lianaiceshi);
        assertTrue(AppRun.visibleTexts(host).contains("你在爱情里是哪种人"));
        assertTrue(AppRun.visibleTexts(host).contains("你适合什么样的约会"));
        // tap() climbs from the title to the clickable test item.
        SquareRun.tap(SquareRun.text(tests, "你适合什么样的约会"));
        Intent test = shadowOf(host).getNextStartedActivity();
        assertEquals(Square_CeShiActivity.class.getName(), test.getComponent().getClassName());
        // 702 is the tid of the tapped test, passed as the serializable "loveTest" extra.
        assertEquals("702", ((Square_LoveTest) test.getSerializableExtra("loveTest")).getTid());
    }
}
