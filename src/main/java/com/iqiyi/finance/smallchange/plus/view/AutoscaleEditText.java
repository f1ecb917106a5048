package com.iqiyi.finance.smallchange.plus.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * The amount field: once its width is known (setOriginalViewWidth), a text wider than the field
 * is drawn smaller to fit, down to half the set size.
 */
public class AutoscaleEditText extends EditText {

    private int originalViewWidth;
    private float originalTextSize;

    public AutoscaleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        originalTextSize = getTextSize();
    }

    public void setOriginalViewWidth(int width) {
        originalViewWidth = width;
        fitText(getText() == null ? "" : getText().toString());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText(text == null ? "" : text.toString());
    }

    private void fitText(String text) {
        int available = originalViewWidth - getPaddingLeft() - getPaddingRight();
        if (available <= 0 || originalTextSize <= 0) {
            return;
        }
        Paint paint = new Paint(getPaint());
        float size = originalTextSize;
        paint.setTextSize(size);
        while (size > originalTextSize / 2 && paint.measureText(text) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
