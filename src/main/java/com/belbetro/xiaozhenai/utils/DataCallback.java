/*
 * Callback with two outcomes: onSuccess receives a result of type T, and onError receives an error
 * value of type T1 plus a message.
 */
package com.belbetro.xiaozhenai.utils;

public interface DataCallback<T, T1> {
    void onSuccess(T t);

    void onError(T1 t1, String s);
}
