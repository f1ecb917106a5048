/*
 * Holds three process-wide boolean flags, all false at class load, each read and written through
 * its own pair of static accessors.
 */
package com.iqiyi.video.download.state;

/** 配置类标志位管理，线程安全 */
public class ConfigFlags {

  /**
   * The fields are volatile and are also touched only inside synchronized static methods. Those
   * methods share the single class lock, so a read of one flag waits behind a write of another.
   */
  private static volatile boolean wifiOnly = false;
  private static volatile boolean autoResume = false;
  private static volatile boolean silentMode = false;

  public static synchronized boolean isWifiOnly() {
    return wifiOnly;
  }

  public static synchronized void setWifiOnly(boolean wifiOnly) {
    ConfigFlags.wifiOnly = wifiOnly;
  }

  public static synchronized boolean isAutoResume() {
    return autoResume;
  }

  public static synchronized void setAutoResume(boolean autoResume) {
    ConfigFlags.autoResume = autoResume;
  }

  public static synchronized boolean isSilentMode() {
    return silentMode;
  }

  public static synchronized void setSilentMode(boolean silentMode) {
    ConfigFlags.silentMode = silentMode;
  }
}
