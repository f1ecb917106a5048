/*
 * Stacks children vertically. When a child is added without layout params, it gets full width and
 * wraps its content in height.
 */
package com.iqiyi.finance.smallchange.plus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ViewContainer extends LinearLayout {
    private int layoutWidth = LayoutParams.MATCH_PARENT;
    private int layoutHeight = LayoutParams.WRAP_CONTENT;
    private int paddingStart = 0;
    private int paddingEnd = 0;
    private int paddingTop = 0;
    private int paddingBottom = 0;

    public ViewContainer(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public ViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    @Override
    public void addView(View child) {
        // Supplies full-width, wrap-content params, so children added this way ignore any params
        // they carry.
        LayoutParams lp = new LayoutParams(this.layoutWidth, this.layoutHeight);
        addView(child, lp);
    }
}
