/*
 * Shows a comic's comments in a paged RecyclerView and reports a running comment count to the host
 * through CommentCountListener. onComicModelLoaded records the circle id, creates the presenter
 * and controller, and requests the first page and the count. Results arrive in
 * onCommentListReceived, either as the CommentListView callback or from EventBus. The first
 * successful page builds the adapter inside a PageWrapper, later pages merge into it, and
 * scrolling requests further pages using the last comment as a cursor. Bus events for added,
 * removed, recommended and top comments update the list and count, and reply or comment taps open
 * CommentActivity.
 */
package com.iqiyi.acg.biz.cartoon.detail.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.PageWrapper;
import com.iqiyi.acg.basewidget.RecyclerViewLoadMoreOnScrollListener;
import com.iqiyi.acg.biz.cartoon.comment.CommentActivity;
import com.iqiyi.acg.biz.cartoon.comment.presenter.CommentListView;
import com.iqiyi.acg.biz.cartoon.comment.presenter.CommentPresenter;
import com.iqiyi.acg.biz.cartoon.controller.CommentController;
import com.iqiyi.acg.biz.cartoon.detail.ComicDetailActivity;
import com.iqiyi.acg.biz.cartoon.model.ComicModel;
import com.iqiyi.acg.biz.cartoon.model.CommentListItem;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.utils.CommentApiModels;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.iqiyi.acg.runtime.baseutils.NetUtils;

public class ComicDetailCommentFragment extends ComicDetailAbsFragment
        implements CommentListView, DetailCommentRecyclerAdapter.CommentActionListener {

    RecyclerView commentList;
    View mEmptyView;

    View commentLoadContainer;
    View loadingView;
    View loadFailedView;
    View retryButton;
    ImageView loadingImage;

    private LinearLayoutManager layoutManager;

    private DetailCommentRecyclerAdapter commentAdapter;
    private CommentCountListener countListener;
    private PageWrapper pageWrapper;

    private CommentPresenter commentPresenter;
    private CommentController commentController;


    /**
     * True only when the latest page said more exist and was non-empty; it drives both PageWrapper
     * and the scroll listener.
     */
    private boolean hasMoreComments;
    private RecyclerViewLoadMoreOnScrollListener loadMoreListener;

    private String circleId;
    /**
     * Kept locally: set from count events, raised by one on each added comment, and lowered by one
     * on each removal, never below 0.
     */
    private int commentCount = 0;
    private Disposable disposable;
    /**
     * When set, becoming visible requests the first page again and shows the loading view.
     */
    boolean needsLoad = false;
    /**
     * Remembers that the no-network failure view is already showing, so each later failure also
     * shows a toast; it is reset on success.
     */
    private boolean loadFailedShown = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The count is reported only if the host context implements CommentCountListener;
        // otherwise changes are kept but not passed on.
        if (context instanceof CommentCountListener) {
            countListener = (CommentCountListener) context;
        }

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        // The cursor for the next page is the last loaded comment's id and sns time, so this
        // relies on commentAdapter and commentPresenter existing and the adapter holding at least
        // one item.
        loadMoreListener = new RecyclerViewLoadMoreOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                CommentListItem item = commentAdapter.getItem(commentAdapter.getItemCount() - 1);
                commentPresenter.requestComments(mComicId, circleId, item.getCommentId(), String.valueOf(item.getSnsTime()));
            }
        };
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && needsLoad) {
            // A null cursor requests the first page.
            commentPresenter.requestComments(mComicId, circleId, null, null);
            setLoadingState(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_comments, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        commentList = (RecyclerView) view.findViewById(R.id.commentList);
        mEmptyView = view.findViewById(R.id.emptyview);

        commentLoadContainer = view.findViewById(R.id.commentLoadContainer);
        loadingView = view.findViewById(R.id.commentLoading);
        loadFailedView = view.findViewById(R.id.commentLoadFailed);
        retryButton = view.findViewById(R.id.commentLoadFailedRetry);
        loadingImage = (ImageView) view.findViewById(R.id.loading_image);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetryClick(v);
            }
        });

        commentList.addOnScrollListener(loadMoreListener);
        ((SimpleItemAnimator) commentList.getItemAnimator()).setSupportsChangeAnimations(false);

        // The check avoids registering twice when the view is recreated for the same fragment
        // instance, which EventBus would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        subscribeToActivity();
    }

    @Override
    public void onComicModelLoaded(ComicModel model) {
        super.onComicModelLoaded(model);
        // Stored as a string, compared by string equality to filter responses, and parsed back to
        // a long for CommentActivity.
        circleId = model.mCircleId + "";
        // Created only once, so a later model reload reuses the same presenter and controller.
        if (commentPresenter == null) {
            commentPresenter = new CommentPresenter(this);
        }

        if (commentController == null) {
            commentController = new CommentController();
        }

        setLoadingState(true);
        loadComments();
    }

    private void loadComments() {
        commentPresenter.requestComments(mComicId, circleId, null, null);
        commentController.loadCommentCount(mComicId, circleId);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        countListener = null;
        // Releases the presenter on detach; onDestroy calls its onDestroy again.
        if (commentPresenter != null) commentPresenter.onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onViewCreated.
        EventBus.getDefault().unregister(this);
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }

        if (commentPresenter != null) commentPresenter.onDestroy();
        if (commentList != null) {
            // Detaches the adapter and clears the child views before the PageWrapper and adapter
            // are released below.
            commentList.setAdapter(null);
            commentList.removeAllViews();
        }

        if (pageWrapper != null) pageWrapper.onDestory();
        if (commentAdapter != null) commentAdapter.onDestroy();

        if (commentController != null) commentController.onDestroy();

        commentPresenter = null;
        commentList = null;
        pageWrapper = null;
        commentAdapter = null;
    }

    /**
     * true shows the loading animation and false shows the failure view with its retry button;
     * both keep the container visible, and hideLoadContainer hides it. The loading image's
     * background must be an AnimationDrawable for the cast.
     */
    private void setLoadingState(boolean nowLoading) {
        if (nowLoading) {
            loadFailedView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getBackground();
            animationDrawable.start();
        } else {
            loadFailedView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
        commentLoadContainer.setVisibility(View.VISIBLE);
    }

    private void hideLoadContainer() {
        commentLoadContainer.setVisibility(View.GONE);
    }

    /**
     * Retry repeats both the first-page request and the count request.
     */
    public void onRetryClick(View v) {
        setLoadingState(true);
        loadComments();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedCommentCount(CommentApiModels.CommentCountEvent event) {
        // The bus is shared, so count events for other comics are ignored.
        if (TextUtils.equals(mComicId, event.getComicId())) {
            commentCount = event.getCount();
            if (countListener != null) countListener.onCommentCountChanged(commentCount);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedCommentList(CommentApiModels.CommentListData data) {
        // Bus delivery goes through the same handler as the presenter callback, so both paths
        // filter and merge the same way.
        onCommentListReceived(data);
    }


    /**
     * 删除一条“评论”
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRemoveAComment(CommentApiModels.CommentRemovedEvent event) {
        // The count drops only when the adapter really removed that id, so events for comments not
        // in the list leave it unchanged; it is clamped at 0.
        if (commentAdapter != null && commentAdapter.removeComment(event.getCommentId())) {
            commentCount--;
            if (commentCount < 0) {
                commentCount = 0;
            }
            if (countListener != null) {
                countListener.onCommentCountChanged(commentCount);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAddAComment(CommentApiModels.CommentAddedEvent event) {
        // Every CommentAddedEvent raises the count by one; the list itself is not changed here.
        commentCount++;
        if (countListener != null) countListener.onCommentCountChanged(commentCount);
    }

    /**
     * 添加/删除“推荐评论”
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRecommendComment(CommentApiModels.CommentRecommendEvent event) {
        if (commentAdapter == null) return;
        commentAdapter.setMasterTagged(event.commentId, event.isRecommend);
    }

    /**
     * 添加/删除“置顶评论”
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveTopComment(CommentApiModels.TopCommentEvent event) {
        if (commentAdapter == null) return;
        // The previous top marking is cleared first, so an un-top event only clears, and a top
        // event moves the marking to the new comment.
        commentAdapter.clearTop();
        if (event.isTop) {
            commentAdapter.setTopComment(event.commentId);
        }
    }

    /**
     * 回复某条评论，点击后跳转到发帖页面
     *
     * @param commentId 回复评论ID
     */
    @Override
    public void onReplyClicked(String commentId) {
        // The "ifcomment" value marks this pingback as a reply action, while onCommentClicked
        // sends "joincomment".
        PingbackSender.sendBehaviorPingback(PingbackConstants.PAGE_ID, PingbackConstants.BLOCK_ID, "600103", "ifcomment", mComicId);

        Bundle mExtras = new Bundle();
        mExtras.putInt("theDestination", 1);
        // The directReply flag is what separates this launch from onCommentClicked, which does not
        // set it.
        mExtras.putBoolean("directReply", true);
        // Needs onComicModelLoaded to have set circleId to a numeric string; otherwise parseLong
        // throws NumberFormatException.
        mExtras.putLong("circleId", Long.parseLong(circleId));
        mExtras.putString("commentId", commentId);
        mExtras.putString(ComicDetailActivity.COMIC_ID, mComicId);

        CommentActivity.start(getActivity(), mExtras);
    }

    /**
     * 评论某个帖子，点击后跳转到发帖页面
     */
    @Override
    public void onCommentClicked(String commentId, CommentListItem commentListItem) {
        PingbackSender.sendBehaviorPingback(PingbackConstants.PAGE_ID, PingbackConstants.BLOCK_ID, "600103", "joincomment", mComicId);

        Bundle mExtras = new Bundle();
        mExtras.putString(ComicDetailActivity.COMIC_ID, mComicId);
        mExtras.putLong("circleId", Long.parseLong(circleId));
        mExtras.putString("commentId", commentId);

        // snsTime is added only when the item is known.
        if (commentListItem != null) {
            mExtras.putLong("snsTime", commentListItem.getSnsTime());
        }

        mExtras.putInt("theDestination", 1);


        CommentActivity.start(getActivity(), mExtras);
    }

    @Override
    public void onCommentListReceived(CommentApiModels.CommentListData data) {
        // Responses for another comic or circle are ignored, which drops stale results from
        // earlier requests.
        if (TextUtils.equals(mComicId, data.getComicId()) && TextUtils.equals(circleId, data.getCircleId())) {
            if (data.isFailed()) {
                // On failure with network available, the empty view is shown if the list is empty. Without network, the
                // retry view is shown, and a toast appears on each repeated failure. Success
                // resets loadFailedShown.
                if (NetUtils.isNetworkAvailable(getContext())) {
                    hideLoadContainer();
                    if (commentAdapter == null || commentAdapter.getItemCount() <= 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (loadFailedShown) {
                        ToastUtils2.defaultToast(getActivity(), R.string.load_failed_again_toast);
                    }
                    loadFailedShown = true;
                    setLoadingState(false);
                }
                // After a failure the scroll listener is told there are no more pages, so
                // scrolling does not keep requesting.
                loadMoreListener.setLoadStatus(true, false);
            } else {
                loadFailedShown = false;
                // First successful load: creates the adapter and wrapper and attaches the layout
                // manager only now.
                if (commentAdapter == null) {
                    hideLoadContainer();
                    // An empty page ends paging even if the server reports more: for example,
                    // hasMore true with 0 items gives false.
                    hasMoreComments = data.hasMore() && data.getData().size() > 0;
                    commentAdapter = new DetailCommentRecyclerAdapter(this, getActivity(),
                            data.getData(), circleId, mComicId);
                    pageWrapper = new PageWrapper(commentAdapter);
                    pageWrapper.setHasMore(hasMoreComments);
                    loadMoreListener.setLoadStatus(true, hasMoreComments);

                    commentList.setLayoutManager(layoutManager);
                    commentList.setAdapter(pageWrapper);
                } else {
                    // There are three merge modes, chosen by flags: addTop, update, or otherwise
                    // appending the next page; only the append path changes the paging state.
                    if (data.isAddTop()) {
                        commentAdapter.addTopData(data.getData());
                    } else if (data.isUpdate()) {
                        commentAdapter.updateData(data.getData());
                    } else {
                        hasMoreComments = data.hasMore() && data.getData().size() > 0;
                        pageWrapper.setHasMore(hasMoreComments);
                        loadMoreListener.setLoadStatus(true, hasMoreComments);
                        commentAdapter.addData(data.getData());
                    }
                }

                // The empty view follows the adapter's item count after the merge.
                if (commentAdapter.getItemCount() <= 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Implemented by the host context to receive every count change from this fragment.
     */
    public interface CommentCountListener {
        void onCommentCountChanged(int commentCount);
    }

}
