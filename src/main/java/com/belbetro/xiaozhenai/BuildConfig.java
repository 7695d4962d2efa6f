package com.belbetro.xiaozhenai;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belbetro.xiaozhenai";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "huawei";
  public static final int VERSION_CODE = 262;
  public static final String VERSION_NAME = "20.0.6.2";
  public static final boolean LOG_ENABLED = false;
}
