/*
 * Shows the full-screen error mask of the live player, with a message and an optional retry
 * button. getView inflates and caches the layout once, and renderView fills in the text, the retry
 * button and a background for the current screen mode. onScreenChanged swaps that background on
 * rotation. A retry click uses the controller view saved by renderView: it shows the loading mask
 * and asks the live player to start playing again a second later.
 */
package com.velreren.zt.live.player.masklayer.controller;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.masklayer.IMaskController;
import com.velreren.zt.live.player.masklayer.bean.MaskErrorBean;
import com.velreren.zt.live.player.masklayer.bean.MaskLoadingBean;
import com.velreren.zt.live.player.ui.AbsControllerView;

public class MaskErrorController implements IMaskController<MaskErrorBean>, View.OnClickListener {
    private View mContentView = null;
    private TextView mTvError = null;
    private TextView mTvRetry = null;

    private MaskErrorBean mMaskBean = null;
    private Activity mActivity = null;

    private AbsControllerView mControllerView = null;

    public MaskErrorController(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public View getView() {
        // Inflation happens only on the first call. renderView reads mTvError and mContentView
        // without a null check, so getView must run before renderView.
        if (null == mContentView) {
            mContentView = LayoutInflater.from(mActivity).inflate(R.layout.layout_mask_error, null);
            mTvError = (TextView) mContentView.findViewById(R.id.tv_error);
            mTvRetry = (TextView) mContentView.findViewById(R.id.tv_retry);
            mTvRetry.setOnClickListener(this);
        }
        return mContentView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_retry) {
            // mControllerView is set only in renderView, so a click that comes before the first
            // render is ignored.
            if (mControllerView == null) {
                return;
            }
            // The loading mask replaces this one at once. startPlay is posted 1000 ms later on the
            // clicked view's handler.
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
        // If the layout is not inflated or is hidden, nothing changes; renderView sets the
        // background again when the mask is next shown.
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
    public MaskErrorBean getMaskBean() {
        return this.mMaskBean;
    }

    @Override
    public void renderView(AbsControllerView controllerView, MaskErrorBean bean) {
        this.mControllerView = controllerView;
        this.mMaskBean = bean;

        // A non-empty description wins. A null or empty description falls back to the bean's
        // string resource id.
        if (!TextUtils.isEmpty(bean.getDes())) {
            mTvError.setText(bean.getDes());
        } else {
            mTvError.setText(bean.getResId());
        }
        // When the bean disallows retry the button is GONE, so onClick cannot fire for it.
        mTvRetry.setVisibility(bean.isRetry() ? View.VISIBLE : View.GONE);
        mContentView.setBackgroundResource(controllerView.getScreenMode().isPortraitFull() ? R.drawable.player_err_bg_portrait : R.drawable.player_err_bg_land);

    }

    @Override
    public int getMaskType() {
        return 260;
    }

    @Override
    public int getViewHierarchy(ScreenMode mode, MaskErrorBean bean) {
        return 0;
    }


}
