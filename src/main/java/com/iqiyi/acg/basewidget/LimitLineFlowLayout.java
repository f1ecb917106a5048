/*
 * Lays out children in rows from left to right, starting a new row when a child would pass the
 * right padding, and stops after maxLine rows, 0 meaning no limit. onMeasure and onLayout walk the
 * children with the same wrapping rule and both skip GONE ones, so the measured height fits the
 * positions used. Children past the limit are neither measured nor positioned in that pass. The
 * gaps between children and rows come from the inherited horizontalSpacing and verticalSpacing
 * fields.
 */
package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 限制行数的流式布局
 */
public class LimitLineFlowLayout extends FlowLayout {

    /**
     * Maximum number of rows; 0, the default, leaves the count unlimited.
     */
    private int maxLine;

    public LimitLineFlowLayout(Context context) {
        this(context, null);
    }

    public LimitLineFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LimitLineFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int paddingL = getPaddingLeft();
        int paddingT = getPaddingTop();
        int paddingR = getPaddingRight();

        int xPosition = paddingL;
        int yPosition = paddingT;
        int lineCurrent = 1;

        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();
            // Example: width 300, padding 10 on each side, horizontalSpacing 8; after two children
            // 100 wide xPosition is 226, so a 70-wide child needs 226 + 70 + 10 = 306 and moves to
            // a new row, or ends the layout when maxLine is 1.
            if (xPosition + childW + paddingR > width) {
                if (maxLine != 0 && lineCurrent + 1 > maxLine) {
                    break;
                }
                lineCurrent += 1;
                xPosition = paddingL;
                // The next row starts below the tallest child of the row just finished plus
                // verticalSpacing.
                yPosition += lineHeight + verticalSpacing;
                lineHeight = childH;
            }
            lineHeight = Math.max(childH, lineHeight);
            child.layout(xPosition, yPosition, childW + xPosition, childH + yPosition);
            xPosition += childW + horizontalSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The width comes only from the parent's spec, with 0 as the desired size; children never
        // widen it.
        int width = ViewGroup.resolveSize(0, widthMeasureSpec);

        int paddingL = getPaddingLeft();
        int paddingT = getPaddingTop();
        int paddingR = getPaddingRight();
        int paddingB = getPaddingBottom();

        int xPosition = paddingL;
        int yPosition = paddingT;
        int lineCurrent = 1;


        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams params = child.getLayoutParams();
            int childwidthMeasureSpec = widthMeasureSpec;
            int childheightMeasureSpec = heightMeasureSpec;
            // Each child is measured against the parent's specs less padding, not against the room
            // left on the current row.
            childwidthMeasureSpec = ViewGroup.getChildMeasureSpec(childwidthMeasureSpec,
                    paddingL + paddingR, params.width);
            childheightMeasureSpec = ViewGroup.getChildMeasureSpec(
                    childheightMeasureSpec, paddingT + paddingB, params.height);
            child.measure(childwidthMeasureSpec, childheightMeasureSpec);
            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();

            if (xPosition + paddingR + childW > width) {
                if (maxLine != 0 && lineCurrent + 1 > maxLine) {
                    break;
                }
                xPosition = paddingL;
                yPosition += lineHeight + verticalSpacing;
                lineHeight = childH;
                lineCurrent += 1;
            }
            lineHeight = Math.max(childH, lineHeight);
            xPosition += childW + horizontalSpacing;
        }
        // Height is the top of the last row plus its tallest child and the bottom padding,
        // resolved against the parent's height spec.
        yPosition = yPosition + lineHeight + paddingB;
        int resolveHeight = ViewGroup.resolveSize(yPosition, heightMeasureSpec);
        setMeasuredDimension(width, resolveHeight);
    }

    /**
     * Stored only; this requests neither measure nor layout, so the limit applies from the next
     * pass.
     */
    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }
}
