/*
 * GridView that, while expanded is true (the default), measures itself against a huge AT_MOST
 * height instead of the parent's limit, so it reports the full height of all its rows. With
 * expanded false it measures like a plain GridView.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class ExpandedGridView extends GridView{
    private boolean expanded = true;
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * The flag is read only in onMeasure, and no relayout is requested here, so a change takes
     * effect at the next measure pass.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public ExpandedGridView(Context context) {
        super(context);
    }

    public ExpandedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandedGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isExpanded()) {
            // A very large AT_MOST height lets the grid measure all of its rows
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 7,
                    View.MeasureSpec.AT_MOST));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
