/*
 * Shows the look-back mask of the live player: a background that follows the screen mode and one
 * clickable text. getView inflates and caches the layout and registers the click listener.
 * renderView stores the bean and the controller view and sets the background. A click uses the
 * stored controller view to show the loading mask, then starts playback a second later.
 */
package com.velreren.zt.live.player.masklayer.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.masklayer.IMaskController;
import com.velreren.zt.live.player.masklayer.bean.MaskLoadingBean;
import com.velreren.zt.live.player.masklayer.bean.MaskLookBackBean;
import com.velreren.zt.live.player.ui.AbsControllerView;

public class MaskLookBackController implements IMaskController<MaskLookBackBean>, View.OnClickListener {
    private View mContentView = null;
    private TextView mTvLookBack = null;

    private MaskLookBackBean mMaskBean = null;
    private Activity mActivity = null;

    private AbsControllerView mControllerView = null;

    public MaskLookBackController(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public View getView() {
        if (null == mContentView) {
            // renderView sets the background on mContentView without a null check, so getView must
            // run first.
            mContentView = LayoutInflater.from(mActivity).inflate(R.layout.layout_mask_look_back, null);
            mTvLookBack = (TextView) mContentView.findViewById(R.id.tv_look_back);
            mTvLookBack.setOnClickListener(this);
        }
        return mContentView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_look_back) {
            // The controller view comes only from renderView, so a click before the first render
            // does nothing.
            if (mControllerView == null) {
                return;
            }
            // The loading mask appears at once. startPlay runs 1000 ms later through the clicked
            // view's handler.
            mControllerView.showMaskLayer(new MaskLoadingBean());
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mControllerView.getLivePlayer().startPlay();
                }
            }, 1000);
        }

    }

    @Override
    public void onScreenChanged(ScreenMode mode, int width, int height) {
        if (mContentView == null || mContentView.getVisibility() != View.VISIBLE) {
            return;
        }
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
    public MaskLookBackBean getMaskBean() {
        return this.mMaskBean;
    }

    @Override
    public void renderView(AbsControllerView controllerView, MaskLookBackBean bean) {
        this.mControllerView = controllerView;
        this.mMaskBean = bean;

        // Portrait-full uses the portrait drawable; every other mode uses the landscape one.
        mContentView.setBackgroundResource(controllerView.getScreenMode().isPortraitFull() ? R.drawable.player_err_bg_portrait : R.drawable.player_err_bg_land);

    }

    @Override
    public int getMaskType() {
        return 263;
    }

    @Override
    public int getViewHierarchy(ScreenMode mode, MaskLookBackBean bean) {
        return 0;
    }


}
