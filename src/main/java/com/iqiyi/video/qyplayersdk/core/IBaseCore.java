package com.iqiyi.video.qyplayersdk.core;

import com.iqiyi.video.qyplayersdk.core.data.model.BigCoreBitRate;
import com.iqiyi.video.qyplayersdk.core.data.model.PlayerSetting;
import com.iqiyi.video.qyplayersdk.core.data.model.QYPlayerMovie;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

/**
 * Description: 大核播放接口
 */
 public interface IBaseCore {

     /**
      * 设置播放地址
      */
     void setVideoPath(QYPlayerMovie movie);

     /**
      *
      * 初始化播放器 (create)
      */
     void buildPlayer(PlayerSetting playerSetting, MctoPlayerUserInfo userInfo);

     /**
      * 开始播放
      */
     void start();

     /**
      * 停止播放
      */
     void stop();

     /**
      * 暂停(pause)
      */
     void pause();

     /**
      * 从指定位置开始播放(seekTo)
      */
     void seekTo(final long msec);

     /**
      * 码率切换(stream)
      */
     void changeRate(BigCoreBitRate bigCoreBitRate);

     /**
      * 视频尺寸变化(videoSizeChanged)
      */
     void videoSizeChanged(int width, int height);

     /**
      * 设置视频大小
      */
     void setVideoSize(int fixedWidth, int fixedHeight, final int left, final int top,
                       final boolean autoRelease);

     /**
      * 设置音量大小
      */
     void setVolume(final int left, final int right);

     /**
      * 设置静音信息 开启/关闭
      */
     void setMute(final int mute);

     /**
      * 设置静音信息(增加了拦截器)
      */
     void setMuteWithIntercept(final int mute);

     /**
      * 获取视频信息
      */
     QYVideoInfo getVideoInfo();

     /**
      * 获取当前进度
      */
     long getCurrentPosition();

     /**
      * 获取 duration
      */
     long getDuration();

     /**
      * 获取 buffer length
      */
     int getBufferLength();

     /**
      * release播放器实例
      */
     void release();
}
