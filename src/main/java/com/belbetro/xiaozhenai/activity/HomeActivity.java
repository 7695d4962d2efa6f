package com.belbetro.xiaozhenai.activity;

import android.os.Bundle;

import com.belbetro.xiaozhenai.activity.home.Home_MainActivity;
import com.belbetro.xiaozhenai.util.ScreenUtils;

/**
 * 旧版首页 (登录后进入): 即新版首页 Home_MainActivity; statusBarHeight1 为状态栏高度, 旧版页面排版时用
 */
public class HomeActivity extends Home_MainActivity {
    public static int statusBarHeight1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBarHeight1 = ScreenUtils.getStatusHeight(this);
        super.onCreate(savedInstanceState);
    }
}
