/*
 * Builds the danmaku segment URLs for a downloaded video and the local paths where those segments
 * are kept. There are two URL schemes: 300-second ".z" segments and 60-second ".br" segments whose
 * names carry a hash. getDanmakuLocalPaths checks whether the first ".z" file is on disk under the
 * save directory and, if not, switches to the ".br" list. Local names are the URL's last path part
 * with a "dm" prefix.
 */
package com.iqiyi.video.download.utils;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadObject;

import com.iqiyi.acg.runtime.baseutils.Md5Utils;
import com.velreren.baselib.utils.StringParser;

public class DownloadDanmakuUtils {
    /**
     * Checks the file on every call, so a file stored after an earlier lookup is found.
     */
    private static boolean fileExists(DownloadObject object, String fileName) {
        return new File(object.getSaveDir() + fileName).exists();
    }

    public static List<String> getDanmakuLocalPaths(DownloadObject object) {
        List<String> paths = new ArrayList<>();
        List<String> urls = getDanmakuUrls(object, false);

        // For a null object the list is empty, src is null, and the equally empty ".br" list
        // yields no paths.
        String src = getDanmakuFileName(urls.size() > 0 ? urls.get(0) : "");
        if (src == null || !fileExists(object, src)) {
            urls = getDanmakuUrls(object, true);
        }

        for (String url : urls) {
            String filename = getDanmakuFileName(url);
            if (!TextUtils.isEmpty(filename)) {
                paths.add(object.getSaveDir() + filename);
            }
        }

        return paths;
    }

    public static List<String> getDanmakuUrls(DownloadObject object, boolean useBr) {
        List<String> urls = new ArrayList<>();
        if (object == null) {
            return urls;
        }

        long duration = object.videoDuration;
        // Stop at the tail start unless tail danmaku download is enabled
        if (object.video_tail_start_point > 0 && SharedPreferencesFactory.get(QyContext.getAppContext(), "dl_dm_tail", 0) == 0) {
            DebugLog.d("DownloadDanmakuUtils", "not dl tail dm");
            duration = object.video_tail_start_point / 1000;
        }
        DebugLog.d("DownloadDanmakuUtils", "albumId:", object.albumId, ",tvId:", object.tvId, ",duration:", duration);

        // Pads tvId with leading zeros to four characters and keeps the last four; "123456" gives
        // "3456", so the two directory levels are "34" and "56".
        String tvId = object.tvId != null ? object.tvId : "0000";
        while (tvId.length() < 4) {
            tvId  = "0".concat(tvId);
        }
        tvId = tvId.substring(tvId.length() - 4);

        String m1 = tvId.substring(0, 2);
        String m2 = tvId.substring(2, 4);
        String _id = object.tvId;
        String SEG = "300";
        if (useBr) {
            SEG = "60";
        }
        // One segment more than the whole segments that fit: a duration of 650 gives 650 / 300 + 1
        // = 3 ".z" segments, or 650 / 60 + 1 = 11 ".br" segments.
        int size = (int) (duration / StringParser.parseInt(SEG, 0) + 1);
        // Here the start number should be 1.
        for (int i = 1; i <= size; i++) {
            if (useBr) {
                String segmentName = _id + "_" + SEG + "_" + i;
                // The ".br" name ends with the last eight characters of an MD5 of the segment name
                // plus a fixed suffix.
                String md5 = Md5Utils.md5(segmentName + "<danmaku-salt>");
                if (md5.length() > 8) {
                    md5 = md5.substring(md5.length() - 8);
                }
                urls.add(String.format("http://danmaku.example/bullet/%s/%s/%s_%s.br", m1, m2, segmentName, md5));
            } else {
                urls.add(String.format("http://danmaku.example/bullet/%s/%s/%s_%s_%s.z", m1, m2, _id, SEG, i));
            }
        }
        return urls;
    }

    /**
     * Returns null instead of "" when the URL has no '/' or ends with one;
     * ".../34/56/123456_300_1.z" gives "dm123456_300_1.z".
     */
    public static String getDanmakuFileName(String url) {
        String filename = "";
        int index = url.lastIndexOf("/");
        if (index != - 1) {
            try {
                filename = url.substring(index + 1);
            } catch (IndexOutOfBoundsException e) {
                DebugLog.d("DownloadDanmakuUtils", "danmakuUrl:", url);
            }
        }

        if (TextUtils.isEmpty(filename)) {
            return null;
        } else {
            return "dm" + filename;
        }
    }
}
