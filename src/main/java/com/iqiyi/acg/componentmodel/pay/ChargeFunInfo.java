package com.iqiyi.acg.componentmodel.pay;

/** The membership offer the pay panel hands to the reader when the user asks to join. */
public class ChargeFunInfo {
    private String appKey;
    private String status;

    public ChargeFunInfo(String appKey, String status) {
        this.appKey = appKey;
        this.status = status;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getStatus() {
        return status;
    }
}
