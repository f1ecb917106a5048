package com.iqiyi.acg.biz.cartoon.utils;

import android.text.TextUtils;

import com.iqiyi.acg.comic.cdownloader.ComicDownloadUtil;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import java.io.File;
import java.util.List;

/**
 * Deletes downloaded pages: they lie under the comic download folder, one folder per comic and in
 * it one per episode (ComicDownloadUtil.getEpisodeFilePath).
 */
public class DownloadFileUtils {

    public static void deleteComic(String comicId) {
        ComicDownloadUtil.deleteComicDir(AppGlobals.appContext, comicId);
    }

    public static void deleteEpisodes(String comicId, List<String> episodeIds) {
        String comicDir = ComicDownloadUtil.getComicDir(AppGlobals.appContext, comicId);
        if (TextUtils.isEmpty(comicDir) || episodeIds == null) {
            return;
        }
        for (String episodeId : episodeIds) {
            ComicDownloadUtil.deleteRecursively(new File(comicDir, episodeId));
        }
    }
}
