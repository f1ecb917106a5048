package com.iqiyi.video.qyplayersdk.contentbuy;

import androidx.annotation.Nullable;

import com.iqiyi.video.qyplayersdk.playerapi.PlayerControl;
import com.iqiyi.video.qyplayersdk.playerapi.Prioritized;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.IContentBuyListener;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorInfo;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.model.AbsBuyInfo;

/**
 * Controller for the content-buy flow: it fetches buy info, reacts to playback errors, trial end
 * and unlock errors, and reports through an IContentBuyListener.
 */
public interface IBuyBizController {

    /***
     * 取消请求
     */
    void cancelRequest();

    /***
     * 设置 内容购买 interceptor
     * @param playerController 播放控制器
     */
    void setContentBuyInterceptor(PlayerControl playerController);

    /***
     * 内容购买 play error V2 回调
     * @param errorInfo 播放相关错误信息
     * @param isProcessed 是否已经处理
     */
    boolean onErrorV2Callback(PlayerErrorInfo errorInfo, boolean isProcessed);

    /***
     * 内容购买 play error 回调
     * @param error 播放相关错误
     * @param isProcessed 是否已经处理
     */
    boolean onErrorCallback(PlayerError error, boolean isProcessed);

    /***
     * 释放资源
     */
    void release();

    /***
     * 清除购买信息
     */
    void clearBuyInfo();

    /***
     * 投屏解锁浮层显示
     */
    void onQimoUnlockLayerShow(String qimoVersion);

    /**
     * 解锁引导页面显示
     *
     * @param playerInfo 播放器信息
     */
    void requestShowVipLayer(PlayerInfo playerInfo);

    /***
     * 获取云票投放数据实例
     */
    AbsBuyInfo getBuyInfo();

    /**
     * 播放试看结束
     */
    void onTrialWatchingEnd();

    /***
     * 设置 内容购买监听事件
     */
    void setContentBuyListener(IContentBuyListener listener);

    /***
     * 云票投放请求信息
     */
    void requestBuyInfo(@Nullable IPlayerRequestCallBack<AbsBuyInfo> callBack);

    /***
     * 解锁 错误回调
     */
    void onUnlockErrorCallback();

    /**
     * Sets the Prioritized fetcher for the next trailer; null is accepted.
     */
    void setNextTkCloudTrailerFetcher(@Nullable Prioritized nextTkCloudTrailerFetcher);
}
