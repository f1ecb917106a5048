/*
 * Draws an edit text's content with a horizontal color gradient when colors are set, the text
 * isn't empty and the device runs API 23 or later. setGradientColor stores the colors and sets the
 * plain text color to the first one as a fallback, or to white when there are no colors or no
 * support; setTextColor clears the gradient. onDraw rebuilds the shader from the stored colors on
 * every draw before the parent draws.
 */
package com.iqiyi.danmaku.contract.view.inputpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.iqiyi.danmaku.contract.view.PortraitCommentEditText;

public class GradientColorTextView extends PortraitCommentEditText
{
    private Paint paint;
    private Rect textBounds;
    private int[] gradientColors;

    public GradientColorTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.textBounds = new Rect();
        this.setWillNotDraw(false);
    }

    private boolean isGradientSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public int getHighlightColor() {
        return super.getHighlightColor();
    }

    protected void onDraw(Canvas canvas) {
        final String text = this.getText().toString();
        (this.paint = this.getPaint()).setShader(null);
        if (this.gradientColors != null && !TextUtils.isEmpty(text) && this.isGradientSupported()) {
            final float measureText = this.paint.measureText(text);
            this.paint.getTextBounds(text, 0, text.length(), this.textBounds);
            // The gradient runs from x 0 to the measured text width, and CLAMP holds the end
            // colors past that; for text 200 px wide the colors spread over 0 to 200.
            final LinearGradient shader = new LinearGradient(0.0f, 0.0f, measureText, 0.0f, this.gradientColors, null, Shader.TileMode.CLAMP);
            this.paint.setShader(shader);
        }
        super.onDraw(canvas);
    }

    public void setGradientColor(final int[] gradientColors) {
        if (gradientColors != null && gradientColors.length > 0 && this.isGradientSupported()) {
            super.setTextColor(gradientColors[0]);
        }
        else {
            super.setTextColor(Color.WHITE);
        }
        // The array is kept even when gradients are unsupported; onDraw checks support again
        // before using it.
        this.gradientColors = gradientColors;
    }

    public void setTextColor(final int textColor) {
        super.setTextColor(textColor);
        this.gradientColors = null;
    }
}
