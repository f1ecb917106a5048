/*
 * Fluent builders for two short property animations on a view held by weak reference. HeartAnim
 * pulses the view's scale down and back, and repeats by restarting its AnimatorSet from the end
 * listener until a counter runs out. Its stop method zeroes that counter before cancelling, so the
 * restart cannot fire. LRBounceAnim runs alpha and horizontal-translation keyframes together and
 * reports the end once to an optional listener. Configure a builder with its setters, then call
 * start; start does nothing if the view has already been collected.
 */
package org.velreren.basecard.v3.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.lang.ref.WeakReference;

public class ObjAnimHelper {

    public static class HeartAnim {
        private final WeakReference<View> mTarget;
        private long mDuration = 100;
        private long mDelay = 200;
        private float mFromScale = 1;
        private float mToScale = 0.7f;
        /**
         * Number of full pulses. Each end decrements it and restarts the set while it stays above
         * 0, so 1 plays once and 3 plays three times.
         */
        private int mRepeatCount = 1;
        private AnimatorSet mAnim;

        private HeartAnim(View view) {
            mTarget = new WeakReference<View>(view);
        }

        public static HeartAnim with(View view) {
            return new HeartAnim(view);
        }

        public HeartAnim duration(long duration) {
            mDuration = duration;
            return this;
        }

        public HeartAnim delay(long delay) {
            mDelay = delay;
            return this;
        }

        public HeartAnim scaleFrom(float fromScale) {
            mFromScale = fromScale;
            return this;
        }

        public HeartAnim scaleTo(float toScale) {
            mToScale = toScale;
            return this;
        }

        public HeartAnim repeatCount(int repeatCount) {
            mRepeatCount = repeatCount;
            return this;
        }

        /**
         * The counter must be zeroed first: cancel ends the set, and the end listener then
         * decrements it to -1 and does not restart.
         */
        public void stop() {
            mRepeatCount = 0;
            if (mAnim != null) {
                mAnim.cancel();
            }
            if (mTarget != null && mTarget.get() != null) {
                ((View) mTarget.get()).clearAnimation();
            }
        }

        /**
         * One pulse scales from mFromScale to mToScale and back, and each half waits mDelay before
         * running for mDuration. With the defaults that is (200+100)*2 = 600 ms per pulse, going
         * from 1.0 down to 0.7 and back.
         */
        public void start() {
            if (mTarget != null && mTarget.get() != null) {
                View view = mTarget.get();
                // scaleX and scaleY are animated in the same animator, so the view shrinks evenly
                // on both axes.
                final ObjectAnimator scaleBigger = ObjectAnimator.ofPropertyValuesHolder(view, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("scaleX", new float[]{this.mFromScale, this.mToScale}), PropertyValuesHolder.ofFloat("scaleY", new float[]{this.mFromScale, this.mToScale})});
                scaleBigger.setStartDelay(this.mDelay);
                scaleBigger.setDuration(this.mDuration);
                scaleBigger.setInterpolator(new AccelerateDecelerateInterpolator());
                ObjectAnimator scaleSmaller = ObjectAnimator.ofPropertyValuesHolder(view, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("scaleX", new float[]{this.mToScale, this.mFromScale}), PropertyValuesHolder.ofFloat("scaleY", new float[]{this.mToScale, this.mFromScale})});
                scaleSmaller.setStartDelay(this.mDelay);
                scaleSmaller.setDuration(this.mDuration);
                scaleSmaller.setInterpolator(new AccelerateDecelerateInterpolator());
                final AnimatorSet zoomAnim = new AnimatorSet();
                // Kept so that stop can cancel the set that is running.
                mAnim = zoomAnim;
                zoomAnim.playSequentially(new Animator[]{scaleBigger, scaleSmaller});
                zoomAnim.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animation) {
                        // Restarting the same set replays both halves, including their start
                        // delays.
                        mRepeatCount--;
                        if (mRepeatCount > 0) {
                            zoomAnim.start();
                        }
                    }
                });
                zoomAnim.start();
            }

        }
    }

    public static class LRBounceAnim {
        private final WeakReference<View> mTarget;
        private long mDuration = 100;
        private long mDelay = 500;
        /**
         * Both keyframe arrays are passed straight to ObjectAnimator.ofFloat in start, so callers
         * set translateParams and alphaParams before calling start.
         */
        private float[] mTranslates = null;
        private float[] mAlpha = null;
        private LRBounceAnim.LRBounceAnimListener mListener;

        private LRBounceAnim(View view) {
            this.mTarget = new WeakReference(view);
        }

        public static LRBounceAnim with(View view) {
            return new LRBounceAnim(view);
        }

        public LRBounceAnim duration(long duration) {
            this.mDuration = duration;
            return this;
        }

        public LRBounceAnim delay(long delay) {
            this.mDelay = delay;
            return this;
        }

        public LRBounceAnim translateParams(float... translateParams) {
            this.mTranslates = translateParams;
            return this;
        }

        public LRBounceAnim alphaParams(float... alphaParams) {
            this.mAlpha = alphaParams;
            return this;
        }

        public LRBounceAnim listener(LRBounceAnim.LRBounceAnimListener listener) {
            this.mListener = listener;
            return this;
        }

        /**
         * Alpha and translationX run together for mDuration after mDelay, each interpolated
         * linearly between evenly spaced keyframes. For example, translateParams(0, 20, -20, 0)
         * with 100 ms moves through those offsets in three segments of about 33 ms each.
         */
        public void start() {
            if (this.mTarget != null && this.mTarget.get() != null) {
                View view = (View)this.mTarget.get();
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", this.mAlpha);
                alphaAnimator.setInterpolator(new LinearInterpolator());
                ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(view, "translationX", this.mTranslates);
                translationXAnimator.setInterpolator(new LinearInterpolator());
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(new Animator[]{alphaAnimator, translationXAnimator});
                animatorSet.setDuration(this.mDuration);
                animatorSet.setStartDelay(this.mDelay);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animation) {
                        if (mListener != null) {
                            mListener.onAnimatorEnd();
                        }

                        // Cleared after the first end, so a later start of the same builder does
                        // not notify again unless a listener is set again.
                        mListener = null;
                    }
                });
                animatorSet.start();
            }

        }

        public interface LRBounceAnimListener {
            void onAnimatorEnd();
        }
    }
}
