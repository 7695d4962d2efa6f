/*
 * Single-method callback that hands a finished ResourceKV item back to its caller.
 */
package com.belbetro.xiaozhenai.utils;

import com.belbetro.xiaozhenai.entity.ResourceKV;

/**
 * 选项列表生成后交回对应的资料项
 */
public interface OptionCallback {
    void onResourceReady(ResourceKV resource);
}
