/*
 * Tests the 我的 tab of HomeActivity against a local test server. In setUp, user 1001 signs in, and
 * `me` is that user's record on the server. Writes the app makes show up in `me`, and edits to
 * `me` reach the app on its next user-info fetch. mineTab re-fetches user info until the full
 * record is cached and then opens the tab. refetch does the same after a test changes `me`. Each
 * test then clicks through dialogs and child screens and checks both the on-screen text and the
 * server record.
 */
package com.belbetro.xiaozhenai.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.BaseActivity;
import com.belbetro.xiaozhenai.activity.HomeActivity;
import com.belbetro.xiaozhenai.activity.LoginActivity;
import com.belbetro.xiaozhenai.activity.OpenServiceActivity;
import com.belbetro.xiaozhenai.activity.SettingDaZhaoHuActivity;
import com.belbetro.xiaozhenai.activity.SettingMainActivity;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import server.StandInServer;

/** V1 tab 4 (我的): the own record, name and occupation, contact and its public switch; the settings and greeting. */
@RunWith(RobolectricTestRunner.class)
public class V1MineTabTest {
    StandInServer server;
    JsonObject me;

    @Before
    public void setUp() throws Exception {
        // The server must be running before signIn, because signing in is a request to it.
        server = StandInServer.start();
        // Keeps the record the server holds for 1001, so assertions can read fields the app wrote,
        // such as nack_name, expand6 and hi_text.
        me = V1Run.signIn(server, "1001");
    }

    @After
    public void tearDown() throws Exception {
        // App state is cleared first and the server stopped last, mirroring setUp's order in
        // reverse.
        AppRun.cleanUp();
        server.stop();
    }

    /** The record the app keeps after the V1 login (userinfo/my), then the tab 我的. */
    private HomeActivity mineTab() {
        // A non-null level field is the sign that the userinfo/my reply has replaced the login
        // reply, so the tab renders from the full record.
        refetch(() -> CommParam.getInstance().getUser().getViptou() != null);
        HomeActivity home = AppRun.launch(HomeActivity.class);
        home.findViewById(R.id.home_v1_tab_wd).performClick();
        // The tab's views only exist after the click has been handled, so this waits for tv_name
        // rather than reading it at once.
        assertTrue(AppRun.waitFor(() -> home.findViewById(R.id.tv_name) != null));
        return home;
    }

    /**
     * Starts a user-info request and polls until `fetched` holds, failing the test if waitFor
     * gives up. The condition must only become true on the new reply, or a stale cache would pass.
     */
    private void refetch(BooleanSupplier fetched) {
        HttpMethodUtil.method_getUserInfo(RuntimeEnvironment.getApplication());
        // Callers pass a check on a field the new reply changes, such as is_offlinedel turning "1"
        // after v1_until_9 is set.
        assertTrue(AppRun.waitFor(fetched));
    }

    /**
     * Reads a TextView's text by id from an activity. It throws if the id is missing or the view
     * is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTabShowsTheUserAndChangesNameAndOccupation() {
        // Seeds one like from 1002 to 1001 before the tab opens, so the like count reads "1" and
        // the attention dot is visible.
        JsonObject like = new JsonObject();
        like.addProperty("uid", "1002");
        like.addProperty("to_uid", "1001");
        server.state.list("hi_likes").add(like);
        HomeActivity home = mineTab();
        assertEquals("林晓", text(home, R.id.tv_name));
        assertEquals("设计师", text(home, R.id.tv_zhiye));
        assertEquals("1", text(home, R.id.collection_num));
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_my_guanzhu_point).getVisibility());
        // 未填写 shows because no contact has been saved yet.
        assertEquals("未填写", text(home, R.id.my_lixianfangshi));
        assertTrue(AppRun.waitFor(() -> V1Run.showsPicture(home.findViewById(R.id.iv_dengji), 0x607d8b))); // 非会员的等级图标 V0

        LoginRun.click(home.findViewById(R.id.my_changename));
        Dialog dlg = ShadowDialog.getLatestDialog();
        ViewGroup rows = dlg.findViewById(R.id.container);
        // The dialog fills its container with three option rows after it opens, so the test waits
        // for them before picking an occupation.
        assertTrue(AppRun.waitFor(() -> rows.getChildCount() == 3));
        ((EditText) dlg.findViewById(R.id.my_name_input)).setText("一二三四五六");
        dlg.findViewById(R.id.button2).performClick();
        assertEquals("当前昵称长度不满足要求设置的长度！", LoginRun.toast());
        ((EditText) dlg.findViewById(R.id.my_name_input)).setText("晓晓");
        ((ViewGroup) rows.getChildAt(1)).getChildAt(0).performClick();
        assertEquals("教师", ((TextView) dlg.findViewById(R.id.my_zhiye_input)).getText().toString());
        dlg.findViewById(R.id.button2).performClick();
        // The tab only updates after the server accepts the change, so this waits rather than
        // reading at once.
        assertTrue(AppRun.waitFor(() -> text(home, R.id.tv_name).equals("晓晓")));
        assertEquals("教师", text(home, R.id.tv_zhiye));
        // Reading `me` proves the change reached the server record, not just the screen.
        assertEquals("晓晓", me.get("nack_name").getAsString());
        assertEquals("教师", me.get("occupation").getAsString());
    }

    /**
     * An overload for views, used on a dialog's decor view where no activity lookup applies.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theContactIsFilledThenMadePublicWithTheOfflinePrivilege() {
        HomeActivity home = mineTab();
        // With no contact saved, the click opens an edit dialog prefilled with the account's phone
        // number.
        LoginRun.click(home.findViewById(R.id.my_lixianfangshii));
        AlertDialog contact = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("13800000001", editOf(contact).getText().toString());
        editOf(contact).setText("wx_linxiao");
        // The positive button saves the text as the contact. The server keeps it in expand6.
        contact.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(() -> text(home, R.id.my_lixianfangshi).equals("已填写")));
        assertEquals("wx_linxiao", me.get("expand6").getAsString());

        // 没有离线特权: 去开通 (type 9), 不公开
        LoginRun.click(home.findViewById(R.id.my_lixianfangshii));
        Activity open = AppRun.followNext(home);
        assertTrue(open instanceof OpenServiceActivity);
        // Type "9" is the offline-privilege service. The contact stays private.
        assertEquals("9", open.getIntent().getStringExtra("type"));
        assertEquals("未公开", text(home, R.id.cb_open));

        // Grants the privilege by giving `me` an end date three days ahead. The refetch below
        // makes the app see it as is_offlinedel "1".
        me.addProperty("v1_until_9", java.time.LocalDate.now().plusDays(3).toString());
        refetch(() -> "1".equals(CommParam.getInstance().getUser().getResources().getIs_offlinedel()));
        // With the privilege, the third click makes the contact public, and the server sets
        // open_phone to "1".
        LoginRun.click(home.findViewById(R.id.my_lixianfangshii));
        assertTrue(AppRun.waitFor(() -> text(home, R.id.cb_open).equals("已公开")));
        assertEquals("1", me.get("open_phone").getAsString());
    }

    /**
     * The contact dialog's EditText has no id to look up, so it is found by walking the window's
     * view tree.
     */
    private static EditText editOf(AlertDialog d) {
        return find(d.getWindow().getDecorView());
    }

    /**
     * A depth-first search that returns the first EditText in pre-order, or null when the tree has
     * none.
     */
    private static EditText find(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = find(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    @Test
    public void settingsKeepTheGreetingCheckTheVersionAndLogOut() {
        HomeActivity home = mineTab();
        LoginRun.click(home.findViewById(R.id.my_set));
        Activity set = AppRun.followNext(home);
        assertTrue(set instanceof SettingMainActivity);
        // The settings screen shows the signed-in account's phone number.
        assertEquals("13800000001", text(set, R.id.tv_tel));
        assertEquals("默认", text(set, R.id.tv_dazhaohu));

        LoginRun.click(set.findViewById(R.id.ll_dazhaohu));
        Activity hi = AppRun.followNext(set);
        assertTrue(hi instanceof SettingDaZhaoHuActivity);
        EditText input = hi.findViewById(R.id.setting_et_dazhaohu);
        // The greeting text stays disabled until the custom-greeting checkbox is ticked.
        assertFalse(input.isEnabled());
        ((CheckBox) hi.findViewById(R.id.cb_setting_dazhaohu)).performClick();
        input.setText("你好呀");
        // The counter reads entered/maximum, so three characters gives "3/5".
        assertEquals("3/5", text(hi, R.id.setting_tv_num));
        ((BaseActivity) hi).ib_rightbtn.performClick();
        assertTrue(AppRun.waitFor(() -> "设置成功".equals(LoginRun.toast())));
        assertEquals("1", me.get("hi_open").getAsString());
        assertEquals("你好呀", me.get("hi_text").getAsString());
        // The settings screen below refreshes its greeting label to 自定义 after the save.
        assertEquals("自定义", text(set, R.id.tv_dazhaohu));

        // 版本: 本机即最新; 服务器有新版时点 "更新" 用浏览器打开下载地址
        LoginRun.click(set.findViewById(R.id.ll_checkversion));
        // With no newer version on the server, the check shows the "latest version" dialog.
        assertEquals(set.getString(R.string.latest_version), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dlg_content));
        ShadowDialog.getLatestDialog().dismiss();
        // Raises the server's version. A fresh SettingMainActivity then checks on launch and shows
        // found_last_version.
        server.state.data.getAsJsonObject("v1_appversion").addProperty("version", "20.0.7");
        Activity again = AppRun.launch(SettingMainActivity.class);
        assertTrue(AppRun.waitFor(() -> text(again, R.id.tv_isnew).equals(again.getString(R.string.found_last_version))));
        LoginRun.click(again.findViewById(R.id.ll_checkversion));
        // The dialog's right button starts a browser intent whose data is the server's download
        // address.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_right).performClick();
        Intent browse = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://www.app.example/download/xiaozhenai.apk", browse.getDataString());

        // Logging out needs the confirm dialog. It finishes settings, starts LoginActivity and
        // clears the cached user.
        LoginRun.click(set.findViewById(R.id.tv_logout));
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_right).performClick();
        assertTrue(AppRun.waitFor(set::isFinishing));
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertNull(CommParam.getInstance().getUser());
    }
}
