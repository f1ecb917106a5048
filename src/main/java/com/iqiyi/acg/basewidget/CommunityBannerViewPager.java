/*
 * A looping banner pager whose height is always its measured width divided by getRatio, so 1000 px
 * of width gives 400 px of height.
 */
package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CommunityBannerViewPager extends CommonLoopViewPager {

    public CommunityBannerViewPager(@NonNull Context context) {
        super(context);
    }

    public CommunityBannerViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Public and non-final, so a subclass can override it to change the aspect ratio.
     */
    public float getRatio() {
        return 2.5f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This mode is applied to the height spec, forcing an exact height whatever the parent
        // requested.
        int widthmode = View.MeasureSpec.EXACTLY;
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (width / getRatio()), widthmode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
