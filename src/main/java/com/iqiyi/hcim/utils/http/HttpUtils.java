package com.iqiyi.hcim.utils.http;

import android.net.Uri;
import android.os.Bundle;

import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.hcim.utils.L;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * The IM's HTTP requests. A GET carries the parameters in its query, a POST as its form body; a JSON
 * POST carries them in its query and the JSON as its body. Each answers the server's JSON object, or
 * null when the request fails, the server answers other than 200 or not JSON. They block: callers
 * run them off the main thread. A ".example" host goes to the app's API server (ApiServerHost).
 */
public final class HttpUtils {

    private static final int TIMEOUT_MILLIS = 10000;

    private HttpUtils() {
    }

    public static JSONObject performGetRequest(String url, Bundle params) {
        return perform("GET", withQuery(ApiServerHost.resolve(url), params), null, null);
    }

    public static JSONObject performPostRequest(String url, Bundle params) {
        String form = withQuery("", params);
        return perform("POST", ApiServerHost.resolve(url), "application/x-www-form-urlencoded",
                form.startsWith("?") ? form.substring(1) : form);
    }

    public static JSONObject performPostJsonRequest(String url, Bundle params, String body) {
        return perform("POST", withQuery(ApiServerHost.resolve(url), params), "application/json; charset=UTF-8",
                body == null ? "" : body);
    }

    private static String withQuery(String url, Bundle params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (value != null) {
                    builder.appendQueryParameter(key, String.valueOf(value));
                }
            }
        }
        return builder.build().toString();
    }

    private static JSONObject perform(String method, String url, String contentType, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream os = conn.getOutputStream();
                os.write(body.getBytes("UTF-8"));
                os.close();
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            L.e("HttpUtils " + method + " " + url + " failed: " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
