/*
 * Builds and drives the full-screen topic comment panel: a RecyclerView of comment rows over a
 * loading view, with a reply button and a one-time gesture guide, inflated into the given
 * container. The presenter pushes data in a fixed order: showTopic resets the list and shows
 * loading, onTopicDataLoaded adds the header and a placeholder, and onCommentsLoaded adds a
 * separator and thread rows page by page. Paging starts from scrolling near the end. Replies
 * arrive through onSubCommentsLoaded and addNewComment, and both patch the shared items list and
 * topicComment counters in place. The rows run header at 0, separator at 1, then each thread with
 * its replies and expand row, and a footer once the last page is in.
 */
package com.iqiyi.danmaku.comment.topiccomment;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.TopicCallback;
import com.iqiyi.danmaku.comment.CommentAnimator;
import com.iqiyi.danmaku.comment.CommentItemListener;
import com.iqiyi.danmaku.comment.CommentFrameLayout;
import com.iqiyi.danmaku.comment.absbinder.ListDelegationAdapter;
import com.iqiyi.danmaku.comment.topiccomment.item.ExpandableCommentItem;
import com.iqiyi.danmaku.comment.topiccomment.item.HeaderItem;
import com.iqiyi.danmaku.comment.topiccomment.item.PlaceholderItem;
import com.iqiyi.danmaku.comment.topiccomment.item.SeparatorItem;
import com.iqiyi.danmaku.comment.topiccomment.model.data.TopicData;
import com.iqiyi.danmaku.comment.viewmodel.Comment;
import com.iqiyi.danmaku.comment.viewmodel.EmptyCommentViewModel;
import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2;
import com.iqiyi.danmaku.comment.viewmodel.ThreadCommentViewModel;
import com.iqiyi.danmaku.comment.viewmodel.ReplyItem;
import com.iqiyi.danmaku.config.DanmakuConfigUtils;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.widget.CommentLoadingView;
import com.iqiyi.danmaku.widget.FullScreenLoadingView;
import com.iqiyi.danmaku.widget.GestureGuideLottieView;
import com.iqiyi.danmaku.widget.swipeback.SwipeBackLayout;
import com.velreren.baselib.utils.ui.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicCommentView implements TopicCommentDisplay {
    private Activity activity;
    /**
     * Rows in display order; every position passed to an adapter notification or to
     * scrollToPosition is an index into this list, so each mutation below is followed by a
     * matching notify call.
     */
    private List<CommentViewModel2> items;
    private Button replyButton;
    private RecyclerView commentList;
    private ListDelegationAdapter<List<CommentViewModel2>> adapter;

    private RelativeLayout container;
    private CommentPresenter presenter;
    private DanmakuPlayerInfo config;
    /**
     * headerItem, separatorItem and placeholder are created once and then found again in items by
     * identity through contains and indexOf.
     */
    private HeaderItem headerItem;
    private SeparatorItem separatorItem;
    private Comment topicComment;
    /**
     * Only read in showTopic, where it decides whether the add animator is installed.
     */
    private boolean animateItems = true;
    private CommentFrameLayout commentFrame;
    private View disableClickView;
    private PlaceholderItem placeholder;
    private CommentLoadingView loadingView;
    private TopicCallback callback;
    private LinearLayout removedLayout;
    private GestureGuideLottieView guideView;

    @Override
    public void setConfig(DanmakuPlayerInfo config) {
        this.config = config;
    }

    public TopicCommentView(RelativeLayout layout, Activity activity, TopicCommentPresenter presenter, TopicCallback callback) {
        this.container = layout;
        this.activity = activity;
        this.presenter = presenter;
        this.callback = callback;
        initViews();

    }

    /**
     * Any visibility other than GONE counts as showing, INVISIBLE included.
     */
    @Override
    public boolean isShowing() {
        return null != commentFrame && commentFrame.getVisibility() != View.GONE;
    }

    @Override
    public void dismiss() {
        // The input panel is closed before the frame is hidden, and the pending guide is cancelled
        // so it cannot appear on a hidden panel.
        presenter.hideInputPanel();
        if (commentFrame != null) {
            commentFrame.setVisibility(View.GONE);
        }
        cancelGuide();
        if (callback != null && callback.getPanelListener() != null) {
            callback.getPanelListener().onHide();
        }
    }

    @Override
    public void onDataStatusChanged(TopicStatusData.ServerDataStatus serverDataStatus, String message) {
        // Clearing the flag lets onScrolled request the next page again after an error status.
        loadingMore = false;
        // Passing true sets the click-blocking view to GONE; statuses not matched below get only
        // this and the flag reset.
        setDisableClickVisible(true);
        if (TopicStatusData.ServerDataStatus.TOPIC_DETAIL_DATA_DEL == serverDataStatus) {
            //处理话题被删除
            loadingView.showCommentRemoved();
        } else if (TopicStatusData.ServerDataStatus.TOPIC_DETAIL_NET_FAIL == serverDataStatus) {
            //网络失败
            loadingView.showNetworkError();
        } else if (TopicStatusData.ServerDataStatus.TOPIC_DETAIL_FIRST_PAGE_NET_FAIL == serverDataStatus) {
            //处理加载评论列表第一页失败
            showFirstPageError();
        } else if (TopicStatusData.ServerDataStatus.TOPIC_DETAIL_COMMENTS_DEL == serverDataStatus) {
            //话题下评论(评论&回复)被删除
            showCommentsDeleted();
        } else if (TopicStatusData.ServerDataStatus.TOPIC_DETAIL_COMMENTS_MAINTAINING == serverDataStatus) {
            // 话题下评论维护中
            showMaintainingState();
        }
    }

    /**
     * Puts the placeholder row back into its loading look before a retry; nothing happens if
     * showTopic has not created the list yet.
     */
    private void resetPlaceholder() {
        if (items == null) {
            return;
        }
        if (items.contains(placeholder)) {
            placeholder.showLoading();
            adapter.notifyItemChanged(items.indexOf(placeholder));
        }
        setDisableClickVisible(false);
    }

    // 评论维护中的展示
    private void showMaintainingState() {
        // The reply button is hidden while comments are under maintenance but shown when they were
        // deleted, in the next method.
        replyButton.setVisibility(View.GONE);
        if (items == null) {
            return;
        }
        if (items.contains(placeholder)) {
            placeholder.showMaintaining();
            adapter.notifyItemChanged(items.indexOf(placeholder));
        }
        setDisableClickVisible(true);
    }

    private void showCommentsDeleted() {
        replyButton.setVisibility(View.VISIBLE);
        if (items == null) {
            return;
        }
        if (items.contains(placeholder)) {
            placeholder.showDeleted();
            adapter.notifyItemChanged(items.indexOf(placeholder));
        }
    }

    //第一页加载失败
    private void showFirstPageError() {
        if (items == null) {
            return;
        }
        if (items.contains(placeholder)) {
            placeholder.showLoadFailed();
            adapter.notifyItemChanged(items.indexOf(placeholder));
        }
    }

    /**
     * Starts a fresh display: a new empty list, a loading view and a hidden reply button, which
     * comes back in showReplyAndGuide after the first comment page.
     */
    @Override
    public void showTopic(Comment comment) {
        setDisableClickVisible(false);
        if (commentFrame != null) {
            commentFrame.setVisibility(View.VISIBLE);
            disableClickView.setVisibility(View.GONE);
            removedLayout.setVisibility(View.GONE);
            commentList.setVisibility(View.VISIBLE);
        }
        // A new list replaces any rows from an earlier topic before the adapter is refreshed.
        items = new ArrayList<>();
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        // The add animator stays only until showReplyAndGuide removes it after its delay, so only
        // the first rows animate in.
        if (animateItems) {
            RecyclerView.ItemAnimator animator = new CommentAnimator();
            animator.setAddDuration(417);
            commentList.setItemAnimator(animator);
        }
        if (replyButton != null) {
            replyButton.setVisibility(View.GONE);
        }
        if (callback != null && callback.getPanelListener() != null) {
            callback.getPanelListener().onShow();
        }
        loadingView.showLoading();
    }

    /**
     * Ignores null data; otherwise hides the loading view and appends the header and a loading
     * placeholder, one insert notification per row.
     */
    @Override
    public void onTopicDataLoaded(TopicData data) {
        if (data == null) {
            return;
        }
        loadingView.hide();
        List<CommentViewModel2> temp = new ArrayList<>();
        // Each row is created only while its field is still null, so a repeated call for the same
        // topic adds no second header or placeholder.
        if (topicComment == null) {
            topicComment = CommentConverter.toComment(data);
            headerItem = new HeaderItem();
            headerItem.setComment(topicComment);
            // Topic data reaches the header only once a player config has been set.
            if (config != null) {
                headerItem.setTopicData(data);
            }
            temp.add(headerItem);
        }
        if (placeholder == null) {
            placeholder = new PlaceholderItem();
            placeholder.showLoading();
            temp.add(placeholder);
        }

        for (CommentViewModel2 item : temp) {
            items.add(item);
            notifyItemInsertedAt(items.size() - 1);
        }
    }

    /**
     * Handles one page of top-level comments; it does nothing until onTopicDataLoaded has set
     * topicComment.
     */
    @Override
    public void onCommentsLoaded(List<Comment> comments, int nextPage, boolean hasNext) {
        if (topicComment == null) {
            return;
        }
        // No further page means loading is finished, and onScrolled checks this flag before
        // paging.
        topicComment.setLoadFinished(!hasNext);
        boolean init = false;
        // A null sub-comment list marks the first page: the list is adopted as it is, later pages
        // are appended, and only the first page triggers showReplyAndGuide.
        if (topicComment.getSubComments() == null) {
            init = true;
            topicComment.setSubComments(comments);
        } else {
            topicComment.getSubComments().addAll(comments);
        }
        // The separator always goes at index 1, directly under the header, ahead of the
        // placeholder and all thread rows.
        if (separatorItem == null) {
            separatorItem = new SeparatorItem();
            items.add(1, separatorItem);
        }

        // New rows are appended at the end; start is the index of the first of them.
        int start = items.size();
        buildItems(items, comments);
        // The last comment of the page is kept for the next loadComments call; an empty page
        // leaves it unchanged and notifies nothing.
        if (comments.size() > 0) {
            lastComment = comments.get(comments.size() - 1);
            notifyItemInsertedAt(start);
        }
        loadingMore = false;

        // On the last page a footer bound to topicComment closes the list.
        if (!hasNext) {
            EmptyCommentViewModel bottomItem = new EmptyCommentViewModel();
            bottomItem.setComment(topicComment);
            items.add(bottomItem);
            notifyItemInsertedAt(items.size() - 1);
        }
        if (init) {
            showReplyAndGuide();
        }
    }

    /**
     * Updates the expand row's state and then inserts the loaded replies as ReplyItems just above
     * it.
     */
    @Override
    public void onSubCommentsLoaded(CommentViewModel2 commentItem, List<Comment> comments, boolean hasNext) {

        if (commentItem == null) return;
        if (commentItem instanceof ExpandableCommentItem) {
            ExpandableCommentItem expandableCommentItem = (ExpandableCommentItem) commentItem;
            if (expandableCommentItem.getComment() != null) {
                expandableCommentItem.getComment().setLoadFinished(!hasNext);
            }
            // A null list means nothing new came back: with no replies loaded yet the row returns
            // to expand, otherwise hasNext chooses collapse or load more.
            if (comments == null) {
                if (expandableCommentItem.getComment() == null || expandableCommentItem.getComment().getSubComments() == null ||
                        expandableCommentItem.getComment().getSubComments().size() == 0) {
                    expandableCommentItem.showExpand();
                } else if (!hasNext) {
                    expandableCommentItem.showCollapse();
                } else {
                    expandableCommentItem.showLoadMore();
                }
            } else {
                if (!hasNext) {
                    expandableCommentItem.showCollapse();
                } else {
                    expandableCommentItem.showLoadMore();
                }
            }
            expandableCommentItem.setLoading(false);
            // The expand row itself is passed as the payload, so the adapter can rebind that row
            // without a full rebind.
            adapter.notifyItemChanged(items.indexOf(commentItem), expandableCommentItem);
        }
        if (comments == null || comments.size() <= 0) {
            return;
        }
        // position is the expand row's index, so addAll there pushes it down and the replies sit
        // between the thread row and its expand row; for example, an expand row at 6 with 2
        // replies ends up at 8.
        int position = items.indexOf(commentItem);
        int count = comments.size();
        List<CommentViewModel2> more = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            CommentViewModel2 subCommentItem = new ReplyItem();
            Comment subComment = comments.get(i);
            // Each reply is tied to the thread comment as its root, which addNewComment and
            // findInsertPosition later rely on.
            subComment.setRootComment(commentItem.getComment());
            subCommentItem.setComment(subComment);
            more.add(subCommentItem);
        }
        // getComment must be non-null here; the sub-comment list is created if missing before the
        // replies are appended.
        List<Comment> subComments = commentItem.getComment().getSubComments();
        if (subComments == null) {
            subComments = new ArrayList<Comment>();
        }
        subComments.addAll(comments);
        commentItem.getComment().setSubComments(subComments);
        commentItem.getComment().setTotalCommentsCount(count);
        // The topic's total grows by the batch size and the replies are also appended to
        // topicComment's flat sub-comment list.
        topicComment.setTotalCommentsCount(topicComment.getTotalCommentsCount() + count);
        topicComment.getSubComments().addAll(comments);
        items.addAll(position, more);
        notifyItemInsertedAt(position);
        scrollToPosition(position);
    }

    /**
     * Routes a newly posted comment by the row it answers: the header adds a top-level thread, a
     * thread row adds a reply under itself, and a reply row adds a reply under that reply's root
     * thread.
     */
    @Override
    public void addNewComment(CommentViewModel2 commentItem, Comment newComment) {
        DanmakuLog.debug("[danmaku][comment]", "add new comment %s", newComment.getContent());
        int position = items.indexOf(commentItem);
        if (commentItem instanceof HeaderItem) {
            addTopicComment(newComment);
        } else if (commentItem instanceof ThreadCommentViewModel) {
            Comment parent = commentItem.getComment();
            // A thread with no loaded replies takes the first-reply path, which creates the list
            // and sets the thread as both parent and root.
            if (parent.getSubComments() == null || parent.getSubComments().size() == 0) {
                addFirstSubComment(newComment, position, parent);
            } else {
                newComment.setParentComment(parent);
                addSubComment(position, newComment, parent);
            }
        } else if (commentItem instanceof ReplyItem) {
            // For a reply to a reply, the parent is the answered reply but the new row is grouped
            // under the root thread.
            Comment parent = commentItem.getComment();
            Comment root = commentItem.getComment().getRootComment();
            newComment.setParentComment(parent);
            addSubComment(position, newComment, root);
        }
    }

    /**
     * Inserts a new top-level thread just under the separator, so it shows first, and prepends it
     * to topicComment's sub-comments.
     */
    private void addTopicComment(Comment comment) {
        ThreadCommentViewModel commentListItem = new ThreadCommentViewModel();
        commentListItem.setComment(comment);
        List<Comment> comments = topicComment.getSubComments();
        topicComment.setTotalCommentsCount(topicComment.getTotalCommentsCount() + 1);
        // When the topic had no comments, the current last row is dropped and a fresh footer bound
        // to topicComment is appended.
        if (comments == null || comments.size() == 0) {
            items.remove(items.size() - 1);
            adapter.notifyItemRemoved(1);
            EmptyCommentViewModel footerItem = new EmptyCommentViewModel();
            footerItem.setComment(topicComment);
            items.add(footerItem);
        }
        if (separatorItem == null) {
            separatorItem = new SeparatorItem();
        }
        // The separator is added at index 1 if it is not in the list yet.
        if (!items.contains(separatorItem)) {
            items.add(1, separatorItem);
            adapter.notifyItemInserted(1);
        }
        // position is the row just after the separator, e.g. index 2 when the separator is at 1.
        int position = items.indexOf(separatorItem) + 1;
        items.add(position, commentListItem);
        if (comments == null) {
            comments = new ArrayList<Comment>();
            topicComment.setSubComments(comments);
        }
        comments.add(0, comment);
        // A full refresh follows, since several rows may have moved above.
        adapter.notifyDataSetChanged();
        scrollToPosition(position);
    }

    /**
     * The centering scroller is started second, and a newly started smooth scroll replaces the
     * default one from smoothScrollToPosition.
     */
    private void scrollToPosition(int position) {
        commentList.smoothScrollToPosition(position);
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(commentList.getContext());
        smoothScroller.setTargetPosition(position);
        ((LinearLayoutManager) commentList.getLayoutManager()).startSmoothScroll(smoothScroller);
    }


    /**
     * 将目标项滚动到列表中央
     */
    public class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }

        /**
         * Returns the offset that lines up the view's center with the box center: a box of 0 to
         * 1000 and a view of 100 to 300 give 500 minus 200, so 300; snapPreference is ignored.
         */
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart
                    + (viewEnd - viewStart) / 2);
        }

        /**
         * The scroll time is 200 ms whatever the distance dx.
         */
        @Override
        protected int calculateTimeForScrolling(int dx) {
            return 200;
        }
    }


    /**
     * Adds a reply under rootComment: both the root's and the topic's totals rise by one, and the
     * reply is appended to the root's sub-comments, which must already exist.
     */
    private void addSubComment(int parentPosition, Comment newComment, Comment rootComment) {
        newComment.setRootComment(rootComment);
        rootComment.setTotalCommentsCount(rootComment.getTotalCommentsCount() + 1);
        topicComment.setTotalCommentsCount(topicComment.getTotalCommentsCount() + 1);
        rootComment.getSubComments().add(newComment);

        CommentViewModel2 subCommentItem = new ReplyItem();
        subCommentItem.setComment(newComment);

        // The row goes right under the root thread's row, not at the end of its replies.
        int position = findInsertPosition(parentPosition, rootComment);
        items.add(position, subCommentItem);
        notifyItemInsertedAt(position);
        // The expand row under the thread is updated so its shown count includes the new reply.
        updateParentReplyCount(parentPosition, rootComment);
        //move to item
        scrollToPosition(position);

    }

    /**
     * First reply of a thread: the thread becomes both parent and root, a new one-item reply list
     * replaces its sub-comments, and the row goes right below the thread.
     */
    private void addFirstSubComment(Comment newComment, int parentPosition, Comment parentComment) {
        newComment.setParentComment(parentComment);
        newComment.setRootComment(parentComment);
        List<Comment> replies = new ArrayList<Comment>();
        replies.add(newComment);
        parentComment.setSubComments(replies);
        CommentViewModel2 subCommentItem = new ReplyItem();
        subCommentItem.setComment(newComment);
        topicComment.setTotalCommentsCount(topicComment.getTotalCommentsCount() + 1);
        int position = parentPosition + 1;
        items.add(position, subCommentItem);
        notifyItemInsertedAt(position);
        updateParentReplyCount(parentPosition, parentComment);
        scrollToPosition(position);
    }

    /**
     * Walks back from parentPosition to the nearest row bound to root, compared by identity, and
     * returns the index after it; e.g. root at 5 and parent reply at 8 gives 6. Index 0, the
     * header, is never checked, and if nothing matches the result is parentPosition plus one.
     */
    private int findInsertPosition(int parentPosition, Comment root) {
        int position = parentPosition;
        for (int i = parentPosition; i > 0; i--) {
            CommentViewModel2 tmp = items.get(i);
            if (tmp.getComment() == root) {
                position = i;
                break;
            }
        }
        position++;
        return position;
    }

    /**
     * Scans down from the thread for its expand row and adds one to its shown count. Reply rows
     * and other rows are skipped; the scan stops at the matching expand row or at the next thread
     * row or footer.
     */
    private void updateParentReplyCount(int parentPosition, Comment parent) {
        for (int i = parentPosition + 1; i < items.size(); i++) {
            if (items.get(i) instanceof ExpandableCommentItem) {
                ExpandableCommentItem child = (ExpandableCommentItem) items.get(i);
                if (child.getComment() != parent) {
                    continue;
                }
                // In the load-more state showLoadMore is applied both before and after the count
                // changes, so the row shows the new count.
                if (child.isLoadMoreState()) {
                    child.showLoadMore();
                }
                child.setShownCount(child.getShownCount() + 1);
                if (child.isLoadMoreState()) {
                    child.showLoadMore();
                }
                adapter.notifyItemChanged(i, child);

            } else if (!(items.get(i) instanceof ThreadCommentViewModel) && !(items.get(i) instanceof EmptyCommentViewModel)) {
                continue;
            }
            break;
        }
    }

    /**
     * Turns each non-null comment into a thread row; a comment whose total reply count is above
     * zero also gets an expand row right after it, starting in the expand state with shown count 0
     * and linked from the thread row. Null or empty input adds nothing.
     */
    private static void buildItems(List<CommentViewModel2> items, List<Comment> comments) {
        if (comments == null || comments.size() == 0) {
            return;
        }
        int count = comments.size();
        for (int i = 0; i < count; i++) {
            Comment comment = comments.get(i);
            if (comment != null) {
                ThreadCommentViewModel commentItem = new ThreadCommentViewModel();
                commentItem.setComment(comment);
                items.add(commentItem);
                if (comment.getTotalCommentsCount() > 0) {
                    ExpandableCommentItem child = new ExpandableCommentItem();
                    child.setComment(comment);
                    child.setShownCount(0);
                    child.showExpand();
                    commentItem.setExpandItem(child);
                    items.add(child);
                }
            }

        }
    }

    /**
     * Starts from the same dimmed alpha that fadeOutReply ends on and animates back to fully
     * opaque.
     */
    private void fadeInReply() {
        replyButton.setAlpha(0.12f);
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(replyButton).alpha(1)
                .setListener(new ViewPropertyAnimatorListenerAdapter()).setDuration(292);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

    }


    /**
     * Handles row events from the adapter; the handlers with empty bodies ignore their event.
     */
    private CommentItemListener commentListener = new CommentItemListener() {
        @Override
        public void onReply(CommentViewModel2 parent, int position) {
            presenter.sendReply(parent);
        }

        @Override
        public void onUserClick(CommentViewModel2 commentItem, int position) {

        }

        @Override
        public void onIconToggle(CommentViewModel2 commentItem, int position) {

        }

        // Tapping an expand row collapses its thread: the loaded replies are taken to be the rows
        // directly above it, one per loaded sub-comment. For example, an expand row at 10 with 3
        // loaded replies removes rows 7 to 9, clears the sub-comment list and scrolls to row 6,
        // the thread.
        @Override
        public void onItemClick(CommentViewModel2 parent, int position) {
            if (parent instanceof ExpandableCommentItem) {
                ExpandableCommentItem child = (ExpandableCommentItem) parent;
                List<CommentViewModel2> removes = new ArrayList<>();
                Comment comment = child.getComment();
                // Without a comment or a reply list nothing is removed, and the row only resets to
                // its expand state.
                if (comment != null && comment.getSubComments() != null) {
                    int total = comment.getSubComments().size();
                    int start = position - total;
                    for (int i = start; i < position; i++) {
                        removes.add(items.get(i));
                    }
                    comment.getSubComments().clear();
                }

                items.removeAll(removes);
                child.setShownCount(child.getShownCount() - removes.size());
                child.showExpand();
                adapter.notifyItemRangeRemoved(position - removes.size(), removes.size());
                adapter.notifyItemRangeChanged(position - removes.size(), items.size() - 1);
                scrollToPosition(position - removes.size() - 1);
            }
        }

        // Likes go through the presenter only for logged-in users, with the comment's current like
        // status; otherwise the click is reported and false is returned.
        @Override
        public boolean onItemToggle(CommentViewModel2 commentItem, int position, boolean toTop) {
            if (commentItem.getComment() != null) {
                if (presenter.isLogin()) {
                    presenter.updateLike(commentItem.getComment(), commentItem.getComment().isLikeStatus());
                    presenter.sendClickPingback("twpl", "click_comt_favor0", commentItem.getComment().getCommentID());
                    return true;
                } else {
                    presenter.reportClick("608241_like");
                    return false;
                }
            }
            return false;

        }

        // On an expand row this asks the presenter for more replies, which come back through
        // onSubCommentsLoaded.
        @Override
        public void onItemClickMedal(CommentViewModel2 parent, int position) {
            if (parent instanceof ExpandableCommentItem) {
                presenter.loadReplyMore(parent);
                String id = parent.getComment().getCommentID();
                presenter.sendClickPingback("twpl", "1", id);
            }
        }

        @Override
        public void onUserAction(String url, String text) {

        }

        @Override
        public void onTagAction(String url) {

        }

        @Override
        public void onTextAction(String text) {

        }

        // Retries the load and puts the placeholder back into its loading look.
        @Override
        public void onRetry() {
            presenter.retryLoad();
            resetPlaceholder();
        }

        @Override
        public boolean onItemLongClick(CommentViewModel2 item, int pos, boolean fromContent) {
            return false;
        }

        @Override
        public void onExpandToggle(CommentViewModel2 item, int pos) {
        }

        @Override
        public void onReport(CommentViewModel2 item, int pos) {

        }

        @Override
        public void onShare(CommentViewModel2 item, int pos) {

        }

        // Reports that a reply row was shown, using its comment ID; rows without a comment are
        // skipped.
        @Override
        public void onReplyShow(CommentViewModel2 item) {
            if (item == null || item.getComment() == null) {
                return;
            }
            String id = item.getComment().getCommentID();
            presenter.reportShow("", "twpl", id);
        }


        @Override
        public void onDelete(CommentViewModel2 item, int pos) {

        }

        @Override
        public void onItemAction(CommentViewModel2 parent, int position) {
            // a tap on a comment row answers it
            presenter.sendReply(parent);
        }

        @Override
        public boolean isEnabled() {
            // a like counts one
            return true;
        }

        @Override
        public void onLike(CommentViewModel2 item, int pos) {
        }

        @Override
        public boolean onUserLongClick(CommentViewModel2 item, int pos, boolean fromContent) {
            return false;
        }

        @Override
        public boolean onItemExpandToggle(CommentViewModel2 item, int pos, boolean expand) {
            return false;
        }

        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
        }
    };


    /**
     * Dims the reply button while the list scrolls; fadeInReply brings it back once scrolling
     * stops.
     */
    private void fadeOutReply() {
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(replyButton).alpha(0.12f)
                .setDuration(292)
                .setListener(new ViewPropertyAnimatorListenerAdapter());
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
    }


    /**
     * Runs after the first comment page: removes the placeholder, shows the reply button if the
     * config allows sending, drops the item animator after a delay and queues the gesture guide.
     */
    private void showReplyAndGuide() {
        if (items.contains(placeholder)) {
            int position = items.indexOf(placeholder);
            items.remove(position);
            adapter.notifyItemRemoved(position);
        }
        if (replyButton != null) {
            // Without a config, or when sending is not allowed, the button stays hidden.
            if (config != null && config.isCanSend()) {
                replyButton.setVisibility(View.VISIBLE);
                replyButton.setText(R.string.danmaku_topic_comment_publish_btn_text);
                replyButton.setAlpha(0);
                // setX moves the button 10 dp right of its place, and the translationX(0)
                // animation slides it back while it fades in after a short delay.
                replyButton.setX(replyButton.getX() + DensityUtils.dipToPx(10));
                ViewPropertyAnimatorCompat animator = ViewCompat.animate(replyButton).alpha(1).translationX(0).setListener(new ViewPropertyAnimatorListenerAdapter())
                        .setDuration(292).setStartDelay(208);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());

            } else {
                replyButton.setVisibility(View.GONE);
            }
        }
        // Removing the animator later means inserts after the first page appear without the add
        // animation.
        commentList.postDelayed(new Runnable() {
            @Override
            public void run() {
                commentList.setItemAnimator(null);
            }
        }, 1668);

        // The guide is posted on the guide view, so cancelGuide can remove it before it runs.
        if (guideView != null) {
            guideView.postDelayed(guideRunnable, 834);
        }
    }

    /**
     * true sets the view to GONE and false sets it VISIBLE, where its click handler hides the
     * input panel.
     */
    protected void setDisableClickVisible(boolean isVisible) {
        if (disableClickView != null) {
            disableClickView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Set when onScrolled asks for a page and cleared by onCommentsLoaded or onDataStatusChanged,
     * so only one page request runs at a time.
     */
    protected boolean loadingMore = false;
    /**
     * The last comment of the newest page, handed to presenter.loadComments when the next page is
     * needed.
     */
    private Comment lastComment;

    private void initSwipeBack() {
        if (commentFrame != null) {
            //启用侧滑返回
            commentFrame.setEnableGesture(true);
            commentFrame.setSwipeOrientation(0);
            commentFrame.setSwipeSensitivity(0.9f);
            commentFrame.addSwipeListener(new SwipeBackLayout.SwipeListener() {

                @Override
                public void onSwipeProgress(float percent, float swipeThreshold) {
                }

                // A finished swipe dismisses the panel, and reset puts the frame back so it can be
                // swiped again next time it is shown.
                @Override
                public void onSwipeBack() {
                    dismiss();
                    //重置侧滑状态
                    commentFrame.reset();
                }
            });
        }
    }

    /**
     * Builds the panel once: it returns at once without a container, and the commentList null
     * check stops it from inflating a second frame into the container.
     */
    private void initViews() {
        if (container == null) return;
        if (commentList == null) {
            commentFrame = (CommentFrameLayout) activity.getLayoutInflater().inflate(R.layout.layout_topic_comment, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(commentFrame, params);
            disableClickView = commentFrame.findViewById(R.id.v_disable_click);
            // Taps on the blocking view close the input panel.
            disableClickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.hideInputPanel();
                }
            });
            commentList = (RecyclerView) commentFrame.findViewById(R.id.rv_comments);
            removedLayout = (LinearLayout) commentFrame.findViewById(R.id.ll_removed);
            ((SimpleDraweeView) commentFrame.findViewById(R.id.sdv_removed)).setImageURI("http://img.example/common/fix/1569053670.png");
            replyButton = (Button) commentFrame.findViewById(R.id.btn_reply);
            final LinearLayoutManager lm = new LinearLayoutManager(activity);
            commentList.setLayoutManager(lm);
            guideView = (GestureGuideLottieView) commentFrame.findViewById(R.id.comment_guide_view);
            loadingView = (CommentLoadingView) commentFrame.findViewById(R.id.full_loading_layout);
            loadingView.setReloadingCallBack(new FullScreenLoadingView.ReloadCallback() {
                @Override
                public void onReload() {
                    if (presenter != null) {
                        presenter.retryLoad();
                    }
                }
            });
            initSwipeBack();
            // The adapter's setup supplies the delegate manager that builds the row views and
            // sends their events to commentListener.
            adapter = new ListDelegationAdapter<List<CommentViewModel2>>() {

                @Override
                protected void setup() {
                    mDelegatesManager = new TopicCommentMgrFloatPanel(activity);
                    ((TopicCommentMgrFloatPanel) mDelegatesManager).setCommentClickListener(commentListener);
                    mItems = new ArrayList<>();
                }
            };

            commentList.setAdapter(adapter);
            commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // State 0 is RecyclerView's idle state; any other state fades the button out.
                    if (newState == 0) {
                        fadeInReply();
                    } else {
                        fadeOutReply();
                    }
                }

                // Requests the next page when the last visible row is within two of the end; e.g.
                // with 20 rows, row 18 visible triggers it because 18 is greater than 17. It stops
                // once loading is finished, before any page is loaded, and while a request is
                // running.
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (topicComment.isLoadFinished()) {
                        return;
                    }
                    LinearLayoutManager manager = (LinearLayoutManager) commentList.getLayoutManager();
                    int last = manager.findLastVisibleItemPosition();
                    int total = items.size();
                    if (last > total - 3) {
                        if (lastComment != null && !loadingMore) {
                            loadingMore = true;
                            presenter.loadComments(lastComment, 1);
                        }
                    }
                }
            });
            // Taps on the frame itself dismiss the panel.
            commentFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // items.get(0) is the header row, so the button answers the topic itself; it is
            // visible only after the first page, when the header is in place.
            replyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.sendReply(items.get(0));
                    presenter.sendClickPingback("plk", "comment", topicComment.getCommentID());
                }
            });

        }
    }


    /**
     * Plays the gesture guide only if the persisted flag says it has not been shown; the flag is
     * set when playback starts, so later sessions skip it, and the view is hidden when playback
     * ends or is cancelled.
     */
    private Runnable guideRunnable = new Runnable() {
        @Override
        public void run() {
            if (!DanmakuConfigUtils.getBigDataRecord().isCommentGuideHasShow()) {
                if (guideView == null) return;
                guideView.playGuide("comment_gesture.json", false, 2000, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        guideView.setVisibility(View.VISIBLE);
                        DanmakuConfigUtils.getBigDataRecord().setCommentGuideHasShow(true);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        guideView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        guideView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            } else {
                if (guideView != null) {
                    guideView.setVisibility(View.GONE);
                }
            }
        }
    };


    /**
     * Removes a pending guide post, stops any playing animation and hides the view.
     */
    private void cancelGuide() {
        if (guideView != null) {
            guideView.removeCallbacks(guideRunnable);
            guideView.cancelAnimation();
            guideView.setVisibility(View.GONE);
        }
    }

    /**
     * 数据通知，insert的行
     *
     * @param position 需要更新的位置
     */
    private void notifyItemInsertedAt(int position) {
        // After one insert, the rows from position onward are also marked changed so they rebind;
        // an insert at the last index skips this.
        if (adapter != null) {
            adapter.notifyItemInserted(position);
            if (position < items.size() - 1) {
                adapter.notifyItemRangeChanged(position, items.size() - 1);
            }
        }
    }

}
