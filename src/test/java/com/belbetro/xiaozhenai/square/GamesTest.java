/*
 * Runs the love-test quizzes, the riddle game and the chat robot through their activities against
 * the local server. It checks what each screen shows after an answer and what the server records.
 * The quiz tests pick a radio option and wait until the answerer list includes the current user.
 * They then open the result dialog and read its title and the share of users who chose the same
 * option, and move on to the next unanswered question. The riddle test taps through finger, which
 * sends real touch events, so a control disabled after the first answer ignores later taps.
 */
package com.belbetro.xiaozhenai.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.dynamic.Detial_TestActivity;
import com.belbetro.xiaozhenai.activity.dynamic.Dynamic_CeShi_Activity;
import com.belbetro.xiaozhenai.activity.home.Home_MainActivity;
import com.belbetro.xiaozhenai.activity.square.Square_CeShiActivity;
import com.belbetro.xiaozhenai.activity.square.Square_DengMiActivity;
import com.belbetro.xiaozhenai.activity.square.Square_RobotActivity;
import com.belbetro.xiaozhenai.fragment.Home_World_LoveTest;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** Love tests and games: a question, an answer, and the result worked out from the answers. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {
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
     * Entered from the home square's love-test tab, where this user is the only answerer, so the
     * matching share is 1 of 1 = 100%. After answering, option C stays checked but is disabled, so
     * the question cannot be answered again.
     */
    @Test
    public void aLoveTestFromTheSquareGivesTheResultOfTheAnswer() {
        SquareRun.signIn(server, "1001");
        Home_MainActivity home = PublishPostTest.openSquare();
        SquareRun.click(home.findViewById(R.id.world_lovetest));
        View tests = SquareTabTest.page(home, Home_World_LoveTest.class);
        assertTrue(AppRun.waitFor(() -> SquareRun.text(tests, "你在爱情里是哪种人") != null));
        SquareRun.forgetStarted();
        SquareRun.tap(SquareRun.text(tests, "你在爱情里是哪种人"));
        // SquareRun.next(home) yields the activity this tap started, because forgetStarted was
        // called just before it.
        Activity test = SquareRun.next(home);
        assertTrue(test instanceof Detial_TestActivity);
        View screen = InterestsTest.screen(test);
        assertTrue(AppRun.waitFor(() -> SquareRun.text(screen, "约会迟到了半小时，你会？") != null));
        assertNotNull(SquareRun.text(screen, "选择后查看测试结果"));

        SquareRun.click(((RadioButton) screen.findViewById(R.id.rb_c)));
        // The result button's text at first begins with the prompt to choose; the wait holds until
        // it no longer does, showing the answer was taken.
        assertTrue(AppRun.waitFor(() -> SquareRun.text(screen, "查看测试结果") != null
                && !SquareRun.text(screen, "查看测试结果").getText().toString().startsWith("选择")));
        RadioButton c = screen.findViewById(R.id.rb_c);
        assertTrue(c.isChecked());
        assertFalse(c.isEnabled());
        // 答过的人里有我
        assertTrue(AppRun.waitFor(() -> SquareRun.text(screen, "选了 C") != null));
        SquareRun.tap(SquareRun.text(screen, "查看测试结果"));
        // The latest dialog is the result that this tap opened; its title is the result type for
        // option C.
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("包容型", ((TextView) result.findViewById(R.id.dlg_title)).getText().toString());
        assertTrue(((TextView) result.findViewById(R.id.dlg_content)).getText().toString().contains("100%的人和你选的一样"));
        result.dismiss();
        SquareRun.tap(test.findViewById(R.id.tv_next)); // 下一题: 还没答过的一题
        assertTrue(AppRun.waitFor(() -> SquareRun.text(screen, "周末最想做的事是？") != null));
    }

    /**
     * An earlier answer b from user 1004 for tid 702, sid 721 is seeded first. Choosing a then
     * gives 1 matching answer out of 2 answerers, hence 50%, and the title follows from option a.
     */
    @Test
    public void theTestListOpensAQuizAndAnotherUsersAnswerChangesTheShare() {
        JsonObject earlier = new JsonObject();
        earlier.addProperty("uid", "1004");
        earlier.addProperty("tid", "702");
        earlier.addProperty("sid", "721");
        earlier.addProperty("answer", "b");
        earlier.addProperty("create_time", "2024-05-03 10:00:00");
        // Added to the server's list before sign-in so the quiz loads with that answer already
        // present.
        server.state.list("love_test_answers").add(earlier);
        SquareRun.signIn(server, "1001");
        Activity list = AppRun.launch(Dynamic_CeShi_Activity.class);
        assertTrue(AppRun.waitFor(() -> SquareRun.text(InterestsTest.screen(list), "你适合什么样的约会") != null));
        SquareRun.forgetStarted();
        SquareRun.tap(SquareRun.text(InterestsTest.screen(list), "你适合什么样的约会"));
        Activity quiz = SquareRun.next(list);
        assertTrue(quiz instanceof Square_CeShiActivity);
        View screen = InterestsTest.screen(quiz);
        assertTrue(AppRun.waitFor(() -> SquareRun.text(screen, "周末最想做的事是？") != null));
        // The other answerer's name appearing shows the seeded answer was loaded before this user
        // answers.
        assertTrue(AppRun.waitFor(() -> SquareRun.text(screen, "苏念") != null));
        SquareRun.click(screen.findViewById(R.id.rb_a));
        assertTrue(AppRun.waitFor(() -> SquareRun.text(screen, "选了 A") != null));
        SquareRun.tap(SquareRun.text(screen, "查看测试结果"));
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("活力约会", ((TextView) result.findViewById(R.id.dlg_title)).getText().toString());
        assertTrue(((TextView) result.findViewById(R.id.dlg_content)).getText().toString().contains("50%的人和你选的一样"));
        result.dismiss();
        SquareRun.tap(quiz.findViewById(R.id.tv_next)); // 下一题: 还没答过的一题
        assertTrue(AppRun.waitFor(() -> SquareRun.text(screen, "约会迟到了半小时，你会？") != null));
    }

    @Test
    public void aRiddleIsGuessedAndTheRobotAnswers() throws Exception {
        SquareRun.signIn(server, "1001");
        Activity riddles = AppRun.launch(Square_DengMiActivity.class);
        View screen = InterestsTest.screen(riddles);
        TextView riddle = screen.findViewById(R.id.tv_content);
        assertTrue(AppRun.waitFor(() -> riddle.getText().toString().equals("一口咬掉牛尾巴")));
        SquareRun.click(screen.findViewById(R.id.tv_kaishi));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_zimi).getVisibility());
        assertEquals("告", ((TextView) screen.findViewById(R.id.rb_b)).getText().toString());
        // C is a wrong pick, because option B holds the correct character. The type line therefore
        // reveals the correct answer, and the stored row has right 0.
        finger(screen.findViewById(R.id.rb_c));
        finger(screen.findViewById(R.id.rb_b)); // 回复前再点一个: 只记第一个
        TextView type = screen.findViewById(R.id.tv_leixing);
        assertTrue(AppRun.waitFor(() -> type.getText().toString().equals("(正确答案:告)")));
        assertEquals("0", server.state.list("riddle_answers").get(0).getAsJsonObject().get("right").getAsString());
        SquareRun.click(screen.findViewById(R.id.tv_next_riddle));
        assertTrue(AppRun.waitFor(() -> SquareRun.text(screen, "千里相逢") != null));
        // Still a single stored answer: neither the second tap nor moving to the next riddle added
        // a row.
        assertEquals(1, server.state.list("riddle_answers").size());

        // The robot's reply greets the signed-in user by name, and the user's own message stays on
        // screen beside it.
        Activity robot = AppRun.launch(Square_RobotActivity.class);
        ((EditText) robot.findViewById(R.id.chat_board_edit)).setText("你好");
        SquareRun.click(robot.findViewById(R.id.chat_board_send));
        assertTrue(AppRun.waitFor(() -> SquareRun.text(InterestsTest.screen(robot), "你好呀林晓，我是小真") != null));
        assertNotNull(SquareRun.text(InterestsTest.screen(robot), "你好"));
    }

    /** A finger's tap, at once: unlike performClick, a disabled control does not take it. */
    static void finger(View v) {
        // Down and up share one start time, with the up 80 ms later, so the view sees a short
        // press at its centre.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        // Idling the main looper runs the click handlers and any posted work before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
