/*
 * Displays one light novel ranking as a single page with no load-more. The base rank fragment gets
 * its presenter and adapter from here, and a tap on a row opens the detail page of the tapped
 * book.
 */
package com.iqiyi.acg.rank.lightnovel.popular;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.rank.base.BaseTypeRankPresenter;
import com.iqiyi.acg.rank.base.BaseRankRecyclerViewAdapter;
import com.iqiyi.acg.rank.base.BaseTypeRankFragment;
import com.iqiyi.acg.rank.lightnovel.LPopularRecyclerViewAdapter;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.basemodel.light.LBook;

public class LightNovelPopularRankFragment extends BaseTypeRankFragment {
    @Override
    public void onItemClicked(Object item, int position) {
        // Items reach here as Object, so anything but an LBook fails the cast with
        // ClassCastException.
        onItemClick((LBook) item,position);
    }

    @Override
    public AcgBaseMvpPresenter getPresenter() {
        return getRankPresenter();
    }

    @Override
    protected boolean isPageCanLoadMore() {
        return false;
    }

    @Override
    protected BaseRankRecyclerViewAdapter getAdapter() {
        return new LPopularRecyclerViewAdapter(getContext(), this);
    }

    public BaseTypeRankPresenter getRankPresenter() {
        // getPresenter calls this, so each call builds a new presenter instance.
        return new LightNovelPopularRankPresenter(getContext());
    }

    public void onItemClick(LBook book, int position) {
        super.onItemClicked(book, position);
        //跳转详情页
        March.request("COMIC_READER_COMPONENT",getContext(),"ACTION_TO_DETAIL")
                .extra("EXTRA_LBOOK_ID",""+book.bookId)
                .build()
                .run();
    }
}
