/*
 * A static wrapper that maps any IOException from decoding to an empty array, so empty input and
 * bad input look the same to callers.
 */
package com.belbetro.xiaozhenai.base64;

/**
 * 静态 BASE64 解码, 格式错误时返回空数组
 */
public class Base64Decoder2 {
    public static byte[] decode(String text) {
        try {
            return new Base64Decoder().decode(text);
        } catch (java.io.IOException e) {
            return new byte[0];
        }
    }
}
