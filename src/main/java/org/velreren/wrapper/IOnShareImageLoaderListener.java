package org.velreren.wrapper;

import android.graphics.Bitmap;

/**
 * The answer of the share module's image loader (ImageLoaderProxy and the app's loader it
 * delegates to): the picture a share carries, or the failure (the url or the reason).
 */
public interface IOnShareImageLoaderListener {
    void onLoadSuccess(String url, Bitmap bitmap);

    void onLoadFailed(String reason);
}
