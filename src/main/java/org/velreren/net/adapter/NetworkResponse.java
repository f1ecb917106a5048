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
    }
}
