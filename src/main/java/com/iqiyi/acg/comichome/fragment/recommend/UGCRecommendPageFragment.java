/*
 * Recommend page fragment for user-generated content. It plugs a UGC adapter and presenter into
 * the shared base fragment and updates the load-more state from the card bean's page info after
 * each refresh or page load.
 */
package com.iqiyi.acg.comichome.fragment.recommend;

import com.iqiyi.acg.comichome.adapter.UGCRecyclerViewAdapter;
import com.iqiyi.acg.comichome.presenter.Recommend.UGCRecommendPagePresenter;
import com.iqiyi.commonwidget.home.model.CHCardBean;

public class UGCRecommendPageFragment extends BaseRecommendPageFragment<UGCRecommendPagePresenter> implements UGCRecommendPageView {
    @Override
    public void onLoadMoreCards(CHCardBean cardBean) {
        super.onLoadMoreCards(cardBean);
        if (cardBean != null) {
            // A null cardBean leaves the load-more state as it was; a null pageInfo passes false,
            // and otherwise isEnd is passed.
            canLoadMore(cardBean.pageInfo != null && cardBean.pageInfo.isEnd);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void onRefreshCards(CHCardBean cardBean) {
        super.onRefreshCards(cardBean);
        if (cardBean != null) {
            canLoadMore(cardBean.pageInfo != null && cardBean.pageInfo.isEnd);
        }
    }

    @Override
    public void setRecyclerViewAdapter() {
        // The adapter is stored in the shared mCardAdapter field and then attached to the list.
        mCardAdapter = new UGCRecyclerViewAdapter(getContext(), this);
        mPtrSimpleRecyclerView.setAdapter(mCardAdapter);
    }

    @Override
    public UGCRecommendPagePresenter getPresenter() {
        if (getArguments() != null) {
            // The tab index comes from the "tab_index" argument. Without arguments, mTabIndex
            // keeps its current value, and a missing key reads as 0.
            mTabIndex = getArguments().getInt("tab_index");
        }
        return new UGCRecommendPagePresenter(getActivity(), mTabIndex, mOhCallBack);
    }
}
