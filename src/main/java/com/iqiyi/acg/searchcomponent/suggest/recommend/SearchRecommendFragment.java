/*
 * Recommend tab of the search suggestion pager: a list that cannot load more pages, backed by
 * RecommendRecyclerViewAdapter and RecommendSearchRecommendPresenter. A tapped item first sends a
 * pingback through the presenter. It then opens the comic reader for comic items that have a show
 * id, or asks the video component to play anime items by qipu id. Items of any other type send
 * only the pingback.
 */
package com.iqiyi.acg.searchcomponent.suggest.recommend;

import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.searchcomponent.model.SearchRecommendData;

import java.util.HashMap;

public class SearchRecommendFragment extends BaseTypeSearchFragment<SearchRecommendData> {

    @Override
    protected BaseSearchRRecyclerViewAdapter getAdapter() {
        return new RecommendRecyclerViewAdapter(getActivity(), this);
    }

    @Override
    protected boolean isPageCanLoadMore() {
        return false;
    }

    @Override
    public BaseTypeSearchPresenter getPresenter() {
        // Returns a new presenter on every call.
        return new RecommendSearchRecommendPresenter(getContext());
    }

    @Override
    public void onItemClicked(SearchRecommendData searchRecommendData, final int position) {
        // The base handling runs first, even when the item is null.
        super.onItemClicked(searchRecommendData, position);

        if (searchRecommendData == null) {
            return;
        }

        if (mPresenter != null) {
            ((BaseTypeSearchPresenter)mPresenter).sendBabelPingback(new HashMap<String, String>(){
                {
                    put("rpage", "acn_search");
                    put("block", getBlock());
                    // The rseat carries the tapped position, e.g. position 3 becomes "con_3"; the
                    // reader bundle below uses the same value.
                    put("rseat", "con_" + position);
                    put("t", "20");
                }
            });
        }

        // A comic item is routed only when showInfo and its id are present; without them nothing
        // is opened.
        if (TextUtils.equals(searchRecommendData.type, "comic") && searchRecommendData.showInfo != null && !TextUtils.isEmpty(searchRecommendData.showInfo.id)) {
            Bundle bundle = new Bundle();
            bundle.putString("comicId", searchRecommendData.showInfo.id);
            bundle.putString("extra_read_source", "searce");
            bundle.putString(RPageRegistry.rpageValue, "acn_search");
            bundle.putString(RPageRegistry.blockValue, getBlock());
            bundle.putString(RPageRegistry.rseatValue, "con_" + position);
            Router.route(getContext(), "comic_reader", bundle);
        } else if (TextUtils.equals(searchRecommendData.type, "anime")) {
            Bundle bundle = new Bundle();
            bundle.putString("ACTION", "ACTION_PLAY");
            // Concatenating with "" turns qipu_id into the string form the video component
            // receives.
            bundle.putString("QIPU_ID", searchRecommendData.qipu_id + "");

            March.getRequestBuilder("COMIC_VIDEO_COMPONENT")
                    .setContext(getContext())
                    .setParams(bundle)
                    .build()
                    .execute();
        }
    }

    @Override
    public String getRpage() {
        return "recommend";
    }

    @Override
    public String getBlock() {
        return "recommend";
    }

    @Override
    public String getRseat() {
        return "recommend";
    }
}
