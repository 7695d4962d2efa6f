package com.belbetro.xiaozhenai.activity;

/** 旧版网页页 (extras "data" 标题, "url" 地址): 即 activity/other 的 WebViewActivity */
public class WebViewActivity extends com.belbetro.xiaozhenai.activity.other.WebViewActivity {
}
