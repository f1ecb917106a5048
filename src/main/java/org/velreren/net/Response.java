package org.velreren.net;

import org.velreren.net.adapter.NetworkResponse;
import org.velreren.net.exception.HttpException;

/**
 * What {@link Request#execute()} gives: the result, or the error.
 */
public class Response<T> {
    public final T result;
    public final HttpException error;
    public final int statusCode;
    public final long contentLength;
    public final String finalUrl;
    /** The network answer the result came from (headers, timing); null when it came from the cache. */
    public final NetworkResponse cacheEntry;

    Response(T result, HttpException error, int statusCode, long contentLength, String finalUrl) {
        this(result, error, statusCode, contentLength, finalUrl, null);
    }

    public Response(T result, HttpException error, int statusCode, long contentLength, String finalUrl,
             NetworkResponse cacheEntry) {
        this.cacheEntry = cacheEntry;
        this.result = result;
        this.error = error;
        this.statusCode = statusCode;
        this.contentLength = contentLength;
        this.finalUrl = finalUrl;
    }

    public boolean isSuccess() {
        return error == null;
    }

    @Override
    public String toString() {
        return "Response{statusCode=" + statusCode + ", finalUrl=" + finalUrl + ", error=" + error + "}";
    }
}
