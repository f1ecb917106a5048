package com.iqiyi.basepay.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of page dots under a pager: init lays out one dot per page with the first one marked,
 * setNext marks the dot of the page shown.
 */
public class PointView extends LinearLayout {

    private static final int COLOR_SELECTED = 0xFFDAA320;
    private static final int COLOR_NORMAL = 0xFFD8DCE3;

    public PointView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public PointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void init(Context context, int count) {
        removeAllViews();
        int size = (int) (6 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(context);
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            addView(dot, params);
        }
        setNext(0);
    }

    public void setNext(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
            getChildAt(i).setBackground(dot);
        }
    }
}
