/*
 * Declares getData and loadMoreData, each taking an expand string argument.
 */
package com.iqiyi.acg.communitycomponent.base;

public interface IBaseFeedListPresenter {
    void getData(String expand);

    void loadMoreData(String expand);
}
