/*
 * Slides an image in from the left by 74 dp, and out again, using two lazily built translationX
 * animators. animating records whether the image should end up shown, and state records which
 * animator is running. Show and hide each cancel the opposite animator first and return early when
 * already at or moving toward their target. The listener callbacks toggle scale and clickability
 * so a hidden image takes no taps. setVisible bypasses animation and switches View visibility
 * directly.
 */
package com.iqiyi.acg.comic.creader.slide;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

public class SlideAnimator {

    interface SlideListener {
        void onShow();
        void onHide();
    }

    private SlideListener listener;

    //动画状态：
    // 0 无动画
    // -1 隐藏动画进行中
    // 1 显示动画进行中
    private int state = 0;


    private SimpleDraweeView imageView;

    //滑动距离
    private int slideDistance;
    private Animator showAnimator = null;
    private Animator hideAnimator = null;

    /**
     * True from a show request until a hide request; it acts as the target state that both
     * directions check.
     */
    private boolean animating = false;

    public SlideAnimator(SimpleDraweeView imageView) {
        this.imageView = imageView;
        slideDistance = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 74.0f);
    }

    private void cancelAnimators() {
        cancelAnimator(showAnimator);
        cancelAnimator(hideAnimator);
    }

    /**
     * After the view is made GONE, a zero-duration hide runs only if it was shown, so the end
     * listener still sets scale 0 and onHide fires.
     */
    private void hideImmediately() {
        if (null == imageView) return;
        imageView.setVisibility(View.GONE);
        cancelAnimators();
        if (animating) {
            animateHide(0);
        }
    }

    /**
     * Changes only visibility; animating, translation and scale keep their values.
     */
    private void showImmediately() {
        if (null == imageView) return;
        imageView.setVisibility(View.VISIBLE);
    }

    private void showWithAnimation() {
        if (null == imageView) return;

        cancelAnimator(hideAnimator);
        // Already shown or mid-show: hiding was just cancelled, so only the target is restored and
        // the slide is not restarted.
        if (animating || state == 1) {
            animating = true;
            return;
        }

        animating = true;
        if (showAnimator == null) {
            showAnimator = ObjectAnimator.ofFloat(imageView, "translationX", -slideDistance, 0);
            showAnimator.setDuration(250);
            showAnimator.setInterpolator(new DecelerateInterpolator());
        }

        // The listener is re-added on each start because cancelAnimator removed every listener.
        showAnimator.addListener(showListener);
        showAnimator.start();

        if (listener != null) listener.onShow();
    }

    /**
     * Start restores the full scale and clickability that the end of a hide removed.
     */
    private Animator.AnimatorListener showListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationCancel(Animator animation) {
            state = 0;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            state = 0;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
            state = 1;
            imageView.setScaleX(1.0f);
            imageView.setClickable(true);
        }
    };

    private Animator.AnimatorListener hideListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationCancel(Animator animation) {
            state = 0;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            state = 0;
            imageView.setScaleX(0.0f);
            imageView.setClickable(false);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationStart(Animator animation) {
            state = -1;
        }
    };

    public void setVisible(boolean isVisible) {
        if (!isVisible) {
            hideImmediately();
        } else {
            showImmediately();
        }
    }

    public void show() {
        if (null == imageView) return;
        showWithAnimation();
    }


    public void hide() {
        if (null == imageView) return;
        animateHide(250);
    }

    private void animateHide(long timeCost) {
        if (null == imageView) return;

        cancelAnimator(showAnimator);
        // Already hidden or hiding: the target is cleared and nothing is restarted.
        if (!animating || state == -1) {
            animating = false; // 已隐藏或正在隐藏时，不再启动动画
            return;
        }
        animating = false;

        if (hideAnimator == null) {
            hideAnimator = ObjectAnimator.ofFloat(imageView, "translationX", 0, -slideDistance);
            hideAnimator.setInterpolator(new AccelerateInterpolator());
        } else {
            hideAnimator.removeAllListeners();
            hideAnimator.cancel();
        }

        // hide() passes 250 ms and hideImmediately passes 0, and negatives are clamped to 0.
        hideAnimator.setDuration(Math.max(timeCost, 0));
        hideAnimator.addListener(hideListener);
        hideAnimator.start();

        if (listener != null) listener.onHide();
    }

    private void cancelAnimator(Animator animator) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
    }
}
