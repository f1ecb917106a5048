package com.iqiyi.webview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.webview.Bridge;

/**
 * A thin bar of the page's load progress (0 to 1), filled with a gradient from the start colour
 * to the end colour; it can animate to a value.
 */
public class WebProgressBar extends View implements IWebWidget {
    public interface ProgressCallback {
        void onAnimationStart();

        void onAnimationCancel();

        void onAnimationFinish();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mStartColor = Color.rgb(204, 255, 255);
    private int mEndColor = Color.rgb(48, 204, 0);
    private float mProgress;
    private ValueAnimator mAnimator;
    protected Bridge mBridge;

    public WebProgressBar(Context context) {
        this(context, null);
    }

    public WebProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Bridge bridge) {
        mBridge = bridge;
    }

    public void setStartColor(int color) {
        mStartColor = color;
        invalidate();
    }

    public void setEndColor(int color) {
        mEndColor = color;
        invalidate();
    }

    /** progress from 0 to 1; other values are clamped. */
    public void setProgress(float progress) {
        cancelAnimation();
        mProgress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    /**
     * Animates from the current progress to target over duration milliseconds; a running
     * animation is cancelled first.
     */
    public void animationProgressTo(float target, long duration, final ProgressCallback callback) {
        cancelAnimation();
        final float to = Math.max(0f, Math.min(1f, target));
        mAnimator = ValueAnimator.ofFloat(mProgress, to);
        mAnimator.setDuration(Math.max(0, duration));
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                if (callback != null) {
                    callback.onAnimationStart();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                if (callback != null) {
                    callback.onAnimationCancel();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && callback != null) {
                    callback.onAnimationFinish();
                }
            }
        });
        mAnimator.start();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            animator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float right = getWidth() * mProgress;
        if (right <= 0) {
            return;
        }
        mPaint.setShader(new LinearGradient(0, 0, right, 0, mStartColor, mEndColor, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, right, getHeight(), mPaint);
    }
}
