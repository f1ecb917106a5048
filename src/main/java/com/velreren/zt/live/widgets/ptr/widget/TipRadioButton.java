/*
 * Radio button that, while tipOn is set, uses its own text paint to draw a small filled dot after
 * its text, or beside its top compound drawable if it has one.
 */
package com.velreren.zt.live.widgets.ptr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * 带有提示图标的RadioButton
 */

public class TipRadioButton extends AppCompatRadioButton {


    private TipStyle tipStyle;

    private boolean tipOn = false;

    public void setTipOn(boolean tipOn) {
        // Redraws at once, so the dot appears or disappears without waiting for another change.
        this.tipOn = tipOn;
        invalidate();
    }

    public TipRadioButton(Context context) {
        super(context);
        initTipStyle();
    }

    public TipRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTipStyle();
    }

    public TipRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTipStyle();
    }

    private void initTipStyle() {
        tipStyle = new TipStyle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tipOn) {
            // The dot's centre is the button's middle plus half the text width, 3 dp and the
            // radius, clamped so the circle stays inside: width 200, text 60, radius 6 and 3 dp =
            // 6 give 142. A top icon with a known width overrides this and skips the clamp.
            float x = getMeasuredWidth() / 2f + getPaint().measureText(getText()
                    .toString()) / 2f + DensityUtils.dip2px(3f) + tipStyle.radius;
            float y = getMeasuredHeight() / 2f;
            float cx = Math.min(x, getMeasuredWidth() - tipStyle.radius);
            Drawable icon = getCompoundDrawables()[1];
            if (icon != null) {
                int iconWidth = icon.getIntrinsicWidth();
                if (iconWidth > 0) {
                    cx = getWidth() / 2f + iconWidth / 2f + tipStyle.radius;
                }
            }
            Paint paint = getPaint();
            // The paint is shared with text drawing, so its colour is restored after the dot is
            // drawn.
            int lastColor = paint.getColor();
            paint.setColor(tipStyle.color);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, y, tipStyle.radius, paint);
            paint.setColor(lastColor);
        }
    }

    private class TipStyle {
        int radius;
        int color;

        TipStyle() {
            // Radius is 3 dp truncated to whole pixels, for example 9 at density 3.
            radius = (int) (3 * getContext().getResources().getDisplayMetrics().density);
            color = Color.parseColor("#FFFF5533");
        }
    }
}
