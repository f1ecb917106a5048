/*
 * Drives the topic comment panel by chaining three requests: topic detail, then topic data, then
 * the first page of comments. Each stage sets a flag when it succeeds, so retryLoad can resume at
 * the first stage that has not finished. Failures and empty results go to the display as
 * ServerDataStatus values through reportStatus. Replies go through the reply panel of commentApi
 * and are then sent with replyApi; reply paging and likes also go through replyApi. Stats calls
 * add the player config ids, and reportBlock reports each block only once until resetState clears
 * its record.
 */
package com.iqiyi.danmaku.comment.topiccomment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.TopicCallback;
import com.iqiyi.danmaku.comment.topiccomment.TopicStatusData.ServerDataStatus;
import com.iqiyi.danmaku.comment.topiccomment.item.ExpandableCommentItem;
import com.iqiyi.danmaku.comment.topiccomment.item.HeaderItem;
import com.iqiyi.danmaku.comment.topiccomment.model.data.CommentsPage;
import com.iqiyi.danmaku.comment.topiccomment.model.data.ReplyListData;
import com.iqiyi.danmaku.comment.topiccomment.model.data.ReplyResult;
import com.iqiyi.danmaku.comment.topiccomment.model.data.TopicComment;
import com.iqiyi.danmaku.comment.topiccomment.model.data.TopicData;
import com.iqiyi.danmaku.comment.topiccomment.model.data.TopicDetail;
import com.iqiyi.danmaku.comment.topiccomment.model.data.TopicReply;
import com.iqiyi.danmaku.comment.viewmodel.Comment;
import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2;
import com.iqiyi.danmaku.contract.network.BaseRequestCallback;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.PassportUtils;
import com.iqiyi.danmaku.util.PromptUtils;
import com.velreren.baselib.utils.BaseCollectionUtils;
import com.velreren.baselib.utils.app.ResourceFinder;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.context.QyContext;

public class TopicCommentPresenter implements CommentPresenter, CommentPresenterCallback {
    /**
     * Built once in the constructor around the send container; it owns the reply panel and the
     * input box.
     */
    private TopicCommentApi commentApi;
    private TopicReplyApi replyApi;
    /**
     * When non-null, both containers are looked up under this view instead of the whole activity.
     */
    @Nullable
    private View             anchorView;
    private TopicCallback callback;
    private DanmakuPlayerInfo config;
    private Activity         activity;
    /**
     * Only cid gets the empty-string initializer; topicId stays null until openTopic sets it.
     */
    private String           topicId, cid = "";
    private String tvId = "";
    private String albumId = "";
    private TopicDetail      topicDetail;
    /**
     * Stage flags for the load chain; the trailing initializer changes nothing, since boolean
     * fields start false.
     */
    private boolean          detailLoaded, dataLoaded, pageLoaded = false;
    private TopicCommentDisplay view;
    /**
     * Records blocks already sent by reportBlock; only the keys are checked, the values are never
     * read.
     */
    private Map<String, Object> reportedKeys = new HashMap<>();

    public TopicCommentPresenter(Activity activity, TopicCallback callback) {
        this(activity, null, callback);
    }

    /**
     * The config is taken from the callback before anything else uses it; if it is null, albumId,
     * cid and tvId keep their empty-string defaults.
     */
    public TopicCommentPresenter(Activity activity, @Nullable View anchorView, TopicCallback callback) {
        this.activity = activity;
        this.anchorView = anchorView;
        config = callback.getConfig();
        this.callback = callback;
        replyApi = new TopicReplyApi();
        // The container is cast to RelativeLayout, so the layout must declare it as one.
        RelativeLayout rootView = (anchorView != null) ? (RelativeLayout) anchorView.findViewById(R.id.danmaku_send_container)
                                                       : (RelativeLayout) activity.findViewById(R.id.danmaku_send_container);
        if (commentApi == null) {
            commentApi = new TopicCommentApi(activity, rootView, config, this);
        }
        if(null != config) {
            albumId = config.getAlbumId();
            // Concatenating with "" turns the cid into a string, so a cid of 5 is stored as "5".
            cid = "" + config.getCid();
            tvId = config.getTvId();
        }
    }

    /**
     * Creates the display only when none exists; resetState drops the reference, so every
     * openTopic builds a fresh one. The container is found by resource name rather than by a
     * generated id.
     */
    private void ensureView() {
        if (view == null) {
            RelativeLayout rootView = (anchorView != null) ? (RelativeLayout) anchorView.findViewById(ResourceFinder.getId("danmaku_biz_container"))
                                                           : (RelativeLayout) activity.findViewById(ResourceFinder.getId("danmaku_biz_container"));
            view = new TopicCommentView(rootView, activity, this, callback);
            view.setConfig(config);
        }
    }

    /**
     * First stage of the chain. A null detail counts as a failure, just like a network error, and
     * leaves detailLoaded false so retryLoad starts over here. On success it stores the detail and
     * moves on to loadTopicList with the current topicId.
     */
    private void loadTopicDetail() {
        replyApi.requestTopicDetail(new BaseRequestCallback<TopicDetail>() {
            @Override
            protected void onSuccess(String tag, TopicDetail detail) {
                if (detail != null) {
                    detailLoaded = true;
                    topicDetail = detail;
                    loadTopicList(topicId);
                } else {
                    reportStatus(ServerDataStatus.TOPIC_DETAIL_NET_FAIL);
                }
            }

            @Override
            protected void onError(String tag, String message) {
                reportStatus(ServerDataStatus.TOPIC_DETAIL_NET_FAIL);
            }

            @Override
            public void onFail(int code, Object error) {
                reportStatus(ServerDataStatus.TOPIC_DETAIL_NET_FAIL);
            }
        });
    }

    /**
     * Only forgets the current display and does not dismiss it; callers that need it hidden must
     * call dismissPanels first.
     */
    public void resetState() {
        detailLoaded = false;
        dataLoaded = false;
        pageLoaded = false;
        topicDetail = null;
        view = null;
        reportedKeys.clear();
    }

    /**
     * The display is dismissed only while it is showing, but the comment input is always hidden.
     */
    public void dismissPanels() {
        if (view != null && isViewShowing()) {
            view.dismiss();
        }
        if (commentApi != null) {
            commentApi.hide();
        }
    }

    public boolean isViewShowing() {
        TopicCommentDisplay display = view;
        return display != null && display.isShowing();
    }

    @Override
    public void openTopic(String topicId, String reportRpage) {
        if (TextUtils.isEmpty(topicId)) {
            return;
        }

        resetState();
        ensureView();

        view.showTopic(null);
        this.topicId = topicId;
        loadTopicDetail();
        TopicCommentStats.reportPageShow(reportRpage, cid, albumId, this.topicId, null, tvId);
    }

    /**
     * Resumes at the first stage whose flag is still false and does nothing once all three have
     * loaded.
     */
    @Override
    public void retryLoad() {
        if (!detailLoaded) {
            loadTopicDetail();
        } else if (!dataLoaded) {
            loadTopicList(topicId);
        } else if (!pageLoaded) {
            loadComments(null, 1);
        }
    }

    @Override
    public void loadComments(final Comment lastComment, final int currentPage) {
        String lastCommentId = (lastComment == null) ? "" : lastComment.getCommentID();
        long lastCommentCreateTime = (lastComment == null) ? 0 : lastComment.getCreateTime() / 1000;
        final String fLastCommentId = lastCommentId;

        int pageSize = 10;
        replyApi.requestComments(topicId, lastCommentId, lastCommentCreateTime, pageSize,
                new BaseRequestCallback<CommentsPage>() {
                    @Override
                    protected void onSuccess(String tag, CommentsPage data) {
                        // Set on any successful response, even an empty one, so retryLoad will not
                        // reload the comments after this.
                        pageLoaded = true;
                        // A null or empty first page is shown as deleted comments, while a null
                        // later page is ignored without a status.
                        if (data == null && lastComment == null) {
                            reportStatus(ServerDataStatus.TOPIC_DETAIL_COMMENTS_DEL);
                            return;
                        }
                        if (data == null) {
                            return;
                        }

                        if (BaseCollectionUtils.isEmpty((Collection) data.getComments()) && lastComment == null) {
                            reportStatus(ServerDataStatus.TOPIC_DETAIL_COMMENTS_DEL);
                            return;
                        }

                        // The last comment id is passed so the converter knows which page the new
                        // items follow.
                        List<Comment> comments = CommentConverter.toComments(fLastCommentId, data.getComments());
                        if(view != null && comments != null)
                            view.onCommentsLoaded(comments, currentPage, data.getHasMore());
                    }

                    @Override
                    protected void onError(String tag, String message) {
                        // Only a failed first page changes the panel status; a failed later page
                        // is just logged.
                        if (lastComment == null) {
                            reportStatus(ServerDataStatus.TOPIC_DETAIL_FIRST_PAGE_NET_FAIL);
                        }
                        DanmakuLog.error("[danmaku][comment]", "loadNextPageComments:onError -> code=%s;errMsg=%s", tag, message);
                    }

                    @Override
                    public void onFail(int code, Object error) {
                        if (lastComment == null) {
                            reportStatus(ServerDataStatus.TOPIC_DETAIL_FIRST_PAGE_NET_FAIL);
                        }
                        DanmakuLog.error("[danmaku][comment]", "loadNextPageComments:onFail -> code=%d;obj=%s", code, error);
                    }
                });
    }

    /**
     * Does nothing while no display exists; the message is always empty.
     */
    private void reportStatus(ServerDataStatus status) {
        if (view != null) {
            view.onDataStatusChanged(status, "");
        }
    }

    /**
     * Second stage. It marks dataLoaded even for an empty list and reports that as deleted data.
     * Only the first entry of the list is shown.
     */
    private void loadTopicList(String topicId) {
        replyApi.requestTopicData(topicId, new BaseRequestCallback<List<TopicData>>() {
            @Override
            protected void onSuccess(String tag, final List<TopicData> datas) {
                if (BaseCollectionUtils.isEmpty((Collection) datas)) {
                    dataLoaded = true;
                    reportStatus(ServerDataStatus.TOPIC_DETAIL_DATA_DEL);
                    return;
                }
                dataLoaded = true;
                view.onTopicDataLoaded(datas.get(0));

                // Comments are fetched only when the stored detail allows a comment list;
                // otherwise the list area shows the maintenance status.
                if(null != topicDetail && topicDetail.commentListEnabled) {
                    loadComments(null, 1);
                } else {
                    reportStatus(ServerDataStatus.TOPIC_DETAIL_COMMENTS_MAINTAINING);
                }
            }

            @Override
            protected void onError(String tag, String message) {
                // Network failures here use the same status as a failed detail request.
                reportStatus(ServerDataStatus.TOPIC_DETAIL_NET_FAIL);
            }

            @Override
            public void onFail(int code, Object error) {
                reportStatus(ServerDataStatus.TOPIC_DETAIL_NET_FAIL);
            }
        });
    }

    @Override
    public void sendReply(final CommentViewModel2 item) {
        if(topicDetail != null && !topicDetail.commentEnabled) {
            PromptUtils.showToastText(activity, activity.getString(R.string.danmaku_topic_cloud_send_comment_close_tips));
            return;
        }
        if (!isLogin()) {
            reportClick("comment");
            return;
        }
        if (item == null) {
            return;
        }

        final Comment c = item.getComment();
        if (commentApi != null) {
            if (c == null) {
                DanmakuLog.debug("[danmaku][comment]", "replyed comment is null");
                return;
            }

            if (TextUtils.isEmpty(c.getCommentID())) {
                DanmakuLog.debug("[danmaku][comment]", "replyed comment id is null");
                return;
            }
            // The panel calls onSend with the text the user typed for this comment.
            commentApi.showReplyPanel(c, new TopicCommentApi.ReplyCallback() {
                // Holds the locally inserted comment so that the server's id can be written into
                // it once the reply succeeds.
                private Comment sentComment;

                @Override
                public void onSend(final String content) {
                    // A reply sent after resetState, when no display exists, is dropped.
                    if(view == null)
                        return;

                    final String topicId = TopicCommentPresenter.this.topicId;
                    String contentId = null;
                    String replyId = null;
                    int businessType = -1;
                    // A header reply targets the video itself, with tvId as the content id,
                    // business type 17 and no reply id. A TopicComment reply uses its own business
                    // type and main content id, and its id as the reply id. Any other comment type
                    // leaves contentId null, so the send is aborted.
                    if (item instanceof HeaderItem) {
                        contentId = tvId;
                        businessType = 17;
                    } else {
                        if (c instanceof TopicComment) {
                            TopicComment handledComment = (TopicComment) c;
                            businessType = handledComment.getBusinessType();
                            contentId = "" + handledComment.getMainContentId();
                            replyId = handledComment.getCommentID();
                        }
                    }
                    if (TextUtils.isEmpty(contentId)) {
                        DanmakuLog.debug("[danmaku][comment]", "回复参数有误，contentId:%s;replyId:%s;businessType:%d", contentId, replyId, businessType);
                        return;
                    }

                    // With direct publishing, a placeholder built from the reply is inserted at
                    // once. Otherwise the user is only told that the reply is under review, and
                    // nothing is added to the list.
                    if(null != topicDetail && topicDetail.directPublish) {
                        sentComment = buildFakeComment((TopicComment) c, content, System.currentTimeMillis());
                        view.addNewComment(item, sentComment);
                        PromptUtils.showToastText(activity, activity.getString(R.string.danmaku_topic_comment_publish_sus));
                    } else {
                        PromptUtils.showToastText(activity, activity.getString(R.string.danmaku_topic_comment_examineing));
                    }

                    // The request is sent in both cases. On success the placeholder, if one
                    // exists, takes the server's commentId; errors only show a toast and leave the
                    // placeholder in the list.
                    replyApi.sendReply(contentId, topicId, replyId, businessType, content, cid, albumId, tvId, new BaseRequestCallback<ReplyResult>() {
                        @Override
                        protected void onSuccess(String tag, ReplyResult data) {
                            if(data != null && sentComment != null) {
                                sentComment.setCommentID(data.commentId + "");
                            }
                        }

                        @Override
                        protected void onError(String tag, String message) {
                            PromptUtils.showToastText(activity, activity.getString(R.string.danmaku_send_no_net));
                        }

                        @Override
                        public void onFail(int code, Object error) {
                            PromptUtils.showToastText(activity, activity.getString(R.string.danmaku_send_no_net));
                        }
                    });
                }
            });
        }
    }

    @Override
    public void loadReplyMore(final CommentViewModel2 loadMoreModel) {
        Comment unfoldComment = null;
        if (loadMoreModel != null && (loadMoreModel instanceof ExpandableCommentItem)) {
            unfoldComment = ((ExpandableCommentItem) loadMoreModel).getLastReply();
        }
        if (replyApi != null) {
            String lastCommentId = (unfoldComment != null) ? unfoldComment.getCommentID() : "";
            long lastCommentTime = (unfoldComment != null) ? unfoldComment.getCreateTime() : 0;
            final String fLastCommentId = lastCommentId;
            // The parent comment's id is the content id of the request, and it is also compared
            // against the first reply below.
            String contentId = loadMoreModel.getComment().getCommentID();
            int businessType = ((TopicComment)loadMoreModel.getComment()).getBusinessType();
            int count = 10;
            replyApi.requestReplies(contentId, lastCommentId, lastCommentTime, businessType, count, new BaseRequestCallback<ReplyListData>() {
                @Override
                protected void onSuccess(String tag, ReplyListData data) {
                    if (data != null && data.getReplies() != null && data.getReplies().size() > 0) {
                        TopicReply firstHandleReply = (TopicReply) data.getReplies().get(0);
                        // the parent comment itself may come back as the first reply
                        if (TextUtils.equals(contentId, "" + firstHandleReply.getId())) {
                            data.getReplies().remove(firstHandleReply);
                        }

                        // Removing the parent can empty the list, which is then reported as no
                        // items and no further pages. A hasNext value of 1 means more pages exist.
                        if(data.getReplies().size() > 0) {
                            boolean hasNextPage = data.getHasNext() == 1;
                            List<Comment> list = CommentConverter.toComments(fLastCommentId, data.getReplies());
                            view.onSubCommentsLoaded(loadMoreModel, list, hasNextPage);
                        } else {
                            view.onSubCommentsLoaded(loadMoreModel, null, false);
                        }
                    } else {
                        view.onSubCommentsLoaded(loadMoreModel, null, false);
                    }
                }

                @Override
                protected void onError(String tag, String message) {
                    DanmakuLog.error("[danmaku][comment]", "loadReplyMore:onError -> code=%s;errMsg=%s", tag, message);
                    // On an error the view gets no items but true for the has-more flag, while an
                    // empty success passes false.
                    view.onSubCommentsLoaded(loadMoreModel, null, true);
                }

                @Override
                public void onFail(int code, Object error) {
                    DanmakuLog.error("[danmaku][comment]", "loadReplyMore:onFail -> code=%d;obj=%s", code, error);
                    view.onSubCommentsLoaded(loadMoreModel, null, true);
                }
            });
        }
    }

    @Override
    public void updateLike(Comment comment, boolean isSupport) {
        if (comment == null) {
            return;
        }

        if (!isSupport) {
            replyApi.likeComment(comment, null);
        } else {
            replyApi.unlikeComment(comment, null);
        }
    }

    @Override
    public void reportClick(String blockTP) {
        // isPreview is true only when the config ctype equals 3; the flag is passed through to the
        // login screen.
        boolean isPreview = (config != null) && (config.getCtype() == 3);
        PassportUtils.toLoginActivity(activity, "fc_htpl", "plqy", blockTP, isPreview);
    }

    @Override
    public void sendClickPingback(String block, String rseat, String contentId) {
        String cid = config != null ? "" + config.getCid() : "";
        String albumId = config != null ? "" + config.getAlbumId() : "";
        String tvId = config != null ? "" + config.getTvId() : "";
        TopicCommentStats.reportClick(block, rseat, cid, albumId, topicId, contentId, tvId);
    }

    @Override
    public void hideInputPanel() {
        if (commentApi != null) {
            commentApi.dismissInput();
        }
    }

    @Override
    public void onTopicClosed() {
        if (callback != null && callback.getPanelController() != null) {
            callback.getPanelController().closeTopicPanel();
        }
    }

    private Comment buildFakeComment(TopicComment holdingReplyComment, String replyContent, long replyTime) {
        TopicComment reply = new TopicComment();
        reply.setContent(replyContent);
        reply.setCreateTime(replyTime);
        reply.setParentUserInfo(holdingReplyComment.getUserInfo());
        reply.setParentComment(holdingReplyComment);
        reply.setFakeCommentStatus(true);
        reply.setBusinessType(holdingReplyComment.getBusinessType());
        Comment.UserInfo myUserInfo = new Comment.UserInfo();
        myUserInfo.setUid(PassportUtils.getUserId());
        myUserInfo.setUdid(QyContext.getIMEI(QyContext.getAppContext()));
        myUserInfo.setUserIcon(PassportUtils.getPassportAvatar());
        myUserInfo.setUserName(PassportUtils.getPassportNickname());
        reply.setUserInfo(myUserInfo);
        return reply;
    }

    @Override
    public void onEvent(int what, Object... obj) {
        // both events close the topic panels
        if (what == 57) {
            dismissPanels();
        } else if (what == 18) {
            dismissPanels();
        }
    }

    /**
     * Login state comes from the passport's auto-login check.
     */
    @Override
    public boolean isLogin() {
        return PassportUtils.isAutoLogin();
    }

    @Override
    public void reportShow(String rpage, String block, String contentId) {
        String cid = config != null ? "" + config.getCid() : "";
        String albumId = config != null ? "" + config.getAlbumId() : "";
        String tvId = config != null ? "" + config.getTvId() : "";
        TopicCommentStats.reportContentShow(rpage, block, cid, albumId, topicId, contentId, tvId);
    }

    /**
     * An empty block or rpage is ignored and not recorded. A block is recorded before it is
     * reported, so each block is sent once per open, until resetState clears the record.
     */
    @Override
    public void reportBlock(String rpage, String block) {
        if(TextUtils.isEmpty(block) || TextUtils.isEmpty(rpage))
            return;

        if (reportedKeys.containsKey(block)) {
            return;
        }
        reportedKeys.put(block, "");

        String cid = config != null ? "" + config.getCid() : "";
        String albumId = config != null ? "" + config.getAlbumId() : "";
        String tvId = config != null ? "" + config.getTvId() : "";
        TopicCommentStats.reportBlockShow(rpage, cid, albumId, topicId, block, tvId);
    }
}
