/*
 * Extends IDanmakuInvoker with the danmaku module's own state and queries: override and temp ids,
 * send and ready flags, user type, round paths, and conversion of clip positions to absolute ones.
 * DanmakuInvokerWrapper implements it.
 */
package com.iqiyi.danmaku;

import com.iqiyi.danmaku.config.bean.RoundPathBean;

import java.util.List;

import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

public interface DanmakuPlayerInfo extends IDanmakuInvoker {
    void setOverrideTvId(String tvId);
    boolean isCanSend();

    boolean isVerticalSmallVideo();

    int getTotalDanmakuNum();
    String getOverrideTvId();
    boolean isReady();
    String getDanmakuSource();

    boolean isFullScreenMode();

    DanmakuUserEnum getUserType();
    void setReady(boolean ready);

    boolean shouldShowDanmaku();
    List<RoundPathBean> getRoundPaths();
    String getTempVideoId();

    String getPageTag();
    boolean isNotifyEnabled();

    Long toAbsolutePosition(Long e);

    int toAbsolutePosition(int e);
}
