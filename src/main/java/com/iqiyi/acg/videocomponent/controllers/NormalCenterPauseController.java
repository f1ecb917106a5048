/*
 * Adds auto-hiding to the center pause button. On pause the button shows and a 3000 ms
 * ValueAnimator runs as a timer. When the timer ends on its own, the button fades out with the
 * player_alpha_out animation and then goes GONE. Playing again hides the button at once and
 * cancels the timer. Opening the control panel no longer shows the button, because
 * onControlPanelShow is left empty; hiding the panel still hides it through the parent.
 */
package com.iqiyi.acg.videocomponent.controllers;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.iqiyi.acg.videocomponent.iface.IBaseCenterPause;
import com.iqiyi.acg.videocomponent.iface.IBasePlayController;

import org.teldetix.video.utils.PlayerResourcesTool;

public class NormalCenterPauseController extends CenterPauseController {
    Animation mOutInAnimation;
    /**
     * Serves both as the delay in milliseconds and as the timer's end value, which lets the end
     * listener tell a full run from a cancel.
     */
    private final int pasueDelayHideTime = 3000;
    private ValueAnimator mPauseeValueAnimator;
    // fades the pause button out once the delay timer has run to its end
    Animator.AnimatorListener mPauseAnimationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Android calls onAnimationEnd after a cancel too, so the animated value is checked:
            // cancelled at 1200 ms it reads about 1200, below 3000, and no fade starts; a full run
            // reads 3000 and fades.
            if (mPauseeValueAnimator != null && ((int) mPauseeValueAnimator.getAnimatedValue() >= pasueDelayHideTime)) {
                // The fade is loaded once and reused on every later pause.
                if (mOutInAnimation == null) {
                    mOutInAnimation = AnimationUtils.loadAnimation(mContext, PlayerResourcesTool.getResourceForAnim("player_alpha_out"));
                    mOutInAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (mCenterPauseView != null) {
                                mCenterPauseView.setVisibility(View.GONE);
                            }

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
                if (mCenterPauseView != null) {
                    mCenterPauseView.startAnimation(mOutInAnimation);
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    public NormalCenterPauseController(Context mContext, IBasePlayController mIPlayController, IBaseCenterPause mICenterPause, ViewGroup parent) {
        super(mContext, mIPlayController, mICenterPause, parent);
    }

    @Override
    public void onVideoPlay() {
        super.onVideoPlay();
        if (mCenterPauseView != null) {
            mCenterPauseView.setVisibility(View.GONE);
            if (mPauseeValueAnimator != null && mPauseeValueAnimator.isRunning()) {
                mPauseeValueAnimator.cancel();
            }
        }
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        if (mCenterPauseView != null && mIPlayController != null) {
            // As in the panel case, the button shows only when getMaskStatu() returns -1.
            if (mIPlayController.getMaskStatu() == -1) {
                mCenterPauseView.setVisibility(View.VISIBLE);
                // Created on the first pause that shows the button; later pauses restart the same
                // timer from 0.
                if (mPauseeValueAnimator == null) {
                    mPauseeValueAnimator = ValueAnimator.ofInt(0, pasueDelayHideTime);
                    mPauseeValueAnimator.setDuration(pasueDelayHideTime);
                    mPauseeValueAnimator.addListener(mPauseAnimationListener);
                }
                mPauseeValueAnimator.start();
            }
        }
    }


    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        if (mPauseeValueAnimator != null) {
            mPauseeValueAnimator.cancel();
            // Cleared so that a later pause builds a new timer rather than restarting this one.
            mPauseeValueAnimator = null;
        }
    }

    @Override
    public void onControlPanelShow() {

    }
}
