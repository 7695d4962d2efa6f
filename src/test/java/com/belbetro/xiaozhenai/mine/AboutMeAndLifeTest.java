/*
 * Exercises the profile screens under "mine" while signed in as user 1001 through MineRun.signIn.
 * They cover the about-me questions answered one at a time and then edited together, the older
 * Mine_JiYuActivity answer list, contact details, hobby labels, and life moments posted under a
 * theme and then viewed as user 1002. Each screen sends its data to the server started before the
 * test, and the test checks server.state's users and its "answers" and "lives" lists. Row counts
 * asserted on lists are taken on the 360dp by 1600dp screen the Config qualifier sets, and rows
 * are found by their text through MineRun.row.
 */
package com.belbetro.xiaozhenai.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.mine.Mine_AboutMe1_Activity;
import com.belbetro.xiaozhenai.activity.mine.Mine_AboutMe2_Activity;
import com.belbetro.xiaozhenai.activity.mine.Mine_AddLife_Activity;
import com.belbetro.xiaozhenai.activity.mine.Mine_EditLableActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_JiYuActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_LianXiActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_LifeActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_Only_Life_Activity;
import com.belbetro.xiaozhenai.utils.AppCache;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.simple.eventbus.EventBus;

import server.StandInServer;

/** More of my profile: the "about me" answers, contact details and life moments, saved on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AboutMeAndLifeTest {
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

    @Test
    public void aboutMeIsAnsweredQuestionByQuestionThenEditedTogether() {
        Mine_AboutMe1_Activity one = AppRun.launch(Mine_AboutMe1_Activity.class);
        // the question's view is added when the questions arrive
        assertTrue(AppRun.waitFor(() -> one.findViewById(R.id.aboutme_title) != null));
        TextView title = one.findViewById(R.id.aboutme_title);
        TextView demo = one.findViewById(R.id.lbl_details);
        // The first question arrives with a sample answer in lbl_details.
        assertTrue(AppRun.waitFor(() -> "你理想中的周末是怎样的？".equals(title.getText().toString())));
        assertTrue(AppRun.waitFor(() -> demo.getText().toString().startsWith("睡到自然醒")));
        // ll_huanyihuan swaps the sample for another one, while the question stays the same.
        one.findViewById(R.id.ll_huanyihuan).performClick();
        assertTrue(AppRun.waitFor(() -> demo.getText().toString().startsWith("去郊外爬山")));

        EditText answer = one.findViewById(R.id.et_aboutme_content);
        View next = one.findViewById(R.id.ll_aboutme_next);
        String[] answers = {"在家做饭看书", "真诚善良", "学会了游泳"};
        // For each answer, next must first be disabled while the field is empty. Then one answer
        // is posted to the server's "answers" list. answered copies i + 1 into a final local the
        // lambda can capture, e.g. after the second click the test waits for 2 answers.
        for (int i = 0; i < answers.length; i++) {
            assertTrue(AppRun.waitFor(() -> !next.isEnabled()));
            answer.setText(answers[i]);
            next.performClick();
            int answered = i + 1;
            assertTrue(AppRun.waitFor(() -> server.state.list("answers").size() == answered));
        }
        // 答完了: 资料刷新后页面关闭
        assertTrue(AppRun.waitFor(one::isFinishing));
        JsonObject me = server.state.user("1001");
        // problem counts the answered questions, and aboutme keeps them in answering order, so
        // index 1 holds the second answer.
        assertEquals("3", me.get("problem").getAsString());
        assertEquals("真诚善良", me.getAsJsonArray("aboutme").get(1).getAsJsonObject().get("content").getAsString());

        // 全部问题一起改
        Mine_AboutMe2_Activity all = AppRun.launch(Mine_AboutMe2_Activity.class);
        // The combined screen shows one row per answered question, each prefilled with its stored
        // answer.
        ViewGroup list = all.findViewById(R.id.ll_guanyuwo);
        assertTrue(AppRun.waitFor(() -> list.getChildCount() == 3));
        EditText second = list.getChildAt(1).findViewById(R.id.et_aboutme_content);
        assertEquals("真诚善良", second.getText().toString());
        second.setText("真诚善良，有责任心");
        all.rightBgText.performClick();
        assertTrue(AppRun.waitFor(all::isFinishing));
        // me was read before this save, so these checks rely on the server updating the stored
        // user object in place; the unedited first answer stays unchanged.
        assertEquals("真诚善良，有责任心", me.getAsJsonArray("aboutme").get(1).getAsJsonObject().get("content").getAsString());
        assertEquals("在家做饭看书", me.getAsJsonArray("aboutme").get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void theOlderAboutMeSavesOneAnswerAtATimeAndItsVoiceInputHearsNothing() {
        // The audio permissions from AppCache are granted before the screen is launched, so the
        // voice button runs with them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppCache.audioPermissions);
        Mine_JiYuActivity jiyu = AppRun.launch(Mine_JiYuActivity.class);
        ViewGroup list = jiyu.findViewById(R.id.ll_guanyuwo);
        // This older screen shows only the current question, as a single row.
        assertTrue(AppRun.waitFor(() -> list.getChildCount() == 1));
        TextView title = list.findViewById(R.id.dynamic_text_title);
        EditText answer = list.findViewById(R.id.dynamic_text_content);
        View save = list.findViewById(R.id.dynamic_text_baocun);
        assertEquals("你理想中的周末是怎样的？", title.getText().toString());
        assertTrue(!save.isEnabled());

        // 语音输入: 听写开始, 没有识别服务, 输入框不变
        list.findViewById(R.id.dynamic_text_img).performClick();
        // Gives the dictation 250 ms to start before ll_zhezhu is checked.
        MineRun.after(250);
        assertTrue(jiyu.findViewById(R.id.ll_zhezhu).isShown());
        assertEquals("", answer.getText().toString());

        answer.setText("在家做饭看书");
        save.performClick();
        // Saving one answer moves the same row to the next question and clears its field, and the
        // server stores that answer as the first entry.
        assertTrue(AppRun.waitFor(() -> "你希望另一半是什么样的人？".equals(title.getText().toString())));
        assertEquals("", answer.getText().toString());
        assertEquals("在家做饭看书", server.state.list("answers").get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void contactDetailsAreSaved() {
        Mine_LianXiActivity contact = AppRun.launch(Mine_LianXiActivity.class);
        ((EditText) contact.findViewById(R.id.tv_shouji)).setText("13900001111");
        ((EditText) contact.findViewById(R.id.tv_weixin)).setText(" linxiao_wx ");
        ((EditText) contact.findViewById(R.id.tv_qq)).setText("");
        // 光标在输入框里 (Robolectric 记下获得焦点的 view)
        shadowOf(contact).setCurrentFocus(contact.findViewById(R.id.tv_weixin));
        contact.rightText.performClick();
        assertTrue(AppRun.waitFor(contact::isFinishing));
        JsonObject me = server.state.user("1001");
        assertEquals("13900001111", me.get("contact_phone").getAsString());
        assertEquals("linxiao_wx", me.get("contact_wx").getAsString());
        assertEquals("", me.get("contact_qq").getAsString());

        // Reopening the screen shows the trimmed id, so the saved value is read back.
        Mine_LianXiActivity again = AppRun.launch(Mine_LianXiActivity.class);
        assertEquals("linxiao_wx", ((EditText) again.findViewById(R.id.tv_weixin)).getText().toString());
    }

    @Test
    public void labelsArePickedFromTheChoicesAndSaved() {
        // Resource fields are loaded before launch; the five choices below come from them.
        MineRun.loadResourceFields();
        // The "title" extra picks which field the label screen edits; this one is saved as the
        // user's hobby.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Mine_EditLableActivity.class).putExtra("title", "兴趣爱好");
        Mine_EditLableActivity labels = AppRun.launch(Mine_EditLableActivity.class, intent);
        ViewGroup mine = labels.findViewById(R.id.edit_mylable);
        ViewGroup choices = labels.findViewById(R.id.edit_lable);
        assertEquals(5, choices.getChildCount());
        MineRun.row(choices, R.id.sasasa, "阅读").performClick();
        MineRun.row(choices, R.id.sasasa, "旅行").performClick();
        assertEquals(2, mine.getChildCount());
        // 点已选的取消
        MineRun.row(mine, R.id.sasasa, "阅读 ×").performClick();
        assertEquals(1, mine.getChildCount());
        labels.rightText.performClick();
        assertTrue(AppRun.waitFor(labels::isFinishing));
        // Only the label still chosen is stored, so the deselected one is dropped.
        assertEquals("旅行", server.state.user("1001").get("hobby").getAsString());
    }

    @Test
    public void aLifeMomentIsPostedUnderItsThemeAndOthersSeeIt() {
        Mine_LifeActivity life = AppRun.launch(Mine_LifeActivity.class);
        ViewGroup rows = life.findViewById(R.id.recyclerview);
        // The life screen lists four theme rows.
        assertTrue(AppRun.waitFor(() -> rows.getChildCount() == 4));

        // 示例
        life.rightText.performClick();
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        // The right button shows a sample dialog whose text starts with the food theme.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_content)).getText().toString().startsWith("【我的美食】"));
        ShadowDialog.getLatestDialog().dismiss();

        // 给"我的美食"加一张图: 选好的图片上传后, 发布页带着它打开
        MineRun.row(rows, R.id.tv_theme, "我的美食").findViewById(R.id.tv_add).performClick();
        AppRun.waitFor(() -> true);
        // The uploaded image path is delivered on EventBus under the TAG_TOUXIANGXUANZE tag, after
        // which the life screen is expected to have started the post screen.
        EventBus.getDefault().post("uploads/food.jpg", "TAG_TOUXIANGXUANZE");
        AppRun.waitFor(() -> true);
        // The post screen is launched with the intent the app started, so it carries the chosen
        // theme, which shows in tv_shili.
        Mine_AddLife_Activity add = AppRun.launch(Mine_AddLife_Activity.class, nextScreen(Mine_AddLife_Activity.class));
        assertEquals("我的美食", ((TextView) add.findViewById(R.id.tv_shili)).getText().toString());
        add.findViewById(R.id.bt_commit).performClick();
        // An empty text is refused with a local toast before anything is sent.
        assertEquals("请输入内容", MineRun.toast());
        ((EditText) add.findViewById(R.id.neirong)).setText("周末做的早午餐");
        MineRun.click(add.findViewById(R.id.bt_commit));
        assertTrue(AppRun.waitFor(add::isFinishing));

        // 别人看我的生活点滴
        AppRun.cleanUp();
        MineRun.signIn(server, "1002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Mine_Only_Life_Activity.class).putExtra("uid", "1001");
        Activity only = AppRun.launch(Mine_Only_Life_Activity.class, intent);
        ViewGroup shown = only.findViewById(R.id.recyclerview);
        // Only the one posted moment shows for user 1001, not the empty themes.
        assertTrue(AppRun.waitFor(() -> shown.getChildCount() == 1));
        View row = MineRun.row(shown, R.id.tv_theme, "我的美食");
        assertEquals("周末做的早午餐", ((TextView) row.findViewById(R.id.tv_text)).getText().toString());
    }

    @Test
    public void aCustomThemeNeedsATitle() {
        Mine_LifeActivity life = AppRun.launch(Mine_LifeActivity.class);
        ViewGroup rows = life.findViewById(R.id.recyclerview);
        assertTrue(AppRun.waitFor(() -> rows.getChildCount() == 4));
        // "自建主题" is the custom theme row; posting under it needs a title of its own.
        MineRun.row(rows, R.id.tv_theme, "自建主题").findViewById(R.id.tv_add).performClick();
        AppRun.waitFor(() -> true);
        EventBus.getDefault().post("uploads/cat.jpg", "TAG_TOUXIANGXUANZE");
        AppRun.waitFor(() -> true);
        Mine_AddLife_Activity add = AppRun.launch(Mine_AddLife_Activity.class, nextScreen(Mine_AddLife_Activity.class));
        // The title field ll_biaoti is shown for the custom theme.
        assertTrue(add.findViewById(R.id.ll_biaoti).isShown());
        ((EditText) add.findViewById(R.id.neirong)).setText("我家的猫");
        add.findViewById(R.id.bt_commit).performClick();
        // Text alone is refused with the title toast.
        assertEquals("请输入标题", MineRun.toast());
        ((EditText) add.findViewById(R.id.biaoti)).setText("我的猫咪");
        MineRun.click(add.findViewById(R.id.bt_commit));
        assertTrue(AppRun.waitFor(add::isFinishing));
        // The typed title is stored as the moment's theme in the "lives" list.
        assertEquals("我的猫咪", server.state.list("lives").get(0).getAsJsonObject().get("theme").getAsString());
    }

    /** The next screen of this type the app started (the system photo picker comes before it). */
    private static Intent nextScreen(Class<?> type) {
        // Each getNextStartedActivity call takes the next started intent off the application's
        // queue. Intents that do not match, such as the photo picker's, are discarded and cannot
        // be found again. Intents without a component are skipped by the null check. An
        // AssertionError is thrown once the queue is empty.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }
}
