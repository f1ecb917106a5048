package com.iqiyi.acg.videocomponent.controllers;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.activity.community.CommunityVideoController;
import com.iqiyi.acg.videocomponent.iface.ViewerActions;
import com.iqiyi.acg.videocomponent.presenter.ViewerPlayerPresenter;
import com.iqiyi.commonwidget.event.LabeledItem;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.exception.ApiException;

import org.greenrobot.eventbus.EventBus;

/**
 * The viewer page's player: the community feed player bound to the page's feed, with the feed's
 * delete (through ViewerPlayerPresenter) and the comment count the panels show.
 */
public class FeedPlayerController extends CommunityVideoController implements ViewerPlayerPresenter.IViewerPlayerPresent {
    private ViewerActions callback;
    private FeedModel feed;
    private ViewerPlayerPresenter feedPresenter;

    public FeedPlayerController(Context context, ViewGroup containerView) {
        super(context, containerView);
    }

    public void setCallback(ViewerActions callback) {
        this.callback = callback;
    }

    /**
     * Plays the feed's video and hands the feed to the panels.
     */
    public void bindFeed(FeedModel feed) {
        this.feed = feed;
        setFeedAndPlay(feed);
    }

    public void pauseVideo() {
        pausePlayer();
    }

    /**
     * The page has raised the feed's comment count; the panels redraw it (spec 1073741824L carries
     * the FeedModel to them).
     */
    public void onCommentAdded() {
        if (feed != null) {
            onControlUpdate(1073741824L, feed);
        }
    }

    public void deleteCurrentFeed() {
        if (feed == null) {
            return;
        }
        if (feedPresenter == null) {
            feedPresenter = new ViewerPlayerPresenter(context, true);
            feedPresenter.onInit(this);
        }
        feedPresenter.deleteFeed(feed.getFeedid() + "");
    }

    /**
     * The video loops unless the album has a next video for the page to play.
     */
    @Override
    protected boolean isLoopPlay() {
        return callback == null || !callback.hasNextAlbumVideo();
    }

    @Override
    public void deleteFeedSuccess(String commentId) {
        // Sent before finishing so other pages can drop this feed and its album entry.
        EventBus.getDefault().post(new ValueHolder(15, new LabeledItem(feed == null ? null : feed.albumId, commentId)));
        ToastHelper.showToast(context, "删除成功~");
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public void deleteFeedFail(String commentId) {
        ToastHelper.showToastRes(context, R.string.delete_flat_comment_failed);
    }

    @Override
    public void onDoLikeFeedFailed(boolean like, ApiException apiException) {
    }

    @Override
    public void onFollowFailed(String userId, Throwable throwable) {
    }

    @Override
    public void onFollowSuccess(String userId) {
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        if (feedPresenter != null) {
            feedPresenter.onRelease();
        }
    }
}
