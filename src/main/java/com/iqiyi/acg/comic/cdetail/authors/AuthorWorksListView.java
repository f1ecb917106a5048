/*
 * Callbacks for a paged author works list: data or failure for refresh and for load-more, with
 * each failure reporting a hasData flag.
 */
package com.iqiyi.acg.comic.cdetail.authors;

import com.iqiyi.acg.biz.cartoon.model.AuthorWorksBean;

public interface AuthorWorksListView {

    void onLoadMore(AuthorWorksBean bean);
    void onLoadMoreFailed(boolean hasData);

    void onRefresh(AuthorWorksBean data);
    void onRefreshFailed(boolean hasData);
}
