/*
 * Callbacks through which the presenter hands first-page and next-page results, or load failures,
 * to the screen.
 */
package com.iqiyi.acg.comic.cdetail.authors;

import com.iqiyi.acg.biz.cartoon.model.AuthorWorksBean;

public interface AuthorWorksView {
    // 首页加载失败，需要展示无网络页或者失败页
    void showLoadError(boolean netOn);

    // 加载更多失败
    void showLoadMoreError(boolean netOn);

    void onFirstPageLoaded(AuthorWorksBean bean);

    void onNextPageLoaded(AuthorWorksBean beans);
}
