package com.iqiyi.acg.videoview.bottomtip;

/**
 * 一些其他的视图，Panel内提供一个入口获取其他非Contract的获取方式
 */
public interface IPiecePanelInvoker {
    /**
     * 获取当前的播放进度
     */
    public long getCurrentPosition();

    /**
     * 是否处于试看状态
     */
    public boolean isInTrialWatchingState();

    /**
     * 是否支持杜比
     */
    public boolean isSupportAtoms();

    /**
     * 杜比音重试的分辨率是否发生改变
     */
    public boolean isDolbyTryEndChanging();

    /**
     * 是否杜比试用结束
     */
    public boolean isDolbyTryEnd();
}
