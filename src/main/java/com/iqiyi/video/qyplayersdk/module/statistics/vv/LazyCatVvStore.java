package com.iqiyi.video.qyplayersdk.module.statistics.vv;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The "lazy cat" vvs of this process: a video whose play was left (paused or ended) before its vv
 * was uploaded keeps its vv id and v2 id (by video id) and its vv parameters (by vv id), so that
 * the next play of the same video adds to them and uploads them once (VvController).
 */
final class LazyCatVvStore {

    private static final ConcurrentHashMap<String, String> VV_IDS = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, String> V2_IDS = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, ConcurrentHashMap<Integer, String>> PARAMS =
            new ConcurrentHashMap<>();

    private LazyCatVvStore() {
    }

    static boolean containsVvId(String videoId) {
        return videoId != null && VV_IDS.containsKey(videoId);
    }

    static String getVvIdOfLazyCat(String videoId) {
        return videoId == null ? null : VV_IDS.get(videoId);
    }

    static void putVvId(String videoId, String vvId) {
        if (videoId != null && vvId != null) {
            VV_IDS.put(videoId, vvId);
        }
    }

    static void removeVvIdOfLazyCat(String videoId) {
        if (videoId != null) {
            VV_IDS.remove(videoId);
        }
    }

    static String getV2IdOfLazyCat(String videoId) {
        return videoId == null ? null : V2_IDS.get(videoId);
    }

    static void putV2Id(String videoId, String v2Id) {
        if (videoId != null && v2Id != null) {
            V2_IDS.put(videoId, v2Id);
        }
    }

    static void removeV2Id(String key) {
        if (key != null) {
            V2_IDS.remove(key);
        }
    }

    /** The video's lazy-cat record (its vv id and v2 id) is gone once its vv is uploaded. */
    static void removeLazyCat(String videoId) {
        removeVvIdOfLazyCat(videoId);
        removeV2Id(videoId);
    }

    static boolean hasParams(String vvId) {
        return vvId != null && PARAMS.containsKey(vvId);
    }

    static ConcurrentHashMap<Integer, String> getParams(String vvId) {
        return vvId == null ? null : PARAMS.get(vvId);
    }

    static void putParams(String vvId, ConcurrentHashMap<Integer, String> params) {
        if (vvId != null && params != null) {
            PARAMS.put(vvId, params);
        }
    }

    static void removeParams(String vvId) {
        if (vvId != null) {
            PARAMS.remove(vvId);
        }
    }

    /** Parameters left under an id that a new play's collector starts with. */
    static void clearStale(String id) {
        removeParams(id);
    }
}
