/*
 * Encrypts and decrypts strings with AES under one fixed key, passing ciphertext as Base64 text so
 * that decrypt reverses encrypt.
 */
package com.belbetro.xiaozhenai.utils;

import com.belbetro.xiaozhenai.base64.Base64Decoder;
import com.belbetro.xiaozhenai.base64.Base64Encoder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

    /**
     * Its UTF-8 bytes must total 16, 24 or 32, or cipher init throws.
     */
    private static final String KEY = "YOUR_AES_KEY_16B";

    public static String encrypt(String data) throws Exception {
        byte[] keyBuf = KEY.getBytes("UTF-8");   //设置密钥
        SecretKeySpec key = new SecretKeySpec(keyBuf, "AES");
        // "AES" with no mode or padding takes the provider's default transformation, which both
        // methods must share for decrypt to reverse encrypt.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] buf = data.getBytes("UTF-8");
        byte[] result = cipher.doFinal(buf);
        return new Base64Encoder().encode(result); //注意也需要BASE64 base64加密
    }

    public static String decrypt(String data) throws Exception {
        byte[] keyBuf = KEY.getBytes("UTF-8"); //密钥
        SecretKeySpec key = new SecretKeySpec(keyBuf, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] buf = new Base64Decoder().decode(data); //base64解密
        byte[] result = cipher.doFinal(buf);
        return new String(result, "UTF-8");
    }

}
