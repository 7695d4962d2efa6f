/*
 * Checks three mine screens against server.state, with 1001 signed in before each test and the
 * screen launched inside the test. The top-service test seeds a placement that ended an hour ago,
 * checks the list and its footer, then buys through payWithWeChat and shows the end time
 * unchanged. The VIP test seeds records for two users, sees only 1001's listed, then sees the
 * empty state for 1004. The review test hands the screen an upload path through an EventBus event
 * and shows that a second submission is refused.
 */
package com.belbetro.xiaozhenai.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.mine.Mine_HaoPingActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_VipListActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_ZhiDingActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.simple.eventbus.EventBus;

import server.StandInServer;

/** The other mine screens: top service, VIP records and the good-review reward. */
@RunWith(RobolectricTestRunner.class)
public class OtherMineTest {
    StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        MineRun.signIn(server, "1001");
    }

    @After
    public void stop() throws Exception {
        AppRun.cleanUp();
        server.stop();
    }

    /** 选微信支付下单: 没有微信, 订单留在未支付 */
    private JsonObject payWithWeChat() {
        // Must follow whatever opened the pay dialog; it polls until the dialog is showing.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.rb_wechatpay).performClick();
        pay.findViewById(R.id.dlg_right).performClick();
        assertTrue(AppRun.waitFor(() -> "请先安装微信".equals(MineRun.toast())));
        // Assumes the server held no orders before, so the new order is index 0.
        assertEquals(1, server.state.list("orders").size());
        JsonObject order = server.state.list("orders").get(0).getAsJsonObject();
        assertEquals("0", order.get("status").getAsString());
        return order;
    }

    @Test
    public void topServiceIsListedAndBuyingItLeavesAnUnpaidOrder() {
        // the placement bought before ran out an hour ago
        long ended = System.currentTimeMillis() / 1000 - 3600;
        server.state.user("1001").addProperty("home_top", "1");
        server.state.user("1001").addProperty("top_until", String.valueOf(ended));
        Mine_ZhiDingActivity top = AppRun.launch(Mine_ZhiDingActivity.class);
        ViewGroup list = top.findViewById(R.id.recyclerview);
        // Two children are expected: the service card and the footer item checked below.
        assertTrue(AppRun.waitFor(() -> list.getChildCount() == 2));
        View card = MineRun.row(list, R.id.iv_title, "首页置顶");
        assertEquals("您当前未开通置顶服务", ((TextView) list.getChildAt(1).findViewById(R.id.tv_footer)).getText().toString());

        card.findViewById(R.id.iv_tianjia).performClick();
        assertEquals("29", payWithWeChat().get("cid").getAsString());
        // The order stays unpaid, so top_until keeps the old end time to the second.
        assertEquals(ended, server.state.user("1001").get("top_until").getAsLong());
    }

    @Test
    public void vipRecordsListMineOnlyOrShowTheEmptyState() {
        server.state.list("vip_records").add(JsonParser.parseString(
                "{\"uid\":\"1001\",\"create_time\":\"2026-12-01\",\"num\":\"30\",\"txt\":\"兑换会员30天\",\"type\":\"0\"}"));
        // This record belongs to 1002 and must not show in 1001's list.
        server.state.list("vip_records").add(JsonParser.parseString(
                "{\"uid\":\"1002\",\"create_time\":\"2026-12-02\",\"num\":\"7\",\"txt\":\"兑换会员7天\",\"type\":\"0\"}"));
        Activity records = AppRun.launch(Mine_VipListActivity.class);
        ViewGroup list = records.findViewById(R.id.recyclerview);
        assertTrue(AppRun.waitFor(() -> list.getChildCount() == 2));
        assertEquals("兑换会员30天", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        // A record of type "0" with num "30" is shown as "-30".
        assertEquals("-30", ((TextView) list.getChildAt(0).findViewById(R.id.tv_price)).getText().toString());

        AppRun.cleanUp();
        // The screens are closed before the sign-in switches to 1004, who has no VIP records, so
        // the screen opened next shows ll_noresource.
        MineRun.signIn(server, "1004");
        Activity none = AppRun.launch(Mine_VipListActivity.class);
        assertTrue(AppRun.waitFor(() -> none.findViewById(R.id.ll_noresource).isShown()));
    }

    @Test
    public void aGoodReviewScreenshotIsSubmittedOnce() {
        Mine_HaoPingActivity review = AppRun.launch(Mine_HaoPingActivity.class);
        // 选好的截图上传后交给页面
        EventBus.getDefault().post("uploads/review.jpg", "TAG_TOUXIANGXUANZE");
        assertTrue(AppRun.waitFor(review::isFinishing));
        assertEquals(1, server.state.list("good_reviews").size());
        assertEquals("uploads/review.jpg", server.state.list("good_reviews").get(0).getAsJsonObject().get("img").getAsString());

        Mine_HaoPingActivity again = AppRun.launch(Mine_HaoPingActivity.class);
        EventBus.getDefault().post("uploads/review2.jpg", "TAG_TOUXIANGXUANZE");
        // The second path is refused with a toast, and good_reviews still holds one entry.
        assertTrue(AppRun.waitFor(() -> "您已提交过好评截图，请等待审核".equals(MineRun.toast())));
        assertEquals(1, server.state.list("good_reviews").size());
    }
}
