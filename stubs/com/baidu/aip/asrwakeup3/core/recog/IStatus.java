/*
 * Stand-in for the Baidu speech recognition SDK's sample core (com.baidu.aip.asrwakeup3.core.recog),
 * which no registry serves and whose engine is native code with an online service. The recognizer's
 * states, as the SDK's sample numbers them.
 */
package com.baidu.aip.asrwakeup3.core.recog;

public interface IStatus {
    int STATUS_NONE = 2;
    int STATUS_READY = 3;
    int STATUS_STOPPED = 10;
}
