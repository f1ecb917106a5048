package com.velreren.zt.live.room.liveroom.playctrl;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.ui.extlayer.BaseExtLayer;

/**
 * The player's layer for the gift cards in landscape or portrait full: a container at the left,
 * above the bottom bar, that the room hands the gift card layout (place and size: readings).
 */
public class GiftControlLayer extends BaseExtLayer {
    private final ScreenMode screenMode;
    private final FrameLayout cardContainer;

    public GiftControlLayer(Activity activity, ScreenMode screenMode) {
        this.screenMode = screenMode;
        cardContainer = new FrameLayout(activity);
        cardContainer.setClipChildren(false);
    }

    public FrameLayout getCardContainer() {
        return cardContainer;
    }

    @Override
    protected View createView(Activity activity) {
        FrameLayout root = new FrameLayout(activity);
        root.setClipChildren(false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.dpToPx(260f),
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        params.leftMargin = DensityUtils.dpToPx(screenMode == ScreenMode.LANDSCAPE ? 20f : 10f);
        params.bottomMargin = DensityUtils.dpToPx(screenMode == ScreenMode.LANDSCAPE ? 80f : 260f);
        root.addView(cardContainer, params);
        return root;
    }
}
