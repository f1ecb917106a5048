package org.velreren.video.module.danmaku.external;

import android.graphics.Bitmap;

/**
 * The answer of a capture of the danmaku layer: the picture, or why it failed.
 */
public interface ICaptureCallback {
    void onSuccess(Bitmap bitmap);

    void onFail(String msg);
}
