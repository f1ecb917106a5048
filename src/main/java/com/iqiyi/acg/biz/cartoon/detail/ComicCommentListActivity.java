/*
 * Shows the comment list for one parent id, either the whole comic or one chapter, as chosen by
 * the "source_page" extra, and routes user actions on its items. Two presenters split the work:
 * the CommentListPresenter in mPresenter loads pages and calls back into showCommentData,
 * showCommentList and the failure hooks, while the CommentActionPresenter in presenter handles
 * likes, deletes and the write-permission config. onCreate reads the intent extras before building
 * views, and builds views before the first load, because the adapter, titles and loading callbacks
 * all use parentId and sourcePage. Loading, error, empty and footer states are driven by the flags
 * loading, initialLoadDone and loadingMore.
 */
package com.iqiyi.acg.biz.cartoon.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.CommentFooterView;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.PinnedHeaderListView;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.detail.data.CommentListData;
import com.iqiyi.acg.biz.cartoon.detail.presenter.CommentActionPresenter;
import com.iqiyi.acg.biz.cartoon.detail.presenter.CommentListPresenter;
import com.iqiyi.acg.biz.cartoon.detail.adapter.CommentListAdapter;
import com.iqiyi.acg.biz.cartoon.detail.model.FlatCommentBean;
import com.iqiyi.acg.biz.cartoon.detail.widget.FlatComicCommentItem;
import com.iqiyi.acg.commentcomponent.activity.ComicCommentInputActivity;
import com.iqiyi.acg.commentcomponent.activity.ComicCommentReportActivity;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.basemodel.FakeWriteConfig;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.qualafen.crashreporter.utils.NetworkUtil;

import java.util.List;

import org.velreren.video.router.annotation.RouterMap;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;

@RouterMap("iqiyi://router/comic/comic_comment_list")
public class ComicCommentListActivity extends AcgBaseCompatMvpActivity implements CommentActionPresenter.CommentActionCallback, CommentListView,
        FlatComicCommentItem.ItemListener {

    /**
     * Intent extra keys read in readIntentExtras; other screens that open this one must use the
     * same strings.
     */
    public static String sourcePageKey = "source_page";
    public static String parentIdKey = "parent_id";
    /**
     * True while the loading view is shown as in progress; setLoadingState and the retry listeners
     * use it to choose between an initial spinner and an error state.
     */
    private boolean loading;
    LoadingView loadingView;
    CommentFooterView footerView;
    CartoonDialogDefault confirmDialog;
    private CommentListAdapter commentAdapter;
    private CommentActionPresenter presenter;
    private FakeWriteConfig fakeWriteConfig;
    /**
     * Set by the first empty result; after that, an empty result shows the empty view instead of
     * the error state.
     */
    private boolean initialLoadDone;
    /**
     * Guards the scroll listener so only one loadMore request is outstanding; it is cleared by
     * showCommentData or onLoadMoreFailed.
     */
    private boolean loadingMore;
    /**
     * Makes the section-exposure pingback go out at most once per activity instance.
     */
    private boolean exposureReported;
    private int sourcePage; //入口  1: 全文评论页   其他: 本章评论页
    PinnedHeaderListView commentListView;
    TextView commentInputButton;
    CartoonDialogDefault actionDialog;
    View mEmptyView;
    private String parentId;

    /**
     * Drives paging and exposure reporting from scroll positions; it reads commentData, so nothing
     * happens until showCommentData has stored a non-empty page.
     */
    AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        // Example: with 20 rows in total, the first visible at 12 and 6 visible, 12 + 6 = 18 >= 20
        // - 2, so the next page is requested unless the data says isEnd.
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // near the end of the list: request the next page
            if (mPresenter != null && commentData != null && !commentData.isEnd &&
                    firstVisibleItem + visibleItemCount >= totalItemCount - 2 &&
                    !loadingMore) {
                // The guard above ensures loadingMore was false, so this always sets it to true.
                loadingMore = !loadingMore;
                ((CommentListPresenter) mPresenter).loadMore(false);
            }

            // report the exposure of the comment section only once
            if (!exposureReported && totalItemCount > 0 && commentData != null && commentData.contentList != null
                    && totalItemCount - (firstVisibleItem + visibleItemCount) <= commentData.contentList.size() - 1) {
                // Example: with 30 rows, first visible 10 and 8 visible, 12 rows remain below;
                // with 15 items in contentList, 12 <= 14, so the report fires. It fires once the
                // viewport reaches the trailing block of rows as long as contentList.
                exposureReported = true;
                PingbackSender.sendPingback(PingbackConstants.DISPLAY, PingbackConstants.PAGE_COMMENT, "hdcm0102", null,
                        parentId);
            }
        }
    };

    @Override
    public AcgBaseMvpPresenter getPresenter() {
        // Builds a new CommentListPresenter on each call; the casts of mPresenter elsewhere rely
        // on it having this type.
        return createPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comic_comment_list);
        // The action presenter is created and started before any view exists, so its callbacks,
        // such as setFakeWriteConfig, can arrive early.
        initPresenter();
        presenter.start();
        // Must run before initView: the title, input hint and adapter all depend on sourcePage and
        // parentId.
        readIntentExtras();

        initView();
        ((CommentListPresenter)mPresenter).init(parentId);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Defaults to 1, the whole-comic page, when the extra is absent; parentId is null if its
        // extra is missing.
        sourcePage = intent.getIntExtra(sourcePageKey, 1);
        parentId = intent.getStringExtra(parentIdKey);
    }

    private void initView() {
        initLoadingView();
        ((TextView)findViewById(R.id.actionBar_tv_title)).setText(sourcePage == 1 ? "全文评论" : "本章评论");
        findViewById(R.id.actionBar_back).setOnClickListener(v -> ComicCommentListActivity.this.finish());
        initCommentList();
        mEmptyView = findViewById(R.id.empty_view);
        commentInputButton = findViewById(R.id.commentInputButton);
        commentInputButton.setText(sourcePage == 1 ? R.string.comment_input_hint_comic : R.string.comment_input_hint_episode);
        commentInputButton.setOnClickListener(v -> {
            // canWriteComment() is read at click time, so it uses whatever config the action
            // presenter has delivered by then.
            ComicCommentInputActivity.start(this, parentId, canWriteComment(),
                    getString(sourcePage == 1 ? R.string.comment_input_hint_comic : R.string.comment_input_hint_episode));
        });
    }

    private void initLoadingView() {
        loadingView = findViewById(R.id.loading_view);
        loadingView.setBackground(R.color.white);
        loadingView.setLoadType(0);
        loadingView.setNetErrorTextNotice("网络未连接，请点击重试");
        loadingView.setCartoonErrorTextNotice("加载失败，请点击重试");
        setLoadingState(true);
    }

    /**
     * With isLoading true, a missing network sets load type 2 with a retry that reloads;
     * otherwise, if a load was already in progress or the first empty result has been seen, it
     * sets load type 3 with the same retry. On a first load, neither branch runs and the type set
     * in initLoadingView stays. Both retries reset the flags so the next result is again treated
     * as a first load.
     */
    private void setLoadingState(boolean isLoading) {
        if (isLoading) {
            if (!NetUtils.isNetworkAvailable(this)){
                loadingView.setLoadType(2);
                loadingView.setNetErrorListener(v -> {
                    ((CommentListPresenter) mPresenter).init(parentId);
                    initialLoadDone = false;
                    loading = false;
                });
            } else if (loading || initialLoadDone) {
                loadingView.setLoadType(3);
                loadingView.setCartoonErrorListener(v -> {
                    ((CommentListPresenter) mPresenter).init(parentId);
                    initialLoadDone = false;
                    loading = false;
                });
            }
        } else {
            loadingView.setLoadType(0);
        }
        // Assigned only after the branch above, because the branch reads the old value of loading.
        loading = isLoading;
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loading = false;
        loadingView.setVisibility(View.GONE);
        // The empty view is also hidden here, so any non-empty result clears an earlier empty
        // state.
        mEmptyView.setVisibility(View.GONE);
    }

    private void initCommentList() {
        commentListView = findViewById(R.id.commentList);
        commentListView.setOnScrollListener(mOnScrollListener);
        footerView = new CommentFooterView(this);
        // The adapter captures parentId at construction, which is why readIntentExtras must run
        // first.
        commentAdapter = new CommentListAdapter(this, parentId);
        commentListView.setAdapter(commentAdapter);
    }

    /**
     * The last non-empty page from showCommentData; the scroll listener reads its isEnd and
     * contentList.
     */
    private CommentListData commentData;

    private void initPresenter() {
        if (presenter == null) {
            presenter = new CommentActionPresenter(this, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts result code 10001 carrying both a feed id and the content; the new comment is
        // inserted locally without reloading, and the empty view is hidden since the list now has
        // an entry.
        if (resultCode == 10001 && data != null) {
            String feedId = data.getStringExtra("key_comment_feed_id");
            String tricky = data.getStringExtra("key_comment_content");
            if (!TextUtils.isEmpty(feedId) && !TextUtils.isEmpty(tricky)) {
                if (commentAdapter != null) {
                    commentAdapter.addComment(feedId, tricky);
                }
                if (mEmptyView.getVisibility() == View.VISIBLE) {
                    mEmptyView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Trace: on the first empty result while loading, initialLoadDone becomes true, and calling
     * setLoadingState(true) again now takes the load type 3 error branch. On a later empty result,
     * the loading view is hidden and the empty view is shown.
     */
    private void handleEmptyResult() {
        if (!initialLoadDone) {
            initialLoadDone = true;
            if (loading) {
                setLoadingState(true);
            }
        } else {
            hideLoading();
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public CommentListPresenter createPresenter() {
        return new CommentListPresenter(this);
    }

    @Override
    public void showCommentList(List<FlatCommentBean> commentBeanList) {
        // A null list is treated the same as an empty one.
        if (CollectionUtils.isNullOrEmpty(commentBeanList)) {
            handleEmptyResult();
        } else {
            hideLoading();
            if (commentAdapter != null) {
                commentAdapter.setComments(commentBeanList);
                PingbackSender.sendPingback(PingbackConstants.DISPLAY, PingbackConstants.PAGE_COMMENT, "hdcm0101", null,
                        parentId);
            }
        }
    }

    @Override
    public void onLoadFailed() {
        // The error state replaces the screen only when nothing is listed yet; with comments
        // already shown, a failed reload leaves them in place.
        if (commentAdapter == null || commentAdapter.getCommentCount() == 0) {
            setLoadingState(true);
        }
    }

    @Override
    public void showCommentData(CommentListData data) {
        // Unlike showCommentList, this dereferences data directly, so it expects a non-null
        // CommentListData.
        if (CollectionUtils.isNullOrEmpty(data.contentList)) {
            handleEmptyResult();
        } else {
            hideLoading();
            loadingMore = false;
            this.commentData = data;
            if (commentAdapter != null) {
                commentAdapter.setCommentData(data);
            }
            // The footer is added once, on the first non-empty page; later pages only update
            // whether it signals more to load.
            if (commentListView.getFooterViewsCount() <= 0) {
                commentListView.addFooterView(footerView);
            }
            footerView.setData(!data.isEnd);
        }
    }

    @Override
    public void onLoadMoreFailed() {
        // Cleared first so a later scroll can retry the page request.
        loadingMore = false;
        if (commentAdapter == null || commentAdapter.getCommentCount() == 0) {
            setLoadingState(true);
        }
    }

    @Override
    public void onCommentLongClick(FlatCommentBean flatCommentBean, boolean isMy) {
        // The dialog is created once and reused; the positive button is rebound on each long click
        // so it acts on the current comment.
        if (actionDialog == null) {
            actionDialog = new CartoonDialogDefault(this);
        }
        // Own comments offer deletion behind a confirm dialog, while others' comments open the
        // report screen.
        actionDialog.setPositiveButton(isMy ? "删除" : "举报",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (flatCommentBean != null) {
                            if (isMy) {
                                showConfirmDialog(ComicCommentListActivity.this,
                                        R.string.comic_comment_delete_confirm, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (presenter != null) {
                                                    presenter.deleteComment(flatCommentBean,
                                                            sourcePage == 1);
                                                }
                                            }
                                        });
                            } else {
                                ComicCommentReportActivity.start(ComicCommentListActivity.this, flatCommentBean.getId());
                            }
                        }
                        // Dismissed even when the bean is null, so the dialog never stays open
                        // without an action.
                        actionDialog.dismiss();
                    }
                });
        actionDialog.show();
    }

    /**
     * Reuses one confirm dialog and rebinds both buttons on each call, so only the latest
     * onConfirmClick runs. Confirm dismisses the dialog before running the callback.
     */
    public void showConfirmDialog(Activity activity, int messageId, final View.OnClickListener onConfirmClick) {
        if (confirmDialog == null) {
            confirmDialog = new CartoonDialogDefault(activity);
        }
        confirmDialog.setMessage(messageId);
        confirmDialog.setPositiveButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                onConfirmClick.onClick(v);
            }
        });
        confirmDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    @Override
    public void onLikeChanged(FlatCommentBean commentBean) {
        // The pingback block is "hdcm0101" for awesome comments and "hdcm0102" otherwise, and the
        // comment id travels with it.
        PingbackSender.sendPingback(PingbackConstants.CLICK, PingbackConstants.PAGE_COMMENT,
                commentBean.isAwesomeComment() ? "hdcm0101":"hdcm0102", "comm_like",
                commentBean.getId());
        if (presenter != null) {
            // The presenter receives the page kind as a boolean (true when sourcePage is 1); the
            // list is not updated here.
            presenter.likeComment(commentBean, parentId, sourcePage == 1);
        }
    }

    @Override
    public void onContentExpand(FlatCommentBean commentBean) {
        PingbackSender.sendPingback(PingbackConstants.CLICK, PingbackConstants.PAGE_COMMENT,
                commentBean.isAwesomeComment() ? "hdcm0101":"hdcm0102", "comm_check",
                commentBean.getId());
    }

    @Override
    public void onContentClick(FlatCommentBean commentBean) {
        // A null bean is tolerated: the pingback still goes out with an empty id under the
        // "hdcm0102" block.
        String feedId = commentBean == null ? "" : commentBean.getId();
        PingbackSender.sendPingback(PingbackConstants.CLICK, PingbackConstants.PAGE_COMMENT,
                commentBean != null && commentBean.isAwesomeComment() ? "hdcm0101":"hdcm0102", "comm_check",
                feedId);
    }

    @Override
    public void onMoreCommentsLoaded(List<FlatCommentBean> comments) {

    }

    @Override
    public void getFlatCommentError() {

    }

    @Override
    public void onErrorCode(int errorCode) {

    }

    @Override
    public void onDeleteSuccess(FlatCommentBean commentBean) {
        ToastUtils2.defaultToast(this, R.string.comment_delete_success);
        // Removal is local. The empty view appears when no comments remain, and the footer is
        // dropped once the adapter reports no content.
        if (commentAdapter != null && commentListView != null) {
            commentAdapter.removeComment(commentBean);
            if (commentAdapter.getCommentCount() == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
            }
            if (commentAdapter.isContentEmpty() && commentListView.getFooterViewsCount() > 0) {
                commentListView.removeFooterView(footerView);
            }
        }
    }

    @Override
    public void onDeleteFailed(FlatCommentBean commentBean) {
        // Picks the delete-failed message when the network is up, and the generic load-failed
        // message otherwise.
        int errorMsg = NetworkUtil.isNetAvailable(this) ? R.string.comic_comment_delete_failed : R.string.load_failed_again_toast;
        ToastUtils2.defaultToast(this, errorMsg);
    }

    @Override
    public void setFakeWriteConfig(@Nullable FakeWriteConfig fakeWriteConfig) {
        this.fakeWriteConfig = fakeWriteConfig;
    }

    private boolean canWriteComment() {
        // Returns false until a config arrives through setFakeWriteConfig, including when it
        // arrives as null.
        return fakeWriteConfig != null && fakeWriteConfig.isFakeWriteEnable();
    }
}
