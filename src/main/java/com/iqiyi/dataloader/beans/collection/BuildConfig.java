package com.iqiyi.dataloader.beans.collection;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  /**
   * @deprecated APPLICATION_ID is misleading in libraries. For the library package name use
   * LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.iqiyi.dataloader.beans.collection";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 50075;
  public static final String VERSION_NAME = "5.5.5";
  public static final int COMPONENT_VERSION_CODE = 1;
  public static final String LIBRARY_PACKAGE_NAME = "com.iqiyi.dataloader.beans.collection";
}
