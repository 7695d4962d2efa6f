/*
 * Stand-in for the Baidu speech recognition SDK's sample core (com.baidu.aip.asrwakeup3.core.recog),
 * which no registry serves and whose engine is native code with an online service. There is no speech
 * engine here: start begins a session and tells the listener it is ready, stop and release end it and
 * tell the listener it stopped; no speech is ever recognised, so no text arrives.
 */
package com.baidu.aip.asrwakeup3.core.recog;

import android.content.Context;

import com.baidu.aip.asrwakeup3.core.recog.listener.MessageStatusRecogListener;

import java.util.Map;

public class MyRecognizer {
    private final MessageStatusRecogListener listener;
    private boolean listening;
    private boolean released;

    public MyRecognizer(Context context, MessageStatusRecogListener listener) {
        this.listener = listener;
    }

    public void start(Map<String, Object> params) {
        if (released) {
            throw new IllegalStateException("recognizer released");
        }
        listening = true;
        listener.onStatus(IStatus.STATUS_READY);
    }

    public void stop() {
        if (listening) {
            listening = false;
            listener.onStatus(IStatus.STATUS_STOPPED);
        }
    }

    public void release() {
        stop();
        released = true;
    }
}
