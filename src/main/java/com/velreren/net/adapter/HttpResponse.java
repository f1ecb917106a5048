package com.velreren.net.adapter;

import java.util.List;
import java.util.Map;

/**
 * The answer to a synchronous {@link HttpRequest#execute()}.
 */
public class HttpResponse<T> {
    private final T result;
    private final int statusCode;
    private final long contentLength;
    private final Exception exception;
    private final String finalUrl;
    private final Map<String, List<String>> multiHeaders;

    private HttpResponse(Builder<T> builder) {
        result = builder.result;
        statusCode = builder.statusCode;
        contentLength = builder.contentLength;
        exception = builder.exception;
        finalUrl = builder.finalUrl;
        multiHeaders = builder.multiHeaders;
    }

    public T getResult() {
        return result;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public long getContentLength() {
        return contentLength;
    }

    public Exception getException() {
        return exception;
    }

    public String getFinalUrl() {
        return finalUrl;
    }

    public Map<String, List<String>> getMultiHeaders() {
        return multiHeaders;
    }

    /**
     * A 2xx answer without an error.
     */
    public boolean isSuccessful() {
        return exception == null && statusCode >= 200 && statusCode < 300;
    }

    public static class Builder<T> {
        T result;
        int statusCode;
        long contentLength;
        Exception exception;
        String finalUrl;
        Map<String, List<String>> multiHeaders;

        public Builder<T> result(T result) {
            this.result = result;
            return this;
        }

        public Builder<T> statusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public Builder<T> contentLength(long contentLength) {
            this.contentLength = contentLength;
            return this;
        }

        public Builder<T> exception(Exception exception) {
            this.exception = exception;
            return this;
        }

        public Builder<T> finalUrl(String finalUrl) {
            this.finalUrl = finalUrl;
            return this;
        }

        public Builder<T> multiHeaders(Map<String, List<String>> multiHeaders) {
            this.multiHeaders = multiHeaders;
            return this;
        }

        public HttpResponse<T> build() {
            return new HttpResponse<>(this);
        }
    }
}
