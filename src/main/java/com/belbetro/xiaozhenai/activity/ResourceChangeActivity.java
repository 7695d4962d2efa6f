package com.belbetro.xiaozhenai.activity;

import com.belbetro.xiaozhenai.activity.mine.Mine_EditActivity;

/** 旧版编辑本人资料, 同 Mine_EditActivity */
public class ResourceChangeActivity extends Mine_EditActivity {
}
