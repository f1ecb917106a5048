package com.velreren.zt.live.player.ui.extlayer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.model.multivision.MultiViewDisplayMode;

/**
 * A layer the ext-layer manager places over the player, below or above the player buttons, in
 * the order of getOrder (lower first).
 */
public interface ExtLayer {
    View getView(Activity activity);

    ViewGroup.LayoutParams getLayoutParams(ScreenMode screenMode);

    boolean layAbovePlayerBtnsLayer();

    int getOrder();

    void onShow();

    void release();

    boolean setMultiViewMode(boolean multiViewMode, MultiViewDisplayMode displayMode);

    void onScreenChanged(ScreenMode screenMode, int width, int height);

    void onControlVisibilityChanged(boolean visible);

    /** The activity's requested orientation, for a layer that keeps clear of the cutout. */
    void handleCutout(int orientation);
}
