/*
 * Caps the measured height of a RecyclerView at maxHeight by rewriting the height spec before the
 * normal measurement runs; a value of zero or less leaves measuring unchanged.
 */
package com.iqiyi.commonwidget.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.commonwidget.R;

public class MaxHeightRecyclerView extends RecyclerView {

    /**
     * -1 means no cap. The one-argument constructor never reads attributes, so it keeps this value
     * until setMaxHeight is called.
     */
    private int maxHeight = -1;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttrs(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttrs(context, attrs);
    }

    private void readAttrs(Context context, @Nullable AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);

        // getLayoutDimension also accepts match_parent or wrap_content, which come back negative
        // and so leave the cap off.
        maxHeight = a.getLayoutDimension(R.styleable.MaxHeightRecyclerView_maxHeight, maxHeight);

        a.recycle();
    }


    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (maxHeight > 0) {
            int measureSize = MeasureSpec.getSize(heightSpec);
            int measureMode = MeasureSpec.getMode(heightSpec);
            switch (measureMode) {

                case MeasureSpec.AT_MOST:
                    // Example: the parent offers at most 1200 px and maxHeight is 800, so the list
                    // is measured with at most 800.
                    heightSpec = MeasureSpec.makeMeasureSpec(Math.min(measureSize, maxHeight), MeasureSpec.AT_MOST);
                    break;
                case MeasureSpec.EXACTLY:
                    heightSpec = MeasureSpec.makeMeasureSpec(Math.min(measureSize, maxHeight), MeasureSpec.EXACTLY);
                    break;
                case MeasureSpec.UNSPECIFIED:
                    // When the parent sets no limit, the cap itself becomes an upper limit.
                    heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
                    break;
            }
        }

        super.onMeasure(widthSpec, heightSpec);
    }

    /**
     * Takes effect at the next measure pass; nothing here requests a new layout.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
