package com.belbetro.xiaozhenai.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.OpenPayActivity;
import com.belbetro.xiaozhenai.login.LoginRun;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** V1 payment page: an order paid through Alipay stays unpaid; the balance can't pay past itself. */
@RunWith(RobolectricTestRunner.class)
public class V1PayTest {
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
    public void anOrderStaysUnpaid() {
        V1Run.signIn(server, "1001");
        JsonObject order = new JsonObject();
        order.addProperty("order_no", "V1000001");
        order.addProperty("uid", "1001");
        order.addProperty("title", "置顶");
        order.addProperty("price", "30");
        order.addProperty("status", "0");
        server.state.list("orders").add(order);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenPayActivity.class)
                .putExtra("data", "V1000001").putExtra("data1", "30");
        Activity pay = AppRun.launch(OpenPayActivity.class, intent);
        assertEquals("需支付：30元", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());

        ((RadioButton) pay.findViewById(R.id.rb_account)).setChecked(true);
        assertEquals("您的账户余额不足", LoginRun.toast());
        ((RadioButton) pay.findViewById(R.id.rb_alipay)).setChecked(true);
        ShadowToast.reset();
        LoginRun.click(pay.findViewById(R.id.pay));
        assertTrue(AppRun.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("1", order.get("pay_type").getAsString());
        assertEquals("0", order.get("status").getAsString());
        assertEquals("0", server.state.user("1001").get("is_vip").getAsString());
        assertTrue(!pay.isFinishing());
    }
}
