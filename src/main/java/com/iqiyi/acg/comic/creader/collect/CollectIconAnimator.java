/*
 * Slides an icon sideways with translationX animators and separately toggles its View visibility.
 * show and hide start slides: 250 ms in from iconWidth to 0, or out from 0 to iconWidth over 250
 * ms or instantly. setShown switches visibility at once, and when hiding it also cancels
 * animations and snaps the slide to its hidden end. The visible flag holds the target state and
 * animState the running animation as set by the listeners, so repeated show or hide calls return
 * early. show, hide and setShown return at once when the view is null.
 */
package com.iqiyi.acg.comic.creader.collect;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

public class CollectIconAnimator {

    private ImageView iconView;
    /**
     * 74dp converted to pixels through DisplayUtils; how far off its resting position the icon
     * sits when hidden.
     */
    private int iconWidth;// 图标的位移距离，用于属性动画

    private static final int INVALID = 0;
    private static final int SHOW_ANIM = 1;
    private static final int HIDE_ANIM = -1;

    /**
     * One of INVALID, SHOW_ANIM or HIDE_ANIM. It is set only by the listeners, so it stays
     * unchanged when cancelAnimator strips them before cancelling.
     */
    private int animState = 0;
    private Animator showAnimator = null;
    private Animator hideAnimator = null;

    private boolean visible = false;

    /**
     * On hide end the icon is shrunk to zero width and made unclickable, so the slid-out icon
     * takes no taps; the show listener undoes both at start.
     */
    private Animator.AnimatorListener hideListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            animState = HIDE_ANIM;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            animState = INVALID;
            iconView.setScaleX(0);
            iconView.setClickable(false);
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            animState = INVALID;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {}
    };

    private Animator.AnimatorListener showListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            animState = SHOW_ANIM;
            iconView.setScaleX(1);
            iconView.setClickable(true);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            animState = INVALID;
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            animState = INVALID;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {}
    };

    public CollectIconAnimator(ImageView view) {
        iconView = view;
        iconWidth = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 74.0F);
    }

    /**
     * Visibility changes first. The zero-duration hide then still sets translation, scale and
     * clickability, and runs only if the icon was logically visible.
     */
    private void hideNow() {
        if (iconView == null) {
            return;
        }

        iconView.setVisibility(View.GONE);
        cancelAnimations();

        if (visible) {
            hideWithDuration(0);
        }
    }

    private void showAnimated() {
        if (iconView == null) {
            return;
        }

        cancelAnimator(hideAnimator);

        // Already visible or sliding in: only record the target, so a second show doesn't restart
        // the slide.
        if (visible || animState == SHOW_ANIM) {
            visible = true;
            return;
        }

        visible = true;

        if (showAnimator == null) {
            showAnimator = ObjectAnimator.ofFloat(iconView, "translationX", iconWidth, 0);
            showAnimator.setDuration(250);
            showAnimator.setInterpolator(new DecelerateInterpolator());
        }
        // Re-added on each start because cancelAnimator removes every listener.
        showAnimator.addListener(showListener);
        showAnimator.start();
    }

    private void showNow() {
        if (iconView == null) {
            return;
        }

        iconView.setVisibility(View.VISIBLE);
    }

    public void setShown(boolean shown) {
        if (shown) {
            showNow();
        } else {
            hideNow();
        }
    }

    private void cancelAnimations() {
        cancelAnimator(showAnimator);
        cancelAnimator(hideAnimator);
    }

    public void show() {
        if (iconView == null) {
            return;
        }

        showAnimated();
    }

    public void hide(boolean now) {
        if (iconView == null) {
            return;
        }

        if (now) {
            hideWithDuration(0);
        } else {
            hideWithDuration(250);
        }
    }

    private void hideWithDuration(long duration) {
        if (iconView == null) {
            return;
        }

        cancelAnimator(showAnimator);

        if (!visible || animState == HIDE_ANIM) {
            visible = false;
            return;
        }

        visible = false;

        if (hideAnimator == null) {
            hideAnimator = ObjectAnimator.ofFloat(iconView, "translationX", 0, iconWidth);
            hideAnimator.setInterpolator(new AccelerateInterpolator());
        } else {
            // A reused animator is detached and stopped before its duration is changed and it is
            // restarted.
            hideAnimator.removeAllListeners();
            hideAnimator.cancel();
        }
        // Negative durations are clamped to 0; hide(true) passes 0 for an instant jump.
        hideAnimator.setDuration(Math.max(duration, 0));
        hideAnimator.addListener(hideListener);
        hideAnimator.start();
    }

    private void cancelAnimator(Animator animator) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
    }
}
