package com.velreren.share.wrapper.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.velreren.share.imageloader.ImageLoader;

import org.velreren.basecore.imageloader.LargeImageDownloadUtil;
import org.velreren.wrapper.IOnShareImageLoaderListener;

/**
 * The share module's picture loader when the app sets none: the image pipeline loads the url into
 * a bitmap, a failure answers with the url.
 */
public class DefaultImageLoader implements ImageLoader {

    @Override
    public void load(Context context, final String imgUrl, boolean downgrade, final IOnShareImageLoaderListener l) {
        new LargeImageDownloadUtil().loadImageForListener(context, imgUrl, new LargeImageDownloadUtil.OnBitmapLoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap loadedBitmap) {
                l.onLoadSuccess(imgUrl, loadedBitmap);
            }

            @Override
            public void onBitmapLoadFail() {
                l.onLoadFailed(imgUrl);
            }
        });
    }
}
