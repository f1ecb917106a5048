/*
 * Builds the on-device paths for downloaded lightning books and offers static file helpers: unique
 * directory creation, recursive delete, move, write and a cached existence check. Paths nest as
 * external root, user id, download/books, book id, then the chapter .epub, and a staged copy adds
 * a .st suffix that isEpubReady tests. preDownloadChapter ties these together. It either parses a
 * chapter that is already present on an I/O thread, or downloads it first, and then asks the
 * reader component to preload the decrypted HTML. The existence cache is kept in two static
 * collections that are read and changed only inside the synchronized checkFileExists.
 */
package com.iqiyi.dataloader.utils.lightning;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.lightning.model.Chapter;
import com.iqiyi.lightning.kernel.Decryptor;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Random;

/**
 * A class that contains static files methods.
 *
 */

public class LightningFiles {
    private static final String TAG = "h";

    /**
     * Paths already seen to exist. Together with recentFileQueue it forms a small
     * insertion-ordered cache, so the two collections must always be changed together.
     */
    private static HashSet<String> existingFiles = new HashSet<>(256);
    /**
     * Insertion order of the cached paths, used to find the oldest entry to evict from
     * existingFiles.
     */
    private static LinkedList<String> recentFileQueue = new LinkedList<>();

    // once this many paths are cached, the oldest one is dropped
    private static final int CACHED_FILE_NUMBER = 256;


    public static boolean isEpubReady(Context context, String userId, String bookId, String fileName) {
        return checkFileExists(getStagingPath(context, userId, bookId, fileName));
    }

    /**
     * Example: with a books dir of /r/Lighting/u1/download/books, book 9 and file name c, this
     * returns /r/Lighting/u1/download/books/9/c.epub.st.
     */
    public static String getStagingPath(Context context, String userId, String bookId, String fileName) {
        String epubName = getEpubPath(context, userId, bookId, fileName);
        return epubName + ".st";
    }

    public static String getEpubPath(Context context, String userId, String bookId, String fileName) {
        String bookFilePath = getBookFilePath(context, userId, bookId);
        return bookFilePath + File.separator + fileName + ".epub";
    }

    public static String getBookFilePath(Context context, String userId, String bookId) {
        return getUserBooksDir(context, userId) + File.separator + bookId;
    }

    public static String getUserBooksDir(Context context, String userId) {
        return getExternalRoot(context) + File.separator + userId + "/download/books";
    }

    /**
     * Returns null when Context.getExternalFilesDir throws or yields null; otherwise returns that
     * dir's absolute path plus /Lighting.
     */
    public static String getExternalRoot(Context context) {
        File extDir = null;
        try {
            extDir = context.getExternalFilesDir(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (extDir == null) {
            return null;
        }
        return extDir.getAbsolutePath() + "/Lighting";
    }

    /**
     * Creates folder with random postfix in the specified base folder.
     *
     * @param base   base folder.
     * @param prefix name prefix of the new folder.
     * @return name of newly created folder.
     */
    public static String createUniqueDir(String base, String prefix) {
        // Makes up to five attempts. mkdirs returns false when the directory already exists or
        // cannot be made, so a clash just tries a new suffix. Only the directory name is returned,
        // such as book0371 for prefix book, not the full path; the result is null after five
        // failures.
        for (int i = 0; i < 5; i++) {
            String dirName = prefix + randomDigits(4);
            File file = new File(base, dirName);
            if (file.mkdirs()) {
                return dirName;
            }
        }
        return null;
    }

    /**
     * Overwrites any existing file. The writer is closed in finally even when write or flush
     * throws, and the exception then propagates.
     */
    public static void writeFile(String filePath, String content) throws Throwable {
        FileWriter fw = new FileWriter(filePath);
        try {
            fw.write(content);
            fw.flush();
        } finally {
            fw.close();
        }
    }

    /**
     * Deletes recursively.
     *
     * @param file file or dir to delete
     */
    public static void deleteDir(File file) {
        // Children are removed before the directory itself, since File.delete fails on a non-empty
        // directory; delete results are not checked.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null on an I/O error, and in that case this directory is left in
            // place.
            if (files == null) {
                return;
            }
            for (File child : files) {
                if (child.isDirectory()) {
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        file.delete();
    }

    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            deleteDir(file);
        }
    }

    /**
     * Move the given files to a new destination.
     *
     * @param source   source file
     * @param destPath destination to move to
     * @param destName destination name of the file
     */
    public static void moveFile(File source, String destPath, String destName) {
        File destDir = new File(destPath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        File destFile = new File(destPath, destName);
        // renameTo reports failure by returning false rather than throwing, so the false result is
        // turned into a RuntimeException naming both paths.
        if (!source.renameTo(destFile)) {
            throw new RuntimeException("Unable to move file from "
                    + source.getAbsolutePath() + " to " + destFile.getAbsolutePath() + ".");
        }
    }

    /**
     * Checks the existence of the given file.
     *
     * @param path file name
     * @return <code>true</code> if the file exists
     */
    public static synchronized boolean checkFileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        // A cache hit skips the disk check, so a path stays reported as present while it is
        // cached, even if the file has since been removed.
        if (existingFiles.contains(path)) {
            return true;
        }

        boolean exists = new File(path).exists();
        if (exists) {
            existingFiles.add(path);
            recentFileQueue.add(path);
            // Eviction runs at 256 entries, so at most 255 paths stay cached: adding the 256th
            // drops the oldest. Only existing files are cached, so misses are checked on disk
            // every time.
            if (recentFileQueue.size() >= CACHED_FILE_NUMBER) {
                String firstPath = recentFileQueue.poll();
                existingFiles.remove(firstPath);
            }
        }

        return exists;
    }

    public static void preloadReader(Context context, String filePath) {
        if (new File(filePath).exists()) {
            Bundle data = new Bundle();
            data.putString("file", filePath);
            // Sends the path under key file to the reader component's ACTION_PRELOAD action
            // through March; nothing is sent when the file is missing.
            March.newRequest("COMIC_READER_COMPONENT", context, "ACTION_PRELOAD").setParams(data).build().run();
        }
    }

    /**
     * Generates random digits that have the specified length.
     *
     * @param length length of digit.
     * @return generated digits.
     */
    private static String randomDigits(int length) {
        // Returns null for a length below 1. Each character comes from nextInt(9), so digits range
        // from 0 to 8; a length of 4 gives strings like 0371.
        Random random = new Random();

        if (length < 1) {
            return null;
        }

        String result = "";
        for (int i = 0; i < length; i++) {
            result += random.nextInt(9);
        }
        return result;
    }

    public static void preDownloadChapter(Context context, long comicId, Chapter chapter) {
        // Both guards only log a warning and return; no callback or error reaches the caller.
        if (!NetUtils.isConnected(context)) {
            AcgLog2.warn(TAG, "pre download failed (network not available), [book]" + comicId);
            return;
        }

        if (chapter == null || TextUtils.isEmpty(chapter.distributeUrl)) {
            AcgLog2.warn(TAG, "pre download failed (empty url), [book]" + comicId);
            return;
        }

        AcgLog2.verbose(TAG, "preDownloadChapter: " + chapter.chapterName);
        final long bookId = comicId;
        final long chapterId = chapter.chapterId;
        // The user id, or lightning when no user is logged in, is passed below as the EpubFile
        // decrypt key.
        final String downloadUser = LightningHelper.getUserId();

        // A chapter that is already present is parsed on an io scheduler thread so the caller is
        // not blocked. The return then skips the download branch.
        if (new File(chapter.filePath).exists()) {
            Observable.create(e -> {
                AcgLog2.verbose(TAG, "chapter file exists, pre parse epub");
                EpubFile epubFile = new EpubFile(downloadUser, chapter.license, chapter.filePath);
                Decryptor.parseEpub(epubFile);
                EpubFile cached = Decryptor.getCachedInfo(epubFile);
                // Preloading needs cached info from Decryptor and a non-empty decrypted path.
                // EpubFile.getDecryptedPath yields null until a manifest with an XHTML item has
                // been loaded.
                if (cached != null && !TextUtils.isEmpty(cached.getDecryptedPath())) {
                    LightningFiles.preloadReader(context, cached.getDecryptedPath());
                }
            }).subscribeOn(Schedulers.io()).subscribe();
            return;
        }

        AcgLog2.verbose(TAG, "start pre download, [book]" + bookId + "  [chapter]" + chapterId);
        LightningDownloadManager.download(context, downloadUser, bookId, chapterId, chapter.distributeUrl, chapter.filePath, new LightningDownloadManager.IDownloadCallback() {
            @Override
            public void onFinish() {
                // Same parse-then-preload steps as the existing-file branch, run once the download
                // finishes.
                EpubFile epubFile = new EpubFile(downloadUser, chapter.license, chapter.filePath);
                Decryptor.parseEpub(epubFile);
                EpubFile cached = Decryptor.getCachedInfo(epubFile);
                if (cached != null && !TextUtils.isEmpty(cached.getDecryptedPath())) {
                    LightningFiles.preloadReader(context, cached.getDecryptedPath());
                }
                AcgLog2.verbose(getTag(), "pre download succeed, [book]" + bookId + "  [chapter]" + chapterId);
            }

            @Override
            public void onFail(Throwable e) {
                AcgLog2.warn(getTag(), "pre download failed, [book]" + bookId + "  [chapter]" + chapterId);
                if (e != null) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unlike getUserBooksDir, this path has no user id segment.
     */
    public static String getBooksDir(Context context) {
        return getExternalRoot(context) + "/download/books";
    }

    public static String getTag() {
        return TAG;
    }
}
