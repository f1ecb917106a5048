/*
 * Lays children out as a LinearLayout does but draws them in reverse order, so where children
 * overlap, an earlier child appears above a later one.
 */
package com.iqiyi.paopao.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearReverseLayout extends LinearLayout {

    public LinearReverseLayout(Context context) {
        super(context);
        setChildrenDrawingOrderEnabled(true);
    }

    public LinearReverseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    public LinearReverseLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setChildrenDrawingOrderEnabled(true);
    }
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return childCount - 1 - i;
    }

}
