/*
 * Shows one comic's comment list and opens the comment editor for writing, replying or opening a
 * thread. onCreate reads the comic and circle ids from the intent and asks CommentPresenter for
 * comments. Results come back through onCommentListLoaded, which drops responses for other ids and
 * builds the adapter and PageWrapper on the first success. Later responses are prepended, replace
 * the data, or are appended. A load-more scroll listener requests the next page using the last
 * loaded comment as cursor, and a full-screen retry state appears only when nothing is listed yet.
 */
package com.iqiyi.acg.biz.cartoon.detail;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.PageWrapper;
import com.iqiyi.acg.basewidget.RecyclerViewLoadMoreOnScrollListener;
import com.iqiyi.acg.biz.cartoon.login.CommentLoginGate;
import com.iqiyi.acg.biz.cartoon.login.LoginCallback;
import com.iqiyi.acg.biz.cartoon.comment.CommentActivity;
import com.iqiyi.acg.biz.cartoon.comment.callback.CommentListCallback;
import com.iqiyi.acg.biz.cartoon.detail.presenter.CommentPresenter;
import com.iqiyi.acg.biz.cartoon.detail.fragment.DetailCommentRecyclerAdapter;
import com.iqiyi.acg.biz.cartoon.model.CommentListItem;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.utils.CommentApiModels;
import com.iqiyi.acg.biz.cartoon.utils.UserUtils;
import com.iqiyi.acg.basewidget.swiprefresh.SwipeRefreshOverScrollLayout;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.NetUtils;

/**
 * 漫画评论界面
 */

public class ComicCommentActivity extends AcgBaseCompatTitleBarActivity implements CommentListCallback,
        DetailCommentRecyclerAdapter.CommentActionListener,
        SwipeRefreshOverScrollLayout.OnRefreshListener {

    /**
     * These are intent extra keys; EXTRA_COMIC_ID also serves as a bundle key for the editor.
     */
    public static String EXTRA_COMMENTS_COUNT = "comments_count";
    public static String EXTRA_COMIC_ID = "comic_id";
    public static String CIRCLE_ID = "circle_id";
    public static String CIRCLE_TYPE = "circle_type";
    public static String EXTRA_IS_TOTAL = "is_total";
    public static String EXTRA_FEED_TYPE_1 = "feed_type_1";

    RecyclerView commentList;
    View mEmptyView;

    private CommentPresenter commentPresenter;
    private DetailCommentRecyclerAdapter commentAdapter;
    private RecyclerViewLoadMoreOnScrollListener loadMoreListener;
    /**
     * Whether another page may exist; it is set only from a first or appended successful page.
     */
    private boolean hasMore;
    private ImageView writeCommentButton;

    private int commentsCount;
    private String circleId;
    private int mCircleIdType;
    private String mComicId;

    private LinearLayoutManager mLayoutManager;
    private LoadingView loadingView;
    /**
     * Set on every failed response and cleared on every successful one.
     */
    private boolean lastLoadFailed = false;
    private PageWrapper pageWrapper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comic_comment);

        commentList = findViewById(R.id.comicAllCommentsList);
        loadingView = findViewById(R.id.comicCommentsLoadingView);
        mEmptyView = findViewById(R.id.emptyview);
        writeCommentButton = findViewById(R.id.comicWriteCommentBtn);
        writeCommentButton.setOnClickListener(v -> onWriteCommentClicked());

        initLoadingView();

        mLayoutManager = new LinearLayoutManager(this);
        commentList.setLayoutManager(mLayoutManager);

        // commentsCount is still 0 here; readIntentExtras sets the title again with the real
        // count.
        setTitle(getString(R.string.comic_comments_activity_title, commentsCount));

        // Must run before loadComments, because the ids it reads are the request parameters and
        // also the keys that onCommentListLoaded checks responses against.
        readIntentExtras();
        loadComments();
    }

    private void onWriteCommentClicked() {
        PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_TYPE,
                PingbackConstants.COMIC_COMMENT_PAGE, "600103", "ifcomment", mComicId);
        // A logged-in user must still pass CommentLoginGate before the editor opens. A user who is
        // not logged in is sent to login instead, and the editor is not opened from here
        // afterwards.
        if (UserUtils.isLoggedIn()) {
            CommentLoginGate.getInstance().check(ComicCommentActivity.this, new LoginCallback.Listener() {
                @Override
                public void onLoginSuccess() {
                    openCommentEditor();
                }
            });
        } else {
            UserUtils.userLogin(ComicCommentActivity.this);
            PingbackSender.sendCustomizedPingback(PingbackConstants.BEHAVIOR_TYPE, "", "",
                    "", "tologin", null, null, PingbackConstants.COMIC_COMMENT_PAGE);

        }
    }

    private void openCommentEditor() {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_COMIC_ID, mComicId);
        // circleId is parsed only when it is not empty, so a comic without a circle opens the
        // editor without one. A non-numeric value still makes Long.parseLong throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(circleId)) {
            bundle.putLong("circleId", Long.parseLong(circleId));
        }
        bundle.putInt("circleIdType", mCircleIdType);
        bundle.putInt("theDestination", 0);
        CommentActivity.start(this, bundle);
    }

    /**
     * Sets the error text and load type and makes the view visible before the first request.
     */
    private void initLoadingView() {
        loadingView.setCartoonErrorTextNotice(getString(R.string.loadingView_error));
        loadingView.setLoadType(0);
        showLoading();
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    private void showErrorState() {
        // The retry view depends on connectivity. With a network it uses load type 3 and
        // setCartoonErrorListener; without one it uses load type 2 and setNetErrorListener. Both
        // retry by resetting to type 0 and calling loadComments again.
        if (NetUtils.isNetworkAvailable(this)) {
            loadingView.setLoadType(3);
            loadingView.setCartoonErrorListener(v -> {
                loadingView.setLoadType(0);
                loadComments();
            });
        } else {
            if (lastLoadFailed) {
                ToastUtils2.defaultToast(this, getString(R.string.load_failed_again_toast));
            }
            loadingView.setLoadType(2);
            loadingView.setNetErrorListener(v -> {
                loadingView.setLoadType(0);
                loadComments();
            });
        }
        // The loading view also shows the error states, so it is made visible again here.
        showLoading();
    }

    private void loadComments() {
        // The presenter is created lazily, so every retry reuses the same instance.
        if (commentPresenter == null) {
            commentPresenter = new CommentPresenter(this);
        }
        // No cursor is passed here, unlike onLoadMore, which passes the last comment's id and
        // time.
        commentPresenter.requestComments(mComicId,  circleId, null, null);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            commentsCount = intent.getIntExtra(EXTRA_COMMENTS_COUNT, 0);
            setTitle(getString(R.string.comic_comments_activity_title, commentsCount));
            // Missing extras become empty strings, so TextUtils.equals in onCommentListLoaded and
            // the isEmpty check in openCommentEditor compare against an empty string rather than
            // null.
            circleId = intent.getStringExtra(CIRCLE_ID) == null ? "" : intent.getStringExtra(CIRCLE_ID);
            mComicId = intent.getStringExtra(EXTRA_COMIC_ID) == null ? "" : intent.getStringExtra(EXTRA_COMIC_ID);
            mCircleIdType = intent.getIntExtra(CIRCLE_TYPE, 0);
        }
    }

    @Override
    public void onReplyClicked(String commentId) {
        PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_TYPE,
                PingbackConstants.COMIC_COMMENT_PAGE, "600103", "ifcomment", mComicId);
        Bundle bundle = new Bundle();
        bundle.putInt("theDestination", 1);
        bundle.putBoolean("directReply", true);
        // circleId must hold a number here: Long.parseLong throws NumberFormatException on an
        // empty or non-numeric value.
        bundle.putLong("circleId", Long.parseLong(circleId));
        bundle.putString("commentId", commentId);
        bundle.putString("comicId", mComicId);
        CommentActivity.start(this, bundle);
    }

    @Override
    public void onCommentClicked(String commentId, CommentListItem comment) {
        PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_TYPE,
                PingbackConstants.COMIC_COMMENT_PAGE, "600103", "joincomment", mComicId);
        Bundle bundle = new Bundle();
        bundle.putString("comicId", mComicId);
        // circleId must be numeric here too, as in onReplyClicked.
        bundle.putLong("circleId", Long.parseLong(circleId));
        bundle.putString("commentId", commentId);
        // The comment's time is added only when the item is available.
        if (comment != null) {
            bundle.putLong("snsTime", comment.getSnsTime());
        }
        bundle.putInt("theDestination", 1);
        CommentActivity.start(this, bundle);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onCommentListLoaded(CommentApiModels.CommentListData commentListData) {
        // Responses for a different circle or comic are ignored, for example one that arrives
        // after the ids have changed.
        if (!TextUtils.equals(circleId, commentListData.getCircleId())
                || !TextUtils.equals(mComicId, commentListData.getComicId())) {
            return;
        }
        // Created before the branch because the failure path below also uses loadMoreListener.
        initLoadMoreListener();

        if (commentListData.isFailed()) {
            lastLoadFailed = true;
            // With nothing listed, the whole screen switches to the error state. With a list
            // showing, only paging stops and the list stays visible.
            if (commentAdapter == null || commentAdapter.getItemCount() == 0) {
                showErrorState();
            } else {
                // 列表能正常显示时，分页加载失败不显示全屏的错误状态
                loadMoreListener.setLoadStatus(true, true);
                if (pageWrapper != null) {
                    pageWrapper.setHasMore(false);
                }
            }
        } else {
            lastLoadFailed = false;

            hideLoading();
            if (commentAdapter == null) {
                commentAdapter = new DetailCommentRecyclerAdapter(this, this,
                        commentListData.getData(), circleId, mComicId);
                // The RecyclerView gets the PageWrapper around the adapter. The scroll listener is
                // attached only at this point, so onLoadMore can rely on commentAdapter being set.
                pageWrapper = new PageWrapper(commentAdapter);
                // An empty page ends paging even when the server reports more. For example,
                // hasMore true with 0 items gives false, so scrolling does not keep requesting
                // empty pages.
                hasMore = commentListData.hasMore() && (commentListData.getData().size() > 0);
                pageWrapper.setHasMore(hasMore);
                loadMoreListener.setLoadStatus(true, hasMore);
                commentList.addOnScrollListener(loadMoreListener);
                commentList.setAdapter(pageWrapper);
            } else if (commentListData.isAddTop()) {
                commentAdapter.addTopData(commentListData.getData());
            } else if (commentListData.isUpdate()) {
                commentAdapter.updateData(commentListData.getData());
            } else {
                hasMore = commentListData.hasMore() && (commentListData.getData().size() > 0);
                pageWrapper.setHasMore(hasMore);
                loadMoreListener.setLoadStatus(true, hasMore);
                commentAdapter.addData(commentListData.getData());
            }

            // Checked after every successful response, so a list that becomes empty shows the
            // empty view again.
            if (commentAdapter.getItemCount() <= 0) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    private void initLoadMoreListener() {
        if (loadMoreListener == null) {
            loadMoreListener = new RecyclerViewLoadMoreOnScrollListener(mLayoutManager) {
                @Override
                public void onLoadMore() {
                    // The last item in the adapter is the cursor for the next request. Its id and
                    // its time as a string are sent along with the same comic and circle ids.
                    CommentListItem comment = commentAdapter.getItem(commentAdapter.getItemCount()-1);
                    commentPresenter.requestComments(mComicId, circleId,
                            comment.getCommentId(), String.valueOf(comment.getSnsTime()));
                }
            };
        }
    }
}
