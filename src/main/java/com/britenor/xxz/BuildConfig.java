package com.britenor.xxz;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.britenor.xxz";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "A001";
  public static final int VERSION_CODE = 43;
  public static final String VERSION_NAME = "";
}
