package com.velreren.qytraffic.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One traffic request before it is sent: its URL and the parameters that go with it; an
 * interceptor may change both.
 */
public class HttpRequest {
    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    public HttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
