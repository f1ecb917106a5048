/*
 * A SeekBar that moves progress straight to the touched point on press and draws extra line
 * segments for given progress ranges. On ACTION_DOWN, the touch x is mapped to a progress value
 * and applied through a reflectively found ProgressBar method with fromUser true, falling back to
 * setProgress if that fails. setExtTime stores the ranges, makes the progress and secondary layers
 * transparent, and requests a redraw. onDraw then recomputes segment coordinates from the current
 * size and max, and draws them in the ext_progress_background color before the normal bar.
 */
package com.iqiyi.acg.videoview.widgets;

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

public class QYVideoViewSeekBar extends SeekBar {

    private Paint mPaint;

    private int mExtProgressBg;

    // ProgressBar's hidden progress setter, invoked reflectively with fromUser = true
    private boolean mHasInternalMethod = true;
    /**
     * Stays null until a lookup succeeds. mHasInternalMethod becomes false after a failed lookup,
     * which stops further retries.
     */
    private Method mInternalSetProgress = null;

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
    }

    @Override
    public synchronized void setSecondaryProgress(int secondaryProgress) {
        super.setSecondaryProgress(secondaryProgress);
    }

    /**
     * start and end are in progress units, on the same scale as getMax().
     */
    public static class ExtProgressPoint {
        private int start;
        private int end;
    }

    /**
     * Starts empty, so nothing extra is drawn until setExtTime supplies ranges.
     */
    private List<ExtProgressPoint> mExtProgressTimes = new ArrayList<ExtProgressPoint>();

    // 扩展进度条的坐标点
    private float[] mExtProgressPosition = null;

    public QYVideoViewSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attribute id is resolved by name at runtime. The default is transparent, so segments
        // are invisible unless the style sets a color.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{PlayerResourcesTool
                .getResourceIdForAttr("ext_progress_background")});
        if (a != null) {
            mExtProgressBg = a.getColor(0, Color.TRANSPARENT);
            a.recycle();
        }
        mPaint = new Paint();

        initInternalMethod();
    }

    public QYVideoViewSeekBar(Context context, AttributeSet attrs){
        super(context,attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{PlayerResourcesTool
                .getResourceIdForAttr("ext_progress_background")});
        if (a != null) {
            mExtProgressBg = a.getColor(0, Color.TRANSPARENT);
            a.recycle();
        }
        mPaint = new Paint();

        initInternalMethod();
    }

    /**
     * No attributes are read here, so mExtProgressBg keeps its default of 0, which equals
     * Color.TRANSPARENT.
     */
    public QYVideoViewSeekBar(Context context){
        super(context);
        mPaint = new Paint();

        initInternalMethod();

    }


    /**
     * From API N the three-argument setProgressInternal(int, fromUser, animate) is used; earlier
     * versions use setProgress(int, fromUser). Any lookup failure marks the method as unavailable.
     */
    private void initInternalMethod() {
        try {
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                mInternalSetProgress = ProgressBar.class.getDeclaredMethod("setProgressInternal", Integer.TYPE, Boolean.TYPE, Boolean.TYPE);
                mInternalSetProgress.setAccessible(true);
            }else{
                mInternalSetProgress = ProgressBar.class.getDeclaredMethod("setProgress", Integer.TYPE, Boolean.TYPE);
                mInternalSetProgress.setAccessible(true);
            }
        } catch (Exception e) {
            mInternalSetProgress = null;
            mHasInternalMethod = false;
        }
    }

    /**
     * Only a press is handled here. The event still goes to super, so dragging works as usual.
     * Example: no padding, width 300, max 600, x 75 gives round(600 * 75 / 300) = 150. Touches
     * left or right of the track clamp to 0 or max.
     */
    public boolean onTouchEvent(MotionEvent event){
        switch (event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                float currentX = event.getX() - getPaddingLeft();
                float totalWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
                if (currentX > totalWidth) {
                    setProgressInternal(getMax());
                } else if (currentX < 0) {
                    setProgressInternal(0);
                } else {
                    setProgressInternal(Math.round(getMax() * currentX / totalWidth));
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Retries the lookup only if it has never failed. The call passes fromUser true and animate
     * false. Any exception falls back to the public setProgress.
     */
    protected void setProgressInternal(int progress) {
        try {
            if (mInternalSetProgress == null && mHasInternalMethod) {
                initInternalMethod();
            }
            if (mHasInternalMethod) {
                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    mInternalSetProgress.invoke(this, progress, true, false);
                }else {
                    mInternalSetProgress.invoke(this, progress, true);
                }
            } else {
                setProgress(progress);
            }
        } catch (Exception e) {
            setProgress(progress);
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {

        // Coordinates are rebuilt on each draw, so they follow size and max changes made after
        // setExtTime.
        initExtProgressTime();

        if (mExtProgressPosition != null && mExtProgressPosition.length > 0) {
            mPaint.setColor(mExtProgressBg);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setStrokeWidth(dp2px(2));
            canvas.drawLines(mExtProgressPosition,mPaint);
        }

        // The segments are drawn first, so the bar drawable paints over them.
        super.onDraw(canvas);

    }

    /**
     * A null or empty range list clears the coordinate array, which makes onDraw skip the
     * segments.
     */
    private void initExtProgressTime() {

        if (mExtProgressTimes == null || mExtProgressTimes.isEmpty()) {
            mExtProgressPosition = null;
            return;
        }

        // drawLines needs 4 floats per segment: x0, y0, x1, y1, in view coordinates. Example: no
        // padding, width 300, max 600, start 120, end 240 gives x 60 and 120 at half height.
        mExtProgressPosition = new float[mExtProgressTimes.size() * 4];
        for (int i = 0; i < mExtProgressTimes.size(); i++) {
            ExtProgressPoint point = mExtProgressTimes.get(i);
            mExtProgressPosition[i * 4] = getPaddingLeft() + (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) * 1.0f * point.start / getMax();

            // Height is halved with integer division before widening to float.
            mExtProgressPosition[i * 4 + 1] = getMeasuredHeight() / 2 ;

            mExtProgressPosition[i * 4 + 2] = getPaddingLeft() + (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) * 1.0f * point.end / getMax();

            mExtProgressPosition[i * 4 + 3] = getMeasuredHeight() / 2 ;
        }

    }

    /**
     * Passing null or an empty list clears the segments but leaves the layer colors as they were.
     * The casts assume the progress drawable is a LayerDrawable whose progress layers are
     * ScaleDrawables wrapping GradientDrawables; any other drawable throws ClassCastException.
     */
    public synchronized void setExtTime(List<ExtProgressPoint> extTime){
        this.mExtProgressTimes = extTime;

        initExtProgressTime();

        if (mExtProgressTimes != null && !mExtProgressTimes.isEmpty()) {
            //设置progress颜色透明
            LayerDrawable layerProgress = (LayerDrawable) getProgressDrawable();
            ScaleDrawable drawableProgress = (ScaleDrawable) layerProgress.findDrawableByLayerId(android.R.id.progress);
            ((GradientDrawable) drawableProgress.getDrawable()).setColor(Color.TRANSPARENT);

            //设置secondaryProgress颜色透明
            LayerDrawable layerSecondary = (LayerDrawable) getProgressDrawable();
            ScaleDrawable drawableSecondary = (ScaleDrawable) layerSecondary.findDrawableByLayerId(android.R.id.secondaryProgress);
            ((GradientDrawable) drawableSecondary.getDrawable()).setColor(Color.TRANSPARENT);

            setSelected(true);
        }
        invalidate();
    }

    /**
     * Rounds to the nearest pixel. For example, 2 dp at density 2.75 gives (int)(5.5 + 0.5) = 6.
     */
    private int dp2px(int dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5);
    }

}
