package com.belbetro.xiaozhenai.utils;

/**
 * A callback interface with a result method that takes three strings and a cancel method.
 */
public interface LoadCallback {

    void onResult(String mute, String rope, String gift);

    void onCancel();

}
