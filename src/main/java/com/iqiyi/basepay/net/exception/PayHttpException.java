/*
 * Carries a failed network call's response, when there is one, plus a measured network time, next
 * to the usual exception message or cause. Every constructor that takes no NetworkResponse sets it
 * to null, and getHttpCode then returns 0 instead of a status code.
 */
package com.iqiyi.basepay.net.exception;

import com.iqiyi.basepay.net.response.NetworkResponse;

public class PayHttpException extends Exception {
    /**
     * the final network response
     */
    public final NetworkResponse payNetworkResponse;

    /**
     * Creates a new PayHttpException with the given detail message.
     */
    public PayHttpException(String detailMessage) {
        super(detailMessage);
        this.payNetworkResponse = null;
    }

    public PayHttpException() {
        this.payNetworkResponse = null;
    }

    public PayHttpException(NetworkResponse response) {
        this.payNetworkResponse = response;
    }

    public PayHttpException(NetworkResponse response, String msg){
        super(msg);
        this.payNetworkResponse = response;
    }

    public PayHttpException(Throwable e) {
        super(e);
        this.payNetworkResponse = null;
    }

    public PayHttpException(String message, Throwable cause) {
        super(message, cause);
        this.payNetworkResponse = null;
    }

    /**
     * 处理网络请求的网络耗时时间
     */
    private long networkTimeMs;

    /**
     * No constructor sets the network time, so it reads 0 until this setter is called.
     */
    public void setNetworkTimeMs(long time) {
        networkTimeMs = time;
    }

    public long getNetworkTimeMs() {
        return networkTimeMs;
    }

    public NetworkResponse getPayNetworkResponse() {
        return payNetworkResponse;
    }

    public int getHttpCode() {
        // Reads statusCode straight from the stored response; the 0 fallback means "no response",
        // not an HTTP status.
        return payNetworkResponse != null ? payNetworkResponse.statusCode : 0;
    }
}
