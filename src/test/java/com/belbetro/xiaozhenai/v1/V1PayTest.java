/*
 * Tests buying the VIP plan, service type "6". Choosing the plan creates an order on the server
 * and opens OpenPayActivity. On that page, selecting balance payment is refused while the balance
 * is short. Paying by Alipay ends in the 支付失败 toast, and the order stays unpaid with payment type
 * "1". The user stays non-VIP and the payment page stays open.
 */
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
import com.belbetro.xiaozhenai.activity.OpenServiceActivity;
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

/** V1 buy a service: the plan makes an order; on the payment page Alipay leaves it unpaid, the balance can't pay past itself. */
@RunWith(RobolectricTestRunner.class)
public class V1PayTest {
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        // No one signs in here. The test signs in itself.
        server = StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        AppRun.cleanUp();
        server.stop();
    }

    @Test
    public void aVipPlanOrderStaysUnpaid() {
        V1Run.signIn(server, "1001");
        // The "type" extra chooses which service's plans the page shows. "6" is the VIP plan, as
        // the order kind v1_6 confirms.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenServiceActivity.class).putExtra("type", "6");
        Activity plans = AppRun.launch(OpenServiceActivity.class, intent);
        TextView price = plans.findViewById(R.id.open_money_one);
        // Prices arrive from the server, so this waits until the first plan reads 30元.
        assertTrue(AppRun.waitFor(() -> "30元".equals(price.getText().toString())));
        assertEquals("剩余时间：0天", ((TextView) plans.findViewById(R.id.have_time)).getText().toString());
        LoginRun.click(plans.findViewById(R.id.open_oneClick));
        Activity pay = LoginRun.nextAfter(plans);
        assertTrue(pay instanceof OpenPayActivity);
        // The plan click creates exactly this first order. Its kind is "v1_" followed by the
        // service type.
        JsonObject order = server.state.list("orders").get(0).getAsJsonObject();
        assertEquals("v1_6", order.get("kind").getAsString());
        assertEquals("需支付：30元", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());

        ((RadioButton) pay.findViewById(R.id.rb_account)).setChecked(true);
        assertEquals("您的账户余额不足", LoginRun.toast());
        ((RadioButton) pay.findViewById(R.id.rb_alipay)).setChecked(true);
        // Clears earlier toasts so the wait below only matches a toast shown after the pay tap.
        ShadowToast.reset();
        LoginRun.click(pay.findViewById(R.id.pay));
        assertTrue(AppRun.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        // The Alipay choice is stored on the order as pay_type "1". Status "0" means it is still
        // unpaid.
        assertEquals("1", order.get("pay_type").getAsString());
        assertEquals("0", order.get("status").getAsString());
        assertEquals("0", server.state.user("1001").get("is_vip").getAsString());
        assertTrue(!pay.isFinishing());
    }
}
