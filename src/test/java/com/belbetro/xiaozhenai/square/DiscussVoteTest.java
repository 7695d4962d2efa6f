/*
 * Drives the discussion and vote screens under Robolectric against a local server, and reads the
 * server's state back to confirm what the app sent. Each test signs in a user and launches a list
 * activity. It calls SquareRun.forgetStarted and then SquareRun.next to reach the creation screen,
 * fills and submits it, and waits for that screen to finish. It then checks the stored record and
 * the counts or percentages shown afterwards. openDiscussion is shared by both sides of the
 * discussion test, so each user lands on a detail screen that has already loaded.
 */
package com.belbetro.xiaozhenai.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.dynamic.Public_TaoLun_Activity;
import com.belbetro.xiaozhenai.activity.dynamic.TaoLun_Detials_Activity;
import com.belbetro.xiaozhenai.activity.dynamic.TaoLun_List_Activity;
import com.belbetro.xiaozhenai.activity.dynamic.TaoLun_TouPiaoActivity;
import com.belbetro.xiaozhenai.activity.dynamic.TouPiao_List_Activity;
import com.belbetro.xiaozhenai.activity.publics.Public_TouPiao_Activity;
import com.google.gson.JsonObject;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** Discussions (a red and a blue side) and votes: create one, take a side or vote, see the counts change. */
@RunWith(RobolectricTestRunner.class)
public class DiscussVoteTest {
    /**
     * Set anew before each test; its state holds the discussions, discussion_replies and
     * vote_choices lists that the assertions read.
     */
    StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void stop() throws Exception {
        // Launched activities are cleaned up before the server they talk to is stopped.
        AppRun.cleanUp();
        server.stop();
    }

    /**
     * Opens the detail screen for the id passed as the did extra and returns only once content has
     * rendered. Any one of three signs counts as loaded: the vote-count label, the viewpoint
     * heading, or non-empty red-side text. The test goes on as soon as the first of them appears.
     */
    static Activity openDiscussion(String did) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TaoLun_Detials_Activity.class).putExtra("did", did);
        Activity detail = AppRun.launch(TaoLun_Detials_Activity.class, open);
        assertTrue(AppRun.waitFor(() -> SquareRun.text(InterestsTest.screen(detail), "人投票") != null
                || SquareRun.text(InterestsTest.screen(detail), "观点专区") != null
                || ((TextView) InterestsTest.screen(detail).findViewById(R.id.tv_hongfang)).getText().length() > 0));
        return detail;
    }

    /**
     * Creation is three steps on one activity, each advanced by taolun_next: title with category,
     * then description, then the two side labels, where the third press submits. User 1001 then
     * picks red, and after cleanup user 1002 picks blue.
     */
    @Test
    public void aDiscussionIsCreatedAndTakingSidesChangesTheShares() throws Exception {
        SquareRun.signIn(server, "1001");
        Activity list = AppRun.launch(TaoLun_List_Activity.class);
        assertTrue(AppRun.waitFor(() -> SquareRun.text(InterestsTest.screen(list), "恋爱中该不该查手机") != null));
        // Called right before the click, so SquareRun.next(list) picks up the activity that this
        // click starts.
        SquareRun.forgetStarted();
        SquareRun.click(list.findViewById(R.id.publish_taolun));
        Activity create = SquareRun.next(list);
        assertTrue(create instanceof Public_TaoLun_Activity);
        SquareRun.tap(SquareRun.text(InterestsTest.screen(create), "生活"));
        ((EditText) create.findViewById(R.id.dynamic_text)).setText("异地恋能走多远");
        SquareRun.click(create.findViewById(R.id.taolun_next));
        ((EditText) create.findViewById(R.id.dynamic_text1)).setText("相隔两地，靠什么维系感情？");
        SquareRun.click(create.findViewById(R.id.taolun_next));
        ((EditText) create.findViewById(R.id.dynamic_guandian_hong)).setText("能走到底");
        ((EditText) create.findViewById(R.id.dynamic_guandian_lan)).setText("很难");
        SquareRun.click(create.findViewById(R.id.taolun_next));
        assertTrue(AppRun.waitFor(create::isFinishing));
        // The record is found by its title; its did is reused to open the detail for both users
        // and the voters screen.
        JsonObject made = server.state.find("discussions", "title", "异地恋能走多远");
        assertEquals("生活", made.get("type").getAsString());

        Activity detail = openDiscussion(made.get("did").getAsString());
        SquareRun.click(detail.findViewById(R.id.tv_hongfang));
        TextView red = detail.findViewById(R.id.tv_hongfang_bili);
        // With one vote cast, red holds 1 of 1 = 100%, and the chosen marker appears because this
        // user cast it.
        assertTrue(AppRun.waitFor(() -> red.getText().toString().equals("能走到底100%(已选)")));
        // Closing the first user's screens before signing in as 1002 means the second detail is
        // loaded for that user.
        AppRun.cleanUp();

        SquareRun.signIn(server, "1002");
        Activity other = openDiscussion(made.get("did").getAsString());
        SquareRun.click(other.findViewById(R.id.tv_lanfang));
        TextView blue = other.findViewById(R.id.tv_lanfang_bili);
        // The second vote goes to blue, giving 1 of 2 = 50% per side, and only blue carries this
        // user's chosen marker.
        assertTrue(AppRun.waitFor(() -> blue.getText().toString().equals("很难50%(已选)")));
        assertEquals("能走到底50%", ((TextView) other.findViewById(R.id.tv_hongfang_bili)).getText().toString());

        // 选持方, 发一条观点
        SquareRun.click(other.findViewById(R.id.ll_xuanzechifang));
        // The viewpoint is posted under the blue side chosen here, which is why its list label
        // reads as supporting the blue label.
        SquareRun.click(other.findViewById(R.id.tv_zhichilanfang));
        ((EditText) other.findViewById(R.id.et_guandian)).setText("见不到面太难了");
        SquareRun.click(other.findViewById(R.id.btn_send));
        // Waits until exactly one reply is stored before reading its content below.
        assertTrue(AppRun.waitFor(() -> server.state.list("discussion_replies").size() == 1));
        // 观点在题目下面: 往下翻
        assertTrue(AppRun.waitFor(() -> {
            ((RecyclerView) other.findViewById(R.id.recyclerview)).scrollToPosition(1);
            return SquareRun.text(InterestsTest.screen(other), "支持很难") != null;
        }));
        assertEquals("见不到面太难了", server.state.list("discussion_replies").get(0).getAsJsonObject().get("content").getAsString());

        // The voters screen for the same did should list both users who took a side.
        Intent voters = new Intent(RuntimeEnvironment.getApplication(), TaoLun_TouPiaoActivity.class).putExtra("did", made.get("did").getAsString());
        Activity who = AppRun.launch(TaoLun_TouPiaoActivity.class, voters);
        assertTrue(AppRun.waitFor(() -> SquareRun.text(InterestsTest.screen(who), "陈阳") != null));
        assertNotNull(SquareRun.text(InterestsTest.screen(who), "林晓"));
    }

    /**
     * Publishes a vote with two options. After a refresh the list shows it with 0 participants.
     * One tap on an option gives 1 participant and 1 of 1 = 100% for that option, and the server
     * stores one choice.
     */
    @Test
    public void aVoteIsPublishedAndVotingChangesTheCounts() throws Exception {
        SquareRun.signIn(server, "1001");
        Activity votes = AppRun.launch(TouPiao_List_Activity.class);
        assertTrue(AppRun.waitFor(() -> SquareRun.text(InterestsTest.screen(votes), "第一次约会谁买单？") != null));
        SquareRun.forgetStarted();
        SquareRun.click(votes.findViewById(R.id.titleRight));
        Activity create = SquareRun.next(votes);
        assertTrue(create instanceof Public_TouPiao_Activity);
        ((EditText) create.findViewById(R.id.toupiao_text)).setText("周末更想怎么过？");
        // Option rows are children of this list; the first two rows get the option texts, and
        // publishing must be enabled once they are filled.
        android.view.ViewGroup options = create.findViewById(R.id.listview);
        ((EditText) options.getChildAt(0).findViewById(R.id.xuanxianga)).setText("宅家");
        ((EditText) options.getChildAt(1).findViewById(R.id.xuanxianga)).setText("出门");
        assertTrue(create.findViewById(R.id.toupiao_public).isEnabled());
        SquareRun.click(create.findViewById(R.id.toupiao_public));
        assertTrue(AppRun.waitFor(create::isFinishing));

        // The list loaded before the vote existed, so it is refreshed to fetch the new entry.
        SquareRun.pullToRefresh((SwipeRefreshLayout) votes.findViewById(R.id.swipeRefreshLayout));
        assertTrue(AppRun.waitFor(() -> SquareRun.text(InterestsTest.screen(votes), "周末更想怎么过？") != null));
        assertNotNull(SquareRun.text(InterestsTest.screen(votes), "0人参与"));
        // The vote is cast straight from the list row, without opening a detail screen.
        SquareRun.tap(SquareRun.text(InterestsTest.screen(votes), "出门"));
        assertTrue(AppRun.waitFor(() -> SquareRun.text(InterestsTest.screen(votes), "1人参与") != null));
        assertNotNull(SquareRun.text(InterestsTest.screen(votes), "100%"));
        assertEquals(1, server.state.list("vote_choices").size());
    }
}
