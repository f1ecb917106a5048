/*
 * Callback that receives a loaded Bitmap or a failure message.
 */
package com.velreren.share.model;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onSuccess(Bitmap bitmap);
    void onFailed(String msg);
}
