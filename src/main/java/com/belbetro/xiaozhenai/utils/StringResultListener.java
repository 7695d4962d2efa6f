/*
 * Same two outcomes as StringResultCallback: a string through onResult or a cancellation through
 * onCancel.
 */
package com.belbetro.xiaozhenai.utils;

public interface StringResultListener {
    void onResult(String result);
    void onCancel();
}
