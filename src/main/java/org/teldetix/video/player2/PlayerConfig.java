/*
 * Holds the options that the player app classes read. BasePlayerApp copies them into the
 * DLController play-core status and PlayerStrategy, and the subclasses read the core-loading and
 * extra-parameter values. Instances come only from Builder.build(), because the constructor is
 * private. The class offers getters and no setters. The Builder setter notes below name the field
 * each setter writes, since that field is what the matching getter returns.
 */
package org.teldetix.video.player2;

import java.util.Map;

@SuppressWarnings("unused")
public final class PlayerConfig {
    private final int                   clientType;
    private final String                appKey;
    private final boolean               secondaryEnabled;
    private final boolean               simpleCoreOnly;
    private final boolean               excludeOther;
    private final boolean               excludeLiveLib;
    private final boolean               excludeChinaDrm;
    private final boolean               excludeIqae;
    private final boolean               downloadCoreInMobileNet;
    private final boolean               is64bit;
    private final boolean               armV7;
    private final boolean               useLocalFullSo;
    /**
     * Holds the builder's own map, not a copy; SimpleCorePluginApp passes it to DLController as
     * the custom simple-core path.
     */
    private final Map<String, String>   extraParams;
    private final String                platformId;
    private final String                platformCode;
    private final String                playerId;
    private final int                   cupidClient;
    private final int                   cupidClientType;
    private final String                bossPlatform;
    /**
     * Not final, but written only by the constructor, so like the other fields these are fixed
     * once the config is built.
     */
    private String                      agentType = "";
    private int                         startMode = -1;
    private       String                apiVersion;
    private       boolean               ableReadMacAddress = true;
    private final int                   platformType;
    private final String                productName;
    private final boolean               debugMode;
    private final boolean               playerEnabled;
    private final boolean               asyncInit;

    public int getClientType() {
        return this.clientType;
    }

    public String getAgentType() {
        return this.agentType;
    }

    public String getPlatformCode() {
        return this.platformCode;
    }

    public String getPlatformId() {
        return this.platformId;
    }

    public int getCupidClient() {
        return this.cupidClient;
    }

    public int getCupidClientType() {
        return this.cupidClientType;
    }

    public Map<String, String> getExtraParams() {
        return this.extraParams;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getBossPlatform() {
        return bossPlatform;
    }

    public int getStartMode() {
        return startMode;
    }

    public boolean isAbleReadMacAddress() {
        return ableReadMacAddress;
    }

    public boolean isExcludeOther() {
        return excludeOther;
    }

    @Deprecated
    public boolean isLegacyPlayer() {
        return false;
    }

    public boolean isDownloadCoreInMobileNet() {
        return this.downloadCoreInMobileNet;
    }

    public boolean isExcludeChinaDrm() {
        return this.excludeChinaDrm;
    }

    public boolean isExcludeIQAE() {
        return this.excludeIqae;
    }

    public boolean isExcludeLiveLib() {
        return this.excludeLiveLib;
    }

    public boolean isSecondaryEnabled() {
        return this.secondaryEnabled;
    }

    public boolean isSimpleCoreOnly() {
        return this.simpleCoreOnly;
    }

    public boolean is64bit() {
        return this.is64bit;
    }

    public boolean isArmV7Lib() {
        return this.armV7;
    }

    public int getPlatformType() {
        return platformType;
    }

    public String getProductName() {
        return productName;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isPlayerEnabled() {
        return playerEnabled;
    }

    public boolean isAsyncInit() {
        return asyncInit;
    }

    public boolean isUseLocalFullSo() {
        return this.useLocalFullSo;
    }

    /**
     * Copies the builder's values field by field, so later changes to the builder do not change an
     * already built config.
     */
    private PlayerConfig(Builder builder) {
        boolean insideFlag = builder.insideFlag;
        this.secondaryEnabled = builder.secondaryEnabled;
        this.clientType = builder.clientType;
        this.appKey = builder.appKey;
        this.simpleCoreOnly = builder.simpleCoreOnly;
        this.excludeOther = builder.excludeOther;
        this.is64bit = builder.is64bit;
        this.armV7 = builder.armV7;
        this.useLocalFullSo = builder.useLocalFullSo;
        this.excludeLiveLib = builder.excludeLiveLib;
        this.excludeChinaDrm = builder.excludeChinaDrm;
        this.downloadCoreInMobileNet = builder.downloadCoreInMobileNet;
        this.excludeIqae = builder.excludeIqae;
        this.extraParams = builder.extraParams;
        this.playerId = builder.playerId;
        this.platformCode = builder.platformCode;
        this.platformId = builder.platformId;
        this.cupidClient = builder.cupidClient;
        this.cupidClientType = builder.cupidClientType;
        this.ableReadMacAddress = builder.ableReadMacAddress;
        this.apiVersion = builder.apiVersion;
        this.bossPlatform = builder.bossPlatform;
        this.agentType = builder.agentType;
        this.startMode = builder.startMode;
        this.platformType = builder.platformType;
        this.productName = builder.productName;
        this.debugMode = builder.debugMode;
        this.playerEnabled = builder.playerEnabled;
        this.asyncInit = builder.asyncInit;
    }

    @SuppressWarnings("unused")
    public static final class Builder {
        /**
         * Public, so callers can assign these directly. No setter writes appKey, so direct
         * assignment is the only way getAppKey returns a value.
         */
        public int clientType;
        public String appKey;
        private boolean secondaryEnabled;
        private boolean insideFlag;
        private boolean simpleCoreOnly;
        private boolean excludeOther;
        private boolean is64bit;
        /**
         * armV7 and ableReadMacAddress start true, agentType starts empty and startMode starts at
         * -1, which BasePlayerApp treats as unset. The remaining fields keep Java's defaults
         * unless a setter below writes them.
         */
        private boolean armV7 = true;
        private boolean useLocalFullSo;
        private boolean excludeLiveLib;
        private boolean excludeChinaDrm;
        private boolean excludeIqae;
        private boolean downloadCoreInMobileNet;
        private Map<String, String> extraParams;
        private String playerId;
        private String platformCode;
        private String platformId;
        private String apiVersion;
        private int    cupidClient;
        private int    cupidClientType;
        private boolean ableReadMacAddress = true;
        private String bossPlatform;
        private String agentType = "";
        private int    startMode = -1;
        private int    platformType;
        private String productName;
        private boolean debugMode;
        private boolean playerEnabled;
        private boolean asyncInit;

        public Builder setInsideFlag(boolean insideFlag) {
            this.insideFlag = insideFlag;
            return this;
        }

        /**
         * Passed to PlayerStrategy.setClientType by BasePlayerApp's constructor.
         */
        public Builder setClientType(int clientType) {
            this.clientType = clientType;
            return this;
        }

        /**
         * Writes bossPlatform, which getBossPlatform returns and BasePlayerApp passes to
         * PlayerStrategy.setPlayerIdForCupid.
         */
        public Builder setAppVersion(String appVersion) {
            this.bossPlatform = appVersion;
            return this;
        }

        /**
         * Writes armV7 (default true), which isArmV7Lib returns and initAppForQiyi passes to
         * PlayerStrategy.setUseArmV7.
         */
        public Builder setDefaultFlag(boolean flag) {
            this.armV7 = flag;
            return this;
        }

        /**
         * Writes platformCode, which getPlatformCode returns; getAppKey returns the public appKey
         * field instead.
         */
        public Builder setAppKey(String appKey) {
            this.platformCode = appKey;
            return this;
        }

        /**
         * Read through shouldStartPingback, so it decides whether initAppForQiyi starts pingback.
         */
        public Builder setSecondaryEnabled(boolean enable) {
            this.secondaryEnabled = enable;
            return this;
        }

        /**
         * Writes is64bit, the same field setIs64Bit writes; whichever is called last wins.
         */
        public  Builder setCheckFlag(boolean flag) {
            this.is64bit = flag;
            return this;
        }

        /**
         * 0, the default, makes BasePlayerApp leave the strategy's cupid client unchanged.
         */
        public  Builder setCupidClient(int client) {
            this.cupidClient = client;
            return this;
        }

        /**
         * Writes playerId, which getPlayerId returns.
         */
        public  Builder setAgentType(String agentType) {
            this.playerId = agentType;
            return this;
        }

        public Builder setPlatformType(int platformType) {
            this.platformType = platformType;
            return this;
        }

        public Builder setPlatformId(String platformId) {
            this.platformId = platformId;
            return this;
        }

        public Builder setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        /** Whether the player (its core) is used at all. */
        public Builder setPlayerEnabled(boolean playerEnabled) {
            this.playerEnabled = playerEnabled;
            return this;
        }

        /** Same as setCheckFlag: the app runs as a 64-bit process. */
        public Builder setIs64Bit(boolean is64Bit) {
            this.is64bit = is64Bit;
            return this;
        }

        /** Whether the player initialises off the main thread. */
        public Builder setAsyncInit(boolean asyncInit) {
            this.asyncInit = asyncInit;
            return this;
        }

        /**
         * Each call builds a new PlayerConfig from the builder's current values, so one builder
         * can produce several configs.
         */
        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
