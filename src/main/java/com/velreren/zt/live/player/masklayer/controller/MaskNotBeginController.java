/*
 * Shows the live player's mask for a broadcast that has not begun: one static inflated layout with
 * a background that depends on the screen mode. getView inflates it once, renderView stores the
 * bean and sets the first background, and onScreenChanged swaps the background on rotation while
 * the mask is visible.
 */
package com.velreren.zt.live.player.masklayer.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.masklayer.IMaskController;
import com.velreren.zt.live.player.masklayer.bean.MaskNotBeginBean;
import com.velreren.zt.live.player.ui.AbsControllerView;

public class MaskNotBeginController implements IMaskController<MaskNotBeginBean> {
    private View mContentView = null;
    private Activity mActivity = null;

    private MaskNotBeginBean mMaskBean = null;

    public MaskNotBeginController(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public View getView() {
        if (null == mContentView) {
            // The layout has no child views to look up or wire. renderView still needs this
            // inflation to have happened first.
            mContentView = LayoutInflater.from(mActivity).inflate(R.layout.layout_mask_not_begin, null);
        }
        return mContentView;
    }

    @Override
    public void onScreenChanged(ScreenMode mode, int width, int height) {
        if (mContentView == null || mContentView.getVisibility() != View.VISIBLE) {
            return;
        }

        // On rotation, portrait-full uses player_err_bg_portrait and other modes use the landscape
        // drawable.
        mContentView.setBackgroundResource(mode.isPortraitFull() ? R.drawable.player_err_bg_portrait : R.drawable.player_err_bg_land);

    }

    @Override
    public void handleCutout(int cutout) {

    }

    @Override
    public void release() {

    }

    @Override
    public boolean showBackBtn() {
        return true;
    }

    @Override
    public MaskNotBeginBean getMaskBean() {
        return this.mMaskBean;
    }

    @Override
    public void renderView(AbsControllerView controllerView, MaskNotBeginBean bean) {
        this.mMaskBean = bean;

        // Here portrait-full uses player_gaosi_bg_portrait. After a rotation, onScreenChanged puts
        // player_err_bg_portrait in its place.
        mContentView.setBackgroundResource(controllerView.getScreenMode().isPortraitFull() ? R.drawable.player_gaosi_bg_portrait : R.drawable.player_err_bg_land);

    }

    @Override
    public int getMaskType() {
        return 261;
    }

    @Override
    public int getViewHierarchy(ScreenMode mode, MaskNotBeginBean bean) {
        return 0;
    }


}
