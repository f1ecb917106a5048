package com.iqiyi.acg.runtime.skin.util;

import android.graphics.Bitmap;

/**
 * Callbacks from SkinFileLoader, called on the worker thread that reads the package. Per-entry
 * callbacks come before onSuccess, and the bitmap passed to onImageLoaded may be null.
 */
public interface SkinLoadListener {
    /**
     * 解析完毕，执行相关 Callback ,在 worker Thread Callback
     */
    void onSuccess();

    /**
     * May follow entry callbacks that were already delivered. onSuccess is not called after it.
     */
    void onError(Exception e);

    /**
     * 解析 Png 文件
     *
     * @param imageName Image Name
     * @param bitmap    Image Bitmap
     */
    void onImageLoaded(String imageName, Bitmap bitmap);

    /**
     * 解析Json Theme 文件
     *
     * @param key   Theme Key
     * @param value Theme Value
     */
    void onJsonLoaded(String key, String value);
}
