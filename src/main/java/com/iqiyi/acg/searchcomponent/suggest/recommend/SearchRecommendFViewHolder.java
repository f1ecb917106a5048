/*
 * Holds the tab layout and view pager of the search recommendation section, found once by id so
 * code that binds the section can reach them directly.
 */
package com.iqiyi.acg.searchcomponent.suggest.recommend;

import android.view.View;

import com.iqiyi.acg.runtime.skin.view.SkinEpisodeTabLayout;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.adapter.holder.AbsSearchViewHolder;

public class SearchRecommendFViewHolder extends AbsSearchViewHolder {

    public SkinEpisodeTabLayout tabLayout;
    public SearchViewPager viewPager;

    public SearchRecommendFViewHolder(View view) {
        super(view);
        // Both views must exist in the inflated layout under these ids.
        viewPager = view.findViewById(R.id.search_recommend_vp);
        tabLayout = view.findViewById(R.id.search_recommend_tab);
    }
}
