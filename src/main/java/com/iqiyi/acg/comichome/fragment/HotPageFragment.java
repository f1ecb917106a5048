/*
 * Hot tab of the home page, built on BaseHomePageFragment. getPresenter makes a HotPagePresenter
 * from the tab_index and cardId arguments. initData asks it for cards, which arrive through
 * onShowCards and are rendered by a CommonRecyclerViewAdapter. onShowCardsComplete then shows the
 * error state if nothing was rendered, or pre-caches data for the list.
 */
package com.iqiyi.acg.comichome.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comichome.adapter.BaseHomeCardViewAdapter;
import com.iqiyi.acg.comichome.adapter.CommonRecyclerViewAdapter;
import com.iqiyi.acg.comichome.presenter.HotPagePresenter;
import com.iqiyi.commonwidget.home.model.CHCardBean;

/**
 * 首页热门fragment
 */
public class HotPageFragment extends BaseHomePageFragment<HotPagePresenter> implements HotFragmentPageView{
    @Override
    public void onFeedLikeActionRequest(boolean isLike, String topicId, String feedId) {

    }

    @Override
    public void initData() {
        mPresenter.getHomeCards(getContext());
    }

    @Override
    public void onShowCardError() {
        // The pull-to-refresh header is stopped before the error state is shown, so a refresh in
        // progress does not keep spinning.
        if (mPtrSimpleRecyclerView != null) {
            mPtrSimpleRecyclerView.stop();
        }
        showError();
    }

    @Override
    public void onShowCards(CHCardBean bean) {
        // A null bean leaves the adapter's current content. Loading is still hidden and the
        // refresh still stopped.
        if(mCardAdapter != null && bean != null){
            mCardAdapter.setPageBodyBeanList(bean.pageBody);
        }

        if(mLoadingView != null){
            mLoadingView.hideLoading();
        }

        if (mPtrSimpleRecyclerView != null) {
            mPtrSimpleRecyclerView.setVisibility(View.VISIBLE);
            mPtrSimpleRecyclerView.stop();
        }
        setFooterStatus();
    }

    @Override
    public void onShowCardsComplete() {
        // An adapter with no items after delivery is treated as an error, and pre-caching is
        // skipped.
        if (mCardAdapter != null && mCardAdapter.getItemCount() == 0) {
            showError();
            return;
        }
        if (mPtrSimpleRecyclerView != null) {
            preCacheData((RecyclerView) mPtrSimpleRecyclerView.getContentView());
        }
    }

    @Override
    public void setRecyclerViewAdapter() {
        // Kept in mCardAdapter too, so the card callbacks above reach the same adapter the list
        // uses.
        BaseHomeCardViewAdapter adapter = mCardAdapter = new CommonRecyclerViewAdapter(getActivity(), this);
        mPtrSimpleRecyclerView.setAdapter(adapter);
    }

    @Override
    public HotPagePresenter getPresenter() {
        // Stays empty only when there are no arguments; if arguments exist without cardId,
        // Bundle.getString gives null.
        String cardId = "";
        if(getArguments() != null){
            // Also sets the inherited mTabIndex as a side effect.
            mTabIndex = getArguments().getInt("tab_index");
            cardId = getArguments().getString("cardId");
        }
        return new HotPagePresenter(getContext(), mTabIndex, cardId, mOhCallBack);
    }
}
