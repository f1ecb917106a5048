package org.velreren.basecore.widget.tips;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A loading ring that turns while loading; told the outcome
 * ({@link #updateLoadingState(int)}: {@link #STATE_SUCCESS} or {@link #STATE_FAIL}), it closes
 * into a circle and draws a tick or a cross. The listener hears the outcome when the circle closes
 * (animation state 1) and when the mark is drawn (state 2, finished).
 */
public class ProgressLoadingDrawable extends Drawable implements Animatable {
    public static final int STATE_LOADING = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_FAIL = 2;

    private static final long RESULT_DURATION = 600L;

    public interface LoadListener {
        /**
         * @param loadState         {@link #STATE_SUCCESS} or {@link #STATE_FAIL}
         * @param animationState    1 when the circle closed, 2 when the mark is drawn
         * @param isAnimationFinish whether the whole animation ended
         */
        void onLoad(int loadState, int animationState, boolean isAnimationFinish);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] mColors = {0xFF0BBE06, 0xFF0BBE06};
    private final RectF mOval = new RectF();
    private final Path mMark = new Path();
    private long mLoadingDuration = 1000L;
    private ValueAnimator mLoadingAnimator;
    private ValueAnimator mResultAnimator;
    /**
     * Rotation of the turning ring (0..1 a turn), then progress of the result (0..1).
     */
    private float mLoadingProgress;
    private float mResultProgress;
    private int mLoadState = STATE_LOADING;
    private LoadListener mLoadListener;
    private boolean mCircleClosedReported;

    public ProgressLoadingDrawable() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(6f);
    }

    public void setLoadingDuration(long duration) {
        if (duration > 0) {
            mLoadingDuration = duration;
        }
    }

    public void setPaintWidth(float width) {
        mPaint.setStrokeWidth(width);
        invalidateSelf();
    }

    /**
     * Color {@code index} 0 draws the ring, 1 the mark; setting 0 sets both unless 1 is set later.
     */
    public void setPaintColor(int index, int color) {
        if (index == 0) {
            mColors[0] = color;
            mColors[1] = color;
        } else if (index == 1) {
            mColors[1] = color;
        }
        invalidateSelf();
    }

    public void setLoadListener(@Nullable LoadListener listener) {
        mLoadListener = listener;
    }

    /**
     * The outcome of the loading; the result animation starts when the ring is running, else at
     * the next {@link #start()}.
     */
    public void updateLoadingState(int state) {
        mLoadState = state;
        if (state != STATE_LOADING && isRunning()) {
            startResult();
        }
    }

    @Override
    public void start() {
        if (isRunning()) {
            return;
        }
        // A finished result stays drawn until the drawable starts again.
        mResultAnimator = null;
        mResultProgress = 0f;
        if (mLoadState != STATE_LOADING) {
            startResult();
            return;
        }
        mLoadingAnimator = ValueAnimator.ofFloat(0f, 1f);
        mLoadingAnimator.setDuration(mLoadingDuration);
        mLoadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mLoadingAnimator.setInterpolator(new LinearInterpolator());
        mLoadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                mLoadingProgress = (float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
        mLoadingAnimator.start();
    }

    private void startResult() {
        if (mLoadingAnimator != null) {
            mLoadingAnimator.cancel();
            mLoadingAnimator = null;
        }
        if (mResultAnimator != null) {
            return;
        }
        mCircleClosedReported = false;
        mResultAnimator = ValueAnimator.ofFloat(0f, 1f);
        mResultAnimator.setDuration(RESULT_DURATION);
        mResultAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                mResultProgress = (float) animation.getAnimatedValue();
                if (mResultProgress >= 0.5f && !mCircleClosedReported) {
                    mCircleClosedReported = true;
                    notifyListener(1, false);
                }
                invalidateSelf();
            }
        });
        mResultAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCircleClosedReported) {
                    mCircleClosedReported = true;
                    notifyListener(1, false);
                }
                notifyListener(2, true);
            }
        });
        mResultAnimator.start();
    }

    private void notifyListener(int animationState, boolean finished) {
        LoadListener listener = mLoadListener;
        if (listener != null) {
            listener.onLoad(mLoadState, animationState, finished);
        }
    }

    @Override
    public void stop() {
        if (mLoadingAnimator != null) {
            mLoadingAnimator.cancel();
            mLoadingAnimator = null;
        }
        if (mResultAnimator != null) {
            mResultAnimator.removeAllListeners();
            mResultAnimator.cancel();
            mResultAnimator = null;
        }
    }

    @Override
    public boolean isRunning() {
        return (mLoadingAnimator != null && mLoadingAnimator.isRunning())
                || (mResultAnimator != null && mResultAnimator.isRunning());
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        float stroke = mPaint.getStrokeWidth();
        float size = Math.min(bounds.width(), bounds.height()) - stroke;
        if (size <= 0) {
            return;
        }
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        mOval.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        mPaint.setColor(mColors[0]);
        if (mResultAnimator == null) {
            canvas.drawArc(mOval, 360f * mLoadingProgress - 90f, 270f, false, mPaint);
            return;
        }
        float circle = Math.min(1f, mResultProgress * 2f);
        canvas.drawArc(mOval, -90f, 270f + 90f * circle, false, mPaint);
        float mark = Math.max(0f, mResultProgress * 2f - 1f);
        if (mark <= 0f) {
            return;
        }
        mPaint.setColor(mColors[1]);
        float r = size / 2;
        mMark.reset();
        if (mLoadState == STATE_SUCCESS) {
            float x0 = cx - r * 0.45f, y0 = cy;
            float x1 = cx - r * 0.1f, y1 = cy + r * 0.35f;
            float x2 = cx + r * 0.45f, y2 = cy - r * 0.3f;
            mMark.moveTo(x0, y0);
            if (mark < 0.4f) {
                float t = mark / 0.4f;
                mMark.lineTo(x0 + (x1 - x0) * t, y0 + (y1 - y0) * t);
            } else {
                float t = (mark - 0.4f) / 0.6f;
                mMark.lineTo(x1, y1);
                mMark.lineTo(x1 + (x2 - x1) * t, y1 + (y2 - y1) * t);
            }
        } else {
            float d = r * 0.35f;
            float t = Math.min(1f, mark * 2f);
            mMark.moveTo(cx - d, cy - d);
            mMark.lineTo(cx - d + 2 * d * t, cy - d + 2 * d * t);
            if (mark > 0.5f) {
                float u = (mark - 0.5f) * 2f;
                mMark.moveTo(cx + d, cy - d);
                mMark.lineTo(cx + d - 2 * d * u, cy - d + 2 * d * u);
            }
        }
        canvas.drawPath(mMark, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
