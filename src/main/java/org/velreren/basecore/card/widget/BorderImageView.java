/*
 * Draws a circular outline over a drawee image. The border appears only when mBorderWidth is
 * positive and mBorderColor is non-zero. The setters update one Paint, created lazily by
 * initPaint, and redraw only when both values allow a border. onDraw strokes the circle after the
 * image has been drawn.
 */
package org.velreren.basecore.card.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

import org.velreren.basecore.widget.QiyiDraweeView;

public class BorderImageView extends QiyiDraweeView {

    private static final int DEFAULT_BORDER_COLOR = 0;
    private static final int DEFAULT_BORDER_WIDTH = 0;

    protected Paint mBorderPaint;
    protected int mBorderColor = DEFAULT_BORDER_COLOR;
    protected int mBorderWidth = DEFAULT_BORDER_WIDTH;

    public BorderImageView(Context context) {
        super(context);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BorderImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public BorderImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
        if (mBorderPaint == null) initPaint();
        mBorderPaint.setColor(color);

        if (mBorderWidth > 0) invalidate();
    }

    public void setBorderWidth(int width) {
        mBorderWidth = width;
        // A width of zero or less is stored but leaves the paint untouched, and onDraw then skips
        // the border.
        if (mBorderWidth > 0) {
            if (mBorderPaint == null) initPaint();
            mBorderPaint.setStrokeWidth(width);

            if (mBorderColor != 0) invalidate();
        }
    }

    protected void initPaint() {
        if (mBorderPaint == null) {
            mBorderPaint = new Paint();
            mBorderPaint.setAntiAlias(true);
            mBorderPaint.setStyle(Paint.Style.STROKE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mBorderWidth > 0 && mBorderColor != 0) {
            if (mBorderPaint == null) initPaint();

            // Subtracting the stroke width keeps the stroke, which straddles the circle, inside
            // the view. For a 100x80 view with width 4 the radius is min(38, 48) = 38, so the
            // outer edge reaches 40, half the height.
            int radio = Math.min((getHeight() - mBorderWidth) / 2, (getWidth() - mBorderWidth) / 2);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radio, mBorderPaint);
        }
    }
}
