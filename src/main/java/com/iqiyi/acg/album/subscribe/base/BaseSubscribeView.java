/*
 * Callbacks the subscribe presenters use to push pages, failures and subscribe or unsubscribe
 * results back to the screen.
 */
package com.iqiyi.acg.album.subscribe.base;

import com.iqiyi.acg.runtime.base.IAcgView;

import java.util.List;

public interface BaseSubscribeView<T> extends IAcgView<BaseSubscribePresenter> {
    void onRefreshUpdateData(List<T> data, boolean hasMore);

    void onLoadMoreUpdateData(List<T> data, boolean hasMore);

    void onLoadMoreFail();

    void onRefreshFail();

    void subscribeWorkSuccess(long workId);

    void unsubscribeWorkSuccess(long workId);

    void sendPagePingBack();
}
