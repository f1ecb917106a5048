/*
 * Draws a one-dp dashed stroke across the full width of the view at half its height. The dash
 * color comes from setDashColor.
 */
package com.iqiyi.basepay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.psdk.base.utils.StringUtils2;
/**
 * 水平方向虚线View
 */
public class HorizontalDashedLine extends View {
    private Paint paint = new Paint();
    private Path path;

    public HorizontalDashedLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // 设置虚线的宽度
        paint.setStrokeWidth(StringUtils2.dipToPx(context, 1));

        // Dashes and gaps are 5 pixels each, starting at phase 0.
        paint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        // The path is rebuilt on every draw from the current size, so the line follows resizes. A
        // height of 9 puts the line at y 4 because of integer division.
        path.moveTo(0, getHeight()/2);
        // 虚线View的内容位于View的中心
        path.lineTo(getWidth(), getHeight()/2);
        canvas.drawPath(path, paint);
    }

    public void setDashColor(int color) {
        paint.setColor(color);
    }
}
