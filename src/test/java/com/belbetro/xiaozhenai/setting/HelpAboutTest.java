/*
 * Checks the permission, about, question and feedback screens reached from settings. The
 * permission test grants only the camera to the Robolectric application. It then reads each list
 * row as title=checked through rows, which idles the main looper first so the rows are bound. The
 * about test follows each tapped entry to the page it opens. The question test waits for three
 * rows to load, and the feedback test walks the form through its two refusals to a saved opinion
 * on the server.
 */
package com.belbetro.xiaozhenai.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.mine.Mine_SettingActivity;
import com.belbetro.xiaozhenai.activity.other.WebViewActivity;
import com.belbetro.xiaozhenai.activity.setting.Setting5_QuestionActivity;
import com.belbetro.xiaozhenai.activity.setting.Setting_AboutUs_Activity;
import com.belbetro.xiaozhenai.activity.setting.Setting_HelpActivity;
import com.belbetro.xiaozhenai.activity.setting.Setting_QuanXianActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** Permission status, about us, the FAQ and feedback. */
@RunWith(RobolectricTestRunner.class)
public class HelpAboutTest {
    StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        Steps.signIn("13800000001");
    }

    @After
    public void stopServer() throws Exception {
        AppRun.cleanUp();
        server.stop();
    }

    @Test
    public void permissionScreensShowWhatIsGrantedAndLeadToTheSystemSettings() {
        // Only the camera is granted, yet the notification row reads as on in both lists below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Mine_SettingActivity settings = AppRun.launch(Mine_SettingActivity.class);
        Steps.click(settings.findViewById(R.id.xiaozhenaiquanxian));
        Activity power = AppRun.followNext(settings);
        // The first screen lists four rows in this order, so the whole list is compared as one
        // string.
        assertEquals("[相机权限=true, 位置权限=false, 麦克风权限=false, 通知权限=true]", rows(power).toString());

        Activity v2 = AppRun.launch(Setting_QuanXianActivity.class);
        // The same grants give one more row on this screen: storage comes first and is off.
        assertEquals("[存储权限=false, 相机权限=true, 位置权限=false, 麦克风权限=false, 通知权限=true]", rows(v2).toString());

        // 点开关去系统的应用设置
        RecyclerView list = power.findViewById(R.id.recyclerview_tequan);
        // Child 1 is the location row; tapping its switch starts the system app-details screen for
        // this package, checked through its action and package URI.
        list.getChildAt(1).findViewById(R.id.setting_check).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertEquals("package:com.belbetro.xiaozhenai", next.getDataString());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheAgreements() throws Exception {
        Mine_SettingActivity settings = AppRun.launch(Mine_SettingActivity.class);
        Steps.click(settings.findViewById(R.id.guanyuwomen));
        Activity about = AppRun.followNext(settings);
        assertEquals("V20.0.6.2", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        Steps.click(about.findViewById(R.id.ll_yonghuxieyi));
        Activity page = AppRun.followNext(about);
        assertTrue(page instanceof WebViewActivity);
        // Only the end of the URL is checked, so the agreement page's host does not matter here.
        assertTrue(page.getIntent().getStringExtra("url").endsWith("/useragreement.html"));

        // 在线客服要跳到微信: 没装微信时提示
        Steps.click(about.findViewById(R.id.ll_zaixiankefu));
        // The entry asks first; the right button confirms, and with the chat app absent under
        // Robolectric the toast refuses.
        Steps.answer(2);
        assertEquals("检测到您尚未安装微信，请确认后再试", Steps.toast());

        Activity v2 = AppRun.launch(Setting_AboutUs_Activity.class);
        assertEquals("V20.0.6.2", ((TextView) v2.findViewById(R.id.tv_version)).getText().toString());
        Steps.click(v2.findViewById(R.id.tv_privacy));
        // These entries are told apart by the title of the page they open, not by URL.
        assertEquals("隐私政策", AppRun.loadedTitle(AppRun.followNext(v2)));
        // settings is the menu launched at the start of this test, still usable after the about
        // screens were launched over it.
        Steps.click(settings.findViewById(R.id.shequguanliguifan));
        assertEquals("社区管理规范", AppRun.loadedTitle(AppRun.followNext(settings)));
    }

    @Test
    public void questionsAreListedAndFeedbackIsSent() {
        Activity questions = AppRun.launch(Setting5_QuestionActivity.class);
        LinearLayout rows = questions.findViewById(R.id.ll_changjianwenti);
        // The question rows load asynchronously, so the test waits for all three before reading
        // row 1.
        assertTrue(AppRun.waitFor(() -> rows.getChildCount() == 3));
        assertEquals("如何屏蔽不喜欢的人？", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        View answer = rows.getChildAt(1).findViewById(R.id.ll_text);
        // Whatever the starting visibility, one tap on the row must flip the answer.
        boolean open = answer.isShown();
        rows.getChildAt(1).performClick();
        assertEquals(!open, answer.isShown());

        // 帮助与反馈: 先选类型, 再写内容, 都有才提交
        Activity help = AppRun.launch(Setting_HelpActivity.class);
        LinearLayout faq = help.findViewById(R.id.ll_changjianwenti);
        assertTrue(AppRun.waitFor(() -> faq.getChildCount() == 3));
        assertTrue(help.findViewById(R.id.et_content).isShown());
        // With neither type nor text the type is asked for first; with a type but no text, the
        // text; neither refusal sends anything, as the empty opinions list shows.
        Steps.click(help.findViewById(R.id.tv_submit));
        assertEquals("请选择反馈类型", Steps.toast());
        ((CheckBox) help.findViewById(R.id.cb_2)).setChecked(true);
        Steps.click(help.findViewById(R.id.tv_submit));
        assertEquals("详细描述你的问题或建议", Steps.toast());
        assertEquals(0, server.state.list("opinions").size());

        ((EditText) help.findViewById(R.id.et_content)).setText("换手机后收不到验证码");
        Steps.click(help.findViewById(R.id.tv_submit));
        // A successful send closes the screen, and the toast is read only after that.
        assertTrue(AppRun.waitFor(help::isFinishing));
        assertEquals("反馈成功", Steps.toast());
        JsonObject sent = server.state.list("opinions").get(0).getAsJsonObject();
        assertEquals("1001", sent.get("uid").getAsString());
        // Checking box cb_2 sends the title 账号问题, so this box maps to that feedback type.
        assertEquals("账号问题", sent.get("title").getAsString());
        assertEquals("换手机后收不到验证码", sent.get("content").getAsString());
    }

    /** Each permission row: its title and whether its switch is on. */
    private static List<String> rows(Activity screen) {
        // Idling 50 ms of main-looper time lets the adapter bind its rows before they are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView list = screen.findViewById(R.id.recyclerview_tequan);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            // Each entry reads like 相机权限=true, so a whole list compares as one string.
            out.add(((TextView) row.findViewById(R.id.setting_title)).getText() + "="
                    + ((CheckBox) row.findViewById(R.id.setting_check)).isChecked());
        }
        return out;
    }
}
