/*
 * Immutable set of start-up options: callers fill a Builder through its chained setters or public
 * fields, and build copies each builder field into a final field of a new config. The init classes
 * read it through the getters to decide pingback start, the simple-core flag, the platform code,
 * business user, cupid client and key.
 */
package org.teldetix.video.facade;

public final class IQPlayerInitConfig {

    public static final class Builder  {
        //外部业务范围
        public int forWho;
        private boolean isInitHttpManager;
        private boolean isInitPingbackManager;
        private boolean onlyUseSimpleCore;
        /**
         * Public and without a setter method, so it is assigned directly; SdkPlayerInit replaces
         * an empty value with a fixed default.
         */
        public String mKey;
        private String platformCode;
        private String businessUser;
        private int cupidClient;

        /**
         * 外部业务范围
         */
        public Builder forWho(int forWho) {
            this.forWho = forWho;
            return this;
        }

        /**
         * 是否初始化httpmanager
         */
        public Builder initHttpManager(boolean isInitHttpManager) {
            this.isInitHttpManager = isInitHttpManager;
            return this;
        }

        /**
         * 是否初始化pingbackmanager
         */
        public Builder initPingbackManager(boolean isInitPingbackManager) {
            this.isInitPingbackManager = isInitPingbackManager;
            return this;
        }

        public Builder platformCode(String platformCode) {
            this.platformCode = platformCode;
            return this;
        }

        public Builder businessUser(String business_user) {
            this.businessUser = business_user;
            return this;
        }

        /**
         * Each call copies the builder's current values, so later changes to the builder do not
         * alter configs already built.
         */
        public IQPlayerInitConfig build() {
            return new IQPlayerInitConfig(this);
        }
    }


    public boolean isOnlyUseSimpleCore() {
        return onlyUseSimpleCore;
    }

    private final int forWho;
    private final boolean isInitHttpManager;
    private final boolean isInitPingbackManager;
    private final String mKey;
    private final String platformCode;
    private final boolean onlyUseSimpleCore;

    private final String businessUser;
    private final int cupidClient;

    /**
     * Copies each builder field once with no checks, so null strings and zero ints pass straight
     * through to the getters.
     */
    private IQPlayerInitConfig(Builder builder) {
        this.isInitHttpManager = builder.isInitHttpManager;
        this.isInitPingbackManager = builder.isInitPingbackManager;
        this.forWho = builder.forWho;
        this.mKey = builder.mKey;
        this.onlyUseSimpleCore = builder.onlyUseSimpleCore;
        this.platformCode = builder.platformCode;
        this.businessUser = builder.businessUser;
        this.cupidClient = builder.cupidClient;
    }

    public int forWho() {
        return forWho;
    }

    public boolean isInitPingbackManager() {
        return isInitPingbackManager;
    }

    public String getMKey() {
        return mKey;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public String getBusinessUser() {
        return businessUser;
    }

    public int getCupidClient() {
        return cupidClient;
    }
}
