/*
 * Shows one root comment as a list header with its replies below, and lets the user reply to,
 * like, copy, delete or report any of them. onCreate runs initView, which builds the views and the
 * CommentPresenter, then initData, which reads the root comment from the intent's "PARENT_COMMENT"
 * bundle and requests the first page. The presenter answers through the IFaceCommentDetail
 * callbacks, which write into the shared childrenList and push it to CommentReplyAdapter, while
 * isRequesting keeps scrolling from starting overlapping page requests. Likes are applied to the
 * model before the request goes out and are toggled back on one error code. Replies are typed in a
 * dialog fragment, and when the cloud config allows it, pendingComment is inserted at the top on
 * success.
 */
package com.iqiyi.acg.commentcomponent.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.adapter.CommentReplyAdapter;
import com.iqiyi.acg.commentcomponent.presenter.CommentPresenter;
import com.iqiyi.acg.commentcomponent.ui.CommentInputDialogFragment;
import com.iqiyi.acg.commentcomponent.widget.ComicCommentInputView;
import com.iqiyi.acg.commentcomponent.widget.flat.FlatCommentItem;
import com.iqiyi.acg.componentmodel.comment.CloudConfigBean;
import com.iqiyi.acg.componentmodel.comment.CommentBgBean;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.ClipboardUtil;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.commonwidget.comment.CommentActionListener;
import com.iqiyi.commonwidget.comment.CommentClickHelper;
import com.iqiyi.commonwidget.event.RankedItem;
import com.iqiyi.commonwidget.event.StringHolder;
import com.iqiyi.commonwidget.dialog.AcgCommonDialog;
import com.iqiyi.commonwidget.loading.LoadingDialog2;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.SendCommentlModel;
import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.decorate.CommentBgInfoBean;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import com.iqiyi.dataloader.providers.cloudconfig.CloudConfigCallback;
import com.iqiyi.dataloader.providers.cloudconfig.UGCCloudConfigController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleListView;

/**
 * 评论子列表
 */
public class CommentChildListActivity extends AcgBaseCompatActivity implements View.OnClickListener,
        CommentPresenter.IFaceCommentDetail, CommentActionListener, PtrAbstractLayout.OnRefreshListener,
        CloudConfigCallback {

    View actionBarBack;
    View actionBarMore;
    LoadingView loadingView;
    PtrSimpleListView listView;

    /**
     * Id of the comment shown in the header; stays empty until initData finds a COMMENT_OBJECT,
     * and loadComments treats an empty value as a failed first load instead of sending a request.
     */
    private String rootCommentId = "";//根评论的id
    CommonLoadingWeakView loadingFooter;
    private CommentPresenter presenter;
    private CommentReplyAdapter adapter;
    private FlatCommentItem flatCommentItem;
    /**
     * Paging state of the replies: content list, total and end flag. initData may swap it for the
     * root comment's own children bean, and since that is a reference, later writes here also
     * change that bean; showComments, sendCommentSuccess and deleteCommentSuccess edit it before
     * redrawing.
     */
    private CommentDetailModel.ContentListBean.ChildrenListBean childrenList = new CommentDetailModel.ContentListBean.ChildrenListBean();

    private boolean isCommunity = false;    //是否为社区
    private String itemId;

    /**
     * Set before a page request and cleared by showComments or getCommentError; onScroll and
     * onLoadMore skip while it is true, so scrolling does not start a second request while one is
     * pending.
     */
    private boolean isRequesting;
    /**
     * Comment a new reply is addressed to; starts as parentComment, is set by openInputDialog, and
     * is reset to parentComment after each successful reply.
     */
    private CommentDetailModel.ContentListBean replyTarget;
    private CommentDetailModel.ContentListBean parentComment;//当前页评论
    /**
     * Local copy of the reply being sent, built by replyComment; sendCommentSuccess inserts it
     * only when its fakeId equals the temp id reported back.
     */
    private CommentDetailModel.ContentListBean pendingComment;//待插入的评论

    private TextView allCommentTitleView;
    private TextView inputBox;
    private View inputContainer;

    private CommentInputDialogFragment inputDialogFragment;
    private UGCCloudConfigController cloudConfigController;
    private CloudConfigBean cloudConfig;

    private CartoonDialogDefault confirmDialog;
    private LoadingDialog2 loadingDialog;
    /**
     * Set in onResume; onPause turns the time since then into whole seconds for the time pingback.
     */
    private long resumeTime;

    /**
     * Bound to both the error and the empty state of loadingView. Without a network it only shows
     * a toast; otherwise it sets load type 0 and reloads from the first page.
     */
    View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NetUtils.isNetworkAvailable(getApplicationContext())) {
                loadingView.setLoadType(0);
                loadComments(true);
            } else
                ToastHelper.showToastRes(getApplicationContext(), R.string.loadingview_network_failed_try_later);
        }
    };

    /**
     * The result is used as the block argument of sendCommentPingback: "comment_detail" when the
     * id is the header comment's, "comment_reply_list" for any reply or when parentComment is
     * null.
     */
    private String getRpageForComment(String commentId) {
        if (parentComment != null && TextUtils.equals(parentComment.getId(), commentId)) {
            return "comment_detail";
        }
        return "comment_reply_list";
    }

    /**
     * Reuses one CartoonDialogDefault, but sets its buttons again on each call so the positive
     * lambda captures the current commentId. Confirming shows the loading dialog, which
     * deleteCommentSuccess or deleteCommentFail later dismisses.
     */
    private void showDeleteDialog(final String commentId) {
        if (confirmDialog == null) {
            confirmDialog = new CartoonDialogDefault(this);
        }
        confirmDialog.setMessage(R.string.confirm_delete_tip);
        confirmDialog.setPositiveButton("确定", v -> {
            showLoadingDialog();
            if (presenter != null) presenter.deleteComments(commentId);
            confirmDialog.dismissDialog();

        });
        confirmDialog.setNegativeButton("取消", v -> confirmDialog.dismissDialog());

        confirmDialog.showDialog();
    }

    /**
     * Falls back to an empty string when the bean or its user info is missing, so a null reply
     * target still yields a name argument for the input dialog.
     */
    private String getNickName(CommentDetailModel.ContentListBean contentListBean) {
        if (contentListBean != null && contentListBean.getUserInfo() != null) {
            return contentListBean.getUserInfo().getNickName();
        }
        return "";
    }

    /**
     * Lazily creates the controller and asks for the "comment_acgn" config; the result arrives in
     * onGetCloudConfig, and onDestroy cancels a request that is still pending.
     */
    private void initCloudConfig() {
        if (cloudConfigController == null) {
            cloudConfigController = new UGCCloudConfigController();
        }
        cloudConfigController.fetchCloudConfig("comment_acgn", RPageRegistry.commentDetail, this);
    }

    /**
     * Only an ApiException with code E00032 is handled: the same toggle formula as
     * onCommentLikeClick runs again, flipping isLike back. Example: a like that moved isLike 0 to
     * 1 and likes 5 to 6 is returned to isLike 0 and likes 5. Any other error keeps the optimistic
     * state.
     */
    private void handleError(CommentDetailModel.ContentListBean data, Throwable throwable) {
        if ((throwable instanceof ApiException) && "E00032".equals(((ApiException) throwable).getErrorCode())) {
            long likes = data.getIsLike() == 1 ? (data.getLikes() - 1 >= 0) ? data.getLikes() - 1 : 0 : data.getLikes() + 1;
            data.setLikes(likes);
            data.setIsLike(1 - data.getIsLike());
            updateCommentLikeState(data);
        }
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Must run after initView, because it writes into flatCommentItem, allCommentTitleView and
     * inputBox, which initList and initInputView create. The "PARENT_COMMENT" bundle is read
     * without a null check, so the launching intent has to carry it.
     */
    private void initData() {
        Bundle parentCommentBundle = getIntent().getBundleExtra("PARENT_COMMENT");
        isCommunity = parentCommentBundle.getBoolean("IS_COMMUNITY", false);
        itemId = parentCommentBundle.getString("ITEM_ID");
        parentComment = (CommentDetailModel.ContentListBean) parentCommentBundle.getSerializable("COMMENT_OBJECT");

        if (parentComment != null) {
            flatCommentItem.setData(parentComment, true);
            rootCommentId = parentComment.getId();
            replyTarget = parentComment;

            // Replies that came with the root comment are marked ended, so onScroll and onLoadMore
            // do not page until showComments stores the server's end flag.
            if (parentComment.getChildrenList() != null) {
                childrenList = parentComment.getChildrenList();
                childrenList.setEnd(true);
            }
            // Title reads, for a total of 12, "12条相关回复".
            if (childrenList != null) {
                //更新数量
                allCommentTitleView.setText(childrenList.getTotal() + "条相关回复");
            }
            refreshReplyHint();
        }

        // The first page is requested even when no root comment was found; loadComments then
        // reports error type 1, and the full-screen loading view takes over.
        loadComments(true);
        initCloudConfig();
    }

    /**
     * Both the text box and the emoji icon open the input dialog aimed at the root comment; the
     * boolean picks the emoji panel as the starting mode.
     */
    private void initInputView() {
        inputContainer = findViewById(R.id.include_input_comment_comic);
        inputBox = inputContainer.findViewById(R.id.comment_input_box);
        inputBox.setOnClickListener(v -> openInputDialog(parentComment, false));
        View emojiInput = inputContainer.findViewById(R.id.iv_emoji_video_comment_input);
        emojiInput.setOnClickListener(v -> openInputDialog(parentComment, true));
    }

    private void initList() {
        listView = (PtrSimpleListView) findViewById(R.id.list_view);
        listView.addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalItem) {
                if (presenter == null) return;
                if (childrenList == null || childrenList.isEnd() || isRequesting) return;
                if (firstVisible + visibleCount + 2 < totalItem) return;//提前两条
                isRequesting = true;
                loadComments(false);
            }
        });
        // Pull-down refresh is disabled, so the empty onRefresh of this class is never relied on
        // for loading.
        listView.setPullRefreshEnable(false);
        listView.setOnRefreshListener(this);

        // The root comment is drawn in a list header rather than as an adapter row, so its like
        // state is redrawn through flatCommentItem and not through the adapter. Child expansion is
        // turned off and the collapse limit is set to Integer.MAX_VALUE lines.
        View listHeader = LayoutInflater.from(this).inflate(R.layout.comment_view_feed_comment_header, null, false);
        flatCommentItem = listHeader.findViewById(R.id.fci_comment);
        flatCommentItem.setChildEnable(false);
        flatCommentItem.setOnFlatCommentItemListener(this);
        flatCommentItem.setMaxCollapsedLines(Integer.MAX_VALUE);
        allCommentTitleView = listHeader.findViewById(R.id.allCommentTitle);
        listView.addHeaderView(listHeader);

        loadingFooter = new CommonLoadingWeakView(this);
        listView.setLoadView(loadingFooter);

        adapter = new CommentReplyAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Starts visible; with no network it shows load type 2 at once, otherwise type 0. Retrying
     * from the error or empty view goes through retryClickListener.
     */
    private void initLoading() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setBackground(R.color.white);
        loadingView.setErrorListener(retryClickListener);
        loadingView.setEmptyTextHint(getResources().getString(R.string.loadingview_empty_comment));
        loadingView.setEmptyImg(R.drawable.emptystate_empty_comment);
        loadingView.setEmptyListener(retryClickListener);
        boolean isNetWorkOk = NetUtils.isNetworkAvailable(this);
        showLoading(!isNetWorkOk);
    }

    /**
     * Reads IS_COMMUNITY here as well, because the presenter is built before initData runs and
     * needs that flag.
     */
    private void initView() {
        actionBarBack = findViewById(R.id.actionbar_back);
        actionBarMore = findViewById(R.id.actionbar_more);
        actionBarBack.setOnClickListener(this);
        actionBarMore.setOnClickListener(this);
        isCommunity = getIntent().getBundleExtra("PARENT_COMMENT").getBoolean("IS_COMMUNITY", false);
        presenter = new CommentPresenter(this, isCommunity, this);
        initList();
        initInputView();
        initLoading();
        presenter.sendPagePingback("comment_input");
    }

    private boolean isFakeWriteEnable() {
        return cloudConfig != null && cloudConfig.isFakeWriteEnable();
    }

    private boolean isInputEnable() {
        return cloudConfig != null && cloudConfig.isInputBoxEnable();
    }

    /**
     * Entry point for every page request; requestAll true asks for the first page. With no root id
     * or no network it sends nothing and calls getCommentError with 1 (a first page, or no id) or
     * 2 (a further page); for example, losing the network while scrolling gives 2, which only
     * stops the footer.
     */
    private void loadComments(boolean requestAll) {
        if (presenter == null) presenter = new CommentPresenter(this, isCommunity, this);
        if (TextUtils.isEmpty(rootCommentId) || !NetUtils.isNetworkAvailable(this)) {
            int type = (requestAll || TextUtils.isEmpty(rootCommentId)) ? 1 : 2;
            getCommentError(type);
            return;
        }
        isRequesting = true;
        presenter.getCommentChildList(rootCommentId, requestAll);
    }


    /**
     * The hint becomes "回复 @" plus the target's nickname; nothing changes when the target or its
     * user info is missing.
     */
    private void refreshReplyHint() {
        if (replyTarget == null || replyTarget.getUserInfo() == null) {
            return;
        }

        if (inputBox != null) {
            inputBox.setText("回复 @" + replyTarget.getUserInfo().getNickName());
        }
    }

    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(this);
        }
        loadingDialog.show();
    }

    private void onMoreClick() {
        showDeleteOrReportMenu(parentComment, false);
    }

    /**
     * Logged-out users are sent to login and no dialog opens. replyTarget is set before the
     * fragment lookup, so a tap while a fragment tagged "feed_comment_input" is still attached
     * changes the target without opening another one. The emoji path opens with input type 2 and
     * needCloseSide false, the text path with 1 and true.
     */
    private void openInputDialog(CommentDetailModel.ContentListBean commentModel, boolean openEmoji) {
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(this);
            return;
        }

        replyTarget = commentModel;
        inputDialogFragment = (CommentInputDialogFragment) getSupportFragmentManager()
                .findFragmentByTag("feed_comment_input");

        if (inputDialogFragment == null) {
            int inputType = openEmoji ? 2 : 1;
            boolean needCloseSide = !openEmoji;
            inputDialogFragment = CommentInputDialogFragment.newInstance(inputType, needCloseSide, getNickName(replyTarget));
            inputDialogFragment.setShowAt(true);
            // Routes input-mode changes and stat events to pingbacks, and hands the finished text,
            // image and @ set to replyComment.
            inputDialogFragment.setInputEventListener(new ComicCommentInputView.InputEventListener() {
                @Override
                public void onInputStateChanged(int inputType) {
                    if (inputType == 1) {
                        presenter.sendBlockPingback("comment_input", "hdci0101");
                    } else if (inputType == 2) {
                        presenter.sendBlockPingback("comment_input", "hdci0201");
                    }
                }

                @Override
                public void onSend(String content, ImageItem imageItem, Set<AtInfo> atInfoSet) {
                    replyComment(content, imageItem, atInfoSet);
                }

                @Override
                public void onStatEvent(String rseat, String rblock, String rpage) {
                    presenter.sendClickPingBackWithItemId("comment_input", rseat, rblock, rpage);
                    //send analytics
                    sendCommentPingback("publish_comment", "0", "0");
                }
            });
            inputDialogFragment.show(getSupportFragmentManager(), "feed_comment_input");
        }
    }

    /**
     * Builds pendingComment before sending so its fakeId travels with the request and can be
     * matched in sendCommentSuccess. The nulls and zeros fill the request id, token and fallback
     * slots that only onCommentAuthenticationRequired supplies, and the 0 before atInfoSet is 1 in
     * that retry.
     */
    private void replyComment(String content, ImageItem imageItem, Set<AtInfo> atInfoSet) {
        if (replyTarget == null || presenter == null) {
            return;
        }
        showLoadingDialog();
        pendingComment = createComment(content, atInfoSet);
        presenter.sendComments(replyTarget.getFeedId() + "", replyTarget.getId(), content,
                replyTarget.getUid(), pendingComment.getFakeId(), null, null, 0, null,
                0, atInfoSet);
    }

    /**
     * Community pages use sendClickPingBackWithItemId, others sendClickPingBack; both pass the
     * commentDetail rpage and the itemId read from the intent.
     */
    private void sendClickPingback(String rblockFlot, String rseat) {
        if (presenter == null) {
            return;
        }

        if (isCommunity) {
            presenter.sendClickPingBackWithItemId(RPageRegistry.commentDetail, rblockFlot, rseat, itemId);
        } else {
            presenter.sendClickPingBack(RPageRegistry.commentDetail, rblockFlot, rseat, itemId);
        }
    }

    /**
     * true sets load type 2 and false load type 0; either way the view becomes visible over the
     * list until showComments hides it.
     */
    private void showLoading(boolean visible) {
        if (visible) {
            loadingView.setLoadType(2);
        } else {
            loadingView.setLoadType(0);
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    private void updateCommentBg(CommentBgBean commentBgBean) {
        adapter.updateCommentBg(commentBgBean);
    }

    /**
     * The root comment lives in the header, so it replaces parentComment, is redrawn there, and a
     * ValueHolder with code 28 carrying its id, liked flag and count is posted on EventBus. A
     * reply bean was changed in place, so redrawing the whole list from childrenList is enough.
     */
    private void updateCommentLikeState(CommentDetailModel.ContentListBean commentBean) {
        if (commentBean == null) return;
        if (TextUtils.equals(commentBean.getId(), rootCommentId)) {
            parentComment = commentBean;
            flatCommentItem.setData(commentBean, true);
            ValueHolder valueHolder = new ValueHolder(28,
                    new RankedItem(rootCommentId, commentBean.getIsLike() == 1, commentBean.getLikes()));
            EventBus.getDefault().post(valueHolder);
        } else {
            updateCommentList();
        }
    }

    /**
     * 更新联评列表
     */
    private void updateCommentList() {
        if (childrenList == null) {
            return;
        }
        // Recomputes the title from the stored total and hands the whole list to the adapter;
        // callers change childrenList before calling.
        allCommentTitleView.setText(childrenList.getTotal() + "条相关回复");
        adapter.setContentList(childrenList.getContentList());
    }


    private void updateIconFrame() {
        adapter.updateIconFrame();
    }

    /**
     * Called from onGetCloudConfig; a null config counts as disabled and hides the input bar.
     */
    private void updateInputStatus() {
        if (inputContainer == null) {
            return;
        }

        if (isInputEnable()) {
            inputContainer.setVisibility(View.VISIBLE);
        } else {
            inputContainer.setVisibility(View.GONE);
        }
    }

    private void updateUserInfo() {
        adapter.updateCommentBgAndFrame(UserInfoModule.getDressInfo());
    }

    /**
     * Builds the local copy shown after a successful reply. fakeId is the creation time in
     * milliseconds as text, so ctime 123456 gives "123456". atInfoSet must not be null, since the
     * ArrayList copy constructor rejects null, and presenter must exist, which replyComment checks
     * first.
     */
    CommentDetailModel.ContentListBean createComment(String content, Set<AtInfo> atInfoSet) {
        CommentDetailModel.ContentListBean contentListBean = new CommentDetailModel.ContentListBean();
        contentListBean.setUserInfo(presenter.getUserInfoBean());
        if (replyTarget != null) {
            contentListBean.setToUserInfo(replyTarget.getUserInfo());
        }
        contentListBean.setIsLike(0);
        contentListBean.setContent(content);
        contentListBean.setCtime(System.currentTimeMillis());
        contentListBean.setFakeId(contentListBean.getCtime() + "");
        contentListBean.setLikes(0L);
        contentListBean.setUid(UserInfoModule.getUserId());
        contentListBean.setAtInfos(new ArrayList<>(atInfoSet));
        return contentListBean;
    }

    public void confirmDeleteComment(String commentId) {
        showDeleteDialog(commentId);
    }

    /**
     * Opens the report screen for a logged-in user; otherwise starts login and does nothing else.
     */
    public void reportComment(String commentId) {
        if (UserInfoModule.isLogin()) {
            ComicCommentReportActivity.start(this, commentId, true);
        } else {
            UserInfoModule.login(this);
        }
    }

    /**
     * The toast text follows the current network state, not the kind of failure.
     */
    @Override
    public void deleteCommentFail(String commentId) {
        dismissLoadingDialog();
        boolean isNetWorkOk = NetUtils.isNetworkAvailable(this);
        ToastHelper.showToast(this, isNetWorkOk ? "删除失败，请稍后重试" : "网络未连接，请检查网络设置");
    }

    /**
     * Deleting the root comment posts a ValueHolder with code 29 holding its id and closes the
     * screen; only a reply deletion edits the list.
     */
    @Override
    public void deleteCommentSuccess(String commentId) {
        dismissLoadingDialog();

        ToastHelper.showToast(this, "删除成功~");
        //删除根评论
        if (TextUtils.equals(commentId, rootCommentId)) {
            ValueHolder valueHolder = new ValueHolder(29, new StringHolder(commentId));
            EventBus.getDefault().post(valueHolder);
            finish();
            return;
        }
        if (childrenList == null || CollectionUtils.isNullOrEmpty(childrenList.getContentList())) {
            return;
        }

        // Only the first matching bean is removed, and the loop breaks right after the removal, so
        // the enhanced for loop never reads the list after it changed. The total drops by one but
        // not below zero.
        for (CommentDetailModel.ContentListBean bean : childrenList.getContentList()) {
            if (bean == null) {
                continue;
            }
            if (TextUtils.equals(bean.getId(), commentId)) {
                childrenList.getContentList().remove(bean);
                childrenList.setTotal(Math.max(childrenList.getTotal() - 1, 0));
                updateCommentList();
                break;
            }
        }
    }

    @Override
    public void deleteFeedFail(String s) {
    }

    @Override
    public void deleteFeedSuccess(String s) {
    }

    @Override
    public String getOriginRpage() {
        return "comment_reply";
    }

    @Override
    public CommentPresenter getPresenter() {
        return null;
    }

    /**
     * Clears isRequesting so paging can try again. Code 1 shows the full-screen loading view with
     * load type 2; any other code only stops the list's loading footer.
     */
    @Override
    public void getCommentError(final int requestCode) {
        isRequesting = false;
        if (requestCode == 1) {
            showLoading(true);
        } else {
            listView.stop();
        }
    }

    /**
     * Returns the uid of the root comment's author, or an empty string when the comment or its
     * user info is missing.
     */
    @Override
    public String getLzUserId() {
        return parentComment == null || parentComment.getUserInfo() == null ? "" : parentComment.getUserInfo().getUid();
    }

    @Override
    public void onClick(View v) {
        if (v == actionBarBack) {
            finish();
        } else if (v == actionBarMore) {
            onMoreClick();
        }
    }

    /**
     * The pingback is sent before the id check, so a click on an empty id is still counted.
     */
    @Override
    public void onCommentAtClick(String s) {
        sendClickPingback("2500201", "comments_cueuser");
        if (TextUtils.isEmpty(s)) {
            ToastHelper.showToast(AppGlobals.appContext, "用户不存在");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("user_id", s);
        Router.route(CommentChildListActivity.this, "personal_center", bundle);
    }

    /**
     * Called when a reply needs extra verification. The loading dialog closes, then a March
     * request to AcgAppComponent passes fallback, fallbackInfo, requestId and token. On a SUCCESS
     * result the reply is sent again with the request id and fallback data, the token from the
     * result map when the result is a Map or else the original token, and 1 in the slot
     * replyComment fills with 0. Other results leave the reply unsent.
     */
    @Override
    public void onCommentAuthenticationRequired(SendCommentlModel sendCommentlModel, String feedId,
                                                String faCommentId, String content, String userId,
                                                String fakeId, Set<AtInfo> atInfoSet) {
        dismissLoadingDialog();
        if (sendCommentlModel == null) {
            return;
        }
        March.newRequest("AcgAppComponent", this, "GOTO_WEB_VIEW_FENGKONG")
                .extra("fallback", String.valueOf(sendCommentlModel.getFallback()))
                .extra("fallbackInfo", sendCommentlModel.getFallbackInfo())
                .extra("requestId", sendCommentlModel.getRequestId())
                .extra("token", sendCommentlModel.getToken())
                .build()
                .call(obj -> {
                    if (obj != null && obj.getMarchResult() != null) {
                        MarchResult result = obj.getMarchResult();
                        if (result.getResultType() == MarchResult.ResultType.SUCCESS && presenter != null) {
                            //验证成功再回调一下presenter
                            String token = sendCommentlModel.getToken();
                            if (result.getResult() instanceof Map) {
                                Map resultMap = (Map) result.getResult();
                                token = String.valueOf(resultMap.get("token"));
                            }
                            presenter.sendComments(feedId, faCommentId, content, userId, fakeId,
                                    sendCommentlModel.getRequestId(), token,
                                    sendCommentlModel.getFallback(),
                                    sendCommentlModel.getFallbackInfo(), 1, atInfoSet);
                        }
                    }
                });
    }

    /**
     * The header comment is recognised either by identity or by id, which only changes the
     * pingback block; both paths open the input dialog aimed at the clicked comment.
     */
    @Override
    public void onCommentEmptyClick(CommentDetailModel.ContentListBean contentListBean, String s, boolean b) {
        if (contentListBean != null && (contentListBean == parentComment || TextUtils.equals(contentListBean.getId(), rootCommentId))) {
            sendCommentPingback("comment_detail", "text", contentListBean.getId());
        } else if (contentListBean != null) {
            sendCommentPingback("comment_reply_list", "text", contentListBean.getId());
        }
        openInputDialog(contentListBean, false);
    }

    /**
     * Long press opens the menu with copy plus delete or report.
     */
    @Override
    public void onCommentEmptyLongClick(CommentDetailModel.ContentListBean contentListBean, String s, boolean b) {
        showCopyAndMoreMenu(contentListBean);
    }

    /**
     * Navigation happens first; the profile pingback is sent only when both parentComment and the
     * clicked bean are known.
     */
    @Override
    public void onCommentUserClickWithHint(CommentDetailModel.ContentListBean contentListBean, String s, boolean b, boolean b1, boolean b2) {
        onCommentUserClick(contentListBean, s, b, b1);
        if (parentComment != null && contentListBean != null) {
            if (TextUtils.equals(parentComment.getId(), contentListBean.getId())) {
                sendCommentPingback("comment_detail", "profile", contentListBean.getId());
            } else {
                sendCommentPingback("comment_reply_list", "profile", contentListBean.getId());
            }
        }
    }

    /**
     * Likes are applied before the request. Example: isLike 0 with likes 5 becomes isLike 1 with
     * likes 6 and takes the like branch; isLike 1 with likes 0 becomes isLike 0 with likes kept at
     * 0. Failed requests reach handleError through the like and dislike error callbacks.
     */
    @Override
    public void onCommentLikeClick(CommentDetailModel.ContentListBean contentListBean, boolean b) {
        if (presenter == null || contentListBean == null) {
            return;
        }
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(CommentChildListActivity.this);
            return;
        }

        if (UserInfoModule.isProhibitStatus()) {
            ToastHelper.showToastRes(this, R.string.prohibit_status_like_comment);
            return;
        }

        long likes = contentListBean.getIsLike() == 1 ? (contentListBean.getLikes() - 1 >= 0) ? contentListBean.getLikes() - 1 : 0 : contentListBean.getLikes() + 1;
        contentListBean.setLikes(likes);
        contentListBean.setIsLike(1 - contentListBean.getIsLike());
        updateCommentLikeState(contentListBean);

        if (contentListBean.getIsLike() == 1) {
            sendClickPingback("2500201", "comment_like");
            // extPosition 0 selects the comment_detail block, any other value comment_reply_list.
            if (contentListBean.extPosition == 0)
                sendCommentPingback("comment_detail", "like", contentListBean.getId());
            else {
                sendCommentPingback("comment_reply_list", "like", contentListBean.getId());
            }
            presenter.fablousFeed(contentListBean, contentListBean.getId(), "COMMENT", contentListBean.getUid());
            // A like also reports the BEHAVIOR_COMMUNITY_5_LIKES behavior through AcgRouterUtils;
            // an unlike does not.
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(this,
                    CommentChildListActivity.class.getSimpleName(), "BEHAVIOR_COMMUNITY_5_LIKES", null);
        } else {
            sendClickPingback("2500201", "comment_unlike");
            if (contentListBean.extPosition == 0)
                sendCommentPingback("comment_detail", "unlike", contentListBean.getId());
            else {
                sendCommentPingback("comment_reply_list", "unlike", contentListBean.getId());
            }
            presenter.cancelFablousFeed(contentListBean, contentListBean.getId(), "COMMENT", contentListBean.getUid());
        }
    }

    @Override
    public void onCommentReplyContainerClick(CommentDetailModel.ContentListBean contentListBean, boolean b) {

    }

    /**
     * Opens the personal_center route with the given user id.
     */
    @Override
    public void onCommentUserClick(CommentDetailModel.ContentListBean contentListBean, String s, boolean b, boolean b1) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", s);
        Router.route(CommentChildListActivity.this, "personal_center", bundle);
    }

    @Override
    public void onHideCommentReply(String s) {
        CommentClickHelper.dispatchAtClick(this, s);
    }

    @Override
    public void onHotCommentLoadMoreClick() {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * initView has to run before initData; without an intent neither runs and the screen shows
     * only the loading view with load type 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.applyStatusBarStyle(this, 1, true, -1, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comic_comment_child_list);
        if (getIntent() != null) {
            initView();
            initData();
        } else {
            showLoading(false);
        }
    }

    /**
     * Releases the presenter, cancels a pending cloud config request and releases pingback state
     * kept under "comment_reply", the value getOriginRpage returns.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onRelease();
            presenter.onDestroy();
        }
        if (cloudConfigController != null) {
            cloudConfigController.cancelRequest();
            cloudConfigController = null;
        }
        PingbackManager2.getInstance().release(getOriginRpage());
    }

    @Override
    public void onDisLikeCommentError(CommentDetailModel.ContentListBean contentListBean, Throwable throwable) {
        handleError(contentListBean, throwable);
    }

    /**
     * Stores the config read by isFakeWriteEnable and isInputEnable, then shows or hides the input
     * bar.
     */
    @Override
    public void onGetCloudConfig(CloudConfigBean cloudConfigBean) {
        cloudConfig = cloudConfigBean;
        updateInputStatus();
    }

    @Override
    public void onLikeCommentError(CommentDetailModel.ContentListBean contentListBean, Throwable throwable) {
        handleError(contentListBean, throwable);
    }

    /**
     * When the list has ended, the footer switches to its no-more state and stops; otherwise a
     * page is requested unless one is already pending.
     */
    @Override
    public void onLoadMore() {
        if (presenter != null && childrenList != null) {
            if (childrenList.isEnd()) {
                loadingFooter.setNoMore(true);
                listView.stop();
            } else if (!childrenList.isEnd() && !isRequesting) {
                isRequesting = true;
                loadComments(false);
            }
        }
    }

    /**
     * Code 67 builds a CommentBgBean from the payload, left with empty fields when the payload is
     * null or not in use, so the adapter always receives a non-null bean. Codes 66 and 73 refresh
     * icon frames and dress info in the adapter; all other codes go to the base class.
     */
    @Override
    public void onMessageEvent(ValueHolder valueHolder) {
        if (valueHolder == null) {
            return;
        }
        int type = valueHolder.code;
        switch (type) {
            case 67:
                CommentBgInfoBean commentBgInfoBean = (CommentBgInfoBean) valueHolder.payload;
                CommentBgBean commentBgBean = new CommentBgBean();
                if (commentBgInfoBean != null && commentBgInfoBean.getUsed()) {
                    commentBgBean.commentBdId = commentBgInfoBean.getId();
                    commentBgBean.commentBdNo = commentBgInfoBean.getFansNo();
                    commentBgBean.commentBdColour = commentBgInfoBean.getColour();
                    commentBgBean.commentBdUrl = commentBgInfoBean.getIconUrl();
                    commentBgBean.dressSuitId = commentBgInfoBean.getDressSuitId();
                }
                updateCommentBg(commentBgBean);
                break;
            case 66:
                updateIconFrame();
                break;
            case 73:
                updateUserInfo();
                break;
            default:
                super.onMessageEvent(valueHolder);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            // Integer division truncates, so a visit of 4500 ms reports 4 seconds.
            long readTime = (System.currentTimeMillis() - resumeTime) / 1000;
            presenter.sendTimePingBack(RPageRegistry.commentDetail, readTime);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    /**
     * Maps the server error code to a type and then to a toast: B00005 shows the server message,
     * K00002 and K00003 a shared resource string, E00032 no toast at all, and any other or empty
     * code a generic failure text. Errors that are not ApiException get the generic text too.
     */
    @Override
    public void sendCommentError(Throwable throwable, String s) {
        dismissLoadingDialog();
        if (!(throwable instanceof ApiException)) {
            ToastHelper.showToast(this, "回复失败，请稍后重试");
            return;
        }
        ApiException apiException = ((ApiException) throwable);
        if (TextUtils.isEmpty(apiException.getErrorCode())) {
            ToastHelper.showToast(CommentChildListActivity.this, "回复失败，请稍后重试");
            return;
        }
        String errorCode = apiException.getErrorCode();
        int errorType;
        switch (errorCode) {
            case "B00005":
                errorType = 1;
                break;
            case "K00002":
                errorType = 2;
                break;
            case "K00003":
                errorType = 3;
                break;

            case "E00032":
                errorType = 0;
                break;
            default:
                errorType = -1;
        }
        switch (errorType) {
            case 0:
                break;
            case 1:
                ToastHelper.showToast(this, apiException.getMessage());
                break;
            case 2:
            case 3:
                ToastHelper.showToast(this, getResources().getString(R.string.risk_status_failed));
                break;
            default:
                ToastHelper.showToast(this, "回复失败，请稍后重试");
        }
    }

    /**
     * The input dialog is closed before the result is handled. With fake write on, the reply goes
     * to the top of childrenList, creating the list when it is null, and the total rises by one,
     * but only when the temp id matches pendingComment; with it off, only a toast about review is
     * shown. Either way the next reply targets the root comment again.
     */
    @Override
    public void sendCommentSuccess(String tempCommentId, SendCommentlModel sendCommentlModel) {
        if (sendCommentlModel == null || childrenList == null) {
            return;
        }
        dismissLoadingDialog();
        if (inputDialogFragment != null && inputDialogFragment.isVisible()) {
            inputDialogFragment.dismissAllowingStateLoss();
        }
        if (isFakeWriteEnable()) {
            if (pendingComment != null && TextUtils.equals(pendingComment.getFakeId(), tempCommentId)) {
                pendingComment.setId(sendCommentlModel.getCommentId());
                pendingComment.setLocation(sendCommentlModel.getLocation());
                List<CommentDetailModel.ContentListBean> list = childrenList.getContentList() == null ?
                        new ArrayList<>() : childrenList.getContentList();
                list.add(0, pendingComment);
                childrenList.setContentList(list);
                childrenList.setTotal(childrenList.getTotal() + 1);
                updateCommentList();
            }
            ToastHelper.showToast(this, "回复成功");
        } else {
            ToastHelper.showToast(this, "回复成功，审核通过后所有人可见");
        }
        replyTarget = parentComment;
        refreshReplyHint();
    }

    /**
     * Receives the first page and each further page. A non-empty page replaces the held content
     * list with the page's own list and copies its total and end flag, and the detail pingback
     * fires for every such page.
     */
    @Override
    public void showComments(CommentDetailModel mainCommentModel, CommentDetailModel commentDetailModel) {
        hideLoading();
        // An empty or missing page leaves the current list untouched after isRequesting is
        // cleared and the list footer is stopped.
        isRequesting = false;
        if (commentDetailModel == null || commentDetailModel.getContentList() == null || commentDetailModel.getContentList().isEmpty()) {
            listView.stop();
            return;
        }
        //打点
        sendDetailPingback(parentComment);

        childrenList.setContentList(commentDetailModel.getContentList());
        childrenList.setTotal(commentDetailModel.getTotal());
        childrenList.setEnd(commentDetailModel.isIsEnd());
        adapter.setContentList(childrenList.getContentList());
    }

    @Override
    public void showFeed(FeedModel feedModel) {
    }

    /**
     * Long-press menu: copy is always offered; the second item is delete for the user's own
     * comment and report for anyone else's.
     */
    private void showCopyAndMoreMenu(CommentDetailModel.ContentListBean contentListBean) {
        if (contentListBean == null) {
            return;
        }
        boolean isMine = isOwnComment(contentListBean);
        AcgCommonDialog commentDialog = AcgCommonDialog.createDefault(this);
        commentDialog.setTitle(buildQuoteText(contentListBean));
        commentDialog.addPrimaryItem("复制", dialog -> {
            sendClickPingback("2500201", "comment_copy");
            sendCommentPingback(getRpageForComment(contentListBean.getId()), "copy", contentListBean.getId());
            dialog.dismiss();
            ClipboardUtil.copyToClipboard(contentListBean.getContent());
            ToastHelper.showToast(dialog.getContext(), "复制成功");
        });
        if (isMine) {
            commentDialog.addSecondaryItem("删除", dialog -> {
                sendClickPingback("2500201", "comment_del");
                confirmDeleteComment(contentListBean.getId());
                sendCommentPingback(getRpageForComment(contentListBean.getId()), "delete", contentListBean.getId());
                dialog.dismiss();
            });
        } else {
            commentDialog.addSecondaryItem("举报", dialog -> {
                sendClickPingback("2500201", "comment_rep");
                reportComment(contentListBean.getId());
                sendCommentPingback(getRpageForComment(contentListBean.getId()), "report", contentListBean.getId());
                dialog.dismiss();
            });
        }
        commentDialog.showDialog();
    }

    /**
     * Sends the detail pingback for the root comment with block comment_detail, rseat "0" and
     * position 0.
     */
    private void sendDetailPingback(CommentDetailModel.ContentListBean contentListBean) {
        if (contentListBean == null) {
            return;
        }
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setContext(this);
        builder.setRpage("comment_reply");
        builder.setBlock("comment_detail");
        builder.setRseat("0");
        builder.setPosition(0);
        builder.setItemId(contentListBean.getId());
        builder.setDefaultParams();
        builder.send("36");

    }

    /**
     * Ownership is decided by comparing the comment's uid with the logged-in user's id.
     */
    private boolean isOwnComment(CommentDetailModel.ContentListBean contentListBean) {
        return contentListBean != null && TextUtils.equals(contentListBean.getUid(), UserInfoModule.getUserId());
    }

    /**
     * Opened from the action bar for the root comment; the menu holds a single item, delete for
     * the user's own comment and report otherwise.
     */
    private void showDeleteOrReportMenu(CommentDetailModel.ContentListBean contentListBean, boolean fromTop) {
        if (contentListBean == null) {
            return;
        }
        boolean isMine = isOwnComment(contentListBean);
        AcgCommonDialog commentDialog = AcgCommonDialog.createDefault(this);
        commentDialog.setTitle(buildQuoteText(contentListBean));
        commentDialog.addPrimaryItem(isMine ? "删除" : "举报", dialog -> {
            if (isMine) {
                sendClickPingback("2500201", "comment_del");
                confirmDeleteComment(contentListBean.getId());
                sendCommentPingback(getRpageForComment(contentListBean.getId()), "delete", contentListBean.getId());
            } else {
                sendClickPingback("2500201", "comment_rep");
                reportComment(contentListBean.getId());
                sendCommentPingback(getRpageForComment(contentListBean.getId()), "report", contentListBean.getId());
            }
            dialog.dismiss();
        });
        commentDialog.showDialog();
    }

    /**
     * Title for both menus: the nickname (left out without user info), a full-width colon, then
     * the content. The bean must be non-null; both callers check.
     */
    private String buildQuoteText(CommentDetailModel.ContentListBean contentListBean) {
        StringBuilder sb = new StringBuilder();
        if (contentListBean.getUserInfo() != null) {
            sb.append(contentListBean.getUserInfo().getNickName());
        }
        sb.append("：").append(contentListBean.getContent());
        return sb.toString();
    }

    /**
     * Shared builder for block-level pingbacks; rpage is fixed to comment_reply, and itemId comes
     * from the argument, not from the field of the same name.
     */
    private void sendCommentPingback(String block, String rseat, String itemId) {
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setContext(this);
        builder.setRpage("comment_reply");
        builder.setBlock(block);
        builder.setRseat(rseat);
        builder.setItemId(itemId);
        builder.send("20");
    }
}
