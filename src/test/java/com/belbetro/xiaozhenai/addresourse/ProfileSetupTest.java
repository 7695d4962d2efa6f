/*
 * Walks a new user through the three profile steps and then checks what the server stored for user
 * 1003. LoginRun stores the login, and each step is reached with AppRun.followNext or
 * LoginRun.nextAfter from the one before. Each "next" button is first tapped with a field still
 * missing, to check the warning toast. Rows of the detail list are read through row and rowText,
 * and the closing asserts compare the saved user with the values picked on screen.
 */
package com.belbetro.xiaozhenai.addresourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.WelcomeActivity;
import com.belbetro.xiaozhenai.activity.addresourse.Add_Resource1_JBZL;
import com.belbetro.xiaozhenai.activity.addresourse.Add_Resource2_XXZL;
import com.belbetro.xiaozhenai.activity.addresourse.Add_Resource3_TXWX;
import com.belbetro.xiaozhenai.activity.home.Home_MainActivity;
import com.belbetro.xiaozhenai.login.LoginRun;
import com.belbetro.xiaozhenai.utils.PrefsUtil;
import com.bigkoo.pickerview.view.BasePickerView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import server.StandInServer;

/** Profile setup after the first login: sex and age, details and nickname, avatar, then home. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSetupTest {
    StandInServer server;
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Stores the same consent flag that ConsentedApplication in MyApplicationTest writes,
        // before any screen starts.
        PrefsUtil.put(app, "xza_yinsixieyi", "1");
    }

    @After
    public void tearDown() throws Exception {
        AppRun.cleanUp();
        server.stop();
    }

    private static View row(Activity a, int position) {
        ListView list = a.findViewById(R.id.xxzl_list);
        // getChildAt counts only the views the list has laid out, so the adapter position is
        // shifted by the first visible one; a row not laid out gives null, which the wait on row 4
        // relies on.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String rowText(Activity a, int position) {
        return ((TextView) row(a, position).findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void theProfileIsSavedWithItsAvatarAndHomeOpens() throws Exception {
        LoginRun.storeLogin("13800000003", "abc123");
        Activity step1 = LoginRun.nextAfter(AppRun.launch(WelcomeActivity.class));
        assertTrue(step1 instanceof Add_Resource1_JBZL);
        // 年龄选择器在资料项取值规则到达后出现, 默认 25 岁
        assertTrue(AppRun.waitFor(() -> step1.findViewById(R.id.cb_lunar) != null));
        assertTrue(((TextView) step1.findViewById(R.id.cb_lunar)).getText().toString().startsWith("25岁"));
        LoginRun.click(step1.findViewById(R.id.nextbtn));
        assertEquals("请选择您的性别", LoginRun.toast());
        LoginRun.click(step1.findViewById(R.id.iv_sexnv));
        LoginRun.click(step1.findViewById(R.id.nextbtn));

        Activity step2 = AppRun.followNext(step1);
        assertTrue(step2 instanceof Add_Resource2_XXZL);
        // Waits until the fifth row exists, that is, until the detail list has been filled.
        assertTrue(AppRun.waitFor(() -> row(step2, 4) != null));
        LoginRun.click(step2.findViewById(R.id.nextbtn));
        assertEquals("请完善您的资料", LoginRun.toast());
        // The image in row 0 fills the nickname; the test only waits for it to be non-empty and
        // keeps whatever came for the final check.
        row(step2, 0).findViewById(R.id.iv_img).performClick();
        assertTrue(AppRun.waitFor(() -> !rowText(step2, 0).isEmpty()));
        // Rows 1 to 4 each open a picker, and its submit button takes the value shown first, so
        // with no scrolling row 1 reads 未婚 and row 2 reads 170cm.
        for (int i = 1; i <= 4; i++) {
            row(step2, i).findViewById(R.id.ll_item).performClick();
            step2.getWindow().getDecorView().findViewWithTag(BasePickerView.TAG_SUBMIT).performClick();
            LoginRun.idle(10);
        }
        String nickname = rowText(step2, 0);
        assertEquals("未婚", rowText(step2, 1));
        assertEquals("170cm", rowText(step2, 2));
        LoginRun.click(step2.findViewById(R.id.nextbtn));

        Add_Resource3_TXWX step3 = (Add_Resource3_TXWX) AppRun.followNext(step2);
        LoginRun.click(step3.findViewById(R.id.iv_header));
        // The avatar tap must ask for the system photo picker; its result is fed back by hand as a
        // 60x60 PNG written to the cache dir.
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.getAction());
        File photo = new File(app.getCacheDir(), "me.png");
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(step3).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload area turning visible is taken as the image being accepted before next is
        // tapped.
        assertTrue(AppRun.waitFor(() -> step3.fl_shangchaun.getVisibility() == View.VISIBLE));
        LoginRun.click(step3.findViewById(R.id.tv_next));

        assertTrue(LoginRun.nextAfter(step3) instanceof Home_MainActivity);
        JsonObject user = server.state.user("1003");
        // rid must have moved off 0, and the avatar path must be one the server put under
        // uploads/.
        assertNotEquals("0", user.get("rid").getAsString());
        assertEquals("女", user.get("sex").getAsString());
        assertEquals("25", user.get("age").getAsString());
        assertEquals(nickname, user.get("nack_name").getAsString());
        assertEquals("未婚", user.get("emotion").getAsString());
        assertEquals("170", user.get("height").getAsString());
        assertTrue(user.get("head_img").getAsString().startsWith("uploads/"));
    }
}
