package com.velreren.zt.live.widgets;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text whose letters can be drawn in a left-to-right gradient of several colours (a danmaku
 * colour of more than one), as {@link GradientColoredEditText} draws its text; a plain text colour
 * set afterwards drops the gradient.
 */
public class GradientColoredTextView extends AppCompatTextView {
    private int[] gradientColors;

    public GradientColoredTextView(Context context) {
        super(context);
    }

    public GradientColoredTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientColoredTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Fewer than two colours: the gradient goes and the text colour shows. */
    public void setGradientColor(int[] colors) {
        gradientColors = colors != null && colors.length > 1 ? colors : null;
        applyShader(getWidth());
        invalidate();
    }

    @Override
    public void setTextColor(int color) {
        gradientColors = null;
        getPaint().setShader(null);
        super.setTextColor(color);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyShader(w);
    }

    private void applyShader(int width) {
        if (gradientColors == null || width <= 0) {
            getPaint().setShader(null);
            return;
        }
        getPaint().setShader(new LinearGradient(0, 0, width, 0, gradientColors, null, Shader.TileMode.CLAMP));
    }
}
