/*
 * Draws a stroked chevron over a transparent button: a left-pointing back arrow when mFinishStyle
 * is 0, otherwise a downward arrow. init sets up a round-capped stroke paint and default colors,
 * onTouchEvent flips a pressed flag, and draw picks the highlight or normal color from that flag
 * on each redraw.
 */
package com.iqiyi.acg.runtime.web.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.velreren.baselib.utils.ui.DensityUtils;

@SuppressLint("AppCompatCustomView")
public class WebBackButton extends Button {
    /**
     * These colors and the style are public fields read on the next draw; assigning them does not
     * redraw the button by itself.
     */
    public int mNormalColor = 0;
    public int mHighlightColor = 0;
    public int mFinishStyle = 0;

    private Paint mDrawPaint = null;

    private boolean mShouldDrawHighlight = false;

    public WebBackButton(Context context) {
        super(context);
        init(context);
    }

    public WebBackButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebBackButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        Context context = getContext();
        // The insets are fixed dp values converted on each draw, while the arrow's endpoints
        // follow the view's current width and height.
        float arrowGap = DensityUtils.dpToPx(context, 6);
        float arrowHeight = DensityUtils.dpToPx(context, 9);
        float arrowPenWidth = DensityUtils.dpToPx(context, 2);
        mDrawPaint.setStrokeWidth(arrowPenWidth);
        if (mShouldDrawHighlight) {
            mDrawPaint.setColor(mHighlightColor);
        } else {
            mDrawPaint.setColor(mNormalColor);
        }

        Path drawPath = new Path();
        if (0 == mFinishStyle) {
            // Draw back arrow
            drawPath.moveTo(viewWidth - arrowHeight, arrowGap);
            // The tip sits arrowHeight in from the left at half the height, integer-divided, so a
            // 45 px tall view puts it at y 22.
            drawPath.lineTo(arrowHeight, viewHeight / 2);
            drawPath.lineTo(viewWidth - arrowHeight, viewHeight - arrowGap);
        } else {
            // Draw finish arrow
            drawPath.moveTo(arrowGap, arrowHeight);
            // The tip is centered horizontally and arrowHeight above the bottom; the two ends sit
            // arrowGap in from each side.
            drawPath.lineTo(viewWidth / 2, viewHeight - arrowHeight);
            drawPath.lineTo(viewWidth - arrowGap, arrowHeight);
        }
        canvas.drawPath(drawPath, mDrawPaint);
    }

    public void init(Context context) {
        setBackgroundColor(Color.TRANSPARENT);
        mDrawPaint = new Paint();
        mDrawPaint.setAntiAlias(true);
        mDrawPaint.setStrokeJoin(Paint.Join.ROUND);
        mDrawPaint.setStrokeCap(Paint.Cap.ROUND);
        mDrawPaint.setStyle(Paint.Style.STROKE);
        mNormalColor = Color.parseColor("#666666");
        mHighlightColor = Color.parseColor("#333333");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // invalidate only queues a redraw, which runs after the flag below has been updated; move
        // events leave the flag unchanged.
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mShouldDrawHighlight = false;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mShouldDrawHighlight = true;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            mShouldDrawHighlight = false;
        }
        return super.onTouchEvent(event);
    }
}
