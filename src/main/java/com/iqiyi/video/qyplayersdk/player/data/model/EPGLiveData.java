package com.iqiyi.video.qyplayersdk.player.data.model;

/**
 * A live programme (EPG) message of the live stream: its type, the failure type, the episode's
 * times (ms; the live duration is end minus start, 0 while it has no end), the VRS and boss (pay)
 * answers. EpgLiveDataParser builds it from the stream's JSON message.
 */
public class EPGLiveData {
    private final String msgType;
    private final long updateServerTime;
    private final String failType;
    private final String vrsResult;
    private final int qd;
    private final int pd;
    private final boolean charge;
    private final boolean canReplay;
    private final String channelId;
    private final String tvId;
    private final String vodId;
    private final long serverTime;
    private final long startTime;
    private final long startFillerTime;
    private final long endTime;
    private final long liveDuration;
    private final boolean living;
    private final BossInfo bossInfo;

    @Override
    public String toString() {
        return "EPGLiveData{msgType=" + msgType + ", failType=" + failType + ", tvId=" + tvId + ", startTime=" + startTime
                + ", endTime=" + endTime + ", liveDuration=" + liveDuration + ", living=" + living + "}";
    }

    private EPGLiveData(Builder builder) {
        this.msgType = builder.msgType;
        this.updateServerTime = builder.updateServerTime;
        this.failType = builder.failType;
        this.vrsResult = builder.vrsResult;
        this.qd = builder.qd;
        this.pd = builder.pd;
        this.charge = builder.charge;
        this.canReplay = builder.canReplay;
        this.channelId = builder.channelId;
        this.tvId = builder.tvId;
        this.vodId = builder.vodId;
        this.serverTime = builder.serverTime;
        this.startTime = builder.startTime;
        this.startFillerTime = builder.startFillerTime;
        this.endTime = builder.endTime;
        this.liveDuration = builder.liveDuration;
        this.living = builder.living;
        this.bossInfo = builder.bossInfo;
    }

    public String getMsgType() {
        return msgType;
    }

    public long getUpdateServerTime() {
        return updateServerTime;
    }

    public String getFailType() {
        return failType;
    }

    public String getVrsResult() {
        return vrsResult;
    }

    public int getQd() {
        return qd;
    }

    public int getPd() {
        return pd;
    }

    public boolean isCharge() {
        return charge;
    }

    public boolean isCanReplay() {
        return canReplay;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getTvId() {
        return tvId;
    }

    public String getVodId() {
        return vodId;
    }

    public long getServerTime() {
        return serverTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getStartFillerTime() {
        return startFillerTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getLiveDuration() {
        return liveDuration;
    }

    public boolean isLiving() {
        return living;
    }

    public BossInfo getBossInfo() {
        return bossInfo;
    }

    public static final class Builder {
        private String msgType;
        private long updateServerTime;
        private String failType;
        private String vrsResult;
        private int qd;
        private int pd;
        private boolean charge;
        private boolean canReplay;
        private String channelId;
        private String tvId;
        private String vodId;
        private long serverTime;
        private long startTime;
        private long startFillerTime;
        private long endTime;
        private long liveDuration;
        private boolean living;
        private BossInfo bossInfo;

        public Builder() {
        }

        public Builder copyFrom(EPGLiveData source) {
            if (source != null) {
                msgType = source.msgType;
                updateServerTime = source.updateServerTime;
                failType = source.failType;
                vrsResult = source.vrsResult;
                qd = source.qd;
                pd = source.pd;
                charge = source.charge;
                canReplay = source.canReplay;
                channelId = source.channelId;
                tvId = source.tvId;
                vodId = source.vodId;
                serverTime = source.serverTime;
                startTime = source.startTime;
                startFillerTime = source.startFillerTime;
                endTime = source.endTime;
                liveDuration = source.liveDuration;
                living = source.living;
                bossInfo = source.bossInfo;
            }
            return this;
        }

        public Builder msgType(String msgType) {
            this.msgType = msgType;
            return this;
        }

        public Builder updateServerTime(long updateServerTime) {
            this.updateServerTime = updateServerTime;
            return this;
        }

        public Builder failType(String failType) {
            this.failType = failType;
            return this;
        }

        public Builder vrsResult(String vrsResult) {
            this.vrsResult = vrsResult;
            return this;
        }

        public Builder qd(int qd) {
            this.qd = qd;
            return this;
        }

        public Builder pd(int pd) {
            this.pd = pd;
            return this;
        }

        public Builder isCharge(boolean charge) {
            this.charge = charge;
            return this;
        }

        public Builder canReplay(boolean canReplay) {
            this.canReplay = canReplay;
            return this;
        }

        public Builder channelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder tvId(String tvId) {
            this.tvId = tvId;
            return this;
        }

        public Builder vodId(String vodId) {
            this.vodId = vodId;
            return this;
        }

        public Builder serverTime(long serverTime) {
            this.serverTime = serverTime;
            return this;
        }

        public Builder startTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder startFillerTime(long startFillerTime) {
            this.startFillerTime = startFillerTime;
            return this;
        }

        public Builder endTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder liveDuration(long liveDuration) {
            this.liveDuration = liveDuration;
            return this;
        }

        public Builder isLiving(boolean living) {
            this.living = living;
            return this;
        }

        public Builder bossInfo(BossInfo bossInfo) {
            this.bossInfo = bossInfo;
            return this;
        }

        public EPGLiveData build() {
            return new EPGLiveData(this);
        }
    }
}
