/*
 * Eases a float from startValue to endValue along an ease-out quintic curve, one step per
 * TickTimer callback. start sizes the run from the duration and reports onStart; each onTick
 * reports the next value through onCalc, and the tick that reaches endValue stops the timer and
 * reports onFinish.
 */
package com.iqiyi.acg.runtime.web.animation;

public class EaseAnimator implements TickTimer.TickListener {
    private static final int FPS = 16;
    private static final int INT_INTERVAL = 20;

    private AnimationListener2 listener = null;
    private TickTimer timer         = null;
    private float startValue        = 0;
    private float endValue          = 0;
    private int totalFrames         = 0;
    private int frame               = 0;

    public interface AnimationListener2 {
        void onStart();
        void onFinish();
        void onCancel();
        void onCalc(float value);
    }

    public EaseAnimator(AnimationListener2 listener) {
        this.listener = listener;
    }

    public void start(float startValue, float endValue, int mSecondsTimes) {
        cancel();
        this.frame = 0;
        // 300 ms gives ceil(300 / 20) = 15 frames, and the ticks report frames 0 through 15.
        this.totalFrames = (int) Math.ceil(mSecondsTimes / (double) INT_INTERVAL);
        this.startValue = startValue;
        this.endValue = endValue;
        timer = new TickTimer(this);
        // The first tick runs inside timer.start, so onCalc with the start value arrives once
        // before onStart and once more after it.
        timer.start(FPS);
        if (null != listener) {
            listener.onStart();
            listener.onCalc(this.startValue);
        }
    }

    @Override
    public void onTick() {
        // easeOutQuint: c * ((t = t / d - 1) * t * t * t * t + 1) + b
        float ease = this.frame++ / (float) this.totalFrames - 1.0f;
        float value = (this.endValue - this.startValue) * (ease * ease * ease * ease * ease + 1) + this.startValue;
        if (null != listener) {
            listener.onCalc(value);
        }
        // frame has already been incremented, so this is the tick that reported frame totalFrames,
        // where ease is 0 and value equals endValue.
        if (this.frame > this.totalFrames) {
            if (null != timer) {
                timer.stop();
                timer = null;
            }
            if (null != listener) {
                listener.onFinish();
            }
        }
    }

    public void cancel() {
        if (null != timer) {
            timer.stop();
            timer = null;
            if (null != listener) {
                listener.onCancel();
            }
        }
    }
}
