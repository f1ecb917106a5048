/*
 * Strategy for loading an image URL, with a downgrade flag, reporting through the given listener.
 */
package com.velreren.share.imageloader;

import android.content.Context;

import org.velreren.wrapper.IOnShareImageLoaderListener;

/**
 * 图片加载到Bitmap
 */

public interface ImageLoader {
    void load(Context context, String imgUrl, boolean downgrade, IOnShareImageLoaderListener l);
}
