package com.iqiyi.muses.core.callback;

/**
 * None of the methods has a default, so implementers must provide all three.
 */
public interface VideoPlayerListener {

    /**
     * 处理播放出现的错误
     */
    void handlerError(int errorType,String msg);

    /**
     * 播放时间进度
     * @param progress
     */
    void videoPlayProgress(int progress);


    /**
     * 播放状态改变
     * @param state
     */
    void videoStateChanged(int state);
}
