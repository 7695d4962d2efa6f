package com.belbetro.xiaozhenai.utils;

/**
 * 新版页面对 AppCache 全局状态的称呼
 */
public class AppUiHelper extends AppCache {
}
