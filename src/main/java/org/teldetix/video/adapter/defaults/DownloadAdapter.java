/*
 * Bridges the player's download-cache interface to the download module. getDownloadObject builds
 * an "albumId~tvId" key and delegates to getObjectFromCache under type "DOWNLOAD". hasCacheEntry
 * uses the same tvId rule to choose between the per-episode finish check and the album-level
 * finished-video lookup. Most calls go through ModuleApiProvider, while QoS error delivery fetches
 * the download API from the v2 ModuleManager.
 */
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
    public boolean hasTvDownloadFinished(String albumId, String tvId) {
        DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:checkTVHasDownloadFinish");
        return ModuleApiProvider.getDownloadApi().checkTVHasDownloadFinish(albumId, tvId);
    }

    public DownloadObject getFinishedVideo(String albumId, String tvId) {
        DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:getFinishedVideoByAidTvid");
        return ModuleApiProvider.getDownloadApi().getFinishedVideoByAidTvid(albumId, tvId);
    }

    @Override
    public void deliverDownloadQosForErrorCode(String errorCode) {
        ModuleManager.getModule("download", IDownloadApi.class).deliverDownloadQosForErrorCode(errorCode);
    }

    @Override
    @Nullable
    public DownloadObject findDownloadObject(String albumId, String tvId) {
        // Same lookup as getDownloadObject, with isValid fixed to false.
        return getDownloadObject(albumId, tvId, false);
    }

    @Override
    @Nullable
    public DownloadObject getDownloadObject(String albumId, String tvId, boolean isValid) {
        StringBuilder sb;
        // An empty, null or "0" tvId means an album-level entry keyed by the album twice. For
        // example, album "123" with tvId "0" gives "123~123", and with tvId "456" gives "123~456".
        if (TextUtils.isEmpty(tvId) || tvId.equals("0")) {
            sb = new StringBuilder();
            sb.append(albumId);
            sb.append("~");
            sb.append(albumId);
        } else {
            sb = new StringBuilder();
            sb.append(albumId);
            sb.append("~");
            sb.append(tvId);
        }
        Object objectFromCache = getObjectFromCache("DOWNLOAD", sb.toString(), isValid);
        DownloadObject downloadObject = null;
        // A null result, or one of any other type, yields null rather than a cast failure.
        if (objectFromCache instanceof DownloadObject) {
            downloadObject = (DownloadObject) objectFromCache;
        }
        DebugLog.i("PlayerDownloadAdapter", "; retrieve download data, albumId = ", albumId + ", tvId = ", tvId + ", result = ", downloadObject);
        return downloadObject;
    }

    @Override
    @Nullable
    public Object getObjectFromCache(String type, String key, boolean isValid) {
        DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:getObjectFromCache");
        return ModuleApiProvider.getDownloadApi().getObjectFromCache(type, key, isValid);
    }

    @Override
    public boolean hasCacheEntry(String albumId, String tvId) {
        // A real tvId uses the per-episode finish check. Otherwise the album is looked up with an
        // empty tvId, and any non-null finished video counts as cached.
        if (!TextUtils.isEmpty(tvId) && !tvId.equals("0")) {
            return hasTvDownloadFinished(albumId, tvId);
        }
        if (getFinishedVideo(albumId, "") != null) {
            return true;
        }
        return false;
    }

    @Override
    public void removeCacheEntry(@NonNull String key) {
        DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:updateDownloadObject");
        // The key is only handed to updateRedDotStatus on the download service API; nothing else
        // happens here.
        ModuleApiProvider.getDownloadServiceApi().updateRedDotStatus(key);
    }
}
