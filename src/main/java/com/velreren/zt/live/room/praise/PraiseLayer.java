package com.velreren.zt.live.room.praise;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.ui.extlayer.BaseExtLayer;

/**
 * The hearts over the player's bottom right, above the portrait-full bottom row: the others'
 * praise and the taps of the praise button it is paired with.
 */
public class PraiseLayer extends BaseExtLayer {
    private final int bottomMargin;
    private HeartLayout heartLayout;
    private PraiseBtn praiseBtn;

    public PraiseLayer() {
        this(DensityUtils.dpToPx(52f));
    }

    /** @param bottomMargin the hearts' distance from the player's bottom, px */
    protected PraiseLayer(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public void setPraiseBtn(PraiseBtn praiseBtn) {
        this.praiseBtn = praiseBtn;
    }

    HeartLayout getHeartLayout() {
        return heartLayout;
    }

    @Override
    protected View createView(Activity activity) {
        heartLayout = new HeartLayout(activity);
        if (praiseBtn != null) {
            praiseBtn.bind();
        }
        return heartLayout;
    }

    @Override
    protected FrameLayout.LayoutParams createLayoutParams(ScreenMode mode) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.dpToPx(100f),
                DensityUtils.dpToPx(300f), Gravity.BOTTOM | Gravity.END);
        params.bottomMargin = bottomMargin;
        return params;
    }
}
