package com.iqiyi.video.qyplayersdk.cupid.data;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;

public interface ICupidAdDataSource {
    interface ILoadCupidADCallback<T> {
        /**
         * The callback receives a QYAdDataSource; the type parameter T is not used here.
         */
        void onCupidADLoaded( QYAdDataSource dataSource);
    }

    /**
     * The ad data source's answers to the ad engine: each parses its ad's JSON (onAdReady reads
     * the engine's result by id) and hands the data to the callback.
     */
    void onPreAdDataSourceReady(String cupidJson, ILoadCupidADCallback callback);

    void onAdReady(int cupidResultId, ILoadCupidADCallback callback);

    void onCommonOverlayerAdDataSourceReady(String cupidJson, ILoadCupidADCallback callback);

    void onWholeCornerAdDataSourceReady(String cupidJson, ILoadCupidADCallback callback);

    void onPauseAdDataSourceReady(String cupidJson, ILoadCupidADCallback callback);

    void onCornerAdDataSourceReady(String cupidJson, ILoadCupidADCallback callback);

    void onViewPointAdDataSourceReady(String cupidJson, ILoadCupidADCallback callback);

    void onRenderAdDataSourceReady(String cupidJson, ILoadCupidADCallback callback);

    void onRateAdDataSourceReady(String cupidJson, ILoadCupidADCallback callback);

    void onBannerCacheAdDataSourceReady(String cupidJson, ILoadCupidADCallback callback);

    void onBannerEpisodeAdDataSourceReady(String cupidJson, ILoadCupidADCallback callback);
}
