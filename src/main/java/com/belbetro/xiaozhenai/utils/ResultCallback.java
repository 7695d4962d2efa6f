/*
 * Callback that delivers one typed result.
 */
package com.belbetro.xiaozhenai.utils;

public interface ResultCallback<T> {
    void onResult(T data);
}
