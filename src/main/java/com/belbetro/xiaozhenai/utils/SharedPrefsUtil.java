package com.belbetro.xiaozhenai.utils;

/**
 * 旧名, 与 SecurePrefs 相同
 */
public class SharedPrefsUtil extends SecurePrefs {
}
