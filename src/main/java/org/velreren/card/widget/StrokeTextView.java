/*
 * A TextView that draws an outline by drawing its text twice: first in the stroke color with a
 * thick, fake-bold FILL_AND_STROKE paint, then again with normal settings on top. The stroke color
 * and width come from styled attributes and default to transparent and 0. The color swap writes
 * TextView's private mCurTextColor through reflection as well as the paint color.
 */
package org.velreren.card.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.video.card.R;

/**
 * TextView for Draw Stroke 描边
 */

public class StrokeTextView extends TextView {
    private static final String TAG = "StrokeTextView";

    /**
     * The TextView's own paint from getPaint(), so changes made here affect what super.onDraw
     * draws.
     */
    TextPaint m_TextPaint = null;

    private int strokeColor;
    private int strokeWidth;

    /**
     * Starts true and nothing here changes it.
     */
    private boolean m_bDrawSideLine = true;

    /**
     * Reads no attributes, so the stroke color and width stay 0, which is transparent with no
     * width.
     */
    public StrokeTextView(Context context) {
        super(context);
        m_TextPaint = this.getPaint();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        // Passes android.R.attr.textViewStyle, so theme text styles still apply.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        m_TextPaint = this.getPaint();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView, defStyleAttr, 0);

        strokeColor = a.getColor(R.styleable.StrokeTextView_stroke_text_border_color, Color.TRANSPARENT);
        strokeWidth = a.getDimensionPixelSize(R.styleable.StrokeTextView_stroke_text_border_width, 0);

        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (m_bDrawSideLine) {
            // 描边,使用当前的view的画笔以描边颜色先画一遍加粗的字
            setTextColorUseReflection(strokeColor);
            m_TextPaint.setStrokeWidth(strokeWidth);

            // 画笔样式改为描边并粗体
            m_TextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            m_TextPaint.setFakeBoldText(true);
            // The shadow is cleared so the outline pass draws no shadow.
            m_TextPaint.setShadowLayer(0, 0, 0, 0);

            super.onDraw(canvas);

            // 恢复画笔原有设置
            setTextColorUseReflection(getTextColors().getDefaultColor());
            m_TextPaint.setStrokeWidth(0);
            m_TextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            m_TextPaint.setFakeBoldText(false);
            m_TextPaint.setShadowLayer(0, 0, 0, 0);
        }
        // Draws the normal text over the outline; this is the only draw when m_bDrawSideLine is
        // false.
        super.onDraw(canvas);
    }

    private void setTextColorUseReflection(int color) {

        try {
            Field textColorField = TextView.class.getDeclaredField("mCurTextColor");
            textColorField.setAccessible(true);
            textColorField.set(this, color);
            textColorField.setAccessible(false);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            // If reflection fails, the error is logged and only the paint color below is changed.
            CardLog.e(TAG, e);
        }

        m_TextPaint.setColor(color);
    }
}
