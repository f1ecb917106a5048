package org.teldetix.video.adapter.defaults;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.video.qyplayersdk.adapter.DownloadCacheProvider;

import org.teldetix.video.adapter.modules.ModuleApiProvider;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.video.module.api.download.IDownloadApi;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.v2.ModuleManager;

public class DownloadAdapter implements DownloadCacheProvider {
    public boolean hasTvDownloadFinished(String str, String str2) {
        DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:checkTVHasDownloadFinish");
        return ModuleApiProvider.getDownloadApi().checkTVHasDownloadFinish(str, str2);
    }

    public DownloadObject getFinishedVideo(String str, String str2) {
        DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:getFinishedVideoByAidTvid");
        return ModuleApiProvider.getDownloadApi().getFinishedVideoByAidTvid(str, str2);
    }

    @Override
    public void deliverDownloadQosForErrorCode(String str) {
        ModuleManager.getModule("download", IDownloadApi.class).deliverDownloadQosForErrorCode(str);
    }

    @Override
    @Nullable
    public DownloadObject findDownloadObject(String str, String str2) {
        // Same lookup as getDownloadObject with the flag fixed to false.
        return getDownloadObject(str, str2, false);
    }

    @Override
    @Nullable
    public DownloadObject getDownloadObject(String str, String str2, boolean z) {
        StringBuilder sb;
        // The cache key is "album~tv". An empty or "0" tv id reuses the album id for both halves,
        // so album "123" with tv "0" gives "123~123".
        if (TextUtils.isEmpty(str2) || str2.equals("0")) {
            sb = new StringBuilder();
            sb.append(str);
            sb.append("~");
            sb.append(str);
        } else {
            sb = new StringBuilder();
            sb.append(str);
            sb.append("~");
            sb.append(str2);
        }
        Object objectFromCache = getObjectFromCache("DOWNLOAD", sb.toString(), z);
        DownloadObject downloadObject = null;
        // A null entry, or anything that is not a DownloadObject, is returned as null.
        if (objectFromCache instanceof DownloadObject) {
            downloadObject = (DownloadObject) objectFromCache;
        }
        DebugLog.i("PlayerDownloadAdapter", "; retrieve download data, albumId = ", str + ", tvId = ", str2 + ", result = ", downloadObject);
        return downloadObject;
    }

    @Override
    @Nullable
    public Object getObjectFromCache(String str, String str2, boolean z) {
        DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:getObjectFromCache");
        return ModuleApiProvider.getDownloadApi().getObjectFromCache(str, str2, z);
    }

    @Override
    public boolean hasCacheEntry(String str, String str2) {
        // With a real tv id, the album/tv pair is checked. Otherwise the check looks for a
        // finished video by album id alone, with an empty tv id.
        if (!TextUtils.isEmpty(str2) && !str2.equals("0")) {
            return hasTvDownloadFinished(str, str2);
        }
        if (getFinishedVideo(str, "") != null) {
            return true;
        }
        return false;
    }

    @Override
    public void removeCacheEntry(@NonNull String str) {
        DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:updateDownloadObject");
        // Only updates the red-dot status for the given key. No cache entry is removed here.
        ModuleApiProvider.getDownloadServiceApi().updateRedDotStatus(str);
    }
}
