/*
 * Describes one HTTP request, assembled through a fluent Builder: url, method (GET unless set),
 * headers, an optional body with its content type and charset, and an optional Parser for the
 * response type T. build copies the builder's fields into public final fields. The headers map is
 * passed by reference rather than copied, so headers added to the builder afterwards also appear
 * in the built request.
 */
package org.velreren.video.v2.net;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class Request<T> {

    public enum METHOD {
        GET,
        POST,
        PUT,
        HEAD,
        DELETE
    }

    public static class Builder<T> {
        private String url;

        private METHOD method = METHOD.GET;

        private Map<String, String> headers = new HashMap<>();

        private String contentType;

        private String charset;

        private String body;

        /**
         * Stays null unless parser is called.
         */
        private Parser<T> parser;

        public Builder() {

        }

        public Builder<T> url(String url) {
            this.url = url;
            return this;
        }

        public Builder<T> method(METHOD method) {
            this.method = method;
            return this;
        }

        public Builder<T> header(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public Builder<T> body(String contentType, String charset, String requestBody) {
            this.contentType = contentType;
            this.charset = charset;
            this.body = requestBody;
            // Also writes the Content-type header. Example: ("application/json", "utf-8") gives
            // "application/json; charset=utf-8", and a null charset would give "; charset=null".
            header("Content-type", contentType + "; charset=" + charset);
            return this;
        }

        public Request<T> build() {
            return new Request<>(this);
        }

        public Builder<T> parser(Parser<T> parser) {
            this.parser = parser;
            return this;
        }

    }

    public final String url;

    public final METHOD method;

    public final Map<String, String> headers;

    public final String contentType;

    public final String charset;

    /**
     * Null when body was never called, as for the GET request built in NetworkProcessor.
     */
    @Nullable
    public final String body;

    public final Parser<T> parser;

    private Request(Builder<T> builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = builder.headers;
        this.contentType = builder.contentType;
        this.charset = builder.charset;
        this.body = builder.body;
        this.parser = builder.parser;
    }
}
