package com.iqiyi.acg.biz.cartoon.classify.popular;

import androidx.annotation.StringRes;

import com.iqiyi.acg.biz.cartoon.model.PopularComicListBean;

/**
 * What {@link PopularPresenter} tells a comic popularity rank page.
 */
public interface PopularView {

    /** The answer for page (from 1), as the server gave it (the page decides what is empty). */
    void onDataLoaded(PopularComicListBean data, int page);

    /** The first page failed. */
    void showLoading();

    void showErrorToast(@StringRes int string);
}
