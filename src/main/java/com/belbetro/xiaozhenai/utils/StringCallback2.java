package com.belbetro.xiaozhenai.utils;

/**
 * Single-method callback that hands one String result back.
 */
public interface StringCallback2 {
    public void onResult(String str);
}
