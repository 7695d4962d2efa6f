/*
 * Receives the outcome of an operation that yields text: either a string result or a cancellation.
 */
package com.belbetro.xiaozhenai.utils;

public interface StringResultCallback {
    void onResult(String result);
    void onCancel();
}
