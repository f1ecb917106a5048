/*
 * Takes one snapshot of display size, density and refresh rate from DisplayMetrics and
 * DisplayUtils into a shared instance, which Spec places in its resolution list.
 */
package com.iqiyi.device.grading.fields;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.device.grading.util.DisplayUtils;

/**
 * 屏幕信息
 */
@Keep
@SuppressWarnings("UnnecessaryLocalVariable")
public final class Screen {
  /**
   * The JSON keys are short: w and h for the pixel size, scale for densityDpi and refresh for the
   * refresh rate.
   */
  @SerializedName("w")
  private int width;
  @SerializedName("h")
  private int height;

  @SerializedName("scale")
  private int dpi;
  private float density;

  @SerializedName("refresh")
  private int refreshRate;

  private Screen() {
    final Context context = AppContextHolder.getAppContext();
    DisplayMetrics dm = DisplayUtils.getDisplayMetrics(context);
    // These are pixel values from the first access only; a later rotation or resize is not
    // reflected, because the instance is never rebuilt.
    width = dm.widthPixels;
    height = dm.heightPixels;
    // dpi keeps the integer densityDpi, such as 480, and density keeps the scale factor, 3.0 for
    // that case (480 / 160).
    dpi = dm.densityDpi;
    density = dm.density;
    refreshRate = DisplayUtils.getRefreshRate(context);
  }

  public static Screen get() {
    return ScreenHolder.instance;
  }

  public float getDensity() {
    return density;
  }

  public int getDpi() {
    return dpi;
  }

  public int getHeight() {
    return height;
  }

  public int getRefreshRate() {
    return refreshRate;
  }

  public int getWidth() {
    return width;
  }

  private static class ScreenHolder {
    private static final Screen instance = new Screen();
  }
}
