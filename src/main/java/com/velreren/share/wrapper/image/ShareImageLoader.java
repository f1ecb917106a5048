/*
 * Loads share images through one swappable static ImageLoader, which starts as a
 * DefaultImageLoader set in the static initializer. setLoader replaces it for every later call,
 * while loadBitmapFile bypasses it and downloads to a file through a new LargeImageDownloadUtil
 * each time.
 */
package com.velreren.share.wrapper.image;

import android.content.Context;

import com.velreren.share.imageloader.ImageLoader;

import org.velreren.basecore.imageloader.LargeImageDownloadUtil;
import org.velreren.wrapper.IOnShareImageLoaderListener;

public class ShareImageLoader {
    private static ImageLoader loader;
    static {
        // default
        loader = new DefaultImageLoader();
    }

    public static void setLoader(ImageLoader provider) {
        // Null is ignored, so loader is never null and loadImage can call it without a check.
        if (provider != null) {
            loader = provider;
        }
    }

    public static void loadImage(Context ctx, String url, boolean downGradeFail, IOnShareImageLoaderListener imageListener){
        loader.load(ctx, url, downGradeFail, imageListener);
    }

    /**
     * 下载图片到本地文件
     * @param context
     * @param url
     * @param bitmapListener
     */
    public static void loadBitmapFile(Context context, String url, LargeImageDownloadUtil.OnBitmapFileListener bitmapListener){
        LargeImageDownloadUtil largeImageDownloadUtil = new LargeImageDownloadUtil();
        largeImageDownloadUtil.loadImageForListener(context, url, bitmapListener);
    }
}
