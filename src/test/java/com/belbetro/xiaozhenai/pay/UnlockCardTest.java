/*
 * Buys the chat-limit unlock card on Mine_JieChuXZActivity three times and checks each order on
 * the server. Paying with Alipay, and paying with WeChat while no WeChat app is installed, both
 * leave the order unpaid and the screen open. Only after PayingWeChat is installed and pays does
 * the newest order get status 1 and the screen finish. buy() records the order count before
 * tapping, so its wait ends as soon as a new order exists, whatever toast follows.
 */
package com.belbetro.xiaozhenai.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.mine.Mine_JieChuXZActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.StandInServer;

/** The chat-limit unlock card: sold from the server's card, paid only when a test pays. */
@RunWith(RobolectricTestRunner.class)
public class UnlockCardTest {
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = PayRun.start();
    }

    @After
    public void tearDown() throws Exception {
        AppRun.cleanUp();
        server.stop();
    }

    void buy(Activity card, int method) {
        // The count taken before the tap is what lets the wait below tell this purchase's order
        // apart from earlier ones.
        int orders = server.state.list("orders").size();
        PayRun.tap(card.findViewById(R.id.layout_pay));
        Dialog pay = ShadowDialog.getLatestDialog();
        // The dialog title pins the price the app read from the server's card: 6.
        assertEquals("支付6元购买", ((TextView) pay.findViewById(R.id.dlg_title)).getText().toString());
        ((RadioButton) pay.findViewById(method)).setChecked(true);
        // Clears old toasts, so the caller's wait for a toast cannot be met by the identical toast
        // from the previous purchase.
        ShadowToast.reset();
        pay.findViewById(R.id.dlg_right).performClick();
        assertTrue(AppRun.waitFor(() -> server.state.list("orders").size() > orders));
    }

    @Test
    public void theCardStaysUnpaidUntilATestSidePayment() throws Exception {
        PayRun.signIn("1001");
        Activity card = AppRun.launch(Mine_JieChuXZActivity.class);
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(card).containsAll(Arrays.asList("￥6", "当天有效，次日零点失效"))));

        buy(card, R.id.rb_alipay);
        assertTrue(AppRun.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        buy(card, R.id.rb_wechatpay);
        assertTrue(AppRun.waitFor(() -> "请先安装微信".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("31", PayRun.lastOrder().get("cid").getAsString());
        assertEquals("unlock", PayRun.lastOrder().get("kind").getAsString());
        // Index 0 is the Alipay order from the first purchase; the last order is the one from the
        // second purchase, the first WeChat attempt.
        assertEquals("0", server.state.list("orders").get(0).getAsJsonObject().get("status").getAsString());
        assertEquals("0", PayRun.lastOrder().get("status").getAsString());
        assertFalse(card.isFinishing());

        // with WeChat paying (test-side), the refreshed profile closes the card screen
        PayingWeChat.install();
        buy(card, R.id.rb_wechatpay);
        // The grant adds nothing. For the card, marking the order paid is all PayingWeChat needs
        // to do.
        PayingWeChat.pay(server, order -> { });
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRun.waitFor(card::isFinishing));
        assertEquals("1", PayRun.lastOrder().get("status").getAsString());
    }
}
