/*
 * Callbacks a feed item raises to its host. They cover taps on the author, content, comments,
 * like, follow, topic, tag, images and video, plus delete and retry actions for locally cached
 * feeds.
 */
package com.iqiyi.commonwidget.feed;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;

import java.util.List;

public interface OnFeedItemListener {


    void onFeedAuthorClick(@NonNull String uid);

    void onFeedContentClick(@NonNull String feedId, long style);

    void onFeedCommentClick(@NonNull String feedId, long style);

    void onFeedContentLongClick(@NonNull FeedModel data);

    /**
     * isLiked reports the like state; this interface does not fix whether it is the state before
     * or after the tap.
     */
    void onFeedLikeClick(@NonNull String authorId, @NonNull String feedId, boolean isLiked);

    void onFeedFollowClick(@NonNull String authorId);

    void onFeedTopicClick(long topicId);

    void onFeedTagClick(@NonNull String tagId);

    /**
     * userId is an int here, whereas author ids elsewhere in this interface are Strings.
     */
    void onFeedGuideClick(@NonNull List<FeedContentsBean> contents, int position, String feedId, List<SimpleDraweeView> imageViews, int userId);

    void onVideoClick(int position, @NonNull FeedModel data);

    void deleteCacheFeed(PrePublishBean bean);

    /**
     * Takes a String, not the PrePublishBean that deleteCacheFeed takes.
     */
    void retryCacheFeed(String bean);

}
