/*
 * Draws a solid divider of set height and colour below list items. getItemOffsets reserves that
 * space under every item, including the last. onDraw fills the space for all but the last child
 * currently laid out.
 */
package com.iqiyi.commonwidget.recyclerview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

/**
 *
 * SimpleItemDecoration是一个简单的ItemDecoration 实现
 * 可以设置divider的高度和颜色
 *
 */

public class SimpleItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Height in pixels, used both for the reserved offset and for the drawn rectangle.
     */
    private int dividerHeight = 1;
    
    @ColorInt
    private int dividerColor = Color.parseColor("#F0F0F0");
    
    private Paint dividerPaint;

    public SimpleItemDecoration() {
        super();
        dividerPaint = new Paint();
        dividerPaint.setColor(dividerColor);
    }

    /**
     * Updates the shared paint at once, so the next draw uses the new colour.
     */
    public void setDividerColor(@ColorInt int color){
        dividerColor = color;
        dividerPaint.setColor(dividerColor);
    }

    public void setDividerHeight(int height){
        // Negative heights are ignored; zero is accepted and removes both the divider and its
        // space.
        if(height < 0){
            return;
        }
        this.dividerHeight = height;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        outRect.bottom = dividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        final int childSize = parent.getChildCount();
        // Dividers span the list's width inside its left and right padding and start at each
        // child's bottom edge.
        int left = parent.getPaddingLeft(), top, right = parent.getWidth() - parent.getPaddingRight(), bottom;

        View childAt;
        for (int i = 0; i < childSize-1; i++) {
            childAt = parent.getChildAt(i);
            top = childAt.getBottom();
            bottom = top + dividerHeight;

            c.drawRect(left, top, right, bottom, dividerPaint);
        }
    }
}
