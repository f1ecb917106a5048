/*
 * Reports an image load result by URL, with the bitmap on success.
 */
package com.velreren.share.imagecallback;

import android.graphics.Bitmap;

public interface ImageLoadCallback {
    void onLoadSuccess(String url, Bitmap bitmap);

    void onLoadFailed(String url);
}
