/*
 * Static entry point for share image loading. loadImage goes through a replaceable
 * ShareImageLoader, which defaults to DefaultImageLoader. loadBitmapFile always uses
 * LargeImageDownloadUtil directly.
 */
package com.velreren.share.wrapper.imageloader;

import android.content.Context;

import org.velreren.basecore.imageloader.LargeImageDownloadUtil;
import org.velreren.wrapper.IOnShareImageLoaderListener;

import com.velreren.share.util.ShareImageLoader;

public class ImageLoaderProxy {
    private static ShareImageLoader loader = new DefaultImageLoader();

    public static void setLoader(ShareImageLoader loader) {
        // Null is ignored, so loader always holds a usable instance.
        if (loader != null) {
            ImageLoaderProxy.loader = loader;
        }
    }

    public static void loadImage(Context context, String imageUri,
                                 boolean isGif, IOnShareImageLoaderListener listener) {
        loader.loadImage(context, imageUri, isGif, listener);
    }

    public static void loadBitmapFile(Context context, String iconUrl, LargeImageDownloadUtil.OnBitmapFileListener listener) {
        // This call does not go through the replaceable loader, so setLoader has no effect on
        // bitmap-file downloads. A fresh LargeImageDownloadUtil is created for each call.
        new LargeImageDownloadUtil().loadImageForListener(context, iconUrl,
                listener);
    }
}
