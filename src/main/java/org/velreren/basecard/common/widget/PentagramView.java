package org.velreren.basecard.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * One star of a rating (PentagramViewSet): a five-pointed star in the back colour, filled with the
 * fill colour wholly, on its left half or not at all, and outlined in the border colour.
 */
public class PentagramView extends View {

    public enum FillType {
        NONE,
        HALF,
        FULL
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    private int mBackColor;
    private int mBorderColor;
    private int mBorderWidth;
    private int mFillColor;
    private FillType mFillType = FillType.NONE;

    public PentagramView(Context context) {
        super(context);
    }

    public PentagramView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackColor(int backColor) {
        mBackColor = backColor;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        mBorderColor = borderColor;
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        mBorderWidth = borderWidth;
        invalidate();
    }

    public void setFillColor(int fillColor) {
        mFillColor = fillColor;
        invalidate();
    }

    public void setFillType(FillType fillType) {
        mFillType = fillType == null ? FillType.NONE : fillType;
        invalidate();
    }

    public FillType getFillType() {
        return mFillType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        buildStar(width, height);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mBackColor);
        canvas.drawPath(mStar, mPaint);
        if (mFillType != FillType.NONE) {
            canvas.save();
            if (mFillType == FillType.HALF) {
                canvas.clipRect(0, 0, width / 2f, height);
            }
            mPaint.setColor(mFillColor);
            canvas.drawPath(mStar, mPaint);
            canvas.restore();
        }
        if (mBorderWidth > 0) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mBorderWidth);
            mPaint.setColor(mBorderColor);
            canvas.drawPath(mStar, mPaint);
        }
    }

    /** The ten corners of the star, point up, inside the view less half the border. */
    private void buildStar(int width, int height) {
        float cx = width / 2f;
        float cy = height / 2f;
        float outer = Math.min(width, height) / 2f - mBorderWidth / 2f;
        float inner = outer * 0.382f;
        mStar.reset();
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                mStar.moveTo(x, y);
            } else {
                mStar.lineTo(x, y);
            }
        }
        mStar.close();
    }
}
