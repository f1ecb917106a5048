/*
 * Community tab of search recommendations: it supplies the list adapter and presenter to the base
 * search fragment and turns off load-more. A click acts only when the item carries a clickEvent.
 * It then sends a pingback and hands that event to ActionManager, which routes to the target
 * screen.
 */
package com.iqiyi.acg.searchcomponent.suggest.recommend;

import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.searchcomponent.model.SearchRecommendData;

import java.util.HashMap;

public class SearchCommunityFragment extends BaseTypeSearchFragment<SearchRecommendData> {

     @Override
     protected boolean isPageCanLoadMore() {
          return false;
     }


     @Override
     protected BaseSearchRRecyclerViewAdapter getAdapter() {
          return new CommunityRecyclerViewAdapter(getActivity(), this);
     }

     @Override
     public BaseTypeSearchPresenter getPresenter() {
          return new CommunitySearchRecommendPresenter(getContext());
     }


     @Override
     public void onItemClicked(SearchRecommendData data, final int position) {
          // The base handling runs before the null check.
          super.onItemClicked(data, position);
          if (data == null) {
               return;
          }

          // Items without a clickEvent get no pingback and no navigation, whatever their type.
          if (null != data.clickEvent) {
               if (mPresenter != null) {
                    ((BaseTypeSearchPresenter) mPresenter).sendBabelPingback(new HashMap<String, String>() {
                         {
                              put("rpage", "acn_search");
                              // getBlock() here is the fragment's method, giving "community".
                              put("block", getBlock());
                              put("rseat", "con_" + position);
                              put("t", "20");
                         }
                    });
               }

               // Navigation is fully described by the item's clickEvent.
               ActionManager.getInstance().execRouter(getContext(), data.clickEvent);
          }
     }


     @Override
     public String getBlock() {
          return "community";
     }

     @Override
     public String getRpage() {
          return "community";
     }

     @Override
     public String getRseat() {
          return "community";
     }
}
