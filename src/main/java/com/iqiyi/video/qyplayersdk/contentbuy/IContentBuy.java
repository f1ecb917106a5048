package com.iqiyi.video.qyplayersdk.contentbuy;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorInfo;

/**
 * Content buy business
 */
public interface IContentBuy<T> {
    /**
     * 播放试看结束
     */
    void onTrialWatchingEnd();

    /**
     * 内容购买 interceptor
     */
    boolean onErrorCallback(PlayerError error, boolean isProcessed);
    /**
     * 内容购买 play error V2 interceptor
     */
    boolean onErrorV2Callback(PlayerErrorInfo error, boolean isProcessed);

    /**
     * 释放资源
     */
    void release();

    /**
     * 清除购买资源的信息
     */
    void clearBuyInfo();

    /**
     * Returns the business controller of type T behind this content-buy implementation.
     */
    T getBizController();

}
