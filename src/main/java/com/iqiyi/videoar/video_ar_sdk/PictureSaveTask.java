/*
 * Writes a Bitmap to a file, choosing PNG, WEBP or JPEG by the file extension, and reports the
 * outcome as a one-key JSON string to an optional callback. The static volatile saving flag is
 * shared by all instances. run clears it after every save attempt, while setting it is left to
 * callers through setSaving.
 */
package com.iqiyi.videoar.video_ar_sdk;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureSaveTask implements Runnable {
    private Bitmap bitmap;
    private PictureCallback callback;
    private final File file;
    /**
     * Volatile, so a value written on one thread is seen by the thread that runs the task.
     */
    private static volatile boolean saving = false;

    public interface PictureCallback {
        void OnStats(String stats);
    }

    private String encodeAndSave() {
        String result;
        if (this.bitmap == null) {
            Logger.info("video_ar_sdk.PictureSaveTask", "bitmap from GL is null");
            return "{\"take_picture_fail\":\"read from gl failed!\"}";
        }
        String path = this.file.getPath();
        // Paths shorter than three characters are rejected as unusable.
        if (path == null || path.length() < 3) {
            Logger.info("video_ar_sdk.PictureSaveTask", "path is null");
            return "{\"take_picture_fail\":\"path is null!\"}";
        }
        File file = this.file;
        // Any existing file is removed first, so the existence check after writing reflects this
        // save only.
        if (file.exists()) {
            file.delete();
        }
        try {
            // Pick the compression format from the file extension, JPEG by default
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
            // Matching ignores case, so "shot.PNG" gives PNG; a path with no dot compares the
            // whole path and falls back to JPEG.
            if (path.substring(path.lastIndexOf(".") + 1).equalsIgnoreCase("png")) {
                compressFormat = Bitmap.CompressFormat.PNG;
            } else if (path.substring(path.lastIndexOf(".") + 1).equalsIgnoreCase("webp")) {
                compressFormat = Bitmap.CompressFormat.WEBP;
            }
            FileOutputStream fileOutputStream = new FileOutputStream(this.file);
            // Quality is fixed at 100; PNG is lossless and ignores that value.
            boolean compressed = this.bitmap.compress(compressFormat, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // The bitmap is recycled after compressing, so a task instance can save its picture
            // only once.
            this.bitmap.recycle();
            // Success is judged by the compression succeeding and the file existing after the stream is closed.
            if (compressed && this.file.exists()) {
                result = "{\"take_picture_success\":\"" + this.file.toString() + "\"}";
            } else {
                result = "{\"take_picture_fail\":\"no write permission or storage is full!\"}";
            }
            return result;
        } catch (FileNotFoundException e) {
            Logger.info("video_ar_sdk.PictureSaveTask", e.toString());
            return "{\"take_picture_fail\":\"" + e.toString() + "\"}";
        } catch (IOException e) {
            Logger.info("video_ar_sdk.PictureSaveTask", e.toString());
            return "{\"take_picture_fail\":\"" + e.toString() + "\"}";
        }
    }

    public static void setSaving(boolean saving) {
        PictureSaveTask.saving = saving;
    }

    public PictureSaveTask(File file, Bitmap bitmap) {
        this.file = file;
        this.bitmap = bitmap;
    }

    public void setCallback(PictureCallback pictureCallback) {
        this.callback = pictureCallback;
    }

    @Override
    public void run() {
        // The flag is cleared before the callback runs, so the callback can start another save at
        // once.
        String result = encodeAndSave();
        setSaving(false);
        PictureCallback pictureCallback = this.callback;
        if (pictureCallback != null) {
            pictureCallback.OnStats(result);
        }
    }

    public static boolean isSaving() {
        return saving;
    }
}
