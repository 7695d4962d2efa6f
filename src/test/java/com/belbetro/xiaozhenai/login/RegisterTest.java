/*
 * Registers a new phone through Login_Regiest_Activity. The flow runs local field checks, answers
 * a picture code, has the server record an SMS code for that phone, and then types the code on
 * Login_Regiest_Code_Activity, which creates the account and opens profile setup. requestCode
 * wraps the first part of the flow and enterCode the last. Tests check server.state.find("users",
 * "phone", …) and smsCodes. The server starts each test without PHONE among its users but with
 * 13800000001 already registered.
 */
package com.belbetro.xiaozhenai.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.addresourse.Add_Resource1_JBZL;
import com.belbetro.xiaozhenai.activity.login.Login_Regiest_Activity;
import com.belbetro.xiaozhenai.activity.login.Login_Regiest_Code_Activity;
import com.belbetro.xiaozhenai.activity.login.Login_main_Activity;
import com.belbetro.xiaozhenai.utils.PrefsUtil;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** Registration: phone and password, the SMS code, the new account, then profile setup. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * An 11-digit number with no account on the server; the wrong-code test relies on find
     * returning null for it.
     */
    static final String PHONE = "13911112222";
    StandInServer server;
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        PrefsUtil.put(app, "xza_yinsixieyi", "1");
    }

    @After
    public void tearDown() throws Exception {
        AppRun.cleanUp();
        server.stop();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The register screen with phone and password typed, its SMS requested and the picture code answered. */
    private Activity requestCode(String phone, String password) {
        Activity register = AppRun.launch(Login_Regiest_Activity.class);
        type(register, R.id.login_phone, phone);
        type(register, R.id.login_password, password);
        LoginRun.click(register.findViewById(R.id.bt_save));
        LoginRun.answerPictureCode(true);
        return register;
    }

    /**
     * Sets et_code once per character, replacing the text each time, e.g. "4821" gives four calls
     * with "4", "8", "2" and "1", so the test relies on the code screen taking each digit as it is
     * typed.
     */
    private static void enterCode(Activity codeScreen, String code) {
        for (char c : code.toCharArray()) {
            type(codeScreen, R.id.et_code, String.valueOf(c));
        }
    }

    @Test
    public void theSmsCodeCreatesTheAccountAndOpensProfileSetup() {
        Activity login = AppRun.launch(Login_main_Activity.class);
        ((CheckBox) login.findViewById(R.id.cb_daskdj)).setChecked(true);
        LoginRun.click(login.findViewById(R.id.tv_register));
        Activity register = AppRun.followNext(login);
        type(register, R.id.login_phone, PHONE);
        type(register, R.id.login_password, "pass123");
        LoginRun.click(register.findViewById(R.id.bt_save));
        LoginRun.answerPictureCode(true);

        Activity code = LoginRun.nextAfter(register);
        assertTrue(code instanceof Login_Regiest_Code_Activity);
        // The code screen shows the phone number it was started with, carried over from the
        // register screen.
        assertEquals(PHONE, ((TextView) code.findViewById(R.id.tv_phone)).getText().toString());
        enterCode(code, server.state.smsCodes.get(PHONE));

        assertTrue(LoginRun.nextAfter(code) instanceof Add_Resource1_JBZL);
        JsonObject user = server.state.find("users", "phone", PHONE);
        assertEquals("pass123", user.get("password").getAsString());
        // A newly created account has rid "0" and already holds a login code, so registering also
        // logs in.
        assertEquals("0", user.get("rid").getAsString());
        assertTrue(user.get("ucode").getAsString().length() > 0);
    }

    @Test
    public void emptyFieldsAShortPhoneAndATakenPhoneSendNoCode() {
        Activity register = AppRun.launch(Login_Regiest_Activity.class);
        LoginRun.click(register.findViewById(R.id.bt_save));
        assertEquals("请输入手机号", LoginRun.toast());
        type(register, R.id.login_phone, PHONE);
        LoginRun.click(register.findViewById(R.id.bt_save));
        assertEquals("请输入密码", LoginRun.toast());
        // "1391111" has 7 digits; the format check runs only after both fields are filled, giving
        // the order empty phone, empty password, then a malformed number.
        type(register, R.id.login_phone, "1391111");
        type(register, R.id.login_password, "pass123");
        LoginRun.click(register.findViewById(R.id.bt_save));
        assertEquals("请输入正确手机号码", LoginRun.toast());

        // A taken phone passes the local checks and the picture code, but the server refuses it,
        // so no SMS code is stored and no next screen starts.
        type(register, R.id.login_phone, "13800000001");
        LoginRun.click(register.findViewById(R.id.bt_save));
        LoginRun.answerPictureCode(true);
        assertTrue(AppRun.waitFor(() -> "该手机号已注册".equals(LoginRun.toast())));
        assertTrue(server.state.smsCodes.isEmpty());
        assertNull(AppRun.followNext(register));
    }

    @Test
    public void aWrongSmsCodeCreatesNoAccount() {
        Activity register = requestCode(PHONE, "pass123");
        Activity code = LoginRun.nextAfter(register);
        String sent = server.state.smsCodes.get(PHONE);
        // The same "1111"/"2222" choice as in the phone login test guarantees a code that differs
        // from the one sent.
        enterCode(code, sent.equals("1111") ? "2222" : "1111");
        assertTrue(AppRun.waitFor(() -> "验证码错误".equals(LoginRun.toast())));
        assertNull(server.state.find("users", "phone", PHONE));
        assertNull(AppRun.followNext(code));
        assertFalse(code.isFinishing());
        // The sent code stays on record after the failed attempt, so a wrong entry does not use it
        // up.
        assertNotNull(server.state.smsCodes.get(PHONE));
    }
}
