/*
 * Stand-in for the Baidu speech recognition SDK's sample core (com.baidu.aip.asrwakeup3.core.recog),
 * which no registry serves and whose engine is native code with an online service. Holds the screen's
 * handler (where recognised text would go) and the recognizer's state; the stand-in recognizer never
 * recognises anything, so only the state changes.
 */
package com.baidu.aip.asrwakeup3.core.recog.listener;

import android.os.Handler;

import com.baidu.aip.asrwakeup3.core.recog.IStatus;

public class MessageStatusRecogListener {
    private final Handler handler;
    private int status = IStatus.STATUS_NONE;

    public MessageStatusRecogListener(Handler handler) {
        this.handler = handler;
    }

    public void onStatus(int status) {
        this.status = status;
    }
}
