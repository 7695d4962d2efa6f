/*
 * A generic callback that receives two values of independent types in one accept call.
 */
package com.belbetro.xiaozhenai.utils;

public interface TwoArgCallback<T,T1> {
    void accept(T result,T1 result1);
}
