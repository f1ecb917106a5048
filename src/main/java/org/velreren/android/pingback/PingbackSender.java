package org.velreren.android.pingback;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.velreren.android.pingback.internal.logger.PingbackLog;

/**
 * Delivers one pingback over HTTP: GET with the parameters in the query, or POST with them as a
 * form (gzip-compressed when the pingback allows it).
 */
final class PingbackSender {
    private static final String TAG = "PingbackManager.Sender";
    private static final int TIMEOUT_MS = 10_000;
    static final int ERROR_IO = -1;

    private PingbackSender() {
    }

    static String encode(@NonNull Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }

    static String getUrl(@NonNull Pingback pingback) {
        String url = pingback.getUrl();
        if (pingback.isPostMethod() || pingback.getParams().isEmpty()) {
            return url;
        }
        String query = encode(pingback.getParams());
        if (url.indexOf('?') < 0) {
            return url + '?' + query;
        }
        return url.endsWith("?") || url.endsWith("&") ? url + query : url + '&' + query;
    }

    /**
     * @return the HTTP status, or {@link #ERROR_IO} when no answer came
     */
    static int send(@NonNull Pingback pingback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(getUrl(pingback)).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            if (pingback.isPostMethod()) {
                byte[] body = encode(pingback.getParams()).getBytes(StandardCharsets.UTF_8);
                if (pingback.isSupportCompress()) {
                    ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                    try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                        gzip.write(body);
                    }
                    body = zipped.toByteArray();
                    connection.setRequestProperty("Content-Encoding", "gzip");
                }
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                in.close();
            }
            PingbackLog.v(TAG, code, " ", pingback);
            return code;
        } catch (IOException | RuntimeException e) {
            PingbackLog.w(TAG, e);
            return ERROR_IO;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
