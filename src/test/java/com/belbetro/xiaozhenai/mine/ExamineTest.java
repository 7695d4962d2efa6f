/*
 * Drives the real-name check screen against the StandInServer, with seed user 1001 signed in and
 * the screen launched fresh before each test, and both torn down after. The fee test fills the
 * details, answers the pay dialog with WeChat and finds one unpaid order. It then posts the
 * tag_pay_success event, which is refused until the test marks that order paid, and after that the
 * face check fails and the user's examine field stays "0". The other tests show that bad details
 * create no order, and that a user whose examine is "2" sees the check as done and cannot submit
 * again.
 */
package com.belbetro.xiaozhenai.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.mine.Mine_ExamineActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.simple.eventbus.EventBus;

import server.StandInServer;

/** The real-name check: details, the fee through billing (unpaid), and the face check on its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExamineTest {
    StandInServer server;
    Mine_ExamineActivity examine;

    @Before
    public void start() throws Exception {
        // The server must run before signIn, which reads and logs in through server.state, and
        // signIn must come before launch so the screen finds the session in the prefs.
        server = StandInServer.start();
        MineRun.signIn(server, "1001");
        examine = AppRun.launch(Mine_ExamineActivity.class);
    }

    @After
    public void stop() throws Exception {
        AppRun.cleanUp();
        server.stop();
    }

    /**
     * Fills both fields, then taps through MineRun.click, whose 320 ms wait keeps repeated submits
     * in one test from being dropped as double taps.
     */
    private void submit(String name, String id) {
        ((EditText) examine.findViewById(R.id.et_check_name)).setText(name);
        ((EditText) examine.findViewById(R.id.et_check_shenfenzheng)).setText(id);
        MineRun.click(examine.findViewById(R.id.bt_submit));
    }

    @Test
    public void theFeeStaysUnpaidAndTheFaceCheckNeverPasses() {
        assertEquals("申请认证", ((TextView) examine.findViewById(R.id.bt_submit)).getText().toString());
        submit("林晓", "11010519491231002X");
        // The pay dialog is not up when the click returns, so the test polls until it is showing.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("实名认证", ((TextView) pay.findViewById(R.id.dlg_title)).getText().toString());
        pay.findViewById(R.id.rb_wechatpay).performClick();
        pay.findViewById(R.id.dlg_right).performClick();

        // 下了单, 没有支付服务: 订单未付, 仍未认证
        assertTrue(AppRun.waitFor(() -> "请先安装微信".equals(MineRun.toast())));
        // Exactly one order must exist, which holds only because the server starts with no orders;
        // status "0" is the unpaid state the rest of the test relies on.
        assertEquals(1, server.state.list("orders").size());
        JsonObject order = server.state.list("orders").get(0).getAsJsonObject();
        assertEquals("28", order.get("cid").getAsString());
        assertEquals("0", order.get("status").getAsString());
        assertEquals("0", server.state.user("1001").get("examine").getAsString());

        // 没付费就开始人脸核验: 拒绝
        EventBus.getDefault().post("suc", "tag_pay_success");
        assertTrue(AppRun.waitFor(() -> "请先支付认证费用".equals(MineRun.toast())));

        // 测试把订单设为已付: 人脸核验在它的替身上进行, 不会通过
        order.addProperty("status", "1");
        EventBus.getDefault().post("suc", "tag_pay_success");
        assertTrue(AppRun.waitFor(() -> "认证失败".equals(MineRun.toast())));
        assertEquals("0", server.state.user("1001").get("examine").getAsString());
        assertEquals("申请认证", ((TextView) examine.findViewById(R.id.bt_submit)).getText().toString());
    }

    @Test
    public void detailsAreCheckedBeforeAnyFee() {
        // The first two checks toast at once, with no polling. An empty name is rejected first,
        // and a 10-character number is rejected as too short.
        submit("", "11010519491231002X");
        assertEquals("请输入真实姓名", MineRun.toast());
        submit("林晓", "1101051949");
        assertEquals("请输入身份证号", MineRun.toast());
        // 校验位不对
        submit("林晓", "110105194912310021");
        // This 18-character number passes the length check, and its rejection arrives later, so
        // this one is polled.
        assertTrue(AppRun.waitFor(() -> "身份证号有误，请核对后重新输入".equals(MineRun.toast())));
        assertEquals(0, server.state.list("orders").size());
    }

    @Test
    public void aVerifiedUserSeesTheCheckDone() {
        // The 1001 screen is closed first. examine "2" is set before signIn so the copied record
        // stored in the prefs already carries it.
        AppRun.cleanUp();
        server.state.user("1004").addProperty("examine", "2");
        MineRun.signIn(server, "1004");
        examine = AppRun.launch(Mine_ExamineActivity.class);
        assertEquals("已认证", ((TextView) examine.findViewById(R.id.bt_submit)).getText().toString());
        assertFalse(examine.findViewById(R.id.et_check_name).isEnabled());
        // 已认证: 不再提交
        MineRun.click(examine.findViewById(R.id.bt_submit));
        // No examines record means the tap on the verified button sent nothing.
        assertEquals(0, server.state.list("examines").size());
    }
}
