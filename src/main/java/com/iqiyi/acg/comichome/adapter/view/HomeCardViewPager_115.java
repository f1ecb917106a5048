/*
 * Measures the height with the width's own spec, so an EXACTLY width yields a square pager and an
 * AT_MOST width caps the height at the same bound.
 */
package com.iqiyi.acg.comichome.adapter.view;

import android.content.Context;
import android.util.AttributeSet;

import com.iqiyi.acg.basewidget.CommonLoopViewPager;

//  高 = 宽 （正方形）
public class HomeCardViewPager_115 extends CommonLoopViewPager {
    public HomeCardViewPager_115(Context context) {
        super(context);
    }

    public HomeCardViewPager_115(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
