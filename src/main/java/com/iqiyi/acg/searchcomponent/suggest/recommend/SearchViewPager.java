package com.iqiyi.acg.searchcomponent.suggest.recommend;

import android.content.Context;
import android.util.AttributeSet;

import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;

/**
 * The pager of the search page's recommend tabs (SearchRecommendFViewHolder), a row of the search
 * list; SearchRecommendFViewModel sizes it to reach the bottom of the screen.
 */
public class SearchViewPager extends MultiTouchViewPager {
    public SearchViewPager(Context context) {
        super(context);
    }

    public SearchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
