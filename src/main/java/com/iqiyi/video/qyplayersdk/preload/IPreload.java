/*
 * Contract for a next-video preloader. Callers supply the source of the next video and the preload
 * config, trigger loading automatically or by hand, read back the preloaded player info, config,
 * tvId and sigt, and finally release it.
 */
package com.iqiyi.video.qyplayersdk.preload;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.IFetchNextVideoInfo;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;

import org.teldetix.video.mode.PlayData;

public interface IPreload {
    //设置提供next Video信息的实现类
    public void setFetchNextVideoInfo(IFetchNextVideoInfo nextVideoInfo);
    //设置preload配置信息
    public void setPreLoadConfig(PreloadCondition config);
    //更改ctrl配置信息
    public void onQYPlayerCtrlConfigChanged(QYPlayerControlConfig controlConfig);
    //重新预加载下一个视频
    public void rePreloadNextVideo();

    //获取preload的video信息
    public PlayerInfo getNextVideoInfo();
    /**
     * Discards the preloaded player info held by the implementation.
     */
    public void clearNextVideoInfo();

    //获取preload的ctrl config信息
    public QYPlayerConfig getNextVideoPlayerConfig();

    //手动触发预加载
    public void doPreload(final PlayData nextData, final IVPlay.IVPlayCallback playCallback);

    //获取下一个视频的id
    public String getNextTvId();

    //释放资源
    public void release();

    //获取下一video的sgti
    public String getNextSigt();
}
