package com.velreren.kaizen.kzview.interfaces;

import android.widget.ImageView;

/**
 * Loads a URL into an image view; the host app hands one to KzViewManager.init.
 */
public interface IImageLoader {
    void load(ImageView img, String url);
}
