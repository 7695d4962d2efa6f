/*
 * Shows the about screen with the app version name prefixed by V, and opens the privacy policy in
 * WebViewActivity when its link is tapped.
 */
package com.belbetro.xiaozhenai.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.activity.other.WebViewActivity;
import com.belbetro.xiaozhenai.utils.AppUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_aboutus)
public class Setting_AboutUs_Activity extends Base_ActionBarActivity {

    @ViewInject(R.id.tv_version)
    TextView versionText;

    @Event(R.id.btn_empty)
    private void onEmptyClick(View v) {
    }

    @Event(R.id.tv_privacy)
    private void onPrivacyClick(View v) {
        // The title goes in the "data" extra and the page address in "url"; both names must match
        // the extras WebViewActivity reads.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("data", "隐私政策");
        intent.putExtra("url", "https://app.example/treaty?id=2");
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleText.setText("关于我们");

        // The label is V followed by whatever AppUtils.getVersionName returns for this context.
        versionText.setText("V" + AppUtils.getVersionName(this));
        // 共用的布局里隐私政策链接默认隐藏
        findViewById(R.id.tv_privacy).setVisibility(View.VISIBLE);
    }
}
