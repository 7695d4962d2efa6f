/*
 * Walks teen mode through its entry, password-setting and lock screens. The password is typed
 * digit by digit through type, which then idles 200 ms of main-looper time so the setting screen
 * can advance. The guardian password lives in shared preferences under a key ending in the uid,
 * and the entry screen's toggle label follows it: a stored password means the mode is on, an empty
 * one means off.
 */
package com.belbetro.xiaozhenai.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.mine.Mine_SettingActivity;
import com.belbetro.xiaozhenai.activity.setting.Setting7_QSN0Activity;
import com.belbetro.xiaozhenai.activity.setting.Setting7_QSN1Activity;
import com.belbetro.xiaozhenai.activity.setting.Setting7_QSN2Activity;
import com.belbetro.xiaozhenai.utils.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import server.StandInServer;

/** Teen mode: on with a guardian password entered twice, a lock screen that back can't leave, off only with it. */
@RunWith(RobolectricTestRunner.class)
public class TeenModeTest {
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
    public void guardianPasswordTurnsTeenModeOnAndOnlyItTurnsItOff() {
        Mine_SettingActivity settings = AppRun.launch(Mine_SettingActivity.class);
        Steps.click(settings.findViewById(R.id.qsntubiao));
        Activity entry = AppRun.followNext(settings);
        TextView toggle = entry.findViewById(R.id.tv_kaiguan);
        assertEquals("开启青少年模式", toggle.getText().toString());
        Steps.click(toggle);
        Activity set = AppRun.followNext(entry);
        assertTrue(set instanceof Setting7_QSN1Activity);

        // 两次输入不一致: 重新设置
        type(set, "1234");
        // Four digits move the setting screen on to the confirmation step.
        assertEquals("确认监护密码", ((TextView) set.findViewById(R.id.tv_title)).getText().toString());
        type(set, "1299");
        Steps.click(set.findViewById(R.id.tv_kaiguan));
        // A mismatch sends the screen back to the first step, not just clearing the confirmation.
        assertEquals("密码不一致，请重新输入", Steps.toast());
        assertEquals("设置监护密码", ((TextView) set.findViewById(R.id.tv_title)).getText().toString());
        type(set, "1234");
        // Typed twice, once to set and once to confirm, before the switch saves it.
        type(set, "1234");
        Steps.click(set.findViewById(R.id.tv_kaiguan));
        // The digits are stored as typed, under xza_qsnmm_ plus uid 1001.
        assertEquals("1234", SharedPrefs.get(set, "xza_qsnmm_1001", "").toString());
        assertTrue(set.isFinishing());

        // 开启后停在锁定页, 返回键离不开
        Activity lock = AppRun.followNext(set);
        assertTrue(lock instanceof Setting7_QSN2Activity);
        // A full down-and-up back press is sent, and the lock screen must ignore it.
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(lock.isFinishing());
        // A fresh entry screen reads the stored password and now offers to turn the mode off.
        Activity again = AppRun.launch(Setting7_QSN0Activity.class);
        assertEquals("关闭青少年模式", ((TextView) again.findViewById(R.id.tv_kaiguan)).getText().toString());

        // 密码错了不关; 对了才关
        type(lock, "4321");
        Steps.click(lock.findViewById(R.id.tv_kaiguan));
        assertEquals("密码错误，请重新输入", Steps.toast());
        assertFalse(lock.isFinishing());
        // A wrong password leaves both the lock screen and the stored password as they were.
        assertEquals("1234", SharedPrefs.get(lock, "xza_qsnmm_1001", "").toString());
        type(lock, "1234");
        Steps.click(lock.findViewById(R.id.tv_kaiguan));
        assertTrue(lock.isFinishing());
        // The right password empties the stored value, which switches the mode off.
        assertEquals("", SharedPrefs.get(lock, "xza_qsnmm_1001", "").toString());
        Activity after = AppRun.launch(Setting7_QSN0Activity.class);
        assertEquals("开启青少年模式", ((TextView) after.findViewById(R.id.tv_kaiguan)).getText().toString());
    }

    /** Types the digits one by one into the hidden password field, as the keyboard does. */
    private static void type(Activity screen, String digits) {
        EditText field = screen.findViewById(R.id.et_mima);
        // Clearing first starts each entry anew; setting growing prefixes fires one text change
        // per digit.
        field.setText("");
        for (int i = 1; i <= digits.length(); i++) {
            field.setText(digits.substring(0, i));
        }
        // 设置页输满四位 200 ms 后换下一步
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
