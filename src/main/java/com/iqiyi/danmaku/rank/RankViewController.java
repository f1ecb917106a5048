/*
 * Lazily builds a rank danmaku view and a pre-notice view inside the held container and forwards
 * lifecycle calls to whichever of them exists. Both show methods create their view on first use,
 * then re-apply the current callback and invoker before showing. Set those before a show call;
 * later changes reach the views on the next show. Any lifecycle call does nothing for a view that
 * has not been created yet.
 */
package com.iqiyi.danmaku.rank;

import android.view.ViewGroup;

import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

public class RankViewController implements IRankView {

    private ViewGroup container;
    private IRankPresenter callback;
    private IDanmakuInvoker invoker;
    private RankDanmakuView danmakuView= null;
    private RankPreNoticeView preNoticeView = null;

    public RankViewController(ViewGroup parent) {
       container = parent;
    }

    @Override
    public void attachToContainer(ViewGroup parent) {
        container = parent;
    }

    @Override
    public boolean isAttached() {
        return container != null;
    }

    @Override
    public void resumeView() {
        if (preNoticeView != null) {
            preNoticeView.hide();
        }
    }

    @Override
    public void clearView() {
        if (danmakuView != null) {
            danmakuView.removeRankView();
        }
    }

    @Override
    public void dismiss() {
        if (danmakuView != null) {
            danmakuView.hideRank();
        }
        if (preNoticeView != null) {
            preNoticeView.dismiss();
        }
    }

    @Override
    public void hideView() {
        if (danmakuView != null) {
            danmakuView.hideRankView();
        }
    }

    @Override
    public boolean isShown() {
        return danmakuView != null && danmakuView.isRankShowing();
    }

    @Override
    public void release() {
        if (danmakuView != null ) {
            danmakuView.cancelAnimations();
        }
    }

    @Override
    public void setCallback(IRankPresenter callback) {
        this.callback = callback;
    }

    @Override
    public void setInvoker(IDanmakuInvoker invoker) {
        this.invoker = invoker;
    }

    @Override
    public void showRankDanmaku(RankEvent rankEvent, RankEvent.RankDanmaku danmaku) {
        // The view is created on the first call and then reused on later calls.
        if (danmakuView == null) {
            danmakuView = new RankDanmakuView(container);
        }
        // Listener and invoker are pushed on every show, so a callback replaced after the first
        // show is still picked up.
        danmakuView.setListener(callback);
        danmakuView.setInvoker(invoker);
        danmakuView.showRank(rankEvent, danmaku);
    }

    @Override
    public boolean isPreNoticeShowing() {
        return preNoticeView != null && preNoticeView.isShowing();
    }

    @Override
    public void showPreNotice(RankAd.PreNotice notice) {
        if (preNoticeView == null) {
            preNoticeView = new RankPreNoticeView(container);
        }
        preNoticeView.setCallback(callback);
        preNoticeView.setDanmakuInvoker(invoker);
        preNoticeView.showNotice(notice);
    }

    @Override
    public void setDanmakuVisible(boolean isShowing) {
        if (danmakuView != null) {
            danmakuView.onScreenChanged(isShowing);
        }
        if (preNoticeView != null) {
            preNoticeView.setScreenLocked(isShowing);
        }
    }
}
