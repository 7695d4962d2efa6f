/*
 * Older method names over SecurePrefs: encrypted reads and writes and clearing all go to its
 * methods, and commitInfo writes plain text.
 */
package com.belbetro.xiaozhenai.util;

import android.content.SharedPreferences;

import com.belbetro.xiaozhenai.utils.SecurePrefs;

/**
 * 偏好存取(旧版名): AES 加密存取即 SecurePrefs
 */
public class SharedUtil extends SecurePrefs {

    public static String getAESInfo(SharedPreferences sp, String key) {
        return getDecrypted(sp, key);
    }

    public static void commitAESInfo(SharedPreferences sp, String key, String value) {
        putEncrypted(sp, key, value);
    }

    /** 不加密写入 */
    public static void commitInfo(SharedPreferences sp, String key, String value) {
        // commit() writes before returning, unlike apply(), and its success flag is not checked.
        sp.edit().putString(key, value).commit();
    }

    public static void clearInfo(SharedPreferences sp) {
        // Delegates to clearAll in SecurePrefs.
        clearAll(sp);
    }
}
