/*
 * Stand-in for the Umeng push SDK, which no registry serves. No push service is reachable here:
 * registering hands back a device token kept for this install, and no message ever arrives.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.api.UPushRegisterCallback;

import java.util.UUID;

public class PushAgent {
    /** The common SDK (9.3+) takes a push agent that declares this field for 6.2.0 or later; its value is not read. */
    static boolean isZyb;

    private final Context context;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    public void register(UPushRegisterCallback callback) {
        SharedPreferences sp = context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
        String token = sp.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_token", token).apply();
        }
        callback.onSuccess(token);
    }
}
