package com.velreren.zt.live.room.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.iqiyi.acg.runtime.baseutils.media.MediaFileUtils;

import java.io.File;
import java.io.IOException;

/** Saving the room's pictures to the device's gallery through MediaStore. */
public final class MediaStoreUtils {
    private MediaStoreUtils() {
    }

    /**
     * A new gallery entry for the picture file (named and typed after it); inPictures puts it under the
     * shared Pictures folder (Android 10 and up). Null when the gallery refuses it.
     */
    public static Uri createImageUri(Context context, File file, boolean inPictures) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, file.getName());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        if (inPictures && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        return context.getApplicationContext().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Copies the file into the entry; false when there is no entry or the copy fails. */
    public static boolean copyFileToUri(Context context, File file, Uri uri) {
        if (uri == null || file == null || !file.exists()) {
            return false;
        }
        try {
            MediaFileUtils.copyFileToUri(context, file, uri);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
