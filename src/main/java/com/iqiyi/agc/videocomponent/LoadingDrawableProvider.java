package com.iqiyi.agc.videocomponent;

import android.graphics.drawable.Drawable;

/**
 * The player page's shared state: the loading animations that a host may hand in (the widgets fall
 * back to their own drawables while none is set) and whether playing over the mobile network was
 * allowed in this process.
 */
public class LoadingDrawableProvider {
    public static boolean allowMobileNetworkPlay = false;

    private static Drawable videoLoadingDrawable;
    private static Drawable contentLoadingDrawable;

    public static Drawable getVideoLoadingDrawable() {
        return videoLoadingDrawable;
    }

    public static Drawable getContentLoadingDrawable() {
        return contentLoadingDrawable;
    }
}
