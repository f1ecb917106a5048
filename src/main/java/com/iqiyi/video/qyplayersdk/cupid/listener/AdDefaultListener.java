package com.iqiyi.video.qyplayersdk.cupid.listener;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.player.listener.IAdBusinessListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdClickedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdCommonParameterFetcher;
import com.iqiyi.video.qyplayersdk.player.listener.IAdPortraitVideoListener;
import com.iqiyi.video.qyplayersdk.player.listener.IInteractADListener;

/**
 * The page's default ad listener (QYAdFacade.setAdDefaultListener): it hears the ad SDK's raw
 * callbacks after the ad views, and each slot's ad data once it is parsed; it stands in for
 * every ad listener slot that the page leaves empty.
 */
public interface AdDefaultListener extends IAdBusinessListener, IAdClickedListener, IAdCommonParameterFetcher,
        IAdPortraitVideoListener, IInteractADListener {

    void onAdCallBack(int action, String params);

    void onAdDataSourceReady(QYAdDataSource dataSource);
}
