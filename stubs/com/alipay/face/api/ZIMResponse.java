/*
 * Stand-in for the Alipay face verification SDK (com.alipay.face.api), which no registry serves and
 * whose service can't be reached here. A verification result: code 1000 means passed.
 */
package com.alipay.face.api;

public class ZIMResponse {
    public int code;
    public String reason;
    public String msg;
}
