package com.velreren.zt.live.room.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

/** Pictures the room shows later, fetched ahead into the image pipeline's disk cache. */
public final class ImageUtils {
    private ImageUtils() {
    }

    public static void preload(Context context, String url) {
        if (TextUtils.isEmpty(url) || !Fresco.hasBeenInitialized()) {
            return;
        }
        Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(Uri.parse(url)), context);
    }
}
