/*
 * Draws a filled triangle in the color_white_deep color along the bottom of a strip whose height
 * follows its width. onMeasure sizes the view and rebuilds the path, and onDraw only fills that
 * path, so the shape always matches the last measured width.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.acg.R;

public class ComicDetailHeaderTriangleView extends View {
    private Paint mPaint = new Paint();
    private Path mPath;
    public ComicDetailHeaderTriangleView(Context context) {
        this(context,null);
    }

    public ComicDetailHeaderTriangleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ComicDetailHeaderTriangleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mPaint.setColor(context.getResources().getColor(R.color.color_white_deep));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPath = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        // Height is width * 9 / 160 in integer math, and the apex sits at width * 263 / 320 on the
        // top edge. For a width of 1080 this gives a height of 60 and an apex at x = 887, with the
        // base running along y = 60.
        int mHeight = mWidth * 9 / 160;

        mPath.reset();
        mPath.moveTo(0,mHeight);
        mPath.lineTo(mWidth,mHeight);
        mPath.lineTo(mWidth * 263 / 320, 0);
        mPath.close();

        // Only the height size is replaced; the parent's height mode is kept.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(mHeight,View.MeasureSpec.getMode(heightMeasureSpec)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath,mPaint);
    }
}
