/*
 * Shows one parent comment as a list header with its replies below, in a full-screen dimmed window
 * that slides out at the bottom when closed, and supports paging, liking, replying, copying,
 * deleting and reporting. Start-up reads the parent comment from the intent's "PARENT_COMMENT"
 * bundle, then CommentPresenter loads replies and calls back through the IFaceCommentDetail
 * methods such as showComments, getCommentError, sendCommentSuccess and deleteCommentSuccess.
 * childrenList holds the replies on screen, isLoadingMore stops overlapping page requests, and
 * replyTarget decides whom the next reply addresses. pendingComment holds a locally built reply
 * until the server confirms it, and cloudConfig switches the input bar and local insertion on.
 * onCreate must run initView before initData, because initData fills header views that
 * initListView creates, and changes other screens need are posted on EventBus as ValueHolder
 * events.
 */
package com.iqiyi.acg.commentcomponent.ui.manga;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.iqiyi.acg.basewidget.CartoonDialogDefault;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.activity.ComicCommentReportActivity;
import com.iqiyi.acg.commentcomponent.databinding.ActivityMangaCommentChildListBinding;
import com.iqiyi.acg.commentcomponent.ui.CommentInputDialogFragment;
import com.iqiyi.acg.commentcomponent.widget.ComicCommentInputView;
import com.iqiyi.acg.commentcomponent.widget.flat.FlatCommentItem;
import com.iqiyi.acg.componentmodel.comment.CloudConfigBean;
import com.iqiyi.acg.componentmodel.comment.CommentBgBean;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean;
import com.iqiyi.acg.runtime.baseutils.ClipboardUtil;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.commonwidget.dialog.AcgCommonDialog;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.SendCommentlModel;
import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.dataloader.beans.decorate.CommentBgInfoBean;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

import com.iqiyi.acg.commentcomponent.adapter.CommentReplyAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.iqiyi.acg.commentcomponent.presenter.CommentPresenter;

import org.greenrobot.eventbus.EventBus;
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleListView;

import flatcomment.FlatCommentItemHelper;
import com.iqiyi.commonwidget.comment.CommentActionListener;

import com.iqiyi.dataloader.providers.cloudconfig.UGCCloudConfigController;
import com.iqiyi.dataloader.providers.cloudconfig.CloudConfigCallback;

import collection.ComicIdUtils;

import com.iqiyi.acg.monitor.report.stat.PingbackManager2;

import com.iqiyi.acg.runtime.basemodules.UserInfoModule;

import com.iqiyi.acg.march.March;

import com.iqiyi.commonwidget.event.RankedItem;
import com.iqiyi.commonwidget.event.StringHolder;

import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.acg.runtime.animation.RPageRegistry;

import com.iqiyi.acg.runtime.event.ValueHolder;

import com.iqiyi.commonwidget.loading.LoadingDialog2;

import com.iqiyi.acg.runtime.Router;
import com.iqiyi.dataloader.beans.community.FeedModel;

/**
 * 子评论页，基于Activity实现
 * 用于漫画/漫迷圈漫画子评列表页
 */
public class MangaCommentChildListActivity extends AcgBaseCompatActivity implements CommentPresenter.IFaceCommentDetail, CommentActionListener,
        PtrAbstractLayout.OnRefreshListener, CloudConfigCallback {
    /**
     * Full-page state view laid over the list; initLoadingView sets it up, setLoadingState shows
     * it and showComments hides it again.
     */
    LoadingView loadingView;
    PtrSimpleListView listView;
    /**
     * List footer; onLoadMore switches it to its no-more state once the reply list reports its
     * end.
     */
    CommonLoadingWeakView loadingWeakView;

    /**
     * Item id from the bundle's "ITEM_ID", sent with every click pingback from sendPingbackEvent.
     */
    private String itemId;
    private CommentDetailModel.ContentListBean commentBean; //父级评论
    /**
     * Starts as an empty bean so paging checks and reply insertion have an object before any data
     * arrives; initData may swap in the parent's own children list.
     */
    private CommentDetailModel.ContentListBean.ChildrenListBean childrenList = new CommentDetailModel.ContentListBean.ChildrenListBean(); //子评论列表
    /**
     * While this stays empty, loadChildComments sends no request and reports error reason 1
     * instead.
     */
    private String parentCommentId = "";  //父级评论ID
    private TextView allCommentTitle;
    private FlatCommentItem commentItem;
    private boolean isCommunity;
    private CommentPresenter presenter;
    private CommentReplyAdapter adapter;
    /**
     * True from the moment a page request starts until showComments gets a non-empty page or
     * getCommentError runs; the scroll listener and onLoadMore skip requests while it is set.
     */
    private boolean isLoadingMore;
    private TextView inputBox;
    /**
     * Created lazily by initStats; onDestroy cancels its request and drops it.
     */
    private UGCCloudConfigController commentStats;
    private CartoonDialogDefault dialogHelper;
    private LoadingDialog2 loadingDialog;
    /**
     * Set in onResume and read in onPause to get the time spent on screen.
     */
    private long resumeTime;  //页面可见起始时间
    private String pagePlace = "";
    private ActivityMangaCommentChildListBinding binding;
    /**
     * Locally built copy of the reply being sent; sendCommentSuccess only inserts it when its fake
     * id matches the id the server echoes back.
     */
    private CommentDetailModel.ContentListBean pendingComment;
    private CommentInputDialogFragment inputDialog;   //回复弹窗
    /**
     * Starts as the parent comment; tapping a reply's text retargets it, and every successful send
     * points it back to the parent.
     */
    private CommentDetailModel.ContentListBean replyTarget; //回复对象
    /**
     * Null until onGetCloudConfig runs; both feature checks return false while it is null.
     */
    private CloudConfigBean cloudConfig;  //云控配置
    private View inputCommentView;
    //重试按钮页面点击
    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NetUtils.isNetworkAvailable(getApplicationContext())) {
                // Sets the load type back to 0 before the request, the same value setLoadingState
                // uses when no network failure is reported.
                loadingView.setLoadType(0);
                loadChildComments(true);
            } else {
                ToastUtils2.showResToast(getApplicationContext(), R.string.loadingview_network_failed_try_later);
            }
        }
    };

    //统计埋点事件
    private void sendPingbackEvent(String rSeat, String block) {
        // Pingbacks are sent through the presenter, so nothing is reported before it exists or
        // after it is released.
        if (presenter == null) {
            return;
        }

        // Community pages use the item-id variant of the click pingback; both variants get the
        // same rpage, block, seat and item id.
        if (isCommunity) {
            presenter.sendClickPingBackWithItemId(RPageRegistry.commentDetail, block, rSeat, itemId);
        } else {
            presenter.sendClickPingBack(RPageRegistry.commentDetail, block, rSeat, itemId);
        }
    }

    //统计评论点赞、点击等事件
    private void sendBlockPingback2(String block, String rSeat, String commentId) {
        // Builds a block-level click pingback under this page's rpage, with the clicked comment's
        // id as the item id.
        PingbackManager2.getInstance().newBuilder().setContext(this)
                .setRpage(getOriginRpage())
                .setBlock(block).setRseat(rSeat).setItemId(commentId).send("20");
    }

    //刷新回复提示
    private void refreshReplyHint() {
        // With a target nicknamed "Tom" the box reads "回复 @Tom"; without user info the previous
        // hint stays unchanged.
        if (replyTarget != null && replyTarget.getUserInfo() != null && inputBox != null) {
            inputBox.setText("回复 @" + replyTarget.getUserInfo().getNickName());
        }
    }

    //显示删除对话框
    private void showDeleteDialog(final String commentId) {
        // The dialog object is reused, but both buttons are set again on each call so they capture
        // the current commentId.
        if (dialogHelper == null) {
            dialogHelper = new CartoonDialogDefault(this);
        }
        dialogHelper.setMessage(R.string.confirm_delete_tip);

        dialogHelper.setPositiveButton("确定", view -> onDeleteConfirmed(commentId, view));

        dialogHelper.setNegativeButton("取消", view -> onDeleteCancelled(view));
        dialogHelper.show();
    }

    //显示加载对话框
    private void showLoadingDialog() {
        // Created once and reused; dismissLoadingDialog closes it after send and delete results
        // arrive.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(this);
        }
        loadingDialog.show();
    }

    //设置加载状态
    private void setLoadingState(boolean isNetFailed) {
        // Network failure gives load type 2 and anything else type 0; the view is made visible in
        // both cases.
        if (isNetFailed) {
            loadingView.setLoadType(2);
        } else {
            loadingView.setLoadType(0);
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    //显示评论菜单选项
    private void showCommentOptions(CommentDetailModel.ContentListBean target) {
        if (target == null) {
            return;
        }
        // Ownership picks the second menu button: delete for the user's own comment, report for
        // anyone else's.
        boolean isOwnComment = isOwnComment(target);

        // The menu title is the same "nickname：content" text that buildCopyText builds.
        AcgCommonDialog.create(this)
                .setTitle(buildCopyText(target))
                .setFirstButton("复制", dialog -> copyComment(target, dialog))
                .setSecondButton(isOwnComment ? "删除" : "举报",
                        dialog -> deleteOrReportComment(isOwnComment, target, dialog))
                .showInActivity();
    }

    //更新评论气泡信息
    private void updateCommentBg(CommentBgBean commentBd) {
        adapter.updateCommentBg(commentBd);
    }

    //更新父评论点赞状态
    private void updateCommentLike(CommentDetailModel.ContentListBean target) {
        if (target == null) {
            return;
        }

        // The parent is told apart from replies by id, because only the parent lives in the header
        // view instead of the adapter.
        if (TextUtils.equals(target.getId(), parentCommentId)) {
            commentBean = target;
            // Rebinds the header so the new like count and state show.
            commentItem.setData(target, true);
            // Posts code 28 with the parent id, liked flag and like count so other screens
            // listening on EventBus can show the same like state.
            EventBus.getDefault().post(new ValueHolder(
                    28,
                    new RankedItem(parentCommentId, commentBean.getIsLike() == 1, commentBean.getLikes())
            ));
        } else {
            // Reply beans are changed in place inside childrenList, so handing the same list to
            // the adapter again is enough to redraw them.
            refreshChildList();
        }
    }

    //刷新子评论列表
    private void refreshChildList() {
        if (childrenList == null) {
            return;
        }

        // The title uses the server total, not the loaded size: with a total of 12 and 10 replies
        // loaded it still reads "12条相关回复".
        allCommentTitle.setText(childrenList.getTotal() + "条相关回复");
        adapter.setContentList(childrenList.getContentList());
    }

    //更新推荐作品追番状态
    private void updateRecommendFollow(SearchResultBean feedItem) {
        // Reads commentBean directly; its only caller checks commentBean for null first.
        List<SearchResultBean> recommendWorks = commentBean.recommendWorks;
        if (CollectionUtils.isEmpty(recommendWorks)) {
            return;
        }

        for (SearchResultBean bean : recommendWorks) {
            // Stops at the first matching book, so only one recommended work is updated per call.
            if (bean.bookId == feedItem.bookId) {
                bean.followed = feedItem.followed;
                break;
            }
        }
    }

    //重置适配器数据
    private void resetAdapterItems() {
        adapter.updateIconFrame();
    }

    //更新输入框可见性
    private void updateInputBoxVisibility() {
        if (inputCommentView == null) {
            return;
        }

        // With no cloud config yet, or with the input box turned off, the bar is removed from
        // layout with GONE; before the config arrives the layout's own visibility applies.
        if (isInputBoxEnabled()) {
            inputCommentView.setVisibility(View.VISIBLE);
        } else {
            inputCommentView.setVisibility(View.GONE);
        }
    }

    //刷新装扮信息
    private void refreshDressInfo() {
        // Passes the current user's dress info so the adapter can update comment backgrounds and
        // frames together.
        adapter.updateCommentBgAndFrame(UserInfoModule.getDressInfo());
    }

    //构建复制文本
    private String buildCopyText(CommentDetailModel.ContentListBean target) {
        StringBuilder sb = new StringBuilder();
        if (target.getUserInfo() != null) {
            sb.append(target.getUserInfo().getNickName());
        }
        // Nickname "A" and content "hi" give "A：hi"; with no user info the text starts with the
        // colon.
        return sb.append("：").append(target.getContent()).toString();
    }

    private String getBlockPage(String id) {
        // Ids equal to the parent's report under "comment_detail" and all others under
        // "comment_reply_list".
        if (commentBean != null && TextUtils.equals(commentBean.getId(), id)) {
            return "comment_detail";
        } else {
            return "comment_reply_list";
        }
    }

    //请求云控配置
    private void initStats() {
        if (commentStats == null) {
            commentStats = new UGCCloudConfigController();
        }
        // The result arrives asynchronously in onGetCloudConfig, with this activity as the
        // callback.
        commentStats.fetchCloudConfig("comment_acgn", RPageRegistry.commentDetail, this);
    }

    //加载子评论列表
    private void loadChildComments(boolean needRefreshFirst) {
        // Creates the presenter if initView has not made one yet, so this method can be called on
        // its own.
        if (presenter == null) {
            presenter = new CommentPresenter(this, isCommunity, this);
        }

        if (TextUtils.isEmpty(parentCommentId) || !NetUtils.isNetworkAvailable(this)) {
            // An empty parent id always gives reason 1; with no network, a refresh-first load
            // gives 1 and a paging load gives 2. For example, losing the network while scrolling
            // gives 2, which only stops the list.
            int reason = needRefreshFirst || TextUtils.isEmpty(parentCommentId) ? 1 : 2;
            getCommentError(reason);
            return;
        }

        // The flag is cleared by getCommentError or by a non-empty showComments.
        isLoadingMore = true;
        // needRefreshFirst is passed on unchanged to the presenter.
        presenter.getCommentChildList(parentCommentId, needRefreshFirst);
    }

    //获取回复者名称
    private String getReplierName(CommentDetailModel.ContentListBean o) {
        // Returns an empty string, never null, when the comment or its user info is missing; the
        // input dialog gets this as the replier name.
        String name = "";
        if (o != null && o.getUserInfo() != null) {
            name = o.getUserInfo().getNickName();
        }
        return name;
    }

    //收藏书籍
    private void collectBook(SearchResultBean feedItem) {
        // followed is read before onFollowWorkClick flips it, so true here means the book is
        // removed and false means it is added.
        final boolean needRemove = feedItem.followed;
        final String action = needRemove ? "ACTION_DELETE" : "ACTION_ADD";
        // Removal needs only the book id as a string; adding needs a full collection bean built
        // from the search result.
        final Serializable extra = needRemove ? String.valueOf(feedItem.bookId) : ComicIdUtils.toCollectionBean(feedItem);

        March.obtain(
                "AcgCollectionComponent", this, action

        ).extra("extra", extra).build().execute(response -> {

            if (response != null && response.getResult() != null) {
                // The result is cast straight to Boolean, so the collection component is expected
                // to reply with a Boolean.
                boolean succeed = (Boolean) response.getResult();
                final int tipText = action.equals("ACTION_DELETE") ? R.string.uncollected_succeed : R.string.collect_succeed;

                if (succeed) {
                    // The toast is posted to the main thread handler, whichever thread delivers
                    // the March response.
                    MainThreadHandler.getInstance().post(() -> ToastUtils2.showResToast(MangaCommentChildListActivity.this, tipText));
                }
            }
        });
    }

    //处理点赞错误
    private void handleLikeError(CommentDetailModel.ContentListBean target, Throwable throwable) {
        // Only error code "E00032" undoes the optimistic like change; any other failure keeps the
        // state already shown.
        if ((throwable instanceof ApiException) &&
                "E00032".equals(((ApiException) throwable).getErrorCode())) {
            // Undoes the flip from onCommentLikeClick: isLike 1 with 5 likes becomes 4 likes and
            // isLike 0, and a count of 0 stays at 0.
            target.setLikes(target.getIsLike() == 1 ? Math.max(target.getLikes() - 1, 0) : target.getLikes() + 1);
            target.setIsLike(1 - target.getIsLike());
            updateCommentLike(target);
        }
    }

    //隐藏加载视图
    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    //关闭加载对话框
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    //初始化数据
    private void initData() {
        // All launch data comes from the "PARENT_COMMENT" bundle, which also carries the parent
        // comment as a Serializable.
        Bundle extra = getIntent().getBundleExtra("PARENT_COMMENT");
        isCommunity = extra.getBoolean("IS_COMMUNITY", false);
        itemId = extra.getString("ITEM_ID");
        pagePlace = extra.getString("page_place", "");
        commentBean = (CommentDetailModel.ContentListBean) extra.getSerializable("COMMENT_OBJECT");

        if (commentBean != null) {
            // Binds the header at once from the passed comment, so it shows before any network
            // reply.
            commentItem.setData(commentBean, true);
            parentCommentId = commentBean.getId();
            replyTarget = commentBean;
            // The passed children are marked as ended so scrolling does not page through them; the
            // first network response then sets the real end flag.
            if (commentBean.getChildrenList() != null) {
                childrenList = commentBean.getChildrenList();
                childrenList.setEnd(true);
            }
            if (childrenList != null) {
                // Shows the reply count carried by the passed comment until the network total
                // replaces it.
                allCommentTitle.setText(childrenList.getTotal() + "条相关回复");
            }
            refreshReplyHint();
        }

        //刷新当前数据(网络加载)
        loadChildComments(true);
        // Cloud config is fetched after the first load has started; the input bar shows once it
        // arrives.
        initStats();
    }

    //初始化视图
    private void initView() {
        // finish is overridden, so the back button also plays the slide-out animation.
        binding.backButton.setOnClickListener(view -> finish());

        Bundle parentExtra = getIntent().getBundleExtra("PARENT_COMMENT");
        // Read here with a null check because the presenter needs the community flag before
        // initData runs.
        isCommunity = parentExtra != null && parentExtra.getBoolean("IS_COMMUNITY", false);
        // The presenter exists before the list and input views are wired, so their listeners can
        // use it right away.
        presenter = new CommentPresenter(this, isCommunity, this);
        initListView();
        initInputView();
        initLoadingView();

        // Sends a page pingback for "comment_input" once at start-up.
        presenter.sendPagePingback("comment_input");
    }

    //初始化输入视图
    private void initInputView() {
        // The input bar is an included layout; both its text box and emoji button open the same
        // dialog in different modes.
        inputCommentView = findViewById(R.id.include_input_comment_comic);
        inputBox = inputCommentView.findViewById(R.id.comment_input_box);
        inputBox.setOnClickListener(this::onInputBoxClick);  //点击文字打开输入窗
        inputCommentView.findViewById(R.id.iv_emoji_video_comment_input)
                .setOnClickListener(this::onEmojiClick); //点击表情按钮打开输入窗
    }

    //初始化列表视图
    private void initListView() {
        listView = findViewById(R.id.list_view);
        // Loads the next page when the list nears its end, which gives paging without a pull
        // gesture.
        listView.addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Does nothing with no presenter, no list, a finished list or a request already
                // running; this stops the same page being asked for twice while scrolling.
                if (presenter == null || childrenList == null || childrenList.isEnd() || isLoadingMore) {
                    return;
                }

                // Starts loading when no more than two items are left below the screen: first 10,
                // visible 8 and total 20 give 20 >= 20. The total also counts the header row.
                if (firstVisibleItem + visibleItemCount + 2 >= totalItemCount) {
                    isLoadingMore = true;
                    loadChildComments(false);
                }
            }
        });

        // Pull-to-refresh is turned off, which is why onRefresh is empty; the listener is still
        // needed for onLoadMore.
        listView.setPullRefreshEnable(false);
        listView.setOnRefreshListener(this);

        //添加父评论内容到列表头
        View header = LayoutInflater.from(this)
                .inflate(R.layout.comment_view_feed_comment_header, null, false);

        commentItem = header.findViewById(R.id.fci_comment);
        // The header shows only the parent itself; its replies go in the adapter instead.
        commentItem.setChildEnable(false);
        commentItem.setOnFlatCommentItemListener(this);
        // The parent comment is always shown in full, never collapsed.
        commentItem.setMaxCollapsedLines(Integer.MAX_VALUE);

        allCommentTitle = header.findViewById(R.id.allCommentTitle);
        // The header is the list's first row, above every adapter item.
        listView.addHeaderView(header);

        loadingWeakView = new CommonLoadingWeakView(this);
        // Footer view used for load-more progress and the no-more state.
        listView.setLoadView(loadingWeakView);
        adapter = new CommentReplyAdapter();
        listView.setAdapter(adapter);
    }

    //初始化加载视图
    private void initLoadingView() {
        loadingView = findViewById(R.id.loading_view);
        loadingView.setBackground(R.color.white);
        // The same retry listener serves both the error state and the empty state.
        loadingView.setErrorListener(retryListener);
        loadingView.setEmptyTextHint(getResources().getString(R.string.loadingview_empty_comment));
        loadingView.setEmptyImg(R.drawable.emptystate_empty_comment);
        loadingView.setEmptyListener(retryListener);

        // The initial state depends on whether the network is up at start-up.
        setLoadingState(!NetUtils.isNetworkAvailable(this));
    }

    //是否启用假写（回复成功后本地插入）
    private boolean isFakeWriteEnabled() {
        // When true, sendCommentSuccess puts the new reply into the list right away instead of
        // only showing a toast.
        return cloudConfig != null && cloudConfig.isFakeWriteEnable();
    }

    //是否启用了输入框
    private boolean isInputBoxEnabled() {
        return cloudConfig != null && cloudConfig.isInputBoxEnable();
    }

    //判断是否是自己的评论
    private boolean isOwnComment(CommentDetailModel.ContentListBean target) {
        // A comment counts as the user's own when its uid equals the logged-in user's id; a null
        // target is never the user's own.
        return target != null && TextUtils.equals(target.getUid(), UserInfoModule.getUserId());
    }

    //输入框点击处理
    private void onInputBoxClick(View v) {
        //文本回复
        showInputDialog(commentBean, false);
    }

    //表情点击处理
    private void onEmojiClick(View v) {
        //图片回复
        showInputDialog(commentBean, true);
    }

    /**
     * Runs when the verification page returns; it resends only on a SUCCESS result and while the
     * presenter still exists.
     */
    private void sendCommentAfterCheck(SendCommentlModel responseBean, String feedId, String replyId, String content,
                                       String replyUid, String fakeId, Set<AtInfo> atUsers, MarchResponse marchResponse) {
        if (marchResponse == null || marchResponse.getMarchResult() == null) {
            return;
        }

        MarchResult marchResult = marchResponse.getMarchResult();
        if (marchResult.getResultType() != MarchResult.ResultType.SUCCESS || presenter == null) {
            return;
        }

        // The token from the first response is the default; a Map result with a "token" entry
        // replaces it.
        String newToken = responseBean.getToken();
        if (marchResult.getResult() instanceof Map) {
            Object o = ((Map) marchResult.getResult()).get("token");
            newToken = String.valueOf(o);
        }
        // Resends the same reply with the server's request id and fallback values plus the token;
        // the flag passed is 1, where the first attempt passed 0.
        presenter.sendComments(feedId, replyId, content, replyUid, fakeId, responseBean.getRequestId(), newToken,
                responseBean.getFallback(), responseBean.getFallbackInfo(), 1, atUsers);
    }

    private void onDeleteConfirmed(String commentId, View v) {
        // The loading dialog opens before the request so the user sees progress until the result
        // callback.
        showLoadingDialog();

        if (presenter != null) {
            presenter.deleteComments(commentId);
        }

        // The loading dialog opened above is closed by deleteCommentSuccess or
        // deleteCommentFail.
        dialogHelper.dismiss();
    }

    private void onDeleteCancelled(View v) {
        dialogHelper.dismiss();
    }

    private void copyComment(CommentDetailModel.ContentListBean target, Dialog dialog) {
        sendPingbackEvent("2500201", "comment_copy");
        // Only the raw comment content goes to the clipboard; the nickname in the menu title is
        // left out.
        sendBlockPingback2(getBlockPage(target.getId()), "copy", target.getId());

        dialog.dismiss();
        ClipboardUtil.copy(target.getContent());
        ToastUtils2.showTextToast(dialog.getContext(), "复制成功");
    }

    private void deleteOrReportComment(boolean isOwnComment, CommentDetailModel.ContentListBean target, Dialog dialog) {
        if (isOwnComment) {
            sendPingbackEvent("2500201", "comment_del");
            // The delete path opens a second confirmation dialog instead of deleting at once.
            showDeleteDialogFor(target.getId());
            sendBlockPingback2(getBlockPage(target.getId()), "delete", target.getId());
        } else {
            sendPingbackEvent("2500201", "comment_rep");
            // Reporting needs login; reportComment sends logged-out users to login instead.
            reportComment(target.getId());
            sendBlockPingback2(getBlockPage(target.getId()), "report", target.getId());
        }
        dialog.dismiss();
    }

    private void showInputDialog(CommentDetailModel.ContentListBean target, boolean isEmoji) {
        // Replying needs login; a logged-out user goes to login and no dialog opens.
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(this);
            return;
        }

        // The target is set before the dialog check, so it is updated even when an existing dialog
        // is reused.
        replyTarget = target;
        // The fragment is looked up by tag so repeated taps never stack a second dialog; when one
        // is found, no new dialog is shown and its listener stays as it was.
        inputDialog = (CommentInputDialogFragment) getSupportFragmentManager().findFragmentByTag("feed_comment_input");

        if (inputDialog == null) {
            final boolean isNeedAt = !isEmoji;
            // Mode 2 opens for the emoji button and mode 1 for text; the @-user picker is offered
            // only in text mode.
            inputDialog = CommentInputDialogFragment.newInstance(isEmoji ? 2 : 1,
                    isNeedAt, getReplierName(replyTarget));
            inputDialog.setShowAt(isNeedAt);
            inputDialog.setInputEventListener(new ComicCommentInputView.InputEventListener() {
                @Override
                public void onStatEvent(String rSeat, String block, String commentId) {
                    // Pingbacks coming from the input view go out under "comment_input" and also
                    // as a "publish_comment" block pingback.
                    presenter.sendClickPingBackWithItemId("comment_input", rSeat, block, commentId);
                    sendBlockPingback2("publish_comment", "0", "0");
                }

                @Override
                public void onInputStateChanged(int inputType) {
                    // Input type 1 sends the text-post pingback and 2 the image-post pingback;
                    // other types send nothing.
                    if (inputType == 1) {
                        presenter.sendBlockPingback("comment_input", "hdci0101");  //发文字统计点
                    } else if (inputType == 2) {
                        presenter.sendBlockPingback("comment_input", "hdci0201"); //发图片统计点
                    }
                }

                @Override
                public void onSend(String comment, ImageItem imgItem, Set<AtInfo> atInfos) {
                    // The attached image item is taken by the callback, but only the text and @
                    // users are passed on by sendNewComment.
                    sendNewComment(comment, imgItem, atInfos);
                }
            });

            inputDialog.show(getSupportFragmentManager(), "feed_comment_input");
        }
    }

    //发送新评论
    private void sendNewComment(String commentText, ImageItem imageItem, Set<AtInfo> atInfos) {
        // Without a target or presenter nothing is sent and no loading dialog opens.
        if (replyTarget == null || presenter == null) {
            return;
        }
        showLoadingDialog();
        // The local copy is built first so its fake id can go with the request and be matched on
        // success.
        pendingComment = buildNewComment(commentText, atInfos);
        // The first attempt sends no request id, token or fallback info; a server request for
        // verification comes back through onCommentAuthenticationRequired.
        presenter.sendComments(replyTarget.getFeedId() + "", replyTarget.getId(), commentText,
                replyTarget.getUid(), pendingComment.getFakeId(), null, null, 0, null, 0, atInfos);
    }

    //发送评论详情曝光
    private void sendCommentExposure(CommentDetailModel.ContentListBean o) {
        if (o == null) {
            return;
        }

        // Reports an exposure of the parent comment under "comment_detail" at position 0.
        PingbackManager2.getInstance().newBuilder().setContext(this)
                .setRpage(getOriginRpage())
                .setBlock("comment_detail")
                .setRseat("0").setPosition(0)
                .setItemId(o.getId()).markExposure().send("36");
    }

    @Override
    public void onCommentLikeClick(CommentDetailModel.ContentListBean target, boolean isNewVersion) {
        // Quietly ignores taps before the presenter exists or with no comment.
        if (presenter == null || target == null) {
            return;
        }

        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(this);
            return;
        }

        // Users under a ban get a toast and their like state is left as it was.
        if (UserInfoModule.isProhibitStatus()) {
            ToastUtils2.showResToast(this, R.string.prohibit_status_like_comment);
            return;
        }

        // The state flips before the server call so the change shows at once: isLike 0 with 3
        // likes becomes 4 and isLike 1, and unliking at 0 stays at 0.
        final long newLikes = target.getIsLike() == 1 ? Math.max(target.getLikes() - 1, 0) : target.getLikes() + 1;
        target.setLikes(newLikes);
        target.setIsLike(1 - target.getIsLike());
        // handleLikeError undoes this update if the server replies with "E00032".
        updateCommentLike(target);

        if (target.getIsLike() == 1) {
            sendPingbackEvent("2500201", "comment_like");
            // Block names follow where the comment sits: position 0 reports as the parent, any
            // other position as a reply.
            if (target.extPosition == 0) { //extPosition为0表示父评论
                sendBlockPingback2("comment_detail", "like", target.getId());
            } else {
                sendBlockPingback2("comment_reply_list", "like", target.getId());
            }
            // Liking goes to the presenter with the comment's id and its author's uid, under the
            // "COMMENT" type.
            presenter.fablousFeed(target, target.getId(), "COMMENT", target.getUid());
            // Each like also triggers the task component for the "BEHAVIOR_COMMUNITY_5_LIKES"
            // behavior.
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(this,
                    MangaCommentChildListActivity.class.getSimpleName(), "BEHAVIOR_COMMUNITY_5_LIKES", null);
        } else {
            sendPingbackEvent("2500201", "comment_unlike");
            if (target.extPosition == 0) {  //extPosition为0表示父评论
                sendBlockPingback2("comment_detail", "unlike", target.getId());
            } else {
                sendBlockPingback2("comment_reply_list", "unlike", target.getId());
            }
            presenter.cancelFablousFeed(target, target.getId(), "COMMENT", target.getUid());
        }
    }

    @Override
    public void sendCommentError(Throwable error, String tips) {
        // The loading dialog is closed first, whatever the error.
        dismissLoadingDialog();
        final String failedTip = "回复失败，请稍后重试";
        // ApiExceptions with an error code get a toast chosen by code; any other error gets the
        // generic failure text.
        if (error instanceof ApiException) {
            ApiException apiException = (ApiException) error;
            if (!TextUtils.isEmpty(apiException.getErrorCode())) {
                String errorCode = ((ApiException) error).getErrorCode();
                switch (errorCode) {
                    case "K00002":
                    case "K00003":
                        // Codes "K00002" and "K00003" show the risk-status resource text.
                        ToastUtils2.showTextToast(this, getResources().getString(R.string.risk_status_failed));
                        break;
                    case "B00005":
                        // For "B00005" the server's own message is shown as is.
                        ToastUtils2.showTextToast(this, apiException.getMessage());
                        break;
                    case "E00032":
                        // "E00032" shows no toast at all.
                        break;
                    default:
                        ToastUtils2.showTextToast(this, failedTip);
                        break;
                }
                // Returns after any coded case, so at most one toast is shown.
                return;
            }
        }

        ToastUtils2.showTextToast(this, failedTip);
    }

    @Override
    public void onCommentAuthenticationRequired(SendCommentlModel responseBean, String feedId, String replyId, String content,
                                        String replyUid, String fakeId, Set<AtInfo> atUsers) {
        // The pending send has ended, so the loading dialog closes before the verification page
        // opens.
        dismissLoadingDialog();

        if (responseBean == null) {
            return;
        }

        // Opens the verification web view with the server's fallback, fallback info, request id
        // and token; its result goes to sendCommentAfterCheck with the original reply fields.
        March.create("AcgAppComponent", this, "GOTO_WEB_VIEW_FENGKONG"
        ).extra("fallback", String.valueOf(responseBean.getFallback())
        ).extra("fallbackInfo", responseBean.getFallbackInfo()
        ).extra("requestId", responseBean.getRequestId()
        ).extra("token", responseBean.getToken()).build().execute(response ->
                sendCommentAfterCheck(responseBean, feedId, replyId, content, replyUid, fakeId, atUsers, response)
        );
    }

    @Override
    public void getCommentError(int reason) {
        // Clears the paging guard so the next scroll or load-more can try again.
        isLoadingMore = false;
        // Reason 1 shows the full-page network error; any other reason only stops the list's
        // loading state and keeps the loaded replies.
        if (reason == 1) {
            setLoadingState(true);
        } else {
            listView.stop();
        }
    }

    @Override
    public void onLikeCommentError(CommentDetailModel.ContentListBean parentCommentMode, Throwable throwable) {
        handleLikeError(parentCommentMode, throwable);
    }

    /**
     * Builds the local copy of a reply from the current user and replyTarget; the presenter must
     * already exist because it supplies the user info.
     */
    CommentDetailModel.ContentListBean buildNewComment(String content, Set<AtInfo> atInfoList) {
        CommentDetailModel.ContentListBean result = new CommentDetailModel.ContentListBean();
        result.setUserInfo(presenter.getUserInfoBean());
        if (replyTarget != null) {
            // Copies the recipient and feed id from the target so the local reply reads as an
            // answer to it.
            result.setToUserInfo(replyTarget.getUserInfo());
            result.setFeedId(replyTarget.getFeedId());
        }
        result.setIsLike(0);
        result.setContent(content);
        result.setCtime(System.currentTimeMillis());
        // The fake id is the creation time as a string and is later matched in
        // sendCommentSuccess.
        result.setFakeId(result.getCtime() + "");
        result.setLikes(0L);
        result.setUid(UserInfoModule.getUserId());
        // atInfoList must not be null, because it is copied into a new ArrayList.
        result.setAtInfos(new ArrayList<>(atInfoList));

        return result;
    }

    /**
     * Public entry point used by the delete path of the comment menu.
     */
    public void showDeleteDialogFor(String commentId) {
        this.showDeleteDialog(commentId);
    }

    @Override
    public void onDisLikeCommentError(CommentDetailModel.ContentListBean parentCommentMode, Throwable throwable) {
        handleLikeError(parentCommentMode, throwable);
    }

    @Override
    public void onCommentUserClick(CommentDetailModel.ContentListBean userItem, String from, boolean fromComment, boolean isCommunity) {
        Bundle b = new Bundle();
        // The clicked user id passed in as "from" opens that user's personal center.
        b.putString("user_id", from);
        Router.open(this, "personal_center", b);
    }

    /**
     * Empty results need no handling here, because showComments ignores empty pages.
     */
    public void onLoadEmpty() {
        //ignore
    }

    @Override
    public void deleteCommentSuccess(String deletedCommentId) {
        dismissLoadingDialog();
        ToastUtils2.showTextToast(this, "删除成功~");

        // Deleting the parent posts code 29 with its id so other screens can drop it, then closes
        // this screen.
        if (TextUtils.equals(deletedCommentId, parentCommentId)) {
            EventBus.getDefault().post(new ValueHolder(29, new StringHolder(deletedCommentId)));
            finish();
        } else if (childrenList != null && !CollectionUtils.isEmpty(childrenList.getContentList())) {
            // The loop stops right after removing, so the for-each never reads the changed list
            // and no ConcurrentModificationException can occur.
            for (CommentDetailModel.ContentListBean comment : childrenList.getContentList()) {
                if (comment != null && TextUtils.equals(comment.getId(), deletedCommentId)) {
                    childrenList.getContentList().remove(comment);
                    // The total is floored at 0: a total of 1 becomes 0, and 0 stays 0.
                    childrenList.setTotal(Math.max(childrenList.getTotal() - 1, 0));
                    refreshChildList();
                    break;
                }
            }
        }
    }

    @Override
    public String getLzUserId() {
        // Returns the uid of the parent's author, or an empty string when it is not known.
        if (commentBean != null && commentBean.getUserInfo() != null) {
            return commentBean.getUserInfo().getUid();
        }
        return "";
    }

    /**
     * Every close, including the one after deleting the parent, slides the sheet out at the
     * bottom while the activity underneath stays put.
     */
    @Override public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.anim_bottom_out);
    }

    @Override
    public String getOriginRpage() {
        // This rpage labels the block pingbacks and the exposure, and onDestroy clears it from
        // PingbackManager2.
        return "comment_reply";
    }

    public void onWorkClick(SearchResultBean item) {
        // Work, card and link clicks are all passed on to FlatCommentItemHelper with this
        // activity.
        FlatCommentItemHelper.handleWorkClick(this, item);
    }

    public void onCommentCardClick(CommentDetailModel.ContentListBean info) {
        FlatCommentItemHelper.handleCommentCardClick(this, info);
    }

    @Override
    public void onCommentAtClick(String fromId) {
        // The pingback is sent before the id is checked, so taps on an unknown user are counted
        // too.
        this.sendPingbackEvent("2500201", "comments_cueuser");

        if (TextUtils.isEmpty(fromId)) {
            // An empty id means there is no user to open, so only a toast is shown.
            ToastUtils2.showTextToast(AppContextHolder.appContext, "用户不存在");
        } else {
            Bundle b = new Bundle();
            b.putString("user_id", fromId);
            Router.open(this, "personal_center", b);
        }
    }

    @Override
    public void onCommentEmptyClick(CommentDetailModel.ContentListBean target, String pid, boolean isNewVersion) {
        // The parent is matched by identity or by id, since the bean passed in may be a different
        // object from commentBean.
        if (target != null &&
                (target == commentBean || TextUtils.equals(target.getId(), parentCommentId))) { //点击的是父评论
            sendBlockPingback2("comment_detail", "text", target.getId()); //父评论下面的文字评论点击
        } else {
            if (target != null) {
                sendBlockPingback2("comment_reply_list", "text", target.getId()); //子评论下面的文字评论点击
            }
        }

        // Opens a text reply addressed to the tapped comment, which becomes replyTarget.
        showInputDialog(target, false);
    }

    public void onFollowWorkClick(CommentDetailModel.ContentListBean item, SearchResultBean feedItem) {
        // The helper runs first, then collectBook, which reads the old followed value before this
        // method flips it.
        FlatCommentItemHelper.handleFollowWork(this, item, feedItem);
        //只是请求服务接口，不对followed进行处理
        this.collectBook(feedItem);
        // The flag is flipped locally right away, without waiting for the collection result.
        feedItem.followed = !feedItem.followed;

        // 更新追番状态
        if (commentBean != null) {
            // Keeps the parent's list of recommended works in step with the flipped flag.
            updateRecommendFollow(feedItem);
        }
    }

    @Override
    public void showComments(CommentDetailModel info, CommentDetailModel childInfo) {
        // The loading view is hidden on every response, even an empty one.
        this.hideLoading();

        if (childInfo == null) {
            return;
        }

        List<CommentDetailModel.ContentListBean> newChildList = childInfo.getContentList();
        // A null or empty page keeps the current list and leaves isLoadingMore as it is.
        if (newChildList == null || newChildList.isEmpty()) {
            return;
        }

        isLoadingMore = false;
        // Each non-empty response also reports an exposure of the parent comment.
        sendCommentExposure(commentBean);
        // The received list replaces the held one: the presenter gathers every page into it. The
        // total and end flag also come from the response.
        childrenList.setContentList(childInfo.getContentList());
        childrenList.setTotal(childInfo.getTotal());
        childrenList.setEnd(childInfo.isIsEnd());
        adapter.setContentList(childrenList.getContentList());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar and navigation bar colors are applied before super.onCreate runs.
        new ScreenUtils.StatusBarBuilder(this).setStatusBarColor(0).setNavigationBarColor(0).apply();
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // A transparent background with full-size layout and 0.5 dimming makes the screen look
        // like a sheet over the page below it.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.dimAmount = 0.5f;  //背景遮罩透明度
        window.setAttributes(layoutParams);

        binding = ActivityMangaCommentChildListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // initView must run before initData, because initData writes into the header views created
        // there.
        if (getIntent() != null) {
            initView();
            initData();
        } else {
            //数据错误
            setLoadingState(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The presenter is released and destroyed so its pending callbacks no longer reach this
        // activity.
        if (presenter != null) {
            presenter.onRelease();
            presenter.onDestroy();
        }
        if (commentStats != null) {
            // Cancels a config request that may still be running so onGetCloudConfig does not run
            // after destruction.
            commentStats.cancelRequest();
            commentStats = null;
        }

        // Clears this page's pingback state under the same rpage that was used while reporting.
        PingbackManager2.getInstance().clearPage(getOriginRpage());
    }

    @Override
    public void onCommentUserClickWithHint(CommentDetailModel.ContentListBean item, String clickedUid, boolean isV, boolean isIntro, boolean isFriend) {
        // Opens the profile of the clicked uid first, then sends an avatar pingback: parent or
        // reply block, chosen by id.
        onCommentUserClick(item, clickedUid, isV, isIntro);
        if (commentBean != null && item != null) {
            if (TextUtils.equals(commentBean.getId(), item.getId())) {
                sendBlockPingback2("comment_detail", "profile", item.getId());  //父评论下面的头像点击
            } else {
                sendBlockPingback2("comment_reply_list", "profile", item.getId());  //子评论下面的头像点击
            }
        }
    }

    @Override
    public void onCommentReplyContainerClick(CommentDetailModel.ContentListBean o, boolean isLongClickContent) {
        //ignore
    }

    @Override
    public void onCommentEmptyLongClick(CommentDetailModel.ContentListBean target, String clickedUid, boolean isLongClick) {
        // A long press opens the copy plus delete-or-report menu for that comment.
        showCommentOptions(target);
    }

    @Override
    public void onGetCloudConfig(CloudConfigBean bean) {
        // Stores the config before updating the input bar, since the visibility check reads the
        // stored field.
        cloudConfig = bean;
        updateInputBoxVisibility();
    }

    @Override
    public void onLoadMore() {
        if (presenter == null || childrenList == null) {
            return;
        }

        // At the end of the list the footer shows no-more and the list stops loading, with no
        // request sent.
        if (childrenList.isEnd()) {
            loadingWeakView.showNoMore(true);
            listView.stop();
        } else if (!childrenList.isEnd() && !isLoadingMore) {
            isLoadingMore = true;
            loadChildComments(false);
        }
    }

    @Override
    public void onMessageEvent(ValueHolder event) {
        if (event == null) {
            return;
        }

        // Handles codes 66, 67 and 73 here and passes every other code to the base class.
        switch (event.code) {
            case 66:
                // Code 66 asks the adapter to update its icon frames.
                resetAdapterItems();
                break;
            case 67:
                CommentBgInfoBean commentBgB = (CommentBgInfoBean) event.payload;
                CommentBgBean commentBgBean = new CommentBgBean();
                // The background bean is filled only when the payload exists and is in use;
                // otherwise an empty bean is passed on.
                if (commentBgB != null && commentBgB.getUsed()) {
                    commentBgBean.commentBdId = commentBgB.getId();
                    commentBgBean.commentBdNo = commentBgB.getFansNo();
                    commentBgBean.commentBdColour = commentBgB.getColour();
                    commentBgBean.commentBdUrl = commentBgB.getIconUrl();
                    commentBgBean.dressSuitId = commentBgB.getDressSuitId();
                }
                //转换为CommentBgBean后更新
                updateCommentBg(commentBgBean);
                break;
            case 73:
                // Code 73 reloads backgrounds and frames from the current dress info.
                refreshDressInfo();
                break;
            default:
                super.onMessageEvent(event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        //页面停留时长事件
        if (presenter != null) {
            // Time on screen in whole seconds, rounded down by integer division: 90,500 ms since
            // onResume gives 90.
            long duration = (System.currentTimeMillis() - resumeTime) / 1000;
            presenter.sendTimePingBack(RPageRegistry.commentDetail, duration);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the start time on every resume, so each visible stretch is timed on its own.
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Each time focus is gained, the root is pushed down by the status bar height plus 16 dp:
        // a 72 px status bar and 16 dp at 48 px give a 120 px top margin.
        if (hasFocus) {
            //顶部间距为状态栏高度加16dp
            float topMargin = ScreenUtils.getStatusBarHeight(this) + com.iqiyi.acg.runtime.baseutils.DisplayUtils.dip2px(this, 16.0f);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.getRoot().getLayoutParams();
            layoutParams.topMargin = (int) topMargin;
            binding.getRoot().setLayoutParams(layoutParams);
            // The title bar gets its rounded background together with the margin.
            binding.titleBar.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_shape_12_radius));
        }
    }

    @Override
    public void sendCommentSuccess(String fakeId, SendCommentlModel sendCommentRespBean) {
        // Does nothing when there is no response or no reply list.
        if (sendCommentRespBean == null || childrenList == null) {
            return;
        }

        dismissLoadingDialog();
        // Closes the input dialog only while it is showing; dismissAllowingStateLoss also works
        // after the activity state is saved.
        if (inputDialog != null && inputDialog.isVisible()) {
            inputDialog.dismissAllowingStateLoss();
        }

        if (isFakeWriteEnabled()) {
            // The local reply is inserted only when its fake id matches this response, so a late
            // response for an older send adds nothing.
            if (pendingComment != null && TextUtils.equals(pendingComment.getFakeId(), fakeId)) {
                pendingComment.setId(sendCommentRespBean.getCommentId());

                try {
                    // Feed ids that are missing or not numeric fall back to 0 instead of stopping
                    // the insertion.
                    pendingComment.setFeedId(Long.parseLong(sendCommentRespBean.getFeedId()));
                } catch (Exception ex) {
                    pendingComment.setFeedId(0L);
                }
                pendingComment.setLocation(sendCommentRespBean.getLocation());

                // Uses the existing list, or a new one when none is held, so the reply can always
                // be inserted.
                List<CommentDetailModel.ContentListBean> cl = childrenList.getContentList() == null ?
                        new ArrayList<>() : childrenList.getContentList();
                // The new reply goes to the top of the list and the total grows by one.
                cl.add(0, pendingComment);
                childrenList.setContentList(cl);
                childrenList.setTotal(childrenList.getTotal() + 1);
                refreshChildList();
                // Posts code 88 with the confirmed reply so other screens can show it.
                EventBus.getDefault().post(new ValueHolder(88, pendingComment));
            }
            ToastUtils2.showTextToast(this, "回复成功");
        } else {
            // Without local insertion the reply is not added here; a toast tells the user it
            // becomes visible after review.
            ToastUtils2.showTextToast(this, "回复成功，审核通过后所有人可见");
        }

        //总是回复主评论
        replyTarget = commentBean;
        // The hint is refreshed so the input bar names the parent's author again.
        refreshReplyHint();
    }

    @Override
    public void deleteCommentFail(String error) {
        dismissLoadingDialog();
        // The failure toast depends on the network: a retry message when connected, a
        // check-network message otherwise.
        final boolean networkAvailable = NetUtils.isNetworkAvailable(MangaCommentChildListActivity.this);
        final String deleteErrorTip = "删除失败，请稍后重试";
        final String networkTip = "网络未连接，请检查网络设置";

        ToastUtils2.showTextToast(MangaCommentChildListActivity.this, networkAvailable ? deleteErrorTip : networkTip);
    }

    public void onLinkClick(String derail) {
        // Link clicks are passed to FlatCommentItemHelper with the clicked link text.
        FlatCommentItemHelper.handleLinkClick(this, derail);
    }

    /**
     * Stays empty because pull-to-refresh is turned off in initListView.
     */
    @Override
    public void onRefresh() {
    }

    public void reportComment(String commentId) {
        // Logged-in users open the report screen for this comment; everyone else is sent to login.
        if (UserInfoModule.isLogin()) {
            ComicCommentReportActivity.start(this, commentId, true);
        } else {
            UserInfoModule.login(this);
        }
    }

    /**
     * This screen shows no feed, so the feed callbacks below do nothing.
     */
    @Override
    public void showFeed(FeedModel feed) {
    }

    @Override
    public void deleteFeedSuccess(String feedId) {
    }

    @Override
    public void deleteFeedFail(String feedId) {
    }

    @Override
    public void onHideCommentReply(String uid) {
    }

    @Override
    public void onHotCommentLoadMoreClick() {
    }

    @Override
    public CommentPresenter getPresenter() {
        // Returns the presenter created in initView, or null after loading failed to set one up.
        return presenter;
    }
}
