/*
 * A bottom panel that lists a feed's comments in two groups, hot first and then ordered, and lets
 * the user reply to, like and delete them. Loading goes through a presenter that is created on
 * first use and reports back to this view through the callback methods. Each result is cached in
 * hotComments and flatComments, and showComments rebuilds the rows and section headers from those
 * two models. Local changes edit the cached models in place and then either re-render everything
 * or refresh single rows. replyToComment stores replyBean, and sendCommentSuccess reads it and
 * then clears it.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.CommentFooterView;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.commentcomponent.activity.ComicCommentInputActivity;
import com.iqiyi.acg.commentcomponent.activity.IBaseCommentDetailActivity;
import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.acg.commentcomponent.presenter.BaseFeedDetailPresenter;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.adapter.ViewerCommentAdapter;
import com.iqiyi.acg.videocomponent.barrage.ControlConfigManager;
import com.iqiyi.acg.videocomponent.iface.LifecycleCallback;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.SendCommentlModel;
import com.iqiyi.dataloader.beans.community.AlbumFeedModel;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.LongFeedDetailCommentHeaderBean;
import com.iqiyi.dataloader.providers.comment.FeedCommentNetworkProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import com.iqiyi.basefinance.widget.ptr.widget.PtrSimpleRecyclerView;

/**
 * One object plays several roles: the presenter's view, the comment network callback, the list
 * refresh and load-more listener, the click listener and the gesture-close listener, so most entry
 * points below are callbacks from those sources.
 */
public class ViewerCommentDialog extends FrameLayout implements View.OnClickListener, PtrAbstractLayout.OnRefreshListener, IBaseCommentDetailActivity, FeedCommentNetworkProvider.FeedCommentCallback, GestureCloseView.CloseListener {

    LoadingView loadingView;
    ImageView emptyImage;
    TextView emptyText;

    ImageView errorImage;
    TextView errorText;
    TextView errorActionText;

    /**
     * A retry only reloads the first page when the network is up. Otherwise it shows a toast and
     * leaves the error screen in place.
     */
    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NetUtils.isNetworkAvailable(context)) {
                loadingView.setLoadType(0);
                loadComments(true);
            } else {
                ToastHelper.showToastRes(context, R.string.loadingview_network_failed_try_later);
            }
        }
    };

    View closeButton;
    View commentInputBox;

    PtrSimpleRecyclerView recyclerView;
    ViewerCommentAdapter adapter;

    GestureCloseView gestureCloseView;

    /**
     * Several methods cast this to Activity (to start the input screen and to check isFinishing),
     * so the panel has to be built with an Activity context.
     */
    private Context context;
    View rootView;

    CommentFooterView footerView;

    Animation outAnimation;
    String feedId;
    FeedModel feedModel;

    /**
     * Holds the rows in display order, hot items followed by ordered items. Every showComments
     * call clears it and refills it.
     */
    List<Object> dataList = new ArrayList<>();
    CommentDetailModel.ContentListBean replyBean; // 正在回复的楼层
    /**
     * These two models are the only copy of the loaded comments. Sends, deletes and likes change
     * them in place before the list is redrawn from them.
     */
    CommentDetailModel hotComments;
    CommentDetailModel flatComments;
    /**
     * Sticky headers draw the group titles that showComments pushes into the adapter with
     * addHeaderData.
     */
    StickyRecyclerHeadersDecoration headersDecoration;

    BaseFeedDetailPresenter presenter;

    public ViewerCommentDialog(@NonNull Context context) {
        this(context, null);
    }

    public ViewerCommentDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The panel starts hidden. Because inflate is given this as the root, the layout is attached
     * to this view and rootView is this view itself.
     */
    public ViewerCommentDialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.viewer_comment_dialog, this);
        initViews();
    }

    void initViews() {
        closeButton = rootView.findViewById(R.id.close);
        commentInputBox = rootView.findViewById(R.id.comment_input_box);
        commentInputBox.setOnClickListener(this);

        loadingView = rootView.findViewById(R.id.loadingView);
        loadingView.setBackground(R.color.transparent);
        loadingView.setWeakLoading(true);
        loadingView.setWeakLoadingDrawable(getResources().getDrawable(R.drawable.anim_video_loading_gif));

        gestureCloseView = rootView.findViewById(R.id.gesture_close_view);

        recyclerView = rootView.findViewById(R.id.list);
        adapter = new ViewerCommentAdapter(context);
        recyclerView.setAdapter(adapter);

        // Pull-to-refresh is turned off, so new pages come only through onLoadMore from the footer
        // set below.
        recyclerView.setLayoutManager(new LinearLayoutManagerWorkaround(context));
        recyclerView.setPullRefreshEnable(false);
        headersDecoration = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(headersDecoration);
        // The header decoration caches its headers, so a full data change has to invalidate that
        // cache. Item-level notifications, like the ones in updateLikeState, do not reach
        // onChanged and keep the cache.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecoration.invalidateHeaders();
            }
        });

        recyclerView.setLoadView(getCommonFooterView());
        recyclerView.setOnRefreshListener(this);

        closeButton.setOnClickListener(this);
        loadingView.setErrorListener(retryListener);

        gestureCloseView.setIGestureCloseView(this);
        // Setting even a null click listener makes the view clickable, so taps on the panel's
        // empty areas are consumed and do not reach views behind it.
        setOnClickListener(null);
    }

    /**
     * This flag is only passed on to the comment input screen in replyToComment and onClick.
     */
    boolean isBarrageOpen() {
        return ControlConfigManager.getInstance().isCommentFakeWriteEnabled();
    }

    /**
     * Used by showComments right before rebuilding, so the rows and headers never pile up across
     * reloads.
     */
    void clearData() {
        if (dataList != null) {
            dataList.clear();
        }
        if (adapter != null) {
            adapter.clearHeaderData();
        }
    }

    /**
     * true asks for the first page (initial load, retry, refresh) and false asks for the next
     * page. Results arrive in showComments or getCommentError.
     */
    void loadComments(boolean isFirstPage) {
        getFlatCommentPresenter().getComments(feedId, isFirstPage);
    }

    public void setData(FeedModel feedModel) {
        this.feedModel = feedModel;
        // A null model gives an empty id. Otherwise the id is turned into a string by appending
        // "".
        feedId = (this.feedModel == null ? "" : this.feedModel.getFeedid() + "");

        // An empty id shows the error state (state 1) and no network shows the no-network state
        // (state 2). Only the third branch actually requests comments.
        if (TextUtils.isEmpty(feedId)) {
            loadingView.setLoadType(2);
            setLoadingViewState(1);
        } else if (!NetUtils.isNetworkAvailable(context)) {
            loadingView.setLoadType(2);
            setLoadingViewState(2);
        } else {
            loadingView.setLoadType(0);
            loadComments(true);
        }

    }

    /**
     * Replies to this comment: the input screen opens for it, and the sent reply goes into its
     * thread (sendCommentSuccess reads replyBean).
     */
    public void replyToComment(CommentDetailModel.ContentListBean comment) {
        if (comment == null) {
            return;
        }
        // Kept until sendCommentSuccess, which uses it to place the reply inside the right thread
        // and then sets it back to null.
        replyBean = comment;
        // The comment's id and uid are the parent passed to the input screen. The constant 6 and
        // the hint are the same values the top-level input uses in onClick.
        ComicCommentInputActivity.start(((Activity) context), feedId, comment.getId(), comment.getUid(), 6, isBarrageOpen(), getContext().getString(R.string.comment_input_hint_cartoon), true);
    }

    /**
     * The comment the user has sent from the input screen, shown at once as the user's own (a
     * reply when a reply was started).
     */
    public void addSentComment(String commentId, String content, Set<AtInfo> atInfos) {
        // The entry is built locally from the id returned for the sent text, the current user
        // taken from the presenter and the current time. No reload is needed to show it.
        CommentDetailModel.ContentListBean bean = new CommentDetailModel.ContentListBean();
        bean.setId(commentId);
        bean.setContent(content);
        bean.setUid(getFlatCommentPresenter().getUid());
        bean.setUserInfo(getFlatCommentPresenter().getUserInfoBean());
        bean.setCtime(System.currentTimeMillis());
        if (atInfos != null) {
            bean.setAtInfos(new ArrayList<>(atInfos));
        }
        sendCommentSuccess(bean);
    }

    /**
     * Likes or unlikes the comment: the row changes at once, and a refused request turns it back
     * (handleLikeFailure).
     */
    public void toggleCommentLike(CommentDetailModel.ContentListBean bean) {
        // Optimistic toggle. A liked comment with 5 likes becomes 4 and unliked, an unliked one
        // with 0 becomes 1 and liked, and a liked one with 0 stays at 0 because of the floor. The
        // row is redrawn before the request goes out.
        long likes = bean.getIsLike() == 1 ? (bean.getLikes() - 1 >= 0 ? bean.getLikes() - 1 : 0) : (bean.getLikes() + 1);
        bean.setLikes(likes);
        bean.setIsLike(1 - bean.getIsLike());
        updateLikeState(bean);
        // isLike has already been flipped at this point, so 1 means the user has just liked the
        // comment and a like request is sent.
        if (bean.getIsLike() == 1) {
            getFlatCommentPresenter().likeComment(bean, bean.getId(), "COMMENT", bean.getUid());
        } else {
            getFlatCommentPresenter().cancelLikeComment(bean, bean.getId(), "COMMENT", bean.getUid());
        }
    }

    /**
     * Deletes the comment, or the reply with replyMessageId inside its thread.
     */
    public void deleteComment(CommentDetailModel.ContentListBean comment, String replyMessageId) {
        // With no reply id the whole comment is deleted, otherwise only that reply. The outcome
        // comes back to deleteCommentSuccess or deleteCommentFail on this view.
        getFlatCommentPresenter().deleteComments(TextUtils.isEmpty(replyMessageId) ? comment.getId() : replyMessageId, this);
    }

    /**
     * Opens the user's page.
     */
    public void openUserPage(String uid) {
        getFlatCommentPresenter().toUserDetail(uid);
    }

    /**
     * The back press closes the open panel: true when it did.
     */
    public boolean handleBackPressed() {
        // When the panel is already hidden the back press is left for the caller to handle.
        if (getVisibility() != VISIBLE) {
            return false;
        }
        dismiss(true);
        return true;
    }

    /**
     * Created once and reused, because the same footer is the list's load view and showComments
     * toggles its loading state.
     */
    public CommentFooterView getCommonFooterView() {
        if (footerView == null) {
            footerView = new CommentFooterView(context);
            footerView.setLoadingDrawable(getResources().getDrawable(R.drawable.anim_video_loading_gif));
        }
        return footerView;
    }

    /**
     * Built on first use with this view attached through onInit. Every presenter call in the class
     * goes through here, so a presenter exists even if onDetachedFromWindow runs before any load.
     */
    public BaseFeedDetailPresenter getFlatCommentPresenter() {
        if (presenter == null) {
            presenter = new BaseFeedDetailPresenter(context, RPageRegistry.halfPlay, true);
            presenter.onInit(this);
        }
        return presenter;
    }

    /**
     * The panel is hidden at once and the exit animation then runs on it. The animation is loaded
     * once and reused.
     */
    public void dismiss(boolean animatable) {
        setVisibility(GONE);
        if (animatable) {
            if (outAnimation == null) {
                outAnimation = AnimationUtils.loadAnimation(context, R.anim.bottom_out);
            }
            startAnimation(outAnimation);
        }
    }

    @Override
    public void onRefresh() {
        loadComments(true);
    }

    @Override
    public void onLoadMore() {
        loadComments(false);
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            dismiss(true);
            // Sends a click pingback with fixed block and position names after closing.
            getFlatCommentPresenter().sendClickPingBack("v-viewer", "hdvv0106", "comment_close", "");
        } else if (v == commentInputBox) {
            // The host's onEnd is called before the input screen opens. removeComment calls
            // onStart on the same host after a successful delete.
            if(context instanceof LifecycleCallback){
                ((LifecycleCallback)context).onEnd();
            }
            // A top-level comment passes the feed id as its own parent, along with the feed
            // author's uid, or an empty string when no feed is set.
            ComicCommentInputActivity.start(((Activity)context), feedId, feedId, feedModel == null ? "" : feedModel.getUid(), 6, isBarrageOpen(), getContext().getString(R.string.comment_input_hint_cartoon), true);
        }
    }

    /**
     * 0 is the empty state, 1 is an error while the network is up and 2 is no network, matching
     * the calls in setData and getCommentError. Any other value changes nothing.
     */
    void setLoadingViewState(int loadingViewState) {
        if (loadingViewState == 0) {
            initEmptyViews();
            emptyImage.setImageResource(R.drawable.player_emptystate_no_comment);
            emptyText.setTextColor(context.getResources().getColor(R.color.color_666666));
            emptyText.setText("冲鸭！抢沙发");
        } else if (loadingViewState == 1) {
            initNetErrorViews();
            errorImage.setImageResource(R.drawable.player_emptystate_no_network);
            errorText.setTextColor(context.getResources().getColor(R.color.color_666666));
            errorText.setText("终端接触失效（吐魂");
            errorActionText.setTextColor(context.getResources().getColor(R.color.color_666666));
            errorActionText.setBackgroundResource(R.drawable.loading_error_action_button_666666);
        } else if (loadingViewState == 2) {
            initNetErrorViews();
            errorImage.setImageResource(R.drawable.player_emptystate_no_net);
            errorText.setTextColor(context.getResources().getColor(R.color.color_666666));
            errorText.setText("网络对接失败");
            errorActionText.setTextColor(context.getResources().getColor(R.color.color_666666));
            errorActionText.setBackgroundResource(R.drawable.loading_error_action_button_666666);
        }
    }

    /**
     * The views inside the loading view are looked up once and then kept in fields.
     */
    void initEmptyViews() {
        if (emptyImage == null) {
            emptyImage = loadingView.getCartoonErrorView().findViewById(R.id.cartoon_empty);
        }
        if (emptyText == null) {
            emptyText = loadingView.getCartoonErrorView().findViewById(R.id.cartoon_empty_tv);
        }
    }

    /**
     * Same lazy lookup as above, for the three views of the network-error layout.
     */
    void initNetErrorViews() {
        if (errorImage == null) {
            errorImage = loadingView.getNetErrorView().findViewById(R.id.imageView);
        }
        if (errorText == null) {
            errorText = loadingView.getNetErrorView().findViewById(R.id.error_tv);
        }
        if (errorActionText == null) {
            errorActionText = loadingView.getNetErrorView().findViewById(R.id.tv_action_error);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the presenter when the panel leaves the window, so requests still running no
        // longer call back into this view.
        getFlatCommentPresenter().onRelease();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the gesture view exists it gets every touch on the panel, which is how a drag can
        // close it through onClose.
        if (gestureCloseView != null) {
            return gestureCloseView.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClose() {
        dismiss(true);
    }

    @Override
    public void getCommentError(int from, boolean isFrist) {
        // Ends the list's loading indicator in every case. Only when from is 1 is the list
        // replaced by an error screen, and the network state picks which one. Other failures leave
        // the shown rows as they are.
        recyclerView.stop();
        if (from == 1) {
            if (NetUtils.isNetworkAvailable(context)) {
                loadingView.setLoadType(2);
                setLoadingViewState(1);
            } else {
                loadingView.setLoadType(2);
                setLoadingViewState(2);
            }
        }
    }

    @Override
    public void showComments(CommentDetailModel hot, CommentDetailModel ordered) {
        // The block pingback goes out when hot data arrives while either cached model is still
        // null, as on the first successful load.
        if ((this.flatComments == null || this.hotComments == null) && hot != null) {
            getFlatCommentPresenter().sendBlockPingBack("v-viewer", "hdvf0110");
        }
        hotComments = hot;
        flatComments = ordered;
        clearData();
        if (adapter != null && dataList != null) {
            // Each non-empty group adds its rows and exactly one header bean with its own isHot
            // flag and total. Hot is added first, so its header comes before the ordered one.
            if (hotComments != null && hotComments.getContentList() != null && hotComments.getContentList().size() > 0) {
                dataList.addAll(hotComments.getContentList());
                adapter.addHeaderData(new LongFeedDetailCommentHeaderBean(hotComments.isHot(), hotComments.getTotal()));
            }
            if (flatComments != null && flatComments.getContentList() != null && flatComments.getContentList().size() > 0) {
                dataList.addAll(flatComments.getContentList());
                adapter.addHeaderData(new LongFeedDetailCommentHeaderBean(flatComments.isHot(), flatComments.getTotal()));
            }
            adapter.changeData(dataList);
        }

        recyclerView.stop();
        // No rows in either group shows the empty state. Otherwise the footer keeps offering more
        // pages until the ordered group reports its end.
        if (dataList.size() == 0) {
            loadingView.setLoadType(1);
            setLoadingViewState(0);
        } else {
            getCommonFooterView().setLoading(flatComments != null && !flatComments.isIsEnd());
            loadingView.hideLoading();
        }
    }

    @Override
    public void onSendCommentAuthenticationRequired(SendCommentlModel bean, String entityId, String feedId, String adId, String parentId, CommentDetailModel.ContentListBean cacheReplyBean) {

    }

    @Override
    public void sendCommentSuccess(CommentDetailModel.ContentListBean commentModel) {
        // Makes sure there is a list to insert into, so a comment sent before any comments loaded
        // still appears.
        if (flatComments == null) {
            flatComments = new CommentDetailModel();
        }
        if (flatComments.getContentList() == null) {
            flatComments.setContentList(new ArrayList<CommentDetailModel.ContentListBean>());
        }

        // With no reply in progress, the new comment goes to the top of the ordered group.
        if (replyBean == null || TextUtils.isEmpty(replyBean.getId())) {
            flatComments.getContentList().add(0, commentModel);
        } else {
            // The target thread is the top-level comment whose own id, or one of whose children's
            // ids, equals the reply target. The reply goes first in that thread's children and the
            // child total rises by one. Only the first matching thread changes.
            for (CommentDetailModel.ContentListBean bean : flatComments.getContentList()) {
                if (bean == null || TextUtils.isEmpty(bean.getId())) {
                    continue;
                }
                boolean found = false;
                if (TextUtils.equals(bean.getId(), replyBean.getId())) {
                    found = true;
                } else if (bean.getChildrenList() != null && bean.getChildrenList().getContentList() != null) {
                    for (CommentDetailModel.ContentListBean childBean : bean.getChildrenList().getContentList()) {
                        if (childBean != null && TextUtils.equals(childBean.getId(), replyBean.getId())) {
                            found = true;
                            break;
                        }
                    }
                }
                if (found) {
                    if (bean.getChildrenList() == null) {
                        bean.setChildrenList(new CommentDetailModel.ContentListBean.ChildrenListBean());
                    }
                    if (bean.getChildrenList().getContentList() == null) {
                        bean.getChildrenList().setContentList(new ArrayList<CommentDetailModel.ContentListBean>());
                    }
                    bean.getChildrenList().setTotal(bean.getChildrenList().getTotal() + 1);
                    bean.getChildrenList().getContentList().add(0, commentModel);
                    break;
                }
            }
            // The same search runs on the hot group, so a thread that appears in both groups gets
            // the reply in both.
            for (CommentDetailModel.ContentListBean bean : hotComments.getContentList()) {
                if (bean == null || TextUtils.isEmpty(bean.getId())) {
                    continue;
                }
                if (bean == null || TextUtils.isEmpty(bean.getId())) {
                    continue;
                }
                boolean found = false;
                if (TextUtils.equals(bean.getId(), replyBean.getId())) {
                    found = true;
                } else if (bean.getChildrenList() != null && bean.getChildrenList().getContentList() != null) {
                    for (CommentDetailModel.ContentListBean childBean : bean.getChildrenList().getContentList()) {
                        if (childBean != null && TextUtils.equals(childBean.getId(), replyBean.getId())) {
                            found = true;
                            break;
                        }
                    }
                }
                if (found) {
                    if (bean.getChildrenList() == null) {
                        bean.setChildrenList(new CommentDetailModel.ContentListBean.ChildrenListBean());
                    }
                    if (bean.getChildrenList().getContentList() == null) {
                        bean.getChildrenList().setContentList(new ArrayList<CommentDetailModel.ContentListBean>());
                    }
                    bean.getChildrenList().setTotal(bean.getChildrenList().getTotal() + 1);
                    bean.getChildrenList().getContentList().add(0, commentModel);
                    break;
                }
            }
        }
        // Cleared so the next send is top-level. The ordered group's total counts every sent
        // comment, including replies.
        replyBean = null;
        flatComments.setTotal(flatComments.getTotal() + 1);

        showComments(hotComments, flatComments);
    }

    @Override
    public void sendCommentError(Throwable throwable, CommentDetailModel.ContentListBean module) {

    }

    @Override
    public void deleteCommentSuccess(String commentId) {
        ToastHelper.showToast(context, "删除成功");
        // The id received here is the one deleteComment sent, either the comment's id or the
        // reply's id.
        removeComment(commentId);
    }

    @Override
    public void deleteCommentFail(Throwable throwable, String commentId) {
        // The toast text depends only on the current network state, not on the error received.
        if (!NetUtils.isNetworkAvailable(context)) {
            ToastHelper.showToastRes(context, R.string.network_invalid_error);
        } else {
            ToastHelper.showToastRes(context, R.string.delete_flat_comment_failed);
        }
    }

    @Override
    public void getAlbumFeedsError(int loadFlag, Throwable e) {
    }

    @Override
    public void showAlbumFeeds(int loadFlag, AlbumFeedModel response) {

    }

    /**
     * Example: deleting a top-level comment whose children total is 3 takes 4 off its group total,
     * and the result never goes below 0. Deleting a child takes 1 off that thread's child total
     * and leaves the group total alone.
     */
    void removeComment(String commentId) {
        if (flatComments != null && flatComments.getContentList() != null) {
            int findCount = 0;
            loop:
            for (CommentDetailModel.ContentListBean bean : flatComments.getContentList()) {
                if (bean == null) {
                    continue;
                }
                if (TextUtils.equals(bean.getId(), commentId)) {
                    findCount = 1;
                    if (bean.getChildrenList() != null) {
                        findCount = 1 + bean.getChildrenList().getTotal();
                    }
                    // Removing during the for-each loop is followed at once by break or break
                    // loop, so the loop never moves to its next element after the list has
                    // changed.
                    flatComments.getContentList().remove(bean);
                    flatComments.setTotal(flatComments.getTotal() - findCount >= 0 ? flatComments.getTotal() - findCount : 0);
                    // Tells the host its lifecycle can resume, but only when it is a
                    // LifecycleCallback that is not finishing.
                    if(context != null && !((Activity)context).isFinishing() && context instanceof LifecycleCallback){
                        ((LifecycleCallback)context).onStart();
                    }
                    break;
                } else if (bean.getChildrenList() != null && bean.getChildrenList().getContentList() != null) {
                    for (CommentDetailModel.ContentListBean childBean : bean.getChildrenList().getContentList()) {
                        if (childBean == null) {
                            continue;
                        }
                        if (TextUtils.equals(childBean.getId(), commentId)) {
                            findCount = 1;
                            bean.getChildrenList().getContentList().remove(childBean);
                            bean.getChildrenList().setTotal(bean.getChildrenList().getTotal() - 1 >= 0 ? bean.getChildrenList().getTotal() - 1 : 0);
                            if(context != null && !((Activity)context).isFinishing() && context instanceof LifecycleCallback){
                                ((LifecycleCallback)context).onStart();
                            }
                            break loop;
                        }
                    }
                }
            }
            // The hot group is searched on its own with findCount reset, because the same comment
            // can be listed in both groups.
            if (hotComments != null && hotComments.getContentList() != null) {
                findCount = 0;
                loop:
                for (CommentDetailModel.ContentListBean bean : hotComments.getContentList()) {
                    if (bean == null) {
                        continue;
                    }
                    if (TextUtils.equals(bean.getId(), commentId)) {
                        findCount = 1;
                        if (bean.getChildrenList() != null) {
                            findCount = 1 + bean.getChildrenList().getTotal();
                        }
                        hotComments.getContentList().remove(bean);
                        hotComments.setTotal(hotComments.getTotal() - findCount >= 0 ? hotComments.getTotal() - findCount : 0);
                        if(context != null && !((Activity)context).isFinishing() && context instanceof LifecycleCallback){
                            ((LifecycleCallback)context).onStart();
                        }
                        break;
                    } else if (bean.getChildrenList() != null && bean.getChildrenList().getContentList() != null) {
                        for (CommentDetailModel.ContentListBean childBean : bean.getChildrenList().getContentList()) {
                            if (childBean == null) {
                                continue;
                            }
                            if (TextUtils.equals(childBean.getId(), commentId)) {
                                findCount = 1;
                                bean.getChildrenList().getContentList().remove(childBean);
                                bean.getChildrenList().setTotal(bean.getChildrenList().getTotal() - 1 >= 0 ? bean.getChildrenList().getTotal() - 1 : 0);
                                if(context != null && !((Activity)context).isFinishing() && context instanceof LifecycleCallback){
                                    ((LifecycleCallback)context).onStart();
                                }
                                break loop;
                            }
                        }
                    }
                }
            }

            // Redraws even when no id matched, using the current state of both models.
            showComments(hotComments, flatComments);
        }
    }

    @Override
    public void showFeed(FeedModel feedBean) {
    }

    @Override
    public void showGetFeedEmpty() {
    }

    @Override
    public void showGetFeedError() {
    }

    @Override
    public void deleteFeedSuccess(String msg) {
    }

    @Override
    public void deleteFeedFail(String msg) {
    }

    @Override
    public void onLikeCommentFailed(CommentDetailModel.ContentListBean bean, Throwable e) {
        handleLikeFailure(bean, e);
    }

    @Override
    public void onDisLikeCommentFailed(CommentDetailModel.ContentListBean bean, Throwable e) {
        handleLikeFailure(bean, e);
    }

    private void handleLikeFailure(CommentDetailModel.ContentListBean bean, Throwable e) {
        // Only an ApiException with this exact error code reverses the optimistic toggle, using
        // the same arithmetic as toggleCommentLike. Any other failure leaves the new like state on
        // screen.
        if (e instanceof ApiException && ((ApiException) e).getErrorCode().equals("E00032")) {
            // 翻转本地点赞状态和点赞数
            long likeCount = bean.getIsLike() == 1 ? (bean.getLikes() - 1 >= 0 ? bean.getLikes() - 1 : 0) : (bean.getLikes() + 1);
            bean.setLikes(likeCount);
            bean.setIsLike(1 - bean.getIsLike());
            updateLikeState(bean);
        }
    }

    @Override
    public void onDoLikeFeedFailed(boolean success, ApiException exception) {
    }

    @Override
    public void onLikeCommentFailedV2(CommentDetailModel.ContentListBean contentListBean, String rpage, boolean type, Throwable throwable) {
        // Keeps the interface's default behaviour.
        IBaseCommentDetailActivity.super.onLikeCommentFailedV2(contentListBean, rpage, type, throwable);
    }

    @Override
    public void onHideReply(String id, boolean auth) {
        // Keeps the interface's default behaviour as well.
        IBaseCommentDetailActivity.super.onHideReply(id, auth);
    }

    @Override
    public void onFollowSuccess(String uid) {
    }

    @Override
    public void onFollowFailed(String uid, Throwable e) {
    }

    @Override
    public void onFollowAlbumSuccess(String uid, long albumid) {
    }

    @Override
    public void onFollowAlbumFailed(String uid, Throwable e) {
    }

    @Override
    public BaseFeedDetailPresenter getPresenter() {
        return null;
    }

    /**
     * itemPostion counts positions in the same order showComments fills dataList, hot rows first,
     * and null entries count too. Example: with 2 hot rows, a match at flat index 1 is position 3.
     */
    void updateLikeState(CommentDetailModel.ContentListBean bean) {
        if (bean == null) {
            return;
        }
        String commentId = bean.getId();
        // A row whose id equals this entity id is redrawn, but its counts are not copied. Only
        // rows whose own id matches get the new likes and isLike.
        String ChildId = bean.getEntityId();
        if (flatComments != null && flatComments.getContentList() != null && !TextUtils.isEmpty(commentId)) {
            int itemPostion = 0;
            // The hot loop does not stop at a match, so every matching hot row is updated. The
            // flat loop below stops at its first match.
            if (!CollectionUtils.isEmpty(hotComments.getContentList())) {
                for (int i = 0; i < hotComments.getContentList().size(); i++) {
                    CommentDetailModel.ContentListBean innerBean = hotComments.getContentList().get(i);
                    if (innerBean == null) {
                        itemPostion++;
                        continue;
                    }
                    if (TextUtils.equals(innerBean.getId(), commentId)) {
                        innerBean.setLikes(bean.getLikes());
                        innerBean.setIsLike(bean.getIsLike());
                        // The payload 1000 asks the adapter for a partial rebind of the row
                        // instead of a full rebind.
                        adapter.notifyItemChanged(itemPostion, 1000);
                    } else {
                        if (TextUtils.equals(innerBean.getId(), ChildId)) {
                            adapter.notifyItemChanged(itemPostion, 1000);
                        }
                    }
                    itemPostion++;
                }
            }
            for (int i = 0; i < flatComments.getContentList().size(); i++) {
                CommentDetailModel.ContentListBean innerBean = flatComments.getContentList().get(i);
                if (innerBean == null) {
                    itemPostion++;
                    continue;
                }
                if (TextUtils.equals(innerBean.getId(), commentId)) {
                    innerBean.setLikes(bean.getLikes());
                    innerBean.setIsLike(bean.getIsLike());
                    adapter.notifyItemChanged(itemPostion, 1000);
                    break;
                } else {
                    if (TextUtils.equals(innerBean.getId(), ChildId)) {
                        adapter.notifyItemChanged(itemPostion, 1000);
                        break;
                    }
                }
                itemPostion++;
            }


        }
    }
}
