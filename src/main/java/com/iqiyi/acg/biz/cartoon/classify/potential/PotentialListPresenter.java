package com.iqiyi.acg.biz.cartoon.classify.potential;

import androidx.annotation.StringRes;

import com.iqiyi.acg.biz.cartoon.classify.popular.PopularPresenter;
import com.iqiyi.acg.biz.cartoon.classify.popular.PopularView;
import com.iqiyi.acg.biz.cartoon.model.PopularComicListBean;

/**
 * The potential rank is the popularity list of type 4, 20 a page: {@link PopularPresenter}'s
 * request, told in {@link PotentialListView}'s terms.
 */
public class PotentialListPresenter {

    private static final int TYPE_POTENTIAL = 4;
    private static final int PAGE_SIZE = 20;

    private final PopularPresenter mPresenter;

    public PotentialListPresenter(final PotentialListView view) {
        mPresenter = new PopularPresenter(new PopularView() {
            @Override
            public void onDataLoaded(PopularComicListBean data, int page) {
                view.showPopularList(data, page);
            }

            @Override
            public void showLoading() {
                view.showLoading();
            }

            @Override
            public void showErrorToast(@StringRes int string) {
                view.showErrorToast(string);
            }
        });
    }

    public void loadPage(int page) {
        mPresenter.loadPopularList(TYPE_POTENTIAL, page, PAGE_SIZE);
    }

    public void release() {
        mPresenter.release();
    }
}
