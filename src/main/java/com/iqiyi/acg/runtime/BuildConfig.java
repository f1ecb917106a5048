package com.iqiyi.acg.runtime;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final Long S1 = 3214268936l;
}
