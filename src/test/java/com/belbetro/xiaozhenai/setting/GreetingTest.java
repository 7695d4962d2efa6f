/*
 * Drives the greeting editor, opened from the settings menu, against a server started before each
 * test. An empty greeting must be refused with a toast while the editor stays open. A filled one
 * must reach the server's record for uid 1001, and it must come back when the editor is opened
 * anew.
 */
package com.belbetro.xiaozhenai.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.mine.Mine_SettingActivity;
import com.belbetro.xiaozhenai.activity.setting.SettingDaZhaoHuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** The custom greeting: saved on the server, shown when the screen opens again; an empty one is refused. */
@RunWith(RobolectricTestRunner.class)
public class GreetingTest {
    StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        // Each test starts signed in, and the asserts read that account's server record under uid
        // 1001.
        Steps.signIn("13800000001");
    }

    @After
    public void stopServer() throws Exception {
        AppRun.cleanUp();
        server.stop();
    }

    @Test
    public void greetingIsSavedAndShownAgain() {
        Mine_SettingActivity settings = AppRun.launch(Mine_SettingActivity.class);
        Steps.click(settings.findViewById(R.id.dazhaohuzhuangtai));
        SettingDaZhaoHuActivity greeting = (SettingDaZhaoHuActivity) AppRun.followNext(settings);
        EditText text = greeting.findViewById(R.id.setting_et_dazhaohu);

        text.setText("");
        Steps.click(greeting.rightBgText);
        // The refusal is a toast, so the test waits for it instead of reading it at once.
        assertTrue(AppRun.waitFor(() -> "请输入打招呼的内容".equals(Steps.toast())));
        assertFalse(greeting.isFinishing());

        text.setText("你好呀，周末一起去爬山吗？");
        // 13 is the length of the new text, with the full-width comma and question mark each
        // counted as one.
        assertEquals("13/100", greeting.<android.widget.TextView>findViewById(R.id.setting_tv_num).getText().toString());
        Steps.click(greeting.rightBgText);
        assertTrue(AppRun.waitFor(() -> "设置成功".equals(Steps.toast())));
        assertEquals("你好呀，周末一起去爬山吗？", server.state.user("1001").get("hi_text").getAsString());

        // A fresh launch proves the text is loaded back, not just left in the old field.
        SettingDaZhaoHuActivity reopened = AppRun.launch(SettingDaZhaoHuActivity.class);
        assertEquals("你好呀，周末一起去爬山吗？",
                ((EditText) reopened.findViewById(R.id.setting_et_dazhaohu)).getText().toString());
    }
}
