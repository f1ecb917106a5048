/*
 * Drives a danmaku comment page. When a danmaku or a deify entry is selected, it creates the page
 * view, records the content id and the parent comment id, and asks CommentNetRequest for the
 * comment list, passing the results to a CommentPanelView. Actions on the page come back through
 * the CommentPageView methods: reply, like, diss, report, favorite and load-more. They become
 * network calls, side-panel switches or login redirects. Replies go through
 * DanmakuCommentSendPanel, whose callback builds a local comment and, for top-level replies, a
 * player danmaku. showDanmakuDetail or showDeifyPanel must run before most page callbacks, because
 * they create the page and set the target ids.
 */
package com.iqiyi.danmaku.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.iqiyi.danmaku.DanmakuBizController;
import com.iqiyi.danmaku.DanmakuComponentProvider;
import com.iqiyi.danmaku.DanmakuInvokerWrapper;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.biztrace.BizTraceConstants;
import com.iqiyi.danmaku.biztrace.BizTraceManager;
import com.iqiyi.danmaku.comment.viewmodel.Comment;
import com.iqiyi.danmaku.comment.viewmodel.CommentData;
import com.iqiyi.danmaku.comment.viewmodel.UserGrowthListBean;
import com.iqiyi.danmaku.config.bean.RhymeBean;
import com.iqiyi.danmaku.contract.DanmakuPlayer;
import com.iqiyi.danmaku.contract.model.bean.PunchlineBean;
import com.iqiyi.danmaku.contract.network.BaseRequestCallback;
import com.iqiyi.danmaku.contract.util.DanmakuColors;
import com.iqiyi.danmaku.contract.util.DanmakuSPUtils;
import com.iqiyi.danmaku.danmaku.model.DanmakuInfo;
import com.iqiyi.danmaku.deify.DeifyMeta;
import com.iqiyi.danmaku.potent.PotentDanmakuView;
import com.iqiyi.danmaku.sideview.CommentShareImageUtilsKt;
import com.iqiyi.danmaku.sideview.DanmakuRightPanelPresenter;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.systemdanmaku.VideoCollectionTools;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.PassportUtils;
import com.iqiyi.danmaku.util.PromptUtils;
import com.iqiyi.danmaku.util.UrlBuilder;
import com.iqiyi.danmaku.vplay.VPlayEnableChecker;
import com.velreren.baselib.utils.BaseCollectionUtils;
import com.velreren.baselib.utils.StringParser;
import com.velreren.baselib.utils.app.ResourceFinder;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.velreren.danmaku.contract.contants.BulletTypes;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.teldetix.video.constants.PlayTypeConstants;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;

public class CommentPresenter implements CommentPageView, DanmakuBizController.IDanmakuBizEventListener {

    /**
     * Used for view lookups when no container is given, for toasts and string resources, for login
     * redirects and for starting the report activity.
     */
    private Activity activity;
    /**
     * When non-null, the send-panel and comment-page containers are looked up under this view;
     * otherwise they are looked up in the activity's window.
     */
    @Nullable
    private View container;
    /**
     * Created lazily by initCommentPage or injected through setCommentPanel; most callbacks check
     * it for null because network results can arrive before or after it exists.
     */
    private CommentPanelView commentPage;
    /**
     * Chosen by the constructor through one of the two factory methods; each request path returns
     * early if it is null.
     */
    private CommentNetRequest netRequest;
    /**
     * Stays null in the first constructor when the layout has no send container, and replyComment
     * then stops before showing anything.
     */
    private DanmakuCommentSendPanel sendPanel;

    /**
     * Written only through applyCommentTarget, together with contentId, so the two ids always
     * describe the same target.
     */
    private String parentCommentId;        //回复的评论（传一级评论的crid），空值代表楼主评论
    /**
     * Also sent as click_contentId in every index parameter built by loadComments and
     * loadMoreReplies.
     */
    private String contentId;        //主评
    /**
     * Set from the danmaku id of a rolling-type danmaku and copied onto the main comment when the
     * first page loads.
     */
    private String actorName;
    /**
     * The danmaku whose detail is shown; its label is matched against liked comment ids, and its
     * time gives the show time of the main comment.
     */
    private BaseDanmaku danmaku;
    /**
     * Non-null only after showDeifyPanel; showDanmakuDetail clears it, so the first page is then
     * shown as a normal comment instead of a deify view.
     */
    private DeifyMeta deifyInfo;
    /**
     * Raised by reportComment (side-panel route) and by dissComment with isDiss false, lowered by
     * dissComment with isDiss true; onCommentPageClosed stops the player only when it equals
     * exactly 3.
     */
    private int interactionCount;
    /**
     * categoryId, videoAlbumId and tvId are copied from the player info and are sent with every
     * pingback.
     */
    private String categoryId = "";
    /**
     * Taken from the danmaku's background url in buildCommentFromDanmaku; when non-empty it drives
     * the favorite checks and the recommended album on the first page.
     */
    private String albumId;
    private String tvId = "";
    private String videoAlbumId = "";
    /**
     * Changed only by the collection callbacks; toggleFavorite reads it to choose between
     * cancelling and adding the collection.
     */
    private boolean videoFavorited;
    /**
     * Replaced as a whole by showPunchlines; showRandomTreatyTip picks one entry from it.
     */
    private List<PunchlineBean.TreatyTip> treatyTips = new ArrayList<>();
    private DanmakuInvokerWrapper videoInfo;
    private DanmakuComponentProvider bizController;

    /**
     * Cached after the first match; loadUserGrowth skips the request while it is set, and
     * buildFakeComment copies its title and medal.
     */
    private UserGrowthListBean.GrowthBean userGrowth;

    /**
     * Reads the player info from the provider straight away, so bizController must be non-null
     * here.
     */
    public CommentPresenter(Activity activity, @Nullable View container, DanmakuComponentProvider bizController) {
        this.activity = activity;
        this.container = container;
        // The ids below are copied only when player info exists; otherwise categoryId and tvId
        // keep their empty defaults and videoAlbumId stays empty, which makes loadUserGrowth skip
        // its request.
        this.videoInfo = bizController.getPlayerInfo();
        this.bizController = bizController;
        netRequest = CommentNetRequest.newWithEntryType1();

        RelativeLayout sendPanelContainer = container != null ? (RelativeLayout) container.findViewById(R.id.danmaku_send_container)
                : (RelativeLayout) activity.findViewById(R.id.danmaku_send_container);

        // A missing send container leaves sendPanel null, which disables replying rather than
        // failing.
        if (sendPanelContainer != null) {
            sendPanel = new DanmakuCommentSendPanel(activity, sendPanelContainer, videoInfo);
        }

        if (videoInfo != null) {
            this.videoAlbumId = videoInfo.getAlbumId();
            // String concatenation turns the numeric category id into text, e.g. a cid of 2
            // becomes "2".
            this.categoryId = videoInfo.getCid() + "";
            this.tvId = videoInfo.getTvId();
        }
    }

    /**
     * Builds a presenter whose send panel is inflated from the detail send-panel layout into the
     * given group. bizController and container stay null, so initCommentPage searches the activity
     * window and reportComment falls back to starting CommentReportActivity.
     */
    public CommentPresenter(Activity activity, ViewGroup container) {
        this.activity = activity;
        netRequest = CommentNetRequest.newWithEntryType2();
        sendPanel = new DanmakuCommentSendPanel(activity, container, R.layout.layout_danmaku_detail_send_panel, videoInfo);
    }

    /**
     * Creates the CommentSubReplyView only once; later calls keep the existing page and its
     * listener.
     */
    private void initCommentPage() {
        if (commentPage == null) {
            RelativeLayout commentPageContainer = container != null ? (RelativeLayout) container.findViewById(ResourceFinder.getId("danmaku_biz_container")) :
                    (RelativeLayout) activity.findViewById(ResourceFinder.getId("danmaku_biz_container"));
            commentPage = new CommentSubReplyView(commentPageContainer, activity, this, bizController);
            commentPage.setListener(videoInfo);
        }
    }

    private boolean hasParentCommentId() {
        return !TextUtils.isEmpty(parentCommentId);
    }

    /**
     * Picks one tip uniformly from the list, e.g. with 3 tips Random.nextInt(3) gives an index
     * from 0 to 2, and it posts the tip only if its text is non-empty.
     */
    private void showRandomTreatyTip() {
        if (BaseCollectionUtils.isEmpty(treatyTips)) {
            return;
        }
        Random random = new Random();
        int index = random.nextInt(treatyTips.size());
        String treatyTip = treatyTips.get(index).getTip();
        if (!TextUtils.isEmpty(treatyTip)) {
            sendPanel.postHintTipCheck(treatyTip);
        }
    }

    /**
     * Asks whether albumId is collected and passes the result to the page through setRefreshing;
     * an id that does not parse becomes -1.
     */
    private void loadFavoriteStatus() {
        if (TextUtils.isEmpty(albumId)) {
            return;
        }
        VideoCollectionTools.checkCollected(StringParser.parseLong(albumId, -1L), new VideoCollectionTools.CollectionCallback() {
            @Override
            public void onFail() {
                videoFavorited = false;
                if (commentPage != null) {
                    commentPage.setRefreshing(false);
                }
            }

            @Override
            public void success() {
                videoFavorited = true;
                if (commentPage != null) {
                    commentPage.setRefreshing(videoFavorited);
                }
            }
        });
    }

    /**
     * Looks for the current user's growth entry among the results for the video album. A later
     * entry with a matching uid overwrites an earlier one. Errors and failures are ignored, so the
     * cache stays null and the next reply tries again.
     */
    private void loadUserGrowth() {
        if (netRequest == null || TextUtils.isEmpty(videoAlbumId) || userGrowth != null)
            return;

        netRequest.requestWearingBatch(videoAlbumId, new BaseRequestCallback<UserGrowthListBean>() {
            @Override
            protected void onSuccess(String code, UserGrowthListBean result) {
                if (result == null) return;

                List<UserGrowthListBean.GrowthBean> growthBeans = result.getResult();
                if (BaseCollectionUtils.isEmpty(growthBeans)) return;

                for (UserGrowthListBean.GrowthBean growthBean : growthBeans) {
                    // The uid is turned into a string and compared with the passport user id, so
                    // an id that is empty or null never matches.
                    if (String.valueOf(growthBean.getUid() + "").equals(PassportUtils.getUserId())) {
                        userGrowth = growthBean;
                    }
                }
            }

            @Override
            protected void onError(String code, String msg) {

            }

            @Override
            public void onFail(int httpCode, Object error) {

            }
        });
    }

    /**
     * Runs when the page closes; it stops the player only when interactionCount is exactly 3 and a
     * player controller exists.
     */
    @Override
    public void onCommentPageClosed() {
        if (interactionCount == 3) {
            DanmakuPlayer player = bizController.getContractController();
            if (player != null) {
                player.stop();
            }
        }
    }

    @Override
    public void closeSidePanel() {
        if (bizController != null && bizController.getSideViewController() != null) {
            bizController.getSideViewController().onClose();
        }
    }

    /**
     * Does nothing while DeviceUtils reports the device unavailable. The comment list is reloaded
     * only if a page exists, but the favorite state is checked either way.
     */
    @Override
    public void refresh() {
        if (DeviceUtils.isUnavailable()) {
            return;
        }
        if (commentPage != null) {
            reloadComments();
        }
        loadFavoriteStatus();
    }

    @Override
    public void initSendPanel() {
        if (sendPanel != null) {
            sendPanel.initConventionHelper();
        }
    }

    /**
     * Requests the first page again for the parent and content ids already stored.
     */
    @Override
    public void reloadComments() {
        applyCommentTarget(parentCommentId, contentId);

    }

    /**
     * Works only for a danmaku with a timestamp. It builds the page url from the attachment's
     * timestamp and content, opens it in a webview side panel and sends a pingback.
     */
    @Override
    public void openFestivalPage() {
        if (danmaku != null && DanmakuProperties.hasTimestamp(danmaku) && bizController.getSideViewController() != null) {
            long timeStamp = ((DanmakuProperties) danmaku.getAttachment()).getTimestamp();
            String danmakuName = ((DanmakuProperties) danmaku.getAttachment()).getContent();
            String url = UrlBuilder.buildDanmakuPageUrl(timeStamp, danmakuName);
            bizController.getSideViewController().switchPanel(DanmakuRightPanelPresenter.DanmakuSideViewSubTypeEnum.WEBVIEW_PAGE, url);
            DanmakuPingbackHelper.sendMcntDetailPingback("full_ply", "netafestival_dmfloat", "608241_netafestival_float_enter", ((DanmakuProperties) danmaku.getAttachment()).getTimestamp() + "", categoryId, videoAlbumId, tvId);
        }
    }

    @Override
    public DeifyMeta getDeifyPanel() {
        return deifyInfo;
    }

    /**
     * Status codes 57, 100 and 18 close the page and send panel; 19 removes the share image; any
     * other code is ignored.
     */
    @Override
    public void onBizEvent(int statusCode, Object... params) {
        switch (statusCode) {
            case 57:
            case 100:
            case 18:
                dismiss();
                break;

            case 19:
                CommentShareImageUtilsKt.removeShareImg();
                break;
            default:
                break;
        }
    }

    @Override
    public void showPunchlines(List<PunchlineBean.TreatyTip> treatyTipList) {
        treatyTips = treatyTipList;
    }

    /**
     * Each view is closed only if it is currently showing, so calling this twice is harmless.
     */
    @Override
    public void dismiss() {
        if (commentPage != null && commentPage.isShowing()) {
            commentPage.dismiss();
        }
        if (sendPanel != null && sendPanel.isShowing()) {
            sendPanel.hide();
        }
    }

    /**
     * The side view controller pops the page's panel: the page and its send panel close.
     */
    @Override
    public void onFinish() {
        dismiss();
    }

    @Override
    public boolean isCommentPageShowing() {
        return commentPage != null && commentPage.isShowing();
    }

    @Override
    public boolean isLogin() {
        return PassportUtils.isLoggedIn();
    }

    /**
     * True only when the provider exists and its potent danmaku view is non-null and showing.
     */
    @Override
    public boolean isPotentShowing() {
        if (bizController == null) {
            return false;
        } else {
            PotentDanmakuView potentView = bizController.getPotentHandler();
            if (potentView != null && potentView.isShowing()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Closes the page and unregisters this listener from the side view controller; openAlbumView
     * calls it after switching panels.
     */
    public void release() {
        if (commentPage != null) {
            commentPage.dismiss();
        }
        if (bizController != null && bizController.getSideViewController() != null) {
            bizController.getSideViewController().removeListener(this);
        }
    }


    /**
     * Sends the user to login with the sub flag always false, unlike toLogin, and returns false so
     * the caller can stop.
     */
    private boolean checkLoginOrBlock(String blockId) {
        if (!PassportUtils.isLoggedIn()) {
            PassportUtils.toLoginActivity(activity, PlayTypeConstants.playType, "block-tucaou", blockId, false);
            return false;
        }
        return true;
    }

    /**
     * A comment counts as top-level when it has no parent comment; null counts as not top-level.
     */
    private boolean isTopLevelComment(Comment comment) {
        if (comment == null)
            return false;

        return comment.getParentComment() == null;
    }

    /**
     * Passes the loading state on as the page's visibility.
     */
    @Override
    public void setLoading(boolean state) {
        if (commentPage != null) {
            commentPage.setVisible(state);
        }
    }

    public void setCommentPanel(CommentPanelView commentPage) {
        this.commentPage = commentPage;
    }

    /**
     * The checks run in order: login, then the growth prefetch, then the send panel, comment,
     * comment id, send switch and selected comment. Any failed check returns quietly, so nothing
     * is shown. The growth request is asynchronous, so the reply built later only gets a title and
     * medal if the response has already arrived.
     */
    @Override
    public void replyComment(final Comment comment) {
        if (!isLogin()) {
            toLogin("608241_reply");
            return;
        }
        loadUserGrowth();
        if (sendPanel == null) {
            return;
        }
        if (comment == null) {
            DanmakuLog.debug("[danmaku][comment]", "replyed comment is null");
            return;
        }

        if (TextUtils.isEmpty(comment.getCommentID())) {
            DanmakuLog.debug("[danmaku][comment]", "replyed comment id is null");
            return;
        }

        if (!VPlayEnableChecker.isDanmakuSendEnableBasic(videoInfo)) {
            DanmakuLog.debug("[danmaku][comment]", "as cloud control is close, so can't send danma");
            return;
        }

        // The selected comment on the page supplies the filled-comment flag for the send panel, so
        // a reply needs a selection.
        if (commentPage == null || commentPage.getSelectedComment() == null) {
            return;
        }

        sendPanel.showForComment(comment, commentPage.getSelectedComment().isFilledComment(), new DanmakuCommentSendPanel.SendResultCallback() {
            // Holds the locally built reply so that onSuccess can give it the id returned by the
            // server.
            private Comment replyComment;

            @Override
            public void onSendStarted(String content, long createTime, RhymeBean rhymeBean) {
                // A second, stricter send check at the moment of sending; its toast text depends
                // on whether the replied comment is top-level.
                if (!VPlayEnableChecker.isDanmakuSendEnable(videoInfo)) {
                    if (isTopLevelComment(comment)) {
                        PromptUtils.showToastText(activity, activity.getString(R.string.danmaku_reply_no_fake));
                    } else {
                        PromptUtils.showToastText(activity, activity.getString(R.string.danmaku_comment_no_fake));
                    }
                    return;
                }

                // The local reply is built from the replied comment, the text, the create time and
                // any rhyme data, then handed to the page.
                if (commentPage != null) {
                    replyComment = buildFakeComment(comment, content, createTime, rhymeBean);
                    commentPage.removeComment(replyComment);
                }

                // Only replies to top-level comments also put a danmaku into the player.
                if (bizController != null && bizController.getContractController() != null && isTopLevelComment(comment)) {
                    bizController.getContractController().addFakeDanmaku(buildSendDanmaku(content));
                }
            }

            @Override
            public void onSuccess(String commentId) {
                if (replyComment != null) {
                    replyComment.setCommentID(commentId);
                }
            }

            @Override
            public void onFail() {
                PromptUtils.showToastText(activity, activity.getString(R.string.danmaku_send_no_net));
            }
        });

        // The hint is chosen after the panel opens: the rhyme tip when notifications are enabled
        // and the danmaku sub type is 80, otherwise a random treaty tip when the anti-spam rule is
        // on, otherwise no hint.
        if (videoInfo != null && videoInfo.isNotifyEnabled() && danmaku != null && danmaku.getSubType() == 80) {
            String rhymeTips = activity.getResources().getString(R.string.danmaku_rhyme_send_panel_tips);
            sendPanel.postHintTipCheck(rhymeTips);
        } else if (videoInfo != null && DanmakuSPUtils.isAntiSpamRuleOn()) {
            showRandomTreatyTip();
        }

    }

    /**
     * Fills a DanmakuInfo from the current color choice (fallback index and selected hex) with the
     * sent text, and sets reserved and state to zero.
     */
    private DanmakuInfo buildSendDanmaku(String content) {
        int colorIndex = DanmakuColors.getFallbackIndex();
        String color = DanmakuColors.getSelectedHex();

        DanmakuInfo danmakuInfo = new DanmakuInfo();
        danmakuInfo.setTag(content);
        danmakuInfo.setContent(color);
        danmakuInfo.setIndex(colorIndex);
        danmakuInfo.setReserved(0);
        danmakuInfo.setState(0);

        return danmakuInfo;
    }


    /**
     * Asks for more sub replies under the root of the given comment with page action 1. The index
     * is this comment and the click target is contentId, so getRootComment must return a comment.
     */
    @Override
    public void loadMoreReplies(Comment comment) {
        if (netRequest == null || comment == null) {
            return;
        }
        String crid = comment.getCommentID();
        String grid = comment.getRootComment().getCommentID();
        String eid = buildIndexParams(crid, contentId);
        netRequest.loadCommentList(grid, 1, eid, "", new BaseRequestCallback<CommentData>() {

            @Override
            protected void onSuccess(String code, CommentData data) {
                if (data == null || data.getComment() == null || data.getComment().getSubComments() == null) {
                    return;
                }
                // Passes the original comment with the new sub comments and the has-more flag, so
                // the page can add them under that thread.
                commentPage.showComments(comment, data.getComment().getSubComments(), data.isNextMore());
            }

            @Override
            protected void onError(String code, String errMsg) {

            }

            @Override
            public void onFail(int httpCode, Object error) {

            }
        });
    }

    /**
     * Builds the JSON index parameter, e.g. (null, "c1") gives
     * {"index_contentId":"0","click_contentId":"c1"}; with org.json a null mainId leaves out the
     * click_contentId key.
     */
    private String buildIndexParams(String contentId, String mainId) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (contentId == null) {
                jsonObject.put("index_contentId", "0");
            } else {
                jsonObject.put("index_contentId", contentId);
            }
            jsonObject.put("click_contentId", mainId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Sends the diss (or its undo) with the create time in whole seconds, then changes
     * interactionCount by one depending on isDiss.
     */
    @Override
    public void dissComment(final Comment comment, final boolean isDiss) {
        if (netRequest == null || comment == null) {
            return;
        }
        String crid = comment.getCommentID();
        // Milliseconds are divided by 1000 and cut to int, e.g. 1700000000123 becomes 1700000000.
        int ctime = (int) (comment.getCreateTime() / 1000);
        netRequest.dissComment(crid, ctime, isDiss);
        if (!isDiss) {
            interactionCount++;
        } else {
            interactionCount--;
        }
    }

    /**
     * With comment null it loads a first page: the target is parentCommentId when set, otherwise
     * contentId, and albumId is sent along. With a comment it pages from that comment and sends an
     * empty album id. E.g. parentCommentId "p1", contentId "c1" and no comment gives a request for
     * "p1" with index "0" and click "c1".
     */
    @Override
    public void loadComments(final Comment comment, final int pageAction) {
        if (netRequest == null) {
            return;
        }
        String contentId = TextUtils.isEmpty(parentCommentId) ? this.contentId : parentCommentId;
        String commentId = null;
        String albumId;
        if (comment != null) {
            commentId = comment.getCommentID();
            albumId = "";
        } else {
            albumId = this.albumId;
        }
        String eid = buildIndexParams(commentId, this.contentId);
        netRequest.loadCommentList(contentId, pageAction, eid, albumId, new BaseRequestCallback<CommentData>() {
            @Override
            protected void onSuccess(String code, CommentData data) {
                DanmakuLog.debug("[danmaku][comment]", "doDissRequest:onSuccess -> code=%s;data=%s", code, data);
                // Without a page there is nowhere to show the result, so it is dropped.
                if (commentPage == null) {
                    return;
                }

                // An empty response still updates the title with the response code.
                if (data == null || data.getComment() == null) {
                    commentPage.setTitle(code, null);
                    return;
                }

                // For the first page the main comment gets extra data before display: the album
                // and favorite state, video duration, show time, album info, music, topics and
                // gift.
                if (comment == null) {
                    if (!TextUtils.isEmpty(CommentPresenter.this.albumId)) {
                        data.getComment().setRecommendAlbum(CommentPresenter.this.albumId);
                        data.getComment().setVideoFavoriteStatus(videoFavorited);
                    }
                    if (videoInfo != null) {
                        data.getComment().setVideoDuration(videoInfo.getDuration());
                    }
                    if (danmaku != null) {
                        // Danmaku time is in milliseconds and the show time is in seconds, e.g.
                        // 65000 becomes 65; a deify entry supplies its own play time instead.
                        data.getComment().setDanmakuShowTime(danmaku.getTime() / 1000);
                    } else if (deifyInfo != null) {
                        data.getComment().setDanmakuShowTime(deifyInfo.getDeifyDanmaku().getPlayTime());
                    }
                    data.getComment().setVideoAlbumInfo(data.getVideoAlbumInfo());
                    data.getComment().setMusicInfo(data.getMusicInfo());
                    data.getComment().setTopicInfoList(data.getTopicInfoList());
                    data.getComment().setGiftInfo(data.getGiftInfo());
                    // Chooses one of three displays: the selected-comment view when a parent id is
                    // set, the deify view after showDeifyPanel, otherwise a normal update with the
                    // actor name.
                    if (hasParentCommentId()) {
                        commentPage.setCommentSelected(data.getComment(), data.isNextMore());
                    } else {
                        if (deifyInfo != null) {
                            commentPage.showDeify(deifyInfo, data.getComment(), data.isNextMore());
                        } else {
                            if (!TextUtils.isEmpty(actorName)) {
                                data.getComment().setActorName(actorName);
                            }
                            commentPage.updateComment(data.getComment(), data.isNextMore());
                        }
                    }

                    if (data.getTheme() != null) {
                        commentPage.showTheme(data.getTheme());
                    }

                } else {
                    // For a later page only the sub comments are passed on, with the page action
                    // and the has-more flag.
                    commentPage.showPage(data.getComment().getSubComments(), pageAction, data.isNextMore());
                }

            }

            @Override
            protected void onError(String code, String errMsg) {
                // Records a parse error for the comment-list trace before putting the error code
                // on the page title.
                BizTraceManager.getInstance().failTrace("https://service.example/myna-api/comment/list", BizTraceConstants.ERROR_CODE_PARSE, errMsg);
                if (commentPage != null) {
                    commentPage.setTitle(code, null);
                }
                DanmakuLog.error("[danmaku][comment]", "doDissRequest:onError -> code=%s;errMsg=%s", code, errMsg);

            }

            @Override
            public void onFail(int httpCode, Object error) {
                String errMsg = (error != null) ? error.toString() : "";
                // Records the HTTP failure code in the trace and shows it as the page title.
                BizTraceManager.getInstance().failTrace("https://service.example/myna-api/comment/list", httpCode, errMsg);
                if (commentPage != null) {
                    commentPage.setTitle(httpCode + "", null);
                }
                DanmakuLog.error("[danmaku][comment]", "doDissRequest:onFail -> code=%d;obj=%s", httpCode, error);
            }
        });

    }

    @Override
    public void openDeifyRule() {
        if (bizController != null && bizController.getSideViewController() != null) {
            bizController.getSideViewController().switchPanel(DanmakuRightPanelPresenter.DanmakuSideViewSubTypeEnum.DEIFY_RULE);
        }
    }

    /**
     * True only for a danmaku without a timestamp; with no danmaku selected it is false.
     */
    @Override
    public boolean isCommonDanmaku() {
        if (danmaku == null) {
            return false;
        }
        return !DanmakuProperties.hasTimestamp(danmaku);
    }

    /**
     * Text alpha holds the like count here, the same value buildCommentFromDanmaku maps to
     * likeCount. The offset is totalDanmakuNum, or 1 when that is 0. E.g. 5 likes with offset 1
     * become 6 when solid and 4 when not, never below 0. The danmaku is then added to the player
     * again so the change shows.
     */
    private void updateDanmakuLike(boolean solid) {
        if (bizController == null || bizController.getContractController() == null) {
            return;
        }
        BaseDanmaku danmaku = this.danmaku;
        if (danmaku == null || !(danmaku.getAttachment() instanceof DanmakuProperties)) {
            return;
        }

        ((DanmakuProperties) danmaku.getAttachment()).setSolid(solid);
        int currentLikes = danmaku.getTextAlpha();
        int offset = DanmakuInvokerWrapper.totalDanmakuNum != 0 ? DanmakuInvokerWrapper.totalDanmakuNum : 1;
        danmaku.setTextAlpha(solid ? currentLikes + offset : Math.max(currentLikes - offset, 0));
        bizController.getContractController().addDanmakuItem(danmaku);
    }

    /**
     * Sends the like with the create time in seconds and the author uid (empty without user info).
     * If the comment is the shown danmaku, its like state is updated with the negated isLike flag.
     */
    @Override
    public void likeComment(final Comment comment, final boolean isLike) {
        if (netRequest == null || comment == null) {
            return;
        }
        String commentId = comment.getCommentID();
        int ctime = (int) (comment.getCreateTime() / 1000);
        String uid = comment.getUserInfo() != null ? comment.getUserInfo().getUid() : "";

        netRequest.likeComment(commentId, ctime, uid, isLike);
        if (danmaku != null && TextUtils.equals(commentId, danmaku.getLabel())) {
            updateDanmakuLike(!isLike);
        }

    }

    /**
     * Needs login first. The report bundle carries the author uid, comment id and text. It opens
     * the report side panel when a controller exists and counts that as an interaction; otherwise
     * it starts CommentReportActivity with the bundle.
     */
    @Override
    public void reportComment(Comment comment) {
        if (activity == null) {
            return;
        }
        if (!checkLoginOrBlock("608241_report")) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("contentUserId", comment.getUserInfo() != null ? comment.getUserInfo().getUid() : "");
        bundle.putString("contentId", comment.getCommentID());
        bundle.putString("content", comment.getContent());

        if (bizController != null && bizController.getSideViewController() != null && comment != null) {
            interactionCount++;
            bizController.getSideViewController().switchPanel(DanmakuRightPanelPresenter.DanmakuSideViewSubTypeEnum.REPORT_PAGE, bundle);
        } else {
            Intent intent = new Intent(activity, CommentReportActivity.class);
            intent.putExtra("params", bundle);
            activity.startActivity(intent);
        }

    }

    //构建一个假评论
    private Comment buildFakeComment(Comment replyedComment, String content, long commentTime, RhymeBean rhymeBean) {
        // The reply is marked fake, linked to the replied comment and its author, and given the
        // current passport user's id, device id, avatar and nickname; the title and medal come
        // from the cached growth entry if present.
        Comment replyComment = new Comment();
        replyComment.setContent(content);
        replyComment.setCreateTime(commentTime);

        if (rhymeBean != null) {
            replyComment.setRhyme(true);
            replyComment.setExtInfo(rhymeBean.toJsonStr());
            replyComment.setShowRhymeAnimation(true);
        }
        replyComment.setParentUserInfo(replyedComment.getUserInfo());
        replyComment.setParentComment(replyedComment);
        replyComment.setFakeCommentStatus(true);

        Comment.UserInfo userInfo = new Comment.UserInfo();
        userInfo.setUid(PassportUtils.getUserId());
        userInfo.setUdid(QyContext.getIMEI(QyContext.getAppContext()));
        userInfo.setUserIcon(PassportUtils.getPassportAvatar());
        userInfo.setUserName(PassportUtils.getPassportNickname());

        replyComment.setUserInfo(userInfo);

        if (userGrowth != null) {
            replyComment.setTitle(userGrowth.getTitle());
            replyComment.setMedal(userGrowth.getMedal());
        }

        return replyComment;
    }

    /**
     * The current favorite flag decides whether to cancel or add the collection. Only success
     * changes the flag, updates the page and shows a toast; failure leaves everything as it was.
     */
    @Override
    public void toggleFavorite(String playAlbumId) {
        if (videoFavorited) {
            VideoCollectionTools.cancelCollect(StringParser.parseLong(playAlbumId, -1L), new VideoCollectionTools.CollectionCallback() {
                @Override
                public void onFail() {

                }

                @Override
                public void success() {
                    videoFavorited = false;
                    if (commentPage != null) {
                        commentPage.setRefreshing(videoFavorited);
                    }
                    PromptUtils.showPromptResource(videoInfo, R.string.system_video_uncollect_toast);
                }
            });
        } else {
            VideoCollectionTools.addCollect(StringParser.parseLong(playAlbumId, -1L), new VideoCollectionTools.CollectionCallback() {
                @Override
                public void onFail() {

                }

                @Override
                public void success() {
                    videoFavorited = true;
                    if (commentPage != null) {
                        commentPage.setRefreshing(videoFavorited);
                    }
                    PromptUtils.showPromptResource(videoInfo, R.string.system_video_has_collected_toast);
                }
            });
        }
    }

    /**
     * Calls release only when the album panel was actually opened, which unregisters this
     * presenter from the side view controller.
     */
    @Override
    public void openAlbumView(String url, int height) {
        if (bizController != null && bizController.getSideViewController() != null) {
            bizController.getSideViewController().switchPanel(DanmakuRightPanelPresenter.DanmakuSideViewSubTypeEnum.ALBUM_VIEW, url, height);
            release();
        }
    }

    /**
     * Login opens with the sub flag set when the player's content type is 3.
     */
    @Override
    public void toLogin(String blockId) {
        boolean isSub = videoInfo != null && videoInfo.getCtype() == 3;
        PassportUtils.toLoginActivity(activity, PlayTypeConstants.playType, "block-tucaou", blockId, isSub);
    }

    /**
     * Clears the page header with a null comment, then loads the first page for the given ids; the
     * page must already exist.
     */
    public void showComments(String contentId, String parentCommentId) {
        commentPage.addComment((Comment) null);
        applyCommentTarget(parentCommentId, contentId);
    }

    /**
     * Maps danmaku fields onto a header comment. The attachment is cast to DanmakuProperties, so
     * the danmaku must carry one. As a side effect it sets albumId from the background url and
     * starts a collection check for it.
     */
    private Comment buildCommentFromDanmaku(BaseDanmaku danmaku) {
        Comment comment = new Comment();
        Comment.UserInfo userInfo = new Comment.UserInfo();
        userInfo.setUserIcon(danmaku.getContentText());
        comment.setUserInfo(userInfo);

        // Rolling-type danmaku take their text from the extra data and their actor name from the
        // danmaku id; other types use the display text.
        if (BulletTypes.isRollingType(danmaku.getType())) {
            comment.setContent(danmaku.getExtraData());
        } else {
            comment.setContent(danmaku.getDisplayText().toString());
        }

        comment.setLikeCount(danmaku.getTextAlpha());
        comment.setCommentID(danmaku.getLabel());
        comment.setDissCount(((DanmakuProperties) danmaku.getAttachment()).getType());
        if (BulletTypes.isRollingType(danmaku.getType())) {
            comment.setActorName(danmaku.getDanmakuId());
        }

        albumId = danmaku.getBackgroundUrl();
        if (!TextUtils.isEmpty(albumId)) {
            VideoCollectionTools.checkCollected(StringParser.parseLong(albumId, -1L), new VideoCollectionTools.CollectionCallback() {
                @Override
                public void onFail() {
                    videoFavorited = false;
                }

                @Override
                public void success() {
                    videoFavorited = true;
                    commentPage.setRefreshing(videoFavorited);
                }
            });
        }
        return comment;
    }

    /**
     * Stores both ids and requests the first page; every full reload goes through here.
     */
    private void applyCommentTarget(String parentCommentId, String contentId) {
        this.parentCommentId = parentCommentId;
        this.contentId = contentId;
        loadComments((Comment) null, 1);
    }

    /**
     * Starts the comment-list trace, makes sure the page exists and sends a pingback whose block
     * depends on whether the danmaku has a timestamp. It then sets up the page and loads the
     * thread.
     */
    @Override
    public void showDanmakuDetail(BaseDanmaku danmaku) {
        BizTraceManager.getInstance().getOrCreateTrace("https://service.example/myna-api/comment/list", BizTraceConstants.LOAD_TYPE_2);
        BizTraceManager.getInstance().markStart("https://service.example/myna-api/comment/list");
        initCommentPage();

        if (danmaku != null) {
            if (DanmakuProperties.hasTimestamp(danmaku)) {
                if (danmaku.getAttachment() != null && danmaku.getAttachment() instanceof DanmakuProperties) {
                    DanmakuPingbackHelper.sendPlayFullPingback("full_ply", "netafestival_dmfloat", null, ((DanmakuProperties) danmaku.getAttachment()).getTimestamp() + "", categoryId, videoAlbumId, tvId);
                }
            } else {
                DanmakuPingbackHelper.sendPlayFullPingback("full_ply", "block-dmt", "", danmaku.getLabel(), categoryId, videoAlbumId, tvId);
            }
            this.danmaku = danmaku;
            // Input shows only for danmaku with a timestamp; the page is enabled only when
            // notifications are on and the sub type is 80.
            commentPage.setInputVisible(DanmakuProperties.hasTimestamp(danmaku));
            if (videoInfo != null && videoInfo.isNotifyEnabled()) {
                commentPage.setEnabled(danmaku.getSubType() == 80);
            } else {
                commentPage.setEnabled(false);
            }
            deifyInfo = null;
            String contentId = danmaku.getLabel();
            String parentCommentId = null;
            // For a reply danmaku the header is the parent and the parent's label becomes the
            // parent comment id; otherwise the danmaku itself is the header and no parent id is
            // set.
            if (danmaku.getParent() != null) {
                parentCommentId = danmaku.getParent().getLabel();
                commentPage.addComment(buildCommentFromDanmaku(danmaku.getParent()));
            } else {
                commentPage.addComment(buildCommentFromDanmaku(danmaku));
            }
            actorName = null;

            if (BulletTypes.isRollingType(danmaku.getType())) {
                actorName = danmaku.getDanmakuId();
            }

            applyCommentTarget(parentCommentId, contentId);

        }

    }

    /**
     * The header comment is built from the deify entry right away. Deify info, the selected
     * danmaku and the target are stored, and the pingback sent, only when all three arguments are
     * non-null.
     */
    @Override
    public void showDeifyPanel(DeifyMeta info, final DeifyMeta.DeifyDanmaku deifyDanmaku, BaseDanmaku selectedDanma) {
        BizTraceManager.getInstance().getOrCreateTrace("https://service.example/myna-api/comment/list", BizTraceConstants.LOAD_TYPE_2);
        BizTraceManager.getInstance().markStart("https://service.example/myna-api/comment/list");
        initCommentPage();
        commentPage.addComment(buildDeifyComment(deifyDanmaku));

        if (info != null && deifyDanmaku != null && selectedDanma != null) {
            deifyInfo = info;
            danmaku = selectedDanma;
            applyCommentTarget(null, deifyDanmaku.getContentId());

            DanmakuPingbackHelper.sendPlayFullPingback("full_ply", "block-godranking",
                    null, selectedDanma.getLabel() != null ? selectedDanma.getLabel() : "", categoryId, videoAlbumId, tvId);

        }
    }

    /**
     * Copies only the content id and text, enough for a header before the list loads.
     */
    private Comment buildDeifyComment(DeifyMeta.DeifyDanmaku deifyDanmaku) {
        Comment comment = new Comment();
        comment.setCommentID(deifyDanmaku.getContentId());
        comment.setContent(deifyDanmaku.getContent());
        return comment;
    }
}
