package org.teldetix.video.ivos.template.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import java.util.WeakHashMap;

/**
 * Shows and hides a template's view: with the section's own animator when it gives one, else a
 * fade (300 ms); a view's running animation is cancelled before its next one.
 */
public class AnimController {

    private static final long DURATION = 300L;

    private final WeakHashMap<View, Animator> mRunning = new WeakHashMap<>();

    public AnimController(Context context) {
    }

    public void cancel(View view) {
        Animator animator = mRunning.remove(view);
        if (animator != null) {
            animator.cancel();
        }
    }

    public void show(String id, View view, Animator customAnim, Animator.AnimatorListener listener) {
        start(view, customAnim != null ? customAnim : fade(view, 0f, 1f), listener);
    }

    public void hide(String id, View view, Animator customAnim, Animator.AnimatorListener listener) {
        start(view, customAnim != null ? customAnim : fade(view, 1f, 0f), listener);
    }

    private static Animator fade(View view, float from, float to) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, from, to).setDuration(DURATION);
    }

    private void start(final View view, Animator animator, final Animator.AnimatorListener listener) {
        cancel(view);
        animator.setTarget(view);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mRunning.remove(view);
                view.setAlpha(1f);
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        mRunning.put(view, animator);
        animator.start();
    }
}
