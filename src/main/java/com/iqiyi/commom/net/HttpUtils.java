package com.iqiyi.commom.net;

import android.net.Uri;
import android.os.Bundle;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The push service's plain HTTP requests: its pingbacks, sent as a form POST or as a GET with the
 * values in the query.
 */
public final class HttpUtils {
    private static final int TIMEOUT_MS = 10000;

    private HttpUtils() {
    }

    /** The url with the params added to its query (after '?', or '&' when it has one). */
    public static String appendParams(String url, List<NameValuePair> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url).append(url.indexOf('?') < 0 ? '?' : '&');
        for (int i = 0; i < params.size(); i++) {
            NameValuePair pair = params.get(i);
            if (i > 0) {
                sb.append('&');
            }
            sb.append(Uri.encode(pair.getName())).append('=')
                    .append(Uri.encode(pair.getValue() == null ? "" : pair.getValue()));
        }
        return sb.toString();
    }

    /** The body of a GET of the url; null when the server does not answer 200. */
    public static String doGetRequestForString(String url) throws IOException {
        HttpURLConnection conn = open(url);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * POSTs the bundle's values as a form (application/x-www-form-urlencoded) and gives the
     * response code.
     */
    public static int doPostRequestCode(String url, Bundle data) throws IOException {
        Uri.Builder form = new Uri.Builder();
        if (data != null) {
            for (String key : data.keySet()) {
                Object value = data.get(key);
                form.appendQueryParameter(key, value == null ? "" : String.valueOf(value));
            }
        }
        String query = form.build().getEncodedQuery();
        byte[] body = (query == null ? "" : query).getBytes(StandardCharsets.UTF_8);
        HttpURLConnection conn = open(url);
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            return conn.getResponseCode();
        } finally {
            conn.disconnect();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        return conn;
    }
}
