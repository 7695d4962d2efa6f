package com.belbetro.xiaozhenai.utils;

/**
 * 点击后的回调; onClick 与 onResult 是同一个结果
 */
public interface ClickCallback<T> extends ResultCallback<T> {
    default void onClick(T data) {
        onResult(data);
    }
}
