/*
 * A TextView that paints its own text with a horizontal gradient running from startColor to
 * endColor across the view width, centered in the view. onDraw builds a fresh gradient on every
 * pass and does not call the normal TextView drawing. setColor and setColorWithD store the colors
 * and request a redraw.
 */
package com.iqiyi.basepay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class LinearTextView extends TextView {
    private Paint paint;
    private LinearGradient gradient;
    private int measuredWidth = 0;
    private int startColor;
    private int endColor;
    private Rect textBounds = new Rect();
    /**
     * Pixels subtracted from the vertically centered baseline to lift the text.
     */
    private int baselineOffset = 8;

    private int textCount = 0;

    public LinearTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        measuredWidth = getMeasuredWidth();
        paint = getPaint();

        String text = getText().toString();
        // A positive textCount shorter than the text truncates it, so 3 on "abcdef" draws "abc".
        // Zero, or a count at least the text length, keeps the whole text.
        if(textCount>0&&textCount<text.length())
            text = text.substring(0, textCount);

        paint.getTextBounds(text, 0, text.length(), textBounds);

        gradient = new LinearGradient(0, 0, measuredWidth, 0, startColor, endColor, Shader.TileMode.REPEAT);
        paint.setShader(gradient);
        // The x value centers the measured text width. The y value is half the view height plus
        // half the text height, minus baselineOffset.
        canvas.drawText(text, getMeasuredWidth() / 2 - textBounds.width() / 2, getMeasuredHeight() / 2 + textBounds.height() / 2 -baselineOffset, paint);

    }

    public void setColor(int startColor, int endColor) {
        this.startColor=startColor;
        this.endColor=endColor;
        invalidate();
    }

    public void setColorWithD(int startColor, int endColor,int baselineOffset) {
        this.startColor=startColor;
        this.endColor=endColor;
        this.baselineOffset = baselineOffset;
        invalidate();
    }

    public void setTextCount(int count){
        this.textCount = count;
    }
}
