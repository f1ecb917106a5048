package com.iqiyi.video.qyplayersdk.core;

/**
 * Description: 大核播放回调拦截器
 */
public class BigCoreCallBackInterceptor {
    /**
     * 是否需要拦截buffer回调
     */
    private boolean mIsNeedsInterceptBuffer;
    /**
     * 是否需要拦截stop回调
     */
    private boolean mIsNeedInterceptStop;
    /**
     * 是否忽略静音标记
     */
    private boolean mIsInterceptMute;


    /**
     * 设置是否需要拦截stop回调
     */
    public void setNeedInterceptStop(boolean isNeedInterceptStop){
        this.mIsNeedInterceptStop = isNeedInterceptStop;
    }

    /**
     * 设置是否需要拦截buffer回调
     */
    public void setNeedsInterceptBuffer(boolean isNeedsInterceptBuffer){
        this.mIsNeedsInterceptBuffer = isNeedsInterceptBuffer;
    }

    /**
     * 是否需要拦截buffer回调
     */
    public boolean isNeedsInterceptBuffer() {
        return mIsNeedsInterceptBuffer;
    }

    /**
     * 设置是否忽略mute
     */
    public void setInterceptMute(boolean isInterceptMute){
        this.mIsInterceptMute = isInterceptMute;
    }
    /**
     * 是否拦截静音操作
     */
    public boolean isInterceptMute(){
        return mIsInterceptMute;
    }

    /**
     * 还原默认值
     */
    public void resetInterceptor(){
        setInterceptMute(false);
        // Resetting turns buffer interception off, so the next buffering start/end
        // pair is delivered. A new instance also starts with every flag false.
        setNeedsInterceptBuffer(false);
        setNeedInterceptStop(false);
    }
}
