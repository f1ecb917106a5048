/*
 * Draws TextView text with an outline. onDraw paints the text once as a stroke in the outline
 * color, then restores the real text color and paints it again as a fill on top. Colors are
 * switched by writing the framework TextView's current-color field through reflection. That write
 * leaves getTextColors untouched, so the second pass can read the original color back. A dark text
 * color switches the outline to white.
 */
package com.iqiyi.acg.comic.creader.danmaku.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.acg.comic.R;

import java.lang.reflect.Field;

public class StrokeTextView extends AppCompatTextView {
    TextPaint paint = getPaint();

    private boolean strokeEnabled = true;
    private int strokeColor;
    private int strokeWidth;

    private boolean isDarkColor(int color) {
        // Darkness is one minus the weighted luminance: pure blue (0,0,255) gives 1 - 0.114 =
        // 0.886, so it counts as dark.
        double darkness = 1-(0.299*Color.red(color) + 0.587*Color.green(color) + 0.114*Color.blue(color))/255;
        return darkness >= 0.5;
    }

    private void setTextColorUseReflection(int color) {
        Field field;
        try {
            field = TextView.class.getDeclaredField("mCurTextColor");
            field.setAccessible(true);
            field.set(this,color);
            field.setAccessible(false);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            // A failed reflective write is only logged, and the paint color below is still set.
            e.printStackTrace();
        }
        paint.setColor(color);
    }

    /**
     * This constructor reads no attributes, so strokeColor and strokeWidth stay 0.
     */
    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DanmakuStrokeTextView, defStyle, 0);
        this.strokeColor = array.getColor(R.styleable.DanmakuStrokeTextView_stroke_border_color, Color.BLACK);
        // When the attribute is absent, the default width of 2 is used as raw pixels.
        this.strokeWidth = array.getDimensionPixelSize(R.styleable.DanmakuStrokeTextView_stroke_border_width, 2);
        array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int textColor = getTextColors().getDefaultColor();
        // Once set here, the outline stays white even if the text later turns light, unless
        // setStrokeColor is called again.
        if(isDarkColor(textColor))
            this.strokeColor = Color.WHITE;

        if(strokeEnabled) {
            setTextColorUseReflection(this.strokeColor);
            paint.setStrokeWidth(this.strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            super.onDraw(canvas);

            // Before drawing, the fill pass resets stroke width, fake bold and shadow on the
            // shared paint, so the stroke settings do not leak into it.
            setTextColorUseReflection(getTextColors().getDefaultColor());
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL_AND_STROKE );
            paint.setFakeBoldText(false);
            paint.setShadowLayer(0, 0, 0, 0);
        }

        super.onDraw(canvas);
    }

    public void setStrokeColor(int color){
        this.strokeColor = color;
    }
}
