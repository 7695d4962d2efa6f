/*
 * Stand-in for the Umeng push SDK, which no registry serves: the result of a push registration.
 */
package com.umeng.message.api;

public interface UPushRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
