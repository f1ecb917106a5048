/*
 * Wraps a JSON snapshot of a PluginDownloadObject, adding a formatted progress percent, the online
 * instance size and parsed statistics, then lets callers tag it as an error or complete callback
 * before turning it into a string. It can also be rebuilt from such a string so a receiver can
 * check the tag.
 */
package org.velreren.android.plugin.download;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class PluginDownloadResult {
    private static final String KEY_CALLBACK = "callback";
    private static final String KEY_PERCENT = "percent";
    private static final String KEY_ONLINE_INSTANCE_SIZE = "onlineInstanceSize";
    private static final String KEY_STATISTICS = "statistics";
    private static final String CALLBACK_ERROR = "error";
    private static final String CALLBACK_COMPLETE = "complete";

    private JSONObject mJSONObject;

    /**
     * A null object yields an empty JSON. Percent is downloaded/total times 100 with one decimal
     * under the default locale, e.g. 512 of 2048 bytes gives "25.0%", and it is skipped when total
     * is 0 or less so there is no division by zero. Statistics are nested as a JSON object when
     * they parse, otherwise stored as the raw string.
     */
    public PluginDownloadResult(PluginDownloadObject object) {
        if (object != null) {
            try {
                mJSONObject = new JSONObject(object.toJsonStr());
            } catch (JSONException e) {
                ExceptionUtils.printStackTrace(e);
                mJSONObject = new JSONObject();
            }
            long downloadedBytes = object.downloadedBytes;
            long totalSizeBytes = object.totalSizeBytes;
            if (totalSizeBytes > 0) {
                put(KEY_PERCENT, String.format(Locale.getDefault(), "%.1f%%", (downloadedBytes * 1.0f / totalSizeBytes) * 100));
            }
            if (object.customObj instanceof OnLineInstance) {
                put(KEY_ONLINE_INSTANCE_SIZE, ((OnLineInstance) object.customObj).pluginTotalSize);
            }
            if (object.statistics != null) {
                try {
                    put(KEY_STATISTICS, new JSONObject(object.statistics));
                } catch (JSONException e) {
                    ExceptionUtils.printStackTrace(e);
                    put(KEY_STATISTICS, object.statistics);
                }
            }
        } else {
            mJSONObject = new JSONObject();
        }
    }

    /**
     * Throws JSONException when jsonStr is not a JSON object, so callers must handle the failure.
     */
    public PluginDownloadResult(String jsonStr) throws JSONException {
        mJSONObject = new JSONObject(jsonStr);
    }

    /**
     * error() and complete() write the same key, so whichever is called last wins.
     */
    public PluginDownloadResult error() {
        put(KEY_CALLBACK, CALLBACK_ERROR);
        return this;
    }

    public PluginDownloadResult complete() {
        put(KEY_CALLBACK, CALLBACK_COMPLETE);
        return this;
    }

    public String toJsonStr() {
        return mJSONObject.toString();
    }

    private void put(String key, JSONObject jsonObj) {
        try {
            mJSONObject.put(key, jsonObj);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    private void put(String key, String value) {
        try {
            mJSONObject.put(key, value);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    private void put(String key, float value) {
        try {
            mJSONObject.put(key, value);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Returns false when no callback tag was set, since opt then returns null.
     */
    public boolean isCallFromError() {
        return CALLBACK_ERROR.equals(mJSONObject.opt(KEY_CALLBACK));
    }
}
