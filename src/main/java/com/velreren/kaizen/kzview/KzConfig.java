package com.velreren.kaizen.kzview;

import android.content.Context;

import com.velreren.kaizen.kzview.interfaces.IImageLoader;

/**
 * The engine's settings: the application context, the image loader and the debug flag, set by
 * KzViewManager.init; the background renderer the views hand their backgrounds to (none: the views
 * draw their own).
 */
public class KzConfig {
    private static final KzConfig INSTANCE = new KzConfig();
    private static volatile boolean sDebug;
    private static KaizenBackgroundRenderer sBackgroundRenderer;

    private Context mContext;
    private IImageLoader mImageLoader;

    public static KzConfig getInstance() {
        return INSTANCE;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static KaizenBackgroundRenderer getBackgroundRenderer() {
        return sBackgroundRenderer;
    }

    public Context getContext() {
        return mContext;
    }

    void setContext(Context context) {
        mContext = context;
    }

    public IImageLoader getImageLoader() {
        return mImageLoader;
    }

    void setImageLoader(IImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }
}
