/*
 * A seek bar that draws coloured segment marks along its track and, on touch down, jumps the
 * progress straight to the touched point. Progress is set through hidden ProgressBar methods found
 * by reflection. If the lookup or a call fails, it falls back to the public setProgress.
 */
package com.iqiyi.commonwidget.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class QYVideoViewSeekBar extends AppCompatSeekBar {

    public static class Segment {
        private int start;
        private int end;
    }

    /**
     *  是否使用反射调用setProgress；
     *  获取方法失败时为false，直接调用setProgress
     */
    private boolean useReflection = true;
    /**
     * 实际调用setProgress的Method
     */
    private Method setProgressMethod = null;

    private Paint segmentPaint;
    private int markColor = 0;
    private List<Segment> segments = new ArrayList<>();
    /**
     * Holds four floats per segment (start x, y, end x, y), the layout Canvas.drawLines expects;
     * null when there are no segments.
     */
    private float[] segmentPoints = null;

    public QYVideoViewSeekBar(Context context) {
        super(context);
        initSetProgressMethod();
    }

    public QYVideoViewSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        segmentPaint = new Paint();
        initSetProgressMethod();
    }
    
    public QYVideoViewSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        segmentPaint = new Paint();
        initSetProgressMethod();
    }

    private void updateSegmentPoints() {
        if (segments == null || segments.isEmpty()) {
            segmentPoints = null;
            return;
        }
        segmentPoints = new float[segments.size() * 4];

        for (int i = 0; i < segments.size(); i++) {
            Segment segment = segments.get(i);
            // Maps a progress value onto the track. Example: width 300, padding 10 on each side,
            // max 100 and start 25 give 10 + 280 * 0.25 = 80, in the view's own coordinates.
            segmentPoints[i * 4] =  getPaddingLeft() + (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) * 1.0f * segment.start / this.getMax();
            // Both ends sit on the vertical middle; integer division drops any half pixel.
            segmentPoints[i * 4 + 1] = getMeasuredHeight() / 2;
            segmentPoints[i * 4 + 2] = getPaddingLeft() + (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) * 1.0f * segment.end / this.getMax();
            segmentPoints[i * 4 + 3] = getMeasuredHeight() /2;
        }
    }

    private void initSetProgressMethod() {
        try{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Android N and later use the three-argument setProgressInternal; older versions
                // use the two-argument setProgress. Any exception, such as the method not being
                // declared, falls through to switch reflection off for good.
                setProgressMethod =  ProgressBar.class.getDeclaredMethod("setProgressInternal", new Class[]{Integer.TYPE, Boolean.TYPE, Boolean.TYPE});
                setProgressMethod.setAccessible(true);
                return;
            }
            setProgressMethod =  ProgressBar.class.getDeclaredMethod("setProgress", new Class[]{Integer.TYPE, Boolean.TYPE});
            setProgressMethod.setAccessible(true);
            return;
        }catch (Exception e){}
        // 任何异常 都不使用反射
        setProgressMethod = null;
        useReflection = false;

    }

    private int dpToPx(int dp) {
        // Rounds to the nearest pixel: 2 dp at density 2.75 gives 5.5 + 0.5 = 6.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Points are recomputed on every draw so they follow the current size, padding and max.
        updateSegmentPoints();
        if (segmentPoints != null && segmentPoints.length > 0) {
            segmentPaint.setColor(markColor);
            segmentPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            segmentPaint.setStrokeWidth(dpToPx(2));
            canvas.drawLines(segmentPoints, segmentPaint);
        }
        // Marks are drawn first, so the seek bar's own drawing lands on top of them.
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Progress is set before the normal seek bar handling runs; touches left or right of the
        // track clamp to 0 or max. Example: track 280 px, max 100 and x of 70 past the left
        // padding give round(25.0) = 25.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float x = event.getX() - getPaddingLeft();
            float width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            int progress;
            if (x > width) {
                progress = getMax();
                setProgressInternal(progress);
            } else if (x < 0) {
                progress = 0;
                setProgressInternal(progress);
            } else {
                progress = Math.round(getMax() * x / width);
                setProgressInternal(progress);
            }
        }
        return super.onTouchEvent(event);
    }

    protected void setProgressInternal(int progress) {
        try {
            // While reflection is still enabled, the lookup is retried on each call that finds no
            // method; a failed lookup disables reflection, so later calls go to the public
            // setProgress.
            if(setProgressMethod == null && useReflection){
                initSetProgressMethod();
            }
            if (useReflection) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Any failure of the invoke falls through to the catch, which sets the
                    // progress through the public setProgress instead.
                    setProgressMethod.invoke(this, progress, true, false);
                }else {
                    setProgressMethod.invoke(this, progress, true);
                }
            } else {
                setProgress(progress);
            }
        } catch (Exception e) {
            setProgress(progress);
        }
    }

}
