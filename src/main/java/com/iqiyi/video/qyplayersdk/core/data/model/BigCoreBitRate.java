package com.iqiyi.video.qyplayersdk.core.data.model;

/**
 * A bit rate as the big core names it: its bit stream code and its HDR type.
 */
public class BigCoreBitRate {
    private final int rate;
    private int hdrType;

    public BigCoreBitRate(int rate) {
        this.rate = rate;
    }

    public int getRate() {
        return rate;
    }

    public int getHDRType() {
        return hdrType;
    }

    public void setHDRType(int hdrType) {
        this.hdrType = hdrType;
    }

    @Override
    public String toString() {
        return "BigCoreBitRate{rate=" + rate + ", hdrType=" + hdrType + "}";
    }
}
