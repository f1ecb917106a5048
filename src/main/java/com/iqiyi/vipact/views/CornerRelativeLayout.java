/*
 * Clips this layout's children to rounded corners, each corner with its own radius in pixels.
 * Radii come from the CornerRoundLayout XML attributes, where roundradius is the fallback for any
 * corner not set on its own, or from setAllDiagonal, which also redraws. dispatchDraw renders the
 * children into an offscreen layer, then erases a wedge at each corner whose radius is above zero
 * before the layer is composited onto the parent.
 */
package com.iqiyi.vipact.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.iqiyi.vipact.R;

public class CornerRelativeLayout extends RelativeLayout {
    /**
     * DST_OUT removes destination pixels wherever this paint draws; only its alpha counts, and
     * opaque white erases fully.
     */
    private Paint cornerPaint;
    /**
     * With no transfer mode, the offscreen layer composites normally when it is restored.
     */
    private Paint layerPaint;
    /**
     * Radii in pixels; they stay 0 without attributes, and a value of 0 or less leaves that corner
     * square.
     */
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    public CornerRelativeLayout(Context context) {
        this(context, null);
    }

    public CornerRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every constructor chains to this one, and this super call needs API 21, as the annotation
     * marks.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CornerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CornerRoundLayout);
            // Example: roundradius=8dp with only topLeftRadius=0dp gives three 8dp corners and a
            // square top-left one.
            float mBorderRadius = ta.getDimension(R.styleable.CornerRoundLayout_roundradius, 0);
            topLeftRadius = ta.getDimension(R.styleable.CornerRoundLayout_topLeftRadius, mBorderRadius);
            topRightRadius = ta.getDimension(R.styleable.CornerRoundLayout_topRightRadius, mBorderRadius);
            bottomLeftRadius = ta.getDimension(R.styleable.CornerRoundLayout_bottomLeftRadius, mBorderRadius);
            bottomRightRadius = ta.getDimension(R.styleable.CornerRoundLayout_bottomRightRadius, mBorderRadius);
            ta.recycle();

        }
        // The paints are built even when attrs is null, so dispatchDraw always has them.
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        layerPaint = new Paint();
        layerPaint.setXfermode(null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The layer keeps DST_OUT confined to the children's pixels; drawn straight onto the
        // canvas, the wedges would also clear whatever the parent drew beneath this view.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), layerPaint,
                Canvas.ALL_SAVE_FLAG
        );
        // Children are drawn before the wedges, or there would be nothing for the wedges to erase.
        super.dispatchDraw(canvas);
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
        canvas.restore();
    }

    private void drawTopLeftCorner(Canvas canvas) {
        if (topLeftRadius > 0) {

            // The path runs from (0, r) to the corner, then to (r, 0), then along the circle
            // centred at (r, r) back to the start; with r=20 it erases the part of the 20x20
            // square outside that quarter circle.
            Path path = new Path();
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);

            RectF rectF = new RectF(
                    0,
                    0,
                    topLeftRadius * 2,
                    topLeftRadius * 2);
            // Starts at -90 degrees, the top point (r, 0), and sweeps 90 degrees counter-clockwise
            // to the left point (0, r).
            path.arcTo(rectF, -90, -90);

            path.close();
            canvas.drawPath(path, cornerPaint);

        }
    }

    private void drawTopRightCorner(Canvas canvas) {
        if (topRightRadius > 0) {
            int mWidth = getWidth();
            Path path = new Path();      //右上角
            path.moveTo(mWidth - topRightRadius, 0);
            path.lineTo(mWidth, 0);
            path.lineTo(mWidth, topRightRadius);
            RectF rectF = new RectF(
                    mWidth - topRightRadius * 2,
                    0,
                    mWidth,
                    topRightRadius * 2);
            // The arc in the 2r box at the top-right runs from 0 degrees, the point (w, r), back
            // 90 degrees to the top point (w - r, 0).
            path.arcTo(rectF, 0, -90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int mHeight = getHeight();
            Path path = new Path();      //左下角
            path.moveTo(0, mHeight - bottomLeftRadius);
            path.lineTo(0, mHeight);
            path.lineTo(bottomLeftRadius, mHeight);
            RectF rectF = new RectF(
                    .0f,
                    mHeight - bottomLeftRadius * 2,
                    bottomLeftRadius * 2,
                    mHeight);
            // From 90 degrees, the bottom point (r, h), clockwise to 180 degrees, the left point
            // (0, h - r).
            path.arcTo(rectF, 90, 90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawBottomRightCorner(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int mHeight = getHeight();
            int mWidth = getWidth();
            Path path = new Path();
            path.moveTo(mWidth - bottomRightRadius, mHeight);
            path.lineTo(mWidth, mHeight);
            path.lineTo(mWidth, mHeight - bottomRightRadius);
            RectF rectF = new RectF(
                    mWidth - bottomRightRadius * 2,
                    mHeight - bottomRightRadius * 2,
                    mWidth,
                    mHeight);
            // From 0 degrees, the point (w, h - r), clockwise to 90 degrees, the bottom point (w -
            // r, h).
            path.arcTo(rectF, 0, 90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    /**
     * Arguments go clockwise from the top left, all in pixels; invalidate repaints with the new
     * corners.
     */
    public void setAllDiagonal(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        this.topLeftRadius = topLeft;
        this.bottomRightRadius = bottomRight;
        this.topRightRadius = topRight;
        this.bottomLeftRadius = bottomLeft;
        invalidate();
    }

    public void setAllDiagonal(float radius) {
        topLeftRadius = bottomRightRadius = topRightRadius = bottomLeftRadius = radius;
        invalidate();
    }
}
