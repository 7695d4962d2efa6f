/*
 * Callback delivering a chosen birthday, age and constellation, or a cancellation.
 */
package com.belbetro.xiaozhenai.utils;

public interface LoadCallback {

    void onResult(String birthday, String age, String constellation);

    void onCancel();

}
