/*
 * Loads a share image through ImageLoaderProxy and turns its listener events into BitmapCallback
 * calls.
 */
package com.velreren.share.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.velreren.share.wrapper.imageloader.ImageLoaderProxy;

import org.velreren.wrapper.IOnShareImageLoaderListener;

public class ShareImageLoader {

    /**
     * Failure passes the URL to onFailed; success passes only the bitmap to onSuccess.
     */
    public static void loadImage(Context context, String imgUrl, final BitmapCallback callback) {
        ImageLoaderProxy.loadImage(context, imgUrl, true, new IOnShareImageLoaderListener() {
            @Override
            public void onLoadFailed(String imgUrl) {
                callback.onFailed(imgUrl);
            }

            @Override
            public void onLoadSuccess(String imgUrl, Bitmap poster) {
                callback.onSuccess(poster);
            }
        });
    }
}
