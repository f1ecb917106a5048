package com.velreren.zt.live.player.impl.qy;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.velreren.zt.live.player.impl.qy";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 16;
  public static final String VERSION_NAME = "0.5.5.0";
  public static final boolean IS_PLUGIN = true;
  @Deprecated
  public static final String APPLICATION_ID = "com.velreren.zt.live.player.impl.qy";
}
