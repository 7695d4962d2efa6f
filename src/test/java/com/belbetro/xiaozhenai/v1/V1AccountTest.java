package com.belbetro.xiaozhenai.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.Account_ChongZhi_Activity;
import com.belbetro.xiaozhenai.activity.Account_Main_Activity;
import com.belbetro.xiaozhenai.common.CommParam;
import com.belbetro.xiaozhenai.login.LoginRun;
import com.belbetro.xiaozhenai.util.HttpMethodUtil;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** V1 my account: balance and turnover; a top-up goes to Alipay, stays an unpaid order and credits nothing. */
@RunWith(RobolectricTestRunner.class)
public class V1AccountTest {
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        AppRun.cleanUp();
        server.stop();
    }

    @Test
    public void balanceTurnoverAndUnpaidTopUp() {
        // signIn returns the user's server-side record, so the balance is set before the app reads
        // it.
        V1Run.signIn(server, "1001").addProperty("money", "100");
        JsonObject income = new JsonObject();
        // Each pair is a field name and its value for one turnover record of user 1001.
        for (String[] f : new String[][]{{"uid", "1001"}, {"money", "100"}, {"text", "礼物收入"}, {"type", "1"},
                {"create_time", "2024-05-01 10:00:00"}}) {
            income.addProperty(f[0], f[1]);
        }
        server.state.list("money_records").add(income);
        HttpMethodUtil.method_getUserInfo(RuntimeEnvironment.getApplication());
        // Waiting for freeze_money to read "100" makes sure the refreshed user record is in
        // CommParam before the screen launches.
        assertTrue(AppRun.waitFor(() -> "100".equals(CommParam.getInstance().getUser().getFreeze_money())));

        Activity a = AppRun.launch(Account_Main_Activity.class);
        // tv_money is expected in two decimals ("100.00") and tv_money2 as the raw "100".
        assertEquals("100.00", ((TextView) a.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("100", ((TextView) a.findViewById(R.id.tv_money2)).getText().toString());
        ListView list = a.findViewById(R.id.listview);
        // The turnover list loads asynchronously; the income shows with a plus sign.
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(a).contains("+100")));
        assertTrue(AppRun.visibleTexts(a).contains("礼物收入"));

        LoginRun.click(a.findViewById(R.id.btn_chongzhi));
        Activity topUp = LoginRun.nextAfter(a);
        assertTrue(topUp instanceof Account_ChongZhi_Activity);
        LoginRun.click(topUp.findViewById(R.id.btn_sure));
        // With the amount field empty, the button only toasts, and the top-up screen stays up for
        // the next try.
        assertEquals("请输入充值金额", LoginRun.toast());
        ((EditText) topUp.findViewById(R.id.edit_value)).setText("50");
        LoginRun.click(topUp.findViewById(R.id.btn_sure));
        assertTrue(AppRun.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        JsonObject order = server.state.list("orders").get(0).getAsJsonObject();
        assertEquals("50", order.get("price").getAsString());
        // The order keeps the typed price 50 and status 0, and the user's money on the server is
        // still 100, so nothing was credited.
        assertEquals("0", order.get("status").getAsString());
        assertEquals("100", server.state.user("1001").get("money").getAsString());
        assertTrue(!topUp.isFinishing());

        // 下拉刷新: 未支付的充值记为支付失败
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            // The down event is at y 10 and the move and up events are at y 400, a downward drag
            // of 390 pixels at x 50 that pulls the list to refresh.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 50, e[1], 0));
        }
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(a).contains("账户充值(支付失败)")));
        assertEquals("100.00", ((TextView) a.findViewById(R.id.tv_money)).getText().toString());
    }
}
