/*
 * Draws an X over a transparent button as two stroked diagonals, using the normal color or, while
 * a touch is down, the highlight color. init builds a round-capped stroke paint and default
 * colors; onTouchEvent tracks the press state and requests a redraw, and draw reads that state
 * each time.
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
public class WebCloseButton extends Button {

    /**
     * Public colors are read on each draw; assigning them needs an invalidate before the change
     * shows.
     */
    public int mNormalColor = 0;
    public int mHighlightColor = 0;
    private Paint mDrawPaint = null;

    private boolean mShouldDrawHighlight = false;

    public WebCloseButton(Context context) {
        super(context);
        init(context);
    }

    public WebCloseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebCloseButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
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
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        Context context = getContext();
        float arrowGap = DensityUtils.dpToPx(context, 6);
        // Both diagonals are inset by arrowWidth horizontally and arrowGap vertically, 6 dp each,
        // so a 24 dp square button leaves a 12 dp cross.
        float arrowWidth = DensityUtils.dpToPx(context, 6);
        float arrowPenWidth = DensityUtils.dpToPx(context, 2);
        mDrawPaint.setStrokeWidth(arrowPenWidth);
        if (mShouldDrawHighlight) {
            mDrawPaint.setColor(mHighlightColor);
        } else {
            mDrawPaint.setColor(mNormalColor);
        }

        Path drawPath = new Path();
        // Draw close cross
        drawPath.moveTo(arrowWidth, arrowGap);
        drawPath.lineTo(viewWidth - arrowWidth, viewHeight - arrowGap);
        // moveTo starts a second subpath, so the two strokes are not joined into one line through
        // a corner.
        drawPath.moveTo(arrowWidth, viewHeight - arrowGap);
        drawPath.lineTo(viewWidth - arrowWidth, arrowGap);
        canvas.drawPath(drawPath, mDrawPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The redraw is queued and runs after the flag below is set; move events keep the current
        // state.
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
