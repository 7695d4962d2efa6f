/*
 * Callback delivering two typed results together with a string tag.
 */
package com.belbetro.xiaozhenai.utils;

public interface BiResultCallback<T1, T2> {
    void onResult(T1 data, T2 data0, String tag);
}
