/*
 * Checks a post's detail screen and feed actions against the local server. It covers praising from
 * the feed, commenting, praising and taking praise back on the detail screen, refusing an empty
 * comment, and deleting posts. praised scans the server's dynamic_praises list for a post and user
 * pair, and the tests match it against the counts the screens show.
 */
package com.belbetro.xiaozhenai.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.dynamic.Detial_Dynamic_Activity;
import com.belbetro.xiaozhenai.activity.home.Home_MainActivity;
import com.belbetro.xiaozhenai.utils.UserUtil;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** A post's detail: comments and praise; only the author deletes a post. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {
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

    boolean praised(String did, String uid) {
        for (JsonElement e : server.state.list("dynamic_praises")) {
            if (e.getAsJsonObject().get("did").getAsString().equals(did) && e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aPostOpensFromTheFeedAndTakesCommentsAndPraise() throws Exception {
        SquareRun.signIn(server, "1001");
        Home_MainActivity home = PublishPostTest.openSquare();
        // 列表里点赞: 赞数加一
        View dish = (View) SquareRun.text(PublishPostTest.feed(home), "学会了一道新菜").getParent();
        SquareRun.click(dish.findViewById(R.id.ll_prise));
        assertTrue(AppRun.waitFor(() -> "1".equals(((TextView) dish.findViewById(R.id.tv_prise)).getText().toString())));
        assertTrue(praised("3002", "1001"));
        SquareRun.forgetStarted();
        SquareRun.tap(SquareRun.text(PublishPostTest.feed(home), "周末去西湖边拍了日落"));
        Activity detail = SquareRun.next(home);
        assertTrue(detail instanceof Detial_Dynamic_Activity);
        assertTrue(AppRun.waitFor(() -> SquareRun.text(InterestsTest.screen(detail), "周末去西湖边拍了日落") != null));

        ((EditText) detail.findViewById(R.id.chatBoardEdit)).setText("好美的日落");
        SquareRun.click(detail.findViewById(R.id.btn_send));
        assertTrue(AppRun.waitFor(() -> ((EditText) detail.findViewById(R.id.chatBoardEdit)).getText().length() == 0
                && SquareRun.text(InterestsTest.screen(detail), "好美的日落") != null));
        // After the single comment, the post's stored comment count is 1.
        assertEquals("1", server.state.find("dynamics", "did", "3001").get("dy_comment_count").getAsString());

        TextView count = detail.findViewById(R.id.tv_prise);
        // Before praising here, the detail already shows one praise for this post.
        assertEquals("1", count.getText().toString());
        SquareRun.click(detail.findViewById(R.id.cl_prise));
        assertTrue(AppRun.waitFor(() -> praised("3001", "1001")));
        // 点赞动画 (1.3 秒) 之后才更新计数; 回复可能晚到, 时钟一步步走
        assertTrue(AppRun.waitFor(() -> {
            SquareRun.after(100);
            return "2".equals(((TextView) detail.findViewById(R.id.tv_prise)).getText().toString());
        }));
        SquareRun.click(detail.findViewById(R.id.cl_prise));
        // The second tap takes the praise back: the record goes, and the shown count returns to 1.
        assertTrue(AppRun.waitFor(() -> !praised("3001", "1001")));
        assertTrue(AppRun.waitFor(() -> "1".equals(((TextView) detail.findViewById(R.id.tv_prise)).getText().toString())));
    }

    @Test
    public void aCommentNeedsTextAndOnlyTheAuthorDeletesAPost() throws Exception {
        // Signed in as 1004, who authored post 3001 but not 3002.
        SquareRun.signIn(server, "1004");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Detial_Dynamic_Activity.class).putExtra("dongtai", "3001");
        Activity detail = AppRun.launch(Detial_Dynamic_Activity.class, open);
        assertTrue(AppRun.waitFor(() -> SquareRun.text(InterestsTest.screen(detail), "周末去西湖边拍了日落") != null));
        // 没写内容: 不发
        SquareRun.click(detail.findViewById(R.id.btn_send));
        // An empty comment box leaves no comment record.
        assertEquals(0, server.state.list("dynamic_comments").size());

        String[] deleted = {null};
        // Both calls write into one shared slot, with each reply overwriting it, and the wait
        // holds until some reply is 0.
        UserUtil.deleteTrends(detail, "3002", r -> deleted[0] = r);
        UserUtil.deleteTrends(detail, "3001", r -> deleted[0] = r);
        // the reply is how many posts the author has left
        assertTrue(AppRun.waitFor(() -> "0".equals(deleted[0])));
        assertNull(server.state.find("dynamics", "did", "3001"));
        assertNotNull(server.state.find("dynamics", "did", "3002"));
        // The author's trends list is empty, matching the 0 posts left in the reply.
        assertEquals(0, server.state.user("1004").getAsJsonArray("trends").size());
    }
}
