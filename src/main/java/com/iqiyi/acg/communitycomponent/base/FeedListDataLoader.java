/*
 * Load and load-more entry points, each taking a parameter string and a loading flag.
 */
package com.iqiyi.acg.communitycomponent.base;

public interface FeedListDataLoader {
    void getData(String param, boolean showPreLoading);

    void loadMoreData(String param, boolean showLoadMoreLoading);
}
