/*
 * Parses a preload query result, a JSON array of objects, into items holding each entry's tvid and
 * start time, and gives items equality by tvid alone.
 */
package org.teldetix.video.feedprecache;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;

public class PreloadQueryItem {
    String tvid;
    long startTime;

    public static List<PreloadQueryItem> parseQueryResult(String result) {
        // Null or empty input gives null. A string that is not a JSON array throws in the
        // JSONArray constructor; the exception is caught, and the result is an empty list.
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        List<PreloadQueryItem> items = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(result);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Elements that are not JSON objects are skipped; missing keys become an empty
                    // tvid and a start time of 0.
                    JSONObject itemJson = jsonArray.optJSONObject(i);
                    if (itemJson != null) {
                        PreloadQueryItem item = new PreloadQueryItem();
                        item.tvid = itemJson.optString("tvid");
                        int status = itemJson.optInt("status");
                        long bufferSpan = itemJson.optLong("buffer_timespan");
                        String reason = itemJson.optString("failed_reason"); // 失败原因
                        item.startTime = itemJson.optLong("start_time");
                        items.add(item);
                    }
                }
            }
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        if (PlayerLog.isDebug()) {
            PlayerLog.logDebugFormatted("PlayerPreloadManager", "query result:", result);
        }
        return items;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || PreloadQueryItem.class != o.getClass()) {
            return false;
        }
        PreloadQueryItem that = (PreloadQueryItem) o;
        // Start time is ignored, so items with the same tvid are equal; hashCode follows the same
        // rule and gives 0 for a null tvid.
        return TextUtils.equals(tvid, that.tvid);
    }

    @Override
    public int hashCode() {
        return tvid != null ? tvid.hashCode() : 0;
    }
}
