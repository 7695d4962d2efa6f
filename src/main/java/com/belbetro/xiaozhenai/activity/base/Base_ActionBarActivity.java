/*
 * Activity base that replaces the support action bar with a custom layout and exposes its title,
 * text and image views as public fields for subclasses to fill. The back area closes the activity
 * unless isBackBlocked is set. StatusBarHelper hides that bar for pages that draw their own title,
 * and initNoResourceView sizes an empty-state image.
 */
package com.belbetro.xiaozhenai.activity.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.belbetro.xiaozhenai.R;

public class Base_ActionBarActivity extends Base_ResultActivity {


    public ActionBar actionBar;
    public LinearLayout backLayout;
    public RelativeLayout titleBgLayout;
    public TextView titleText, leftText, rightText, rightBgText;
    public ImageView rightImage, guanfangImage, rightImage1, newRightImage;
    public LinearLayout rightContainer;
    /**
     * Set to true to make the back area ignore taps; goBack still closes the activity either way.
     */
    public boolean isBackBlocked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER
            );
            // Inflated with a null parent, so its size comes from the MATCH_PARENT layout params
            // passed to setCustomView.
            View actionBarView = LayoutInflater.from(this).inflate(R.layout.activity_actionbar, null);
            actionBar.setCustomView(actionBarView, layoutParams);
            backLayout = actionBar.getCustomView().findViewById(R.id.ib_back);
            titleText = actionBar.getCustomView().findViewById(R.id.tv_title);
            leftText = actionBar.getCustomView().findViewById(R.id.tv_left);
            rightText = actionBar.getCustomView().findViewById(R.id.tv_right);
            rightBgText = actionBar.getCustomView().findViewById(R.id.tv_right_bg);
            rightImage = actionBar.getCustomView().findViewById(R.id.iv_right);
            rightImage1 = actionBar.getCustomView().findViewById(R.id.iv_right1);
            rightContainer = actionBar.getCustomView().findViewById(R.id.ll_right);
            newRightImage = actionBar.getCustomView().findViewById(R.id.new_right);
            guanfangImage = actionBar.getCustomView().findViewById(R.id.is_guanfang);
            titleBgLayout = actionBar.getCustomView().findViewById(R.id.rl_title_bg);

            // DISPLAY_SHOW_CUSTOM is what makes the inflated view appear; without it the fields
            // would point at views that are never shown.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
            // Zero elevation removes the bar's shadow.
            actionBar.setElevation(0);
        }

        // Relies on the action bar being present, since backLayout is only looked up inside the
        // branch above.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isBackBlocked) {
                    closeActivity();
                }
            }
        });
    }

    /** 旧版页面自带标题栏: apply() 收起系统标题栏, 状态栏深色字; applyTransparent() 再让内容延伸到状态栏下 */
    public final StatusBarHelper statusBarHelper = new StatusBarHelper();

    public class StatusBarHelper {
        public void apply() {
            if (actionBar != null) {
                actionBar.hide();
            }
            setLightStatusBar(true);
        }

        public void applyTransparent() {
            apply();
            // ORs the flag onto the current value, so flags set earlier are kept.
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /** 空白页: 先隐藏, 图按屏宽一半、宽高 3:2 */
    public void initNoResourceView(LinearLayout layout, ImageView image, int type) {
        layout.setVisibility(View.GONE);
        // The image is half the screen width at 3:2; for example, 1080 px gives 540 × 360.
        int width = getResources().getDisplayMetrics().widthPixels / 2;
        image.setLayoutParams(new LinearLayout.LayoutParams(width, width * 2 / 3));
    }

    /**
     * Closes the activity without checking isBackBlocked.
     */
    public void goBack() {
        closeActivity();
    }
}
