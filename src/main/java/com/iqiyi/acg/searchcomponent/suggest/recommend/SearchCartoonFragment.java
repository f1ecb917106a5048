/*
 * Animation tab of search recommendations: it supplies the list adapter and presenter to
 * BaseTypeSearchFragment and turns off load-more. For an anime item, a click records a pingback
 * and then asks the video component to play that item. Clicks on other types do nothing here
 * beyond the base handling.
 */
package com.iqiyi.acg.searchcomponent.suggest.recommend;

import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.searchcomponent.model.SearchRecommendData;

import java.util.HashMap;

public class SearchCartoonFragment extends BaseTypeSearchFragment<SearchRecommendData> {

     @Override
     protected boolean isPageCanLoadMore() {
          // Returning false here turns off load-more, so this tab shows only what the presenter
          // first delivers.
          return false;
     }


     @Override
     protected BaseSearchRRecyclerViewAdapter getAdapter() {
          return new CartoonRecyclerViewAdapter(getActivity(), this);
     }

     @Override
     public BaseTypeSearchPresenter getPresenter() {
          return new AnimeSearchRecommendPresenter(getContext());
     }


     @Override
     public void onItemClicked(SearchRecommendData data, final int position) {
          // The base handling runs first, even for a null item.
          super.onItemClicked(data, position);
          if (data == null) {
               return;
          }

          // Only anime items send a pingback and start playback; any other type is ignored.
          if (TextUtils.equals(data.type, "anime")) {
               if (mPresenter != null) {
                    ((BaseTypeSearchPresenter) mPresenter).sendBabelPingback(new HashMap<String, String>() {
                         {
                              // Inside this initializer, getBlock() resolves to the fragment's
                              // method, so block becomes "ani", and rseat carries the position
                              // received by this method.
                              put("rpage", "acn_search");
                              put("block", getBlock());
                              put("rseat", "con_" + position);
                              put("t", "20");
                         }
                    });
               }

               Bundle comicVideoBundle = new Bundle();
               comicVideoBundle.putString("ACTION", "ACTION_PLAY");
               // The "" + prefix turns qipu_id into a string whatever its declared type.
               comicVideoBundle.putString("QIPU_ID", "" + data.qipu_id);
               March.getRequestBuilder("COMIC_VIDEO_COMPONENT")
                       .setContext(getContext())
                       .setParams(comicVideoBundle)
                       .build().execute();
          }
     }


     @Override
     public String getBlock() {
          // Same value is used as the pingback block on click.
          return "ani";
     }

     @Override
     public String getRpage() {
          return "ani";
     }

     @Override
     public String getRseat() {
          return "ani";
     }
}
