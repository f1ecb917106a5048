/*
 * Draws a view-sized white shape whose top edge is a downward-curving arc and whose other edges
 * follow the view's sides and bottom.
 */
package com.iqiyi.acg.comichome.adapter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class BannerArcBgView extends View {
    private Paint paint = new Paint();
    private Path path;
    public BannerArcBgView(Context context) {
        this(context, null);
    }

    public BannerArcBgView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerArcBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.parseColor("#FFFFFF"));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The quadratic curve runs from the top-left to the top-right corner with its control
        // point at twice the height, so at its midpoint it reaches y = 0.5 × 2h = h and touches
        // the bottom edge; the two relative lines then trace the right and bottom edges before
        // close() returns to the start.
        path.quadTo(getWidth()/2,  getHeight() * 2, getWidth(), 0 );
        path.rLineTo(0, getHeight());
        path.rLineTo(-getWidth(), 0 );
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
