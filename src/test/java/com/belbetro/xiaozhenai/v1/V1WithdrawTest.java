/*
 * Tests a withdrawal on the account screen with a StandInServer per test. User 1001's money is set
 * to 100 on the server, and the app's cached user is refreshed and awaited before the screen
 * opens. The steps then check the instructions popup and that 150 is rejected while typing and
 * cleared. They also check that 20 is refused as under the minimum, and that 50 leaves one cash
 * application on the server, cuts the money to 50 and brings up a new dialog.
 */
package com.belbetro.xiaozhenai.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.Account_TiXian_Activity;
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
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** V1 account: a withdrawal within the balance and above the minimum is applied for and taken off. */
@RunWith(RobolectricTestRunner.class)
public class V1WithdrawTest {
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

    /**
     * setText fires the field's TextWatchers, which is why the over-balance toast and the clearing
     * can be checked right after it without waiting.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void withdrawalWithinTheBalance() {
        // signIn returns the user's record, and the money set here is what the server reads back
        // later as the money field.
        V1Run.signIn(server, "1001").addProperty("money", "100");
        HttpMethodUtil.method_getUserInfo(RuntimeEnvironment.getApplication());
        assertTrue(AppRun.waitFor(() -> "100".equals(CommParam.getInstance().getUser().getFreeze_money())));
        Activity a = AppRun.launch(Account_TiXian_Activity.class);
        assertEquals("￥100.00", ((TextView) a.findViewById(R.id.tv_account_balance)).getText().toString());
        LoginRun.click(a.findViewById(R.string.num_7f0e0184)); // 提现说明
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        type(a, R.id.edit_value, "150");
        assertEquals("提现金额不能超过可提现金额", LoginRun.toast());
        assertEquals("", ((EditText) a.findViewById(R.id.edit_value)).getText().toString());
        type(a, R.id.edit_account, "lin@example.com");
        type(a, R.id.edit_accountname, "林晓");
        type(a, R.id.edit_value, "20");
        LoginRun.click(a.findViewById(R.id.btn_sure));
        assertTrue(AppRun.waitFor(() -> "提现金额不能少于30元".equals(LoginRun.toast())));
        type(a, R.id.edit_value, "50");
        // Kept so the final check can tell a newly shown dialog from any earlier one.
        Dialog before = ShadowDialog.getLatestDialog();
        LoginRun.click(a.findViewById(R.id.btn_sure));
        // the server keeps the application last, after taking the sum off
        assertTrue(AppRun.waitFor(() -> server.state.list("cash_applies").size() == 1));
        // 100 before, minus the 50 applied for, stored as a string.
        assertEquals("50", server.state.user("1001").get("money").getAsString());
        JsonObject apply = server.state.list("cash_applies").get(0).getAsJsonObject();
        assertEquals("50 lin@example.com 林晓", apply.get("cash").getAsString() + " " + apply.get("ali_id").getAsString() + " " + apply.get("name").getAsString());
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()));
    }
}
