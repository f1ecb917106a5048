/*
 * Builds a response from native output. readResponse takes header bytes from a ByteStreamBuffer
 * and passes them to parseHeaders, which splits the lines, parses the status line and fills the
 * header map. The status code comes from that line or, while still negative, from a native query
 * with the ids given to setInfoHandle. The body arrives separately through setBody. close drops
 * headers and body, so a later readResponse parses again.
 */
package com.norvabex.qtp;

import android.util.Log;

import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;
import java.net.ProtocolException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * An HTTP response read from a native handle.
 */
public final class HttpResponse2 implements Closeable {

    private ResponseInfo info = new ResponseInfo();
    private byte[] body;
    private Map<String, String> headers = null;
    private long statusCode = -1;
    /**
     * http status line version 1.0, 1.1, 2.0 or 3.0
     */
    private String version;
    private long bodyLength = -1L;
    @Nullable
    private String contentType;
    private String fallbackContentType;
    private long taskId;
    private long requestId;
    private long sessionId;
    private String statusMessage;


    /**
     * Splits into at most three parts. "HTTP/1.1 200 OK" gives version "1.1", code 200 and message
     * "OK", and "HTTP/1.1 404" gives message "". An unknown prefix keeps version "1.0" and only
     * logs.
     */
    private void parseStatusLine2(String statusLine) throws ProtocolException {

        String[] split = statusLine.split(" ", 3);
        if (split.length < 2) {
            throw new ProtocolException("Unexpected status line: " + statusLine);
        }
        String ss = split[0];
        String statusCodeStr = split[1];
        if (split.length == 3) {
            statusMessage = split[2];
        } else {
            statusMessage = "";
        }

        version = "1.0";
        if (ss.startsWith("HTTP/1.1")) {
            version = "1.1";
        } else if (ss.startsWith("HTTP/2")) {
            version = "2.0";
        } else if (ss.startsWith("HTTP/3")) {
            version = "3.0";
        } else if (ss.startsWith("ICY")) {
            version = "1.0";
        } else if (ss.startsWith(":status:")) {
            version = "2.0";
        } else {
            Log.w("QTPJAVA", "unknown protocol: " + statusLine);
        }

        // A code shorter than three characters, such as "20", is rejected.
        if (statusCodeStr.length() < 3) {
            throw new ProtocolException("length exception with status code: " + statusLine);
        }
        try {
            this.statusCode = Long.parseLong(statusCodeStr);
        } catch (NumberFormatException e) {
            throw new ProtocolException("format exception with status code: " + statusLine);
        }

        Log.d("QTPJAVA", "parseStatusLine(), version: " + version + ", httpCode: " + statusCode + ", message: " + statusMessage);
        return;
    }

    /**
     * queryStatusCode and the ResponseInfo getters use these ids, which are 0 until this is
     * called.
     */
    public void setInfoHandle(long requestId, long sessionId, long taskId) {
        this.info.setHandles(requestId, sessionId, taskId);
        this.requestId = requestId;
        this.sessionId = sessionId;
        this.taskId = taskId;
    }


    /**
     * Returns the value queried from the native layer, or the fallback content type when that
     * value is empty.
     *
     * @return The content type.
     */
    @Nullable
    public String getContentType() {
        contentType = info.getEffectiveUrl();
        if (contentType == null || contentType.isEmpty())
            contentType = fallbackContentType;
        return contentType;
    }

    @Override
    public void close() {
        // help gc collect
        headers = null;
        body = null;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public long getStatusCode() {
        return statusCode;
    }

    public ResponseInfo getInfo() {
        return this.info;
    }

    public Map<String, String> getHeaderMap() {
        return headers;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Returns a parsed code when present. For the initial -1 it asks the native layer and keeps
     * the answer, so later calls skip the query.
     */
    public long queryStatusCode() {
        if (statusCode >= 0) {
            return statusCode;
        } else {
            statusCode = QTP.get_info_long(requestId, sessionId, taskId, 2097159);
        }

        return statusCode;
    }

    /**
     * Reads only the stored field, so this is false until parsing or queryStatusCode sets a 2xx
     * code.
     */
    public boolean isSuccessful() {
        return statusCode >= 200 && statusCode < 300;
    }

    public void setFallbackContentType(String fallbackContentType) {
        this.fallbackContentType = fallbackContentType;
    }

    /**
     * Returns at once if headers exist. With stream code 0 the buffered bytes are used without
     * waiting. Otherwise up to 8192 bytes come from readFully, which can block or throw, and
     * longer headers are cut. The stream is then closed, which empties it.
     */
    public void readResponse(ByteStreamBuffer stream) throws IOException {
        if (headers != null)
            return;
        boolean ok = stream.isOk();
        byte[] buf = null;
        int len = 0;
        if (ok) {
            len = stream.getSize();
            buf = stream.getBuffer();
        } else {
            int bufferSize = 8 * 1024;
            buf = new byte[bufferSize];
            len = stream.readFully(buf, bufferSize);
        }
        parseHeaders(buf, len);
        stream.close();
    }

    public void setBody(byte[] body, long contentLength) {
        if (body == null || contentLength < 0) {
            return;
        }
        this.body = body;
        this.bodyLength = contentLength;
    }

    public long getBodyLength() {
        return bodyLength;
    }


    /**
     * parse the status line and headers from native header bytes separated by \r\n or \n
     *
     * @param buf        the header bytes
     * @param headerSize the number of bytes to parse
     */
    public void parseHeaders(byte[] buf, long headerSize) {
        if (buf == null || headerSize < 0)
            return;
        String headerString = new String(buf, 0, (int) headerSize, StandardCharsets.UTF_8);
        String PATTERN = "\r\n";
        String[] headerLines = headerString.split(PATTERN);
        // Falls back to LF when CRLF yields one line. If there is still one line, headers stays
        // null.
        if (headerLines.length <= 1) {
            headerLines = headerString.split("\n");
            if (headerLines.length <= 1) {
                Log.e("QTPJAVA", "too short headerString:\n" + headerString);
                return;
            }
        }
        String statusLine = headerLines[0];

        headers = new HashMap<>();
        if (statusLine == null || statusLine.isEmpty()) {
            return;
        }

        // The status line is parsed only while statusMessage is null. A ProtocolException is
        // printed, not thrown, so statusCode can stay -1 and queryStatusCode then asks the native
        // layer.
        if (statusMessage == null) {
            try {
                parseStatusLine2(statusLine);
            } catch (ProtocolException e) {
                e.printStackTrace();
            }
        }

        for (int i = 1; i < headerLines.length; ++i) {
            String headerLine = headerLines[i];
            if (headerLine.isEmpty())
                continue;
            // Needs ": " after a name of at least two characters, so "a: b" is skipped. For a
            // repeated name the longer value is kept, so "X: ab" then "X: abc" keeps "abc".
            int index = headerLine.indexOf(": ");
            if (index > 1) {
                String key = headerLine.substring(0, index);
                String value = headerLine.substring(index + 2);
                if (headers.containsKey(key)) {
                    String v = headers.get(key);
                    if (value.length() > v.length()) {
                        headers.put(key, value);
                    }
                } else {
                    headers.put(key, value);
                }
            }
        }
    }

    /**
     * No body or a length of 0 gives "".
     */
    public String getBodyText() {
        if (body != null && bodyLength > 0L) {
            return new String(body, 0, (int) bodyLength, StandardCharsets.UTF_8);
        }
        else {
            return "";
        }
    }
}
