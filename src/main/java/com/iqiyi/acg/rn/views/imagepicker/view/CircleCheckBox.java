/*
 * A check box that paints a one- or two-character label, such as a selection number, centered over
 * itself while it is checked. Every constructor prepares one white, 14sp, center-aligned Paint.
 * setNumberText validates and stores the label. onDraw paints the label on top of the normal check
 * box drawing, centered in a rect taken from the measured size.
 */
package com.iqiyi.acg.rn.views.imagepicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * A subclass of {@link android.widget.CheckBox} which draws a short
 * number text in its center while checked.
 */
public class CircleCheckBox extends AppCompatCheckBox {

    //绘制的文字
    private String mNumberText;

    /**
     * Created once in initPaint. CENTER alignment makes the x passed to drawText the horizontal
     * middle of the text.
     */
    private Paint mPaint;
    /**
     * The bounds used for centering are built at the first checked draw that has a label and
     * reused after that, so they keep the size measured at that moment.
     */
    private Rect mReact;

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

    /**
     * The null guard makes repeated calls leave the existing paint untouched.
     */
    private void initPaint() {
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize(toPixelFromSP(14));
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    private int toPixelFromSP(float sp) {
        // Converts through the display metrics, so the text follows the user's font scale; the int
        // cast truncates, so 14sp at a scaled density of 3.0 gives 42.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The check box is drawn first so that the label lands on top of its button.
        super.onDraw(canvas);
        // The label shows only while checked and only after setNumberText has stored one.
        if (isChecked() && mNumberText != null) {
            if (mReact == null) {
                mReact = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
            }
            float centreY;
            Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
            float fontTop = fontMetrics.top;
            float fontBottom = fontMetrics.bottom;
            // FontMetrics top is negative and bottom is positive, so subtracting their average
            // from the center moves the baseline down until the glyphs sit in the middle; with
            // height 60, top -40 and bottom 10, the baseline is 30 + 20 - 5 = 45.
            centreY = (int) (mReact.centerY() - fontTop / 2 - fontBottom / 2);
            canvas.drawText(mNumberText, mReact.centerX(), centreY, mPaint);
        }
    }

    public void setNumberText(String text) {
        // Only one or two characters are accepted; null, an empty string or "100" throws.
        if (TextUtils.isEmpty(text) || text.length() > 2) {
            throw new IllegalArgumentException("argument is null or its length is greater than 2");
        }
        this.mNumberText = text;
    }

    public void setNumberText(int number) {
        // String.valueOf turns 7 into "7"; any value that needs three characters, such as 100 or
        // -10, throws.
        setNumberText(String.valueOf(number));
    }
}
