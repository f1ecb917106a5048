package com.iqiyi.psdk.base;

/**
 * The keys the host app has for the other companies' sign-in SDKs (QQ, Weibo, the carriers'
 * one-tap sign-in). The host sets them at start; an empty key leaves that sign-in unavailable.
 */
public class PsdkConfigManager {
    private static final PsdkConfigManager INSTANCE = new PsdkConfigManager();
    private ThirdPartyKeys thirdPartyKeys = new ThirdPartyKeys();

    public static PsdkConfigManager getInstance() {
        return INSTANCE;
    }

    public ThirdPartyKeys getThirdPartyKeys() {
        return thirdPartyKeys;
    }

    public void setThirdPartyKeys(ThirdPartyKeys keys) {
        thirdPartyKeys = keys == null ? new ThirdPartyKeys() : keys;
    }

    public static class ThirdPartyKeys {
        public String qqAppId = "";
        public String weiboAppKey = "";
        public String wxAppId = "";
        public String telecomAppId = "";
        public String telecomAppKey = "";
        public String unicomAppId = "";
        public String unicomAppKey = "";
        public String mobileAppId = "";
        public String mobileAppKey = "";
    }
}
