package com.iqiyi.acg.biz.cartoon.classify.potential;

import androidx.annotation.StringRes;

import com.iqiyi.acg.biz.cartoon.model.PopularComicListBean;

/**
 * What {@link PotentialListPresenter} tells the potential rank page.
 */
public interface PotentialListView {

    /** The answer for page (from 1), as the server gave it (the page decides what is empty). */
    void showPopularList(PopularComicListBean popularComicListBean, int page);

    /** The first page failed. */
    void showLoading();

    void showErrorToast(@StringRes int resId);
}
