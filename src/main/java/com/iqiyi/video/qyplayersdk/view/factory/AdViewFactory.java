package com.iqiyi.video.qyplayersdk.view.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Makes the player's ad layer views from their layouts (QYAdPresenter's ad layer), unattached:
 * the presenter adds them to the player's container itself.
 */
public final class AdViewFactory {

    private static final AdViewFactory INSTANCE = new AdViewFactory();

    private AdViewFactory() {
    }

    public static AdViewFactory getInstance() {
        return INSTANCE;
    }

    public View inflate(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }
}
