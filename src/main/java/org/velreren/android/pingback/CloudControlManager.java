package org.velreren.android.pingback;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.internal.PingbackConfig;
import org.velreren.android.pingback.internal.PingbackProperties;
import org.velreren.android.pingback.internal.logger.PingbackLog;

/**
 * The remote control of the delivery, kept in the SDK's preferences:
 * <pre>
 * {"black_list": {"act_pbcldctr": ["20|home|banner|click"]},   // dropped, by name and signature
 *  "backtrace": ["21|home|feed|"],                              // reported with a stack
 *  "prefer_storage": "/v5/alt/act-20,/act-21",                 // stored before sending
 *  "start_delay": 5000, "sweep_interval": 60000}
 * </pre>
 * It comes from the manager ({@code updateCloudConfigurations(config)}) or, when requests are on,
 * from the pingback host's {@value #PATH}.
 */
final class CloudControlManager {
    private static final String TAG = "PingbackManager.CloudControl";
    private static final String PREF_KEY = "cloud_control";
    static final String PATH = "/pbcldctr";

    private static volatile boolean sEnabled = true;
    private static volatile boolean sEnableRequest = true;
    private static volatile JSONObject sConfig;

    private CloudControlManager() {
    }

    static boolean isEnabled() {
        return sEnabled;
    }

    static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    static void setEnableRequest(boolean enableRequest) {
        sEnableRequest = enableRequest;
    }

    @Nullable
    private static JSONObject config() {
        if (!sEnabled) {
            return null;
        }
        JSONObject config = sConfig;
        if (config == null) {
            Context context = PingbackContextHolder.getContext();
            if (context == null) {
                return null;
            }
            String saved = preferences(context).getString(PREF_KEY, null);
            try {
                config = TextUtils.isEmpty(saved) ? new JSONObject() : new JSONObject(saved);
            } catch (JSONException e) {
                config = new JSONObject();
            }
            sConfig = config;
            applyTiming(config);
        }
        return config;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("pb_preferences", Context.MODE_PRIVATE);
    }

    private static void applyTiming(JSONObject config) {
        if (config.has("start_delay")) {
            PingbackConfig.setStartDelay(config.optLong("start_delay"));
        }
        PingbackConfig.setDbSweepingInterval(config.optLong("sweep_interval"));
    }

    static String getPreferStorage() {
        JSONObject config = config();
        return config == null ? "" : config.optString("prefer_storage");
    }

    static boolean isBlackList(String name, String signature) {
        JSONObject config = config();
        JSONObject blackList = config == null ? null : config.optJSONObject("black_list");
        if (blackList == null || TextUtils.isEmpty(name)) {
            return false;
        }
        return contains(blackList.optJSONArray(name), signature);
    }

    static boolean needReportBacktrace(String signature) {
        JSONObject config = config();
        return config != null && contains(config.optJSONArray("backtrace"), signature);
    }

    private static boolean contains(@Nullable JSONArray array, String value) {
        if (array == null || TextUtils.isEmpty(value)) {
            return false;
        }
        for (int i = 0; i < array.length(); i++) {
            if (value.equals(array.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the configuration and keeps it for the next runs.
     */
    static void updateLocal(JSONObject config) {
        if (config == null) {
            return;
        }
        sConfig = config;
        applyTiming(config);
        Context context = PingbackContextHolder.getContext();
        if (context != null) {
            preferences(context).edit().putString(PREF_KEY, config.toString()).apply();
        }
    }

    /**
     * Fetches the configuration from the pingback host (on the caller's thread), when requests are
     * on.
     */
    static void request() {
        if (!sEnabled || !sEnableRequest) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(PingbackProperties.getBaseUrl() + PATH).openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                PingbackLog.w(TAG, "Cloud control request failed: ", connection.getResponseCode());
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[2048];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            updateLocal(new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException | RuntimeException e) {
            PingbackLog.w(TAG, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
