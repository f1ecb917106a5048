/*
 * Supplies a fallback IGConfig that holds no experiment data: every lookup returns the caller's
 * default, or null, 0, 0f or false when none is given, and its result key is the empty string. One
 * lazily created instance is shared through a holder class.
 */
package com.iqiyi.device.grading.config;

import com.iqiyi.device.grading.log.Logger;

/**
 * 默认分级策略
 */
public class DefaultConfig implements IGConfig {
  /**
   * The holder class is initialised on the first call, so the instance is built once, with the
   * JVM's class-initialisation thread safety.
   */
  public static DefaultConfig getInstance() {
    return DefaultConfigHolder.instance;
  }

  @Override
  public String resultKey() {
    Logger.debug("DeviceGrading", "DefaultConfig#resultKey = ");

    return "";
  }

  @Override
  public int compareTo(IGConfig config) {
    if (null != config) {
      return resultKey().compareTo(config.resultKey());
    }
    return 1;
  }

  @Override
  public String value(String key) {
    return null;
  }

  @Override
  public String value(String key, String defValue) {
    return defValue;
  }

  @Override
  public int valueInt(String key) {
    return 0;
  }

  @Override
  public int valueInt(String key, int defValue) {
    return defValue;
  }

  @Override
  public float valueFloat(String key) {
    return 0;
  }

  @Override
  public float valueFloat(String key, float defValue) {
    return defValue;
  }

  @Override
  public boolean valueBool(String key) {
    return false;
  }

  @Override
  public boolean valueBool(String key, boolean defValue) {
    return defValue;
  }

  private static class DefaultConfigHolder {
    private static final DefaultConfig instance = new DefaultConfig();
  }
}
