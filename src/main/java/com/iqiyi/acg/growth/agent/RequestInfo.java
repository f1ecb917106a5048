package com.iqiyi.acg.growth.agent;

/**
 * Request-level values that CompositeInfo forwards; Growth uses getRequestId in access checks.
 */
public interface RequestInfo {
    String getAppKey();

    String getDeviceId();

    String getPlatformId();

    String getSign();

    String getRequestId();
}
