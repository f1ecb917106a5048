/*
 * Draws a horizontal row of page markers for the gift panel's pages. setConfig must run first,
 * because setIndicatorCount and selectPage both return without doing anything while config is
 * null. setIndicatorCount rebuilds the row with one 10dp-wide child per page. selectPage paints
 * the config's selected drawable on the child at the given index and makes every other child
 * transparent.
 */
package com.velreren.zt.live.giftpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velreren.zt.live.base.log.LiveLogger;
import com.velreren.zt.live.giftpanel.config.GiftPanelConfig;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * 礼物面板页脚指示（viewpager indicator）view
 */
public class GiftPageIndicatorView extends LinearLayout {
    private GiftPanelConfig config;
    /**
     * Index of the highlighted marker, where -1 means none has been selected yet. Only selectPage
     * writes it.
     */
    private int selectedIndex = -1;

    public GiftPageIndicatorView(Context context) {
        this(context, null);
    }

    public GiftPageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftPageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        // Default background, which setConfig replaces with the config's indicator background.
        setBackgroundResource(R.drawable.gt_bg_4cffffff_r4);
    }

    public void setConfig(GiftPanelConfig config) {
        this.config = config;
        setBackground(config.getIndicatorBackground(DensityUtils.dip2px(4)));
    }

    /**
     * 设置页面指示器数量
     */
    public void setIndicatorCount(int count) {
        LiveLogger.log("LOGGER_TAG_GIFT", "setIndicatorCount >>> count = " + count);
        if (config == null) {
            return;
        }
        // With one page or none the row is hidden, but as INVISIBLE rather than GONE it still
        // takes up its space, so the layout around it does not shift.
        setVisibility(count <= 1 ? INVISIBLE : VISIBLE);
        // Old markers are dropped first, so a repeat call rebuilds the row instead of appending to
        // it. The new markers show no selection until selectPage runs again.
        removeAllViews();
        for (int i = 0; i < count; i++) {
            View space = new View(getContext());
            addView(space, new LayoutParams(DensityUtils.dip2px(10), ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 选中当前的页数位置
     */
    public void selectPage(int pageIndex) {
        LiveLogger.log("LOGGER_TAG_GIFT", "onPageSelected >>> pageIndex = " + pageIndex);
        if (config == null) {
            return;
        }
        selectedIndex = pageIndex;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // A pageIndex outside 0 to count-1 leaves every marker transparent.
            if (i == selectedIndex) {
                child.setBackground(config.getIndicatorSelectedDrawable(DensityUtils.dip2px(4)));
            } else {
                child.setBackgroundResource(R.color.transparent);
            }
        }
    }
}
