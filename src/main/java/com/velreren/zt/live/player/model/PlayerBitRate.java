/*
 * Holds one bit rate option for the player: a rate code, an index, a display name, arrays of
 * supported and sub rates, and a flag. All of them are set once by the constructor and read back
 * through getters, with no setters. The arrays are kept and returned as the same references that
 * were passed in.
 */
package com.velreren.zt.live.player.model;

public class PlayerBitRate {
    private int rate;
    private int index;
    private int[] supportedRates;
    private String name;
    private int[] subRates;
    private int flag;

    public PlayerBitRate(int rate, int index, int[] supportedRates, String name, int[] subRates, int flag) {
        this.rate = rate;
        this.index = index;
        this.supportedRates = supportedRates;
        this.name = name;
        this.subRates = subRates;
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public int[] getSupportedRates() {
        return supportedRates;
    }

    public int getRate() {
        return rate;
    }

    public int getIndex() {
        return index;
    }

    public int[] getSubRates() {
        return subRates;
    }

    public int getFlag() {
        return flag;
    }

    public enum Rate {
        BIT_RATE_UNKNOWN(-1),
        RATE_LOCAL(0),
        RATE_TS_300(4),
        RATE_TS_600(8),
        RATE_TS_180(128),
        RATE_TS_11(16),

        RATE_TS_1080(512),
        RATE_TS_2K(1024),
        RATE_TS_4K(2048),
        RATE_TS_1080_6M(532),
        RATE_TS_1080_8M(542),
        RATE_TS_1080_50(522);

        /**
         * Starts at -1, but every constant passes its own code to the constructor, which
         * overwrites it, so getValue returns that code.
         */
        private int mRt = -1;

        Rate(int rt) {
            mRt = rt;
        }

        public int getValue() {
            return mRt;
        }

    }

}
