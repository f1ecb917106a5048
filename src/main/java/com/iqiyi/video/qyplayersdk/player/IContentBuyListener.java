package com.iqiyi.video.qyplayersdk.player;

import org.velreren.android.corejar.model.AbsBuyInfo;

import java.util.HashMap;

/**
 * What the content-buy (pay to watch) logic asks of the page: show the VIP tip with the buy info,
 * show a live tip, and the page's extra parameters for the buy request.
 */
public interface IContentBuyListener {
    void showVipTip(AbsBuyInfo absBuyInfo);

    void showLivingTip(int tipType);

    HashMap<String, String> getContentBuyExtendParameter();
}
