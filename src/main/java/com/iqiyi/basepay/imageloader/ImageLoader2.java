package com.iqiyi.basepay.imageloader;

import android.content.Context;
import android.widget.ImageView;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;

/**
 * The pay pages' picture loads, handed to the app's image loader: a view shows the picture whose
 * url is its tag; a bitmap comes back through the listener.
 */
public class ImageLoader2 {

    public static void loadImage(ImageView imageView) {
        ImageLoader.loadImage(imageView);
    }

    public static void loadImage(Context context, String url, AbstractImageLoader.ImageListener listener) {
        ImageLoader.loadImage(context, url, listener);
    }

    public static void loadImage(Context context, String url, boolean isFullQuality, AbstractImageLoader.ImageListener listener) {
        ImageLoader.loadImage(context, url, listener, isFullQuality);
    }
}
