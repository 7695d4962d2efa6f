package com.belbetro.xiaozhenai.activity.home.home_tab1;

/**
 * 首页筛选界面：与 activity/home/Home_PopActivity 是同一界面（筛选结果发到 TAG_FINDLOVE_SAIXUATIAOJIAN）
 */
public class Home_PopActivity extends com.belbetro.xiaozhenai.activity.home.Home_PopActivity {
}
