/*
 * Reads a skin package, which is a zip archive, and reports its contents through a
 * SkinLoadListener. Entries are walked in archive order. Each non-directory entry is reduced to
 * its base name; PNG entries are decoded to bitmaps, JSON entries are parsed for theme flags and
 * color pairs, and other entries are skipped. After the last entry onSuccess is called, while a
 * missing file or an exception during the walk calls onError instead. The async entry point runs
 * the same work as a posted job, so callbacks arrive on that job's thread.
 */
package com.iqiyi.acg.runtime.skin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.skin.base.theme.SkinFlags;
import com.iqiyi.acg.runtime.skin.model.SkinBean;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public class SkinFileLoader {
    private static final String LOG_TAG = "ZipFileUtils";

    private static boolean isPngFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        // The suffix match is case-sensitive and names starting with '.' are rejected, so "bg.png"
        // passes while "BG.PNG" and ".bg.png" do not.
        return !fileName.startsWith(".") && fileName.endsWith(".png");
    }

    private static boolean isJsonFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        return !fileName.startsWith(".") && fileName.endsWith(".json");
    }

    public static void loadSkinFileAsync(final String skinFilePath, final SkinLoadListener listener) {
        Runnable r = () -> loadSkinFile(skinFilePath, listener);
        // Returns at once; every listener call then happens on the thread that runs the posted
        // loadSkinFile job.
        JobManagerUtils.postRunnable(r, "LoadSkinFile");
    }

    private static Bitmap decodeBitmap(InputStream is) {
        Bitmap bitmap = null;
        try {
            // decodeStream returns null for data it cannot decode, so onImageLoaded may receive a
            // null bitmap.
            bitmap = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            AcgLog2.warn(LOG_TAG, "LoadSkinImage >>> ", e);
        }
        return bitmap;
    }

    private static String readStreamAsString(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];
        int len;
        try {
            // On a ZipInputStream, read returns -1 at the end of the current entry, so only this
            // entry is read. The input stream is not closed here because it is the shared archive
            // stream.
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            return outputStream.toString("UTF-8");
        } catch (IOException e) {
            AcgLog2.warn(LOG_TAG, "LoadSkinJsonContent >>> ", e);
        } finally {
            FileUtils.silentlyCloseCloseable(outputStream);
        }
        return null;
    }

    private static void parseSkinJson(InputStream inputStream, SkinLoadListener listener) {
        String json = readStreamAsString(inputStream);
        AcgLog2.verbose(LOG_TAG, "ParseSkinJson >>> ", json);
        try {
            if (!TextUtils.isEmpty(json)) {
                SkinBean skinBean = JsonUtils.fromJson(json, SkinBean.class);
                if (skinBean == null) {
                    return;
                }

                // Update Theme
                if (skinBean.theme != null) {
                    // Stored in the global SkinFlags, where SkinViewUtils2.getThemeValue reads it.
                    SkinFlags.enabled = skinBean.theme.statusBarDarkTheme;
                }
                // Update menu bottom transparent height
                if (skinBean.config != null) {
                    SkinFlags.version = skinBean.config.menuBottomTransparentHeight;
                }
                // Callback
                if (!CollectionUtils.isEmpty(skinBean.colors)) {
                    // Each color entry becomes one onJsonLoaded call. If an archive holds several
                    // JSON entries, each one updates the flags and emits its colors, and later
                    // entries overwrite the flags.
                    for (Map.Entry<String, String> entry : skinBean.colors.entrySet()) {
                        if (listener != null) {
                            listener.onJsonLoaded(entry.getKey(), entry.getValue());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Parse failures are only logged, so a bad JSON entry neither stops the archive walk
            // nor triggers onError.
            AcgLog2.warn(LOG_TAG, "ParseSkinJson >>> ", e);
        }
    }

    @WorkerThread
    public static void loadSkinFile(String skinFilePath, final SkinLoadListener listener) {
        if (!FileUtils.isFileExist(skinFilePath)) {
            AcgLog2.warn(LOG_TAG, "LoadSkinFile >>> ", skinFilePath, " Not Exist !");
            if (listener != null) {
                listener.onError(new IllegalArgumentException("Skin File " + skinFilePath + " Not Exist !"));
            }
            return;
        }

        ZipInputStream skinFileStream = null;
        try {
            FileInputStream fileStream = new FileInputStream(skinFilePath);
            skinFileStream = new ZipInputStream(new BufferedInputStream(fileStream));
            ZipEntry ze = null;

            while ((ze = skinFileStream.getNextEntry()) != null) {
                if (ze.isDirectory()) {
                    continue;
                }
                String fileName = ze.getName();
                int start = fileName.lastIndexOf('/');
                if (start >= 0) {
                    // Entries in different folders that share a base name are reported under the
                    // same name.
                    fileName = fileName.substring(start + 1);
                }

                if (isPngFile(fileName)) {
                    if (listener != null) {
                        listener.onImageLoaded(fileName, decodeBitmap(skinFileStream));
                    }
                } else if (isJsonFile(fileName)) {
                    parseSkinJson(skinFileStream, listener);
                }
                // Closing the entry skips any unread bytes, so that getNextEntry starts at the
                // next entry header.
                skinFileStream.closeEntry();
            }

            if (listener != null) {
                listener.onSuccess();
            }
        } catch (Exception e) {
            AcgLog2.warn(LOG_TAG, "LoadSkinFile >>> ", e);
            if (listener != null) {
                listener.onError(e);
            }
        } finally {
            // do close stream
            FileUtils.silentlyCloseCloseable(skinFileStream);
        }
    }
}
