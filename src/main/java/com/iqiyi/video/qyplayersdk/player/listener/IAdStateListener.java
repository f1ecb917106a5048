package com.iqiyi.video.qyplayersdk.player.listener;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;

/**
 * The ads' state: an ad starts or ends, the ad request's answer, ads that may be blocked, the ad data ready.
 */
public interface IAdStateListener {
    void onAdStateChange(int event);

    void onAdsCallback(int errorCode, String errorMsg);

    void onAdMayBeBlocked(int message);

    void onAdReqBack(int cupidPlayState, String cupidPolInfo);

    void onAdDataSourceReady(QYAdDataSource adDataModel);
}
