package com.iqiyi.psdk.base.utils;

/**
 * One verify request's record: its platform and action from start, and at finish its code and
 * message with the time it took, in the request trace.
 */
public class PBVerifyRecord {
    private String platform;
    private String action;
    private long startTime;

    public static PBVerifyRecord create() {
        return new PBVerifyRecord();
    }

    public void start(String platform, String action) {
        this.platform = platform;
        this.action = action;
        this.startTime = System.currentTimeMillis();
    }

    public void finish(String code, String msg) {
        long cost = startTime > 0 ? System.currentTimeMillis() - startTime : 0;
        RequestTracer.getInstance().recordRequest(code, msg, platform + ":" + action + ":" + cost);
    }
}
