/*
 * Keeps the player's extension layers in two lists split by layAbovePlayerBtnsLayer, each sorted
 * by getOrder, and mirrors each list as the children of one container view: non-top layers go into
 * containerAbove and top layers into containerBelow. Layers added before attachContainers wait in
 * a pending list and are inserted on attach. Screen mode, size and multi-view state are cached so
 * layers inserted later get the current values. The shown flag, set only by onShow, decides which
 * layer views are visible.
 */
package com.velreren.zt.live.player.ui.extlayer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.model.multivision.MultiViewDisplayMode;
import com.velreren.zt.live.player.ui.IPlayerController;
import com.velreren.zt.live.base.util.CutoutUtil;

import java.util.ArrayList;
import java.util.List;

public class DefaultExtLayerManager implements IExtLayerManager {

    private ViewGroup containerAbove;
    private ViewGroup containerBelow;

    private Activity activity = null;
    private IPlayerController playerController = null;

    // layers that lie below the player buttons layer
    private final List<ExtLayer> bottomLayers = new ArrayList<>();
    // layers that lie above the player buttons layer
    private final List<ExtLayer> topLayers = new ArrayList<>();
    /**
     * Layers accepted while no containers are attached, kept in add order; attachContainers
     * inserts them and then clears the list.
     */
    private final List<ExtLayer> pendingLayers = new ArrayList<>();

    /**
     * Reset to false by attachContainers and set true only by onShow. While it is false, only
     * AlwaysVisibleLayer views are made visible and onShow is not forwarded to newly inserted
     * layers.
     */
    private boolean shown = false;

    /**
     * Last values from onScreenChanged. screenMode stays null until the first call, so insertLayer
     * forwards screen state only once it exists.
     */
    private ScreenMode screenMode;
    private int screenWidth;
    private int screenHeight;

    private boolean multiViewMode = false;
    private MultiViewDisplayMode multiViewInfo = null;

    public DefaultExtLayerManager(Activity activity, IPlayerController controller) {
        this.activity = activity;
        this.playerController = controller;
    }

    @Override
    public void attachContainers(@NonNull ViewGroup above, @NonNull ViewGroup below) {
        // Views from an earlier attach are detached from the old containers first, since a view
        // that still has a parent cannot be added to another one.
        shown = false;
        if (containerAbove != null) {
            containerAbove.removeAllViews();
        }
        if (containerBelow != null) {
            containerBelow.removeAllViews();
        }

        this.containerAbove = above;
        this.containerBelow = below;
        containerAbove.setVisibility(View.VISIBLE);
        containerBelow.setVisibility(View.VISIBLE);
        // Index -1 appends, so the child order matches the list order that insertLayer later uses
        // as an index. A layer whose view fails to add stays in its list.
        for (ExtLayer btn : bottomLayers) {
            try {
                containerAbove.addView(btn.getView(activity), -1,
                        btn.getLayoutParams(playerController.getScreenMode()));
            } catch (Exception e) {
            }
        }
        for (ExtLayer btn : topLayers) {
            try {
                containerBelow.addView(btn.getView(activity), -1,
                        btn.getLayoutParams(playerController.getScreenMode()));
            } catch (Exception e) {
            }
        }

        // Pending layers go through insertLayer so each lands in order among the layers already
        // present and receives the cached multi-view and screen state.
        for (ExtLayer layer : pendingLayers) {
            insertLayer(layer);
        }
        // Re-applies visibility to every registered layer. Because shown was just reset, only
        // AlwaysVisibleLayer views end up VISIBLE and the onShow branches do not run.
        for (ExtLayer layer : bottomLayers) {
            layer.getView(activity).setVisibility(isLayerVisible(layer) ? View.VISIBLE : View.GONE);
            if (shown) {
                layer.onShow();
            }
        }
        for (ExtLayer layer : topLayers) {
            layer.getView(activity).setVisibility(isLayerVisible(layer) ? View.VISIBLE : View.GONE);
            if (shown) {
                layer.onShow();
            }
        }

        // Cleared only after the loop; insertLayer never touches pendingLayers, so the list is not
        // changed while it is iterated.
        pendingLayers.clear();
    }

    @Override
    public boolean addLayer(ExtLayer layer) {
        // A layer already held in any of the three lists is refused, so the same instance is never
        // registered twice.
        if (layer == null || bottomLayers.contains(layer) || topLayers.contains(layer) || pendingLayers.contains(layer)) {
            return false;
        }
        if (containerAbove == null || containerBelow == null) {//not attached
            pendingLayers.add(layer);
            return true;
        } else {
            return insertLayer(layer);
        }
    }

    /**
     * The layer is added to its list only after its view is added, so it is not registered if
     * adding the view throws. The list position doubles as the child index, which relies on the
     * container holding exactly these layers in the same order.
     */
    private boolean insertLayer(ExtLayer layer) {
        int index = insertionIndex(layer);
        boolean isTop = layer.layAbovePlayerBtnsLayer();
        try {
            if (!isTop) {
                containerAbove.addView(layer.getView(activity), index, layer.getLayoutParams(playerController.getScreenMode()));
                bottomLayers.add(index, layer);
            } else {
                containerBelow.addView(layer.getView(activity), index, layer.getLayoutParams(playerController.getScreenMode()));
                topLayers.add(index, layer);
            }
            layer.getView(activity).setVisibility(isLayerVisible(layer) ? View.VISIBLE : View.GONE);
            if (shown) {
                layer.onShow();
            }
        } catch (Exception e) {
            // If the exception came after registration, from the visibility or onShow step, the
            // layer counts as added and still gets the state pushes below. Otherwise nothing was
            // registered and false is returned.
            if (!bottomLayers.contains(layer) && !topLayers.contains(layer)) {
                return false;
            }
        }
        // Cached state is pushed after the view is placed, so a layer inserted late matches layers
        // that saw the original calls.
        layer.setMultiViewMode(multiViewMode, multiViewInfo);
        if (screenMode != null) {
            layer.onScreenChanged(screenMode, screenWidth, screenHeight);
        }
        return true;
    }

    private boolean isLayerVisible(ExtLayer layer) {
        return shown || (layer instanceof AlwaysVisibleLayer);
    }

    /**
     * Counts the leading layers whose order is not greater than the new one and stops at the first
     * larger one, which relies on the list being sorted ascending. Equal orders go after existing
     * ones: with orders [1, 3, 3, 5], a new layer of order 3 gets index 3, between the second 3
     * and the 5.
     */
    private int insertionIndex(ExtLayer layer) {
        List<ExtLayer> list = !layer.layAbovePlayerBtnsLayer() ? bottomLayers : topLayers;
        int zIndex = layer.getOrder();
        int pos = 0;
        for (ExtLayer l : list) {
            if (zIndex >= l.getOrder()) {
                ++pos;
            } else {
                break;
            }
        }
        return pos;
    }

    @Override
    public boolean removeLayer(ExtLayer layer) {
        // A pending layer has no view in a container, so it is only released. In every matching
        // case, release is called after removal.
        if (pendingLayers.remove(layer)) {
            layer.release();
            return true;
        } else if (bottomLayers.remove(layer)) {
            if (containerAbove != null) {
                containerAbove.removeView(layer.getView(activity));
            }
            layer.release();
            return true;
        } else if (topLayers.remove(layer)) {
            if (containerBelow != null) {
                containerBelow.removeView(layer.getView(activity));
            }
            layer.release();
            return true;
        }
        return false;
    }

    @Override
    public void onControlVisibilityChanged2(boolean show) {
        // Iterating by index from the end means a layer that removes itself from this list during
        // its callback causes neither a skipped entry nor a ConcurrentModificationException.
        for (int i = bottomLayers.size() - 1; i >= 0; --i) {
            bottomLayers.get(i).onControlVisibilityChanged(show);
        }
        for (int i = topLayers.size() - 1; i >= 0; --i) {
            topLayers.get(i).onControlVisibilityChanged(show);
        }
    }

    @Override
    public void releaseAll() {
        // Releases every layer but keeps the containers attached and leaves shown unchanged, so
        // layers added afterwards are inserted straight away.
        for (int i = pendingLayers.size() - 1; i >= 0; --i) {
            pendingLayers.get(i).release();
        }
        pendingLayers.clear();
        for (int i = bottomLayers.size() - 1; i >= 0; --i) {
            ExtLayer btn = bottomLayers.get(i);
            if (containerAbove != null) {
                containerAbove.removeView(btn.getView(activity));
            }
            btn.release();
        }
        bottomLayers.clear();
        for (int i = topLayers.size() - 1; i >= 0; --i) {
            ExtLayer btn = topLayers.get(i);
            if (containerBelow != null) {
                containerBelow.removeView(btn.getView(activity));
            }
            btn.release();
        }
        topLayers.clear();
    }

    private void handleCutout(int requestedOrientation) {
        for (int i = bottomLayers.size() - 1; i >= 0; --i) {
            bottomLayers.get(i).handleCutout(requestedOrientation);
        }
        for (int i = topLayers.size() - 1; i >= 0; --i) {
            topLayers.get(i).handleCutout(requestedOrientation);
        }
    }

    @Override
    public void onLandscapeReverse(boolean clockwise) {
        // Cutout handling runs only on notch screens and uses the activity's requested
        // orientation, not the clockwise flag.
        if (CutoutUtil.isNotchScreen(activity)) {
            handleCutout(activity.getRequestedOrientation());
        }
    }

    @Override
    public void onScreenChanged(ScreenMode screenMode, int width, int height) {
        this.screenMode = screenMode;
        this.screenWidth = width;
        this.screenHeight = height;
        for (int i = bottomLayers.size() - 1; i >= 0; --i) {
            bottomLayers.get(i).onScreenChanged(screenMode, width, height);
        }
        for (int i = topLayers.size() - 1; i >= 0; --i) {
            topLayers.get(i).onScreenChanged(screenMode, width, height);
        }

        if (CutoutUtil.isNotchScreen(activity)) {
            handleCutout(activity.getRequestedOrientation());
        }
    }

    @Override
    public void onShow() {
        // The containers are used without a null check, so this must follow attachContainers.
        // Layer views hidden earlier are not changed here; only their onShow callbacks run.
        shown = true;
        containerAbove.setVisibility(View.VISIBLE);
        containerBelow.setVisibility(View.VISIBLE);
        for (int i = bottomLayers.size() - 1; i >= 0; --i) {
            bottomLayers.get(i).onShow();
        }
        for (int i = topLayers.size() - 1; i >= 0; --i) {
            topLayers.get(i).onShow();
        }
    }

    @Override
    public void setMultiViewMode(boolean multiViewMode, MultiViewDisplayMode multiViewInfo) {
        this.multiViewMode = multiViewMode;
        this.multiViewInfo = multiViewInfo;
        for (int i = bottomLayers.size() - 1; i >= 0; --i) {
            bottomLayers.get(i).setMultiViewMode(multiViewMode, multiViewInfo);
        }
        // Each container is re-laid out after its layers have taken the new mode. As in onShow,
        // this needs attached containers.
        containerAbove.requestLayout();
        for (int i = topLayers.size() - 1; i >= 0; --i) {
            topLayers.get(i).setMultiViewMode(multiViewMode, multiViewInfo);
        }
        containerBelow.requestLayout();
    }

    @Override
    public void setContainersVisible(boolean visible) {
        // Only the containers' visibility changes; layer views, the shown flag and layer callbacks
        // are untouched.
        if (containerAbove != null) {
            containerAbove.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (containerBelow != null) {
            containerBelow.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

    }
}
