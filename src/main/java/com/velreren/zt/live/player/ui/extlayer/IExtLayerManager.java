/*
 * Contract for a manager of the player's extension layers: it receives activity lifecycle and
 * screen-change callbacks from its two superinterfaces, and adds attaching host containers,
 * toggling their visibility, adding and removing layers, and forwarding control visibility, show
 * and multi-view changes.
 */
package com.velreren.zt.live.player.ui.extlayer;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.velreren.zt.live.player.ScreenChangeListener;
import com.velreren.zt.live.player.model.multivision.MultiViewDisplayMode;
import com.velreren.zt.live.player.player.IActivityLifeCycle;

public interface IExtLayerManager extends IActivityLifeCycle, ScreenChangeListener {

    void attachContainers(@NonNull ViewGroup extContainerAbove, @NonNull ViewGroup extContainerBelow);

    void setContainersVisible(boolean visible);

    boolean addLayer(ExtLayer layer);

    boolean removeLayer(ExtLayer layer);

    void onControlVisibilityChanged2(boolean show);

    void releaseAll();

    @Override
    void onLandscapeReverse(boolean clockwise);

    void onShow();

    void setMultiViewMode(boolean mode, MultiViewDisplayMode multiViewDisplayMode);

}
