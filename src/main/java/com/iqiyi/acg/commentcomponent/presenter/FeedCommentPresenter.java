package com.iqiyi.acg.commentcomponent.presenter;

import android.content.Context;
import android.os.Parcelable;

import com.iqiyi.acg.march.March;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.providers.comment.FeedCommentNetworkProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the feed comment page: the long feed's detail load, with the page's own forms of
 * the feed like, comment send, feed delete, routes and pingbacks. Sends and deletes answer the
 * page, which is a FeedCommentCallback.
 */
public class FeedCommentPresenter extends LongFeedDetailPresenter {

    private String rPage;

    public FeedCommentPresenter(Context context, boolean isCommunity) {
        super(context);
    }

    public void setRPage(String rPage) {
        this.rPage = rPage;
    }

    public void sendClickPingback(String rpage, String block, String rseat, String currentMilliSee) {
        sendClickPingBack(rpage, block, rseat, currentMilliSee);
    }

    public void sendBehaviorPingback(String rpage, String behavior) {
        sendCustomPingBack(rpage, behavior);
    }

    public void toImagePreview(List<FeedContentsBean> imageList, int position) {
        March.newRequest("COMIC_PHOTO_BROWSER_COMPONENT", mContext, "ACTION_START_PHOTO_BROWSER")
                .extra("COMIC_PHOTO_CONTENT_POSITION", position)
                .extra("COMIC_PHOTO_CONTENT_LIST", new ArrayList<Parcelable>(imageList))
                .build().execute();
    }

    public void toTopicDetail(long topicId) {
        toTopicDetailPage(topicId);
    }

    public void sendComment(String feedId, String commentId, String content, String toUid,
                            CommentDetailModel.ContentListBean contentListBean) {
        mNetworkProvider.sendComment(feedId, commentId, content, toUid, contentListBean, 0, 0,
                (FeedCommentNetworkProvider.FeedCommentCallback) mAcgView);
    }

    public void like(String entityId, String type, String uid) {
        doLikeFeed(entityId, type, uid);
    }

    public void unlike(String entityId, String type, String uid) {
        doUnLikeFeed(entityId, type, uid);
    }

    public void deleteFeed(String feedId) {
        mNetworkProvider.deleteFeed(feedId, (FeedCommentNetworkProvider.FeedCommentCallback) mAcgView);
    }
}
