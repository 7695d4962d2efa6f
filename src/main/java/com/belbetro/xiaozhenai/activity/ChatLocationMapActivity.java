/*
 * Shows a shared chat location as centred text: the "lat" and "lng" extras are read from the
 * launching intent, and no map is drawn.
 */
package com.belbetro.xiaozhenai.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 聊天里分享的位置: 收到 lat/lng。本机没有地图组件, 只显示坐标。
 */
public class ChatLocationMapActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 0, so an intent without coordinates shows "0.0, 0.0".
        double lat = getIntent().getDoubleExtra("lat", 0);
        double lng = getIntent().getDoubleExtra("lng", 0);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText("位置: " + lat + ", " + lng);
        setContentView(textView);
    }
}
