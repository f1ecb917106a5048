/*
 * Applies the settings shared by every fingerprint-pay request: 20000 for each timeout, one retry,
 * and no automatically added common parameters.
 */
package com.iqiyi.finance.fingerprintpay.parser;

import com.velreren.net.adapter.HttpRequest;

/**
 * @ClassName BaseFingerprintPayRequestBuilder
 */
public abstract class BaseFingerprintPayRequestBuilder {

    /**
     * Changes the given builder in place and returns that same builder.
     */
    public static <T> HttpRequest.Builder<T> getCommonHttpRequest(final HttpRequest.Builder<T> builder) {
        builder.readTimeout(20000);
        builder.writeTimeout(20000);
        builder.connectTimeout(20000);
        builder.autoAddCommonParams(false);
        builder.retryTime(1);
        return builder;
    }
}
