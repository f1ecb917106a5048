package com.velreren.zt.live.widgets;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit box whose text can be drawn in a left-to-right gradient of several colours (a danmaku
 * colour of more than one); a plain text colour set afterwards drops the gradient.
 */
public class GradientColoredEditText extends AppCompatEditText {
    private int[] gradientColors;

    public GradientColoredEditText(Context context) {
        super(context);
    }

    public GradientColoredEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientColoredEditText(Context context, AttributeSet attrs, int defStyleAttr) {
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
