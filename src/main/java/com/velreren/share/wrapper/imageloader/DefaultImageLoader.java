/*
 * Adapts the base ImageLoader callback to the share module's IOnShareImageLoaderListener.
 */
package com.velreren.share.wrapper.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.wrapper.IOnShareImageLoaderListener;

import com.velreren.share.util.ShareImageLoader;

public class DefaultImageLoader implements ShareImageLoader {

    @Override
    public void loadImage(Context context, String imageUri, boolean isGif, IOnShareImageLoaderListener listener) {
        // The isGif flag is passed last to ImageLoader.loadImage, after the callback object.
        ImageLoader.loadImage(context, imageUri, new AbstractImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(int i) {
                // A null listener is allowed; the result is then discarded. The integer error code
                // is passed on as its decimal string, e.g. 404 becomes "404".
                if (listener != null) {
                    listener.onLoadFailed(String.valueOf(i));
                }
            }

            @Override
            public void onSuccessResponse(Bitmap bitmap, String s) {
                if (listener != null) {
                    // The listener takes the string first and the bitmap second, the reverse of
                    // the order this callback receives them.
                    listener.onLoadSuccess(s, bitmap);
                }
            }
        }, isGif);
    }

}
