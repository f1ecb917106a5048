package com.iqiyi.acg.comicdebug;

/**
 * The debug module's build constants, as the build would generate them (a release build).
 */
public final class BuildConfig {
  public static final String BUILD_TYPE = "release";
}
