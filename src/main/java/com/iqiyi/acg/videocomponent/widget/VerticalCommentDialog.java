/*
 * A slide-up comment panel for a video episode, built as a FrameLayout that inflates its own
 * layout, starts hidden and animates in and out. show reloads only when the comic and episode pair
 * changes, and bindAndLoad either shows an error state or asks the lazily created presenter for
 * the first page. The presenter reports back through the IVerticalVideoCommentPresenter callbacks,
 * mainly queryCommentSuccess and queryCommentError. commentList is the one in-memory list that
 * local edits (new comments, child replies, child pages) change before pushing it back through
 * queryCommentSuccess, which refreshes the adapter, count and loading view. Input, reply and like
 * actions check login first, and opening the input screen casts the context to Activity.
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

import com.iqiyi.acg.basewidget.CommentFooterView;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.commentcomponent.activity.ComicCommentInputActivity;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.runtime.constants.CommentConstants;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.videocomponent.adapter.VerticalVideoCommentAdapter;
import com.iqiyi.acg.videocomponent.barrage.BarrageManager;
import com.iqiyi.acg.videocomponent.iface.CommentInputCallback;
import com.iqiyi.acg.videocomponent.iface.IVerticalVideoCommentPresenter;
import com.iqiyi.acg.videocomponent.presenter.VerticalVideoCommentPresenter;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;
import com.iqiyi.dataloader.beans.comment.SendCommentlModel;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.video.EpisodeModel;

import java.util.ArrayList;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView;

public class VerticalCommentDialog extends FrameLayout implements View.OnClickListener,
        PtrAbstractLayout.OnRefreshListener, IVerticalVideoCommentPresenter, GestureCloseView.OnGestureCloseListener {

    /**
     * Created in initViews and given the current contentList on every pass through
     * queryCommentSuccess.
     */
    private VerticalVideoCommentAdapter adapter;
    CommentFooterView footerView;
    PtrSimpleRecyclerView recyclerView;
    View closeView;
    View rootView;
    TextView commentCountView;
    View commentInputContainer;
    View commentInputInbox;
    View emotionEntrance;

    ImageView netErrorImage;
    ImageView cartoonEmptyImage;
    TextView netErrorText;
    TextView cartoonEmptyText;

    LoadingView loadingView;

    /**
     * Only read through getVerticalVideoCommentPresenter, which creates it on first use and
     * registers this view for callbacks.
     */
    private VerticalVideoCommentPresenter presenter;

    /**
     * Both animations are loaded on first use in show and hide, then reused.
     */
    Animation showAnimation;
    Animation hideAnimation;

    /**
     * The list last handed to queryCommentSuccess; null until the first result or the first
     * addComment.
     */
    private FlatAllCommentListBean commentList;

    /**
     * The bound episode and comic; show compares against them to decide whether to reload, and the
     * input screens receive them.
     */
    private String episodeId;
    private String comicId;

    public VerticalCommentDialog(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Set in the three-argument constructor before initViews runs, because view setup and the
     * listeners read it.
     */
    private Context context;
    GestureCloseView gestureCloseView;

    public VerticalCommentDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Stores the ids, then picks one of three outcomes: an empty episode id shows error state 1
     * with no query; no network shows state 2; otherwise the first page is requested. For example
     * show("c1", "") ends in state 1 and the presenter is never called.
     */
    void bindAndLoad(String comicId, String episode) {
        this.comicId = comicId;
        this.episodeId = episode;

        if (TextUtils.isEmpty(episode)) {
            loadingView.setLoadType(2);
            setLoadingViewState(1);
        } else if (!NetUtils.isNetworkAvailable(context)) {
            loadingView.setLoadType(2);
            setLoadingViewState(2);
        } else {
            loadingView.setLoadType(0);
            queryComments2(true);
        }
    }

    /**
     * A reload happens only when either id differs from the bound pair; reopening the same episode
     * keeps the existing list. Before a reload the adapter and count are cleared to zero so the
     * previous episode's comments are not shown while loading. The show animation runs in both
     * cases.
     */
    public void show(String comicId, String episode) {
        if (!(TextUtils.equals(comicId, this.comicId) && TextUtils.equals(episode, this.episodeId))) {
            if (adapter != null) {
                adapter.updateData(new ArrayList<>());
            }
            setComment_count(0);
            bindAndLoad(comicId, episode);
        }

        if (showAnimation == null) {
            showAnimation = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
        }
        setVisibility(View.VISIBLE);
        startAnimation(showAnimation);
    }

    /**
     * Adds the user's new comment locally at the top without waiting for the server. If no list
     * exists yet, an empty one marked as ended is created first. A total of 12 becomes 13, and the
     * list goes through the same render path as server results before scrolling to the top so the
     * new entry is visible.
     */
    public void addComment(String userId, String content) {
        if (commentList == null) {
            commentList = new FlatAllCommentListBean(new ArrayList<>(), 0, true);
        }
        if (commentList.contentList == null) {
            commentList.contentList = new ArrayList<>();
        }
        commentList.contentList.add(0, FlatCommentBean.createBean(episodeId, userId, content));
        ++commentList.total;
        queryCommentSuccess(commentList);
        recyclerView.scrollToFirstItem(false);
    }

    /**
     * Must run after rootView is inflated; it looks up the child views and connects click,
     * refresh, retry and gesture listeners.
     */
    void initViews() {
        commentCountView = rootView.findViewById(R.id.comment_count);
        closeView = rootView.findViewById(R.id.close);
        commentInputContainer = rootView.findViewById(R.id.comment_input_container);
        commentInputInbox = rootView.findViewById(R.id.comment_input_inbox);
        commentInputInbox.setOnClickListener(this);

        emotionEntrance = rootView.findViewById(R.id.emotion_entrance);
        emotionEntrance.setOnClickListener(this);

        loadingView = (LoadingView) rootView.findViewById(R.id.loadingView);
        loadingView.setBackground(R.color.transparent);
        loadingView.setWeakLoading(true);
        loadingView.setWeakLoadingDrawable(getResources().getDrawable(R.drawable.anim_video_loading_gif));
        gestureCloseView = (GestureCloseView) rootView.findViewById(R.id.gesture_close_view);
        recyclerView = (PtrSimpleRecyclerView) rootView.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManagerWorkaround(context));
        // The same footer instance is later updated by queryCommentSuccess and onLoadMore.
        recyclerView.setLoadView(getCommonFooterView());
        recyclerView.setOnRefreshListener(this);
        adapter = new VerticalVideoCommentAdapter(context);
        recyclerView.setAdapter(adapter);

        closeView.setOnClickListener(this);
        loadingView.setErrorListener(errorRetryListener);
        gestureCloseView.setIGestureCloseView(this);
        // Registering even a null listener marks the view clickable, so taps on the panel are not
        // passed to views behind it.
        setOnClickListener(null);
    }

    /**
     * Retry from the error view checks the network again: when online it requests the first page,
     * otherwise it only shows a toast and the error state stays.
     */
    View.OnClickListener errorRetryListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NetUtils.isNetworkAvailable(context)) {
                loadingView.setLoadType(0);
                queryComments2(true);
            } else {
                ToastUtils.show(context, com.iqiyi.acg.commentcomponent.R.string.loadingview_network_failed_try_later);
            }
        }
    };

    /**
     * The barrage setting is passed into the input screen each time it opens.
     */
    boolean isBarrageEnabled() {
        return BarrageManager.getInstance().isEnabled();
    }

    /**
     * Starts GONE so the panel stays invisible until show. The layout is inflated directly into
     * this view, and initViews must follow because it reads rootView and context.
     */
    public VerticalCommentDialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(View.GONE);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.vertical_comment_dialog, this);
        initViews();
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Returns whether the panel was visible, so a caller can tell whether the hide actually
     * happened.
     */
    public boolean hideIfShowing() {
        boolean isShow = getVisibility() == View.VISIBLE;
        if (isShow) {
            hide(true);
        }
        return isShow;
    }

    /**
     * Visibility changes at once; the slide-out animation plays only when showAnim is true.
     */
    public void hide(boolean showAnim) {
        setVisibility(View.GONE);
        if (showAnim) {
            if (hideAnimation == null) {
                hideAnimation = AnimationUtils.loadAnimation(context, R.anim.bottom_out);
            }
            startAnimation(hideAnimation);
        }
    }

    /**
     * Created once with the loading and finished drawables and shared between the list and the
     * load-more handling.
     */
    public CommentFooterView getCommonFooterView() {
        if (footerView == null) {
            footerView = new CommentFooterView(context);
            footerView.setLoadingDrawable(getResources().getDrawable(R.drawable.anim_video_loading_gif));
            footerView.setFinishDrawable(getResources().getDrawable(R.drawable.con_loading_weakened_player_1));
        }
        return footerView;
    }

    public VerticalVideoCommentPresenter getVerticalVideoCommentPresenter() {
        if (presenter == null) {
            // Built once for the video comment type and bound to this view through onInit, so its
            // results arrive at the callback methods below.
            presenter = new VerticalVideoCommentPresenter(context, CommentConstants.VIDEO_COMMENT_TYPE, false);
            presenter.onInit(this);
        }

        return presenter;
    }

    /**
     * Forwards to the presenter; results return through queryChildCommentSuccess or
     * queryChildCommentError.
     */
    public void loadChildComments(String id, int pageNo, int pageSize) {
        getVerticalVideoCommentPresenter().queryChildComments(id, pageNo, pageSize);
    }

    @Override
    public void onClick(View v) {
        if (v == closeView) {
            hide(true);
        } else if (v == commentInputInbox) {
            if (!getVerticalVideoCommentPresenter().isLogin()) {
                getVerticalVideoCommentPresenter().toLogin();
                return;
            }

            if (context instanceof CommentInputCallback) {
                ((CommentInputCallback) context).onCommentInputOpen();
            }

            ComicCommentInputActivity.start((Activity) context, episodeId, comicId,
                    7, isBarrageEnabled(), getContext().getString(R.string.comment_input_hint_cartoon), 3, 5000, false);

        } else if (v == emotionEntrance) {
            if (!getVerticalVideoCommentPresenter().isLogin()) {
                getVerticalVideoCommentPresenter().toLogin();
                return;
            }
            ComicCommentInputActivity.start((Activity) context, episodeId, comicId,
                    7, isBarrageEnabled(), getContext().getString(R.string.comment_input_hint_cartoon), 3, 5000, true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the presenter when the panel leaves the window.
        getVerticalVideoCommentPresenter().onRelease();
    }

    /**
     * Ignores replies for an empty or different episode. It finds the parent by id, prepends the
     * child, adds one to the parent's reply total and re-renders. It stops at the first match, and
     * nothing changes if no parent matches or no list has loaded.
     */
    public void addChildComment(String episodeId, String parentCommentId, String uid, String name, String icon, String content) {
        if (TextUtils.isEmpty(episodeId) || !episodeId.equals(this.episodeId)) {
            return;
        }

        if (commentList != null) {
            for (FlatCommentBean bean : commentList.contentList) {
                if (bean != null && bean.getId().equals(parentCommentId)) {
                    if (bean.getComments() == null) {
                        bean.setComments(new ArrayList<>());
                    }
                    CommentDetailModel.ContentListBean childComment = CommentDetailModel.ContentListBean.createBean(parentCommentId, uid, name, icon, content);
                    bean.getComments().add(0, childComment);
                    bean.setCommentTotal(bean.getCommentTotal() + 1);
                    queryCommentSuccess(commentList);
                    break;
                }
            }
        }
    }

    public void setInputEnable(boolean enable) {
        if (commentInputContainer != null) {
            // GONE removes the input bar from layout entirely instead of leaving an empty gap.
            commentInputContainer.setVisibility(enable ? VISIBLE : GONE);
        }
    }


    @Override
    public VerticalVideoCommentPresenter getPresenter() {
        return null;
    }

    @Override
    public void deleteCommentSuccess(String commentId) {

    }

    @Override
    public void deleteCommentFail(Throwable e, String commentId) {

    }

    /**
     * Like and dislike failures share one revert path.
     */
    @Override
    public void onLikeCommentFailed(CommentDetailModel.ContentListBean contentListBean, Throwable e) {
        revertLikeOnError(contentListBean, e);
    }

    @Override
    public void onDisLikeCommentFailed(CommentDetailModel.ContentListBean contentListBean, Throwable e) {
        revertLikeOnError(contentListBean, e);
    }

    /**
     * Reverts a local like toggle only for an ApiException with this specific error code; other
     * errors leave the bean as it is. A liked bean loses one like, floored at zero, and an unliked
     * one gains one, then isLike flips between 0 and 1. For example likes 0 and isLike 1 become
     * likes 0 and isLike 0. The whole list is then redrawn.
     */
    private void revertLikeOnError(CommentDetailModel.ContentListBean bean, Throwable e) {
        if (e instanceof ApiException) {
            if (((ApiException) e).getErrorCode().equals("E00032")) {
                bean.setLikes(bean.getIsLike() == 1 ? (bean.getLikes() - 1 >= 0 ? bean.getLikes() - 1 : 0) : (bean.getLikes() + 1));
                bean.setIsLike(1 - bean.getIsLike());
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Requests the next page only when a list exists and is not marked as ended; otherwise it
     * stops the footer spinner and the pull-to-refresh state so the list does not stay loading.
     */
    @Override
    public void onLoadMore() {
        if (commentList != null && !commentList.isEnd) {
            queryComments2(false);
        } else {
            getCommonFooterView().setLoading(false);
            recyclerView.stop();
        }
    }

    /**
     * Pull-to-refresh always restarts from the first page.
     */
    @Override
    public void onRefresh() {
        queryComments2(true);
    }

    /**
     * All touches on the panel go to the gesture view, which can close the panel through
     * onGestureClose.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(gestureCloseView != null) {
          return gestureCloseView.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * A failed child page only shows a toast; the list is left unchanged.
     */
    @Override
    public void queryChildCommentError() {
        ToastUtils.show(context, getResources().getString(R.string.loadingView_failed_try_later));
    }

    /**
     * Ignores empty results, a missing comment id or an empty list. For the matching parent, page
     * 1 replaces the child list and later pages are appended. The end flag and page number are
     * stored on the bean before re-rendering.
     */
    @Override
    public void queryChildCommentSuccess(CommentDetailModel contentListBeans, String commentId, int pageNum) {
        if (contentListBeans == null || CollectionUtils.isEmpty(contentListBeans.getContentList()) || TextUtils.isEmpty(commentId)) {
            return;
        }

        if (commentList == null || CollectionUtils.isEmpty(commentList.contentList)) {
            return;
        }

        for (FlatCommentBean bean : commentList.contentList) {
            if (commentId.equals(bean.getId())) {
                if (pageNum == 1) {
                    bean.setComments(contentListBeans.getContentList());
                } else {
                    if (bean.getComments() == null) {
                        bean.setComments(new ArrayList<>());
                    }
                    bean.getComments().addAll(contentListBeans.getContentList());
                }

                bean.setChildEnd(contentListBeans.isIsEnd());
                bean.setChildPageNum(pageNum);
                queryCommentSuccess(commentList);

                break;
            }
        }
    }

    /**
     * The refresh or load-more indicator always stops. Only a failed first page changes the
     * loading view: state 1 when the network is up, state 2 when it is down. Later pages just stop
     * the spinner.
     */
    @Override
    public void queryCommentError(int pageNum) {
        recyclerView.stop();
        if (pageNum == 1) {
            if (NetUtils.isNetworkAvailable(context)) {
                loadingView.setLoadType(2);
                setLoadingViewState(1);
            } else {
                loadingView.setLoadType(2);
                setLoadingViewState(2);
            }
        }
    }

    /**
     * The shared render path for server results and local edits. A null result or a null
     * contentList becomes an empty, ended list with total 0. An empty list shows empty state 0.
     * Otherwise the footer's loading flag follows the presenter's hasMoreComment and the loading
     * view is hidden. The count and adapter are always updated last.
     */
    @Override
    public void queryCommentSuccess(FlatAllCommentListBean flatAllCommentListBean) {
        recyclerView.stop();
        if (flatAllCommentListBean == null) {
            flatAllCommentListBean = new FlatAllCommentListBean(new ArrayList<>(), 0, true);
        }

        if (flatAllCommentListBean.contentList == null) {
            flatAllCommentListBean.contentList = new ArrayList<>();
            flatAllCommentListBean.total = 0;
            flatAllCommentListBean.isEnd = true;
        }

        commentList = flatAllCommentListBean;

        if (flatAllCommentListBean.contentList.size() == 0) {
            loadingView.setLoadType(1);
            setLoadingViewState(0);
        } else {
            getCommonFooterView().setLoading(getVerticalVideoCommentPresenter().hasMoreComment());
            loadingView.hideLoading();
        }

        setComment_count(flatAllCommentListBean.total);
        adapter.updateData(flatAllCommentListBean.contentList);
    }

    /**
     * 设置评论的条数
     *
     * @param comment_count 评论条数
     */
    void setComment_count(int comment_count) {
        // Shows the formatted count wrapped in parentheses.
        commentCountView.setText("(" + CountFormatUtils.format(comment_count) + ")");
    }

    @Override
    public void sendCommentSuccess(CommentDetailModel.ContentListBean contentListBean) {
    }

    @Override
    public void sendCommentError(Throwable e, CommentDetailModel.ContentListBean contentListBean) {

    }

    @Override
    public void onSendCommentAuthenticationRequired(SendCommentlModel sendCommentlModel, String targetId, String parentId, String edit, String replyId, CommentDetailModel.ContentListBean contentListBean) {
    }

    /**
     * Checks login, then hands the like to the presenter.
     */
    public void likeComment2(FlatCommentBean bean, String targetType, boolean isBookComment) {
        if (!getVerticalVideoCommentPresenter().isLogin()) {
            getVerticalVideoCommentPresenter().toLogin();
            return;
        }

        getVerticalVideoCommentPresenter().likeComment(bean, targetType, isBookComment);
    }

    public void replyToComment(FlatCommentBean bean) {
        if (!getVerticalVideoCommentPresenter().isLogin()) {
            getVerticalVideoCommentPresenter().toLogin();
            return;
        }

        if (bean == null || bean.getUser() == null) {
            return;
        }

        ComicCommentInputActivity.start((Activity) context, episodeId, bean.getId(), bean.getId(), bean.getUid(),
                bean.getUser().getNickName(),
                7, isBarrageEnabled(), "@" + bean.getUser().getNickName() + ":");
    }

    public void openUserDetail(String uid) {
        getVerticalVideoCommentPresenter().toUserDetail(uid);
    }

    public void replyToChildComment(CommentDetailModel.ContentListBean bean) {
        if (!getVerticalVideoCommentPresenter().isLogin()) {
            getVerticalVideoCommentPresenter().toLogin();
            return;
        }

        if (bean == null || bean.getUserInfo() == null) {
            return;
        }
        // Appending "" turns the ids into strings; the feed id of a child reply is matched against
        // parent comment ids elsewhere in this class.
        String targetComicId = episodeId + "";
        String commentId = bean.getFeedId() + "";

        String childId = bean.getId();
        String replyUid = bean.getUserInfo().getUid();
        String replyNickName = bean.getUserInfo().getNickName();


        ComicCommentInputActivity.start((Activity) context, targetComicId, commentId, childId, replyUid,
                replyNickName,
                7, isBarrageEnabled(), "@" + replyNickName + ":");
    }

    /**
     * Applies the like toggle locally before calling the server. It checks login, then the user's
     * prohibition status, then looks for the parent comment whose id equals the child's feed id.
     * Only when the parent is found does it flip the like, redraw that row with a payload, and
     * send a like or unlike that matches the new state. For example isLike 0 and likes 5 become
     * isLike 1 and likes 6, and likeChildComment is sent.
     */
    public void toggleChildLike(CommentDetailModel.ContentListBean cb) {
        if (!getVerticalVideoCommentPresenter().isLogin()) {
            getVerticalVideoCommentPresenter().toLogin();
            return;
        }
        if(UserInfoModule.isProhibited()) {
            ToastUtils.show(context , R.string.prohibit_status_like_comment);
            return;
        }

        if (adapter == null || cb == null  || commentList == null || CollectionUtils.isEmpty(commentList.contentList)) {
            return;
        }
        String commentId = cb.getFeedId() + "";

        int pos = -1;
        for (int index = 0; index < commentList.contentList.size(); index++) {
            FlatCommentBean comicCommentDetailBean = commentList.contentList.get(index);
            if (comicCommentDetailBean == null) {
                continue;
            }
            if (TextUtils.equals(commentId, comicCommentDetailBean.getId())) {
                pos = index;
                break;
            }
        }

        if(pos != -1) {
            cb.setLikes(cb.getIsLike() == 1 ? (cb.getLikes() - 1 >= 0 ? cb.getLikes() - 1 : 0) : (cb.getLikes() + 1));
            cb.setIsLike(1 - cb.getIsLike());
            adapter.notifyItemChanged(pos, 1000);

            if (cb.getIsLike() == 1) {
                getVerticalVideoCommentPresenter().likeChildComment(cb, cb.getId(), "COMMENT");
            } else {
                getVerticalVideoCommentPresenter().unlikeChildComment(cb, cb.getId(), "COMMENT");
            }
        }
    }

    /**
     * Checks login, then hands the video like to the presenter.
     */
    public void likeVideo2(EpisodeModel episodeBean, String albumId) {
        if (!getVerticalVideoCommentPresenter().isLogin()) {
            getVerticalVideoCommentPresenter().toLogin();
            return;
        }

        getVerticalVideoCommentPresenter().likeVideo(episodeBean, albumId);
    }

    /**
     * State 0 fills the empty-list view. States 1 and 2 fill the network error view with different
     * images and texts: 1 covers a missing episode or a failed query while online, and 2 covers
     * being offline. Other values change nothing. The subviews are looked up on first use.
     */
    void setLoadingViewState(int state) {
        if (state == 0) {
            initCartoonErrorViews();
            cartoonEmptyImage.setImageResource(R.drawable.player_emptystate_no_comment);
            cartoonEmptyText.setTextColor(context.getResources().getColor(R.color.color_666666));
            cartoonEmptyText.setText("冲鸭！抢沙发");

        } else if (state == 1) {
            initNetErrorViews();
            netErrorImage.setImageResource(R.drawable.player_emptystate_no_network);
            netErrorText.setTextColor(context.getResources().getColor(R.color.color_666666));
            netErrorText.setText("终端接触失效（吐魂");

        } else if (state == 2) {
            initNetErrorViews();
            netErrorImage.setImageResource(R.drawable.player_emptystate_no_net);
            netErrorText.setTextColor(context.getResources().getColor(R.color.color_666666));
            netErrorText.setText("网络对接失败");
        }
    }

    /**
     * True is passed for first loads, refreshes and retries, false for load-more.
     */
    void queryComments2(boolean needInitPageNo) {
        getVerticalVideoCommentPresenter().queryComments(episodeId, needInitPageNo);
    }

    /**
     * Looks up the error view's image and text once and caches them in the fields.
     */
    void initNetErrorViews() {
        if (netErrorImage == null) {
            netErrorImage = (ImageView) loadingView.getNetErrorView().findViewById(R.id.imageView);
        }
        if (netErrorText == null) {
            netErrorText = (TextView) loadingView.getNetErrorView().findViewById(R.id.error_tv);
        }
    }

    /**
     * Caches the empty-state image and text the same way, from the loading view's cartoon error
     * view.
     */
    void initCartoonErrorViews() {
        if (cartoonEmptyImage == null) {
            cartoonEmptyImage = (ImageView) loadingView.getCartoonErrorView().findViewById(R.id.cartoon_empty);
        }
        if (cartoonEmptyText == null) {
            cartoonEmptyText = (TextView) loadingView.getCartoonErrorView().findViewById(R.id.cartoon_empty_tv);
        }
    }

    @Override
    public void onGestureClose() {
        hide(true);
    }
}
