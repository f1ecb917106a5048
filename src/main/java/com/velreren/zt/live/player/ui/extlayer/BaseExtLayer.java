package com.velreren.zt.live.player.ui.extlayer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.model.multivision.MultiViewDisplayMode;

/**
 * An ext layer whose view is created once, for the activity of the first getView call, and whose
 * layout fills the player unless a subclass gives its own params.
 */
public abstract class BaseExtLayer implements ExtLayer {
    protected Activity mActivity;
    private View view;
    protected boolean isMultiView;
    protected MultiViewDisplayMode displayMode;

    protected abstract View createView(Activity activity);

    @Override
    public View getView(Activity activity) {
        if (view == null) {
            mActivity = activity;
            view = createView(activity);
        }
        return view;
    }

    protected FrameLayout.LayoutParams createLayoutParams(ScreenMode mode) {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams(ScreenMode screenMode) {
        return createLayoutParams(screenMode);
    }

    @Override
    public boolean layAbovePlayerBtnsLayer() {
        return false;
    }

    @Override
    public int getOrder() {
        return 0;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void release() {
    }

    @Override
    public boolean setMultiViewMode(boolean multiViewMode, MultiViewDisplayMode displayMode) {
        boolean changed = this.isMultiView != multiViewMode || this.displayMode != displayMode;
        this.isMultiView = multiViewMode;
        this.displayMode = displayMode;
        return changed;
    }

    @Override
    public void onScreenChanged(ScreenMode screenMode, int width, int height) {
    }

    @Override
    public void onControlVisibilityChanged(boolean visible) {
    }

    @Override
    public void handleCutout(int orientation) {
    }
}
