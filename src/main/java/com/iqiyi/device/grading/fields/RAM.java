/*
 * Reads total memory and a memory class from MemoryUtils once, using the application context from
 * AppContextHolder, and keeps both in a lazily built shared instance.
 */
package com.iqiyi.device.grading.fields;

import android.content.Context;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.device.grading.util.MemoryUtils;
import com.iqiyi.device.grading.util.NumberUtils;

/**
 * RAM 信息
 */
@Keep
public final class RAM {
  /**
   * 单位 GB
   */
  private float total;

  @SerializedName("heap_total")
  private int heapTotal;

  private RAM() {
    final Context context = AppContextHolder.getAppContext();
    // NumberUtils.toGigabytes converts the MemoryUtils total so that it matches the GB unit noted
    // on this field.
    total = NumberUtils.toGigabytes(MemoryUtils.getTotalMemory(context));
    // Serialized as heap_total.
    heapTotal = MemoryUtils.getMemoryClass2(context);
  }

  public static RAM get() {
    return RAMHolder.instance;
  }

  public int getHeapTotal() {
    return heapTotal;
  }

  public float getTotal() {
    return total;
  }

  private static class RAMHolder {
    private static final RAM instance = new RAM();
  }
}
