/*
 * Reads a skin zip in one pass with ZipInputStream, strips folder paths from entry names, and
 * reports each visible .png entry as a Bitmap and each color from visible .json entries through
 * IZipFileLoader. onSuccess follows the last entry, and any exception escaping the loop ends the
 * pass with onError. Parsing skin JSON also sets the static ThemeSkinFields.STATUS_BAR_IS_DARK
 * flag as a side effect. The async entry point only moves the same work onto a JobManagerUtils
 * job.
 */
package com.iqiyi.acg.runtime.skin.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.annotation.WorkerThread;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.L;
import com.iqiyi.acg.runtime.skin.base.impl.theme.ThemeSkinFields;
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

public class ZipFileUtils {

    private static boolean isSkinImageFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }

        // Names starting with "." are skipped, so "._bg.png" is ignored; the suffix check is
        // case-sensitive, so "bg.PNG" is ignored too.
        return !fileName.startsWith(".") && fileName.endsWith(".png");
    }

    /**
     * BitmapFactory returns null for data it cannot decode, and that null is still passed to
     * onImageLoaded.
     */
    private static Bitmap getSkinImage(InputStream inputStream) {
        Bitmap bitmap = null;

        try {
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            L.e(ZipFileUtils.class.getSimpleName(), "LoadSkinImage >>> ", e);
        }

        return bitmap;
    }

    private static boolean isSkinJsonFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }

        return !fileName.startsWith(".") && fileName.endsWith(".json");
    }

    /**
     * Reads until read returns -1, which on a ZipInputStream means the end of the current entry,
     * then decodes the bytes as UTF-8. Returns null on an IOException. Only the byte buffer is
     * closed here, because the zip stream must stay open for the following entries.
     */
    private static String getSkinJsonContent(InputStream inputStream) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buff = new byte[2048];
        int len;
        String jsonString = null;

        try {
            while ((len = inputStream.read(buff)) != -1) {
                o.write(buff, 0, len);
            }
            jsonString = o.toString("UTF-8");
        } catch (IOException e) {
            L.e(ZipFileUtils.class.getSimpleName(), "LoadSkinJsonContent >>> ", e);
            jsonString = null;
        } finally {
            FileUtils.silentlyCloseCloseable(o);
        }

        return jsonString;
    }

    /**
     * The theme flag is set before the colors check, so a JSON with a theme but no colors still
     * changes the status bar setting. Each color map entry is reported as a name and color string.
     * Parse and listener exceptions are logged and swallowed, so the remaining entries still load.
     */
    private static void parseSkinJson(InputStream inputStream, IZipFileLoader zipFileLoaderLister) {
        String jsonString = getSkinJsonContent(inputStream);
        L.d(ZipFileUtils.class.getSimpleName(), "ParseSkinJson >>> ", jsonString);

        try {
            if (!TextUtils.isEmpty(jsonString)) {
                SkinBean skinBean = JsonUtils.fromJson(jsonString, SkinBean.class);
                if (skinBean != null) {
                    if (skinBean.theme != null) {
                        ThemeSkinFields.STATUS_BAR_IS_DARK = skinBean.theme.statusBarDarkTheme;
                    }
                    if (CollectionUtils.isNullOrEmpty(skinBean.colors)) {
                        return;
                    }

                    for (Map.Entry<String, String> entry : skinBean.colors.entrySet()) {
                        if (null != zipFileLoaderLister) {
                            zipFileLoaderLister.onJsonLoaded(entry.getKey(), entry.getValue());
                        }
                    }
                }
            }
        } catch (Exception e) {
            L.e(ZipFileUtils.class.getSimpleName(), "ParseSkinJson >>> ", e);
        }
    }

    /**
     * 异步加载压缩过的皮肤文件
     *
     * @param path   skin.zip file
     * @param loader zip file loader call back
     */
    public static void loadSkinFileAsync(final String path,
                                         final IZipFileLoader loader) {
        // Callbacks then run on the job thread, not the caller's thread.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                loadSkinFile(path, loader);
            }
        }, "LoadSkinFile");
    }

    /**
     * 同步加载压缩过的皮肤文件，比较耗时
     *
     * @param path   skin.zip file
     * @param loader zip file loader call back
     */
    @WorkerThread
    public static void loadSkinFile(String path, IZipFileLoader loader) {
        // A missing file gets onError with an IllegalArgumentException and never onSuccess.
        if (!FileUtils.isFileExist(path)) {
            L.e(ZipFileUtils.class.getSimpleName(), "LoadSkinFile >>> ", path, " Not Exist !");
            if (null != loader) {
                loader.onError(new IllegalArgumentException("Skin File " + path + " Not Exist !"));
            }

            return;
        }

        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(path)));

            ZipEntry zipEntry = null;
            // Entries are handled in archive order, and callbacks arrive in that same order.
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                if (zipEntry.isDirectory()) {
                    continue;
                }
                String zipEntryName = zipEntry.getName();
                // For example "skin/images/bg.png" becomes "bg.png", so files with the same name
                // in different folders are reported under the same name.
                int entryIndex = zipEntryName.lastIndexOf('/');
                if (entryIndex >= 0) { //移除fileName中可能存在的文件夹路径
                    zipEntryName = zipEntryName.substring(entryIndex + 1, zipEntryName.length());
                }
                if (isSkinImageFile(zipEntryName)) {
                    // 加载drawable资源
                    if (null != loader) {
                        // decodeStream reads through the zip stream, which is bounded to the
                        // current entry.
                        loader.onImageLoaded(zipEntryName, getSkinImage(zipInputStream));
                    }
                } else if (isSkinJsonFile(zipEntryName)) {
                    // 加载json文件
                    parseSkinJson(zipInputStream, loader);
                }

                // closeEntry skips any unread bytes of the entry, so getNextEntry starts at the
                // next header.
                zipInputStream.closeEntry();
            }

            if (null != loader) {
                loader.onSuccess();
            }
        } catch (Exception e) {
            L.e(ZipFileUtils.class.getSimpleName(), "LoadSkinFile >>> ", e);
            if (null != loader) {
                loader.onError(e);
            }
        } finally {
            // Closing the zip stream also closes the buffered and file streams it wraps.
            FileUtils.silentlyCloseCloseable(zipInputStream);
        }
    }
}
