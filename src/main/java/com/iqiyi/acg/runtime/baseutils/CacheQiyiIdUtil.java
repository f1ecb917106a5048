package com.iqiyi.acg.runtime.baseutils;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.runtime.basemodules.QYContextModule;

/**
 * Keeps the device's qiyi id (QyContext's, which QYContextModule passes through uncached) in the
 * settings at each start, so the start pingback can read it without asking QyContext again.
 */
public class CacheQiyiIdUtil {
    private static final String KEY_CACHE_QIYI_ID = "key_cache_qiyi_id";

    /** An empty id leaves the cached one as it was. */
    public static void updateCacheQiyiID(Context context) {
        String qiyiId = QYContextModule.getQiyiId(context);
        if (!TextUtils.isEmpty(qiyiId)) {
            PluginSettings.getInstance(context).putString2(KEY_CACHE_QIYI_ID, qiyiId);
        }
    }

    /** Null until an id has been cached. */
    public static String getCacheQiyiID(Context context) {
        return PluginSettings.getInstance(context).getString(KEY_CACHE_QIYI_ID);
    }
}
