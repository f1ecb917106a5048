/*
 * Lazily fetches the image cache directory path from MediaFileUtils and keeps it in a static
 * field, asking again whenever the stored value is empty.
 */
package com.iqiyi.acg.feedpublishcomponent.publish.input;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.baseutils.media.MediaFileUtils;

public class AppKeyCache {
    private static String cachedValue;

    static {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    }

    public static String getCachedValue() {
        if (TextUtils.isEmpty(cachedValue)) {
            cachedValue = MediaFileUtils.getImageCacheDir();
        }
        return cachedValue;
    }

}
