/*
 * Provides a mask layer whose only content is a background image inflated from a layout, with no
 * click handling and nothing done on cutout or release. getView inflates the view once and reuses
 * it. renderView stores the bean and picks a portrait or landscape background from the controller
 * view's screen mode. onScreenChanged picks the background again only while the view exists and is
 * visible. renderView uses the view directly, so getView has to run before it.
 */
package com.velreren.zt.live.player.masklayer.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.masklayer.IMaskController;
import com.velreren.zt.live.player.masklayer.bean.MaskOverBean;
import com.velreren.zt.live.player.ui.AbsControllerView;

public class MaskOverController implements IMaskController<MaskOverBean> {
    private View mContentView = null;
    private Activity mActivity = null;
    private MaskOverBean mMaskBean = null;

    public MaskOverController(Activity activity) {
        mActivity = activity;
    }

    @Override
    public int getMaskType() {
        return 262;
    }

    @Override
    public int getViewHierarchy(ScreenMode screenMode, MaskOverBean maskBean) {
        return 0;
    }

    @Override
    public void handleCutout(int offset) {
    }

    @Override
    public boolean showBackBtn() {
        return true;
    }

    @Override
    public View getView() {
        // Inflated with no parent, so the view is not attached here; later calls return the same
        // instance.
        if (mContentView == null) {
            mContentView = LayoutInflater.from(mActivity).inflate(R.layout.layout_mask_over, null);
        }
        return mContentView;
    }

    @Override
    public void onScreenChanged(ScreenMode newScreenMode, int newCutoutWidth, int cutoutHeight) {
        // A view that does not exist yet counts as GONE, so nothing changes before getView has run
        // or while the mask is hidden.
        int visible = mContentView == null ? View.GONE : mContentView.getVisibility();
        if (mContentView != null && visible == View.VISIBLE) {
            boolean isPortrait = newScreenMode.isPortraitFull();
            mContentView.setBackgroundResource(isPortrait ? R.drawable.player_err_bg_portrait : R.drawable.player_err_bg_land);
        }
    }

    @Override
    public void release() {
    }

    @Override
    public MaskOverBean getMaskBean() {
        return mMaskBean;
    }

    @Override
    public void renderView(AbsControllerView controllerView, MaskOverBean bean) {
        mMaskBean = bean;
        boolean isPortrait = controllerView.getScreenMode().isPortraitFull();
        mContentView.setBackgroundResource(isPortrait ? R.drawable.player_gaosi_bg_portrait : R.drawable.player_err_bg_land);
    }
}
