/*
 * Lets the user open the app market page or pick an image, on a screen without an action bar that
 * shows a tall background image. Choosing calls pickImage; a later TAG_TOUXIANGXUANZE event
 * carrying the chosen path uploads it through ServerApi.uploadGoodImage. The back button or a
 * TAG_LOGINFRESH event closes the screen.
 */
package com.belbetro.xiaozhenai.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.activity.base.Base_ResultActivity;
import com.belbetro.xiaozhenai.utils.MarketUtils;
import com.belbetro.xiaozhenai.utils.ServerApi;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mine_haopin)
public class Mine_HaoPingActivity extends Base_ActionBarActivity {

    @Subscriber(tag = "TAG_LOGINFRESH")
    private void onLoginRefresh(String action) {
        closeActivity();
    }

    @ViewInject(R.id.iv_fanhui)
    private LinearLayout fanhui;

    @ViewInject(R.id.view)
    private View view;

    @Event(R.id.iv_fanhui)
    private void onBackClick(View view) {
        closeActivity();
    }

    @ViewInject(R.id.iv_bg)
    private ImageView iv_bg;

    @Subscriber(tag = "TAG_TOUXIANGXUANZE")
    private void onAvatarSelected(String photoPath) {
        ServerApi.uploadGoodImage(this, photoPath);
    }

    @Event(R.id.item_btn_contact_rate)
    private void onRateClick(View view) {
        MarketUtils.getInstance().openAppMarketPage(this);
    }

    @Event(R.id.item_btn_contact_choose)
    private void onConfirmClick(View view) {
        pickImage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.hide();
        setLightStatusBar(true);
        adjustViewForStatusBar(fanhui, 2);

        // This is a static field on Base_ResultActivity, so the value is visible to every reader
        // of that class, not only to this screen.
        Base_ResultActivity.imageType = "haopin";

        iv_bg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener is removed first so the resize runs only once; setting new layout
                // params starts another layout pass.
                iv_bg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = iv_bg.getWidth();
                // Height is twice the width, multiplied before dividing: a width of 1080 gives
                // 2160, and 1079 gives 2158.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width * 2160 / 1080);

                iv_bg.setLayoutParams(layoutParams);
                // When the image is shorter than the screen, the spacer view fills the rest, e.g.
                // a screenHeight of 2340 with a 2160 image leaves 180.
                if (screenHeight > layoutParams.height) {
                    view.getLayoutParams().height = screenHeight - layoutParams.height;
                    view.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
