/*
 * Covers the joke viewer and the ten-second timing game, with user 1001 signed in during setup.
 * tried adds entries straight to the server's ten_seconds list, with second in hundredths of a
 * second, so 1003 shows as 10.03秒. row reads a laid-out list row's name and content, and gives an
 * empty string when that row is not laid out. The timing test seeds three tries, reads both
 * boards, plays once, and checks the stored try against the personal board.
 */
package com.belbetro.xiaozhenai.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.square.Square_ShiMiaoActivity;
import com.belbetro.xiaozhenai.activity.square.Square_YiXiaoActivity;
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

/** The square's older games, as the games tab opens them: jokes one at a time, and the 10-second challenge. */
@RunWith(RobolectricTestRunner.class)
public class JokesAndTenSecondsTest {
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
    public void eachTapBringsTheNextJoke() {
        Square_YiXiaoActivity jokes = AppRun.launch(Square_YiXiaoActivity.class);
        TextView title = jokes.findViewById(R.id.tv_title);
        assertTrue(AppRun.waitFor(() -> title.getText().toString().equals("减肥")));
        assertTrue(((TextView) jokes.findViewById(R.id.tv_content)).getText().toString().startsWith("朋友问我减肥"));
        SquareRun.click(jokes.findViewById(R.id.tv_next));
        assertTrue(AppRun.waitFor(() -> title.getText().toString().equals("相亲")));
    }

    private void tried(String uid, int second) {
        JsonObject t = new JsonObject();
        t.addProperty("uid", uid);
        t.addProperty("second", second);
        // Stamped with the current time so the seeded try falls in the current month's board.
        t.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        server.state.list("ten_seconds").add(t);
    }

    private static String row(RecyclerView list, int i) {
        View v = list.getLayoutManager().findViewByPosition(i);
        return v == null ? "" : ((TextView) v.findViewById(R.id.tv_name)).getText() + " " + ((TextView) v.findViewById(R.id.tv_content)).getText();
    }

    @Test
    public void theBoardsRankThisMonthsTriesAndMyTryIsKept() {
        // Worked ranking by distance from 10 s: 1000 is exact and first, 998 is 2 off, and 1003 is
        // 3 off, so the rows read 1000, 998, 1003.
        tried("1002", 1003);
        tried("1004", 998);
        tried("1005", 1000);
        Square_ShiMiaoActivity game = AppRun.launch(Square_ShiMiaoActivity.class);
        RecyclerView list = game.findViewById(R.id.recyclerview);
        // 挑战月榜: 最接近 10 秒的在前
        assertTrue(AppRun.waitFor(() -> row(list, 2).equals("陈阳 10.03秒")));
        assertEquals("周然 10.00秒", row(list, 0));
        assertEquals("苏念 9.98秒", row(list, 1));

        SquareRun.click(game.findViewById(R.id.chenggongyuebang));
        assertTrue(AppRun.waitFor(() -> row(list, 0).equals("周然 成功1次")));
        // Only the exact 10.00 s try is a success, so the row after it has no name view and no
        // second user is listed.
        assertNull(list.getLayoutManager().findViewByPosition(1).findViewById(R.id.tv_name));

        View button = game.findViewById(R.id.tv_next);
        TextView tip = game.findViewById(R.id.tv_tip);
        // The first click starts the timer and shows the rule; the second click stops it and shows
        // the result tip.
        SquareRun.click(button);
        assertEquals("成绩在10:00处即挑战成功", tip.getText().toString());
        SquareRun.click(button);
        assertTrue(tip.getText().toString().startsWith("不怕按得准"));
        JsonObject[] mine = new JsonObject[1];
        assertTrue(AppRun.waitFor(() -> {
            for (JsonElement e : server.state.list("ten_seconds")) {
                if (e.getAsJsonObject().get("uid").getAsString().equals("1001")) {
                    mine[0] = e.getAsJsonObject();
                }
            }
            return mine[0] != null;
        }));
        // The value is stored in hundredths, so the bound checks for a stop above zero and under
        // ten seconds.
        int second = mine[0].get("second").getAsInt();
        assertTrue(second > 0 && second < 1000);
        TextView tenths = game.findViewById(R.id.tv_time4);
        TextView hundredths = game.findViewById(R.id.tv_time5);
        assertTrue(!(tenths.getText() + "" + hundredths.getText()).equals("00"));

        SquareRun.click(game.findViewById(R.id.gerenzhanji));
        // Worked example: a stored 123 formats as 1.23秒, which the personal board's first row
        // should begin with.
        assertTrue(AppRun.waitFor(() -> row(list, 0).startsWith(String.format("%d.%02d秒", second / 100, second % 100))));

        // 再来一次: 计时归零
        SquareRun.click(button);
        assertEquals("点击开始按钮，挑战一下吧", tip.getText().toString());
        assertEquals("00", tenths.getText() + "" + hundredths.getText());
    }
}
