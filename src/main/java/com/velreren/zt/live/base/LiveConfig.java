package com.velreren.zt.live.base;

/** What the host app tells the live modules about itself, set once through {@link Builder}. */
public class LiveConfig {
    private final String businessId;
    private final String platformType;
    private final String deviceId;
    private final String appVersion;

    private LiveConfig(Builder builder) {
        businessId = builder.businessId;
        platformType = builder.platformType;
        deviceId = builder.deviceId;
        appVersion = builder.appVersion;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getPlatformType() {
        return platformType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public static class Builder {
        private String businessId;
        private String platformType;
        private String deviceId;
        private String appVersion;

        public Builder setBusinessId(String businessId) {
            this.businessId = businessId;
            return this;
        }

        public Builder setPlatformType(String platformType) {
            this.platformType = platformType;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public LiveConfig build() {
            return new LiveConfig(this);
        }
    }
}
