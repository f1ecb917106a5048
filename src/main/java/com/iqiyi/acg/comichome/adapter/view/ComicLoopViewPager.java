/*
 * Sets this looping view pager to a fixed pixel height worked out once from screen metrics, and
 * stops its auto scroll when it leaves the window. The height is only computed by the
 * attribute-set constructor and only when the context is an Activity; otherwise the one-pixel
 * default stays.
 */
package com.iqiyi.acg.comichome.adapter.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.acg.basewidget.BaseLoopViewPager;
import com.iqiyi.acg.comichome.R;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;

public class ComicLoopViewPager extends BaseLoopViewPager {

    /**
     * Stays 1 pixel when the single-argument constructor is used or the context is not an
     * Activity.
     */
    private int mHeight = 1;

    public ComicLoopViewPager(Context context) {
        super(context);
    }

    public ComicLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPageHeight(context);
    }

    private void initPageHeight(Context context) {
        if (context instanceof Activity) {
            // On a 1080 px wide screen with density 3, (1080 − 96) / 2 = 492 px uses integer
            // division, 20 dp adds 60 px, then the status bar and action bar heights are added.
            // The float sum is truncated to int.
            mHeight = (int) (ScreenUtils.getStatusBarHeight((Activity) context) +
                    context.getResources().getDimension(R.dimen.home_action_bar_height) +
                    DensityUtils.dip2px(context, 20) +
                    (DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 32)) / 2);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the parent's width spec but always measures the height as exactly mHeight,
        // whatever the layout params say.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(mHeight, View.MeasureSpec.EXACTLY));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops auto scroll so paging does not go on after the view is detached.
        stopAutoScroll();
    }
}
