package com.belbetro.xiaozhenai.utils;

/**
 * 选项选择器: onProgress 给出选中的两列位置, onComplete 在取消时调用
 */
public interface PageEventListener {
    void onProgress(int index1, int index2);

    void onComplete();
}
