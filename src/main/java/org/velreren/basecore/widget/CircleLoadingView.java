package org.velreren.basecore.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The pull-to-refresh and loading indicator: an arc that grows with the pulled height
 * ({@link #setVisibleHeight}) and spins while loading ({@link #startAnimation()}). With static
 * play on, the full arc is drawn whatever the height; with auto animation on, it starts spinning
 * as soon as it is shown. A pull-to-refresh header sets the space above and below the circle
 * ({@link #setPaddingVertical}) and the pulled height at which the arc is whole
 * ({@link #setHeaderThresh}); the arc grows once the pull has passed the space above.
 */
public class CircleLoadingView extends View {
    private static final int DEFAULT_COLOR = 0xFF0BBE06;
    private static final float SWEEP_MAX = 300f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mVisibleHeight;
    private int mPaddingVertical;
    private int mHeaderThresh;
    private boolean mStaticPlay;
    private boolean mAutoAnimation;
    private float mRotation;
    private ValueAnimator mAnimator;

    public CircleLoadingView(Context context) {
        this(context, null);
    }

    public CircleLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(DEFAULT_COLOR);
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
    }

    public void setLoadingColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    /** How far the view has been pulled into sight, in px; the arc grows with it. */
    public void setVisibleHeight(int height) {
        mVisibleHeight = Math.max(0, height);
        invalidate();
    }

    public int getVisibleHeight() {
        return mVisibleHeight;
    }

    /** The space above and below the circle, in px. */
    public void setPaddingVertical(int paddingVertical) {
        mPaddingVertical = Math.max(0, paddingVertical);
        setPadding(getPaddingLeft(), mPaddingVertical, getPaddingRight(), mPaddingVertical);
    }

    /** The pulled height, in px, at which the arc is whole; the view's height when not set. */
    public void setHeaderThresh(int headerThresh) {
        mHeaderThresh = Math.max(0, headerThresh);
        invalidate();
    }

    public void setStaticPlay(boolean staticPlay) {
        mStaticPlay = staticPlay;
        invalidate();
    }

    public void setAutoAnimation(boolean autoAnimation) {
        mAutoAnimation = autoAnimation;
        if (autoAnimation && getVisibility() == VISIBLE && isAttachedToWindow()) {
            startAnimation();
        }
    }

    /** Spins the arc until {@link #reset()}. */
    public void startAnimation() {
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 360f);
        mAnimator.setDuration(800);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRotation = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    private boolean isAnimating() {
        return mAnimator != null && mAnimator.isRunning();
    }

    /** Stops spinning and draws the arc from its start again. */
    public void reset() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mRotation = 0f;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoAnimation && getVisibility() == VISIBLE) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        reset();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != VISIBLE) {
            reset();
        } else if (mAutoAnimation && isAttachedToWindow()) {
            startAnimation();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mPaint.getStrokeWidth();
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - stroke;
        if (size <= 0) {
            return;
        }
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        mOval.set(left, top, left + size, top + size);
        float sweep;
        int thresh = (mHeaderThresh > 0 ? mHeaderThresh : getHeight()) - mPaddingVertical;
        if (mStaticPlay || isAnimating() || thresh <= 0) {
            sweep = SWEEP_MAX;
        } else {
            sweep = SWEEP_MAX * Math.min(1f, Math.max(0, mVisibleHeight - mPaddingVertical) / (float) thresh);
        }
        if (sweep > 0) {
            canvas.drawArc(mOval, mRotation - 90f, sweep, false, mPaint);
        }
    }
}
