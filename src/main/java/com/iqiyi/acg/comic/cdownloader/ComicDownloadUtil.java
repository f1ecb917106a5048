/*
 * Static helpers for the comic download store: they build on-disk paths under a cached
 * app-specific base directory, check downloaded files against sibling .md5 files, delete directory
 * trees, turn catalog or cache episodes into new download entities stamped with the current user,
 * and read or write small text files. Every path helper depends on getDownloadBaseDir. That method
 * stores the first non-empty directory it resolves in a static field, so later calls ignore their
 * Context. Files live at base/comicId/episodeId/name, where name is the last URL segment without
 * its extension. Most failures are logged or printed and become an empty string, zero or false
 * rather than an exception.
 */
package com.iqiyi.acg.comic.cdownloader;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogEpisodeDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogPictureDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comicdownload.ComicDownloadEntity;
import com.iqiyi.acg.comic.cdownloader.beans.ComicDownloadModel;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.Md5Utils;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ComicDownloadUtil {
    /**
     * Cached base directory path. It stays empty until getDownloadBaseDir resolves a directory,
     * and is then reused by every later call for the life of the process.
     */
    private static String baseDir = "";

    /**
     * Asks the history component for the album's record through a synchronous March request with
     * action ACTION_QUERY, and casts the result. The album id travels under the bundle key
     * "extra".
     */
    public static AcgHistoryItemData getHistoryItem(Context context, String albumId) {
        Bundle bundle = new Bundle();
        bundle.putString("extra", albumId);
        return (AcgHistoryItemData) March.newRequest("AcgHistoryComponent",
                context, "ACTION_QUERY").setParams(bundle).build().executeAndGet();
    }

    public static String getEpisodeFilePath(Context context, String comicId, String episodeId, String url) {
        if (context == null || TextUtils.isEmpty(comicId) || TextUtils.isEmpty(episodeId)
                || TextUtils.isEmpty(url)) {
            return "";
        }
        String baseDir = getDownloadBaseDir(context);
        if (!TextUtils.isEmpty(baseDir)) {
            return baseDir + File.separator + comicId + File.separator + episodeId
                    + File.separator + getFileNameWithoutExtension(url);
        }

        return "";
    }

    // Free space on external storage, keeping 100 MB in reserve.
    public static long getAvailableSpace() {
        // Only emulated external storage is measured; otherwise the result is 0. The result goes
        // negative when less than 100 MB is free.
        if (Environment.isExternalStorageEmulated()) {
            return Environment.getExternalStorageDirectory().getFreeSpace() - 100 * 1024 * 1024;
        }
        return 0;
    }

    public static String getFileNameWithoutExtension(String link) {
        String fileNameWithExtension = "";
        int lastIndexSeparator = link.lastIndexOf("/");
        if (lastIndexSeparator != -1) {
            fileNameWithExtension = link.substring(lastIndexSeparator + 1);
        }

        int lastIndexDot = fileNameWithExtension.lastIndexOf(".");
        String fileNameWithoutExtension = fileNameWithExtension;
        if (lastIndexDot != -1) {
            fileNameWithoutExtension = fileNameWithExtension.substring(0, lastIndexDot);
        }

        fileNameWithoutExtension = fileNameWithoutExtension.replace("/", ".");

        return fileNameWithoutExtension;
    }

    /**
     * Delegates to getEpisodeFilePath with the picture's comic id, episode id and url, so the
     * result is the picture's full local path, or "" for a null picture.
     */
    public static String getPictureFilePath(Context context, ComicCatalogPictureDBean picture) {
        if (picture == null) {
            return "";
        }

        return getEpisodeFilePath(context, picture.comicId, picture.episodeId, picture.url);
    }

    /**
     * On first use, resolves the app-specific external directory named comic_download and caches
     * it. If the Context is null, the lookup throws, or it returns null, the method returns "" and
     * the next call tries again.
     */
    public static String getDownloadBaseDir(Context context) {
        if (!TextUtils.isEmpty(baseDir)) {
            return baseDir;
        }

        if (context != null) {
            File dir = null;
            try {
                dir = context.getExternalFilesDir("comic_download");
            } catch (Exception e) {
                AcgLog2.warn("ComicDownloadUtil", "Exception occurred in getDownloadBaseDir: " + e.getMessage());
            }

            if (dir != null) {
                baseDir = dir.getAbsolutePath();
            }
        }

        return baseDir;
    }

    /**
     * Falls back to "-1" when no user is logged in, so all entities created while logged out share
     * that id.
     */
    public static String getCurrentUserId() {
        return UserInfoModule.isLogin() ? UserInfoModule.getUserId() : "-1";
    }

    /**
     * Parses the first three characters as an integer. Example: "012abc" gives 12. Input shorter
     * than three characters, or with a non-numeric prefix, gives 0.
     */
    public static int parseLeadingNumber(String input) {
        int number = 0;
        if (!TextUtils.isEmpty(input) && input.length() >= 3) {
            try {
                number = Integer.valueOf(input.substring(0, 3));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return number;
    }

    /**
     * Deletes depth first, removing children before their directory, because File.delete fails on
     * a non-empty directory. The returned flag covers only the top-level delete: if a child cannot
     * be deleted, the parent stays in place and the result is false. A path that does not exist
     * returns false.
     */
    public static boolean deleteRecursively(File file) {
        try {
            if (file.isFile()) {
                return file.delete();
            }

            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files == null || files.length == 0) {
                    return file.delete();
                } else {
                    for (File child : files) {
                        deleteRecursively(child);
                    }

                    return file.delete();
                }
            }
        } catch (Throwable t) {
            AcgLog2.warn("ComicDownloadUtil", "exception occurred is deleteFile: " + file.getAbsolutePath()
                    + ", exception is: " + t.getMessage());
        }

        return false;
    }

    /**
     * Overwrites the file with content, since append is false. IO errors are printed and
     * swallowed, so the caller gets no sign of failure.
     */
    public static void writeStringToFile(String filePath, String content) {
        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;
        try {
            fileWriter = new FileWriter(filePath, false);
            bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(content);
            bufferedWriter.flush();

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Joins lines with their terminators dropped, so a one-line .md5 file reads back as the bare
     * hash without a trailing newline. On an IO error it returns what was read so far, or "" if
     * the file could not be opened.
     */
    public static String readFileToString(String filePath) {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        StringBuffer sb = new StringBuffer();
        try {
            fileReader = new FileReader(filePath);
            bufferedReader = new BufferedReader(fileReader);
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();
    }

    /**
     * Checksum sidecar path used by isFileIntact. Example: /d/12/34/abc gives /d/12/34/abc.md5.
     */
    public static String getMd5FilePath(String filePath) {
        return filePath + ".md5";
    }

    /**
     * Builds one entity per non-null episode, with status 0 and the current time. Null items are
     * skipped, and source itself must not be null. The user id is read at call time, so every
     * entity carries whoever is logged in then.
     */
    public static List<ComicDownloadEntity> convertCatalogEpisodes(List<ComicCatalogEpisodeDBean> source) {
        List<ComicDownloadEntity> result = new ArrayList<>();
        for (ComicCatalogEpisodeDBean item : source) {
            if (item != null) {
                ComicDownloadEntity downloadEntity = new ComicDownloadEntity();
                downloadEntity.userId = getCurrentUserId();
                downloadEntity.comicId = item.comicId;
                downloadEntity.episodeId = item.episodeId;
                downloadEntity.episodeOrder = item.episodeOrder;
                downloadEntity.status = 0;
                downloadEntity.timestamp = System.currentTimeMillis();
                result.add(downloadEntity);
            }
        }

        return result;
    }

    /**
     * Same mapping as convertCatalogEpisodes, except that the comic id comes from the item's
     * comicsId field.
     */
    public static List<ComicDownloadEntity> convertEpisodeItems(List<EpisodeItem> source) {
        List<ComicDownloadEntity> result = new ArrayList<>();
        for (EpisodeItem item : source) {
            if (item != null) {
                ComicDownloadEntity downloadEntity = new ComicDownloadEntity();
                downloadEntity.userId = getCurrentUserId();
                downloadEntity.comicId = item.comicsId;
                downloadEntity.episodeId = item.episodeId;
                downloadEntity.episodeOrder = item.episodeOrder;
                downloadEntity.status = 0;
                downloadEntity.timestamp = System.currentTimeMillis();
                result.add(downloadEntity);
            }
        }

        return result;
    }

    /**
     * A file is intact only when the file exists, its .md5 sidecar exists, and the sidecar text
     * matches the file's MD5 ignoring case. A missing sidecar counts as not intact.
     */
    public static boolean isFileIntact(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }

        String md5FilePath = getMd5FilePath(filePath);
        File md5File = new File(md5FilePath);
        if (md5File.exists()) {
            String md5InFile = ComicDownloadUtil.readFileToString(md5FilePath);
            String md5OfFile = Md5Utils.fileMd5(file);

            if (md5InFile.equalsIgnoreCase(md5OfFile)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns base/comicId, or "" when no base directory is available. The directory is neither
     * created nor checked for existence.
     */
    public static String getComicDir(Context context, String comicId) {
        String downloadDir = getDownloadBaseDir(context);
        if (!TextUtils.isEmpty(downloadDir)) {
            return downloadDir + File.separator + comicId;
        }
        return "";
    }

    /**
     * Removes one comic's whole tree. Nothing happens if the base directory cannot be resolved.
     */
    public static void deleteComicDir(Context context, String comicId) {
        String downloadDir = getDownloadBaseDir(context);
        if (!TextUtils.isEmpty(downloadDir)) {
            String comicDir = downloadDir + File.separator + comicId;
            ComicDownloadUtil.deleteRecursively(new File(comicDir));
        }
    }

    /**
     * Deletes every entry directly under the base directory whose name is not in dirNames.
     * Example: dirNames [12] keeps base/12 and removes base/34 with all its contents.
     */
    public static void deleteDirsExcept(Context context, List<String> dirNames) {
        String downloadDir = getDownloadBaseDir(context);
        if (!TextUtils.isEmpty(downloadDir)) {
            File parentDir = new File(downloadDir);
            if (parentDir.isDirectory()) {
                for (File file : parentDir.listFiles()) {
                    if (!dirNames.contains(file.getName())) {
                        ComicDownloadUtil.deleteRecursively(file);
                    }
                }
            }
        }
    }

    /**
     * True only when the entry exists, its model exists, and the model holds its summary item.
     */
    public static boolean isValidDownloadEntry(Map.Entry<String, ComicDownloadModel> entry) {
        return entry != null && entry.getValue() != null && entry.getValue().mDownloadListBean != null;
    }

    /**
     * Schedules deletion of the app-specific directory named decrypt on an RxJava IO thread and
     * returns at once. Nothing is deleted if that directory cannot be resolved.
     */
    public static void clearDecryptCache(){
        Schedulers.io().scheduleDirect(()-> {
            File decryptCache = AppGlobals.appContext.getExternalFilesDir("decrypt");
            if (decryptCache == null){
                return;
            }
            String partFile = decryptCache.getAbsolutePath();
            if (TextUtils.isEmpty(partFile))
                return;
            deleteRecursively(new File(partFile));
        });
    }

}
