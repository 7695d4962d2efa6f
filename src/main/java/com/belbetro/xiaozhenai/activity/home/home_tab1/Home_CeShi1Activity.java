/*
 * Introduces a test. onCreate sizes two images from the screen width. The submit button requests
 * mbtiList, and when data comes back it opens Home_CeShi2Activity with that data and closes this
 * screen a second later.
 */
package com.belbetro.xiaozhenai.activity.home.home_tab1;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.activity.base.Base_PermissionActivity;
import com.belbetro.xiaozhenai.utils.RequestHandler;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.mine_ceshi1)
public class Home_CeShi1Activity extends Base_ActionBarActivity {
    @ViewInject(R.id.iv_diyi)
    private View img1;
    @ViewInject(R.id.fsdkilfpsd)
    private View img2;

    @ViewInject(R.id.cl_first)
    private View cl_fir;

    @Event(R.id.iv_back)
    private void onBackClick(View view) {
        closeActivity();
    }

    @Event(R.id.btn_submit)
    private void onStartTestClick(View view) {
        // Disabled so a second tap cannot send another request while one is pending; deliver
        // re-enables it for every response, whether it succeeded or not.
        view.setEnabled(false);
        RequestParams params = new RequestParams();
        params.put("ucode", getUserToken());

        new RequestHandler(Home_CeShi1Activity.this, "https://api.app.example/mbtiList", params, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message msg) {
                view.setEnabled(true);

                if (msg.what == 0) {
                    Bundle bundle = msg.getData();
                    String data = bundle.getString("data");
                    if (!Base_PermissionActivity.isEmptyText(data)) {
                        Bundle b = new Bundle();
                        b.putString("data", data);
                        openActivityWithBundle(Home_CeShi2Activity.class, b);

                        // The next screen is opened first, and this one closes 1000 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                closeActivity();
                            }
                        }, 1000);
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar.hide(); // 去掉标题栏
        setLightStatusBar(true);
        cl_fir.setPadding(0, getStatusBarHeight(), 0, 0);

        // Full width with a 1125:780 ratio and integer division; a 1080-pixel-wide screen gives
        // 1080 * 780 / 1125 = 748.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, screenWidth * 780 / 1125);
        img1.setLayoutParams(lp);

        // Width is the screen minus 40 dp, matching the 20 dp side margins, with a 1005:708 ratio.
        // If dpToPx(40) is 120 on a 1080-pixel screen, the image is 960 by 960 * 708 / 1005 = 676.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(screenWidth - dpToPx(40), (screenWidth - dpToPx(40)) * 708 / 1005);
        lp2.setMargins(dpToPx(20), dpToPx(20), dpToPx(20), 0);
        img2.setLayoutParams(lp2);

    }
}
