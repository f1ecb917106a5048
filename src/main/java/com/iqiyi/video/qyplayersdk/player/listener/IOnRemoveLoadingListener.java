package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * 移除Loading占位成功
 * <p>Use For Loading
 */
public interface IOnRemoveLoadingListener {
    /**
     * There is no argument, so the implementer learns only that the placeholder is gone.
     */
    void onRemoveLoading();
}
