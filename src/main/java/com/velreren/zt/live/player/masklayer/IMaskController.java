package com.velreren.zt.live.player.masklayer;

import android.view.View;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.masklayer.bean.MaskBean;
import com.velreren.zt.live.player.ui.AbsControllerView;

/**
 * One mask type's view over the player: MaskLayerManager keeps one controller per type, puts its
 * view in the container its hierarchy names (1: the secondary one) and renders each bean on it.
 */
public interface IMaskController<T extends MaskBean> {
    int getMaskType();

    int getViewHierarchy(ScreenMode screenMode, T maskBean);

    void handleCutout(int orientation);

    boolean showBackBtn();

    View getView();

    void onScreenChanged(ScreenMode screenMode, int width, int height);

    void release();

    T getMaskBean();

    void renderView(AbsControllerView controllerView, T maskBean);
}
