/*
 * Pairs a numeric bit value with its display string; the constructor stores both through the
 * setters.
 */
package com.iqiyi.dataloader.beans.video;

/**
 * 表示每个档位的数据bean
 */
public class DownLoadBitBean {
  /**
   * Numeric value labelled by bitStr; any int is accepted.
   */
  private int bit;
  /**
   * 档位字符串
   */
  private String bitStr;

  public DownLoadBitBean(int bit, String bitStr) {
    setBit(bit);
    setBitStr(bitStr);
  }

  public int getBit() {
    return bit;
  }

  public String getBitStr() {
    return bitStr;
  }

  public void setBit(int bit) {
    this.bit = bit;
  }

  public void setBitStr(String bitStr) {
    this.bitStr = bitStr;
  }
}
