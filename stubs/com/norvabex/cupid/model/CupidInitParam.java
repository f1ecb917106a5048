package com.norvabex.cupid.model;

/**
 * Stand-in for the ad SDK's start parameters (see com.norvabex.cupid.Cupid): the client, the
 * device and the user the SDK is created for.
 */
public class CupidInitParam {
    private final int client;
    private final int clientType;
    private final String cupidUserId;
    private final String uaaUserId;
    private final String dbPath;
    private final String appVersion;
    private final int screenWidth;
    private final int screenHeight;
    private final int dpi;
    private final String osVersion;
    private final String mobileKey;
    private final String userAgent;
    private final String tvDomainSuffix;
    private final String extra;
    private String commonParam;

    public CupidInitParam(int client, int clientType, String cupidUserId, String uaaUserId, String dbPath,
            String appVersion, int screenWidth, int screenHeight, int dpi, String osVersion, String mobileKey,
            String userAgent, String tvDomainSuffix, String extra) {
        this.client = client;
        this.clientType = clientType;
        this.cupidUserId = cupidUserId;
        this.uaaUserId = uaaUserId;
        this.dbPath = dbPath;
        this.appVersion = appVersion;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.dpi = dpi;
        this.osVersion = osVersion;
        this.mobileKey = mobileKey;
        this.userAgent = userAgent;
        this.tvDomainSuffix = tvDomainSuffix;
        this.extra = extra;
    }

    public void setCommonParam(String commonParam) {
        this.commonParam = commonParam;
    }

    public int getClient() {
        return client;
    }

    public String getCupidUserId() {
        return cupidUserId;
    }
}
