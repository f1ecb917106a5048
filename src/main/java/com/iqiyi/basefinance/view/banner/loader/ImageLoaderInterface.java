package com.iqiyi.basefinance.view.banner.loader;

import android.content.Context;
import android.view.View;

/**
 * Makes a banner page's view and shows an item in it.
 */
public interface ImageLoaderInterface<T extends View> {

    void displayImage(Context context, Object object, T view);

    T createImageView(Context context);
}
