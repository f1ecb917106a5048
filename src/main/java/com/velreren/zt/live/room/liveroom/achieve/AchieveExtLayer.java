package com.velreren.zt.live.room.liveroom.achieve;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.ui.extlayer.BaseExtLayer;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * The room's achievement entrance over the player (the room keeps the layer while it has tasks):
 * the chat tab's rotating task icons at the player's right edge, below the top bar; a tap opens
 * the achievements as the tab's entrance does.
 */
public class AchieveExtLayer extends BaseExtLayer {
    private AchieveEntranceView entranceView;

    @Override
    protected View createView(Activity activity) {
        entranceView = new AchieveEntranceView(activity);
        return entranceView;
    }

    @Override
    protected FrameLayout.LayoutParams createLayoutParams(ScreenMode mode) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP);
        params.rightMargin = DensityUtils.dpToPx(12f);
        params.topMargin = DensityUtils.dpToPx(mode != null && mode.isLandscape() ? 64f : 96f);
        return params;
    }

    @Override
    public void release() {
        if (entranceView != null) {
            entranceView.stopRotation();
        }
    }
}
