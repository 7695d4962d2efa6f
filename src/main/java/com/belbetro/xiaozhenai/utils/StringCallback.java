/*
 * Callback interface that delivers one String result through onResult.
 */
package com.belbetro.xiaozhenai.utils;

public interface StringCallback { void onResult(String result); }
