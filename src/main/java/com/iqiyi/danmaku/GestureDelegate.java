package com.iqiyi.danmaku;

import org.velreren.video.module.danmaku.exbean.player.model.PlayerEvent;
import org.velreren.video.module.danmaku.external.model.BundleEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuEvent;

/**
 * The older danmaku invoker: what a player that shows danmaku tells of the played video and its
 * state (ids, position and duration in milliseconds, playing), and where danmaku posts events.
 */
public interface GestureDelegate {

    String getAlbumId();

    String getTvId();

    boolean isEnableFakeWrite();

    int getCid();

    int getCtype();

    boolean isDownLoadVideo();

    long getCurrentPosition();

    long getDuration();

    boolean isPlaying();

    void postEvent(BundleEvent bundleEvent);

    void postEvent(DanmakuEvent danmakuEvent);

    void postEvent(PlayerEvent playerEvent);

    boolean isHasRoleDanmaku();

    String getRpage(int flag);

    String getBlock(int flag);

    String getRseat(int flag);
}
