package com.iqiyi.acg.biz.cartoon.more;

import com.iqiyi.acg.biz.cartoon.model.MoreComicBean;

/**
 * What {@link MoreComicPresenter} tells a paged comic list.
 */
public interface MoreComicView {

    void onInitSuccess(MoreComicBean moreComicBean);

    /**
     * The first page failed (isSwipe) or came back empty.
     */
    void onInitFailed(boolean isSwipe);

    void onLoadMoreSuccess(MoreComicBean moreComicBean);

    void onLoadMoreFailed(boolean retry);
}
