package com.iqiyi.video.qyplayersdk.cupid.callback;

/**
 * 广告开始结束回调
 */
public interface AdCallback {

    /**
     * 广告开始
     */
    void onAdStart();

    /**
     * 广告结束
     */
    void onAdEnd();

}
