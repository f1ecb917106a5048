package com.iqiyi.hcim.utils.http;

import android.net.Uri;
import android.os.Bundle;

import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.hcim.utils.L;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * The IM's HTTP requests. A GET carries the parameters in its query and answers the server's JSON
 * object, or null when the request fails, the server answers other than 200 or not JSON. It blocks:
 * callers run it off the main thread. A ".example" host goes to the app's API server (ApiServerHost).
 */
public final class HttpUtils {

    private static final int TIMEOUT_MILLIS = 10000;

    private HttpUtils() {
    }

    public static JSONObject performGetRequest(String url, Bundle params) {
        Uri.Builder builder = Uri.parse(ApiServerHost.resolve(url)).buildUpon();
        if (params != null) {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (value != null) {
                    builder.appendQueryParameter(key, String.valueOf(value));
                }
            }
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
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
            L.e("HttpUtils performGetRequest failed: " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
