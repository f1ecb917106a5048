/*
 * Gathers the host's services into one holder: device info, HTTP executor, user store, notifier,
 * host, UI config and logger. The holder is filled once through Builder. The constructor copies
 * each builder field into a final field, so builder calls made after build leave that config
 * unchanged.
 */
package com.iqiyi.passportsdk.hostapi;

public class PassportConfig {

    public final DeviceInfo deviceInfo;
    public final UserStore userStore;
    public final MessageNotifier notifier;
    public final PassportHost host;
    public final UiConfig uiConfig;
    public final DebugLogger logger;
    public final com.iqiyi.passportsdk.external.http.HttpExecutor httpClient;

    public PassportConfig(Builder builder) {
        this.deviceInfo = builder.deviceInfo;
        this.httpClient = builder.httpClient;
        this.userStore = builder.userStore;
        this.host = builder.host;
        this.uiConfig = builder.uiConfig;
        this.logger = builder.logger;
        this.notifier = builder.notifier;
    }

    /**
     * Each setter stores its argument and returns the builder for chaining; a field never set is
     * null in the built config.
     */
    public static class Builder {
        private DeviceInfo deviceInfo;
        private com.iqiyi.passportsdk.external.http.HttpExecutor httpClient;
        private UserStore userStore;
        private MessageNotifier notifier;
        private PassportHost host;
        private UiConfig uiConfig;
        private DebugLogger logger;

        public Builder setDeviceInfo(DeviceInfo info) {
            this.deviceInfo = info;
            return this;
        }

        public Builder setHttpClient(com.iqiyi.passportsdk.external.http.HttpExecutor client) {
            this.httpClient = client;
            return this;
        }

        public Builder setHost(PassportHost host) {
            this.host = host;
            return this;
        }

        public Builder setUiConfig(UiConfig uiConfig) {
            this.uiConfig = uiConfig;
            return this;
        }

        /**
         * Each call makes a new PassportConfig from the builder's current fields, so one builder
         * can yield several configs.
         */
        public PassportConfig build() {
            return new PassportConfig(this);
        }
    }
}
