package com.iqiyi.video.qyplayersdk.core.data.model;

/** The player core's status as the core describes it (its info JSON; empty without a core). */
public class CoreStatus {
    private final String coreInfo;

    public CoreStatus(String coreInfo) {
        this.coreInfo = coreInfo == null ? "" : coreInfo;
    }

    public String getCoreInfo() {
        return coreInfo;
    }
}
