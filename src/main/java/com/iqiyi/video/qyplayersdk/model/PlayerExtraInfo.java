package com.iqiyi.video.qyplayersdk.model;

/**
 * What the page hands the player beside the video: where the play started (address and its type,
 * k_from, the ad SDK's play source), the extend info, the record-check policy, the business type,
 * and the signature the core's movie parameters carry.
 */
public class PlayerExtraInfo {
    private final String playAddress;
    private final int playAddressType;
    private final String kFrom;
    private final String extendInfo;
    private final int cupidSource;
    private final int rcCheckPolicy;
    private final int businessType;
    private final String sigt;
    private final String tm;  // the play authorisation's time stamp
    private final String authKey;
    private final int saveRcTime;  // seconds between two saves of the play record

    private PlayerExtraInfo(Builder builder) {
        this.playAddress = builder.playAddress;
        this.playAddressType = builder.playAddressType;
        this.kFrom = builder.kFrom;
        this.extendInfo = builder.extendInfo;
        this.cupidSource = builder.cupidSource;
        this.rcCheckPolicy = builder.rcCheckPolicy;
        this.businessType = builder.businessType;
        this.sigt = builder.sigt;
        this.tm = builder.tm;
        this.authKey = builder.authKey;
        this.saveRcTime = builder.saveRcTime;
    }

    public String getPlayAddress() {
        return playAddress;
    }

    public int getPlayAddressType() {
        return playAddressType;
    }

    public String getkFrom() {
        return kFrom;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public int getCupidSource() {
        return cupidSource;
    }

    public int getRcCheckPolicy() {
        return rcCheckPolicy;
    }

    public int getBusinessType() {
        return businessType;
    }

    public String getSigt() {
        return sigt;
    }

    public String getTm() {
        return tm;
    }

    public String getAuthKey() {
        return authKey;
    }

    public int getSaveRcTime() {
        return saveRcTime;
    }

    public static final class Builder {
        private String playAddress;
        private int playAddressType;
        private String kFrom;
        private String extendInfo;
        private int cupidSource;
        private int rcCheckPolicy;
        private int businessType;
        private String sigt;
        private String tm;
        private String authKey;
        private int saveRcTime;

        public Builder() {
        }

        public Builder copyFrom(PlayerExtraInfo source) {
            if (source != null) {
                playAddress = source.playAddress;
                playAddressType = source.playAddressType;
                kFrom = source.kFrom;
                extendInfo = source.extendInfo;
                cupidSource = source.cupidSource;
                rcCheckPolicy = source.rcCheckPolicy;
                businessType = source.businessType;
                sigt = source.sigt;
                tm = source.tm;
                authKey = source.authKey;
                saveRcTime = source.saveRcTime;
            }
            return this;
        }

        public Builder playAddress(String playAddress) {
            this.playAddress = playAddress;
            return this;
        }

        public Builder playAddressType(int playAddressType) {
            this.playAddressType = playAddressType;
            return this;
        }

        public Builder kFrom(String kFrom) {
            this.kFrom = kFrom;
            return this;
        }

        public Builder extendInfo(String extendInfo) {
            this.extendInfo = extendInfo;
            return this;
        }

        public Builder cupidSource(int cupidSource) {
            this.cupidSource = cupidSource;
            return this;
        }

        public Builder rcCheckPolicy(int rcCheckPolicy) {
            this.rcCheckPolicy = rcCheckPolicy;
            return this;
        }

        public Builder businessType(int businessType) {
            this.businessType = businessType;
            return this;
        }

        public Builder sigt(String sigt) {
            this.sigt = sigt;
            return this;
        }

        public Builder tm(String tm) {
            this.tm = tm;
            return this;
        }

        public Builder authKey(String authKey) {
            this.authKey = authKey;
            return this;
        }

        public Builder saveRcTime(int saveRcTime) {
            this.saveRcTime = saveRcTime;
            return this;
        }

        public PlayerExtraInfo build() {
            return new PlayerExtraInfo(this);
        }
    }
}
