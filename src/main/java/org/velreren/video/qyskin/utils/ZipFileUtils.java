/*
 * Reads a skin package zip and reports its contents to an IZipFileLoader. Each file entry is cut
 * to its base name. Names ending in ".png" are decoded to bitmaps, and names ending in ".json" are
 * read as UTF-8 with each top-level key reported as a string; other entries are skipped. onSuccess
 * runs after the last entry, while a missing file or an I/O error reports onError instead.
 * loadSkinFileAsync runs the same work on a job thread.
 */
package org.velreren.video.qyskin.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.acg.runtime.skin.utils.IZipFileLoader;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;

public class ZipFileUtils {

    private static final String TAG = "ZipFileUtils";

    private static final String SKIN_IMAGE_FILE = ".png";

    private static final String SKIN_JSON_FILE = ".json";

    private ZipFileUtils() {
    }

    /**
     * 读取图片的内容
     *
     * @param in 流
     * @return 解析成Bitmap
     */
    private static Bitmap getSkinImage(InputStream in) {
        // The stream is the zip stream positioned at the current entry, so decoding reads that
        // entry only. decodeStream returns null for data it cannot decode, so onImageLoaded may
        // receive null.
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IllegalArgumentException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return bitmap;
    }

    private static String getSkinJsonContent(InputStream in) {
        // Reads to the end of the current zip entry, not the whole archive, and decodes it as
        // UTF-8; returns null after an IOException. Only the byte buffer is closed, so the zip
        // stream stays open for the next entry.
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = new byte[2 * 1024];
        int len;
        String content = null;
        try {
            while ((len = in.read(buffer)) != -1) {
                bout.write(buffer, 0, len);
            }
            content = bout.toString("UTF-8");
        } catch (IOException e) {
            DebugLog.e(TAG, "LoadSkinJsonContent >>> ", e);
        } finally {
            FileUtils.silentlyCloseCloseable(bout);
        }
        return content;
    }

    private static boolean isSkinImageFile(String zipEntryName) {
        // Case-sensitive: "bg.png" matches, while "bg.PNG" and hidden names such as ".bg.png" do
        // not.
        return !TextUtils.isEmpty(zipEntryName) && !zipEntryName.startsWith(".") && zipEntryName.endsWith(SKIN_IMAGE_FILE);
    }

    private static boolean isSkinJsonFile(String zipEntryName) {
        return !TextUtils.isEmpty(zipEntryName) && !zipEntryName.startsWith(".") && zipEntryName.endsWith(SKIN_JSON_FILE);
    }

    /**
     * 加载皮肤文件
     *
     * @param skinFilePath 文件路径
     * @param loader       回调
     */
    @WorkerThread
    public static void loadSkinFile(String skinFilePath, IZipFileLoader loader) {
        // For a missing file, onError receives an IllegalArgumentException and no entry is read.
        if (!FileUtils.isFileExist(skinFilePath)) {
            DebugLog.e(TAG, "LoadSkinFile >>> ", skinFilePath, " Not Exist !");
            if (loader != null) {
                loader.onError(new IllegalArgumentException("Skin File " + skinFilePath + " Not Exist !"));
            }
            return;
        }

        ZipInputStream zin = null;
        try {
            zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(skinFilePath)));

            String zipEntryName;

            ZipEntry zipEntry;
            while ((zipEntry = zin.getNextEntry()) != null) {

                if (zipEntry.isDirectory()) {
                    continue;
                }

                zipEntryName = zipEntry.getName();
                // Keeps only the text after the last slash, so "res/home/bg.png" becomes "bg.png".
                // Files with the same name in different folders are reported under that same name.
                int lastSlash = zipEntryName.lastIndexOf('/');
                if (lastSlash >= 0) {
                    zipEntryName = zipEntryName.substring(lastSlash + 1, zipEntryName.length());
                }

                if (isSkinImageFile(zipEntryName)) {
                    if (loader != null) {
                        loader.onImageLoaded(zipEntryName, getSkinImage(zin));
                    }
                } else if (isSkinJsonFile(zipEntryName)) {
                    // JSON errors are handled inside the parser, so a malformed file does not stop
                    // the loop or prevent onSuccess.
                    parseSkinJson(zin, loader);
                }

                zin.closeEntry();
            }

            if (loader != null) {
                loader.onSuccess();
            }

        } catch (IOException e) {
            // An I/O error stops reading. Entries already reported stay reported, and onSuccess is
            // not called.
            ExceptionUtils.printStackTrace(e);
            if (loader != null) {
                loader.onError(e);
            }
        } finally {
            FileUtils.silentlyCloseCloseable(zin);
        }
    }

    /**
     * 异步加载皮肤资源包
     *
     * @param skinFilePath 文件路径
     * @param loader       回调
     */
    public static void loadSkinFileAsync(final String skinFilePath, final IZipFileLoader loader) {
        // The work runs off the calling thread, so loader callbacks arrive on the job thread.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                loadSkinFile(skinFilePath, loader);
            }
        }, "LoadSkinFile");
    }

    /**
     * 解析Json
     *
     * @param in     流
     * @param loader 回调
     */
    private static void parseSkinJson(InputStream in, IZipFileLoader loader) {
        String content = getSkinJsonContent(in);
        DebugLog.d(TAG, "ParseSkinJson >>> ", content);

        try {
            if (!TextUtils.isEmpty(content)) {
                JSONObject jsonObject = new JSONObject(content);
                Iterator<String> keyIterator = jsonObject.keys();
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    // optString turns numbers and booleans into their text and nested objects or
                    // arrays into JSON text, so every value reaches the loader as a string. Keys
                    // arrive in JSONObject iteration order.
                    String value = jsonObject.optString(key);
                    if (loader != null) {
                        loader.onJsonLoaded(key, value);
                    }
                }
            }
        } catch (JSONException e) {
            DebugLog.e(TAG, "ParseSkinJson >>> ", e);
        }
    }

}
