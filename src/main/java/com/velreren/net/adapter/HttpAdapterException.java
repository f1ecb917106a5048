package com.velreren.net.adapter;

import java.util.List;
import java.util.Map;

/**
 * A failed request, with what the server answered (when it answered) and the engine's error
 * number.
 */
public class HttpAdapterException extends Exception {
    public int statusCode;
    public byte[] data;
    public String content;
    public String stringContent;
    public long contentLength;
    public String finalUrl;
    public Map<String, String> headers;
    public Map<String, List<String>> multiHeaders;
    public boolean notModified;
    public String httpVersion;
    public int protocolType;
    /**
     * The text of the underlying cause; "" when there is none.
     */
    public String cause = "";
    public int errno;
    public long networkTimeMs;

    public HttpAdapterException(String message) {
        super(message);
    }
}
