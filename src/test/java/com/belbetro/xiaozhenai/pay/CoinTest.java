/*
 * Uses PayRun for the server and the sign-in. setUp gives 1001 a balance of 45.5, one money record
 * and one rose record. openCoins launches a bare Activity as host, calls
 * ServerApi.openRoseList(host, true), follows the started intent to Mine_RoseActivity and waits
 * for the balance to read 45.5. withdraw fills amount, name and account, resets ShadowToast, taps
 * apply and returns the toast that appears. The tests cover refusals on the page and on the
 * server, and a withdrawal that goes through.
 */
package com.belbetro.xiaozhenai.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.mine.Mine_JinBiListActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_RoseActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_RoseListActivity;
import com.belbetro.xiaozhenai.utils.ServerApi;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.StandInServer;

/** Coins: the balance and records, rose records, and withdrawal checked against the balance. */
@RunWith(RobolectricTestRunner.class)
public class CoinTest {
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = PayRun.start();
        // 1001 has earned coins from gifts and spent roses
        JsonObject user = server.state.user("1001");
        user.addProperty("money", "45.5");
        server.state.list("money_records").add(record("money", "45.5", "text", "收到礼物 99朵玫瑰", "1"));
        server.state.list("rose_records").add(record("num", "9", "txt", "赠送9朵玫瑰", "0"));
    }

    @After
    public void tearDown() throws Exception {
        AppRun.cleanUp();
        server.stop();
    }

    /**
     * Money records use the money and text fields, rose records num and txt; uid and create_time
     * are fixed.
     */
    JsonObject record(String amountField, String amount, String textField, String text, String type) {
        JsonObject r = new JsonObject();
        r.addProperty("uid", "1001");
        r.addProperty(amountField, amount);
        r.addProperty(textField, text);
        r.addProperty("type", type);
        r.addProperty("create_time", "2026-12-01 10:00:00");
        return r;
    }

    /** The coin tab, opened as the income entry opens it. */
    Activity openCoins() {
        PayRun.signIn("1001");
        Activity host = AppRun.launch(Activity.class);
        ServerApi.openRoseList(host, true);
        Activity page = AppRun.followNext(host);
        assertTrue(page instanceof Mine_RoseActivity);
        TextView balance = page.findViewById(R.id.tv_jinbi);
        assertTrue(AppRun.waitFor(() -> "45.5".equals(balance.getText().toString())));
        return page;
    }

    String withdraw(Activity page, String cash) {
        ((EditText) page.findViewById(R.id.et_jiner)).setText(cash);
        ((EditText) page.findViewById(R.id.et_xingmin)).setText("林晓");
        ((EditText) page.findViewById(R.id.et_zhanghao)).setText("linxiao@example.com");
        // Clearing old toasts lets the wait below see only this tap's answer.
        ShadowToast.reset();
        PayRun.tap(page.findViewById(R.id.tv_shenqing));
        // Not asserted: if no toast comes, withdraw returns null.
        AppRun.waitFor(() -> PayRun.lastToast() != null);
        return PayRun.lastToast();
    }

    @Test
    public void recordsAreListedAndAWithdrawalAboveTheBalanceIsRefused() {
        Activity page = openCoins();
        // For a balance of 45.5 the hint shows only the whole part, 45.
        assertEquals("可提现45元", ((EditText) page.findViewById(R.id.et_jiner)).getHint().toString());
        // 50 is more than 45.5, so it is refused and no cash_applies record is made.
        assertEquals("提现金额已超出了您的余额", withdraw(page, "50"));
        assertEquals(0, server.state.list("cash_applies").size());

        PayRun.tap(page.findViewById(R.id.quanbutixian));
        Activity coins = AppRun.followNext(page);
        assertTrue(coins instanceof Mine_JinBiListActivity);
        // The type "1" money record shows as "+45.5", and the type "0" rose record below as "-9".
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(coins).containsAll(Arrays.asList("收到礼物 99朵玫瑰", "+45.5"))));

        PayRun.tap(page.findViewById(R.id.tv_godes));
        Activity roses = AppRun.followNext(page);
        assertTrue(roses instanceof Mine_RoseListActivity);
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(roses).containsAll(Arrays.asList("赠送9朵玫瑰", "-9"))));
    }

    @Test
    public void theServerHoldsTheBalanceAndAWithdrawalWithinItIsTaken() {
        Activity page = openCoins();
        // 20 is below the 30 minimum.
        assertEquals("提现金额不能少于30元", withdraw(page, "20"));
        // the balance went down after the page loaded: the server refuses with the same message
        synchronized (server.state) {
            server.state.user("1001").addProperty("money", "35");
        }
        assertEquals("提现金额已超出了您的余额", withdraw(page, "40"));
        assertEquals(0, server.state.list("cash_applies").size());

        // 30 is within 35, so the balance drops to 5, and one apply with cash 30 is recorded at
        // status "0".
        withdraw(page, "30");
        TextView balance = page.findViewById(R.id.tv_jinbi);
        assertTrue(AppRun.waitFor(() -> "5".equals(balance.getText().toString())));
        assertEquals("30", server.state.list("cash_applies").get(0).getAsJsonObject().get("cash").getAsString());
        assertEquals("0", server.state.list("cash_applies").get(0).getAsJsonObject().get("status").getAsString());
    }
}
