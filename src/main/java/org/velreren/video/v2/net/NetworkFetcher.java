/*
 * Base for fetchers that run a request and report the outcome: a subclass implements
 * performRequest, builds a Response and passes it to onResponse, which routes it to the callback.
 * getStringBody is a helper that turns a response stream into text.
 */
package org.velreren.video.v2.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public abstract class NetworkFetcher {

    public interface Callback<T> {
        void onSuccess(T t);
        void onFail(Throwable throwable);
    }

    /**
     * Perform request.
     * @param request   {@link Request}
     * @param callback  {@link Callback}
     * @return          {@link Response}
     */
    protected abstract Response<?> performRequest(Request<?> request, Callback<?> callback);

    /**
     * Returns null for a null stream. Otherwise it reads 4096-char chunks until read returns -1,
     * decoding with the platform default charset. It leaves the stream open, so the caller must
     * close it.
     */
    protected String getStringBody(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }

        Reader r = new BufferedReader(new InputStreamReader(in));
        StringBuilder result = new StringBuilder();
        char[] buf = new char[4096];
        int n = 0;
        while ((n = r.read(buf)) != -1) {
            result.append(buf, 0, n);
        }

        return result.toString();
    }

    /**
     * A non-null error wins: onFail gets it and onSuccess is skipped. Otherwise onSuccess gets the
     * model, which may be null. The same response is returned either way.
     */
    protected Response onResponse(Response response, Callback callback) {
        if (callback == null) {
            return response;
        }
        if (response.error != null) {
            callback.onFail(response.error);
        } else {
            callback.onSuccess(response.model);
        }
        return response;
    }
}
