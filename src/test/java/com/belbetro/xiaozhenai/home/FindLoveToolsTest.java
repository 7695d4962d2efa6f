/*
 * Checks the tab-1 tools screens against a StandInServer, driving each through the app's own views
 * and then checking the records in server.state. The assistant test switches the assistant on,
 * picks a style, saves a contact and fills in the role setting on the training screen, then
 * reloads the overview to see the progress at 100%. The report test seeds an ai_assistants record
 * and then a chat_opens record, and relaunches the report to see the counts move from 0 to 1. The
 * personality test answers eight questions, checks the stored type, then checks the rose charge
 * for a retest. The pairings test signs in user 1004, who has already been tested. Screens opened
 * from another screen are reached through AppRun.followNext.
 */
package com.belbetro.xiaozhenai.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.home.home_tab1.Home_BaoGao_Activity;
import com.belbetro.xiaozhenai.activity.home.home_tab1.Home_CeShi1Activity;
import com.belbetro.xiaozhenai.activity.home.home_tab1.Home_CeShi2Activity;
import com.belbetro.xiaozhenai.activity.home.home_tab1.Home_CeShi3Activity;
import com.belbetro.xiaozhenai.activity.home.home_tab1.Home_PeiDui_Activity;
import com.belbetro.xiaozhenai.activity.home.home_tab1.Home_ZhuShouXL_Activity;
import com.belbetro.xiaozhenai.activity.home.home_tab1.Home_ZhuShou_Activity;
import com.belbetro.xiaozhenai.activity.mine.Mine_RoseActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import server.StandInServer;

/** Tab 1's tools: the AI assistant and its report, the personality test and its pairings. */
@RunWith(RobolectricTestRunner.class)
public class FindLoveToolsTest {
    StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        // Cleared before each test, as it is a static field that carries over between tests.
        MyApplication.isRunning = false;
    }

    @After
    public void stopServer() throws Exception {
        AppRun.cleanUp();
        FindLoveRun.stopServices();
        server.stop();
    }

    private static String text(View root, int id) {
        // Casts with no check, so an id that is not a TextView throws ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static RecyclerView listOf(Activity a, int rows) {
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // Fails the test unless the adapter reaches exactly the expected item count.
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getItemCount() == rows));
        return list;
    }

    @Test
    public void theAssistantIsSwitchedOnStyledAndTrained() {
        FindLoveRun.signIn(server, "1001");
        Activity page = AppRun.launch(Home_ZhuShou_Activity.class);
        // Six rows, used by position: 0 shows progress, 1 opens the role setting, 2 holds the
        // WeChat contact, 3 the styles and 4 the switch.
        RecyclerView list = listOf(page, 6);
        assertEquals("训练度0%", text(FindLoveRun.bound(list, 0), R.id.tv_jindu));
        // The waits below read this same object each time, so they see only changes the server
        // makes to it in place.
        JsonObject ai = server.state.find("ai_assistants", "uid", "1001");

        FindLoveRun.bound(list, 4).findViewById(R.id.cb_kaiguan).performClick();
        assertTrue(AppRun.waitFor(() -> "1".equals(FindLoveRun.field(ai, "switch"))));

        ListView styles = FindLoveRun.bound(list, 3).findViewById(R.id.listview);
        // Builds the style row at position 1 with the list's own adapter; clicking it should store
        // type "2".
        View funny = styles.getAdapter().getView(1, null, styles);
        assertEquals("幽默风趣", text(funny, R.id.tv_text1));
        funny.findViewById(R.id.cl_item).performClick();
        assertTrue(AppRun.waitFor(() -> "2".equals(FindLoveRun.field(ai, "type"))));

        FindLoveRun.bound(list, 2).findViewById(R.id.et_weixin).performClick();
        // The last dialog shown is the one the contact click opened; its input is typed in and
        // confirmed with the right-hand button.
        Dialog wx = ShadowDialog.getLatestDialog();
        ((TextView) wx.findViewById(R.id.dlg_input)).setText("linxiao_26");
        wx.findViewById(R.id.dlg_right).performClick();
        assertTrue(AppRun.waitFor(() -> "linxiao_26".equals(FindLoveRun.field(server.state.user("1001"), "contact_wx"))));

        // the role setting: a template for the ideal partner, the rest typed in
        FindLoveRun.bound(list, 1).findViewById(R.id.iv_zhushou).performClick();
        Activity training = AppRun.followNext(page);
        assertTrue(training instanceof Home_ZhuShouXL_Activity);
        assertEquals("训练度0%", text(training.getWindow().getDecorView(), R.id.tv_jindu));
        // Filling the template goes through the server, so the ideal-partner text is polled.
        FindLoveRun.tap(training.findViewById(R.id.tv_moban));
        TextView ideal = training.findViewById(R.id.et_lingyiban);
        assertTrue(AppRun.waitFor(() -> ideal.getText().toString().startsWith("希望Ta善良真诚")));
        ((TextView) training.findViewById(R.id.et_chenghu)).setText("小林");
        ((TextView) training.findViewById(R.id.et_gongzuo)).setText("设计师");
        ((TextView) training.findViewById(R.id.ll_danshen)).setText("工作太忙");
        ((TextView) training.findViewById(R.id.ll_xingge)).setText("温和");
        ((TextView) training.findViewById(R.id.et_aihao)).setText("旅行");
        FindLoveRun.tap(training.findViewById(R.id.tv_save));
        // Saving finishes the training screen once the server has answered.
        assertTrue(AppRun.waitFor(training::isFinishing));

        // back on the overview, the page reloads
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(page);
        assertTrue(AppRun.waitFor(() -> text(FindLoveRun.bound(list, 0), R.id.tv_jindu).equals("训练度100%")));
        assertTrue(text(FindLoveRun.bound(list, 1), R.id.et_content).startsWith("称呼：小林\n工作：设计师"));
        assertEquals("linxiao_26", text(FindLoveRun.bound(list, 2), R.id.et_weixin));
    }

    @Test
    public void theReportCountsWhoTheAssistantTalkedTo() {
        JsonObject ai = new JsonObject();
        ai.addProperty("uid", "1001");
        ai.addProperty("switch", "1");
        // The since time is in seconds (millis / 1000), so the assistant counts as on from now.
        ai.addProperty("since", System.currentTimeMillis() / 1000);
        server.state.list("ai_assistants").add(ai);
        FindLoveRun.signIn(server, "1001");
        Activity report = AppRun.launch(Home_BaoGao_Activity.class);
        View card = FindLoveRun.bound(listOf(report, 1), 0);
        assertEquals("林晓", text(card, R.id.tv_name));
        // With no chats yet the count is 0 and the no-data view is shown.
        assertEquals("0", text(card, R.id.sxxzs));
        assertEquals(View.VISIBLE, card.findViewById(R.id.ll_noresource).getVisibility());

        // 周然 opens a chat while the assistant is on
        JsonObject open = new JsonObject();
        open.addProperty("uid", "1005");
        open.addProperty("to_uid", "1001");
        // Timestamped now in seconds, so it falls within today's counts while the assistant is on.
        open.addProperty("time", System.currentTimeMillis() / 1000);
        open.addProperty("new", "1");
        open.addProperty("ai", "1");
        server.state.list("chat_opens").add(open);
        // Launched again because the report reads its counts once, when it loads.
        report = AppRun.launch(Home_BaoGao_Activity.class);
        card = FindLoveRun.bound(listOf(report, 1), 0);
        assertEquals("1", text(card, R.id.lxrzs));
        assertEquals("1", text(card, R.id.sxxzs));
        assertEquals("1", text(card, R.id.lianxirenshu));
        // Expects a rise of 100% against yesterday.
        assertEquals("较昨日↑100%", text(card, R.id.jiaozuorilxr));
        assertEquals(View.GONE, card.findViewById(R.id.ll_noresource).getVisibility());
    }

    @Test
    public void theAnswersGiveThePersonalityTypeAndARetestCostsRoses() {
        FindLoveRun.signIn(server, "1001");
        Activity intro = AppRun.launch(Home_CeShi1Activity.class);
        FindLoveRun.tap(intro.findViewById(R.id.btn_submit));
        Activity[] next = new Activity[1];
        assertTrue(AppRun.waitFor(() -> (next[0] = AppRun.followNext(intro)) != null));
        Activity quiz = next[0];
        assertTrue(quiz instanceof Home_CeShi2Activity);
        // I, I, N, N, F, F, P, P
        String answers = "babababa";
        for (int i = 0; i < answers.length(); i++) {
            String number = String.valueOf(i + 1);
            assertEquals(number, text(quiz.getWindow().getDecorView(), R.id.tv_timu_num));
            ((RadioButton) quiz.findViewById(answers.charAt(i) == 'a' ? R.id.tv_daan1 : R.id.tv_daan2)).performClick();
            // Each of the first seven answers must move on to the next question number; the last
            // one leads to the result screen.
            if (i < answers.length() - 1) {
                // until advances the main looper in 100 ms steps, up to 200 times, so delayed
                // moves to the next question run.
                assertTrue(FindLoveRun.until(() -> !number.equals(text(quiz.getWindow().getDecorView(), R.id.tv_timu_num))));
            }
        }
        assertTrue(FindLoveRun.until(() -> (next[0] = AppRun.followNext(quiz)) != null));
        Activity result = next[0];
        assertTrue(result instanceof Home_CeShi3Activity);
        View screen = result.getWindow().getDecorView();
        assertEquals("你的恋爱人格是：INFP", text(screen, R.id.tv_miaosu1));
        assertEquals("调停者", text(screen, R.id.tv_title1));
        // The type is stored on the server record as well.
        assertEquals("INFP", server.state.user("1001").get("mbti_text").getAsString());

        // a retest costs 10 roses: with 5 the rose page opens, with 10 the test starts again
        server.state.user("1001").addProperty("rose", 5);
        // Uses tap, as the two retest taps would otherwise fall within 300 ms of each other.
        FindLoveRun.tap(result.findViewById(R.id.iv_diyi_chongxin));
        Intent[] opened = new Intent[1];
        assertTrue(AppRun.waitFor(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(Mine_RoseActivity.class.getName(), opened[0].getComponent().getClassName());
        server.state.user("1001").addProperty("rose", 10);
        FindLoveRun.tap(result.findViewById(R.id.iv_diyi_chongxin));
        assertTrue(AppRun.waitFor(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(Home_CeShi1Activity.class.getName(), opened[0].getComponent().getClassName());
        // The retest takes all 10 roses, leaving 10 - 10 = 0.
        assertEquals(0, server.state.user("1001").get("rose").getAsInt());
    }

    @Test
    public void pairingsListTheTestedUsersBestMatchFirst() {
        FindLoveRun.signIn(server, "1004");
        Activity pairs = AppRun.launch(Home_PeiDui_Activity.class);
        // Three adapter items but two nicknames: column adds only rows that have a tv_nackname
        // TextView, so one item has none.
        RecyclerView list = listOf(pairs, 3);
        assertEquals(Arrays.asList("周然", "孙浩"), FindLoveRun.column(list, R.id.tv_nackname));
        assertEquals("INFJ", text(pairs.getWindow().getDecorView(), R.id.tv_renge));

        FindLoveRun.tap(pairs.findViewById(R.id.tv_start_test));
        Activity[] result = new Activity[1];
        // A user who has already been tested goes from "start test" straight to the result screen,
        // which shows the stored type.
        assertTrue(AppRun.waitFor(() -> (result[0] = AppRun.followNext(pairs)) != null));
        assertEquals("你的恋爱人格是：INFJ", text(result[0].getWindow().getDecorView(), R.id.tv_miaosu1));
    }
}
