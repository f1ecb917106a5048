/*
 * A checkbox that, while checked and given a number text, draws that text in white and centered
 * over its normal drawing. Every constructor calls initPaint, so the paint exists before the first
 * draw.
 */
package com.iqiyi.acg.imagepicker.view;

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

public class CircleCheckBox extends AppCompatCheckBox {

    private Paint paint;

    private String numberText;
    private Rect bounds;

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

    private void initPaint() {
        if (paint == null) {
            paint = new Paint();
            paint.setColor(Color.WHITE);
            // 14sp converted with the display metrics and truncated to whole pixels.
            paint.setTextSize(toPixelFromSP(14));
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
        }
    }

    private int toPixelFromSP(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isChecked() && numberText != null) {
            if (bounds == null) {
                // Bounds come from the measured size on the first checked draw and are reused
                // afterwards.
                bounds = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
            }
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float top = fontMetrics.top;//为基线到字体上边框的距离
            float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
            // top is negative and bottom positive, so subtracting their half-sum centers the
            // glyphs. For example, centerY 20, top -15 and bottom 4 give 20 + 7.5 - 2 = 25.5,
            // drawn at 25.
            int baseLineY = (int) (bounds.centerY() - top / 2 - bottom / 2);//基线中间点的y轴计算公式

            canvas.drawText(numberText, bounds.centerX(), baseLineY, paint);
        }
    }

    public void setNumberText(String number) {
        // Only one or two characters are allowed: through the int overload, 1 to 99 and -9 to -1
        // pass, while 100 throws.
        if (TextUtils.isEmpty(number) || number.length() > 2) {
            throw new IllegalArgumentException("argument is null or its length is greater than 2");
        }
        this.numberText = number;
        // postInvalidate lets this be called from any thread.
        postInvalidate();
    }

    public void setNumberText(int number) {
        setNumberText(String.valueOf(number));
    }
}
