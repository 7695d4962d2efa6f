package com.belbetro.xiaozhenai.utils;

/**
 * Callback that delivers two String results in a single call.
 */
public interface StringPairCallback {
    public void onResult(String data1, String data2);
}
