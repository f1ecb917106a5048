/*
 * Finds cached danmaku files for a downloaded video. It builds a season/album key and asks the
 * download module, looked up by name on each call, for the file list of type DOWNLOAD under that
 * key.
 */
package com.iqiyi.danmaku.util;

import android.text.TextUtils;

import java.util.List;

import org.velreren.video.module.api.download.IDownloadApi;
import org.velreren.video.module.v2.ModuleManager;

public class DownloadUtils {

    /**
     * An empty or "0" id on either side is replaced by the other id: ("12","34") gives "12~34",
     * ("","34") gives "34~34", and ("12","0") gives "12~12".
     */
    public static String buildRangeKey(String seasonId, String albumId) {
        String start = TextUtils.isEmpty(seasonId) ? "0" : seasonId;
        if ("0".equals(start)) {
            start = albumId;
        }

        String end = TextUtils.isEmpty(albumId) ? "0" : albumId;
        if ("0".equals(end)) {
            end = seasonId;
        }

        return start + "~" + end;
    }

    public static List<String> getDownloadDanmakuFiles(String seasonId, String albumId) {
        //先seasonId 再albumId
        String key = buildRangeKey(seasonId, albumId);
        return getDanmakuFileList("DOWNLOAD", key);
    }

    public static List<String> getDanmakuFileList(String type, String id) {
        return getDownloadApi().getDanmakuFileListFromCache(type, id);
    }

    private static IDownloadApi getDownloadApi() {
        return ModuleManager.getModule("download", IDownloadApi.class);
    }
}
