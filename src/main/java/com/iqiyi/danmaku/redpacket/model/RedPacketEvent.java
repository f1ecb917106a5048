/*
 * One red packet event in the form used after parsing, built by RedPacketRawEvent.toRedPacketEvent
 * from the server data. It keeps the event id, time type, maximum fall count, the falling settings
 * for the current platform and the list of rounds. FallingConfig bundles the fall frequency range,
 * which comes from the event, with the speed and images, which come from the matching platform
 * entry.
 */
package com.iqiyi.danmaku.redpacket.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包活动信息
 */
public class RedPacketEvent {

    // 红包id
    private int id;

    private FallingConfig fallingConfig;

    // 最大掉落次数
    private int fallTimesMax;

    // 红包显示类型：绝对时间 0，视频相对时间 1，一直存在 2
    private int timeType = -1;

    /**
     * Starts empty, but setRounds assigns the given list as is, with no copy and no null check.
     */
    private List<RedPacketRound> rounds = new ArrayList<>();

    public int getId() {
        return id;
    }

    public FallingConfig getFallingConfig() {
        return fallingConfig;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public List<RedPacketRound> getRounds() {
        return rounds;
    }

    public int getTimeType() {
        return timeType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setFallTimesMax(int fallTimesMax) {
        this.fallTimesMax = fallTimesMax;
    }

    public int getFallTimesMax() {
        return fallTimesMax;
    }


    /**
     * freqMin and freqMax come from the event fields fallFreqMin and fallFreqMax; speed and both
     * image URLs come from the platform entry matched in toRedPacketEvent.
     */
    public static class FallingConfig {

        private int freqMin;
        private int freqMax;
        private int fallSpeed;
        private String headImgUrl;
        private String bottomBtnImgUrl;


        public String getBottomBtnImgUrl() {
            return bottomBtnImgUrl;
        }

        public void setHeadImgUrl(String headImgUrl) {
            this.headImgUrl = headImgUrl;
        }

        public void setFreqMin(int freqMin) {
            this.freqMin = freqMin;
        }

        public int getFreqMin() {
            return freqMin;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public void setBottomBtnImgUrl(String bottomBtnImgUrl) {
            this.bottomBtnImgUrl = bottomBtnImgUrl;
        }

        public void setFreqMax(int freqMax) {
            this.freqMax = freqMax;
        }

        public int getFreqMax() {
            return freqMax;
        }

        public void setFallSpeed(int fallSpeed) {
            this.fallSpeed = fallSpeed;
        }

        public int getFallSpeed() {
            return fallSpeed;
        }

    }


    public void setRounds(List<RedPacketRound> rounds) {
        this.rounds = rounds;
    }

    public void setFallingConfig(FallingConfig fallingConfig) {
        this.fallingConfig = fallingConfig;
    }
}
