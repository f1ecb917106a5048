package org.velreren.net.adapter;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The raw answer of the server: status, body, headers and where it came from.
 */
public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;
    public final Map<String, List<String>> multiHeaders;
    public final boolean notModified;
    public final long networkTimeMs;
    public final String finalUrl;
    public final long contentLength;
    public final String httpVersion;
    /** The body as UTF-8 text (null without a body). */
    public final String stringContent;
    public final String content;
    /** 0 HTTP/1.0, 1 HTTP/1.1, 2 HTTP/2, -1 another protocol. */
    public final int protocolType;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers,
            Map<String, List<String>> multiHeaders, boolean notModified, long networkTimeMs,
            String finalUrl, String httpVersion) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers != null ? headers : Collections.<String, String>emptyMap();
        this.multiHeaders = multiHeaders != null ? multiHeaders : Collections.<String, List<String>>emptyMap();
        this.notModified = notModified;
        this.networkTimeMs = networkTimeMs;
        this.finalUrl = finalUrl;
        this.contentLength = data != null ? data.length : 0;
        this.httpVersion = httpVersion;
        this.stringContent = data != null ? new String(data, java.nio.charset.StandardCharsets.UTF_8) : null;
        this.content = stringContent;
        this.protocolType = "http/1.0".equals(httpVersion) ? 0 : "http/1.1".equals(httpVersion) ? 1
                : "h2".equals(httpVersion) || "h2_prior_knowledge".equals(httpVersion) ? 2 : -1;
    }
}
