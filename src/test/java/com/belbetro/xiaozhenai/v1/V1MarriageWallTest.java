/*
 * Runs one Robolectric test that publishes a marriage-wall post and lets its payment fail. An
 * empty text and a missing photo are each refused with a toast, and a photo is then picked through
 * the gallery grid. The post is on the server before payment. After the failure, both the order
 * linked by order_no and the post keep status "0". Camera and storage permissions are granted in
 * setUp for the photo picker.
 */
package com.belbetro.xiaozhenai.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.OpenPayActivity;
import com.belbetro.xiaozhenai.activity.Publish_ZhengHunQiang_Activity;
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
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** V1 marriage wall: publishing is paid; an incomplete form is refused, the post's order stays unpaid and it doesn't go up. */
@RunWith(RobolectricTestRunner.class)
public class V1MarriageWallTest {
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        AppRun.cleanUp();
        server.stop();
    }

    @Test
    public void paidPostStaysUnpaid() throws Exception {
        V1Run.signIn(server, "1001");
        HttpMethodUtil.method_getUserInfo(RuntimeEnvironment.getApplication());
        // The publish screen reads the loaded user, so the profile must be in place first.
        assertTrue(AppRun.waitFor(() -> CommParam.getInstance().getUser().getResources() != null));
        Activity a = AppRun.launch(Publish_ZhengHunQiang_Activity.class);
        // The first publish attempt is made with an empty form.
        LoginRun.click(a.findViewById(R.id.bar_right_button));
        assertEquals("介绍内容不能为空", LoginRun.toast());
        ((TextView) a.findViewById(R.id.publish_edittext)).setText("90后，教师，想找踏实的另一半");
        LoginRun.click(a.findViewById(R.id.bar_right_button));
        assertEquals("请上传照片", LoginRun.toast());

        GridView grid = a.findViewById(R.id.zh_gallery);
        // The grid starts with a single tile; a picked photo makes it two.
        assertTrue(AppRun.waitFor(() -> grid.getChildCount() == 1));
        grid.getChildAt(0).findViewById(R.id.gridview_item).performClick();
        // The picker must be started before pickPhoto can answer its result.
        assertTrue(AppRun.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null));
        CommunityTest.pickPhoto(a);
        assertTrue(AppRun.waitFor(() -> grid.getChildCount() == 2));
        // 之前的测试迟到的回复可能已打开别的页面: 只看这次发布打开的
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        LoginRun.click(a.findViewById(R.id.bar_right_button));
        Activity pay = LoginRun.nextAfter(a);
        assertEquals(OpenPayActivity.class, pay.getClass());
        assertEquals("需支付：20元", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());
        // The post already exists on the server before payment, holding the one uploaded image.
        JsonObject post = server.state.list("v1_marriage_wall").get(0).getAsJsonObject();
        assertEquals(1, post.getAsJsonArray("images").size());

        ((RadioButton) pay.findViewById(R.id.rb_alipay)).setChecked(true);
        LoginRun.click(pay.findViewById(R.id.pay));
        assertTrue(AppRun.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        // The order is found through the post's order_no.
        JsonObject order = server.state.find("orders", "order_no", post.get("order_no").getAsString());
        assertEquals("0", order.get("status").getAsString());
        assertEquals("0", post.get("status").getAsString());
        // The publish screen stays open after the failed payment.
        assertTrue(!a.isFinishing());
    }
}
