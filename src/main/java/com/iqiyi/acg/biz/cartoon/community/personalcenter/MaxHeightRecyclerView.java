/*
 * A RecyclerView that can cap its own height: onMeasure rewrites the height MeasureSpec before
 * passing it to RecyclerView's own measuring. A cap of 0 or below, including the initial -1,
 * leaves measuring unchanged.
 */
package com.iqiyi.acg.biz.cartoon.community.personalcenter;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class MaxHeightRecyclerView extends RecyclerView {
    private int mMaxHeight = -1;
    
    public MaxHeightRecyclerView(Context context) {
        super(context);
    }
    
    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    
    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Does not request a layout; the new cap is used at the next measure pass.
     */
    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
    }
    
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Example with a cap of 600px: EXACTLY 800 becomes EXACTLY 600, UNSPECIFIED becomes
        // AT_MOST 600 so short content can still wrap, and AT_MOST 400 stays AT_MOST 400 because
        // the smaller bound wins.
        if (mMaxHeight > 0) {
            int size = View.MeasureSpec.getSize(heightSpec);
            int hMode = View.MeasureSpec.getMode(heightSpec);
            
            switch (hMode) {
                case View.MeasureSpec.EXACTLY:
                    heightSpec = View.MeasureSpec.makeMeasureSpec(
                            Math.min(size, mMaxHeight), View.MeasureSpec.EXACTLY);
                    break;
                case View.MeasureSpec.UNSPECIFIED:
                    heightSpec = View.MeasureSpec.makeMeasureSpec(
                            mMaxHeight, View.MeasureSpec.AT_MOST);
                    break;
                case View.MeasureSpec.AT_MOST:
                    heightSpec = View.MeasureSpec.makeMeasureSpec(
                            Math.min(size, mMaxHeight), View.MeasureSpec.AT_MOST);
                    break;
                default:
                    break;
            }
        }
        
        super.onMeasure(widthSpec, heightSpec);
    }
}
