/*
 * Captures CPU facts once, when the shared instance is first requested: core count, maximum
 * frequency, hardware name and ABI, all read through CpuInfo and then kept unchanged.
 */
package com.iqiyi.device.grading.fields;

import androidx.annotation.Keep;

import com.iqiyi.device.grading.util.CpuInfo;

/**
 * CPU 信息
 */
@Keep
public final class CPU {
  private int cores;
  private float freq;
  private String name;
  private String arch;

  private CPU() {
    cores = CpuInfo.getCpuCount();
    // Divides the CpuInfo reading by 1000, so a reading of 2400000 is stored as 2400.0.
    freq = CpuInfo.getCpuMaxFreq() / 1000f;
    name = CpuInfo.getCpuHardware();
    arch = CpuInfo.getCpuAbi();
  }

  public static CPU get() {
    return CPUHolder.instance;
  }

  public String getArch() {
    return arch;
  }

  /**
   * 获取 CPU 核数
   *
   * @return 核数
   */
  public int getCores() {
    return cores;
  }

  /**
   * 获取 CPU 最高时钟频率
   *
   * @return 频率
   */
  public float getFreq() {
    return freq;
  }

  public String getName() {
    return name;
  }

  private static class CPUHolder {
    private static final CPU instance = new CPU();
  }
}
