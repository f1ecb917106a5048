/*
 * Comic tab of search recommendations: it supplies the list adapter and presenter to the base
 * search fragment and turns off load-more. Only a comic item with a non-empty showInfo.id reacts
 * to a click. It sends a pingback, then routes to "comic_reader" with the comic id and page, block
 * and seat values.
 */
package com.iqiyi.acg.searchcomponent.suggest.recommend;

import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.searchcomponent.model.SearchRecommendData;

import java.util.HashMap;

public class SearchComicFragment extends BaseTypeSearchFragment<SearchRecommendData> {

    @Override
    protected boolean isPageCanLoadMore() {
        return false;
    }

    @Override
    protected BaseSearchRRecyclerViewAdapter getAdapter() {
        return new ComicRecyclerViewAdapter(getActivity(), this);
    }

    @Override
    public BaseTypeSearchPresenter getPresenter() {
        return new ComicSearchRecommendPresenter(getContext());
    }

    @Override
    public void onItemClicked(SearchRecommendData data, final int position) {
        // The base handling runs before the null check, so it also sees null items.
        super.onItemClicked(data, position);
        if (data == null) {
            return;
        }

        // All three conditions must hold; an item with no showInfo or an empty id produces neither
        // a pingback nor navigation.
        if (TextUtils.equals(data.type, "comic") && data.showInfo != null && !TextUtils.isEmpty(data.showInfo.id)) {
            if (mPresenter != null) {
                ((BaseTypeSearchPresenter) mPresenter).sendBabelPingback(new HashMap<String, String>() {
                    {
                        put("rpage", "acn_search");
                        put("block", getBlock());
                        put("rseat", "con_" + position);
                        put("t", "20");
                    }
                });
            }

            Bundle comicVideoBundle = new Bundle();
            comicVideoBundle.putString("comicId", data.showInfo.id);
            comicVideoBundle.putString("extra_read_source", "searce");
            // The reader receives the same rpage, block and seat values as the pingback, so both
            // report the same source.
            comicVideoBundle.putString(RPageRegistry.rpageValue, "acn_search");
            comicVideoBundle.putString(RPageRegistry.blockValue, getBlock());
            comicVideoBundle.putString(RPageRegistry.rseatValue, "con_" + position);
            Router.route(getContext(), "comic_reader", comicVideoBundle);
        }

    }


    @Override
    public String getBlock() {
        // Used as the block value in both the pingback and the reader bundle.
        return "cartoon";
    }

    @Override
    public String getRpage() {
        return "cartoon";
    }

    @Override
    public String getRseat() {
        return "cartoon";
    }
}
