/*
 * Display states for a recommendation section (empty, loading, error, and data for a position),
 * plus refresh and load-more notifications.
 */
package com.iqiyi.acg.videocomponent.iface;

import com.iqiyi.dataloader.beans.video.RecommendVideoBean;

public interface RecommendView {

    void showRecommendEmpty();

    void showRecommendLoading();

    void showRecommendError();

    void showRecommend(RecommendVideoBean lastData, int position);

    void onRecommendRefresh();

    void onRecommendMore();
}
