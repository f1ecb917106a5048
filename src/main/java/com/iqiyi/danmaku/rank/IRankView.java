/*
 * Contract for a rank danmaku view that can be attached to a container, show a pre-notice or a
 * rank award, hide, resume or dismiss, and report its state back to an IRankPresenter callback.
 */
package com.iqiyi.danmaku.rank;

import android.view.ViewGroup;

import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

/**
 * 榜单弹幕view垮模块接口类
 */
public interface IRankView {
    void showRankDanmaku(RankEvent event, RankEvent.RankDanmaku rankDanmaku);

    void showPreNotice(RankAd.PreNotice preNotice);

    boolean isPreNoticeShowing();

    void resumeView();

    void hideView();

    void dismiss();

    void clearView();

    boolean isAttached();

    void attachToContainer(ViewGroup container);

    boolean isShown();

    void release();

    void setCallback(IRankPresenter presenter);

    void setDanmakuVisible(boolean visible);

    void setInvoker(IDanmakuInvoker invoker);
}
