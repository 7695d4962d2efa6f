package com.belbetro.xiaozhenai.activity;

import com.belbetro.xiaozhenai.activity.setting.Setting_AboutUs_Activity;

/** 旧版关于我们: 即设置里的 Setting_AboutUs_Activity */
public class System_AboutUsActivity extends Setting_AboutUs_Activity {
}
