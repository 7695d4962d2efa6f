package com.belbetro.xiaozhenai.utils;

/**
 * 旧名, 与 LogUtils 相同
 */
public class LogUtil extends LogUtils {
}
