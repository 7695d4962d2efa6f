/*
 * Tests the screens reached around another user's profile against a local test server. These are
 * the profile itself, the black list, the like lists, the report form, identity and wealth
 * verification, message settings and the tag picker. setUp grants storage and camera permissions
 * and signs in through signIn, which sends the login request and saves the session. Tests call
 * signIn again after changing the server record so the cached user picks up the change. Paid
 * privileges and paid orders are switched on by editing server state directly. uploadPhoto answers
 * the album and crop results by hand, and tags collects TextViews from a view tree for the list
 * checks.
 */
package com.belbetro.xiaozhenai.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.DetailsUserActivity;
import com.belbetro.xiaozhenai.activity.DetialReportActivity;
import com.belbetro.xiaozhenai.activity.MessageSetActivity;
import com.belbetro.xiaozhenai.activity.MyLoveMeActivity;
import com.belbetro.xiaozhenai.activity.MyMyLoveActivity;
import com.belbetro.xiaozhenai.activity.OpenPayActivity;
import com.belbetro.xiaozhenai.activity.OpenServiceActivity;
import com.belbetro.xiaozhenai.activity.Publish_ShenFen_Activity;
import com.belbetro.xiaozhenai.activity.Publish_ShiLi_Activity;
import com.belbetro.xiaozhenai.activity.ResourceChangeActivity;
import com.belbetro.xiaozhenai.activity.ResourceTagChooseActivity;
import com.belbetro.xiaozhenai.activity.SettingLaHeiActivity;
import com.belbetro.xiaozhenai.activity.VodPlayerActivity;
import com.belbetro.xiaozhenai.common.CommParam;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.entity.MeiPoBean;
import com.belbetro.xiaozhenai.entity.UserDetailsBean;
import com.belbetro.xiaozhenai.login.LoginRun;
import com.belbetro.xiaozhenai.util.FileUtil;
import com.belbetro.xiaozhenai.util.HelperUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;

/** V1 screens around the other-user profile: the report form, the verification centres, the message settings, the tag picker; user 1001 signed in. */
@RunWith(RobolectricTestRunner.class)
public class V1ProfileTest {
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Photo slots need storage and camera access. Granting them up front keeps permission
        // prompts out of the flows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        signIn();
    }

    /** 登录, 存下会话 (同 LoginActivity) */
    static void signIn() {
        // The wait needs a new user object, not just a non-null one. A repeated signIn must
        // therefore replace the cached session, which a second call relies on to see server
        // changes.
        Object before = CommParam.getInstance().getUser();
        RequestParams login = new RequestParams();
        login.add("phone", "13800000001");
        login.add("password", "abc123");
        // The reply's "data" string is saved with the password as the session, the same way the
        // login screen does it.
        new MHandler(RuntimeEnvironment.getApplication(), "/api.php/login/login", login, false, null, null, true, false,
                m -> HelperUtil.saveUserInfo(RuntimeEnvironment.getApplication(), null, "abc123", m.getData().getString("data")));
        assertTrue(AppRun.waitFor(() -> CommParam.getInstance().getUser() != null && CommParam.getInstance().getUser() != before));
    }

    @After
    public void tearDown() throws Exception {
        AppRun.cleanUp();
        server.stop();
    }

    /** Another user's profile, opened by rid as the user lists open it, on a phone: shows the user; like, chat, black-list and back answer a finger (super like: V1ChatTest). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = V1Run.PHONE)
    public void profileShowsTheUserAndLikesAndBlacklists() {
        // The server's income value is 5千-8千. The screen shows it as 5千以上, as asserted below.
        server.state.user("1002").addProperty("income", "5千-8千");
        // the chat gift list, which the profile asks for as it opens
        int[] giftLists = {0};
        // Counts requests to the chat gift list route, so the test can check the profile asks for
        // it exactly once.
        server.route("api.php/Commodity/liaotianliwu", r -> giftLists[0]++);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsUserActivity.class).putExtra("rid", "2002");
        // rid 2002 opens user 1002's profile, as the like record below confirms.
        Activity a = AppRun.launch(DetailsUserActivity.class, intent);
        TextView name = a.findViewById(R.id.tv_name);
        TextView like = a.findViewById(R.id.textView2);
        assertTrue(AppRun.waitFor(() -> "陈阳".equals(name.getText().toString())));
        assertEquals("硕士", ((TextView) a.findViewById(R.id.tv_degree)).getText().toString()); // 学历按资料项的取值显示
        assertEquals("5千以上", ((TextView) a.findViewById(R.id.tv_monthly_profit)).getText().toString());
        // Exactly one request: opening the profile asks for the gift list once.
        assertTrue(AppRun.waitFor(() -> giftLists[0] == 1));
        assertEquals("喜欢", like.getText().toString());
        // Uses a finger touch rather than performClick, since the phone configuration is what is
        // under test.
        V1Run.touch(a.findViewById(R.id.ll_collect));
        assertTrue(AppRun.waitFor(() -> "已喜欢".equals(like.getText().toString())));
        // The newest like entry must be 1001 liking 1002.
        JsonObject h = server.state.list("hi_likes").get(server.state.list("hi_likes").size() - 1).getAsJsonObject();
        assertEquals("1001>1002", h.get("uid").getAsString() + ">" + h.get("to_uid").getAsString());

        // 聊天: 没有实名或视频认证, 先去认证
        V1Run.touch(a.findViewById(R.id.tv_submitClick1));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("请先完成实名或视频认证其中一项 1/2", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_content)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        V1Run.touch(a.findViewById(R.id.bar_right_button));
        // The menu popup is held in the activity field mPopTop, so it is read by reflection.
        View menu = ((android.widget.PopupWindow) ReflectionHelpers.getField(a, "mPopTop")).getContentView();
        LoginRun.click(menu.findViewById(R.id.lin_car_empty));
        // The dialog's right button confirms the black-listing. The toast then starts with
        // 你已成功将陈阳拉黑.
        LoginRun.click(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_right));
        assertTrue(AppRun.waitFor(() -> LoginRun.toast() != null && LoginRun.toast().startsWith("你已成功将陈阳拉黑")));
        JsonObject b = server.state.list("blacklist").get(server.state.list("blacklist").size() - 1).getAsJsonObject();
        assertEquals("1001>1002", b.get("uid").getAsString() + ">" + b.get("to_uid").getAsString());
        V1Run.touch(a.findViewById(R.id.ib_back1));
        // The back button finishes the profile.
        assertTrue(a.isFinishing());
    }

    /**
     * The contact and the verification video on another user's profile, on a phone: without 离线特权
     * 查看联系方式 offers it, with it the contact shows; without VIP 播放 offers VIP, with it the video plays.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = V1Run.PHONE)
    public void contactAndVideoNeedTheirPrivileges() throws Exception {
        // Gives 1002 a contact so there is something to show once the privilege is granted.
        server.state.user("1002").addProperty("expand6", "微信 chenyang88");
        Activity a = AppRun.launch(DetailsUserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailsUserActivity.class).putExtra("rid", "2002"));
        TextView contact = a.findViewById(R.id.tv_lianxifangshi);
        // The 查看联系方式 button only shows after the profile loads.
        assertTrue(AppRun.waitFor(() -> a.findViewById(R.id.tv_lixianfangshi).isShown()));
        V1Run.touch(a.findViewById(R.id.tv_lixianfangshi));
        assertTrue(AppRun.waitFor(() -> offer("需要离线特权噢")));
        LoginRun.click(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_right));
        // The offer's right button opens the service page for type "9", the offline privilege.
        assertEquals("9", LoginRun.nextAfter(a).getIntent().getStringExtra("type"));
        V1Run.touch(a.findViewById(R.id.im));
        // Without VIP, the free plays for the day are used up, so the video button offers VIP
        // instead.
        assertTrue(AppRun.waitFor(() -> offer("今日免费播放次数已满，请开通vip会员")));
        ShadowDialog.getLatestDialog().dismiss();

        // 只有测试能开通付费特权
        server.state.user("1001").addProperty("v1_until_9", java.time.LocalDate.now().plusDays(1).toString());
        server.state.user("1001").addProperty("is_vip", "1");
        V1Run.touch(a.findViewById(R.id.tv_lixianfangshi));
        // The shown contact is followed by two spaces and 复制.
        assertTrue(AppRun.waitFor(() -> contact.isShown() && "微信 chenyang88  复制".equals(contact.getText().toString())));
        V1Run.touch(a.findViewById(R.id.im));
        // Holds the started intent so the wait's lambda can hand it out.
        Intent[] player = {null};
        assertTrue(AppRun.waitFor(() -> (player[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(VodPlayerActivity.class.getName(), player[0].getComponent().getClassName());
        // The player's url must point at a video the server really serves, so the bytes are
        // fetched and checked to be non-empty.
        try (java.io.InputStream video = new java.net.URL(player[0].getStringExtra("url")).openStream()) {
            assertTrue(video.readAllBytes().length > 0);
        }
    }

    /** The offer's dialog shows (not the loading one that the request shows before it). */
    private static boolean offer(String text) {
        // Null-safe: there may be no dialog yet, or the latest one may lack dlg_content.
        TextView content = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.dlg_content);
        return content != null && ShadowDialog.getLatestDialog().isShowing() && text.equals(content.getText().toString());
    }

    /** One's own profile, on a phone: 编辑资料 starts the profile editor. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = V1Run.PHONE)
    public void ownProfileOpensTheEditor() {
        // rid 2001 is the signed-in user's own profile, which shows the edit button.
        Activity a = AppRun.launch(DetailsUserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailsUserActivity.class).putExtra("rid", "2001"));
        assertTrue(AppRun.waitFor(() -> a.findViewById(R.id.iv_update).isShown()));
        V1Run.touch(a.findViewById(R.id.iv_update));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ResourceChangeActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The black list, as the settings open it: shows the black-listed user with their avatar, which opens their profile; 恢复 takes them off on the server. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void blackListShowsAndRestores() {
        JsonObject b = new JsonObject();
        b.addProperty("uid", "1001");
        b.addProperty("to_uid", "1002");
        b.addProperty("create_time", "2024-05-01 10:00:00");
        // Seeds 1001's black-listing of 1002, so the list has one row.
        server.state.list("blacklist").add(b);
        server.state.user("1002").addProperty("head_img", "/Public/video/1002.jpg"); // 头像: 服务器上的一张图
        Activity a = AppRun.launch(SettingLaHeiActivity.class);
        // The row's 恢复 button only exists once the list reply arrives.
        assertTrue(AppRun.waitFor(() -> a.findViewById(R.id.huifu) != null));
        assertEquals("陈阳", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(AppRun.waitFor(() -> V1Run.showsPicture(a.findViewById(R.id.iv_head), 0x80cbc4)));
        // LoginRun.nextAfter below picks up the profile this click starts.
        LoginRun.click(a.findViewById(R.id.iv_head)); // 头像打开此人的资料
        Activity profile = LoginRun.nextAfter(a);
        assertEquals(DetailsUserActivity.class, profile.getClass());
        assertEquals("2002", profile.getIntent().getStringExtra("rid"));
        LoginRun.click(a.findViewById(R.id.huifu));
        // Restoring must both remove the entry on the server and drop the row from the screen.
        assertTrue(AppRun.waitFor(() -> server.state.list("blacklist").size() == 0 && a.findViewById(R.id.huifu) == null));
    }

    /** The like lists (as the home and "my" tabs open them): 喜欢我的 shows who liked me, 我喜欢的 whom I liked. */
    @Test
    public void likeListsShowTheLikes() {
        // Each pair is uid then to_uid. 1002 liked 1001, 1001 liked 1004, and the 1005→1004 entry
        // involves neither list and must not appear.
        String[][] likes = {{"1002", "1001"}, {"1001", "1004"}, {"1005", "1004"}};
        for (String[] l : likes) {
            JsonObject h = new JsonObject();
            h.addProperty("uid", l[0]);
            h.addProperty("to_uid", l[1]);
            h.addProperty("time", 1714528800L);
            server.state.list("hi_likes").add(h);
        }
        signIn(); // 登录时带回喜欢计数
        Activity me = AppRun.launch(MyLoveMeActivity.class);
        assertTrue(AppRun.waitFor(() -> names(me).size() > 0));
        // Only 1002 liked 1001, so 喜欢我的 lists one name.
        assertEquals(Arrays.asList("陈阳"), names(me));
        Activity mine = AppRun.launch(MyMyLoveActivity.class);
        assertTrue(AppRun.waitFor(() -> names(mine).size() > 0));
        // Only 1004 was liked by 1001.
        assertEquals(Arrays.asList("苏念"), names(mine));

        // 取消喜欢: 确认后服务器上不再有这条喜欢
        LoginRun.click(mine.findViewById(R.id.quxiaoxihuan));
        LoginRun.click(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_right));
        assertTrue(AppRun.waitFor(() -> "成功取消喜欢".equals(LoginRun.toast())));
        // Checks the server's serialized list, which relies on uid being written before to_uid, as
        // added above.
        assertFalse(server.state.list("hi_likes").toString().contains("\"uid\":\"1001\",\"to_uid\":\"1004\""));
    }

    /**
     * Collects the names on the list's rows by picking the TextViews with id tv_love_name.
     */
    private static List<String> names(Activity a) {
        List<String> out = new ArrayList<>();
        for (TextView t : tags((ViewGroup) a.findViewById(R.id.recyclerview_data))) {
            if (t.getId() == R.id.tv_love_name) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    /** Report from a profile (as the profile's menu opens it): a reason and a note are needed, then the report reaches the server. */
    @Test
    public void reportAUser() {
        MeiPoBean who = new MeiPoBean();
        who.setUid("1002");
        // The report screen takes its user from the extras, so the beans are built here rather
        // than fetched.
        UserDetailsBean details = new Gson().fromJson("{\"uid\":\"1002\",\"rid\":\"2002\",\"sex\":\"男\",\"age\":\"30\","
                + "\"city\":\"杭州\",\"examine\":\"2\",\"degree\":\"3\",\"userinfo\":{\"uid\":\"1002\",\"nack_name\":\"林浩\"}}", UserDetailsBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetialReportActivity.class)
                .putExtra("data", who).putExtra("data2", details);
        Activity a = AppRun.launch(DetialReportActivity.class, intent);
        assertEquals("30岁", ((TextView) a.findViewById(R.id.tv_age)).getText().toString());
        // examine "2" shows as 已实名认证 on the report card.
        assertEquals("已实名认证", ((TextView) a.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("本科", ((TextView) a.findViewById(R.id.tv_nexus)).getText().toString()); // 学历 "3", 按资料项的取值

        // Validation runs in order: a reason is checked first, then the note.
        LoginRun.click(a.findViewById(R.id.ll_btn));
        assertEquals("请选择举报理由", LoginRun.toast());
        ((CheckBox) a.findViewById(R.id.cb_1)).setChecked(true);
        ((CheckBox) a.findViewById(R.id.cb_4)).setChecked(true);
        LoginRun.click(a.findViewById(R.id.ll_btn));
        assertEquals("请选补充说明", LoginRun.toast());
        ((EditText) a.findViewById(R.id.et_content)).setText("资料照片是盗用的");
        LoginRun.click(a.findViewById(R.id.ll_btn));
        assertTrue(AppRun.waitFor(() -> server.state.list("v1_reports").size() == 1));
        JsonObject report = server.state.list("v1_reports").get(0).getAsJsonObject();
        assertEquals("1001", report.get("uid").getAsString());
        assertEquals("1002", report.get("to_uid").getAsString());
        assertEquals("2002", report.get("rid").getAsString());
        // The report's type text includes one of the chosen reasons.
        assertTrue(report.get("report_type").getAsString().contains("欺诈骗钱"));
        // The screen finishes once the report is sent.
        assertTrue(AppRun.waitFor(a::isFinishing));
    }

    /** Identity verification: the ID photo is cropped and uploaded; unpaid, the fee's order goes to the payment page; paid, it waits for review. */
    @Test
    public void identityVerificationNeedsTheFee() throws Exception {
        // The photo flow writes files to external storage, which it only uses when storage is
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // 有存储卡
        Activity a = AppRun.launch(Publish_ShenFen_Activity.class);
        TextView state = a.findViewById(R.id.tv_state);
        assertEquals("上传身份证正面照", state.getText().toString());
        // Uploading while the fee is unpaid creates an order and opens the payment page.
        // Verification does not start.
        uploadPhoto(a, R.id.ll_shimingrenzheng);
        Activity pay = LoginRun.nextAfter(a);
        assertTrue(pay instanceof OpenPayActivity);
        JsonObject order = server.state.list("orders").get(0).getAsJsonObject();
        assertEquals("v1_examine", order.get("kind").getAsString());
        assertEquals("0", order.get("status").getAsString());
        // examine stays "0" because nothing went to review.
        assertEquals("0", server.state.user("1001").get("examine").getAsString());

        order.addProperty("status", "1"); // 只有测试能把订单设为已支付
        // With the order paid, the same upload goes to review and sets examine to "1".
        uploadPhoto(a, R.id.ll_shimingrenzheng);
        assertTrue(AppRun.waitFor(() -> "上传成功，等待审核".equals(state.getText().toString())));
        assertEquals("1", server.state.user("1001").get("examine").getAsString());
        // No second order: the paid order is reused.
        assertEquals(1, server.state.list("orders").size());
    }

    /** Wealth verification: each item is an ID photo and a deed; submitting makes the fee's unpaid order; once paid the item is under review. */
    @Test
    public void wealthVerificationIsCharged() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity a = AppRun.launch(Publish_ShiLi_Activity.class);
        // The fee shown on the page is 50元 per submission.
        assertTrue(((TextView) a.findViewById(R.id.getShiliPrice)).getText().toString().contains("一次50元"));
        LoginRun.click(a.findViewById(R.id.btn_edit));
        assertEquals("请选择证件", LoginRun.toast());
        uploadPhoto(a, R.id.image1);
        // zj1 is filled once the first document's upload finishes. The submit below needs both
        // documents.
        assertTrue(AppRun.waitFor(() -> !"".equals(ReflectionHelpers.getField(a, "zj1"))));
        uploadPhoto(a, R.id.image2);
        assertTrue(AppRun.waitFor(() -> !"".equals(ReflectionHelpers.getField(a, "zj2"))));
        LoginRun.click(a.findViewById(R.id.btn_edit));
        assertTrue(LoginRun.nextAfter(a) instanceof OpenPayActivity);
        JsonObject order = server.state.list("orders").get(0).getAsJsonObject();
        assertEquals("v1_strength", order.get("kind").getAsString());
        // The wealth fee order is priced at 50, matching the page text.
        assertEquals("50", order.get("price").getAsString());
        assertEquals("0", order.get("status").getAsString());

        order.addProperty("status", "1"); // 只有测试能把订单设为已支付
        // A fresh screen reads the state after the payment. The house item shows under review and
        // its photo slot is disabled.
        Activity again = AppRun.launch(Publish_ShiLi_Activity.class);
        TextView house = again.findViewById(R.id.tv_fangchan);
        assertTrue(AppRun.waitFor(() -> "房产认证(审核中)".equals(house.getText().toString())));
        assertTrue(!again.findViewById(R.id.image1).isEnabled());
        // The car item was not submitted, so its label stays plain.
        assertEquals("车辆认证", ((TextView) again.findViewById(R.id.tv_qiche)).getText().toString());
    }

    /** Message settings: filtering needs the privacy privilege (a paid service, so the service page opens); with it the filter is saved, and 自定义 in the age menu turns it off. */
    @Test
    public void messageFilterNeedsPrivacy() {
        Activity a = AppRun.launch(MessageSetActivity.class);
        CheckBox filter = a.findViewById(R.id.cb_guolv);
        LoginRun.click(filter);
        // Without the privacy privilege, the filter opens the service page for type "10". The box
        // stays unchecked and nothing is saved.
        Activity open = LoginRun.nextAfter(a);
        assertTrue(open instanceof OpenServiceActivity);
        assertEquals("10", open.getIntent().getStringExtra("type"));
        assertTrue(!filter.isChecked());
        assertTrue(!server.state.user("1001").has("message_filter"));

        server.state.user("1001").addProperty("is_privacy", "1"); // 只有测试能开通付费特权
        // Signs in again so the cached user carries is_privacy "1".
        signIn();
        Activity again = AppRun.launch(MessageSetActivity.class);
        LoginRun.click(again.findViewById(R.id.cb_guolv));
        assertTrue(AppRun.waitFor(() -> server.state.user("1001").has("message_filter")));
        assertEquals("1", server.state.user("1001").get("message_filter").getAsString());
        // Turning the filter on shows the custom section with the city and age options.
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_zidingyi).getVisibility());
        // The city option saves province_privacy "1" on the server.
        LoginRun.click(again.findViewById(R.id.cb_chengshi));
        assertTrue(AppRun.waitFor(() -> server.state.user("1001").has("province_privacy")));
        assertEquals("1", server.state.user("1001").get("province_privacy").getAsString());
        LoginRun.click(again.findViewById(R.id.tv_age)); // 年龄 菜单里的 自定义 关掉过滤
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_no).performClick();
        // The box clears at once on the screen. The server's message_filter then changes to "0".
        assertFalse(((CheckBox) again.findViewById(R.id.cb_guolv)).isChecked());
        assertTrue(AppRun.waitFor(() -> "0".equals(server.state.user("1001").get("message_filter").getAsString())));
    }

    /** Tag picker (as the old home's "more" filter opens it for 婚况): the shipped options; a tap adds one; back returns the choice. */
    @Test
    public void tagPicker() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResourceTagChooseActivity.class)
                .putExtra("from", "marital_status").putExtra("data", "离异");
        Activity a = AppRun.launch(ResourceTagChooseActivity.class, intent);
        // Gives the window focus by hand before the tag texts are read.
        a.onWindowFocusChanged(true);
        List<String> texts = AppRun.visibleTexts(a);
        assertTrue(texts.containsAll(Arrays.asList("未婚", "离异", "丧偶")));
        for (TextView t : tags((ViewGroup) a.findViewById(R.id.container))) {
            if (t.getText().toString().equals("未婚")) {
                t.performClick();
            }
        }
        a.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result joins the first choice and the added one with ", ", giving "离异, 未婚".
        assertEquals("离异, 未婚", shadowOf(a).getResultIntent().getStringExtra("data"));
    }

    /**
     * Walks the tree depth-first. It collects every TextView, including subclasses, and does not
     * look inside them.
     */
    private static List<TextView> tags(ViewGroup group) {
        List<TextView> out = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView) {
                out.add((TextView) v);
            } else if (v instanceof ViewGroup) {
                out.addAll(tags((ViewGroup) v));
            }
        }
        return out;
    }

    /**
     * Taps the photo slot and picks from the album. The crop screen (UCrop 2.2.0, a support-library
     * activity) can't load on the JVM, so its answer is given the way it would come: the cropped photo at
     * the path the screen chose, and the result for its request code 69.
     */
    private static void uploadPhoto(Activity a, int slot) throws Exception {
        // The slot opens a chooser dialog. Its first item picks from the album.
        LoginRun.click(a.findViewById(slot));
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        choose.getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
        try {
            // Returning the album result makes the screen start the crop. The NoClassDefFoundError
            // that start throws is caught here.
            shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        } catch (NoClassDefFoundError cropScreen) {
            // android.arch.lifecycle: UCropActivity's base
        }
        // The crop output must sit at the name the screen stored in picname, so onActivityResult
        // finds it.
        File cropped = new File(FileUtil.getTakepicPath(), (String) ReflectionHelpers.getField(a, "picname"));
        try (FileOutputStream o = new FileOutputStream(cropped)) {
            // Any small valid image will do. This one is a 20×12 PNG.
            Bitmap.createBitmap(20, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        ReflectionHelpers.callInstanceMethod(a, "onActivityResult", ClassParameter.from(int.class, 69),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, new Intent()));
        // The app's own results, such as the payment page, come after this clear, so
        // LoginRun.nextAfter later sees them first.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // 相册
    }
}
