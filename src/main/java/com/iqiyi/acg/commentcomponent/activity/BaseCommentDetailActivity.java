/*
 * Runs a feed's comment detail screen: a pinned-section list under a header view that a subclass
 * supplies, a title bar that hides once that header scrolls away, and an input bar for comments
 * and replies. onCreate reads the feed id and flags from the intent bundle and builds the views.
 * It then asks for cloud config, the subclass's own first page and the first comment page.
 * Presenter and network results arrive through the interface overrides at the bottom and are
 * forwarded to on* handlers. Those handlers share two models, hot and paged comments, and redraw
 * through refreshList; local sends, deletes and likes edit the models in place, so the list
 * changes without a reload. Subclasses add behaviour by overriding hook methods, which public
 * wrapper methods call at fixed points.
 */
package com.iqiyi.acg.commentcomponent.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.adapter.CommentSectionAdapter;
import com.iqiyi.acg.commentcomponent.presenter.BaseFeedDetailPresenter;
import com.iqiyi.acg.commentcomponent.presenter.FeedCommentPresenter;
import com.iqiyi.acg.commentcomponent.widget.CommonPtrPinnedSectionListView;
import com.iqiyi.acg.commentcomponent.widget.flat.FlatCommentDetailInputView;
import com.iqiyi.acg.commentcomponent.widget.flat.FlatCommentListEmptyView;
import com.iqiyi.acg.commentcomponent.widget.flat.FlatCommentTitleBar;
import com.iqiyi.acg.componentmodel.comment.CloudConfigBean;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.baseutils.ClipboardUtil;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.runtime.message.MessageEvent;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.commonwidget.comment.OnFlatCommentItemListener;
import com.iqiyi.commonwidget.dialog.AcgCommonDialog;
import com.iqiyi.commonwidget.event.DeleteFeedEvent;
import com.iqiyi.commonwidget.event.FollowEvent;
import com.iqiyi.commonwidget.event.LikeStateEvent;
import com.iqiyi.commonwidget.feed.AttentionState;
import com.iqiyi.commonwidget.loading.LoadingDialog;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.commonwidget.comment.CommentActionListener;
import com.iqiyi.dataloader.beans.comment.SendCommentlModel;
import com.iqiyi.dataloader.beans.community.AlbumFeedModel;
import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.dataloader.beans.feed.CircleVo;
import com.iqiyi.dataloader.providers.comment.FeedCommentNetworkProvider;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.ArrayList;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.velreren.basecore.utils.IntentUtils;
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;

/**
 * T is the presenter type, but onCreate casts mPresenter to FeedCommentPresenter, so a subclass's
 * presenter must also be a FeedCommentPresenter or that cast throws ClassCastException.
 */
public abstract class BaseCommentDetailActivity<T extends BaseFeedDetailPresenter> extends AcgBaseCompatMvpActivity<T>
        implements IBaseCommentDetailActivity<T>, FlatCommentDetailInputView.CommentDetailCallback,
        FlatCommentTitleBar.TitleBarActionListener, OnFlatCommentItemListener, CommentActionListener,
        FeedCommentNetworkProvider.FeedCommentCallback {

    /**
     * Read from the VIEW_DATA bundle in onCreate. If the activity has no intent, they keep the
     * Java defaults of 0, null and false.
     */
    public int sourcePage;
    public String feedId;
    public boolean autoReply;

    /**
     * titleBar and headerBar refer to one object, as do inputView and bottomBar, and adapter and
     * commentListView, so a change made through one name shows through the other.
     */
    public FlatCommentTitleBar titleBar;
    public FlatCommentDetailInputView inputView;
    public CommentSectionAdapter adapter;
    public FeedCommentPresenter presenter;
    public FlatCommentTitleBar headerBar;
    public FlatCommentDetailInputView bottomBar;
    public CommentSectionAdapter commentListView;
    /**
     * Taken from the feed's uid in showFeed and returned by getLzUserId. It stays null until the
     * feed arrives.
     */
    private String lzUserId;
    public LoadingView loadingView;
    public FlatCommentListEmptyView emptyView;
    /**
     * Comment that the next send replies to; null means a top-level comment. setReplyTarget sets
     * it. resetReplyTarget clears it, and so does onContentLengthChanged once the input is empty.
     */
    public CommentDetailModel.ContentListBean replyTarget;
    /**
     * Stops load-more requests from overlapping. It is set when a next-page request starts and
     * cleared when comments or a failure come back.
     */
    private boolean loadingMore = false;
    /**
     * Null until requestCloudConfig answers. While it is null, or fake write is off, sent comments
     * are not inserted into the list locally.
     */
    private CloudConfigBean cloudConfig;
    /**
     * Paged comments and their total. Each onGetComments replaces it whole, and local sends,
     * deletes and likes edit it in place.
     */
    private CommentDetailModel commentModel;
    /**
     * Hot comments, which may be null; refreshList then gives the adapter a null hot list and a
     * hot total of 0.
     */
    private CommentDetailModel hotCommentModel;

    private LoadingDialog loadingDialog;
    private Context mContext;
    private View headerView;
    /**
     * Set in initData from DensityUtils.dip2px(this, 56). onScroll adds it to the header's Y to
     * decide whether the title shows.
     */
    private int headerOffset;
    private CommonPtrPinnedSectionListView listView;
    private CommonLoadingWeakView loadMoreView;

    /**
     * Foreground time in milliseconds, summed over each onResume/onPause pair using startTime.
     */
    private long visitDuration;
    private long startTime;
    /**
     * 1 while the title is shown, 2 while hidden. It starts at 1, so scrolls that keep the header
     * in view make no title-bar call at first.
     */
    private int titleBarState = 1;
    /**
     * One-shot flag, used up by the first onGetComments that brings a non-null model.
     */
    public boolean shouldScrollToComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_flat_comment_detail);
        mContext = this;
        // presenter is the same object as mPresenter, cast once here.
        presenter = (FeedCommentPresenter) mPresenter;

        if (getIntent() != null) {
            // Every extra is read from the nested VIEW_DATA bundle, not from the intent's own
            // extras.
            Bundle data = getIntent().getBundleExtra("VIEW_DATA");
            this.feedId = IntentUtils.getStringExtra(data, "FEED_ID");

            this.shouldScrollToComment = IntentUtils.getBooleanExtra(data, "FEED_SCROLL_COMMENT", false);
            this.autoReply = IntentUtils.getBooleanExtra(data, "AUTO_REPLY", false);
            this.sourcePage = IntentUtils.getIntExtra(data, "SOURCE_PAGE", 0);
        }

        // initView runs first so that listView, loadMoreView and the adapter exist before any
        // comment callback reaches refreshList or onGetComments.
        initView();
        initData();
    }

    private void initData() {
        headerOffset = DensityUtils.dip2px(this, 56.0F);

        // The callback only stores the result. Until it arrives, addLocalComment takes its
        // no-write branch.
        mPresenter.requestCloudConfig(feedId, this::onGetCloudConfig);

        // The subclass's content load and the first comment page (true) are requested
        // independently. Later pages pass false from onLoadMore.
        loadFirstPage();

        mPresenter.getComments(feedId, true);
    }

    void initView() {

        // The list, its header and the adapter hook are set up before titleBar and inputView are
        // looked up, so both fields are still null inside createHeaderView and createAdapter.
        initListView();

        loadingView = findViewById(R.id.loading_view);
        titleBar = findViewById(R.id.commentTitleBar);
        titleBar.setIFaceTitleBar(this);

        inputView = findViewById(R.id.commentDetailInputView);
        inputView.setIFaceCommentDetailInputView(this);
        headerBar = titleBar;
        bottomBar = inputView;

        // Runs after inputView is assigned, so initBottomBar can use it.
        initInputViews();

        // The same listener serves the error and empty states. It reloads only when the network is
        // available.
        loadingView.setErrorListener(retryClickListener);
        loadingView.setEmptyListener(retryClickListener);
        loadingView.setBackground(R.color.white);
        // Type 0 is the state retryClickListener goes back to; onContentError sets 2 and
        // onContentEmpty sets 3.
        loadingView.setLoadType(0);

        // Runs last, so initHeaderBar sees titleBar and inputView already wired.
        setupViews();
    }

    private void initListView() {
        listView = (CommonPtrPinnedSectionListView) findViewById(R.id.pinnedListView);
        // Every scroll passes through updateTitleBarVisibility.
        listView.addOnScrollListener(mOnScrollListener);

        headerView = createHeaderView();
        // headerView is the list's first header. Later checks rely on this and treat a header
        // count above 1 as meaning the empty view is attached.
        listView.addHeaderView(headerView);
        // Pull-to-refresh is off, which is why onRefresh below is empty and only load-more is
        // handled.
        listView.setPullRefreshEnable(false);

        loadMoreView = new CommonLoadingWeakView(this);
        listView.setLoadView(loadMoreView);
        listView.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {

                // There are three cases. If the last page is already loaded, it shows no-more and
                // stops the spinner. If more pages remain and no request is running, it marks
                // loading and asks for the next page. Otherwise (no model yet, or a request in
                // flight) it does nothing.
                if (commentModel != null && commentModel.isIsEnd()) {
                    loadMoreView.showNoMore(true);
                    listView.stop();
                } else if (commentModel != null && !commentModel.isIsEnd() && !loadingMore) {
                    // Only reached while loadingMore is false, so this sets it to true.
                    loadingMore = !loadingMore;
                    mPresenter.getComments(feedId, false);
                }
            }
        });

        // One adapter is held in both fields. Row events are routed back into this activity, and
        // createAdapter runs before setAdapter so the subclass hook can configure it first.
        adapter = commentListView = new CommentSectionAdapter(false);
        adapter.setCommentListener(this);
        createAdapter();
        listView.setAdapter(adapter);
    }



    /**
     * Long-press menu for a comment row. Copy is always offered, then delete for the viewer's own
     * comment or report for anyone else's. hasReply is passed unchanged to onDeleteComment or
     * onReportComment; onCommentLongClick fills it with isFlatComment.
     */
    private void showCommentMenu(String content, final CommentDetailModel.ContentListBean comment,
                                 final String commentId, final boolean hasReply) {
        if (comment == null) return;

        AcgCommonDialog actionMenu = AcgCommonDialog.create(this)
                .setContent(content);
        actionMenu.addAction("复制", (AcgCommonDialog.OnItemClickListener) (dialog) -> copyContent(comment, dialog));

        if (isOwnComment(comment.getUid())) {
            actionMenu.addAction(R.string.acg_common_dialog_delete,
                    (AcgCommonDialog.OnItemSelectListener) (dialog) -> onDeleteCommentClicked(commentId, hasReply, dialog));
        } else {
            actionMenu.addAction(R.string.acg_common_dialog_report,
                    (AcgCommonDialog.OnItemSelectListener) (dialog) -> onReportCommentClicked(commentId, hasReply, dialog));
        }

        actionMenu.showDialog();
    }

    /**
     * Closes the menu first, then copies the row's text and confirms with a toast that uses the
     * dialog's context.
     */
    private static void copyContent(CommentDetailModel.ContentListBean comment, Dialog dialog) {
        dialog.dismiss();
        ClipboardUtil.copy(comment.getContent());
        ToastUtils.defaultToast(dialog.getContext(), "复制成功");
    }

    private void onDeleteCommentClicked(String commentId, boolean hasReply, Dialog dialog) {
        dialog.dismiss();
        onDeleteComment(commentId, hasReply);
    }

    private void onReportCommentClicked(String commentId, boolean hasReply, Dialog dialog) {
        dialog.dismiss();
        onReportComment(commentId, hasReply);
    }

    /**
     * Menu for the main content. Its text comes from getMainContentText and the copied text from
     * getMainCopyText, and isOwnMainContent chooses delete or report. All three default to
     * subclass hooks.
     */
    public void showFullMainMenu() {
        AcgCommonDialog actionMenu = AcgCommonDialog.create(this)
                .setContent(getMainContentText());
        actionMenu.addAction("复制", (AcgCommonDialog.OnItemClickListener) (dialog) -> copyMainContent(dialog));

        if (isOwnMainContent()) {
            actionMenu.addAction(R.string.acg_common_dialog_delete,
                    (AcgCommonDialog.OnItemSelectListener) (dialog) -> onMainDeleteClicked(dialog));
        } else {
            actionMenu.addAction(R.string.acg_common_dialog_report,
                    (AcgCommonDialog.OnItemSelectListener) (dialog) -> onMainReportClicked(dialog));
        }
        actionMenu.showDialog();
    }

    private void copyMainContent(Dialog dialog) {
        dialog.dismiss();
        ClipboardUtil.copy(getMainCopyText());
        ToastUtils.defaultToast(dialog.getContext(), "复制成功");
    }

    private void onMainDeleteClicked(Dialog dialog) {
        dialog.dismiss();
        // Delete goes through onDeleteClick, which by default asks for confirmation in
        // confirmDeleteMain before doDelete runs.
        onDeleteClick();
    }

    private void onMainReportClicked(Dialog dialog) {
        dialog.dismiss();
        doReport();
    }

    /**
     * Same choice of delete or report as showFullMainMenu, but with no copy action.
     */
    public void showReportMainMenu() {
        final AcgCommonDialog main = AcgCommonDialog.create(this).setContent(getMainContentText());

        if (isOwnMainContent()) {
            main.addAction(R.string.acg_common_dialog_delete,
                    (AcgCommonDialog.OnItemClickListener) (dialog) -> onDeleteClicked(dialog));
        } else {
            main.addAction(R.string.acg_common_dialog_report,
                    (AcgCommonDialog.OnItemClickListener) (dialog) -> onReportClicked(dialog));
        }
        main.showDialog();
    }

    private void onDeleteClicked(Dialog dialog) {
        dialog.dismiss();
        onDeleteClick();
    }

    private void onReportClicked(Dialog dialog) {
        dialog.dismiss();
        doReport();
    }

    /**
     * Does nothing until the header exists and at least one paged comment is loaded. It toggles:
     * from the top (first visible position 0) it jumps to position 1, just past the first header,
     * and from anywhere else it goes back to position 0.
     */
    private void scrollToFirstReply() {

        if (headerView == null) return;

        if (commentModel == null
                || commentModel.getContentList() == null
                || commentModel.getContentList().size() <= 0) return;

        if (listView.getFirstVisiblePosition() == 0) {
            listView.setSelection(1);
        } else {
            listView.setSelection(0);
        }
    }

    /**
     * Calls showTitle or hideTitle only when the state changes, so repeated scroll events with the
     * same answer cost nothing. For example, hiding while already in state 2 returns at once.
     */
    void updateTitleBarVisibility(boolean show) {
        if (show) {
            if (titleBarState != 1) {
                titleBarState = 1;
                titleBar.showTitle();
                return;
            }
            return;
        }
        if (titleBarState != 2) {
            titleBarState = 2;
            titleBar.hideTitle();
        }
    }


    /**
     * Kept for addLocalComment, which reads isFakeWriteEnable from it.
     */
    public void onGetCloudConfig(CloudConfigBean cloudConfigBean) {
        this.cloudConfig = cloudConfigBean;
    }

    /**
     * Clears the load-more guard first so that onLoadMore can fire again, even if the model turns
     * out to be null.
     */
    public void onGetComments(CommentDetailModel hotCommentModel, CommentDetailModel comment) {
        this.loadingMore = false;
        this.commentModel = comment;
        this.hotCommentModel = hotCommentModel;
        if (this.commentModel != null) {
            // The footer shows no-more exactly when this page is marked as the end. stop ends any
            // load-more spinner.
            this.loadMoreView.showNoMore(this.commentModel.isIsEnd());
            this.listView.stop();
            refreshList();
            // Flipping the flag makes the automatic scroll happen once. Later pages and reloads
            // leave the position alone.
            if (shouldScrollToComment) {
                shouldScrollToComment = !shouldScrollToComment;
                scrollToFirstReply();
            }
        }
    }

    /**
     * Used when the feed itself fails to load, through showGetFeedError and the default
     * onLoadFailed.
     */
    public void onContentError() {
        loadingView.setLoadType(2);
    }

    /**
     * Shows the empty image, then lets a subclass react through onEmptyShown.
     */
    public void onContentEmpty() {
        loadingView.setLoadType(3);
        loadingView.setEmptyImg(R.drawable.common_general_empty_image);

        onEmptyShown();
    }

    /**
     * Closes the dialog opened by onSendClick, inserts the returned comment locally when cloud
     * config allows, and clears the input. It then reports the comment behaviour, keyed by this
     * base class's simple name.
     */
    public void onSendCommentSuccess(CommentDetailModel.ContentListBean content) {
        dismissLoadingDialog();
        addLocalComment(content);
        this.inputView.clearInput();
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(this, BaseCommentDetailActivity.class.getSimpleName(),
                "BEHAVIOR_COMMENT_FEED", null);
    }

    public void onSendCommentFailed(Throwable throwable, CommentDetailModel.ContentListBean content) {
        dismissLoadingDialog();
        // Only an ApiException with code B00005 uses the server's message, or a fixed text when
        // that message is empty. Anything else, including the null throwable from
        // onSendCommentAuthenticationRequired, gets the generic failure string.
        if (throwable instanceof ApiException &&
                "B00005".equals(((ApiException) throwable).getErrorCode())) {
            ApiException apiException = (ApiException) throwable;
            if (TextUtils.isEmpty(apiException.getMessage())) {
                ToastUtils.defaultToast(this, "内容违规，发布失败");
            } else {
                ToastUtils.defaultToast(this, apiException.getMessage());
            }
        } else {
            ToastUtils.defaultToast(this, R.string.send_flat_comment_failed);
        }
    }

    /**
     * Always ends load-more state, so a failed next page can be retried by scrolling again.
     */
    public void onGetCommentsFailed(int loadType, boolean isNetworkError) {

        loadingMore = false;
        listView.stop();
        // Only load type 1 reaches the empty view. refreshList also calls this with 1 and true
        // whenever the paged list is empty.
        if (loadType == 1) {
            {

                // Built lazily through the createEmptyView hook. The retry listener is attached
                // once, at creation.
                if (emptyView == null) {
                    createEmptyView();
                    emptyView.setErrorListener(view -> onErrorRetry(view));
                }
                // headerView counts as header 1, so a count below 2 means the empty view is not
                // attached yet; this keeps it from being added twice.
                if (listView.getHeaderViewsCount() < 2) {
                    listView.addHeaderView(emptyView);
                }
                // 3 for network errors and 2 otherwise; onErrorRetry puts it back to 0 while
                // reloading.
                emptyView.setErrorType(isNetworkError ? 3 : 2);
            }
        }
    }

    /**
     * Asks for the first page again (true). A successful answer then reaches refreshList, which
     * detaches the empty view if comments came back.
     */
    private void onErrorRetry(View view) {
        emptyView.setErrorType(0);
        mPresenter.getComments(feedId, true);
    }

    /**
     * Sets the input to state 1. Unlike setReplyTarget, it sets no hint.
     */
    public void resetReplyTarget() {
        this.replyTarget = null;
        this.inputView.setInputState(1, true);
    }

    public void onGetDetailFailed(boolean isNetworkError, ApiException exception) {
        onLoadFailed(isNetworkError, exception);
    }

    /**
     * Main-content delete succeeded. It closes the dialog shown by confirmDeleteMain and posts
     * MessageEvent 29 carrying the id.
     */
    public void onDeleteSuccess(String commentId) {
        dismissLoadingDialog();
        EventBus.getDefault().post(new MessageEvent(29, new DeleteFeedEvent(null, commentId)));
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The dialog is created once and reused. dismissLoadingDialog skips it when it is absent or
     * already hidden, so the pair can be called in any order.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mContext);
        }
        loadingDialog.show();
    }

    /**
     * Offline gets the network-invalid toast; otherwise the generic delete-failure toast is shown.
     */
    public void onDeleteFailed(String commentId) {
        dismissLoadingDialog();
        if (!NetUtils.isNetworkAvailable(mContext)) {
            ToastUtils.defaultToast(mContext, R.string.network_invalid_error);
            return;
        }

        ToastUtils.defaultToast(this, R.string.delete_flat_comment_failed);
    }

    /**
     * Called through deleteCommentSuccess after a confirmed row delete. The comment is dropped
     * locally rather than reloading the page.
     */
    public void onDeleteCommentSuccess(String commentId) {

        ToastUtils.defaultToast(this, "删除成功");
        removeComment(commentId);
    }

    /**
     * Removes a top-level comment by id from the paged list, then from the hot list, and redraws
     * even when nothing matched.
     */
    private void removeComment(String commentId) {
        if (commentModel == null || commentModel.getContentList() == null) return;
        for (CommentDetailModel.ContentListBean comment : commentModel.getContentList()) {
            if (comment == null || !TextUtils.equals(comment.getId(), commentId)) continue;

            // The comment and its replies leave together. For example, with 4 replies in
            // childrenList, 5 is subtracted.
            int subCommentCount = (comment.getChildrenList() != null) ? comment.getChildrenList().getTotal() + 1 : 1;
            // Removing inside a for-each is only safe because the loop breaks straight after.
            // Continuing to iterate would throw ConcurrentModificationException.
            commentModel.getContentList().remove(comment);
            // Clamped at zero. For example, a total of 12 minus 5 gives 7, but a total of 3 minus
            // 5 gives 0.
            commentModel.setTotal(commentModel.getTotal() - subCommentCount >= 0 ? commentModel.getTotal() - subCommentCount : 0);
            onTotalChanged(commentModel.getTotal());
            break;
        }

        // The same comment may also appear among hot comments. There it is removed and the hot
        // total drops by one, not by its reply count.
        if (hotCommentModel != null && hotCommentModel.getContentList() != null) {
            for (CommentDetailModel.ContentListBean hotComment : hotCommentModel.getContentList()) {
                if (hotComment == null || !TextUtils.equals(hotComment.getId(), commentId)) continue;
                hotCommentModel.getContentList().remove(hotComment);
                hotCommentModel.setTotal(hotCommentModel.getTotal() - 1 >= 0 ? hotCommentModel.getTotal() - 1 : 0);
                break;
            }
        }

        refreshList();
    }

    /**
     * Same toasts as onDeleteFailed, but the loading dialog is not dismissed here.
     */
    public void onDeleteCommentFailed(Throwable throwable, String commentId) {

        if (!NetUtils.isNetworkAvailable(mContext)) {
            ToastUtils.defaultToast(mContext, R.string.network_invalid_error);
            return;
        }

        ToastUtils.defaultToast(mContext, R.string.delete_flat_comment_failed);
    }

    public void onBackClick() {
        finish();
    }

    public void onFlatCommentClick(FlatCommentBean item) {
        //no-op
    }

    public void onFeedClick(FeedModel model) {
        //no-op
    }

    /**
     * Empty uids are ignored rather than opening a user page.
     */
    public void onAvatarClick(String uid) {
        if (TextUtils.isEmpty(uid)) return;
        mPresenter.toUserDetail(uid);
    }

    /**
     * The title bar shows a loading state until onFollowSuccess or onFollowFailed sets the final
     * one.
     */
    public void onFollowClick(String uid) {
        titleBar.setAttentionState(AttentionState.LOADING);
        mPresenter.followAuthor(uid);
    }

    @Override
    public void onFollowSuccess(String targetUid) {
        // Broadcasts MessageEvent 20 with a FollowEvent and reports the behaviour under the
        // runtime class's simple name, the same key onDestroy releases.
        EventBus.getDefault().post(new MessageEvent(20, new FollowEvent(targetUid)));
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(this, getClass().getSimpleName(), "BEHAVIOR_FOLLOW_USER", null);
        titleBar.setAttentionState(AttentionState.FOLLOWED);
    }

    @Override
    public void onFollowFailed(String targetUid, Throwable throwable) {
        ToastUtils.defaultToast(this, R.string.community_feed_follow_failed);
        // Puts the button back to not-followed after the failure toast.
        titleBar.setAttentionState(AttentionState.NOT_FOLLOWED);
    }

    public void onExpandClick() {
        adapter.setExpanded(true);
    }

    public void onViewShown() {
        //no-op
    }

    /**
     * True only when logged in, both uids are non-empty and they are equal. Two empty uids
     * therefore never count as a match.
     */
    private boolean isOwnComment(String uid) {
        return mPresenter.isLogin()
                && !TextUtils.isEmpty(mPresenter.getUid())
                && !TextUtils.isEmpty(uid)
                && TextUtils.equals(uid, mPresenter.getUid());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the trigger task stored under the runtime class's simple name.
        AcgRouterUtils.INSTANCE.releaseTriggerTaskDisposable(getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume restarts the timer, and onPause adds the elapsed span to visitDuration.
        startTime = System.currentTimeMillis();
    }

    /**
     * Reacts to events posted elsewhere in the app. Other types fall through the empty default and
     * are ignored.
     */
    public void onMessageEvent(MessageEvent event) {
        switch (event.type) {
            case 29:
                // Type 29 is the type onDeleteSuccess posts. The id returned by getFeedId is
                // matched against comment ids in removeComment.
                DeleteFeedEvent deleteData = (DeleteFeedEvent) event.messageData;
                removeComment(deleteData.getFeedId());
                break;
            case 28:
                LikeStateEvent likeState = (LikeStateEvent) event.messageData;
                // Type 28 copies like state into both lists. The boolean becomes 1 or 0 to match
                // the int isLike field.
                updateLikeState(likeState.getFeedId(), likeState.getIsLike() ? 1 : 0, likeState.getLikeCount());
                break;
            default:
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        visitDuration += (System.currentTimeMillis() - startTime);
    }

    /**
     * Runs its checks in order and stops at the first failure. Blank input fails silently; under 3
     * characters (untrimmed, so "ab" fails and " a " passes) shows a toast; no network shows a
     * toast; not logged in opens login.
     */
    public boolean checkReplyInput(String content) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            return false;
        }

        if (content.length() < 3) {
            ToastUtils.defaultToast(mContext, R.string.input_over_short_toast);
            return false;
        }

        if (!NetUtils.isNetworkAvailable(mContext)) {
            ToastUtils.defaultToast(mContext, R.string.network_invalid_error);
            return false;
        }

        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
            return false;
        }

        // A null reply target means a top-level comment. A reply target whose id is empty is
        // rejected.
        if (replyTarget == null || !TextUtils.isEmpty(replyTarget.getId())) {
            return true;
        }

        return false;
    }

    /**
     * Only shows the loading dialog; the send result comes back through sendCommentSuccess or
     * sendCommentError.
     */
    public void onSendClick(String content) {
        showLoadingDialog();
    }

    /**
     * Puts a just-sent comment into the local models without a reload, but only when cloud config
     * has fake write enabled. Otherwise it only shows the no-write success toast.
     */
    private void addLocalComment(CommentDetailModel.ContentListBean newComment) {
        if (cloudConfig == null || !cloudConfig.isFakeWriteEnable()) {
            ToastUtils.defaultToast(mContext, R.string.send_flat_comment_success_no_write);
            return;
        }

        if (commentModel == null) {
            commentModel = new CommentDetailModel();
        }

        if (commentModel.getContentList() == null) {
            commentModel.setContentList(new ArrayList<>());
        }

        // A top-level comment goes to index 0, so it shows first in the paged list.
        if (replyTarget == null || TextUtils.isEmpty(replyTarget.getId())) {
            commentModel.getContentList().add(0, newComment);
        } else {
            // A reply is inserted at index 0 under the parent whose id matches replyTarget,
            // creating the children holder and list if absent, and that parent's reply total goes
            // up by one.
            for (CommentDetailModel.ContentListBean comment : commentModel.getContentList()) {
                if (comment == null || TextUtils.isEmpty(comment.getId()) || !comment.getId().equals(replyTarget.getId())) {
                    continue;
                }

                if (comment.getChildrenList() == null) {
                    comment.setChildrenList(new CommentDetailModel.ContentListBean.ChildrenListBean());
                }

                if (comment.getChildrenList().getContentList() == null) {
                    comment.getChildrenList().setContentList(new ArrayList<>());
                }
                comment.getChildrenList().setTotal(comment.getChildrenList().getTotal() + 1);
                comment.getChildrenList().getContentList().add(0, newComment);
                break;
            }

            // The same reply is also added under the matching hot comment, so both sections show
            // it. The hot list's own total is left unchanged.
            if (hotCommentModel != null && hotCommentModel.getContentList() != null) {
                for (CommentDetailModel.ContentListBean comment : hotCommentModel.getContentList()) {
                    if (comment == null || !replyTarget.getId().equals(comment.getId())) continue;
                    if (comment.getChildrenList() == null) {
                        comment.setChildrenList(new CommentDetailModel.ContentListBean.ChildrenListBean());
                    }

                    if (comment.getChildrenList().getContentList() == null) {
                        comment.getChildrenList().setContentList(new ArrayList<>());
                    }
                    comment.getChildrenList().setTotal(comment.getChildrenList().getTotal() + 1);
                    comment.getChildrenList().getContentList().add(0, newComment);
                    break;
                }
            }
        }

        // The paged total grows by one for top-level comments and replies alike, consistent with
        // removeComment subtracting replies along with their parent.
        commentModel.setTotal(commentModel.getTotal() + 1);

        onTotalChanged(commentModel.getTotal());

        refreshList();
        ToastUtils.defaultToast(mContext, R.string.send_flat_comment_success);
    }

    /**
     * Builds a placeholder comment from the current user, addressed to replyTarget's user when
     * replying.
     */
    public CommentDetailModel.ContentListBean buildLocalComment(String content) {
        CommentDetailModel.ContentListBean newComment = new CommentDetailModel.ContentListBean();
        newComment.setUserInfo(mPresenter.getUserInfoBean());
        newComment.setUid(mPresenter.getUid());
        if (replyTarget != null) {
            newComment.setToUserInfo(replyTarget.getUserInfo());
        }
        // A feedId that is not numeric (or null) is swallowed here and leaves the feed id unset on
        // the comment.
        try {
            long newFeedId = Long.parseLong(feedId);
            newComment.setFeedId(newFeedId);
        } catch (Exception e) {

        }

        newComment.setIsLike(0);
        newComment.setContent(content);
        newComment.setCtime(System.currentTimeMillis());
        // The fake id is the creation time in milliseconds as a string, so two comments built in
        // the same millisecond share it.
        newComment.setFakeId("" + newComment.getCtime());
        newComment.setLikes(0L);
        return newComment;
    }


    /**
     * Once the input is empty again, the reply target is dropped, so the next send becomes a
     * top-level comment. The input's hint is not changed here.
     */
    public void onContentLengthChanged(int length) {
        if (length == 0) {
            if (TextUtils.isEmpty(inputView.getContentStr())) {
                replyTarget = null;
            }
        }
    }

    /**
     * With a non-zero total, the icon toggles the list scroll; with no comments it switches the
     * input back to a top-level reply.
     */
    public void onCommentIconClick(String content) {
        if (commentModel != null && commentModel.getTotal() != 0) {
            scrollToFirstReply();
        } else {
            resetReplyTarget();
        }
    }

    /**
     * Login is required. hasReply is not passed on; the report screen always opens with true.
     */
    public void openReport(String commentId, boolean hasReply) {
        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
        } else {
            ComicCommentReportActivity.start(this, commentId, true);
        }
    }

    /**
     * Login is required. On confirm, the presenter deletes with this activity as callback, so the
     * result returns through deleteCommentSuccess or deleteCommentFail.
     */
    public void confirmDeleteComment(final String commentId, final boolean hasReply) {
        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
            return;
        }

        final CartoonDialogDefault confirmDialog = new CartoonDialogDefault(this);
        confirmDialog.setMessage(R.string.confirm_delete_tip);
        confirmDialog.setPositiveButton(R.string.delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                mPresenter.deleteComments(commentId, BaseCommentDetailActivity.this);
            }
        });
        confirmDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
    }

    /**
     * On confirm, the loading dialog is shown before doDelete runs; onDeleteSuccess and
     * onDeleteFailed dismiss it.
     */
    public void confirmDeleteMain() {
        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
            return;
        }

        final CartoonDialogDefault confirmDialog = new CartoonDialogDefault(this);
        confirmDialog.setMessage(R.string.confirm_delete_tip);
        confirmDialog.setPositiveButton(R.string.delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                showLoadingDialog();
                doDelete();
            }
        });
        confirmDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
    }

    void refreshList() {
        if (commentModel != null && commentModel.getContentList() != null
                && commentModel.getContentList().size() > 0) {
            // More than one header means the empty view is attached; it is removed as soon as
            // there are comments.
            if (listView.getHeaderViewsCount() > 1) {
                listView.removeHeader(emptyView);
            }
        } else {
            // 空布局
            onGetCommentsFailed(1, true);
        }

        // Hot and paged lists go to the adapter with their totals. A missing paged list skips this
        // update, but the footer hook still runs.
        if (commentModel != null && commentModel.getContentList() != null) {
            adapter.setData2(hotCommentModel == null ? null : hotCommentModel.getContentList(),
                    hotCommentModel == null ? 0 : hotCommentModel.getTotal(),
                    commentModel.getContentList(),
                    commentModel.getTotal());
        }

        updateFooterState();
    }

    /**
     * Always switches the input to state 1 and, when the user is known, sets the hint to address
     * that user. Flat-comment replies stop there without scrolling.
     */
    public void setReplyTarget(CommentDetailModel.ContentListBean reply, boolean isFlatComment) {
        this.replyTarget = reply;
        inputView.setInputState(1, true);
        if (reply != null && reply.getUserInfo() != null) {
            inputView.setHint("回复" + reply.getUserInfo().getNickName() + ":");
        }

        if (isFlatComment || commentModel == null || commentModel.getContentList() == null) return;

        for (int i = 0; i < commentModel.getContentList().size(); i++) {
            if (TextUtils.equals(reply.getId(),
                    commentModel.getContentList().get(i).getId())) {
                // Positions the list on the matched row. With hot comments present and the match
                // at index 3, the selection is 2 + 1 + 3 = 6; without hot comments it is 5.
                listView.setSelection(2 + (hotCommentModel != null ? 1 : 0) + i);
                break;
            }
        }

    }

    /**
     * Optimistic like toggle: the count and flag change locally first, then the presenter is asked
     * to like or unlike.
     */
    public void toggleLike(CommentDetailModel.ContentListBean item) {
        if (item == null) return;

        // Unliking decrements with a floor of 0 (1 like becomes 0, 0 stays 0); liking adds one (5
        // becomes 6).
        item.setLikes((item.getIsLike() == 1) ?
                ((item.getLikes() - 1L) >= 0L ? (item.getLikes() - 1L) : 0L) : (item.getLikes() + 1L));
        // 1 - isLike flips between 0 and 1.
        item.setIsLike(1 - item.getIsLike());
        refreshLikeState(item);

        if (item.getIsLike() == 1) {
            mPresenter.likeComment(item, item.getId(), "COMMENT", item.getUid());
        } else {
            mPresenter.cancelLikeComment(item, item.getId(), "COMMENT", item.getUid());
        }
    }

    private void refreshLikeState(CommentDetailModel.ContentListBean item) {
        if (item == null) return;
        updateLikeState(item.getId(), item.getIsLike(), item.getLikes());
    }

    /**
     * Copies like state to the comment with this id in both the paged and the hot lists, then
     * redraws. Empty ids are ignored.
     */
    private void updateLikeState(String commentId, int isLike, long likesCount) {
        if (TextUtils.isEmpty(commentId)) return;

        if (commentModel != null && commentModel.getContentList() != null) {
            for (int i = 0; i < commentModel.getContentList().size(); i++) {
                CommentDetailModel.ContentListBean item = commentModel.getContentList().get(i);
                if (item == null || !TextUtils.equals(item.getId(), commentId)) continue;
                commentModel.getContentList().get(i).setLikes(likesCount);
                commentModel.getContentList().get(i).setIsLike(isLike);
                break;
            }
        }

        if (hotCommentModel != null && hotCommentModel.getContentList() != null) {
            for (int i = 0; i < hotCommentModel.getContentList().size(); i++) {
                CommentDetailModel.ContentListBean item = hotCommentModel.getContentList().get(i);
                if (item == null || !TextUtils.equals(item.getId(), commentId)) continue;
                hotCommentModel.getContentList().get(i).setLikes(likesCount);
                hotCommentModel.getContentList().get(i).setIsLike(isLike);
                break;
            }
        }

        refreshList();
    }

    public void onReplyClick(CommentDetailModel.ContentListBean comment, String content, boolean isFlatComment) {
        setReplyTarget(comment, isFlatComment);
    }

    /**
     * The row's id becomes the commentId for delete or report, and isFlatComment fills hasReply.
     */
    public void onCommentLongClick(CommentDetailModel.ContentListBean comment, String content, boolean isFlatComment) {
        showCommentMenu(content, comment, comment.getId(), isFlatComment);
    }

    public void onUserClick(String content, boolean isFlatComment) {
        mPresenter.toUserDetail(content);
    }

    /**
     * Likes need login; otherwise the user is sent to log in and nothing toggles.
     */
    public void onLikeClick(CommentDetailModel.ContentListBean comment, boolean isMainContent) {
        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
            return;
        }
        toggleLike(comment);
    }

    public void onCommentClick(CommentDetailModel.ContentListBean comment, boolean isMainContent) {
        mPresenter.toCommentChildPage(comment, feedId);
    }


    /**
     * Needs the network. When it is available, it resets the loading view and reloads both the
     * subclass content and the first comment page.
     */
    View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NetUtils.isNetworkAvailable(getApplicationContext())) {
                loadingView.setLoadType(0);
                loadFirstPage();
                mPresenter.getComments(feedId, true);
            } else {
                ToastUtils.defaultToast(getApplicationContext(), R.string.loadingview_network_failed_try_later);
            }
        }
    };

    AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The title shows only while the first header is the top item and it has moved up by
            // no more than headerOffset. With headerOffset 168, a header Y of -100 gives 68 and
            // shows the title, while -200 gives -32 and hides it.
            updateTitleBarVisibility(firstVisibleItem < 1 && (headerOffset + headerView.getY()) >= 0);
        }
    };

    /**
     * The public wrappers from here forward each step the base class takes to an overridable hook
     * further down, so a subclass may override either level.
     */
    public void setupViews() {
        initHeaderBar();
    }

    public void createEmptyView() {
        initEmptyView();
    }

    public void createAdapter() {
        initCommentListView();
    }

    public void initInputViews() {
        initBottomBar();
    }

    public View createHeaderView() {
        return getHeaderView();
    }

    public void updateFooterState() {
        refreshBottomBar();
    }

    public void loadFirstPage() {
        loadData();
    }

    public String getMainContentText() {
        return getContentSummary();
    }

    public String getMainCopyText() {
        return getContentSummary();
    }

    public void doDelete() {
        onDeleteConfirmed();
    }

    public void doReport() {
        onReportClick();
    }

    public boolean isOwnMainContent() {
        return isOwner();
    }

    /**
     * Both arguments are ignored here; every failure shows the same error state.
     */
    public void onLoadFailed(boolean isNetworkError, ApiException exception) {
        onContentError();
    }

    /**
     * Called after the empty state is shown; the default does nothing.
     */
    public void onEmptyShown() {
    }

    public void onTotalChanged(int total) {
        onCommentCountChanged(total);
    }

    // The subclass's steps, called where this screen takes them.

    public View getHeaderView() {
        // The default supplies no header view. onScroll and scrollToFirstReply read the field that
        // holds this result.
        return null;
    }

    /**
     * Called through loadFirstPage from initData and from the retry listener; a subclass starts
     * its own content request here.
     */
    public void loadData() {
    }

    /**
     * Receives the feed from showFeed after lzUserId is set.
     */
    public void onGetFeedDetail(FeedModel feedModel) {
    }

    public void initHeaderBar() {
    }

    public void initEmptyView() {
        // Creates a fresh empty view each time it is called. onGetCommentsFailed calls it only
        // while emptyView is null.
        emptyView = new FlatCommentListEmptyView(this);
    }

    public void initCommentListView() {
    }

    public void initBottomBar() {
    }

    /**
     * The default only shows the loading dialog via onSendClick; the send itself is left to an
     * override.
     */
    public void onSendComment(String content) {
        onSendClick(content);
    }

    public void onLikeClick() {
    }

    public boolean isOwner() {
        return false;
    }

    public void onDeleteConfirmed() {
    }

    public String getContentSummary() {
        return "";
    }

    public void onReportClick() {
    }

    /**
     * Defaults to the confirmation dialog, which leads to doDelete and onDeleteConfirmed.
     */
    public void onDeleteClick() {
        confirmDeleteMain();
    }

    public void resetActionState() {
    }

    public void refreshBottomBar() {
    }

    public void onCommentCountChanged(int commentCount) {
    }

    public void onLikeFailed(boolean targetStatuIsLiked, ApiException e) {
    }

    /**
     * Defaults to the full main menu with copy, delete or report.
     */
    public void onMoreClick() {
        showMoreDialog();
    }

    public void followUser(String uid) {
        onFollowClick(uid);
    }

    public void onShareClick() {
    }

    public void onReplyComment(CommentDetailModel.ContentListBean comment, String content, boolean isFlatComment) {
        onReplyClick(comment, content, isFlatComment);
    }

    public void onSecondCommentClick(CommentDetailModel.ContentListBean comment, boolean isFlatComment) {
        onCommentClick(comment, isFlatComment);
    }

    public void onReportComment(String commentId, boolean hasReply) {
        openReport(commentId, hasReply);
    }

    public void onDeleteComment(String commentId, boolean hasReply) {
        confirmDeleteComment(commentId, hasReply);
    }

    public void onCommentMoreClick() {
    }

    public void onCommentEditClick() {
    }

    public void showMoreDialog() {
        showFullMainMenu();
    }

    public void scrollToCommentList() {
        scrollToFirstReply();
    }

    public boolean checkCommentContent(String content) {
        return checkReplyInput(content);
    }

    public CommentDetailModel.ContentListBean createLocalComment(String content) {
        return buildLocalComment(content);
    }

    // The presenter's answers (IBaseCommentDetailActivity): the feed, then its hot and paged comments.

    @Override
    public void showFeed(FeedModel feedModel) {
        // lzUserId is stored before the subclass sees the feed, so getLzUserId already returns it
        // inside onGetFeedDetail.
        lzUserId = String.valueOf(feedModel.getUid());
        onGetFeedDetail(feedModel);
    }

    @Override
    public void showGetFeedError() {
        onContentError();
    }

    @Override
    public void showGetFeedEmpty() {
        onContentEmpty();
    }

    @Override
    public void showComments(CommentDetailModel hotComments, CommentDetailModel allComments) {
        // Hot comments come first, matching onGetComments' parameter order.
        onGetComments(hotComments, allComments);
    }

    @Override
    public void getCommentError(int requestType, boolean flag) {
        // The boolean is passed on as isNetworkError.
        onGetCommentsFailed(requestType, flag);
    }

    @Override
    public void showAlbumFeeds(int status, AlbumFeedModel albumFeedModel) {
    }

    @Override
    public void getAlbumFeedsError(int status, Throwable throwable) {
    }

    @Override
    public void onDoLikeFeedFailed(boolean isLike, ApiException e) {
        onLikeFailed(isLike, e);
    }

    @Override
    public void onLikeCommentFailed(CommentDetailModel.ContentListBean bean, Throwable throwable) {
    }

    @Override
    public void onDisLikeCommentFailed(CommentDetailModel.ContentListBean bean, Throwable throwable) {
    }

    @Override
    public void onFollowAlbumSuccess(String albumId, long cid) {
    }

    @Override
    public void onFollowAlbumFailed(String albumId, Throwable throwable) {
    }

    // Sends and deletes (FeedCommentCallback).

    @Override
    public void deleteCommentSuccess(String commentId) {
        onDeleteCommentSuccess(commentId);
    }

    @Override
    public void deleteCommentFail(Throwable e, String commentId) {
        onDeleteCommentFailed(e, commentId);
    }

    @Override
    public void deleteFeedSuccess(String feedId) {
        onDeleteSuccess(feedId);
    }

    @Override
    public void deleteFeedFail(String feedId) {
        onDeleteFailed(feedId);
    }

    @Override
    public void sendCommentSuccess(CommentDetailModel.ContentListBean contentBean) {
        onSendCommentSuccess(contentBean);
    }

    @Override
    public void sendCommentError(Throwable e, CommentDetailModel.ContentListBean contentBean) {
        onSendCommentFailed(e, contentBean);
    }

    @Override
    public void onSendCommentAuthenticationRequired(SendCommentlModel model, String feedId, String entityId, String content,
                                                   String toUid, CommentDetailModel.ContentListBean contentBean) {
        // Treated as a send failure with a null throwable, so the generic failure toast shows and
        // the loading dialog closes.
        onSendCommentFailed(null, contentBean);
    }

    // The input bar, the title bar and the comment rows.

    @Override
    public void commentAction(String commentStatus) {
        // The status string reaches onCommentIconClick, which does not use it.
        onCommentIconClick(commentStatus);
    }

    @Override
    public void likeAction() {
        onLikeClick();
    }

    @Override
    public void onInputContentClick() {
        onCommentEditClick();
    }

    @Override
    public void sendComment(String comment, Set<AtInfo> atInfos) {
        // The @-mention set is dropped; only the text reaches onSendComment.
        onSendComment(comment);
    }

    @Override
    public void titleBackClick() {
        onBackClick();
    }

    @Override
    public void titleMoreClick() {
        onMoreClick();
    }

    @Override
    public void titleShareClick() {
        onShareClick();
    }

    @Override
    public void titleUserClick(String uid) {
        onAvatarClick(uid);
    }

    @Override
    public void titleCircleClick(CircleVo circle) {
        mPresenter.toCircleDetailPage(circle);
    }

    @Override
    public void titleAttentionClick(String uid) {
        followUser(uid);
    }

    @Override
    public void onCommentUserClick(String userId, boolean hotOrNew) {
        onUserClick(userId, hotOrNew);
    }

    @Override
    public void onCommentLikeClick(CommentDetailModel.ContentListBean content, boolean isFav) {
        onLikeClick(content, isFav);
    }

    @Override
    public void onCommentEmptyClick(CommentDetailModel.ContentListBean content, String uid, boolean hotOrNew) {
        // The uid lands in onReplyClick's content parameter, which it does not use.
        onReplyComment(content, uid, hotOrNew);
    }

    @Override
    public void onCommentEmptyLongClick(CommentDetailModel.ContentListBean content, String uid, boolean hotOrNew) {
        // The menu shows the comment's own text.
        onCommentLongClick(content, content.getContent(), hotOrNew);
    }

    @Override
    public void onCommentReplyContainerClick(CommentDetailModel.ContentListBean content, boolean hotOrNew) {
        onSecondCommentClick(content, hotOrNew);
    }

    @Override
    public void onHotCommentLoadMoreClick() {
        onExpandClick();
    }

    @Override
    public void onCommentUserClick(CommentDetailModel.ContentListBean item, String name, boolean isHotOrReply, boolean isRefer) {
        // Only the item's uid and the hot flag are passed on.
        onCommentUserClick(item.getUid(), isHotOrReply);
    }

    @Override
    public void onCommentUserClickWithHint(CommentDetailModel.ContentListBean item, String name, boolean isHotOrReply,
                                           boolean isRefer, boolean hintHeader) {
        // hintHeader is dropped; the call is handled like a plain user click.
        onCommentUserClick(item, name, isHotOrReply, isRefer);
    }

    @Override
    public void onCommentAtClick(String uid) {
        onAvatarClick(uid);
    }

    @Override
    public String getLzUserId() {
        // Null until showFeed has run.
        return lzUserId;
    }

    @Override
    public void onHideCommentReply(String uid) {
    }
}
