/*
 * A looping ViewPager for a banner with a background colour. Its height is fixed at the status bar
 * plus the action bar plus 8dp plus a content height taken from resources. Touch paging can be
 * switched off, and auto-looping is disabled. The height is computed only by the two-argument
 * constructor and only for an Activity context; otherwise measuredHeight stays 1 and the pager
 * measures 1px tall.
 */
package com.iqiyi.acg.comichome.adapter.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.iqiyi.acg.basewidget.CommonLoopViewPager;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;

/**
 * banner + 背景色
 **/
public class HomeCardViewPagerBg_114 extends CommonLoopViewPager {
    private int measuredHeight = 1;
    private boolean scanScroll = true;

    public HomeCardViewPagerBg_114(Context context) {
        super(context);
    }

    public HomeCardViewPagerBg_114(Context context, AttributeSet attrs) {
        super(context, attrs);
        computeHeight(context);
    }

    // 动态计算，高度
    private void computeHeight(Context context) {
        if (context instanceof Activity) {
            int statusH = ScreenUtils.getStatusBarHeight((Activity) context);
            float actionbarH = context.getResources().getDimension(R.dimen.home_action_bar_height);
            float margin = DisplayUtils.dpToPxSafe(context, 8.0F);
            float contentH = context.getResources().getDimension(R.dimen.home_card_114_viewpager_content_height);

            // Example: a 72px status bar, a 144px action bar, 8dp at 3x = 24px and 600px of
            // content give 840px.
            measuredHeight = (int) (statusH + actionbarH + margin + contentH);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY overrides whatever height the parent offered, while the width spec passes
        // through unchanged.
        int heightSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    public void setScanScroll(boolean b) {
        this.scanScroll = b;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scanScroll false the pager neither intercepts nor consumes touches, so a drag
        // cannot change the page.
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scanScroll && super.onTouchEvent(ev);
    }

    @Override
    public void startAutoLoop() {
        // banner + 背景色的banner不自动滚动
    }
}
