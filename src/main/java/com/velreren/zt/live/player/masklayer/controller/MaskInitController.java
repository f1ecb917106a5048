/*
 * Shows the initial mask while the live player first starts, with a looping Lottie animation over
 * a mode-dependent background. getView inflates the layout once and keeps a reference to the
 * animation view. renderView then stores the bean, picks the portrait-full or landscape
 * background, loads the animation and starts it. onScreenChanged only swaps the background, and
 * only while the mask is visible. The cancel-when-hidden listener added in renderView is what
 * stops the loop.
 */
package com.velreren.zt.live.player.masklayer.controller;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.masklayer.IMaskController;
import com.velreren.zt.live.player.masklayer.bean.MaskInitBean;
import com.velreren.zt.live.player.ui.AbsControllerView;

public class MaskInitController implements IMaskController<MaskInitBean> {
    private View mContentView = null;

    private LottieAnimationView mPgFirst = null;

    private Context mContext = null;

    private MaskInitBean mMaskBean = null;

    public MaskInitController(Context context) {
        this.mContext = context;
    }

    @Override
    public View getView() {
        // Inflation is lazy and cached. renderView uses mContentView and mPgFirst directly, so
        // getView must be called first.
        if (null == mContentView) {
            mContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_mask_init, null);
            mPgFirst = (LottieAnimationView) mContentView.findViewById(R.id.loading_progress_common);
        }
        return mContentView;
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
    public MaskInitBean getMaskBean() {
        return this.mMaskBean;
    }

    @Override
    public void renderView(AbsControllerView controllerView, MaskInitBean bean) {
        // This controller keeps no controller view; it reads only the screen mode from the one it
        // is given.
        this.mMaskBean = bean;

        mContentView.setBackgroundResource(controllerView.getScreenMode().isPortraitFull() ? R.drawable.player_err_bg_portrait : R.drawable.player_err_bg_land);

        // The asset folder is set before the animation JSON, so images the JSON refers to are
        // resolved under "images/".
        mPgFirst.setImageAssetsFolder("images/");
        mPgFirst.setAnimation("zt_live_qy_loading_common.json");

        mPgFirst.setVisibility(View.VISIBLE);
        mPgFirst.loop(true);
        // This cancels the looping animation once the progress view is no longer VISIBLE, so it
        // does not keep running hidden. Each renderView call replaces the previous listener.
        mPgFirst.removeAllUpdateListeners();
        mPgFirst.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (null != mPgFirst && mPgFirst.getVisibility() != View.VISIBLE) {
                    if (mPgFirst.isAnimating()) {
                        mPgFirst.cancelAnimation();
                    }
                }
            }
        });
        // Starting only when idle means a repeated renderView leaves an animation that is already
        // running alone.
        if (!mPgFirst.isAnimating()) {
            mPgFirst.playAnimation();
        }
    }

    @Override
    public int getMaskType() {
        return 257;
    }

    @Override
    public int getViewHierarchy(ScreenMode mode, MaskInitBean bean) {
        return 0;
    }
}
