/*
 * Reports a tapped recommended video together with its list position.
 */
package com.iqiyi.acg.videocomponent.iface;

import com.iqiyi.dataloader.beans.video.RecommendVideoBean;

public interface RecommendClickListener {

    void onRecommendClick(RecommendVideoBean currentRecommend, int position);
}
