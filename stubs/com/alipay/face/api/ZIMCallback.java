/*
 * Stand-in for the Alipay face verification SDK (com.alipay.face.api), which no registry serves and
 * whose service can't be reached here. Receives the verification result.
 */
package com.alipay.face.api;

public interface ZIMCallback {

    boolean response(ZIMResponse response);
}
