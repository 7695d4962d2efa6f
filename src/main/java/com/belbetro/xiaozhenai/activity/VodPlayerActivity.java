package com.belbetro.xiaozhenai.activity;

/**
 * 视频播放 (旧版名): 即 activity/other/VodPlayerActivity, extra "url" 为视频地址
 */
public class VodPlayerActivity extends com.belbetro.xiaozhenai.activity.other.VodPlayerActivity {
}
