/*
 * Holds GPU details for the device spec in one lazily created instance; only the OpenGL ES version
 * is filled, read through GlInfo with the context from AppContextHolder, while type is set to null
 * and vendor and renderer are left null.
 */
package com.iqiyi.device.grading.fields;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.device.grading.util.GlInfo;

/**
 * GPU 信息
 */
@Keep
public final class GPU {
  private String type;
  /**
   * The JSON names differ from the field names: vendor is written as manufacturer, renderer as
   * model and glEsVersion as opengl.
   */
  @SerializedName("manufacturer")
  private String vendor;
  @SerializedName("model")
  private String renderer;
  @SerializedName("opengl")
  private String glEsVersion;

  private GPU() {
    type = null;
    glEsVersion = GlInfo.getGlEsVersion2(AppContextHolder.getAppContext());
  }

  public static GPU get() {
    return GPUHolder.instance;
  }

  public String getGlEsVersion() {
    return glEsVersion;
  }

  public String getRenderer() {
    return renderer;
  }

  public String getType() {
    return type;
  }

  public String getVendor() {
    return vendor;
  }

  private static class GPUHolder {
    private static final GPU instance = new GPU();
  }
}
