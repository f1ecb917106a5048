/*
 * Shows a comic ranking list of popularity items by plugging a PopularRecyclerViewAdapter and a
 * ComicPopularRankPresenter into the shared ranking fragment base, with load-more paging turned
 * on. A tapped item opens the comic detail page through the router, tagged with popcm_list as both
 * read source and analytics page so the detail screen can tell where the visit came from.
 */
package com.iqiyi.acg.rank.comic.popular;

import android.os.Bundle;

import com.iqiyi.acg.rank.base.BaseRankRecyclerViewAdapter;
import com.iqiyi.acg.rank.base.BaseTypeRankFragment;
import com.iqiyi.acg.rank.comic.PopularRecyclerViewAdapter;
import com.iqiyi.acg.runtime.analytics.AnalyticsKeys;
import com.iqiyi.dataloader.beans.rank.ComicRankData;
import com.iqiyi.acg.runtime.Router;

public class ComicPopularRankFragment extends BaseTypeRankFragment<ComicRankData.Popularity> {

    @Override
    protected BaseRankRecyclerViewAdapter getAdapter() {
        return new PopularRecyclerViewAdapter(getActivity(), this);
    }

    @Override
    public ComicPopularRankPresenter getPresenter() {
        return new ComicPopularRankPresenter(getContext());
    }

    @Override
    protected boolean isPageCanLoadMore() {
        return true;
    }


    @Override
    public void onItemClicked(ComicRankData.Popularity item, int position) {
        // The base handler runs before the null check, so it also sees taps on null items.
        super.onItemClicked(item, position);
        if(item == null){
            return;
        }
        Bundle bundle = new Bundle();
        // Concatenating with an empty string turns the numeric id into text for putString.
        bundle.putString("comicId", item.comicId + "");
        bundle.putString("extra_read_source", "popcm_list");
        bundle.putString(AnalyticsKeys.KEY_PAGE, "popcm_list");
        Router.route(getContext(), "comic_detail", bundle);
    }
}
