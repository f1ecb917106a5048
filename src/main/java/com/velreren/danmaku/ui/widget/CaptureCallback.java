package com.velreren.danmaku.ui.widget;

import android.graphics.Bitmap;

/**
 * The answer to a danmaku view's capture(): the picture of the danmaku layer, or why there is none.
 */
public interface CaptureCallback {
    void onSuccess(Bitmap bitmap);

    void onFail(String msg);
}
