/*
 * Draws a ring filled with a vertical two-color gradient, 64dp square unless the parent imposes
 * another size. The paint and sizes are fixed in the constructor, and onSizeChanged rebuilds the
 * shader to span the current height. onDraw then strokes a circle centred in the view.
 */
package com.velreren.zt.live.room.liveroom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import com.velreren.baselib.utils.ui.DensityUtils;

public class DanmakuColorfulSelectedView extends View {


    Shader gradientShader;
    Paint paint;
    int strokeWidth;

    int viewSize;

    public DanmakuColorfulSelectedView(Context context) {
        this(context, null);
    }

    private void initPaint() {
        strokeWidth = DensityUtils.dpToPxNoContext(3);
        viewSize = DensityUtils.dpToPxNoContext(64);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        paint.setShader(gradientShader);
        // The radius comes from the width alone. The stroke is centred on the path, so at density
        // 3 a 192px view with a 9px stroke gets radius 87px and an outer edge 4.5px inside the
        // view.
        canvas.drawCircle(getWidth() / 2f,
                getHeight() / 2f,
                getWidth() / 2f - strokeWidth, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defWidth = viewSize;
        int defHeight = viewSize;

        // Each axis is resolved on its own: an exact spec wins, an at-most limit caps the 64dp
        // default, and an unspecified spec keeps it.
        setMeasuredDimension(resolveSize(defWidth, widthMeasureSpec),
                resolveSize(defHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The gradient runs from y 0 to y h and is clamped beyond that range.
        gradientShader = new LinearGradient(0,0,0, h,
                Color.parseColor("#31F2AB"),
                Color.parseColor("#16E073"),
                Shader.TileMode.CLAMP);
    }

    public DanmakuColorfulSelectedView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmakuColorfulSelectedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }
}
