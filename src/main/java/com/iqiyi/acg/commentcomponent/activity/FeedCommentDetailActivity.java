/*
 * Shows one community feed post with its comment thread, as a concrete form of the base
 * comment-detail screen. The presenter loads the post; its model is then kept in feedModel and
 * pushed into a lazily built header view and the header and bottom bars. Until that model arrives,
 * likes, the more menu, sharing and owner checks do nothing or fall back to defaults. User actions
 * first send a click pingback tagged with the "feeddetail" page, then either defer to the base
 * class or call the presenter for login, like, follow, delete, comment and navigation. Share
 * results come back through a listener that logs the platform and outcome.
 */
package com.iqiyi.acg.commentcomponent.activity;

import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.presenter.FeedCommentPresenter;
import com.iqiyi.acg.commentcomponent.widget.flat.FlatCommentListEmptyView;
import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.commonwidget.event.PrePublishState;
import com.iqiyi.commonwidget.feed.FeedConstants;
import com.iqiyi.commonwidget.feed.FeedItemDetailView;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.velreren.share.ShareManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.velreren.share.bean.ShareParams;

public class FeedCommentDetailActivity extends BaseCommentDetailActivity {
    /**
     * Built on the first call to getHeaderView and reused afterwards; follow callbacks check it
     * for null because they can run before it exists.
     */
    private FeedItemDetailView feedItemDetailView;

    /**
     * Null until onGetFeedDetail receives a non-null model; it is then changed locally when the
     * user likes or unlikes and when the comment count changes.
     */
    private FeedModel feedModel;

    public FeedCommentPresenter newPresenter() {
        return new FeedCommentPresenter(this, true);
    }

    @Override
    public AcgBaseMvpPresenter getPresenter() {
        // Hands the base class a presenter in the feed variant; the true flag is passed through to
        // FeedCommentPresenter unchanged.
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives the presenter this screen's page name.
        presenter.setRPage("feeddetail");
    }

    @Override
    public View getHeaderView() {
        // Returns the cached instance so the view is built once and keeps one listener.
        if (feedItemDetailView != null) {
            return feedItemDetailView;
        }
        feedItemDetailView = new FeedItemDetailView(this);
        // The adapter's other callbacks keep their default behaviour; the empty overrides below
        // ignore tag, comment, show-all, republish and pingback events.
        feedItemDetailView.setOnFeedItemListener(new FeedItemListener.FeedItemListenerAdapter() {
            public void onFeedItemImgClick(@NonNull List<FeedContentsBean> feedContentsBeanList, int position, String feedId) {
                presenter.sendClickPingback("feeddetail", "2500102", "pic_click" , "");
                presenter.toImagePreview(feedContentsBeanList, position);
            }
            public void onFeedItemUserClick(@NonNull String uid) {
                presenter.sendClickPingback("feeddetail", "2500102", "feeddetail_user" , "");
                presenter.toUserDetail(uid);
            }
            public void onFeedItemTagClick(@NonNull String uid, long topicId) {

            }
            // The header's top action opens the same more dialog as the header bar's more button.
            public void onFeedItemTopClick(@NonNull String feedId, @NonNull String uid, @NonNull String userName, @NonNull String imageUrl) {
                FeedCommentDetailActivity.this.showMoreDialog();
            }
            public void onFeedItemAttentionClick(@NonNull String uid) {
                presenter.sendClickPingback("feeddetail", "2500102", "feeddetail_follow" , "");
                followUser(uid);
            }

            public void onFeedItemCommentClick(@NonNull String feedId, long createTime) {

            }

            public void onFeedItemShowAllClick(@NonNull String description, @NonNull String feedId, boolean isShowAll) {

            }

            public void onFeedItemTopicClick(long topicId) {
                presenter.sendClickPingback("feeddetail", "2500102", "feeddetail_topic" , "");
                presenter.toTopicDetail(topicId);
            }

            public void onFeedItemRepublish(PrePublishBean prePublishBean) {

            }

            public void onFeedItemPingback(String pingBackParam) {

            }

            // The next four newer callbacks forward to the onFeedItem methods above, so both entry
            // points send the same pingbacks and take the same action.
            @Override
            public void onImageClick(List<FeedContentsBean> contents, int position, String feedId) {
                onFeedItemImgClick(contents, position, feedId);
            }

            @Override
            public void onUserClick(String userId) {
                onFeedItemUserClick(userId);
            }

            @Override
            public void onFeedLongClick(String feedId, String userId, String nickName, String description) {
                // A long press has no image URL to pass, so it forwards an empty string and opens
                // the more dialog.
                onFeedItemTopClick(feedId, userId, nickName, "");
            }

            @Override
            public void onTopicClick(long topicId) {
                onFeedItemTopicClick(topicId);
            }
        });
        return feedItemDetailView;
    }

    @Override
    public void onGetFeedDetail(FeedModel feedModel) {
        // A null model is ignored, which leaves the loading view visible and feedModel as it was.
        if (feedModel != null) {
            this.feedModel = feedModel;
            ((FeedItemDetailView) getHeaderView()).setFeedModel(feedModel);
            bottomBar.setData(feedModel);
            headerBar.setData(feedModel);
            loadingView.setVisibility(View.GONE);

            if (shouldScrollToComment) {
                // Posting queues the scroll on the UI thread after this call, so the views just
                // given data can lay out before the list position is computed.
                bottomBar.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollToCommentList();
                    }
                });
            }
        }
    }

    @Override
    public void loadData() {
        // feedId is supplied by the base class; the result comes back through onGetFeedDetail.
        presenter.loadFeedDetail(feedId);
    }

    @Override
    public void onDeleteSuccess(String feedId) {
        super.onDeleteSuccess(feedId);
        // The numeric feed id is turned into a string to compare with the deleted id; any other
        // id, or no loaded model, takes the failure toast.
        if (feedModel != null && TextUtils.equals(feedModel.getFeedid() + "", feedId)) {
            ToastUtils2.defaultToast(this, "删除成功~");
            PrePublishBean bean = new PrePublishBean();
            // If feedId does not parse as a long, the exception is swallowed and the bean keeps
            // its default id and upload status, but the delete is still broadcast.
            try {
                bean.feedId = Long.parseLong(feedId);
                bean.setUploadStatus(3);
            } catch (Exception e) {}
            // Other screens must be told before finish() closes this one.
            notifyFeedDeleted(bean);
            finish();
        } else {
            ToastUtils2.defaultToast(this, R.string.delete_flat_comment_failed);
        }
    }

    /**
     * Tells the app about the deletion twice: an EventBus event wrapping the bean for subscribers,
     * and a March call asking the feed publishing component to drop its cached copy by id and
     * status.
     */
    private void notifyFeedDeleted(PrePublishBean prePublishBean) {
        EventBus.getDefault().post(new ValueHolder(9, new PrePublishState(3, prePublishBean)));
        March.create("FeedPublishComponent", this, "ACTION_DELETE_CACHE_FEED")
                .extra("FEED_ID", prePublishBean.feedId)
                .extra("FEED_STATU", prePublishBean.getFeedStatus())
                .build()
                .run();
    }

    @Override
    public void onSendComment(String content) {
        presenter.sendClickPingback("feeddetail", "2500105", "comment_send" , "");
        // Only content that checkComment Content accepts is sent; the base call runs first, then a
        // local comment item is built and passed along with the request.
        if (checkCommentContent(content)) {
            super.onSendComment(content);
            CommentDetailModel.ContentListBean sendCommentItem = createLocalComment(content);
            // With no reply target the comment goes to the feed itself and to its author, or to an
            // empty uid if the model is not loaded; otherwise it goes to the target comment's id
            // and its user's uid.
            presenter.sendComment(feedId, replyTarget == null ? feedId : "" + replyTarget.getId()
                    , content
                    , replyTarget == null ? (feedModel != null ? feedModel.getUid() : "") : "" + replyTarget.getUid()
                    , sendCommentItem);
        }
    }

    @Override
    public void initHeaderBar() {
        headerBar.setIsFeed(true);
    }

    @Override
    public void initEmptyView() {
        emptyView = new FlatCommentListEmptyView(this);
        emptyView.setIsComment(true);
    }

    @Override
    public void initCommentListView() {
        // Puts the shared comment list into feed mode; the value 10 is read by the list view.
        commentListView.setListType(10);
    }

    @Override
    public void initBottomBar() {
        bottomBar.setCommentString("评论");
    }

    @Override
    public void onLikeClick() {
        // Nothing, not even a pingback, is sent until the post has loaded.
        if (feedModel == null) return;
        // The block is chosen from the state before the toggle, so tapping an unliked post logs a
        // like.
        String rpBlock = feedModel.isLiked() ? "feeddetail_unlike" : "feeddetail_like";
        presenter.sendClickPingback("feeddetail", "2500104", rpBlock , "");
        if (!presenter.isLogin()) {
            presenter.toLogin();
        } else {
            // Updates the model before the server replies: an unliked post with 10 likes becomes
            // liked with 11 and the bar redraws at once; onLikeFailed can later overwrite this.
            feedModel.setLiked(!feedModel.isLiked());
            feedModel.setLikeCount(feedModel.getLikeCount() + (feedModel.isLiked() ? 1 : -1));
            bottomBar.setData(feedModel);
            if (feedModel.isLiked()) {
                presenter.like(feedId, "FEED", feedModel.getUid());
            } else {
                presenter.unlike(feedId, "FEED", feedModel.getUid());
            }
        }
    }

    @Override
    public boolean isOwner() {
        // True only for a logged-in user whose uid string equals the post author's uid turned into
        // a string.
        return presenter.isLogin() && feedModel != null
                && TextUtils.equals(presenter.getUid(), feedModel.getUid() + "");
    }

    @Override
    public void onDeleteConfirmed() {
        presenter.deleteFeed(feedId);
    }

    /**
     * Builds "nickname:" plus the description, or an image placeholder when the description is
     * empty but contents exist; for example user A with no text and two images gives A: and the
     * placeholder. Without a loaded model or user it returns an empty string.
     */
    @Override
    public String getContentSummary() {
        StringBuilder stringBuilder = new StringBuilder();
        if (feedModel != null && feedModel.getUser() != null) {
            stringBuilder.append(feedModel.getUser().nickName).append(":");
            if (TextUtils.isEmpty(feedModel.getDescription())) {
                if (feedModel.getContents() != null && feedModel.getContents().size() > 0) {
                    stringBuilder.append("[图片]");
                }
            } else {
                stringBuilder.append(feedModel.getDescription());
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public void onReportClick() {
        presenter.sendClickPingback("feeddetail", "2500101", "feeddetail_rep" , "");
        // Not logged in sends the user to login and skips opening the report screen.
        if (!presenter.isLogin()) {
            presenter.toLogin();
            return;
        }
        CommentReportActivity.start(this, feedId);
    }

    @Override
    public void onDeleteClick() {
        presenter.sendClickPingback("feeddetail", "2500101", "feeddetail_del" , "");
        super.onDeleteClick();
    }

    /**
     * Left empty on purpose for this screen; the base class's action state needs no reset here.
     */
    @Override
    public void resetActionState() {
    }

    @Override
    public void refreshBottomBar() {
        if (feedModel != null) {
            bottomBar.setData(feedModel);
        }
    }

    @Override
    public void onCommentCountChanged(int commentCount) {
        // Only the model is updated; the bar shows the new count when it next redraws, for example
        // through refreshBottomBar.
        if (feedModel != null) {
            feedModel.setCommentCount(commentCount);
        }
    }

    @Override
    public void onLikeFailed(boolean targetStatuIsLiked, ApiException e) {
        // Only the "B00004" error code is handled: the like state is set to the requested one and
        // the count to the "total" value from the error's extra JSON, defaulting to 1. Other
        // errors leave the optimistic toggle in place.
        if (feedModel != null && "B00004".equals(e.getErrorCode())) {
            int total = JsonUtils.getInt(e.getExtraJsonData(), "total", 1);
            feedModel.setLiked(targetStatuIsLiked);
            feedModel.setLikeCount(total);
            refreshBottomBar();
        }
    }

    @Override
    public void onBackClick() {
        presenter.sendClickPingback("feeddetail", "2500101", "feeddetail_back" , "");
        super.onBackClick();
    }

    @Override
    public void onMoreClick() {
        presenter.sendClickPingback("feeddetail", "2500101", "feeddetail_more" , "");
        if (feedModel != null) {
            // The more dialog needs the post data, so it opens only after the model has loaded.
            showMoreDialog();
        }
    }

    @Override
    public void followUser(String onwerId) {
        // Following needs a logged-in user; otherwise only the login screen opens.
        if (!presenter.isLogin()) {
            presenter.toLogin();
        } else {
            super.followUser(onwerId);
            if (feedItemDetailView != null) {
                // The header shows a loading state until onFollowSuccess or onFollowFailed sets
                // the final state.
                feedItemDetailView.setAttentionState(FeedConstants.STATE_LOADING);
            }
        }
    }

    @Override
    public void onFollowFailed(String onwerId, Throwable e) {
        super.onFollowFailed(onwerId, e);
        if (feedItemDetailView != null) {
            feedItemDetailView.setAttentionState(FeedConstants.STATE_UNFOLLOWED);
        }
    }

    @Override
    public void onFollowSuccess(String onwerId) {
        super.onFollowSuccess(onwerId);
        if (feedItemDetailView != null) {
            feedItemDetailView.setAttentionState(FeedConstants.STATE_FOLLOWED);
        }
    }

    @Override
    public void onShareClick() {
        presenter.sendClickPingback("feeddetail", "2500101", "feeddetail_share" , "");
        // Sharing does nothing until the post has loaded; the title, image and URL are all built
        // from feedModel.
        if (feedModel != null) {
            String title = getShareText();
            String description = "来自 " + (feedModel.getUser() != null ? feedModel.getUser().nickName : "星点用户") + " 的动态";
            String url = "https://m.example/comic/community/trends?feedId=" + feedModel.feedId;
            String shareImageUrl = getShareImageUrl();

            // orderPlatfroms lists the six platform keys that shareResultListener also recognizes
            // in its first switch.
            ShareParams.Builder builder = new ShareParams.Builder()
                    .title(title)
                    .description(description)
                    .imgUrl(shareImageUrl)
                    .url(url)
                    .shareType("webpage")
                    .shareResultListener(shareResultListener)
                    .orderPlatfroms("qq",
                            "qqzone",
                            "wechat",
                            "wechat_pyq",
                            "sina",
                            "copylink");

            ShareParams shareParams = builder.build();
            ShareManager.share(getApplicationContext(), shareParams);
        }
    }

    /**
     * Uses the first content item's image URL when the post has any contents, otherwise a fixed
     * default image.
     */
    private String getShareImageUrl() {
        String imgUrl = "http://cdn.example/image/20190103/20/1d/an_513880004_an_601_l_250_250.jpg";

        if (feedModel != null) {
            List<FeedContentsBean> datas = feedModel.getContents();
            if (datas != null && datas.size() > 0) {
                imgUrl = datas.get(0).imageUrl;
            }
        }
        return imgUrl;
    }

    /**
     * Puts the topic between hash marks and a tab before the body: topic T with body D gives
     * #T#\tD, body only gives D.
     */
    private String getShareText() {
        StringBuilder builder = new StringBuilder();
        if (feedModel != null) {
            String topic = feedModel.topicTitle;//话题
            String content = feedModel.description;//正文

            if (!TextUtils.isEmpty(topic)) {
                builder.append("#").append(topic).append("#").append("\t");
            }

            if (!TextUtils.isEmpty(content)) {
                builder.append(content);
            }
        }

        // When both parts are empty or the model is missing, a fixed default line is used so the
        // share title is never empty.
        if (TextUtils.isEmpty(builder.toString())) {//异常情况，如前面获取feed信息失败，文字内容加个默认文字
            builder.append("我在星点发现了巨有趣的东东(≧∀≦)");
        }

        return builder.toString();
    }

    /**
     * Every comment callback below picks its block code from the isCharon flag before sending the
     * pingback and then defers to the base class.
     */
    @Override
    public void onCommentUserClick(String content, boolean isCharon) {
        String backBlock = isCharon ? "hd0201" : "2500103";
        presenter.sendClickPingback("feeddetail", backBlock, "comment_user" , "");
        super.onCommentUserClick(content, isCharon);
    }

    @Override
    public void onCommentLikeClick(CommentDetailModel.ContentListBean contentListBean, boolean isCharon) {
        // A null comment sends no pingback and is not passed to the base class.
        if (contentListBean != null) {
            // Gives the action the click will perform: getIsLike() 0 gives 1 - 0 = 1, so
            // comment_like; 1 gives 0, so comment_unlike.
            boolean isLike = (1 - contentListBean.getIsLike()) == 1;
            String targetBlock = isLike ? "comment_like" : "comment_unlike";
            String backBlock = isCharon ? "hd0201" : "2500103";
            presenter.sendClickPingback("feeddetail", backBlock, targetBlock , "");
            super.onCommentLikeClick(contentListBean, isCharon);
        }
    }

    @Override
    public void onReplyComment(CommentDetailModel.ContentListBean contentListBean, String content, boolean isCharon) {
        String backBlock = isCharon ? "hd0201" : "2500103";
        presenter.sendClickPingback("feeddetail", backBlock, "comment_first" , "");
        super.onReplyComment(contentListBean, content, isCharon);
    }

    @Override
    public void onSecondCommentClick(CommentDetailModel.ContentListBean contentListBean, boolean isCharon) {
        String backBlock = isCharon ? "hd0201" : "2500103";
        presenter.sendClickPingback("feeddetail", backBlock, "comment_sec" , "");
        super.onSecondCommentClick(contentListBean, isCharon);
    }

    @Override
    public void onReportComment(String content, boolean isCharon) {
        String backBlock = isCharon ? "hd0201" : "2500103";
        presenter.sendClickPingback("feeddetail", backBlock, "comment_rep" , "");
        super.onReportComment(content, isCharon);
    }

    @Override
    public void onDeleteComment(String content, boolean isCharon) {
        String backBlock = isCharon ? "hd0201" : "2500103";
        presenter.sendClickPingback("feeddetail", backBlock, "comment_del" , "");
        super.onDeleteComment(content, isCharon);
    }

    /**
     * This and onCommentEditClick only send a pingback; the base class does the rest of the
     * action.
     */
    @Override
    public void onCommentMoreClick() {
        presenter.sendClickPingback("feeddetail", "hd0201", "comment_more" , "");
    }

    @Override
    public void onCommentEditClick() {
        presenter.sendClickPingback("feeddetail", "2500105", "comment_edit" , "");
    }

    /**
     * Reads presenter when a result arrives, not when the field is created, so the presenter only
     * needs to exist by then.
     */
    private ShareParams.IOnShareResultListener shareResultListener = new ShareParams.IOnShareResultListener() {
        @Override
        public void onShareResult(String result, String platform) {
            String rpBlock;
            // Platforms outside these six cases send no click pingback, but their result is still
            // logged below.
            switch (platform) {
                case "qq":
                    rpBlock = "share_qqfri";
                    presenter.sendClickPingback("feeddetail", "hd0202", rpBlock , "");
                    break;
                case "wechat":
                    rpBlock = "share_wechat";
                    presenter.sendClickPingback("feeddetail", "hd0202", rpBlock , "");
                    break;
                case "qqzone":
                    rpBlock = "share_qzone";
                    presenter.sendClickPingback("feeddetail", "hd0202", rpBlock , "");
                    break;
                case "wechat_pyq":
                    rpBlock = "share_moments";
                    presenter.sendClickPingback("feeddetail", "hd0202", rpBlock , "");
                    break;
                case "sina":
                    rpBlock = "share_weibo";
                    presenter.sendClickPingback("feeddetail", "hd0202", rpBlock , "");
                    break;
                case "copylink":
                    rpBlock = "share_copylink";
                    presenter.sendClickPingback("feeddetail", "hd0202", rpBlock , "");
                    break;
            }

            switch (result) {
                case "success":
                    // A successful share also triggers the share task behavior, and only for a
                    // logged-in user.
                    if (UserInfoModule.isLogin()) {
                        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(getApplicationContext(), FeedCommentDetailActivity.class.getSimpleName(), "BEHAVIOR_SHARE", null);
                    }
                    presenter.sendBehaviorPingback("feeddetail", "feedsharedone");
                    break;
                // Results other than success, cancel and failed send no behavior pingback.
                case "cancel":
                    presenter.sendBehaviorPingback("feeddetail", "feedsharecancel");
                    break;
                case "failed":
                    presenter.sendBehaviorPingback("feeddetail", "feedsharefail");
                    break;
            }
        }
    };
}
