/*
 * Carries an HTTP failure as a checked exception, holding either the network response that failed
 * or a message and cause, plus a separately set network time. getHttpCode reads the status code
 * from the stored response.
 */
package com.iqiyi.basefinance.net.exception;

import org.velreren.net.adapter.NetworkResponse;

public class PayHttpException extends Exception {
    /**
     * Final and assigned by every constructor; those that take no response set it to null.
     */
    public final NetworkResponse payNetworkResponse;

    private long networkTimeMs;

    public PayHttpException() {
        payNetworkResponse = null;
    }

    public PayHttpException(String exceptionMessage) {
        super(exceptionMessage);
        payNetworkResponse = null;
    }

    public PayHttpException(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
        payNetworkResponse = null;
    }

    public PayHttpException(Throwable cause) {
        super(cause);
        payNetworkResponse = null;
    }

    public PayHttpException(NetworkResponse response) {
        payNetworkResponse = response;
    }

    public PayHttpException(NetworkResponse response, String exceptionMessage) {
        super(exceptionMessage);
        payNetworkResponse = response;
    }

    public void setNetworkTimeMs(long networkTimeMs) {
        this.networkTimeMs = networkTimeMs;
    }

    public long getNetworkTimeMs() {
        return networkTimeMs;
    }

    public NetworkResponse getPayNetworkResponse() {
        return payNetworkResponse;
    }

    /**
     * Returns 0 when no response is held, for example when the exception was built from a cause
     * alone.
     */
    public int getHttpCode() {
        if (payNetworkResponse != null) {
            return payNetworkResponse.statusCode;
        } else {
            return 0;
        }
    }
}
