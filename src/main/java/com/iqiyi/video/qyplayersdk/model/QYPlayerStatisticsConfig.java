package com.iqiyi.video.qyplayersdk.model;

/**
 * Which statistics the player sends: the VV (video view) pingbacks old and new, the iResearch and
 * the SDK's own ones, the play time record, the traffic statistics, the behaviour record. The
 * player sends them all by default (as it does with no config); a page switches them off.
 */
public class QYPlayerStatisticsConfig {
    private final boolean needUploadVV;
    private final boolean needUploadNewVV;
    private final boolean needUploadOldVV;
    private final boolean needUploadIR;
    private final boolean needUploadQiyi;
    private final boolean needRecordPlayTime;
    private final boolean needTrafficStatistics;
    private final boolean needBehaviorRecord;
    private final String behaviorRecorderTag;
    private final int lazyCatVideoType;
    private final int lazyCatBranchType;

    public static QYPlayerStatisticsConfig getDefault() {
        return new Builder().build();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof QYPlayerStatisticsConfig)) {
            return false;
        }
        QYPlayerStatisticsConfig c = (QYPlayerStatisticsConfig) o;
        return needUploadVV == c.needUploadVV && needUploadNewVV == c.needUploadNewVV
                && needUploadOldVV == c.needUploadOldVV && needUploadIR == c.needUploadIR
                && needUploadQiyi == c.needUploadQiyi && needRecordPlayTime == c.needRecordPlayTime
                && needTrafficStatistics == c.needTrafficStatistics && needBehaviorRecord == c.needBehaviorRecord
                && lazyCatVideoType == c.lazyCatVideoType && lazyCatBranchType == c.lazyCatBranchType
                && android.text.TextUtils.equals(behaviorRecorderTag, c.behaviorRecorderTag);
    }

    @Override
    public int hashCode() {
        int h = (needUploadVV ? 1 : 0) + (needUploadNewVV ? 2 : 0) + (needUploadOldVV ? 4 : 0) + (needUploadIR ? 8 : 0)
                + (needUploadQiyi ? 16 : 0) + (needRecordPlayTime ? 32 : 0) + (needTrafficStatistics ? 64 : 0)
                + (needBehaviorRecord ? 128 : 0);
        h = 31 * h + lazyCatVideoType;
        h = 31 * h + lazyCatBranchType;
        return 31 * h + (behaviorRecorderTag == null ? 0 : behaviorRecorderTag.hashCode());
    }

    private QYPlayerStatisticsConfig(Builder builder) {
        this.needUploadVV = builder.needUploadVV;
        this.needUploadNewVV = builder.needUploadNewVV;
        this.needUploadOldVV = builder.needUploadOldVV;
        this.needUploadIR = builder.needUploadIR;
        this.needUploadQiyi = builder.needUploadQiyi;
        this.needRecordPlayTime = builder.needRecordPlayTime;
        this.needTrafficStatistics = builder.needTrafficStatistics;
        this.needBehaviorRecord = builder.needBehaviorRecord;
        this.behaviorRecorderTag = builder.behaviorRecorderTag;
        this.lazyCatVideoType = builder.lazyCatVideoType;
        this.lazyCatBranchType = builder.lazyCatBranchType;
    }

    public boolean isNeedUploadVV() {
        return needUploadVV;
    }

    public boolean isNeedUploadNewVV() {
        return needUploadNewVV;
    }

    public boolean isNeedUploadOldVV() {
        return needUploadOldVV;
    }

    public boolean isNeedUploadIR() {
        return needUploadIR;
    }

    public boolean isNeedUploadQiyi() {
        return needUploadQiyi;
    }

    public boolean isNeedRecordPlayTime() {
        return needRecordPlayTime;
    }

    public boolean needTrafficStatistics() {
        return needTrafficStatistics;
    }

    public boolean needBehaviorRecord() {
        return needBehaviorRecord;
    }

    public String getBehaviorRecorderTag() {
        return behaviorRecorderTag;
    }

    public int getLazyCatVideoType() {
        return lazyCatVideoType;
    }

    public int getLazyCatBranchType() {
        return lazyCatBranchType;
    }

    public static final class Builder {
        private boolean needUploadVV = true;
        private boolean needUploadNewVV = true;
        private boolean needUploadOldVV = true;
        private boolean needUploadIR = true;
        private boolean needUploadQiyi = true;
        private boolean needRecordPlayTime = true;
        private boolean needTrafficStatistics = true;
        private boolean needBehaviorRecord;
        private String behaviorRecorderTag = "";
        private int lazyCatVideoType;
        private int lazyCatBranchType;

        public Builder() {
        }

        public Builder copyFrom(QYPlayerStatisticsConfig source) {
            if (source != null) {
                needUploadVV = source.needUploadVV;
                needUploadNewVV = source.needUploadNewVV;
                needUploadOldVV = source.needUploadOldVV;
                needUploadIR = source.needUploadIR;
                needUploadQiyi = source.needUploadQiyi;
                needRecordPlayTime = source.needRecordPlayTime;
                needTrafficStatistics = source.needTrafficStatistics;
                needBehaviorRecord = source.needBehaviorRecord;
                behaviorRecorderTag = source.behaviorRecorderTag;
                lazyCatVideoType = source.lazyCatVideoType;
                lazyCatBranchType = source.lazyCatBranchType;
            }
            return this;
        }

        public Builder isNeedUploadVV(boolean needUploadVV) {
            this.needUploadVV = needUploadVV;
            return this;
        }

        public Builder isNeedUploadNewVV(boolean needUploadNewVV) {
            this.needUploadNewVV = needUploadNewVV;
            return this;
        }

        public Builder isNeedUploadOldVV(boolean needUploadOldVV) {
            this.needUploadOldVV = needUploadOldVV;
            return this;
        }

        public Builder isNeedUploadIR(boolean needUploadIR) {
            this.needUploadIR = needUploadIR;
            return this;
        }

        public Builder isNeedUploadQiyi(boolean needUploadQiyi) {
            this.needUploadQiyi = needUploadQiyi;
            return this;
        }

        public Builder isNeedRecordPlayTime(boolean needRecordPlayTime) {
            this.needRecordPlayTime = needRecordPlayTime;
            return this;
        }

        public Builder needTrafficStatistics(boolean needTrafficStatistics) {
            this.needTrafficStatistics = needTrafficStatistics;
            return this;
        }

        public Builder needBehaviorRecord(boolean needBehaviorRecord) {
            this.needBehaviorRecord = needBehaviorRecord;
            return this;
        }

        public Builder behaviorRecorderTag(String behaviorRecorderTag) {
            this.behaviorRecorderTag = behaviorRecorderTag;
            return this;
        }

        public Builder lazyCatVideoType(int lazyCatVideoType) {
            this.lazyCatVideoType = lazyCatVideoType;
            return this;
        }

        public Builder lazyCatBranchType(int lazyCatBranchType) {
            this.lazyCatBranchType = lazyCatBranchType;
            return this;
        }

        public QYPlayerStatisticsConfig build() {
            return new QYPlayerStatisticsConfig(this);
        }
    }
}
