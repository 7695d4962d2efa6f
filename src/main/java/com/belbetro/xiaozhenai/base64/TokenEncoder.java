package com.belbetro.xiaozhenai.base64;

import java.nio.charset.StandardCharsets;

/**
 * 请求签名用的编码: 文本的 UTF-8 字节按 BASE64 编码
 */
public class TokenEncoder {
    public static String encode(String text) {
        return new Base64Encoder().encode(text.getBytes(StandardCharsets.UTF_8));
    }
}
