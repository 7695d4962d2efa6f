/*
 * Stand-in for the Alipay face verification SDK (com.alipay.face.api), which no registry serves and
 * whose service can't be reached here. Makes the facade that runs one verification.
 */
package com.alipay.face.api;

import android.content.Context;

public class ZIMFacadeBuilder {

    public static ZIMFacade create(Context context) {
        return new ZIMFacade(context);
    }
}
