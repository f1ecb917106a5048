/*
 * Keeps an HTTP request's URL, headers and body locally and sends each setting to the native
 * handle through QTP.set_opt with a fixed option code. setHandle must come first, because every
 * set_opt call uses the handle field, which starts at 0. setHandle also gives the handle to the
 * options object.
 */
package com.norvabex.qtp;

import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * An HTTP request whose settings are passed to a native handle.
 */
public final class HttpRequest2 {

    private String url;
    /**
     * 1 by default, 2 once a body has been set
     */
    private int httpMethod = 1;
    private long handle;
    private RequestOptions options = new RequestOptions();
    /**
     * headers
     */
    @Nullable
    private Map<String, String> headers = null;

    /**
     * size of the request body
     */
    private int bodySize = 0;

    @Nullable
    private String host;

    public HttpRequest2 setUrl(String urlString) {
        url = urlString;
        QTP.set_opt(handle, 10017, urlString);
        return this;
    }

    /**
     * Parses the host from url on first use and caches it. If parsing fails, the exception is
     * printed and null is returned, and the next call tries again.
     */
    @Nullable
    public String getHost2() {
        if (host == null || host.equals("")) {
            try {
                host = new URL(url).getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        return host;
    }

    public int getHttpMethod() {
        return httpMethod;
    }

    public RequestOptions getOptions() {
        return options;
    }

    public String getUrl() {
        return url;
    }

    @Nullable
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * The first value for a key wins. A repeated key is neither stored nor sent, while a new one
     * is sent as "key: value".
     */
    public HttpRequest2 addHeader(String key, String value) {
        if (headers == null) {
            headers = new HashMap<>();
        }

        if (!headers.containsKey(key)) {
            headers.put(key, value);
            QTP.set_opt(handle, 10022, key + ": " + value);
        }
        return this;
    }

    /**
     * A null array or negative size changes nothing. Otherwise the method becomes 2 and the size
     * is sent before the bytes.
     */
    public HttpRequest2 setBody(byte[] postBodyBytes, int size) {
        if (size >= 0 && postBodyBytes != null) {
            httpMethod = 2;
            bodySize = size;
            QTP.set_opt(handle, 27, size);
            QTP.set_opt(handle, 10028, postBodyBytes);
        }
        return this;
    }

    /**
     * A null array throws NullPointerException here.
     */
    public HttpRequest2 setBody(byte[] postBodyBytes) {
        this.setBody(postBodyBytes, postBodyBytes.length);
        return this;
    }

    public void setHandle(long handle) {
        this.handle = handle;
        options.setHandle(handle);
    }
}
