/*
 * Callback interface that delivers a single int result to its implementer.
 */
package com.belbetro.xiaozhenai.utils;

public interface IntCallback {
    void onResult(int key);
}
