package com.iqiyi.acg.biz.cartoon.more;

import com.iqiyi.acg.biz.cartoon.bingewatch.comic.ChaseComicPresenter;
import com.iqiyi.acg.biz.cartoon.bingewatch.comic.ChaseComicView;
import com.iqiyi.acg.biz.cartoon.model.MoreComicBean;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;

/**
 * Loads the comics of a resource slot a page at a time for a {@link MoreComicView}: the chase
 * comic lists' paging request ({@link ChaseComicPresenter}), told in this view's terms. init asks
 * for the first page again, loadMore for the page after the last one loaded; nothing reaches the
 * view after {@link #onDestroy()}.
 */
public class MoreComicPresenter {

    private final ChaseComicPresenter mPresenter;

    public MoreComicPresenter(final MoreComicView view, String resourceId) {
        mPresenter = new ChaseComicPresenter(AppConstants.mAppContext, resourceId);
        mPresenter.onInit(new ChaseComicView() {
            @Override
            public ChaseComicPresenter getPresenter() {
                return mPresenter;
            }

            @Override
            public void showComics(MoreComicBean moreComicBean) {
                view.onInitSuccess(moreComicBean);
            }

            @Override
            public void showLoadState(boolean isError) {
                view.onInitFailed(isError);
            }

            @Override
            public void appendComics(MoreComicBean moreComicBean) {
                view.onLoadMoreSuccess(moreComicBean);
            }

            @Override
            public void showLoadMoreError(boolean isNetError) {
                view.onLoadMoreFailed(true);
            }
        });
    }

    public void init() {
        mPresenter.refresh();
    }

    public void loadMore() {
        mPresenter.loadMore();
    }

    public void onDestroy() {
        mPresenter.onRelease();
    }
}
