/*
 * Shows a paged, vertically scrolling list of flat comments for one episode, under a title that
 * carries the comment total and inside a StateLayout that switches between numbered state views.
 * bindCommentParam must run first: it sets the episode id and then asks the presenter for the
 * first page. The presenter answers through showCommentList, appendComments, getAllCommentError
 * and the pin and delete callbacks. Row actions from the adapter come back through the item
 * listener methods, which open details, like, pin, hide or delete comments, or show copy and
 * report dialogs. While attached, the view listens on the default EventBus for coded ValueHolder
 * events that patch visible rows, remove comments or reload the list, and it posts such events
 * itself. commentCount is kept equal to the number shown in the title.
 */
package com.iqiyi.acg.commentcomponent.comic;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.basewidget.CustomTypefaceSpan;
import com.iqiyi.acg.commentcomponent.PinCommentDialog;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.activity.ComicCommentReportActivity;
import com.iqiyi.acg.commentcomponent.adapter.CommentListAdapter;
import com.iqiyi.acg.componentmodel.comment.CloudConfigBean;
import com.iqiyi.acg.componentmodel.comment.CommentBgBean;
import com.iqiyi.acg.componentmodel.community.CommentParamV2;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ClipboardUtil;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.TypeFaceHelper;
import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.commonwidget.StateLayout;
import com.iqiyi.commonwidget.event.StringHolder;
import com.iqiyi.commonwidget.event.RankedItem;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.dialog.AcgCommonDialog;
import com.iqiyi.commonwidget.smart.SmartCommentFooterView;
import com.iqiyi.dataloader.comment.CommentPanel;
import com.iqiyi.dataloader.comment.CloseListener;
import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentPinModel;
import com.iqiyi.dataloader.beans.decorate.CommentBgInfoBean;
import com.iqiyi.dataloader.providers.comment.FlatCommentNetWorkProvider;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ComicCommentListView extends LinearLayout implements CommentPanel, FlatComicCommentItem.ItemActionListener, FlatCommentNetWorkProvider.FlatCommentCallback {
    /**
     * Set by setCommentParamV2 and passed unchanged to the presenter when a comment is liked.
     */
    private CommentParamV2 commentParam;
    @Nullable
    private CloseListener callback;
    /**
     * Read only by isFakeWriteEnabled; while it is null, locally inserted reply comments are
     * disabled.
     */
    private CloudConfigBean cloudConfig;

    private ImageView closeButton;
    private TextView titleView;
    private StateLayout stateLayout;
    private SmartRefreshLayout refreshLayout;
    private SmartCommentFooterView footerView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private CommentListAdapter adapter;
    private ComicCommentListViewPresenter presenter;
    private String comicId, episodeId;
    /**
     * Mirrors the number last given to setTitle, so later increments and decrements start from the
     * count on screen.
     */
    private int commentCount = 0;
    private Context context;
    private CartoonDialogDefault actionDialog;

    public ComicCommentListView(@NonNull Context context) {
        this(context, null);
    }

    public ComicCommentListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComicCommentListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        initView(context);
        // The presenter is created after initView, so code in initView may refer to it only inside
        // listeners that run later, never directly.
        presenter = new ComicCommentListViewPresenter(this);
    }

    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.comment_view_list, this);
        closeButton = findViewById(R.id.iv_back_comment_list);
        closeButton.setOnClickListener(view -> {
            if (callback != null) {
                callback.close();
            }
        });
        titleView = findViewById(R.id.tv_title_comment_list);
        stateLayout = findViewById(R.id.sl_comment_list);
        // Retry first switches to state 0 and then reloads the first page through the presenter.
        stateLayout.setErrorRetry(view -> {
            showState(0);
            presenter.refreshComments();
        });

        refreshLayout = findViewById(R.id.srl_content_comment_list);
        footerView = new SmartCommentFooterView(context);
        refreshLayout.setRefreshFooter(footerView);
        // Pull-to-refresh is off and automatic load-more is off, so new pages come only from the
        // footer listener below or from the scroll listener.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Pages are requested only while the footer still reports more data; setNoMoreData is
            // driven by each page's isEnd flag.
            if (footerView == null || !footerView.hasMoreData()) {
                return;
            }
            loadMoreIfNeeded();
        });
        recyclerView = findViewById(R.id.rv_content_comment_list);

        layoutManager = new LinearLayoutManagerWorkaround(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Runs on every scroll step, so the presenter receives a loadNextPage call for
                // each step made while the list is near its end.
                loadMoreIfNeeded();
            }
        });
        // The super-admin flag is read once, when the adapter is built; later changes to the
        // user's role do not reach the adapter.
        adapter = new CommentListAdapter(this, isSuperAdminUser());
        recyclerView.setAdapter(adapter);
    }

    private boolean isSuperAdminUser() {
        // A synchronous March request to the app component returns the ConfigInfo; a null result
        // counts as not super admin. pinComment calls this again each time.
        ConfigInfo info = (ConfigInfo) March.newRequest("AcgAppComponent", context, "QUERY_CONFIG_INFO")
                .extra("EXTRA_IS_NEW_QUERY", false)
                .build().executeAndGet();
        return info != null && info.isSuperAdmin;
    }

    private boolean isFakeWriteEnabled() {
        if (cloudConfig != null) {
            return cloudConfig.isFakeWriteEnable();
        }
        return false;
    }

    /**
     * Asks for the next page once the last visible row is within five rows of the end. For
     * example, with 20 items, a last visible position of 15 meets 15 >= 20 - 5, while a position
     * of 14 does not.
     */
    private void loadMoreIfNeeded() {
        if (layoutManager != null && adapter != null && adapter.getItemCount() > 0) {
            int firstIndex = layoutManager.findFirstVisibleItemPosition();
            int lastIndex = layoutManager.findLastVisibleItemPosition();
            // Both positions are -1 when no row is laid out, and then nothing is requested.
            if (firstIndex > -1 && lastIndex > -1) {
                int lastVisinblePos = layoutManager.findLastVisibleItemPosition();
                if (lastVisinblePos >= adapter.getItemCount() - 5) {
                    presenter.loadNextPage();
                }
            }
        }
    }

    /**
     * Only the rows between the first and last visible positions get their icon frame redrawn; -1
     * and -1 are passed when there is no layout manager.
     */
    private void refreshIconFrame() {
        int start = -1, end = -1;
        if (layoutManager != null) {
            start = layoutManager.findFirstVisibleItemPosition();
            end = layoutManager.findLastVisibleItemPosition();
        }
        adapter.updateIconFrame(start, end);
    }

    private void refreshUserInfo() {
        int start = -1, end = -1;
        if (layoutManager != null) {
            start = layoutManager.findFirstVisibleItemPosition();
            end = layoutManager.findLastVisibleItemPosition();
        }
        // Pushes the current user's dress info from UserInfoModule into the visible rows only.
        adapter.updateUserInfo(UserInfoModule.getDressInfo(), start, end);
    }

    /**
     * Marks the pinned comment in the adapter and then scrolls to the top. The scroll is posted so
     * that it runs after the adapter change is laid out.
     */
    private void setPinCommentSucc(FlatCommentPinModel pinModel) {
        if (adapter != null && pinModel != null && !TextUtils.isEmpty(pinModel.getCommentId())) {
            adapter.updatePin(pinModel.getCommentId());
            recyclerView.post(() -> {
                layoutManager.scrollToPositionWithOffset(0, 0);
            });
        }
    }

    /**
     * Stores the count and redraws the title. A count of zero or less shows the bare title.
     * Otherwise the number goes in brackets, and only its digits get the custom typeface and text
     * style: for 12, the prefix is 5 chars long, so the spans cover chars 5 to 7.
     */
    private void setTitle(int count) {
        commentCount = count;
        if (count <= 0) {
            titleView.setText("本章评论");
        } else {
            SpannableStringBuilder countSpannableBuilder = new SpannableStringBuilder("本章评论(");
            int start = countSpannableBuilder.length();
            countSpannableBuilder.append("" + commentCount);
            int end = countSpannableBuilder.length();
            countSpannableBuilder.append(")");
            countSpannableBuilder.setSpan(new CustomTypefaceSpan(TypeFaceHelper.getInstance().getConcertOneTypeface()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            countSpannableBuilder.setSpan(new TextAppearanceSpan(getContext(), R.style.comment_list_title), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.setText(countSpannableBuilder);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(@NonNull ValueHolder holder) {
        // Codes are matched by value; any other code is ignored. Each payload must be of the type
        // cast in its branch, or the cast throws ClassCastException.
        switch (holder.code) {
            case 73:
                refreshUserInfo();
                break;
            case 66:
                refreshIconFrame();
                break;
            // The title is decremented only when the adapter really removed a comment with that
            // id, so an event for a comment not in this list leaves the count alone.
            case 29:
                StringHolder id = (StringHolder) holder.payload;
                if (adapter != null && id != null && adapter.removeCommentById(id.getText())) {
                    setTitle(commentCount - 1);
                }
                break;
            // Removes the comment but leaves the title count unchanged.
            case 83:
                String commentId = (String) holder.payload;
                if (adapter != null) {
                    adapter.removeCommentById(commentId);
                }
                break;
            case 82:
                if (null != presenter) {
                    presenter.refreshComments();
                }
                break;
            // A null or unused background bean clears the comment background. Otherwise its fields
            // are copied into a CommentBgBean, which is applied to the visible rows.
            case 67:
                CommentBgInfoBean commentBgInfoBean = (CommentBgInfoBean) holder.payload;
                if (commentBgInfoBean == null || !commentBgInfoBean.getUsed()) {
                    refreshCommentBg((CommentBgBean) null);
                } else {
                    CommentBgBean mCommentBgBean = new CommentBgBean();
                    mCommentBgBean.commentBdId = commentBgInfoBean.getId();
                    mCommentBgBean.commentBdNo = commentBgInfoBean.getFansNo();
                    mCommentBgBean.commentBdColour = commentBgInfoBean.getColour();
                    mCommentBgBean.commentBdUrl = commentBgInfoBean.getPreviewUrl();
                    mCommentBgBean.dressSuitId = commentBgInfoBean.getDressSuitId();
                    refreshCommentBg(mCommentBgBean);
                }
                break;
            default:
                break;
        }
    }

    private void refreshCommentBg(CommentBgBean commentBgBean) {
        int start = -1, end = -1;
        if (layoutManager != null) {
            start = layoutManager.findFirstVisibleItemPosition();
            end = layoutManager.findLastVisibleItemPosition();
        }
        adapter.updateCommentBg(commentBgBean, start, end);
    }

    @Override
    public void setCallback(@Nullable CloseListener callback) {
        this.callback = callback;
    }

    @Override
    public void setCloudConfig(@Nullable CloudConfigBean cloudConfig) {
        this.cloudConfig = cloudConfig;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * The isRegistered guards stop EventBus from throwing on a second register or an unknown
     * unregister when the view is attached and detached more than once.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Inserts a locally built comment without waiting for the server. This needs an episode id, a
     * reply target id and name, and fake-write enabled in the cloud config. The title goes up by
     * one, the state view switches to 4, and the list scrolls to the top after layout.
     */
    @Override
    public void setReplyTarget(String userReplyTo, String userReplyToName, String text) {
        if (TextUtils.isEmpty(episodeId) || TextUtils.isEmpty(userReplyTo) || TextUtils.isEmpty(userReplyToName) || !isFakeWriteEnabled()) {
            return;
        }
        if (adapter != null) {
            adapter.addComment(FlatCommentBean.createBean(episodeId, userReplyTo, userReplyToName, text));
            setTitle(commentCount + 1);
            showState(4);
            recyclerView.post(() -> {
                layoutManager.scrollToPositionWithOffset(0, 0);
            });
        }
    }

    /**
     * The ids keep their previous values when the param is null, and the presenter is always given
     * the episode id through setComicId.
     */
    public void setCommentParamV2(CommentParamV2 commentParam) {
        this.commentParam = commentParam;
        if (commentParam != null) {
            comicId = commentParam.qipuId;
            episodeId = commentParam.episodeId;
        }
        this.presenter.setComicId(episodeId);
    }

    /**
     * A null bean or an empty content list shows state 1 and leaves the adapter, footer and title
     * untouched. Otherwise the list is replaced, the footer's no-more flag follows isEnd, and the
     * title takes the server total.
     */
    public void showCommentList(FlatAllCommentListBean commentListBean) {
        if (commentListBean == null || CollectionUtils.isNullOrEmpty(commentListBean.contentList)) {
            showState(1);
        } else {
            showState(4);

            if (adapter != null) {
                adapter.setCommentList(commentListBean.contentList);
            }
            footerView.setNoMoreData(commentListBean.isEnd);
            setTitle(commentListBean.total);
        }
    }

    /**
     * Finishing the load-more animation and updating the footer happen only for a non-empty page.
     */
    public void appendComments(FlatAllCommentListBean commentListBean) {
        if (commentListBean != null && commentListBean.contentList != null && !commentListBean.contentList.isEmpty()) {
            if (adapter != null) {
                adapter.appendCommentList(commentListBean.contentList);
            }
            refreshLayout.finishLoadMore();
            footerView.setNoMoreData(commentListBean.isEnd);
        }
    }

    public void finishLoadMore(String errMsg) {
        refreshLayout.finishLoadMore();
    }

    /**
     * Chooses state 2 when the network is available and state 3 when it is not.
     */
    public void getAllCommentError() {
        if (NetUtils.isNetworkAvailable(getContext())) {
            showState(2);
        } else {
            showState(3);
        }
    }

    /**
     * Ignores calls made before the StateLayout has been found.
     */
    private void showState(int type) {
        if (stateLayout == null) {
            return;
        }
        stateLayout.showStateView(type);
    }

    @Override
    public void onItemClick(FlatCommentBean commentBean) {
        if (presenter != null && commentBean != null) {
            // Opens the same comment detail as onReplyClick, with identical arguments.
            presenter.openCommentDetail(getContext(), commentBean, false, false, 2);
        }
    }

    @Override
    public void onUserClick(FlatCommentBean commentBean) {
    }

    @Override
    public void onReplyClick(FlatCommentBean commentBean) {
        if (presenter != null && commentBean != null) {
            presenter.openCommentDetail(getContext(), commentBean, false, false, 2);
        }
    }

    /**
     * Sends the like through presenter.sendReply, with this view as callback, and reports a like
     * behavior to the task component under the list activity's simple name.
     */
    @Override
    public void likeComment(FlatCommentBean commentBean) {
        if (presenter != null) {
            presenter.sendReply(commentBean, commentParam, episodeId, false, this);
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(getContext(), ComicCommentListActivity.class.getSimpleName(), "BEHAVIOR_COMMUNITY_5_LIKES", null);
        }
    }

    @Override
    public void likeCommentSuccess(boolean success, String commentId, long count) {
        // Broadcasts the like result as code 28 with a RankedItem, so any subscriber can update
        // that comment's like state and count.
        EventBus.getDefault().post(new ValueHolder(28, new RankedItem(commentId, success, count)));
    }

    @Override
    public void onContentClick(FlatCommentBean commentBean) {
        onReplyClick(commentBean);
    }

    /**
     * Empty ids are ignored. A super admin pins or unpins directly, with 1 or 0. Other users get a
     * PinCommentDialog only if the context is a FragmentActivity and no dialog with that tag is
     * showing, so repeated taps do not stack dialogs.
     */
    @Override
    public void pinComment(String commentId, boolean pin) {
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        if (isSuperAdminUser()) {
            presenter.pinComment(comicId, episodeId, commentId, pin ? 1 : 0);
        } else {
            if (getContext() instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity) getContext();
                PinCommentDialog pinCommentDialog = (PinCommentDialog) activity.getSupportFragmentManager().findFragmentByTag("PinCommentDialog");
                if (pinCommentDialog == null) {
                    pinCommentDialog = new PinCommentDialog();
                    pinCommentDialog.setComicId(comicId);
                    pinCommentDialog.setEpisodeId(episodeId);
                    pinCommentDialog.setCommentId(commentId);
                    pinCommentDialog.setSticky(pin);
                    // The captured pin flag chooses the follow-up: a pin marks the comment and
                    // scrolls to the top, while an unpin reloads the list.
                    pinCommentDialog.setPinCallback(pinModel -> {
                        if (pin) {
                            setPinCommentSucc(pinModel);
                        } else {
                            refreshAfterPin(pinModel);
                        }
                    });
                    pinCommentDialog.show(activity.getSupportFragmentManager(), "PinCommentDialog");
                }
            }
        }
    }

    /**
     * requestType 1 takes the pin path; every other value reloads. When a model is given, code 82
     * is then posted, and this view's own handler for 82 also reloads the list while it is
     * registered.
     */
    public void refreshAfterPin(@Nullable FlatCommentPinModel model, int requestType) {
        if (requestType == 1) {
            setPinCommentSucc(model);
        } else {
            refreshAfterPin(model);
        }
        if (model != null) {
            EventBus.getDefault().post(new ValueHolder(82, model.getCommentId()));
        }
    }

    private void refreshAfterPin(FlatCommentPinModel pinModel) {
        // Reloads only when the server model carries a comment id.
        if (pinModel != null && !TextUtils.isEmpty(pinModel.getCommentId())) {
            presenter.refreshComments();
        }
    }

    @Override
    public void deleteCommentError(FlatCommentBean model) {
        // Shows the delete-failed message when the network is up and the generic retry message
        // when it is down.
        ToastHelper.showToastRes(getContext(), NetUtils.isNetworkAvailable(getContext()) ?
                R.string.comic_comment_delete_failed : R.string.load_failed_again_toast);
    }

    @Override
    public void deleteCommentSuccess(FlatCommentBean model) {
        if (model != null && !TextUtils.isEmpty(model.getId())) {
            ToastHelper.showToastRes(getContext(), R.string.comment_delete_success);
            // The count is saved before posting code 29 because this view's own handler may also
            // decrement it, if the event is delivered before the next line runs. Setting the saved
            // value minus one keeps the final title exactly one lower, not two.
            int countBeforeDelete = commentCount;
            EventBus.getDefault().post(new ValueHolder(29, new StringHolder(model.getId())));
            if (adapter != null) {
                adapter.removeComment(model);
                // Once the last comment is gone, the view switches to state 1.
                if (adapter.getItemCount() == 0) {
                    showState(1);
                }
            }
            setTitle(countBeforeDelete - 1);
        }
    }

    @Override
    public void hideComment(String commentId) {
        if (presenter != null) {
            // Hiding a comment is sent through presenter.deleteComment, with this view as the
            // callback.
            presenter.deleteComment(commentId, this);
        }
    }

    @Override
    public void setInputEnabled(@NonNull String scene, boolean result) {
        // On success the comment whose id equals scene is removed; the toast is shown whatever the
        // result.
        if (result && adapter != null) {
            adapter.removeCommentById(scene);
        }
        ToastHelper.showToast(context, result ? "已成功隐藏" : "隐藏失败");
    }

    /**
     * 删除弹窗展示
     */
    public void showDeleteConfirm(int res, OnClickListener listener) {
        // One confirmation dialog is reused. Each call resets its message and both buttons, so
        // only the latest listener runs.
        if (actionDialog == null) {
            actionDialog = new CartoonDialogDefault(getContext());
        }
        actionDialog.setMessage(res);
        actionDialog.setPositiveButton("删除", view -> {
            // The dialog is dismissed before the caller's listener runs.
            actionDialog.dismissDialog();
            listener.onClick(view);
        });
        actionDialog.setNegativeButton("取消", view -> actionDialog.dismissDialog());
        actionDialog.showDialog();
    }

    public void showReportDialog(FlatCommentBean commentBean, final String displayText) {
        // The context must be a FragmentActivity, or this cast throws.
        AcgCommonDialog dialog = AcgCommonDialog.createDefault((FragmentActivity) getContext());
        dialog.setTitle(displayText);
        dialog.addButton("复制", (AcgCommonDialog.OnButtonClickListener) dialog1 -> {
            dialog1.dismiss();
            ClipboardUtil.copyToClipboard(commentBean.getContent());
            ToastHelper.showToast(dialog1.getContext(), "复制成功");
        });
        // Reporting opens the report activity for this comment id when the user is logged in;
        // otherwise it starts login and does not return to the report.
        dialog.addButton(R.string.acg_common_dialog_report, dialog1 -> {
            if (UserInfoModule.isLogin()) {
                ComicCommentReportActivity.start(getContext(), commentBean.getId(), false, true);
            } else {
                UserInfoModule.login(getContext());
            }
            dialog1.dismiss();
        });
        dialog.showDialog();
    }

    public void showDeleteDialog(FlatCommentBean commentBean, String displayText) {
        AcgCommonDialog dialog = AcgCommonDialog.createDefault((FragmentActivity) getContext());
        dialog.setTitle(displayText);
        // Same copy button as in the report dialog: it copies the raw comment content, without the
        // nickname prefix shown in the title.
        dialog.addButton("复制", (AcgCommonDialog.OnButtonClickListener) dialog1 -> {
            dialog1.dismiss();
            ClipboardUtil.copyToClipboard(commentBean.getContent());
            ToastHelper.showToast(dialog1.getContext(), "复制成功");
        });
        dialog.addButton(R.string.acg_common_dialog_delete, dialog1 -> {
            // The second step asks for confirmation, and only the confirm button calls
            // presenter.likeComment with false and this view as the callback.
            showDeleteConfirm(R.string.confirm_delete_tip, view -> {
                if (null != presenter) {
                    presenter.likeComment(commentBean, false, this);
                }
            });
            dialog1.dismiss();
        });
        dialog.showDialog();
    }

    @Override
    public void onItemLongClick(FlatCommentBean commentBean, boolean isDelete) {
        if (commentBean == null) {
            return;
        }
        // The dialog title is the nickname, a full-width colon, then the content. The prefix is
        // left out when the user or the nickname is missing.
        StringBuilder showText = new StringBuilder();
        if (commentBean.getUser() != null && !TextUtils.isEmpty(commentBean.getUser().getNickName())) {
            showText.append(commentBean.getUser().getNickName()).append("：");
        }
        showText.append(commentBean.getContent());
        if (isDelete) {
            showDeleteDialog(commentBean, showText.toString());
        } else {
            showReportDialog(commentBean, showText.toString());
        }
    }

    /**
     * Without an episode id the view shows state 2 and loads nothing. Otherwise it shows state 0
     * and asks for the first page.
     */
    @Override
    public void bindCommentParam(CommentParamV2 commentParam) {
        setCommentParamV2(commentParam);
        if (TextUtils.isEmpty(episodeId)) {
            showState(2);
        } else {
            showState(0);
            presenter.refreshComments();
        }
    }
}
