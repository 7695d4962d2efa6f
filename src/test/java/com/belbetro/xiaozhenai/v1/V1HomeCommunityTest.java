/*
 * Runs Robolectric tests of the V1 matches list and the offline-store list, each against a fresh
 * local server with 1001 signed in during setUp. Likes are written straight into the server's
 * hi_likes list. The store test switches panels and cities and checks the adapter counts.
 */
package com.belbetro.xiaozhenai.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.CourierActivity;
import com.belbetro.xiaozhenai.activity.SheQu_STD_Activity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** V1 home (successful matches) and community (offline stores by city). */
@RunWith(RobolectricTestRunner.class)
public class V1HomeCommunityTest {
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

    /**
     * Records a one-way like; a match needs a like in each direction.
     */
    void like(String uid, String toUid) {
        JsonObject h = new JsonObject();
        h.addProperty("uid", uid);
        h.addProperty("to_uid", toUid);
        server.state.list("hi_likes").add(h);
    }

    @Test
    public void successfulMatchesAreTheMutualLikes() {
        // 1001 and 1002 like each other, which makes one match; 1004's like is one-way, so the
        // list must hold exactly 1.
        like("1001", "1002");
        like("1004", "1001");
        like("1002", "1001");
        Activity a = AppRun.launch(CourierActivity.class);
        RecyclerView list = a.findViewById(R.id.recyclerview_nearby);
        assertTrue(AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1));
        // A measure with zero specs (unspecified size) followed by a layout makes the row view
        // exist.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        String text = ((TextView) list.findViewById(R.id.qianshou_content)).getText().toString();
        assertTrue(text, text.startsWith("陈阳与林晓成功交换联系方式"));
    }

    @Test
    public void storesAreListedByCity() {
        Activity a = AppRun.launch(SheQu_STD_Activity.class);
        ((RadioButton) a.findViewById(R.id.shiti)).setChecked(true);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_shitidian).getVisibility());
        ListView stores = a.findViewById(R.id.recyclerview_hunjie);
        assertTrue(AppRun.waitFor(() -> stores.getAdapter() != null && stores.getAdapter().getCount() == 1));
        assertTrue(AppRun.visibleTexts(a).containsAll(java.util.Arrays.asList("北京", "上海", "小真爱北京朝阳店")));
        android.view.ViewGroup cities = a.findViewById(R.id.ll_shiti_city);
        ((android.view.ViewGroup) cities.getChildAt(1)).getChildAt(1).performClick();
        assertEquals(2, stores.getAdapter().getCount());
    }
}
