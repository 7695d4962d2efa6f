package com.belbetro.xiaozhenai.utils;

/**
 * Generic callback that delivers three results of independent types in one call.
 */
public interface TripleCallback<T1, T2, T3> {
    public void onResult(T1 data1, T2 data2, T3 data3);
}
