/*
 * Callback for skin zip loading: each color, each image, then success or failure.
 */
package com.iqiyi.acg.runtime.skin.utils;

import android.graphics.Bitmap;

public interface IZipFileLoader {
    void onJsonLoaded(String name, String color);

    void onImageLoaded(String name, Bitmap image);

    void onError(Exception e);

    void onSuccess();
}
