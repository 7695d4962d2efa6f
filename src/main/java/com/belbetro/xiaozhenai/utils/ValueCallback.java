package com.belbetro.xiaozhenai.utils;

/**
 * 传回一个值. 调用方各写了 onValue, onResult 或 onCallback 其中之一,
 * 发送方调用 onCallback, 依次落到被实现的那个方法
 */
public interface ValueCallback<T> {
    default void onCallback(T value) {
        onResult(value);
    }

    default void onResult(T value) {
        onValue(value);
    }

    default void onValue(T value) {
    }
}
