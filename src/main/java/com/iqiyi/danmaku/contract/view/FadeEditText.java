/*
 * An edit text whose text fades in from transparent at the left once the text is wider than the
 * view. updateFadeGradient builds the gradient from the measured width and the text width, and
 * onSizeChanged runs it again on each resize. onDraw turns the shader on or off on every frame,
 * depending on whether the current text still overflows.
 */
package com.iqiyi.danmaku.contract.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.velreren.baselib.utils.ui.DensityUtils;
public class FadeEditText extends EditText {
    private TextPaint textPaint;
    private LinearGradient fadeGradient;
    private Context context;

    public FadeEditText(Context context) {
        this(context, null);
    }

    public FadeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FadeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void updateFadeGradient() {
        int containerWidth = getMeasuredWidth();
        float textWidth = getPaint().measureText(getText().toString());
        if (textWidth > containerWidth) {
            // The fade starts at the overflow amount. For example, 500 px of text in a 400 px view
            // is transparent at x 100 and turns white by x 100 plus 20 dp; CLAMP keeps everything
            // left of that transparent and everything right of it white.
            fadeGradient = new LinearGradient(textWidth - containerWidth, 0f,
                    textWidth - containerWidth + DensityUtils.dipToPx(context, 20.0F), 0f, Color.TRANSPARENT,
                    Color.WHITE, Shader.TileMode.CLAMP);
            // textPaint stays null until the text first overflows, so before that onDraw never
            // touches the shader.
            textPaint = getPaint();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (textPaint != null && fadeGradient != null) {
            float textWidth = textPaint.measureText(getText().toString());
            // Measured again on each draw because the text can change after the gradient was
            // built; when the text fits, the shader is removed.
            if (textWidth > getMeasuredWidth()) {
                textPaint.setShader(fadeGradient);
            } else {
                textPaint.setShader(null);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateFadeGradient();
    }
}
