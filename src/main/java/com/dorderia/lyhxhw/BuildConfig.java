package com.dorderia.lyhxhw;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dorderia.lyhxhw";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.0.3";
  public static final boolean PACK_ENVIRONMENT_RELEASE = Boolean.parseBoolean("true");
}
