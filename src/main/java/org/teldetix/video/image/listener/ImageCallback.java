package org.teldetix.video.image.listener;

import android.graphics.Bitmap;

/**
 * The end of an image load of a PlayerDraweView: the loaded bitmap (null for an animated image)
 * with its size, or the failure's code (-1 when the pipeline gives none), with the url asked for.
 */
public interface ImageCallback {

    void onSuccess(Bitmap bitmap, int width, int height, String url);

    void onFailure(int errorCode, String url);
}
