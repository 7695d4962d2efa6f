package com.belbetro.xiaozhenai.utils;

/**
 * 页面对 OptionCallback 的称呼
 */
public interface ResourceCallback extends OptionCallback {
}
