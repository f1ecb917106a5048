package com.iqiyi.acg.runtime.baseutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes bitmaps to files (PNG, or JPEG for a .jpg/.jpeg name) and hands saved pictures to the
 * gallery's media scanner. A save that fails gives null.
 */
public class BitmapFileSaver {

    /** Writes the bitmap to dirPath/fileName. */
    public static File saveBitmap(Context context, String dirPath, String fileName, Bitmap bitmap) {
        if (bitmap == null || dirPath == null || fileName == null) {
            return null;
        }
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName);
        String lower = fileName.toLowerCase();
        Bitmap.CompressFormat format = lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(format, 100, out)) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /** Saves a picture the user keeps (a screenshot, a shared image) to the app's pictures and tells the gallery. */
    public static File saveBitmap(Context context, Bitmap bitmap) {
        if (context == null) {
            return null;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        File file = saveBitmap(context, dir.getPath(), "acg_" + System.currentTimeMillis() + ".png", bitmap);
        if (file != null) {
            notifyGallery(context, file);
        }
        return file;
    }

    /** Saves a working picture (a cover, a frame) to the cache. */
    public static File saveToFile(Context context, Bitmap bitmap) {
        if (context == null) {
            return null;
        }
        return saveBitmap(context, context.getCacheDir().getPath(), "acg_" + System.currentTimeMillis() + ".png", bitmap);
    }

    /** Same as {@link #saveToFile(Context, Bitmap)} (VideoUtils saves a video thumbnail with it). */
    public static File SmudgeItem(Context context, Bitmap bitmap) {
        return saveToFile(context, bitmap);
    }

    /** Lets the gallery find a picture saved outside it. */
    public static void notifyGallery(Context context, File file) {
        if (context == null || file == null) {
            return;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    public static void saveToAlbum(Context context, File file) {
        notifyGallery(context, file);
    }

    public static void save(Context context, File file) {
        notifyGallery(context, file);
    }
}
