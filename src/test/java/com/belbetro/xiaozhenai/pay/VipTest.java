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
import com.belbetro.xiaozhenai.WelcomeActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_VipActivity;
import com.belbetro.xiaozhenai.login.LoginRun;
import com.belbetro.xiaozhenai.utils.PrefsUtil;
import com.belbetro.xiaozhenai.utils.ServerApi;
import com.belbetro.xiaozhenai.utils.UserSession;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The VIP page: plans from the server, an order for the chosen one, and billing that stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {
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

    /** Opens the VIP page as its callers do (ServerApi.openVipPage from any screen). */
    Activity openVipPage(Activity from) {
        ServerApi.openVipPage(from);
        Activity[] next = new Activity[1];
        assertTrue(AppRun.waitFor(() -> (next[0] = AppRun.followNext(from)) != null));
        assertTrue(next[0] instanceof Mine_VipActivity);
        return next[0];
    }

    /** Buys the selected plan in the pay dialog with the given method; waits for the billing answer. */
    void buy(Activity vip, int method) {
        int orders = server.state.list("orders").size();
        PayRun.tap(vip.findViewById(R.id.vip_bt_tj));
        Dialog pay = ShadowDialog.getLatestDialog();
        ((RadioButton) pay.findViewById(method)).setChecked(true);
        ShadowToast.reset();
        pay.findViewById(R.id.dlg_right).performClick();
        assertTrue(AppRun.waitFor(() -> server.state.list("orders").size() > orders && ShadowToast.getTextOfLatestToast() != null));
    }

    @Test
    public void plansComeFromTheServerAndEveryPurchaseStaysUnpaid() {
        PayRun.signIn("1001");
        Activity vip = openVipPage(AppRun.launch(Activity.class));
        assertTrue(AppRun.visibleTexts(vip).containsAll(java.util.Arrays.asList("1个月", "￥30", "3个月", "￥68", "12个月", "无限畅聊")));

        // Alipay: the SDK answers without a payment service, the app takes its failure path
        buy(vip, R.id.rb_alipay);
        assertEquals("2", PayRun.lastOrder().get("cid").getAsString());
        assertEquals("1", PayRun.lastOrder().get("pay_type").getAsString());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // WeChat: no WeChat app here
        buy(vip, R.id.rb_wechatpay);
        assertEquals("2", PayRun.lastOrder().get("pay_type").getAsString());
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        for (int i = 0; i < server.state.list("orders").size(); i++) {
            assertEquals("0", server.state.list("orders").get(i).getAsJsonObject().get("status").getAsString());
        }
        assertEquals("0", server.state.user("1001").get("is_vip").getAsString());
        assertEquals("暂未开通", ((TextView) vip.findViewById(R.id.vip_tv_shjian)).getText().toString());
        // a VIP gate stays closed: a call leads back to the VIP page
        ServerApi.startMediaChat(vip, 1, "1004");
        assertTrue(AppRun.waitFor(() -> AppRun.followNext(vip) instanceof Mine_VipActivity));
    }

    @Test
    public void onlyATestSidePaymentOpensTheGates() throws Exception {
        PayingWeChat.install();
        PayRun.signIn("1001");
        Activity vip = openVipPage(AppRun.launch(Activity.class));
        PayRun.tap(vip.findViewById(R.id.vip_bt_tj));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.rb_wechatpay)).setChecked(true);
        dialog.findViewById(R.id.dlg_right).performClick();
        assertTrue(AppRun.waitFor(() -> server.state.list("orders").size() == 1));
        // WeChat (test-side) pays; the server learns of it only from that step
        PayingWeChat.pay(server, order -> {
            JsonObject user = server.state.user(order.get("uid").getAsString());
            user.addProperty("is_vip", "1");
            user.addProperty("vip_until", String.valueOf(System.currentTimeMillis() / 1000 + 90 * 86400L));
        });
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        TextView time = vip.findViewById(R.id.vip_tv_shjian);
        assertTrue(AppRun.waitFor(() -> time.getText().toString().startsWith("到期时间")));
        assertTrue(UserSession.getInstance().getUserInfo().getIs_vip());
        assertEquals("1", PayRun.lastOrder().get("status").getAsString());
        // the gate opens: the call is made, no VIP page
        ServerApi.startMediaChat(vip, 1, "1004");
        assertTrue(AppRun.waitFor(() -> server.state.list("media_chats").size() == 1));
        assertFalse(AppRun.followNext(vip) instanceof Mine_VipActivity);
    }

    @Test
    public void aVipsPageShowsTheTermsEndAndAnEndedTermClosesTheGates() {
        PrefsUtil.put(RuntimeEnvironment.getApplication(), "xza_yinsixieyi", "1");
        // 周然 is a VIP until 2100: the start signs her in and takes her record from the server
        LoginRun.storeLogin("13800000005", "abc123");
        Activity home = LoginRun.nextAfter(AppRun.launch(WelcomeActivity.class));
        assertEquals("到期时间：2100-01-01", ((TextView) openVipPage(home).findViewById(R.id.vip_tv_shjian)).getText().toString());

        // by the next start her term has ended
        AppRun.cleanUp();
        server.state.user("1005").addProperty("vip_until", String.valueOf(System.currentTimeMillis() / 1000 - 60));
        Activity again = LoginRun.nextAfter(AppRun.launch(WelcomeActivity.class));
        assertEquals("已过期", ((TextView) openVipPage(again).findViewById(R.id.vip_tv_shjian)).getText().toString());
        ServerApi.startMediaChat(again, 1, "1004");
        assertTrue(AppRun.waitFor(() -> AppRun.followNext(again) instanceof Mine_VipActivity));
        assertEquals(0, server.state.list("media_chats").size());
    }
}
