/*
 * Registration landing screen: it sets the title and swipe-back on creation, and its buttons route
 * elsewhere. Submit opens RegisterTwoActivity with ismodify=false and type=1. The rules link opens
 * WebViewActivity with the agreement title and a relative page path. The login_wx button only
 * closes this screen.
 */
package com.belbetro.xiaozhenai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belbetro.xiaozhenai.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_register_main)
public class RegisterMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	tv_title.setText("注册");
	set_swip_back();
    }

    @Event(value = R.id.btn_submit)
    private void onSubmitClick(View v) {
	Bundle pBundle = new Bundle();
	pBundle.putBoolean("ismodify", false);
	pBundle.putInt("type", 1);
	openActivity(RegisterTwoActivity.class, pBundle);
    }

    @Event(R.id.login_wx)
    private void login_wx(View v) {
	myfinish();
    }

    @Event(R.id.tv_rules)
    private void onRulesClick(View view){
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("data", getString(R.string.register_xieyi));
        // A relative path is passed here rather than a full URL, alongside the title string in
        // "data".
        intent.putExtra("url", "/api.php/Global/article/id/10");
        startActivity(intent);
    }
}
