/*
 * Full-screen, paged list of hot comments, opened through the router with circleId, commentId,
 * comicId and hotTotalCount extras. initData reads the extras, creates the presenter and requests
 * page 1. The presenter answers through onReplyListLoaded, which fills the shared hotComments
 * list, advances page and refreshes the adapter. Scrolling down near the end requests the next
 * page and passes the id of the last loaded comment, while the loading flag stops the scroll
 * listener from issuing another request while one is pending. The adapter renders a blank spacer
 * row at position 0 with the comments after it, so each adapter position is the comment index plus
 * one.
 */
package com.iqiyi.acg.biz.cartoon.comment;

import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.biz.cartoon.comment.presenter.CommentPresenter2;
import com.iqiyi.acg.biz.cartoon.comment.presenter.CommentReplyListener;
import com.iqiyi.acg.biz.cartoon.utils.CommentEvents;
import com.iqiyi.acg.biz.cartoon.utils.CommentEvents.CommentDetailEvent;
import com.iqiyi.acg.biz.cartoon.utils.CommentEvents.LoadStateEvent;
import com.iqiyi.acg.biz.cartoon.utils.CommentEvents.ReplyListEvent;
import com.iqiyi.acg.biz.cartoon.utils.CommentEvents.ReplyRemovedEvent;
import com.iqiyi.acg.biz.cartoon.utils.CommentEvents.ReplyUpdatedEvent;
import com.iqiyi.acg.basewidget.swiprefresh.SwipeRefreshOverScrollLayout;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.dataloader.beans.CommentReplyDetail;
import com.qualafen.crashreporter.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.velreren.basecore.utils.IntentUtils;
import org.velreren.video.router.annotation.RouterMap;
import com.velreren.baselib.utils.ui.DensityUtils;

@RouterMap("iqiyi://router/comic/wondeful_comments")
public class WonderfulCommentsActivity extends AcgBaseCompatTitleBarActivity implements CommentInputView.CommentInputViewCallback, CommentReplyListener, CommentReplyActions.ReplyActionListener, SwipeRefreshOverScrollLayout.OnRefreshListener {

    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView recyclerView;
    private CommentInputView inputView;
    private SwipeRefreshOverScrollLayout refreshLayout;
    private LoadingView loadingView;

    private String mComicId;
    private CommentPresenter2 presenter;
    /**
     * Copied from the last successful response. The scroll listener requests more pages only while
     * it is true.
     */
    private boolean hasMore;
    /**
     * Guards against overlapping page requests. It is set before loadComments and cleared at the
     * end of every onReplyListLoaded branch.
     */
    private boolean loading;
    private boolean dataLoaded = true;
    /**
     * Owned by this activity and read directly by the adapter. onReplyListLoaded clears it on page
     * 1 and appends to it otherwise.
     */
    private List<CommentReplyDetail> hotComments; //精彩评论

    /**
     * The next page to request. It is reset to 1 before a refresh or retry and incremented only
     * after a successful, non-empty response.
     */
    private int page = 1;
    private int hotTotalCount;
    private String circleId;
    private String commentId;

    private CommentAdapter commentAdapter;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_wonderful_comments);

        initView();
        initData();
    }


    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.list);
        inputView = (CommentInputView) findViewById(R.id.commentInputView);
        commentAdapter = new CommentAdapter();
        refreshLayout = (SwipeRefreshOverScrollLayout) findViewById(R.id.swipeRefreshOverScrollLayout);
        loadingView = (LoadingView) findViewById(R.id.loadingView);

        recyclerView.setAdapter(commentAdapter);
        mLinearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLinearLayoutManager);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnabled(false);
        refreshLayout.setProgressViewOffset(false, 20, 200);
        refreshLayout.setColorSchemeColors(Color.parseColor("#ff7aaa"));
        loadingView.setLoadType(0);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy > 0 limits paging to downward scrolls.
                if (hasMore && dy > 0) {
                    if (!loading) {
                        int visibleItemCount = mLinearLayoutManager.getChildCount();
                        // Subtracting one removes the spacer row. Example: 10 comments give 11
                        // items and a threshold of 10; with the first visible item at 4 and 6
                        // items on screen, 4 + 6 = 10 reaches the threshold and the next page is
                        // requested.
                        int totalItemCount = mLinearLayoutManager.getItemCount() - 1;
                        int pastVisiblesItems = mLinearLayoutManager.findFirstVisibleItemPosition();

                        if (!loading && visibleItemCount + pastVisiblesItems >= totalItemCount) { // load next page
                            // Set before the request so that further scroll events during the same
                            // fling do not start another page.
                            loading = true;
                            loadComments(false);
                        }
                    }

                }
            }
        });
        inputView.setCommentInputViewCallBack(this);
    }

    private void initData() {
        if (getIntent() != null) {
            // These keys match the ones WondefulCommentsView puts into its bundle.
            circleId = IntentUtils.getStringExtra(getIntent().getExtras(), "circleId");
            commentId = IntentUtils.getStringExtra(getIntent().getExtras(), "commentId");
            mComicId = IntentUtils.getStringExtra(getIntent().getExtras(), "comicId");
            hotTotalCount = IntentUtils.getIntExtra(getIntent().getExtras(), "hotTotalCount", 0);

        }

        presenter = new CommentPresenter2(this);
        page = 1;
        loadComments(true);

        // The title uses the count passed in the intent, which defaults to 0 when missing. Later
        // responses do not update it.
        setTitle("精彩评论（"+hotTotalCount+"）");
    }

    private void loadComments(boolean isRefresh) {
        String rpid = null;
        // A refresh or an empty list sends a null cursor. Otherwise the id of the last comment
        // already held is passed along with page.
        if (isRefresh || hotComments == null || hotComments.size() == 0) {
            rpid = null;
        } else {
            rpid = hotComments.get(hotComments.size() - 1).getId();
        }
        presenter.loadReplies(circleId, commentId, null, page, "hot", rpid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is created in initData, so this check covers the case where it was never
        // assigned.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onRefresh() {
            loading = true;
            page = 1;
            loadComments(true);
    }

    @Override
    public void onReplyListLoaded(ReplyListEvent replyListEvent) {
        // The refresh indicator is stopped on every outcome, errors included.
        refreshLayout.setRefreshing(false);
        dataLoaded = true;
        // The error and empty branches leave page and hotComments unchanged. That is why both
        // retry listeners reset page to 1 themselves before reloading.
        if (replyListEvent.isNetworkError()) {
            EventBus.getDefault().post(new LoadStateEvent(false));
            loadingView.setLoadType(2);
            loadingView.setErrorListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retries only when the network is available. Otherwise a toast is shown and
                    // the error view stays.
                    if (NetworkUtil.isNetAvailable(getApplicationContext())) {
                        page = 1;
                        loadComments(true);
                    } else {
                        ToastUtils2.defaultToast(getApplicationContext(), R.string.loadingview_network_failed_try_later);
                    }
                }
            });
        } else if (replyListEvent.isEmpty()) {
            EventBus.getDefault().post(new LoadStateEvent(false));
            loadingView.setLoadType(3);
            loadingView.setEmptyTextHint(replyListEvent.getEmptyHint());
            loadingView.setEmptyListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtil.isNetAvailable(getApplicationContext())) {
                        page = 1;
                        loadComments(true);
                    } else {
                        ToastUtils2.defaultToast(getApplicationContext(), R.string.loadingview_network_failed_try_later);
                    }
                }
            });
        } else {
            if (hotComments == null) {
                hotComments = new ArrayList<>();
            }

            // page still holds the number just requested, so page 1 means a first load or a
            // refresh, and the list is replaced instead of appended to.
            if (page == 1) {
                hotComments.clear();
            }
            if (replyListEvent.getHot() != null) {
                hotComments.addAll(replyListEvent.getHot());
            }
            hasMore = replyListEvent.hasMore();

            // Incremented only here, after the data is merged, so the next scroll load asks for
            // the following page.
            page++;
            EventBus.getDefault().post(new CommentEvents.LoadStateEvent(true));
            // A full notify is used because a page-1 load may replace every row.
            commentAdapter.notifyDataSetChanged();
            loadingView.hide();
        }
        loading = false;
    }

    @Override
    public void onCommentDetailLoaded(CommentDetailEvent commentDetailEvent) {

    }

    @Override
    public void onReplyUpdated(ReplyUpdatedEvent replyUpdatedEvent) {

    }



    @Override
    public void onCommentDelete(final CommentReplyDetail comment) {
        final CommentReplyDetail currentComment = comment;
        CommentActivity.showConfirmDialog(this, R.string.comment_delete_confirm, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ToastUtils2.defaultToast(WonderfulCommentsActivity.this, "删除成功");
                // The delete request and the ReplyRemovedEvent broadcast run only after the user
                // confirms in the dialog. The local hotComments list is not changed here.
                presenter.deleteReply(circleId, commentId, currentComment.getId());
                EventBus.getDefault().post(new ReplyRemovedEvent(currentComment.getId()));
            }
        });
    }

    @Override
    @RequiresApi(api = 17)
    public void onReplyChanged(CommentReplyDetail comment, boolean isAdd) {
    }

    /**
     * Builds the spacer row for adapter position 0: a white view 15 dp tall, converted to pixels
     * for this screen.
     */
    private View createSpacerView() {
        View view = new View(this);
        view.setBackgroundColor(getResources().getColor(R.color.white));
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this, 15.0F)));
        return view;
    }


    @Override
    public void onCommentSend(String commentContent) {

    }

    @Override
    public void onInputStateChanged(int state) {

    }

    @Override
    public void onCommentButtonClick() {
        // With no comments there is nothing to scroll to. Otherwise, jumping to position 0 shows
        // the spacer and the first comment.
        if (hotComments == null || hotComments.size() == 0) {

        } else {
            recyclerView.scrollToPosition(0);
        }
    }


    /**
     * Reads hotComments and the id fields straight from the outer activity and holds no data of
     * its own.
     */
    class CommentAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The second argument is the view type from getItemViewType, not a position. A value
            // of -1 means the spacer.
            return createItemViewHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemView((ItemViewHolder) holder, position);
        }

        public ItemViewHolder createItemViewHolder(ViewGroup viewGroup, int position) {
            // Compared against the view type, so only the header row reaches this branch.
            if (position == -1) {
                return new ItemViewHolder(createSpacerView());
            }
            return new ItemViewHolder(new CommentItemView(WonderfulCommentsActivity.this));
        }

        public void bindItemView(ItemViewHolder holder, int position) {
            // The spacer needs no binding. Every other row shows the comment at position - 1.
            if (position == 0) {

            } else {
                CommentItemView itemView = (CommentItemView) holder.itemView;
                itemView.setItemData(hotComments.get(position - 1), mComicId, circleId, commentId);
                itemView.setPingBackParams(PingbackConstants.HOT_LIKE_RPAGE, "3200101", "hotlike");
            }
        }

        @Override
        public int getItemCount() {
            // Adds one item for the spacer when the list exists. A null list shows nothing, not
            // even the spacer.
            return hotComments == null ? 0 : hotComments.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int itemType = 0;
            if (position == 0) {
                itemType = -1;
            } else {
                // The base adapter returns 0, so all comment rows share one type and reuse each
                // other's CommentItemView holders.
                itemType = super.getItemViewType(position);
            }
            // 同类型的复用，其他原样返回
            return itemType;
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        protected ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

}
