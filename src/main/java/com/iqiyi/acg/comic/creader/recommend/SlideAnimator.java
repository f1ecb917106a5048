package com.iqiyi.acg.comic.creader.recommend;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

/**
 * The right-edge slide hint's animator, as CReaderRightSlideTriggerHelper drives it: show and hide
 * slide the view in from and out to the right edge over the given milliseconds; a disabled hint
 * leaves the screen at once and ignores show and hide until it is enabled again.
 */
public class SlideAnimator {

    private final View slideView;
    /** 74dp converted to px: how far the view slides out. */
    private final int hiddenOffset;
    private boolean enabled = true;
    private boolean shown = false;
    private ObjectAnimator animator;

    public SlideAnimator(View slideView) {
        this.slideView = slideView;
        this.hiddenOffset = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 74.0F);
    }

    public void show(long duration) {
        if (!enabled || shown) {
            return;
        }
        shown = true;
        slideView.setVisibility(View.VISIBLE);
        slideView.setClickable(true);
        animate(hiddenOffset, 0, duration, true);
    }

    public void hide(long duration) {
        if (!enabled || !shown) {
            return;
        }
        shown = false;
        slideView.setClickable(false);
        animate(0, hiddenOffset, duration, false);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            cancel();
            shown = false;
            slideView.setVisibility(View.GONE);
        }
    }

    private void animate(float from, float to, long duration, boolean in) {
        cancel();
        animator = ObjectAnimator.ofFloat(slideView, "translationX", from, to);
        animator.setDuration(Math.max(duration, 0));
        animator.setInterpolator(in ? new DecelerateInterpolator() : new AccelerateInterpolator());
        animator.start();
    }

    private void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
