/*
 * Builds JSON strings that describe downloaded videos held in the shared DownloadDataCache.
 * getOfflineVideoByAid fetches every object related to an album id, sorts them by episode when the
 * first is a TV-type entry, and wraps one JSON string per video in an offlineInfo array;
 * getOfflineVideoByAidTvid returns the JSON for one finished object. Both return an empty string
 * when the cache yields nothing.
 */
package com.iqiyi.acg.videocomponent.download.module;

import com.iqiyi.acg.videocomponent.download.cache.DownloadDataCache;
import com.iqiyi.psdk.base.utils.ExceptionLogger;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;

public class DownloadPluginHelper {
    private static final String TAG = "DownloadPluginHelper";

    /**
     * Orders ascending by episode by subtraction, e.g. episodes 3 and 7 give -4, so 3 comes first.
     */
    private static class EpisodeComparator implements Comparator<DownloadObject> {
        @Override
        public int compare(DownloadObject obj1, DownloadObject obj2) {
            return obj1.episode - obj2.episode;
        }
    }

    // 根据aid获取离线视频
    public static String getOfflineVideoByAid(String qipuAid) {

        List<DownloadObject> dataList = DownloadDataCache.getInstance().getRelatedObjects(qipuAid);
        String ret = "";
        if (null != dataList) {
            if (dataList.size() > 0) {
                // Only the first element's display type decides whether the list is sorted; the
                // list the cache returned is reordered in place.
                if (dataList.get(0) != null && dataList.get(0).displayType == DownloadObject.DisplayType.TV_TYPE) {
                    Collections.sort(dataList, new EpisodeComparator());
                }
                // An empty list skips this, so the caller gets "" rather than an empty offlineInfo
                // array.
                ret = buildOfflineJson(dataList);
            }
        }

        DebugLog.log(TAG, "getOfflineVideoByAid = ", ret);
        return ret;

    }

    // 根据aid和tvid获取某一个离线视频
    public static String getOfflineVideoByAidTvid(String qipuAid, String tvid) {
        DownloadObject video = DownloadDataCache.getInstance().getFinishedObject(qipuAid, tvid);
        String ret = "";
        if (null != video) {
            ret = buildVideoJson(video);
        }
        DebugLog.log(TAG, "getOfflineVideoByAidTvid = ", ret);

        return ret;

    }

    private static String buildVideoJson(DownloadObject video) {
        JSONObject json = new JSONObject();
        try {

            // Non-TV entries report episodeidx as -1.
            int episodeIdx = -1;
            if (video.displayType == DownloadObject.DisplayType.TV_TYPE) {
                episodeIdx = video.episode;
            }

            int playType = -1;

            // playtype is 1 for a finished download, 2 for an unfinished one that allows play
            // while downloading, and -1 otherwise.
            if (video.status == DownloadStatus.FINISHED) {
                playType = 1;
            } else if (video.status != DownloadStatus.FINISHED && video.isDownloadPlay) {
                playType = 2;
            }

            json.put("episodeidx", episodeIdx);
            json.put("filepath", video.getDownloadPath());
            json.put("title", video.getFullName());
            json.put("playtype", playType);

            //添加3d视频信息
            json.put("3dtype", video.t_3d);

            //添加全景视频信息
            json.put("videotype", video.t_pano);

        } catch (org.json.JSONException e) {
            // On a put failure the fields already added are still returned in the JSON string.
            ExceptionLogger.printStackTrace(e);
        }

        return json.toString();
    }

    private static String buildOfflineJson(List<DownloadObject> videoList) {
        JSONObject json = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        if (videoList != null && videoList.size() > 0) {

            for (DownloadObject download : videoList) {
                // Each array entry is a JSON string, not a nested object, e.g.
                // {"offlineInfo":["{\"episodeidx\":1,...}"]}, so readers must parse every entry a
                // second time.
                String jsonStr = buildVideoJson(download);
                jsonArray.put(jsonStr);
            }
        }

        try {
            json.put("offlineInfo", jsonArray);
        } catch (JSONException e) {
            ExceptionLogger.printStackTrace(e);
        }

        return json.toString();
    }
}
