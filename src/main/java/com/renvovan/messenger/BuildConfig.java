package com.renvovan.messenger;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renvovan.messenger";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "rel";
  public static final int VERSION_CODE = 500171;
  public static final String VERSION_NAME = "5.171";
  public static final String PRODUCT_NAME = "REL_AJGW";
}
