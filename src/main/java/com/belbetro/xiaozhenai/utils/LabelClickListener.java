package com.belbetro.xiaozhenai.utils;

/**
 * 点了某个标签(或选项), 也用作上传结果的回调 (同 StringCallback: 逗号分隔的地址, 失败为 "0");
 * 各页面以 onResult, onClick 或 onLabelClick 接收
 */
public interface LabelClickListener extends StringCallback {
    @Override
    default void onResult(String result) {
        onClick(result);
    }

    default void onClick(String label) {
        onLabelClick(label);
    }

    default void onLabelClick(String label) {
    }
}
