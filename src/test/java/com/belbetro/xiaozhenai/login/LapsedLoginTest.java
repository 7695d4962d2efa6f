/*
 * Opens the last profile setup step with a ucode the server issued, then logs that user out on the
 * server so the step's next request fails. Submitting twice checks that each failure clears the
 * login flag while the relogin dialog, matched by its message text, appears only once. The
 * dialog's right button must then lead to the login screen. The static prompt flag in AppCache is
 * reset in setUp because it lives for the whole process.
 */
package com.belbetro.xiaozhenai.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.addresourse.Add_Resource3_TXWX;
import com.belbetro.xiaozhenai.activity.login.Login_main_Activity;
import com.belbetro.xiaozhenai.utils.AppCache;
import com.belbetro.xiaozhenai.utils.PrefsUtil;
import com.loopj.android.http.RequestParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

import server.StandInServer;

/** A login that lapses on the server: the app asks once to log in again, and logs out to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LapsedLoginTest {
    StandInServer server;
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        PrefsUtil.put(app, "xza_yinsixieyi", "1");
        // Starting at "1" lets the test see the flag drop to "0" after a failed request.
        PrefsUtil.put(app, "xza_audiologin", "1");
        // 进程启动时的值; 本机其他测试可能已用掉
        AppCache.reloginPromptAllowed = true;
    }

    @After
    public void tearDown() throws Exception {
        AppRun.cleanUp();
        server.stop();
    }

    /**
     * Counts every dialog shown so far, not just the latest, so a second prompt would raise the
     * count to 2.
     */
    private static List<Dialog> reloginDialogs() {
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.dlg_content) != null
                        && "登录已失效，请重新登录".equals(((TextView) d.findViewById(R.id.dlg_content)).getText().toString()))
                .collect(Collectors.toList());
    }

    /** 资料设置最后一步: 没选头像时点完成, 再选 "暂不上传" 提交资料 */
    private static void submitWithoutAvatar(Activity step3) {
        // LoginRun.click waits past the tap debounce, which matters because the second submit
        // follows soon after the first.
        LoginRun.click(step3.findViewById(R.id.tv_next));
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_left).performClick();
    }

    @Test
    public void theReloginDialogShowsOnceAndItsButtonLogsOutToTheLoginScreen() {
        RequestParams params = new RequestParams();
        // The ucode from a fresh server login is what the step sends with the profile.
        params.put("ucode", server.state.login(server.state.user("1003")));
        params.put("sex", "男");
        params.put("age", "1999-5-1");
        Activity step3 = AppRun.launch(Add_Resource3_TXWX.class,
                new Intent(app, Add_Resource3_TXWX.class).putExtra("params", params));
        // The logout comes only after launch, so the screen opens with a valid login and the
        // submit is what fails.
        server.state.logout(server.state.user("1003"));

        submitWithoutAvatar(step3);
        // Exactly one matching dialog is expected after the first failure.
        assertTrue(AppRun.waitFor(() -> reloginDialogs().size() == 1));
        assertEquals("0", PrefsUtil.get(app, "xza_audiologin", ""));
        // 再一个请求也得到 10001: 登录标记又被清掉, 但不再弹窗
        PrefsUtil.put(app, "xza_audiologin", "1");
        // The flag was set back to "1" by hand, so seeing it at "0" again proves this second
        // request also failed.
        submitWithoutAvatar(step3);
        assertTrue(AppRun.waitFor(() -> "0".equals(PrefsUtil.get(app, "xza_audiologin", ""))));
        // Still one dialog: the second failure cleared the flag without prompting again.
        assertEquals(1, reloginDialogs().size());
        assertEquals("0", server.state.user("1003").get("rid").getAsString());

        Dialog dialog = reloginDialogs().get(0);
        assertEquals("重新登录", ((TextView) dialog.findViewById(R.id.dlg_right)).getText().toString());
        // The right button, labelled for logging in again, must log out and open the login screen.
        dialog.findViewById(R.id.dlg_right).performClick();
        assertTrue(AppRun.followNext(step3) instanceof Login_main_Activity);
    }
}
