/*
 * Shows the live player's loading mask in one of two forms, chosen by the bean's count. A count of
 * 1 shows a first-load panel with a Lottie animation, an optional hint and a mode-dependent
 * background. Any other count shows a second panel with a circular spinner. getView must inflate
 * and cache the layout before renderView runs. renderView also sets isShowBack, which showBackBtn
 * reports back to the host. release only resets the spinner.
 */
package com.velreren.zt.live.player.masklayer.controller;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.masklayer.IMaskController;
import com.velreren.zt.live.player.masklayer.bean.MaskLoadingBean;
import com.velreren.zt.live.player.ui.AbsControllerView;
import org.velreren.basecore.widget.CircleLoadingView;

public class MaskLoadingController implements IMaskController<MaskLoadingBean> {

    private View mContentView = null;
    private View mLoadingFirst = null, mLoadingOther = null;

    private TextView mTvFirstHint = null;
    private LottieAnimationView mPgFirst = null;

    private CircleLoadingView mCircleLoadingView = null;

    private Context mContext = null;


    /**
     * True until the first render. After that it follows the last rendered count: true for the
     * first-load panel, false for the spinner.
     */
    private boolean isShowBack = true;


    private MaskLoadingBean mMaskBean = null;

    public MaskLoadingController(Context context) {
        this.mContext = context;
    }


    @Override
    public void release() {
        // Only the circular spinner is reset here. The Lottie view relies on its own listener to
        // stop once hidden.
        if (mCircleLoadingView != null) {
            mCircleLoadingView.reset();
        }

    }

    @Override
    public boolean showBackBtn() {
        return isShowBack;
    }

    @Override
    public MaskLoadingBean getMaskBean() {
        return this.mMaskBean;
    }

    @Override
    public void renderView(AbsControllerView controllerView, MaskLoadingBean bean) {
        this.mMaskBean = bean;


        int count = bean.getCount();
        // Only exactly 1 picks the first-load panel. A count of 0 or 2, for example, goes to the
        // spinner branch.
        if (count == 1) {
            isShowBack = true;

            mLoadingFirst.setVisibility(View.VISIBLE);
            mLoadingFirst.setBackgroundResource(controllerView.getScreenMode().isPortraitFull() ? R.drawable.player_err_bg_portrait : R.drawable.player_err_bg_land);
            mLoadingOther.setVisibility(View.GONE);

            mPgFirst.setImageAssetsFolder("images/");
            mPgFirst.setAnimation("zt_live_qy_loading_common.json");

            mPgFirst.setVisibility(View.VISIBLE);
            mPgFirst.loop(true);
            // Each first-load render replaces the previous listener. It cancels the loop once the
            // view is hidden.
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
            if (!mPgFirst.isAnimating()) {
                mPgFirst.playAnimation();
            }


            // INVISIBLE rather than GONE keeps the hint's space, so the animation above it does
            // not shift when the hint is off.
            mTvFirstHint.setVisibility(bean.isHint() ? View.VISIBLE : View.INVISIBLE);
        } else {
            isShowBack = false;

            mLoadingFirst.setVisibility(View.GONE);
            mLoadingOther.setVisibility(View.VISIBLE);

            // Resetting before starting makes each spinner render begin from its initial state.
            mCircleLoadingView.reset();
            mCircleLoadingView.startAnimation();
        }

    }

    @Override
    public int getMaskType() {
        return 258;
    }

    @Override
    public int getViewHierarchy(ScreenMode mode, MaskLoadingBean bean) {
        return 0;
    }


    @Override
    public View getView() {
        // Lazy, cached inflation. Every view that renderView uses is looked up here, so this must
        // run before renderView.
        if (null == mContentView) {
            mContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_mask_loading, null);
            mLoadingFirst = mContentView.findViewById(R.id.container_loading_1);
            mLoadingOther = mContentView.findViewById(R.id.container_loading_2);

            mTvFirstHint = (TextView) mContentView.findViewById(R.id.loading_txt);

            mPgFirst = (LottieAnimationView) mContentView.findViewById(R.id.loading_progress_common);

            mCircleLoadingView = (CircleLoadingView) mContentView.findViewById(R.id.circle_loading_view);
        }
        return mContentView;
    }

    @Override
    public void onScreenChanged(ScreenMode mode, int width, int height) {
        // Only the first-load panel gets a mode-dependent background. The spinner panel is left as
        // it is, and nothing happens while it is the one shown.
        if (mLoadingFirst == null || mLoadingFirst.getVisibility() != View.VISIBLE) {
            return;
        }
        mLoadingFirst.setBackgroundResource(mode.isPortraitFull() ? R.drawable.player_err_bg_portrait : R.drawable.player_err_bg_land);
    }

    @Override
    public void handleCutout(int cutout) {

    }

}
