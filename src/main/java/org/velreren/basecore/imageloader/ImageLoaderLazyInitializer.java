package org.velreren.basecore.imageloader;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.velreren.context.QyContext;

/**
 * Makes sure the image pipeline is set up before an image is loaded: the app's start sets it up
 * with its own configuration (ImageLoader.init); where that has not run, as in a process that
 * skipped the start's init, the first load sets it up with the defaults.
 */
public class ImageLoaderLazyInitializer {
    private static final ImageLoaderLazyInitializer sInstance = new ImageLoaderLazyInitializer();

    public static ImageLoaderLazyInitializer getLazyInitializer() {
        return sInstance;
    }

    public synchronized void checkInit() {
        if (Fresco.hasBeenInitialized()) {
            return;
        }
        Context context = QyContext.getAppContext();
        if (context != null) {
            Fresco.initialize(context);
        }
    }
}
