package com.iqiyi.video.qyplayersdk.player.data.model;

import org.teldetix.video.mode.PlayerRate;

import java.util.List;

/**
 * The rates of the playing video: the one playing and all that can be switched to; for a live
 * stream also the Dolby rates and whether Dolby can be played live.
 */
public class BitRateInfo {
    private final PlayerRate currentBitRate;
    private final List<PlayerRate> allBitRates;
    private List<PlayerRate> liveDolbyRates;
    private boolean supportDolbyForLive;

    public BitRateInfo(PlayerRate currentBitRate, List<PlayerRate> allBitRates) {
        this.currentBitRate = currentBitRate;
        this.allBitRates = allBitRates;
    }

    public PlayerRate getCurrentBitRate() {
        return currentBitRate;
    }

    public List<PlayerRate> getAllBitRates() {
        return allBitRates;
    }

    public List<PlayerRate> getLiveDolbyRates() {
        return liveDolbyRates;
    }

    public BitRateInfo setLiveDolbyRates(List<PlayerRate> liveDolbyRates) {
        this.liveDolbyRates = liveDolbyRates;
        return this;
    }

    public boolean isSupportDolbyForLive() {
        return supportDolbyForLive;
    }

    public BitRateInfo setSupportDolbyForLive(boolean supportDolbyForLive) {
        this.supportDolbyForLive = supportDolbyForLive;
        return this;
    }

    @Override
    public String toString() {
        return "BitRateInfo{current=" + currentBitRate + ", all=" + allBitRates + "}";
    }
}
