package com.iqiyi.video.qyplayersdk.cupid.listener;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;

/**
 * The page's default ad listener (QYAdFacade.setAdDefaultListener): it hears the ad SDK's raw
 * callbacks after the ad views, and each slot's ad data once it is parsed.
 */
public interface AdDefaultListener {

    void onAdCallBack(int action, String params);

    void onAdDataSourceReady(QYAdDataSource dataSource);
}
