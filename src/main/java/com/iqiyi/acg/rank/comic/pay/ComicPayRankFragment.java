/*
 * Shows the paid-comic sales ranking by plugging a PayRecyclerViewAdapter and a
 * ComicPayRankPresenter into the shared rank fragment, and opens a comic's detail page when an
 * item is tapped.
 */
package com.iqiyi.acg.rank.comic.pay;

import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.rank.base.BaseTypeRankFragment;
import com.iqiyi.acg.rank.base.BaseTypeRankPresenter;
import com.iqiyi.acg.runtime.analytics.AnalyticsKeys;
import com.iqiyi.dataloader.beans.rank.ComicSalesListBean;
import com.iqiyi.acg.runtime.Router;

/**
 * @Desc: 付费排行榜，不支持加载更多
 **/

public class ComicPayRankFragment extends BaseTypeRankFragment<ComicSalesListBean.ComicSaleRankBean> {

    @Override
    protected void initRecyclerview(){
        super.initRecyclerview();
        // Paging is switched off both here and through isPageCanLoadMore, since the presenter
        // sends no page parameter and gets the whole list in one call.
        canLoadMore(false);
    }

    @Override
    protected PayRecyclerViewAdapter getAdapter(){
        return new PayRecyclerViewAdapter(getContext(), this);
    }

    @Override
    public BaseTypeRankPresenter<ComicSalesListBean.ComicSaleRankBean> getPresenter() {
        return new ComicPayRankPresenter(getContext());
    }

    @Override
    public void onItemClicked(ComicSalesListBean.ComicSaleRankBean comicSalesBean, int position) {
        // The superclass handler runs first; navigation then happens only when the item has a
        // comic with a non-empty id.
        super.onItemClicked(comicSalesBean, position);
        if (comicSalesBean != null && comicSalesBean.comic != null) {
            if(!TextUtils.isEmpty(comicSalesBean.comic.getComicId())) {
                Bundle bundle = new Bundle();
                bundle.putString("comicId", comicSalesBean.comic.getComicId());
                // The same salecm_list tag is passed as read source and as page source, matching
                // the presenter's page name.
                bundle.putString("extra_read_source", "salecm_list");
                bundle.putString(AnalyticsKeys.PAGE_SOURCE, "salecm_list");
                Router.navigate(getContext(), "comic_detail", bundle);
            }
        }
    }

    @Override
    protected boolean isPageCanLoadMore() {
        return false;
    }
}
