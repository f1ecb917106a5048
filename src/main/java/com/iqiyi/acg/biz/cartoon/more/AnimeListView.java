package com.iqiyi.acg.biz.cartoon.more;

import com.iqiyi.acg.biz.cartoon.model.AnimeListBean;

/**
 * What {@link AnimeListPresenter} tells the paged anime list of a resource slot.
 */
public interface AnimeListView {

    /** A first page is on its way. */
    void showLoading();

    /** The answer for page nextPage (from 1), as the server gave it. */
    void showAnimeList(AnimeListBean animeListBean, int nextPage);

    void showLoadError();
}
