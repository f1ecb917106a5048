/*
 * Copies a video file into the shared Movies collection through MediaStore. insertVideo builds the
 * row's ContentValues, inserts the row, then streams the file's bytes into it. Before Android Q
 * the row names an absolute path whose directory getPublicDirectory and ensureDirectory create
 * first; from Q on a relative path under Movies is used. A failed copy deletes the inserted row.
 */
package com.iqiyi.webview.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.iqiyi.webview.log.Logger;
import org.velreren.basecore.utils.StringUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class GalleryUtils {
    /**
     * 将MP4文件插入到系统相册
     */
    public static boolean insertVideo(
            ContentResolver contentResolver, String mp4FilePath, String subDir) {
        File source = new File(mp4FilePath);
        ContentValues values = new ContentValues();

        String extension = MimeTypeMap.getFileExtensionFromUrl(source.toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (StringUtils.isEmpty(mimeType)) {
            // An empty or unknown extension falls back to the mp4 type, so a file named "clip" is
            // still stored as video/mp4.
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp4");
        }

        values.put(MediaStore.Video.VideoColumns.TITLE, source.getName());
        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, source.getName());
        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, mimeType);

        long current = System.currentTimeMillis();
        // DATE_ADDED and DATE_MODIFIED are in seconds, so 12,345 ms becomes 12; DATE_TAKEN keeps
        // milliseconds.
        long modDate = current / 1000;

        values.put(MediaStore.Video.VideoColumns.DATE_ADDED, modDate);
        values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, modDate);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File moviesPublicDir =
                    new File(getPublicDirectory(Environment.DIRECTORY_MOVIES, subDir));
            File newImageFile = new File(moviesPublicDir, source.getName());

            // The directory is created beforehand because DATA names where the file will be
            // written; if it can't be made, the storage root is used.
            values.put(MediaStore.Video.VideoColumns.DATA, newImageFile.getAbsolutePath());
        } else {
            values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, current);
            // An empty subDir gives "Movies/", placing the video directly in Movies.
            values.put(
                    MediaStore.Video.VideoColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_MOVIES + File.separator + subDir);
        }

        OutputStream os = null;
        FileInputStream is = null;
        Uri insertedUri = null;
        try {
            // The row is inserted before the source is opened, so a missing file throws after the
            // row exists and the catch deletes it.
            insertedUri =
                    contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            is = new FileInputStream(source);
            if (null != insertedUri) {
                os = contentResolver.openOutputStream(insertedUri);
                // An 8 MiB buffer is allocated on each call; read returns -1 at end of file,
                // ending the loop.
                byte[] buffer = new byte[8 * 1024 * 1024];
                int length = is.read(buffer);
                while (length != -1) {
                    os.write(buffer, 0, length);
                    length = is.read(buffer);
                }
            }
            // True only when a row was created; if insert returned null nothing is written.
            return null != insertedUri;
        } catch (Exception e) {
            Logger.error("GalleryUtils", "insertVideo failed", e);
            if (null != insertedUri) {
                // Closed before delete and set to null so the finally block doesn't close it
                // again.
                closeQuietly(os);
                os = null;
                contentResolver.delete(insertedUri, null, null);
            }
        } finally {
            closeQuietly(is);
            closeQuietly(os);
        }

        return false;
    }

    /** Returns the public directory (created if needed), or the external storage root if that fails. */
    private static String getPublicDirectory(String type, String subDirectories) {
        String defaultPath = Environment.getExternalStorageDirectory().getPath();
        String publicFolder = Environment.getExternalStoragePublicDirectory(type).getPath();
        if (StringUtils.isNotEmpty(subDirectories)) {
            publicFolder += File.separator + subDirectories;
        }
        String publicPath = ensureDirectory(publicFolder);
        // ensureDirectory returns null when the folder is missing and mkdirs fails, which selects
        // the storage root.
        if (!StringUtils.isEmpty(publicPath)) {
            return publicPath;
        }

        return defaultPath;
    }

    private static String ensureDirectory(String directory) {
        File dir = new File(directory);
        boolean dirVal = true;
        String dirPath = null;
        if (!dir.exists()) {
            dirVal = dir.mkdirs();
        }
        if (dirVal) {
            dirPath = dir.getPath();
        }
        return dirPath;
    }

    private static void closeQuietly(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                Logger.error("GalleryUtils", "fail to close stream", e);
            }
        }
    }
}
