package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when one does not fit, with
 * horizontalSpacing between children and verticalSpacing between rows.
 */
public class FlowLayout extends ViewGroup {
    protected int horizontalSpacing;
    protected int verticalSpacing;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        requestLayout();
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = ViewGroup.resolveSize(0, widthMeasureSpec);
        int paddingL = getPaddingLeft();
        int paddingR = getPaddingRight();
        int x = paddingL;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();
            if (x > paddingL && x + childW + paddingR > width) {
                x = paddingL;
                y += lineHeight + verticalSpacing;
                lineHeight = 0;
            }
            lineHeight = Math.max(lineHeight, childH);
            x += childW + horizontalSpacing;
        }
        int height = y + lineHeight + getPaddingBottom();
        setMeasuredDimension(width, ViewGroup.resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int paddingL = getPaddingLeft();
        int paddingR = getPaddingRight();
        int x = paddingL;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();
            if (x > paddingL && x + childW + paddingR > width) {
                x = paddingL;
                y += lineHeight + verticalSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + childW, y + childH);
            lineHeight = Math.max(lineHeight, childH);
            x += childW + horizontalSpacing;
        }
    }
}
