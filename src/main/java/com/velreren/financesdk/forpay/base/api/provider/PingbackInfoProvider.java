package com.velreren.financesdk.forpay.base.api.provider;

/**
 * The host's identity fields that the finance pages' pingbacks carry.
 */
public interface PingbackInfoProvider {
    String getUserId();

    String getDeviceId();

    String getHu();

    String getKey();

    String getMode();

    String getP1();
}
