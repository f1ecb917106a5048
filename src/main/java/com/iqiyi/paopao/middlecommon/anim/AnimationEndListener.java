package com.iqiyi.paopao.middlecommon.anim;

import android.view.animation.Animation;

/**
 * An animation listener that hears the end; start and repeat do nothing unless overridden.
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
