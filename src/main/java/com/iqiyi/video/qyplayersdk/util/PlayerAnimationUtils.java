package com.iqiyi.video.qyplayersdk.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The guide bubbles' animations: a bubble grows from fromScale to full size and fades in from
 * fromAlpha, around the pivot given as fractions of its size; hiding plays it backwards.
 */
public class PlayerAnimationUtils {

    public static void showBubble(View view, float pivotXRatio, float fromScale, float pivotYRatio, float fromAlpha) {
        animate(view, pivotXRatio, pivotYRatio, fromScale, 1f, fromAlpha, 1f, null);
    }

    public static void hideBubble(View view, float pivotXRatio, float toScale, float pivotYRatio, float toAlpha,
            Animator.AnimatorListener listener) {
        animate(view, pivotXRatio, pivotYRatio, 1f, toScale, 1f, toAlpha, listener);
    }

    private static void animate(final View view, final float pivotXRatio, final float pivotYRatio, float fromScale,
            float toScale, float fromAlpha, float toAlpha, Animator.AnimatorListener listener) {
        if (view == null) {
            return;
        }
        view.setPivotX(view.getMeasuredWidth() * pivotXRatio);
        view.setPivotY(view.getMeasuredHeight() * pivotYRatio);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", fromScale, toScale),
                ObjectAnimator.ofFloat(view, "scaleY", fromScale, toScale),
                ObjectAnimator.ofFloat(view, "alpha", fromAlpha, toAlpha));
        set.setDuration(200);
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }
}
