package com.velreren.share.delegate;

import android.content.Context;

import com.velreren.share.net.OnImageLoaderListener;

/**
 * Loads a share's picture by its url; the app hands its own loader in through ShareConfigure.
 */
public interface IImageLoader {
    void loadImage(Context context, String url, OnImageLoaderListener listener);
}
