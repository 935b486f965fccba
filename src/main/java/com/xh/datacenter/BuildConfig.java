package com.xh.datacenter;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.xh.datacenter";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_TIME_MILLIS_FORMATTED = "20260625/14:31:40.082";
  public static final boolean LOG_DEBUG = Boolean.parseBoolean("false");
  public static final boolean TINKER_ENABLE = Boolean.parseBoolean("true");
  public static final int VERSION_CODE = 360;
  public static final String VERSION_NAME = "v1.12.5.20260625";
}
