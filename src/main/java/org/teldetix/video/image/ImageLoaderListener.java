package org.teldetix.video.image;

/**
 * The end of an image load through ImageLoaderUtil's strategy: the image's size, or the failure's
 * code (-1 when the pipeline gives none).
 */
public interface ImageLoaderListener {

    void onSuccess(PlayerImageInfo info);

    void onFail(int errorCode);
}
