/*
 * Custom view that draws a ring or a pie showing progress out of max, and can animate progress
 * from 0 up to max over a given time. Colors, ring width, max and style come from XML attributes
 * with fallbacks. onDraw recomputes the geometry from the view size on every pass. setProgress
 * clamps the value and posts a redraw, and the count-down animator calls it on every frame. The
 * progress part grows clockwise from the top, and the rest is drawn in the empty color or in the
 * sweep gradient.
 */
package com.velreren.zt.live.giftpanel.tap;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.velreren.zt.live.giftpanel.R;

public class CircleProgressBar extends View {

    // 画笔对象
    private Paint emptyPaint;
    private Paint progressPaint;

    private int emptyColor;

    private int progressColor;

    // 圆环的宽度
    private float ringWidth;

    // 最大进度
    private int max;

    // 当前进度
    private volatile int progress;

    // 扫描渐变色
    int[] sweepColors = null;

    // 这里的风格有两种，0为空心（默认），1为实心
    private int style;

    /**
     * Degrees covered by progress and by the remainder. Both are recomputed in each onDraw and
     * together add up to 360.
     */
    private float progressAngle;
    private float endAngle;

    private RectF arcRect = new RectF();
    /**
     * Running count-down animator, or null when none has been started or it was cancelled.
     */
    private ValueAnimator countDownAnimator;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        emptyPaint = new Paint();
        emptyPaint.setStrokeCap(Paint.Cap.ROUND);
        emptyPaint.setAntiAlias(true);  // 消除锯齿

        progressPaint = new Paint();
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setAntiAlias(true);  // 消除锯齿

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);

        //获取自定义属性和默认值
        emptyColor = mTypedArray.getColor(R.styleable.CircleProgressBar_roundProgressColorEmpty, 0xFF000000);
        progressColor = mTypedArray.getColor(R.styleable.CircleProgressBar_roundProgressColorValue, 0xFFFF0000);
        // Fallback used when the attribute is missing. getDimension treats the fallback value as
        // pixels.
        ringWidth = mTypedArray.getDimension(R.styleable.CircleProgressBar_roundWidth, 5);
        max = mTypedArray.getInteger(R.styleable.CircleProgressBar_max, 100);
        style = mTypedArray.getInt(R.styleable.CircleProgressBar_style, 0);

        // Releases the TypedArray, since the values are already copied into fields.
        mTypedArray.recycle();
    }

    /**
     * Does nothing when no animator has started. After a cancel, progress stays where the
     * animation left it.
     */
    public void cancelCountDown() {
        if (countDownAnimator != null && countDownAnimator.isStarted()) {
            countDownAnimator.cancel();
            countDownAnimator = null;
        }
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 圆心的x坐标
        float centreX = getWidth() / 2.0f;
        // 圆心的y坐标
        float centreY = getHeight() / 2.0f;
        // 圆环的半径
        float radius = Math.min(centreX, centreY) - ringWidth / 2;

        // 设置剩余部分圆环的宽度
        emptyPaint.setStrokeWidth(ringWidth);
        // 设置剩余部分圆环的颜色
        emptyPaint.setColor(emptyColor);

        // 设置进度部分圆环的宽度
        progressPaint.setStrokeWidth(ringWidth);
        // 设置进度部分圆环的颜色
        progressPaint.setColor(progressColor);

        // The radius is the smaller half-dimension minus half the stroke width, so the stroke
        // stays inside the view. Example: a 100x80 view with ring width 10 gives centre (50,40),
        // radius 35 and a rect from 15,5 to 85,75.
        arcRect.set(centreX - radius, centreY - radius, centreX + radius, centreY + radius);

        // Example: progress 25 out of max 100 gives 90 degrees of progress and 270 degrees of
        // remainder.
        progressAngle = 360.0f * progress / max;
        endAngle = 360 - progressAngle;
        // 判断是否添加了扫描渐变色
        if (sweepColors != null && emptyPaint.getShader() == null) {
            // The gradient is built only while the remainder paint has no shader, so it is made
            // once, on the first draw after colors are set. Rotating it by -90 degrees makes the
            // colors start at the top, where the arcs begin.
            SweepGradient sweepGradient = new SweepGradient(centreX, centreY, sweepColors, null);
            Matrix matrix = new Matrix();
            matrix.postRotate(-90, centreX, centreY);
            sweepGradient.setLocalMatrix(matrix);
            emptyPaint.setShader(sweepGradient);
        }
        switch (style) {
            case 0: // 空心
                progressPaint.setStyle(Paint.Style.STROKE);
                // Angle -90 is the top of the circle. The progress arc sweeps clockwise from there
                // and the remainder arc starts where it ends. With 25 of 100, progress covers -90
                // to 0 and the remainder covers 0 round to 270.
                canvas.drawArc(arcRect, -90, progressAngle, false, progressPaint);

                emptyPaint.setStyle(Paint.Style.STROKE);
                canvas.drawArc(arcRect, progressAngle - 90, endAngle, false, emptyPaint);
                break;
            case 1: // 实心
                progressPaint.setStyle(Paint.Style.FILL);
                // The filled style draws wedges through the centre instead of stroked arcs, using
                // the same angles computed inline.
                canvas.drawArc(arcRect, -90, 360.0f * progress / max, true, progressPaint);

                emptyPaint.setStyle(Paint.Style.FILL);
                canvas.drawArc(arcRect, -90 + 360.0f * progress / max, 360 * (1 - (float) progress / max), true, emptyPaint);
                break;
        }
    }

    /**
     * Replaces any running count-down. The view is made visible when the animator starts, and
     * progress climbs from 0 to max over the given number of milliseconds.
     */
    public void setCountDownTime(long millionSeconds) {
        cancelCountDown();
        countDownAnimator = createCountDownAnimator(millionSeconds);
        countDownAnimator.start();
    }

    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * Negative values throw. Values above max are clamped, so setProgress(150) with max 100 stores
     * 100. The redraw is posted, so this can be called off the UI thread.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }

    /**
     * Takes effect on the next redraw, because nothing is invalidated here.
     */
    public void setProgressColorEmpty(int color) {
        emptyColor = color;
    }

    /**
     * Used only while the remainder paint has no shader yet, so a call made after the gradient is
     * first built does not change it.
     */
    public void setSweepGradientColor(int[] sweepColors) {
        this.sweepColors = sweepColors;
    }

    private ValueAnimator createCountDownAnimator(long duration) {
        // max is read when the animator is created, so a later setMax does not change the range of
        // a count-down already running.
        ValueAnimator animator = ValueAnimator.ofInt(0, max);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                setProgress(value);
                postInvalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return animator;
    }
}
