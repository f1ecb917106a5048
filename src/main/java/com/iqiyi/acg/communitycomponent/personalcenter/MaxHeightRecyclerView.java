/*
 * A RecyclerView whose measured height is capped by a value given through setMaxHeight. onMeasure
 * rewrites the height spec before handing off to the normal measurement, and when no positive cap
 * is set the view measures exactly like a plain RecyclerView.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;

public class MaxHeightRecyclerView extends RecyclerView {
    /**
     * -1 means no cap; any value of 0 or below also disables capping, because onMeasure checks >
     * 0.
     */
    private int maxHeight = -1;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (maxHeight > 0) {
            int heightVal = MeasureSpec.getSize(heightSpec);
            int heightMode = MeasureSpec.getMode(heightSpec);
            // With a cap of 300: EXACTLY 500 becomes EXACTLY 300, AT_MOST 500 becomes AT_MOST 300,
            // and EXACTLY 200 stays 200. UNSPECIFIED becomes AT_MOST 300, so short content can
            // still wrap below the cap.
            switch (heightMode) {
                case MeasureSpec.EXACTLY:
                    heightSpec = MeasureSpec.makeMeasureSpec(Math.min(heightVal, maxHeight),
                                    MeasureSpec.EXACTLY);
                    break;
                case MeasureSpec.AT_MOST:
                    heightSpec = MeasureSpec.makeMeasureSpec(Math.min(heightVal, maxHeight),
                                    MeasureSpec.AT_MOST);
                    break;
                case MeasureSpec.UNSPECIFIED:
                    heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
                    break;
            }
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
