package com.iqiyi.acg.rank.base;

import com.iqiyi.acg.runtime.base.IAcgView;

/**
 * The view of a rank list: BaseTypeRankPresenter hands it each refreshed or further page (T) and
 * its failures; BaseRankFragment asks it to re-check its visibility, which sends the page pingback.
 */
public interface BaseTypeView<T> extends IAcgView<BaseTypeRankPresenter> {
    void onRefreshUpdateData(T data);

    void onLoadMoreUpdateData(T data);

    void onRefreshFail();

    void onLoadMoreFial();

    void updateVisibility();

    void sendPagePingBack();
}
