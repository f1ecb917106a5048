/*
 * Slides an ImageView sideways between its resting position and an offset of 74 dp to the right,
 * and separately switches its visibility. show and hide run the slide animations. They keep the
 * requested result in isShowing and the running animation in state. setShown only makes the view
 * visible, or hides it at once without a slide. Listeners set scaleX and clickability at the edges
 * of each slide, so the hidden view can't be tapped. Both animators are created on first use and
 * reused by later calls.
 */
package com.iqiyi.acg.comic.creader.floating;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

//contains logic of show hide
public class SlideAnimator {

    private int state = 0;//0：初始状态，1：正在显示View，-1：正在隐藏View
    private Animator showAnimator = null;
    private Animator hideAnimator = null;
    /**
     * Holds the result asked for by the last show or hide and is set before the animation runs,
     * while state tells which animation is still in progress.
     */
    private boolean isShowing = false;
    /**
     * A finished slide-out collapses the width to zero and turns off clicks. A cancel only resets
     * state and leaves scale and clickability as they were.
     */
    private Animator.AnimatorListener hideListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            state = -1;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            state = 0;
            imageView.setScaleX(0f);
            imageView.setClickable(false);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            state = 0;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };
    //隐藏的水平偏移
    private int hiddenOffset;
    /**
     * Full width and clickability come back as soon as a slide-in starts, so the view can be
     * tapped while it is still moving.
     */
    private Animator.AnimatorListener showListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            state = 1;
            imageView.setScaleX(1f);
            imageView.setClickable(true);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            state = 0;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            state = 0;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };
    private ImageView imageView;

    public SlideAnimator(ImageView imageView) {
        this.imageView = imageView;
        hiddenOffset = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 74f);
        // The view starts shifted out by hiddenOffset, which matches isShowing starting as false.
        this.imageView.setTranslationX(hiddenOffset);
    }

    private void hideNow(){
        if (this.imageView == null) {
            return;
        }

        // Visibility goes first, then a running slide-out is finished and other animations stop;
        // a zero-duration hide then brings isShowing, scale and clickability to the hidden state.
        imageView.setVisibility(View.GONE);
        if (state == -1 && hideAnimator != null) {
            hideAnimator.end();
        }
        cancelAnimations();
        if (isShowing) {
            hideAnimated(0);
        }
    }

    private void showAnimated() {
        if (this.imageView == null) {
            return;
        }
        // A running slide-out is stopped first so the view can slide back in. Its listeners are
        // removed before the cancel, so hideListener's cancel callback does not run.
        cancelAnimator(hideAnimator);
        // If the view is already shown or sliding in, only the requested result is recorded, so no
        // second animation starts.
        if (isShowing || state == 1) {
            isShowing = true;
            return;
        }
        isShowing = true;
        if (showAnimator == null) {
            // This always runs from hiddenOffset to 0 over 250 ms, so a slide-in begins from the
            // fully hidden position even if the view had only partly left.
            showAnimator = ObjectAnimator.ofFloat(imageView, "translationX", hiddenOffset, 0f);
            showAnimator.setDuration(250);
            showAnimator.setInterpolator(new DecelerateInterpolator());
        }
        showAnimator.addListener(showListener);
        showAnimator.start();
    }

    /**
     * Only visibility changes here; translation, scale and clickability keep whatever values the
     * last slide left.
     */
    private void makeVisible() {
        if (imageView == null) {
            return;
        }

        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * true only makes the view visible without sliding; false hides it at once through hideNow.
     */
    public void setShown(boolean show)
    {
        if(show)
            makeVisible();
        else
            hideNow();
    }

    private void cancelAnimations() {
        cancelAnimator(showAnimator);
        cancelAnimator(hideAnimator);
    }

    public void show() {
        if (this.imageView == null) {
            return;
        }
        showAnimated();
    }

    public void hide(boolean immediate) {
        if (this.imageView == null) {
            return;
        }

        if (immediate) {
            hideAnimated(0);
        } else {
            hideAnimated(250);
        }
    }

    private void hideAnimated(long duration) {
        if (this.imageView == null) {
            return;
        }
        cancelAnimator(showAnimator);
        // If the view is already hidden or sliding out, only the requested result is recorded.
        if (!isShowing || state == -1) {
            isShowing = false;
            return;
        }
        isShowing = false;
        if (hideAnimator == null) {
            hideAnimator = ObjectAnimator.ofFloat(imageView, "translationX", 0f, hiddenOffset);
            hideAnimator.setInterpolator(new AccelerateInterpolator());
        } else {
            hideAnimator.removeAllListeners();
            hideAnimator.cancel();
        }
        // A duration of 0 makes the slide jump straight to hiddenOffset. For example, hide(true)
        // passes 0 and hide(false) passes 250, and a negative value is clamped to 0.
        hideAnimator.setDuration(Math.max(duration, 0));
        hideAnimator.addListener(hideListener);
        hideAnimator.start();
    }

    /**
     * Listeners are removed before cancel so the cancelled animation does not fire
     * onAnimationCancel, which would reset state to 0.
     */
    private void cancelAnimator(Animator animator) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
    }

}
