package com.iqiyi.video.qyplayersdk.cupid.util;

import android.content.Context;
import android.net.Uri;

import org.velreren.basecore.storage.StorageCheckor;

import java.io.File;

/**
 * Where the player keeps the ad creatives the core has cached (GPhoneCommonOverlayView plays a
 * cached overlay from there).
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /** The last path segment of the address (the cached file's name), empty when it has none. */
    public static String getUriLastSegment(String url) {
        String segment = Uri.parse(url).getLastPathSegment();
        return segment == null ? "" : segment;
    }

    /** The player's files folder for the sub path, ending with a separator. */
    public static String getPlayerExternalFilesDir(Context context, String subPath) {
        File dir = StorageCheckor.getInternalStorageFilesDir(context, subPath);
        if (dir == null) {
            dir = new File(context.getFilesDir(), subPath);
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
