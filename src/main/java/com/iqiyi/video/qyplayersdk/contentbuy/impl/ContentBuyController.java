package com.iqiyi.video.qyplayersdk.contentbuy.impl;

import com.iqiyi.video.qyplayersdk.contentbuy.IBuyBizController;
import com.iqiyi.video.qyplayersdk.contentbuy.IContentBuy;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorInfo;

/**
 * The player's content buy: hands trial end, the play errors, release and the buy info's
 * clearing to its business controller (QYVideoView builds it on a BuyBizController, by name).
 */
public class ContentBuyController implements IContentBuy<IBuyBizController> {
    private final IBuyBizController mBizController;

    public ContentBuyController(IBuyBizController bizController) {
        mBizController = bizController;
    }

    @Override
    public void onTrialWatchingEnd() {
        mBizController.onTrialWatchingEnd();
    }

    @Override
    public boolean onErrorCallback(PlayerError error, boolean isProcessed) {
        return mBizController.onErrorCallback(error, isProcessed);
    }

    @Override
    public boolean onErrorV2Callback(PlayerErrorInfo error, boolean isProcessed) {
        return mBizController.onErrorV2Callback(error, isProcessed);
    }

    @Override
    public void release() {
        mBizController.release();
    }

    @Override
    public void clearBuyInfo() {
        mBizController.clearBuyInfo();
    }

    @Override
    public IBuyBizController getBizController() {
        return mBizController;
    }
}
