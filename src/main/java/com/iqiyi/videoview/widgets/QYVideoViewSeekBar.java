/*
 * A SeekBar that draws line segments for given progress ranges beneath its normal drawing, and
 * that jumps straight to the touched spot on press. The constructors read one color attribute and
 * look up ProgressBar's hidden progress setter by reflection. On ACTION_DOWN, onTouchEvent
 * computes a target progress and passes it to setProgressInternal, which calls the reflected
 * method or falls back to setProgress. setExtTime stores the ranges and makes the progress layers
 * transparent. onDraw rebuilds the segment points on every pass and draws them before the base
 * drawing.
 */
package com.iqiyi.videoview.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.utils.PlayerResourcesTool;

/**
 * 可绘制预加载时间段的seekbar
 */
public class QYVideoViewSeekBar extends SeekBar {

    /**
     * 是否使用用反射来设置进度，默认true
     * hook失败则直接走setProgress方法，不再进行反射调用
     */
    private boolean reflectionAvailable = true;
    /**
     * Holds setProgressInternal(int, boolean, boolean) on API 24 and up, or setProgress(int,
     * boolean) below that; it is null until the lookup succeeds or after it fails.
     */
    private Method progressMethod = null;
    private Paint mPaint;
    /**
     * 预加载时间背景色
     */
    private int progressBackgroundColor = 0;

    /**
     * Start and end are in progress units on the same scale as getMax(); each range becomes one
     * line segment.
     */
    private List<ExtTimeRange> extTimeRanges = new ArrayList<>();
    /**
     * Holds four floats per range (startX, y, endX, y), the layout Canvas.drawLines expects; it is
     * null when there are no ranges.
     */
    private float[] extLinePoints = null;

    public QYVideoViewSeekBar(Context context) {
        super(context);
        mPaint = new Paint();
        initProgressMethod();
    }

    public QYVideoViewSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attribute id is resolved by name at runtime; when the attribute is unset the color
        // stays 0, which is fully transparent.
        TypedArray t = context.obtainStyledAttributes(attrs, new int[]{PlayerResourcesTool.getResourceIdForAttr("ext_progress_background"),});
        if (t != null) {
            progressBackgroundColor = t.getColor(0, 0);
            t.recycle();
        }
        mPaint = new Paint();
        initProgressMethod();
    }

    public QYVideoViewSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray t = context.obtainStyledAttributes(attrs, new int[]{PlayerResourcesTool.getResourceIdForAttr("ext_progress_background"),});
        if (t != null) {
            progressBackgroundColor = t.getColor(0, 0);
            t.recycle();
        }

        mPaint = new Paint();
        initProgressMethod();
    }

    /**
     * 反射获取方法
     */
    private void initProgressMethod() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The hidden signature differs by API level, so setProgressInternal must invoke
                // the method with three or two arguments to match.
                progressMethod = ProgressBar.class.getDeclaredMethod("setProgressInternal", int.class, boolean.class, boolean.class);
                progressMethod.setAccessible(true);
            } else {
                progressMethod = ProgressBar.class.getDeclaredMethod("setProgress", int.class, boolean.class);
                progressMethod.setAccessible(true);
            }


        } catch (Exception e) {
            // A failed lookup turns reflection off for this view for good, so every later call
            // goes straight to setProgress.
            progressMethod = null;
            reflectionAvailable = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the initial press is handled here; the progress is set before the event reaches the
        // base SeekBar, so a tap moves the thumb at once.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {

            // x is measured from the start of the content area. With paddingLeft 20, a touch at
            // 120, content width 400 and max 1000, x is 100 and progress is round(100*1000/400) =
            // 250; touches beyond either end clamp to max or 0.
            float x = ev.getX() - getPaddingLeft();
            int mSeekBarWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            if (x > mSeekBarWidth) {
                setProgressInternal(getMax());
            } else if (x < 0) {
                setProgressInternal(0);
            } else {
                setProgressInternal((int) Math.round(x * getMax() / mSeekBarWidth));//利用Math.round四舍五入取最接近的整数
            }
        }
        return super.onTouchEvent(ev);
    }

    protected void setProgressInternal(int progress) {
        try {
            // The lookup is retried only when it has not already failed.
            if (progressMethod == null && reflectionAvailable) {
                initProgressMethod();
            }
            if (reflectionAvailable) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    progressMethod.invoke(this, progress, true, false);
                } else {
                    progressMethod.invoke(this, progress, true);
                }
            } else {
                setProgress(progress);
            }
        } catch (Exception e) {
            // A failed invoke falls back to setProgress but leaves reflection on, so the next call
            // tries the reflected method again.
            setProgress(progress);
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Points are rebuilt on every draw, so they follow the current size, padding and max.
        updateExtLinePoints();
        // 绘制预加载划线
        if (extLinePoints != null && extLinePoints.length > 0) {
            mPaint.setColor(progressBackgroundColor);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // The stroke is 2dp converted to pixels, so the line keeps the same physical thickness
            // on every screen density.
            mPaint.setStrokeWidth(dp2px(2));
            canvas.drawLines(extLinePoints, mPaint);
        }
        // The base drawing runs after the lines, so the track and thumb paint over them.
        super.onDraw(canvas);
    }

    // 根据预加载时间计算点的位置
    private void updateExtLinePoints() {
        // A null or empty list clears the points, so onDraw draws no lines.
        if (extTimeRanges == null || extTimeRanges.isEmpty()) {
            extLinePoints = null;
            return;
        }
        extLinePoints = new float[extTimeRanges.size() * 4];
        for (int i = 0; i < extTimeRanges.size(); i++) {
            ExtTimeRange range = extTimeRanges.get(i);
            // The x value is in the view's own coordinates. With paddingLeft 10, content width 200, max
            // 1000 and start 250, x is 10 + 50 = 60. y is half the height, using integer division.
            extLinePoints[i * 4] = getPaddingLeft() + (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) * 1f * range.start / getMax();
            // y is the vertical center computed with integer division; a height of 41 gives 20.
            extLinePoints[i * 4 + 1] = getMeasuredHeight() / 2;
            extLinePoints[i * 4 + 2] = getPaddingLeft() + (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) * 1f * range.end / getMax();
            extLinePoints[i * 4 + 3] = getMeasuredHeight() / 2;
        }

    }

    /**
     * The list is stored by reference, so later changes made to it show up at the next draw.
     */
    public synchronized void setExtTime(List<ExtTimeRange> extTimeRanges) {
        this.extTimeRanges = extTimeRanges;
        updateExtLinePoints();
        if (extTimeRanges != null && !extTimeRanges.isEmpty()) {
            // This needs the progress drawable to be a LayerDrawable whose progress and
            // secondaryProgress layers are ScaleDrawables wrapping GradientDrawables; otherwise
            // the casts throw. Both layers are made transparent.
            GradientDrawable gradientDrawableProgress = (GradientDrawable)(((ScaleDrawable)((LayerDrawable)getProgressDrawable()).findDrawableByLayerId(android.R.id.progress)).getDrawable());
            gradientDrawableProgress.setColor(Color.TRANSPARENT);
            GradientDrawable gradientDrawableSecondProgress = (GradientDrawable)(((ScaleDrawable)((LayerDrawable) getProgressDrawable()).findDrawableByLayerId(android.R.id.secondaryProgress)).getDrawable());
            gradientDrawableSecondProgress.setColor(Color.TRANSPARENT);
            setSelected(true);
        }
        // invalidate runs for an empty list too, so lines that were drawn before are removed.
        invalidate();
    }

    public static class ExtTimeRange {
        private int start;
        private int end;
    }


    /**
     * Rounds half up: 2dp at density 2.625 gives 5.25 + 0.5, which truncates to 5.
     */
    private int dp2px(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
    }

    @Override
    public synchronized void setSecondaryProgress(int secondaryProgress) {
        super.setSecondaryProgress(secondaryProgress);
    }
}
