/*
 * Fills the view with one color: the full width down to blankHeight, then a downward-bulging arc
 * whose lowest point touches the bottom edge at the horizontal center. The arc comes from a large
 * circle, and the parts that fall outside the view are clipped. Both shapes are sized on the first
 * draw and reused after that.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.acg.R;

/**
 * Banner的弧形背景view
 */

public class BannerArcBgView extends View {
    private Paint mPaint = new Paint();
    private RectF mArcRect;
    private RectF mRect;
    private float blankHeight;

    public BannerArcBgView(Context context) {
        this(context, null);
    }

    public BannerArcBgView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerArcBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(Color.parseColor("#FF83B5"));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        // Height of the straight top band; the arc starts below it.
        blankHeight = getResources().getDimension(R.dimen.px_70dp);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangles are built from the size at the first draw and are not rebuilt if the view
        // is resized later.
        if(mArcRect == null){
            mArcRect = new RectF();

            // Circle radius from chord and sagitta, r = w²/(8h) + h/2, where the chord is the full
            // width w and the sagitta h is the arc depth (height minus blankHeight); for example,
            // w=800 and h=100 give r = 640000/800 + 50 = 850.
            float r = getWidth() * getWidth() / (8 * (getHeight() - blankHeight)) + (getHeight() - blankHeight) / 2;

            mArcRect.left = getWidth()/2 - r;
            mArcRect.right = getWidth()/2 + r;
            mArcRect.bottom = getHeight();
            // The oval is 2r wide and 2r tall, with its bottom on the view's bottom edge.
            mArcRect.top = getHeight() - 2 * r;
        }

        // Sweeping 0 to 360 degrees draws the whole oval; only the part inside the view's bounds
        // shows.
        canvas.drawArc(mArcRect, 0, 360, false, mPaint);


        // Covers the top band, where the circle is wider than the view.
        if(mRect == null){
            mRect = new RectF();

            mRect.left = 0;
            mRect.top = 0;
            mRect.right = getWidth();
            mRect.bottom = blankHeight;
        }

        canvas.drawRect(mRect, mPaint);
    }
}
