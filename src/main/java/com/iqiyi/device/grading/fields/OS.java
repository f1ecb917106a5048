/*
 * Gathers Android OS facts once into a shared instance: the release string, the ABI from CpuInfo,
 * a fixed family of "Android" and the SDK level as text.
 */
package com.iqiyi.device.grading.fields;

import android.os.Build;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.device.grading.util.CpuInfo;

/**
 * OS 信息
 */
@Keep
public final class OS {
  private String arch;
  private String family;
  @SerializedName("v")
  private String version;
  private String name;
  @SerializedName("android_level")
  private String sdk;

  private OS() {
    // name and version both hold Build.VERSION.RELEASE; version is serialized under the key v.
    name = Build.VERSION.RELEASE;
    arch = CpuInfo.getCpuAbi();
    family = "Android";
    version = Build.VERSION.RELEASE;
    // Stored as a string, so SDK_INT 33 becomes "33", and serialized as android_level.
    sdk = String.valueOf(Build.VERSION.SDK_INT);
  }

  public static OS get() {
    return OSHolder.instance;
  }

  public String getArch() {
    return arch;
  }

  public String getFamily() {
    return family;
  }

  public String getName() {
    return name;
  }

  public String getSdk() {
    return sdk;
  }

  public String getVersion() {
    return version;
  }

  private static class OSHolder {
    private static final OS instance = new OS();
  }
}
