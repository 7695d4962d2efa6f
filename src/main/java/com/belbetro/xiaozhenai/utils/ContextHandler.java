/*
 * Handler that only stores the given Context in a package-visible field.
 */
package com.belbetro.xiaozhenai.utils;

import android.content.Context;
import android.os.Handler;

public class ContextHandler extends Handler {
    Context context;

    public ContextHandler(Context context) {
        this.context = context;
    }
}
