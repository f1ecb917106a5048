/*
 * Keeps an in-memory index of download objects in a lazily created singleton, grouped under a type
 * string and keyed by "albumId~tvId". reloadAsync fills the "DOWNLOAD" group on a background job
 * through putObject. It uses the downloader's video list, or the database records when that list
 * is null or empty. The lookup methods scan that group to answer whether an episode, album or clm
 * is present or finished, and to collect the finished objects of an album, its variety relatives
 * or a plist. Next to the map, putObject and removeObject keep a list of tvIds parsed from keys,
 * which filterUncached reads. The maps are not synchronized, so several scans catch
 * ConcurrentModificationException, log it and fall through to their default or partial result.
 */
package com.iqiyi.acg.videocomponent.download.cache;

import android.text.TextUtils;

import com.iqiyi.acg.videocomponent.download.helper.DownloadModuleHelper;
import com.iqiyi.video.download.db.DownloadRecordProvider;
import com.iqiyi.video.download.utils.DownloadNetworkUtils;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import org.velreren.basecore.utils.StringUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.icommunication.Callback;

public class DownloadDataCache {
    // type -> (albumId~tvId -> cached object)
    private HashMap<String, LinkedHashMap<String, Object>>
            typeCache = new HashMap<>();
    /**
     * Distinct tvIds taken from the text after the first '~' of each key. Only putObject adds to
     * it and only removeObject removes from it. As an ArrayList, each contains check is a linear
     * scan.
     */
    private List<String> tvIds = new ArrayList<>();
    private static DownloadDataCache instance;

    private DownloadDataCache() {
    }

    public static void init() {
    }

    /**
     * Package-private entry to the database load; reloadAsync uses it as the fallback when the
     * downloader has nothing.
     */
    static void preLoad() {
        preLoadFromDb();
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized DownloadDataCache getInstance() {
        if (instance != null) {
            return instance;
        }
        return instance = new DownloadDataCache();
    }

    /**
     * Reads every stored record, normalizes it and drops invalid ones, then files it under
     * "DOWNLOAD". Records that share an albumId~tvId key overwrite each other, and the last one
     * read wins. The catch wraps each put on its own, so one failing put skips only that object.
     */
    private static void preLoadFromDb() {
        long start = System.currentTimeMillis();
        List<DownloadObject> downloadObjects = DownloadRecordProvider.getInstance().getOperator().getDownloadRecordByAll();
        for (DownloadObject downloadObject : downloadObjects) {
            DownloadNetworkUtils.normalize(downloadObject);
            if (!DownloadNetworkUtils.isValidObject(downloadObject)) {
                continue;
            }
            try {
                String key = downloadObject.getAlbumId() + "~" + downloadObject.getTVId();
                DownloadDataCache.getInstance().putObject("DOWNLOAD", key, downloadObject);
            } catch (ConcurrentModificationException e) {
                ExceptionLogger.log(e);
            }
        }
        DebugLog.d("DownloadDataCache", "preLoadFromDb ", downloadObjects.size(), " ",
                System.currentTimeMillis() - start);
    }

    /**
     * Returns false on a null or empty list so reloadAsync falls back to the database. It returns
     * true even if every object turns out invalid. Unlike preLoadFromDb, objects are not
     * normalized here.
     */
    private static boolean syncFromDownloader() {
        long start = System.currentTimeMillis();
        List<DownloadObject> downloadObjects = DownloadModuleHelper.getAllVideoList2();
        if (downloadObjects == null || downloadObjects.isEmpty()) {
            return false;
        }
        for (DownloadObject downloadObject : downloadObjects) {
            if (!DownloadNetworkUtils.isValidObject(downloadObject)) {
                continue;
            }
            try {
                String key = downloadObject.getAlbumId() + "~" + downloadObject.getTVId();
                DownloadDataCache.getInstance().putObject("DOWNLOAD", key, downloadObject);
            } catch (ConcurrentModificationException e) {
                ExceptionLogger.log(e);
            }
        }
        DebugLog.d("DownloadDataCache", "syncFromDownloader ", downloadObjects.size(), " ",
                System.currentTimeMillis() - start);
        return true;

    }

    /**
     * Empties the current "DOWNLOAD" map before replacing it, so a caller still holding the old
     * map sees it cleared. With a null argument the group stays as that emptied map. The given map
     * is stored as is, and tvIds is left unchanged.
     */
    @Deprecated
    public void setDownloadMap(LinkedHashMap<String, Object> hashMap) {
        if (typeCache.get("DOWNLOAD") != null) {
            typeCache.get("DOWNLOAD").clear();
        }
        if (hashMap != null) {
            typeCache.put("DOWNLOAD", hashMap);
        }
    }

    /**
     * Example: dl_complete_time T and dl_cache_day "7" give 7*86,400,000 = 604,800,000 ms, so the
     * object counts as expired once now > T + 604,800,000. A completion time of zero or less, or a
     * cache time of zero, means it never expires.
     */
    public static boolean isExpired(DownloadObject downloadObject) {
        if (downloadObject.dl_complete_time <= 0) {
            return false;
        }
        long cacheTimeMillis = getCacheTimeMillis(downloadObject);
        if (cacheTimeMillis <= 0) {
            return false;
        }
        long time = System.currentTimeMillis();
        if (time > downloadObject.dl_complete_time + cacheTimeMillis) {
            return true;
        }
        return false;
    }

    /**
     * Exact key lookup on albumId~tvid. It returns the object only when its status is FINISHED,
     * and it does not apply the isExpired check that getObject does.
     */
    public DownloadObject getFinishedObject(String albumId, String tvid) {
        if (!typeCache.containsKey("DOWNLOAD")) {
            return null;
        }
        LinkedHashMap downloadObjectCache = typeCache.get("DOWNLOAD");
        if (downloadObjectCache == null || downloadObjectCache.size() == 0) {
            return null;
        }
        DownloadObject downloadObject = (DownloadObject) downloadObjectCache.get(albumId + "~" + tvid);
        if (downloadObject != null && downloadObject.status == DownloadStatus.FINISHED) {
            return downloadObject;
        }
        return null;
    }

    @Deprecated
    public void clearDownloadMap() {
        if (typeCache.get("DOWNLOAD") != null) {
            typeCache.get("DOWNLOAD").clear();
        }
    }

    /**
     * Matches on the key suffix only, and albumId is not used. The first key in insertion order
     * ending with "~tvid" decides the result, even when that object is not FINISHED.
     */
    public boolean isFinishedTv(String albumId, String tvid) {
        if (typeCache == null) {
            return false;
        }
        LinkedHashMap hashMap = typeCache.get("DOWNLOAD");
        if (hashMap == null) {
            return false;
        }
        try {
            for (Object objKey : hashMap.keySet()) {
                String key = (String) objKey;
                if (key.endsWith("~" + tvid)) {
                    Object object = hashMap.get(key);
                    if (object instanceof DownloadObject) {
                        return ((DownloadObject) object).status == DownloadStatus.FINISHED;
                    }
                }
            }
        } catch (ConcurrentModificationException e) {
            ExceptionLogger.log(e);
        }
        return false;
    }

    /**
     * Hides an expired DownloadObject by returning null, but leaves it in the map. Values of other
     * classes are returned without any check.
     */
    public Object getObject(String type, String key) {
        if (typeCache != null && typeCache.get(type) != null) {
            Object object = typeCache.get(type).get(key);
            if (object instanceof DownloadObject) {
                DownloadObject downloadObject = (DownloadObject) object;
                if (isExpired(downloadObject)) {
                    DebugLog.d("getObjectFromCache", String.format("downloadObject expired:%s", downloadObject.toString()));
                    return null;
                }
            }
            return object;
        }
        return null;
    }

    /**
     * Creates the group map when the type is absent or mapped to null, then stores the value,
     * replacing any earlier one under the same key.
     */
    public void putObject(String type, String key, Object value) {
        if (typeCache != null) {
            if (typeCache.containsKey(type)) {
                if (typeCache.get(type) == null) {
                    typeCache.put(type, new LinkedHashMap<>());
                }
                typeCache.get(type).put(key, value);
            } else {
                typeCache.put(type, new LinkedHashMap<>());
                typeCache.get(type).put(key, value);
            }
        }

        // Example: "123~456" splits to ["123","456"] and records "456". A key with no '~', or one
        // like "123~", yields one part, because split drops trailing empty strings, so nothing is
        // recorded.
        if (!TextUtils.isEmpty(key)) {
            String[] parts = key.split("~");
            if (parts != null && parts.length > 1) {
                String tvId = parts[1];
                if (!TextUtils.isEmpty(tvId) && !tvIds.contains(tvId)) {
                    tvIds.add(tvId);
                }
            }
        }
    }

    /**
     * Returns a FINISHED object whose key starts with "albumId~". Because the scan runs over a
     * ConcurrentHashMap copy, its order is not insertion order, so with several matches the one
     * returned is not the first inserted.
     */
    public DownloadObject getFinishedByAlbum(String albumId) {
        if (typeCache == null || !typeCache.containsKey("DOWNLOAD")) {
            return null;
        }
        try {
            Map<String, Object> map = new ConcurrentHashMap<>(typeCache.get("DOWNLOAD"));
            if (map.size() == 0) {
                return null;
            }
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (entry == null || entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                if (entry.getKey().startsWith(albumId + "~")
                        && ((DownloadObject) entry.getValue()).status == DownloadStatus.FINISHED) {
                    return (DownloadObject) entry.getValue();
                }
            }
        } catch (ConcurrentModificationException e) {
            ExceptionLogger.log(e);
        }
        return null;
    }

    /**
     * Removes the entry if present. The tvId is then dropped from tvIds whether or not other keys
     * still share it.
     */
    public void removeObject(String type, String key) {
        if (typeCache.containsKey(type) && typeCache.get(type) != null) {
            typeCache.get(type).remove(key);
        }
        if (!TextUtils.isEmpty(key)) {
            String[] parts = key.split("~");
            if (parts != null && parts.length > 1) {
                String tvId = parts[1];
                if (!TextUtils.isEmpty(tvId) && tvIds.contains(tvId)) {
                    tvIds.remove(tvId);
                }
            }
        }
    }

    /***
     * 返回albumId下已完成的下载对象；综艺类型时也包含同一clm下已完成的对象。albumId下没有已完成的对象时返回空列表
     */
    public List<DownloadObject> getRelatedObjects(String albumId) {
        List<DownloadObject> result = new ArrayList<>();
        if (typeCache == null || !typeCache.containsKey("DOWNLOAD")) {
            return result;
        }
        LinkedHashMap downloadObjectCache = typeCache.get("DOWNLOAD");
        if (downloadObjectCache == null || downloadObjectCache.size() == 0) {
            return result;
        }
        // Anchor for the variety/clm match. With an empty albumId this looks for keys starting
        // with "~", so the empty-albumId branch below only runs when such a key holds a finished
        // object.
        DownloadObject firstDownloadObject = getFinishedByAlbum(albumId);
        if (firstDownloadObject == null) {
            return result;
        }
        try{
            // Iterates the live map rather than a copy. A put during the scan raises
            // ConcurrentModificationException, which is caught below, and the objects already
            // collected are returned.
            for (Object enter : downloadObjectCache.entrySet()) {
                DownloadObject downloadObject = (DownloadObject) ((Map.Entry) enter).getValue();
                // Because && binds tighter than ||, an entry is added when it is FINISHED and one
                // of these holds: its key starts with albumId~, albumId is empty, or both it and the
                // first object are VARIETY_TYPE with an equal clm. With an empty albumId, every
                // finished object is added.
                if (downloadObject != null && (((String) ((Map.Entry) enter).getKey()).startsWith(albumId + "~")
                        || (StringUtils.isEmpty(albumId)
                        ||   (firstDownloadObject != null && firstDownloadObject.displayType == DownloadObject.DisplayType.VARIETY_TYPE)
                        && downloadObject.displayType == DownloadObject.DisplayType.VARIETY_TYPE && firstDownloadObject.clm != null && firstDownloadObject.clm.equals(downloadObject.clm))) && downloadObject.status == DownloadStatus.FINISHED) {
                    result.add(downloadObject);
                }
            }
        }catch (ConcurrentModificationException e){
            ExceptionLogger.log(e);
        }
        return result;
    }

    /**
     * True on the first object whose clm equals the argument, whatever its status. An empty or
     * null clm gives false before any scan.
     */
    public boolean containsClm(String clm) {
        if (!typeCache.containsKey("DOWNLOAD")) {
            return false;
        }
        boolean result = false;
        LinkedHashMap downloadObjectCache = typeCache.get("DOWNLOAD");
        if (downloadObjectCache.size() == 0) {
            return result;
        }
        if (StringUtils.isEmpty(clm)) {
            return result;
        }
        try {
            for (Map.Entry<String, Object> entry : (Set<Map.Entry<String, Object>>) downloadObjectCache.entrySet()) {
                if (entry.getValue() != null && !StringUtils.isEmpty(((DownloadObject) entry.getValue()).clm)
                        && clm.equals(((DownloadObject) entry.getValue()).clm)) {
                    result = true;
                    break;
                }
            }
        }catch (ConcurrentModificationException e){
            ExceptionLogger.log(e);
        }

        return result;
    }

    /**
     * Parses dl_cache_day as a whole number of days. Text that does not parse leaves day at 0, and
     * negatives give 0, which isExpired treats as no expiry. Example: "30" gives 30*86,400,000 =
     * 2,592,000,000 ms, and the 1000L makes the final multiply a long.
     */
    public static long getCacheTimeMillis(DownloadObject downloadObject) {
        if (StringUtils.isEmpty(downloadObject.dl_cache_day)) {
            return 0;
        }
        int day = 0;
        try {
            day = Integer.parseInt(downloadObject.dl_cache_day);
        } catch (NumberFormatException e) {
            DebugLog.w("getCacheTimeMillis", downloadObject.dl_cache_day);
        }
        if (day < 0) {
            return 0;
        }
        return day * 24 * 60 * 60 * 1000L;
    }

    /**
     * Collects the FINISHED objects whose plistId equals the argument from a ConcurrentHashMap
     * copy. Because that copy has no set order, the result is sorted with PlistComparator into
     * ascending episode order. An empty plistId gives an empty list.
     */
    public List<DownloadObject> getPlistObjects(String plistId) {
        List<DownloadObject> result = new ArrayList<>();
        if (typeCache == null || !typeCache.containsKey("DOWNLOAD")) {
            return result;
        }
        Map<String, Object> downloadObjectCache = new ConcurrentHashMap<>(typeCache.get("DOWNLOAD"));
        if (downloadObjectCache == null || downloadObjectCache.size() == 0) {
            return result;
        }

        if (TextUtils.isEmpty(plistId)) {
            return result;
        }
        try {
            for (Map.Entry<String, Object> entry : downloadObjectCache.entrySet()) {
                DownloadObject downloadObject = (DownloadObject) entry.getValue();
                if (plistId.equals(downloadObject.plistId) && downloadObject.status == DownloadStatus.FINISHED) {
                    result.add(downloadObject);
                }
            }
        }catch (ConcurrentModificationException e) {
            ExceptionLogger.log(e);
        }
        try {
        if (result != null && result.size() > 0) {
            Collections.sort(result, new PlistComparator());
        }
        } catch (ConcurrentModificationException e) {
            ExceptionLogger.log(e);
        }

        return result;
    }

    /**
     * Suffix match on "~tvId" only: albumId is not used, and the status is not checked.
     */
    public boolean containsTvId(String albumId, String tvId) {
        if (typeCache == null || !typeCache.containsKey("DOWNLOAD")) {
            return false;
        }
        LinkedHashMap hashMap = typeCache.get("DOWNLOAD");
        if (hashMap == null) {
            return false;
        }
        try {
            for (Object objKey : hashMap.keySet()) {
                String key = (String) objKey;
                if (key.endsWith("~" + tvId)) {
                    return true;
                }
            }
        }catch (ConcurrentModificationException e){
            ExceptionLogger.log(e);
        }
        return false;
    }

    /**
     * While no tvId has been recorded, the caller's own list instance is returned. Otherwise a new
     * list keeps the input order and any duplicates, leaving out every tvId seen by putObject.
     */
    public List<String> filterUncached(List<String> tvIds) {
        if (this.tvIds.isEmpty()) {
            return tvIds;
        }
        List<String> uncached = new ArrayList<>();
        for (String tvId :tvIds) {
            if (!this.tvIds.contains(tvId)) {
                uncached.add(tvId);
            }
        }
        return uncached;
    }

    /**
     * True when any key starts with "albumId~", regardless of status.
     */
    public boolean containsAlbumId(String albumId) {
        if (typeCache == null || !typeCache.containsKey("DOWNLOAD")) {
            return false;
        }
        try {
            for (Object objKey : typeCache.get("DOWNLOAD").keySet()) {
                String key = (String) objKey;
                if (key.startsWith(albumId + "~")) {
                    return true;
                }
            }
        }catch (ConcurrentModificationException e){
            ExceptionLogger.log(e);
        }
        return false;
    }

    /**
     * Runs on a job thread. Entries are only added or overwritten, so objects missing from the new
     * source stay cached. The callback gets onSuccess(null) on that thread after either load path.
     */
    public void reloadAsync(final Callback<Object> callback) {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (!syncFromDownloader()) {
                    preLoad();
                }
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        }, "reloadDownloadObjectCache");
    }

}
