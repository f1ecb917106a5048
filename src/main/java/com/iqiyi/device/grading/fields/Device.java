/*
 * Records manufacturer, model and device name from android.os.Build once, in a lazily created
 * shared instance whose fields Gson serializes.
 */
package com.iqiyi.device.grading.fields;

import android.os.Build;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 设备信息
 */
@Keep
public final class Device {
  @SerializedName("manufacturer")
  private String manufacturer;
  private String model;
  private String device;

  /**
   * Always returns null, because no brand value is kept.
   */
  @Deprecated
  public String getBrand() {
    return null;
  }

  private Device() {
    manufacturer = Build.MANUFACTURER;
    model = Build.MODEL;
    device = Build.DEVICE;
  }

  public static Device get() {
    return DeviceHolder.instance;
  }

  public String getDevice() {
    return device;
  }

  public String getManufacturer() {
    return manufacturer;
  }

  public String getModel() {
    return model;
  }

  private static class DeviceHolder {
    private static final Device instance = new Device();
  }
}
