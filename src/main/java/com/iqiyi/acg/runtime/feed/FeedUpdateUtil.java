/*
 * Remembers the last update time seen for each key and persists the map as JSON in
 * SharedPreferences. init creates the single instance once and loads any saved map. Callers check
 * needUpdate against a newer time, record it with setUpdateTime, then call save to write it back,
 * since setUpdateTime changes memory only.
 */
package com.iqiyi.acg.runtime.feed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class FeedUpdateUtil {
    private static FeedUpdateUtil instance;
    private SharedPreferences prefs;

    /**
     * Starts empty and is replaced by the saved map when non-empty JSON is stored.
     */
    private Map<String, Long> updateTimes = new HashMap<>();

    private FeedUpdateUtil(Context context) {
        prefs = context.getSharedPreferences("Product_Update", Context.MODE_MULTI_PROCESS);
        String json = prefs.getString("update", "");

        if (!TextUtils.isEmpty(json)) {
            updateTimes = (Map<String, Long>) JsonUtils.fromJson(json, new TypeToken<Map<String, Long>>() {
            }.getType());
        }
    }

    public static void init(Context context) {
        // Double-checked locking means only the first call builds the instance; later calls ignore
        // their context.
        if (instance == null) {
            synchronized (FeedUpdateUtil.class) {
                if (instance == null) {
                    instance = new FeedUpdateUtil(context);
                }
            }
        }
    }

    /**
     * Returns null until init has run.
     */
    public static FeedUpdateUtil getInstance() {
        return instance;
    }

    public void setUpdateTime(String key, long updateTime) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        updateTimes.put(key, updateTime);
    }

    public boolean needUpdate(String key, long newTime) {
        if (TextUtils.isEmpty(key) || newTime <= 0) {
            return false;
        }

        // A key never recorded, or one recorded with an older time, needs an update: with 100
        // stored, newTime 150 gives true and newTime 100 gives false.
        return updateTimes.get(key) == null || updateTimes.get(key) < newTime;
    }

    public void save() {
        // An empty map is never written, so the previously saved JSON stays in place.
        if (updateTimes == null || updateTimes.isEmpty() || prefs == null) {
            return;
        }

        // commit writes synchronously on the calling thread.
        prefs.edit().putString("update", JsonUtils.toJson(updateTimes)).commit();
    }

}
