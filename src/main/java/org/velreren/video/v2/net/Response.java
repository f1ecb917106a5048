package org.velreren.video.v2.net;

import java.util.HashMap;
import java.util.Map;

/**
 * What a NetworkFetcher got: the HTTP code and message, the headers, the body, the model the
 * request's parser made of it, or the error that stopped it.
 */
public class Response<T> {
    public final int code;
    public final String message;
    public final Map<String, String> headers;
    public final String body;
    public final T model;
    public final Throwable error;

    private Response(Builder<T> builder) {
        code = builder.code;
        message = builder.message;
        headers = builder.headers;
        body = builder.body;
        model = builder.model;
        error = builder.error;
    }

    /** A 2xx answer that no error followed. */
    public boolean isSuccessful() {
        return error == null && code >= 200 && code < 300;
    }

    public static class Builder<T> {
        private int code;
        private String message;
        private final Map<String, String> headers = new HashMap<>();
        private String body;
        private T model;
        private Throwable error;

        public Builder<T> code(int code) {
            this.code = code;
            return this;
        }

        public Builder<T> message(String message) {
            this.message = message;
            return this;
        }

        public Builder<T> header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder<T> body(String body) {
            this.body = body;
            return this;
        }

        public Builder<T> model(T model) {
            this.model = model;
            return this;
        }

        public Builder<T> error(Throwable error) {
            this.error = error;
            return this;
        }

        public Response<T> build() {
            return new Response<>(this);
        }
    }
}
