package org.velreren.net.exception;

import org.velreren.net.adapter.NetworkResponse;

/**
 * A request that failed: no answer, an error status, or an answer that did not parse.
 */
public class HttpException extends Exception {
    private final NetworkResponse networkResponse;
    private long networkTimeMs;

    public HttpException() {
        networkResponse = null;
    }

    public HttpException(String message) {
        super(message);
        networkResponse = null;
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
        networkResponse = null;
    }

    public HttpException(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    public HttpException(NetworkResponse response) {
        super(response != null ? "http status " + response.statusCode : null);
        networkResponse = response;
    }

    public HttpException(NetworkResponse response, String message) {
        super(message);
        networkResponse = response;
    }

    public NetworkResponse getNetworkResponse() {
        return networkResponse;
    }

    public void setNetworkTimeMs(long networkTimeMs) {
        this.networkTimeMs = networkTimeMs;
    }

    public long getNetworkTimeMs() {
        return networkTimeMs;
    }
}
