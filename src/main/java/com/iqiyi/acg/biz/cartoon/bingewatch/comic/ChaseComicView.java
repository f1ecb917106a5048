package com.iqiyi.acg.biz.cartoon.bingewatch.comic;

import com.iqiyi.acg.biz.cartoon.model.MoreComicBean;
import com.iqiyi.acg.runtime.base.IAcgView;

/**
 * What {@link ChaseComicPresenter} tells one day's chase comic list.
 */
public interface ChaseComicView extends IAcgView {

    void showComics(MoreComicBean moreComicBean);

    /**
     * The first page failed (isError) or came back empty.
     */
    void showLoadState(boolean isError);

    void appendComics(MoreComicBean moreComicBean);

    void showLoadMoreError(boolean isNetError);
}
