package com.iqiyi.paopao.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

/**
 * The arrow ("waterdrop") of the horizontal pull head (layout yq). Its progress is the pull beyond
 * the head's threshold: the arrow turns with it, half a turn at 1, and its colour goes from the
 * start colour to the end colour. The art is a plain square of that colour.
 */
public class RotateArrowView extends View {
    private int startColor = Color.GRAY;
    private int endColor = Color.GRAY;
    private float progress;

    public RotateArrowView(Context context) {
        super(context);
    }

    public RotateArrowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateArrowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
        invalidate();
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        setRotation(180f * progress);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(ColorUtils.blendARGB(startColor, endColor, Math.min(Math.max(progress, 0f), 1f)));
    }
}
