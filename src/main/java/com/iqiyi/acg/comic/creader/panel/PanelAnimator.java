/*
 * Slides a panel sideways with translationX animators, toggles its View visibility, and reports
 * slide starts to an optional VisibilityListener. show and hide run 250 ms slides between
 * panelWidth and 0, or a zero-duration hide. setShown switches visibility at once, and when hiding
 * it finishes or cancels any animation and snaps the slide to its hidden end. visible holds the
 * target state and animState the running animation, set by the listeners. Repeated show or hide
 * calls return early without notifying, and show, hide and setShown return at once when the view
 * is null.
 */
package com.iqiyi.acg.comic.creader.panel;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

/**
 * desc : 阅读器的panel动画，控制显示/隐藏功能
 */
public class PanelAnimator {

    /**
     * Called right after a show or hide slide is started, including the zero-duration hide from
     * setShown(false); setShown(true) calls neither.
     */
    interface VisibilityListener {
        void onShow();
        void onHide();
    }

    private View panelView;
    /**
     * 74dp converted to pixels; how far off its resting position the panel sits when hidden.
     */
    private int panelWidth;// panel的位移距离，用于属性动画

    private static final int INVALID = 0;
    private static final int SHOW_ANIM = 1;
    private static final int HIDE_ANIM = -1;

    /**
     * Changed only by the listeners; cancelAnimator removes them before cancel, so a cancelled
     * animation leaves it unchanged.
     */
    private int animState = 0;
    private Animator showAnimator = null;
    private Animator hideAnimator = null;

    private boolean visible = false;

    private VisibilityListener listener;

    /**
     * At hide end the panel is shrunk to zero width and made unclickable; the show listener
     * restores both as soon as the slide starts.
     */
    private Animator.AnimatorListener hideListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            animState = HIDE_ANIM;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            animState = INVALID;
            panelView.setScaleX(0);
            panelView.setClickable(false);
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
            panelView.setScaleX(1);
            panelView.setClickable(true);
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

    public PanelAnimator(View view) {
        panelView = view;
        panelWidth = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 74.0F);
    }

    /**
     * The view goes at once. A running hide is ended at once; otherwise a zero-duration hide moves
     * translation, scale and clickability to the hidden state, unless visible is already false.
     */
    private void hideNow() {
        if (panelView == null) {
            return;
        }

        panelView.setVisibility(View.GONE);
        // end() jumps to the final value and, with the listener still attached, runs the end
        // callback, so the panel reaches its hidden state before cancelAnimations strips the
        // listeners.
        if (animState == HIDE_ANIM && hideAnimator != null) {
            hideAnimator.end();
        }
        cancelAnimations();

        if (visible) {
            hideWithDuration(0);
        }
    }

    private void showAnimated() {
        if (panelView == null) {
            return;
        }

        cancelAnimator(hideAnimator);

        // Already visible or sliding in: keep the target and skip both the restart and the onShow
        // notice.
        if (visible || animState == SHOW_ANIM) {
            visible = true;
            return;
        }

        visible = true;

        if (showAnimator == null) {
            showAnimator = ObjectAnimator.ofFloat(panelView, "translationX", panelWidth, 0);
            showAnimator.setDuration(250);
            showAnimator.setInterpolator(new DecelerateInterpolator());
        }
        // Re-added each time since cancelAnimator strips every listener.
        showAnimator.addListener(showListener);
        showAnimator.start();

        if (listener != null) {
            listener.onShow();
        }
    }

    private void showNow() {
        if (panelView == null) {
            return;
        }

        panelView.setVisibility(View.VISIBLE);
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

    public void setListener(VisibilityListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (panelView == null) {
            return;
        }

        showAnimated();
    }

    public void hide(boolean now) {
        if (panelView == null) {
            return;
        }

        if (now) {
            hideWithDuration(0);
        } else {
            hideWithDuration(250);
        }
    }

    private void hideWithDuration(long duration) {
        if (panelView == null) {
            return;
        }

        cancelAnimator(showAnimator);

        // Already hidden or sliding out: no restart and no onHide.
        if (!visible || animState == HIDE_ANIM) {
            visible = false;
            return;
        }

        visible = false;

        if (hideAnimator == null) {
            hideAnimator = ObjectAnimator.ofFloat(panelView, "translationX", 0, panelWidth);
            hideAnimator.setInterpolator(new AccelerateInterpolator());
        } else {
            hideAnimator.removeAllListeners();
            hideAnimator.cancel();
        }
        // Negative durations clamp to 0; hide(true) passes 0.
        hideAnimator.setDuration(Math.max(duration, 0));
        hideAnimator.addListener(hideListener);
        hideAnimator.start();

        if (listener != null) {
            listener.onHide();
        }
    }

    private void cancelAnimator(Animator animator) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
    }
}
