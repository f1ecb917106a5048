/*
 * A looping ViewPager whose height is fixed at the page width divided by 1.78, where the page
 * width is the screen width less 32dp, computed by the two-argument constructor for an Activity
 * context.
 */
package com.iqiyi.acg.comichome.adapter.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.iqiyi.acg.basewidget.CommonLoopViewPager;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

/**
 * banner
 **/
public class HomeCardViewPager_116 extends CommonLoopViewPager {
    private int pageWidth = 1;

    public HomeCardViewPager_116(Context context) {
        super(context);
    }

    public HomeCardViewPager_116(Context context, AttributeSet attrs) {
        super(context, attrs);
        computeWidth(context);
    }

    // 动态计算宽度
    private void computeWidth(Context context) {
        if (context instanceof Activity) {
            int screenWidth = DisplayUtils.getScreenWidth(context);
            pageWidth = screenWidth - DisplayUtils.dpToPxSafe(context, 32.0F);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If pageWidth was never computed it stays 1, and 1 / 1.78 truncates to 0, so the pager
        // measures zero height. With a 984px page width the height is 552px.
        int heightSpec = MeasureSpec.makeMeasureSpec((int) (pageWidth / 1.78f), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
