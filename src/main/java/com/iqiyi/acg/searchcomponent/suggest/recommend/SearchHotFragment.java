/*
 * Popular tab of search recommendations: it supplies the list adapter and presenter to the base
 * search fragment and turns off load-more. Unlike the other tabs, it sends the click pingback for
 * every non-null item before checking the type. It then opens the comic reader for a comic that
 * has an id, or starts video playback for an anime item. Any other type stops after the pingback.
 */
package com.iqiyi.acg.searchcomponent.suggest.recommend;

import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.searchcomponent.model.SearchRecommendData;

import java.util.HashMap;

public class SearchHotFragment extends BaseTypeSearchFragment<SearchRecommendData> {

     @Override
     protected boolean isPageCanLoadMore() {
          return false;
     }


     @Override
     protected BaseSearchRRecyclerViewAdapter getAdapter() {
          return new HotRecyclerViewAdapter(getActivity(), this);
     }

     @Override
     public BaseTypeSearchPresenter getPresenter() {
          return new HotSearchRecommendPresenter(getContext());
     }


     @Override
     public void onItemClicked(SearchRecommendData data, final int position) {
          // The base handling runs before the null check.
          super.onItemClicked(data, position);
          if (data == null) {
               return;
          }

          // The pingback is not tied to a type check, so clicks on items that open nothing are
          // still recorded.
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

          // A comic needs a non-empty showInfo.id to open. A comic without one falls through and
          // is not treated as anime.
          if (TextUtils.equals(data.type, "comic") && data.showInfo != null && !TextUtils.isEmpty(data.showInfo.id)) {
               Bundle comicVideoBundle = new Bundle();
               comicVideoBundle.putString("comicId", data.showInfo.id);
               comicVideoBundle.putString("extra_read_source", "searce");
               comicVideoBundle.putString(RPageRegistry.rpageValue, "acn_search");
               comicVideoBundle.putString(RPageRegistry.blockValue, getBlock());
               // The seat value matches the pingback's "con_" + position.
               comicVideoBundle.putString(RPageRegistry.rseatValue, "con_" + position);
               Router.route(getContext(), "comic_reader", comicVideoBundle);
          } else if (TextUtils.equals(data.type, "anime")) {
               Bundle comicVideoBundle = new Bundle();
               comicVideoBundle.putString("ACTION", "ACTION_PLAY");
               // The "" + prefix turns qipu_id into a string for the bundle.
               comicVideoBundle.putString("QIPU_ID", "" + data.qipu_id);
               March.getRequestBuilder("COMIC_VIDEO_COMPONENT")
                       .setContext(getContext())
                       .setParams(comicVideoBundle)
                       .build().execute();
          }
     }


     @Override
     public String getBlock() {
          // Used as the block value in both the pingback and the reader bundle.
          return "popular";
     }

     @Override
     public String getRpage() {
          return "popular";
     }

     @Override
     public String getRseat() {
          return "popular";
     }
}
