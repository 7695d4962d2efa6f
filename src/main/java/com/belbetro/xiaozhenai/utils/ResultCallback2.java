package com.belbetro.xiaozhenai.utils;

/**
 * Callback with a start hook, a typed success result, and an error.
 */
public interface ResultCallback2<T> {
    public void onStart();

    public void onSuccess(T data);

    public void onError(Throwable th);
}
