/*
 * A CheckBox that, once checked, paints a one- or two-character label in white 14sp text, centered
 * on its own measured bounds. Each constructor prepares the paint, setNumberText stores the label,
 * and onDraw draws it over the normal checkbox drawing.
 */
package com.iqiyi.acg.biz.cartoon.imagepicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckBox;

public class CircleCheckBox extends CheckBox {
    private Rect mReact;
    private Paint mPaint;
    private String mNumberText;

    public CircleCheckBox(Context context) {
        super(context);
        initPaint();
    }

    public CircleCheckBox(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircleCheckBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public void setNumberText(String text) {
        // Rejects null, empty or longer-than-two text; "12" is accepted while "100" throws, so
        // setNumberText(100) throws too, and setNumberText(-5) passes as "-5".
        if (TextUtils.isEmpty(text) || text.length() > 2) {
            throw new IllegalArgumentException("argument is null or its length is greater than 2");

        }

        mNumberText = text;
    }

    public void setNumberText(int i) {
        setNumberText(String.valueOf(i));
    }

    private void initPaint() {
        // The null check keeps the paint from being rebuilt if this runs again on the same
        // instance.
        if (mPaint == null) {
            mPaint = new Paint();

            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize(toPixelFromSP(14));
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextAlign(Paint.Align.CENTER);
        }

    }

    private int toPixelFromSP(float sp) {
        // applyDimension multiplies sp by the display's scaled density; the cast drops any
        // fraction, e.g. 14sp at 2.75 gives 38.5, stored as 38.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isChecked() && mNumberText != null) {
            // Built on the first checked draw and reused afterward, so it keeps the width and
            // height measured at that moment.
            if (mReact == null) {
                mReact = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
            }

            Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
            float top = fontMetrics.top;
            float bottom = fontMetrics.bottom;

            // Font top is negative and bottom positive, so subtracting their average centers the
            // glyph box on centerY; with centerY 40, top -20 and bottom 6 the baseline is 40 + 10
            // - 3 = 47.
            int baseLineY = (int) (mReact.centerY() - top / 2 - bottom / 2);
            canvas.drawText(mNumberText, mReact.centerX(), baseLineY, mPaint);
        }
    }
}
