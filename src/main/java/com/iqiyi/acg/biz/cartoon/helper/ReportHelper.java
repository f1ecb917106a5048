package com.iqiyi.acg.biz.cartoon.helper;

import com.iqiyi.acg.commentcomponent.presenter.ReportPresenter;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.greenrobot.eventbus.EventBus;

/**
 * The report screen's requests, sent by the community's {@link ReportPresenter}; each result is
 * posted on the default EventBus as a {@link ReportEvent}.
 */
public class ReportHelper implements ReportPresenter.IFaceReport {

    private static ReportHelper instance;
    private ReportPresenter presenter;

    public static synchronized ReportHelper getInstance() {
        if (instance == null) {
            instance = new ReportHelper();
        }
        return instance;
    }

    private ReportPresenter presenter() {
        if (presenter == null) {
            presenter = new ReportPresenter(AppGlobals.appContext, this);
        }
        return presenter;
    }

    /** The feed report's body names the feed alone; the wall id is not sent. */
    public void reportFeed(String feedId, String wallId, String reasonType, String otherReason) {
        presenter().reportFeed(feedId, reasonType, otherReason);
    }

    public void reportComment(String commentId, String reasonType, String otherReason) {
        presenter().reportComicCommentV2(commentId, reasonType, otherReason);
    }

    /** Drops the pending requests: their results are no longer posted. */
    public void cancel() {
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void reportSuccess() {
        EventBus.getDefault().post(new ReportEvent(true, null));
    }

    @Override
    public void reportError(String msg) {
        EventBus.getDefault().post(new ReportEvent(false, msg));
    }

    @Override
    public ReportPresenter getPresenter() {
        return presenter;
    }

    public static class ReportEvent {
        public final boolean success;
        public final String message;

        public ReportEvent(boolean success, String message) {
            this.success = success;
            this.message = message;
        }
    }
}
