/*
 * Stores strings encrypted by AesCrypto in a SharedPreferences supplied by the caller and decrypts
 * them on read. Crypto errors are logged and swallowed. Writes, removal and clearing all use
 * commit, so they finish before returning.
 */
package com.belbetro.xiaozhenai.utils;

import android.content.SharedPreferences;

/**
 * 加密存取: 值经 AesCrypto 加密后写入, 读出时解密
 */
public class SecurePrefs {

    /** 写入加密后的值; commit 同步写完再返回 */
    public static void putEncrypted(SharedPreferences prefs, String key, String value) {
        // A null value removes the key instead of encrypting anything.
        if (value == null) {
            remove(prefs, key);
            return;
        }
        try {
            // If encryption throws, nothing is written and the old value stays.
            prefs.edit().putString(key, AesCrypto.encrypt(value)).commit();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /** 读出并解密; 没有存过或解不开时返回 "" */
    public static String getDecrypted(SharedPreferences prefs, String key) {
        String stored = prefs.getString(key, "");
        if (stored == null || stored.equals("")) {
            return "";
        }
        try {
            // A value that fails to decrypt reads as empty, the same as a missing key.
            return AesCrypto.decrypt(stored);
        } catch (Exception e) {
            LogUtils.logException(e);
            return "";
        }
    }

    public static void remove(SharedPreferences prefs, String key) {
        prefs.edit().remove(key).commit();
    }

    public static void clearAll(SharedPreferences prefs) {
        prefs.edit().clear().commit();
    }
}
