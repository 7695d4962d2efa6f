/*
 * Listener that receives a String for a first and for a second result.
 */
package com.belbetro.xiaozhenai.utils;

public interface ResultListener {
    void onFirstResult(String thirdBase32Url);

    void onSecondResult(String thirdBase32Url);
}
