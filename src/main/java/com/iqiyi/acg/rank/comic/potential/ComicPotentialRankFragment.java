/*
 * Shows a second comic ranking list that uses the same popularity item type and adapter as the
 * popular list, but gets its data from ComicPotentialRankPresenter and keeps paging enabled. A
 * tapped item opens the comic detail page through the router, tagged with riseupcm_list as both
 * read source and analytics page, which is what tells the two lists apart downstream.
 */
package com.iqiyi.acg.rank.comic.potential;

import android.os.Bundle;

import com.iqiyi.acg.rank.base.BaseRankRecyclerViewAdapter;
import com.iqiyi.acg.rank.base.BaseTypeRankFragment;
import com.iqiyi.acg.rank.comic.PopularRecyclerViewAdapter;
import com.iqiyi.acg.runtime.analytics.AnalyticsKeys;
import com.iqiyi.dataloader.beans.rank.ComicRankData;
import com.iqiyi.acg.runtime.Router;

public class ComicPotentialRankFragment extends BaseTypeRankFragment<ComicRankData.Popularity> {
    @Override
    protected BaseRankRecyclerViewAdapter getAdapter() {
        return new PopularRecyclerViewAdapter(getActivity(), this);
    }

    @Override
    public ComicPotentialRankPresenter getPresenter() {
        return new ComicPotentialRankPresenter(getContext());
    }

    @Override
    protected boolean isPageCanLoadMore() {
        return true;
    }


    @Override
    public void onItemClicked(ComicRankData.Popularity item, int position) {
        // The base handler runs first, even for a null item; only the routing below is skipped for
        // null.
        super.onItemClicked(item, position);
        if(item == null){
            return;
        }
        Bundle bundle = new Bundle();
        // The id is made a string by concatenation because the bundle entry is written with
        // putString.
        bundle.putString("comicId", item.comicId + "");
        bundle.putString("extra_read_source", "riseupcm_list");
        bundle.putString(AnalyticsKeys.KEY_PAGE, "riseupcm_list");
        Router.route(getContext(), "comic_detail", bundle);

    }
}
