/*
 * Shows one feed post with its comment thread: the post sits as the first header of a
 * pinned-header list, comments fill the adapter below it, and an input bar at the bottom writes
 * new comments. onCreate reads the "VIEW_DATA" bundle and builds the views. initData then creates
 * CommentDetailPresenter, which either fetches the feed or takes the model passed in, and requests
 * the first comment page. Results come back through the DetailView callbacks such as onFeedLoaded,
 * onCommentsLoaded and onCommentSendSuccess. A sent comment is first inserted locally as a bean
 * keyed by a timestamp fakeId. That bean later gets the server id, or is removed on one specific
 * error. commentModel and previousModel drive refreshCommentList, replyTo chooses the reply
 * target, and needRefresh makes onResume reload after a login prompt.
 */
package com.iqiyi.acg.commentcomponent.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.acg.basewidget.CommentFooterView;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.MessageDialog;
import com.iqiyi.acg.basewidget.PinnedHeaderListView;
import com.iqiyi.acg.basewidget.feed.AttentionState;
import com.iqiyi.acg.basewidget.feed.FeedItemDetailView;
import com.iqiyi.acg.basewidget.feed.FeedItemListener;
import com.iqiyi.acg.commentcomponent.contract.CommentHost;
import com.iqiyi.acg.commentcomponent.contract.PingbackSender;
import com.iqiyi.acg.commentcomponent.presenter.CommentDetailPresenter;
import com.iqiyi.acg.commentcomponent.presenter.CommentListPresenter;
import com.iqiyi.acg.commentcomponent.adapter.CommentListAdapter;
import com.iqiyi.acg.commentcomponent.model.CommentDetailModel;
import com.iqiyi.acg.commentcomponent.model.CommentResult;
import com.iqiyi.acg.commentcomponent.model.CommentWriteConfig;
import com.iqiyi.acg.commentcomponent.widget.CommentDetailInputView;
import com.iqiyi.acg.commentcomponent.widget.CommentItem;
import com.iqiyi.acg.commentcomponent.widget.CommentListEmptyView;
import com.iqiyi.acg.commentcomponent.widget.CommentProgressDialog;
import com.iqiyi.acg.commentcomponent.widget.CommentTitleBar;
import com.iqiyi.acg.componentmodel.feed.FeedContentsBean;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.acg.task.controller.TaskController;
import com.iqiyi.acg.task.utils.TaskType;
import com.iqiyi.agc.commentcomponent.R;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.utils.IntentUtils;
import org.velreren.share.bean.ShareParams;
import com.velreren.share.ShareManager;

public class CommentDetailActivity extends AcgBaseCompatActivity implements
        View.OnClickListener,
        CommentHost,
        PingbackSender,
        CommentDetailPresenter.DetailView,
        CommentDetailInputView.InputActionListener,
        CommentItem.CommentActionListener,
        CommentTitleBar.TitleBarCallback {

    /**
     * Feed id from the intent; it keys every presenter request here (feed detail, comments, send,
     * delete, report) and buildCommentBean parses it as a long.
     */
    private String feedId;
    private PinnedHeaderListView listView;//评论主体listView
    private FeedItemDetailView feedItemView;//详情主体
    private CommentTitleBar titleBar;//标题栏
    private CommentProgressDialog progressDialog;
    private CommentDetailInputView inputView;//输入框
    private LoadingView loadingView;
    private View reportBg;
    private TextView reportView;
    private CommentListAdapter listAdapter;
    private CommentDetailPresenter presenter;
    private CommentListEmptyView emptyView;
    private CommentFooterView footerView;
    /**
     * Created lazily by initShowAnimator and initHideAnimator on first use and cancelled in
     * onDestroy.
     */
    private ObjectAnimator showAnimator, hideAnimator;
    /**
     * Blocks further page requests from onScroll until onCommentsLoaded or showEmptyView clears
     * it, so a fast scroll does not fire the same next-page request repeatedly.
     */
    private boolean loadingMore = false;
    /**
     * Set in initData to 70dp in pixels; onScroll adds it to the header's y to decide when the
     * title bar content flips.
     */
    private int headerOffset;
    /**
     * Last visibility pushed to the title bar, starting at stateShow, so setTitleVisible calls
     * show or hide only when the state actually changes rather than on every scroll event.
     */
    private int titleState = 1;
    private final int stateShow = 1, stateHide = 2;
    /**
     * Comment being replied to; null means the next sent comment is a top-level comment on the
     * feed. It is cleared by tapping the feed header or by closing the input while it is empty.
     */
    CommentDetailModel.ContentListBean replyTo;
    /**
     * Passed to the adapter beside commentModel; when it is non-null, onReplyClick shifts the list
     * position it jumps to by one more row.
     */
    CommentDetailModel previousModel;
    /**
     * Delivered through listCallback; while it is still null, onCommentSend treats local fake
     * insertion as enabled.
     */
    CommentWriteConfig commentConfig;
    CommentDetailModel  commentModel;
    /**
     * Every locally built comment bean, kept so onCommentSendSuccess can find a bean by fakeId and
     * give it the server id.
     */
    List<CommentDetailModel.ContentListBean> fakeComments;

    com.iqiyi.dataloader.beans.community.FeedModel feedModel;

    /**
     * Intent flag; when true, onDestroy sends a local broadcast announcing that this screen
     * finished.
     */
    private boolean isFakeComment;

    /**
     * One-shot flag from the intent, consumed by the first onCommentsLoaded that carries a model.
     */
    boolean scrollToComment;

    /**
     * When set, onFeedLoaded opens the comment input once the feed is shown.
     */
    boolean autoReply;

    /**
     * Time of the latest onResume; onPause adds the span since then to visibleTime, which
     * onDestroy reports in whole seconds.
     */
    long startTime;

    long visibleTime;

    /**
     * Set by onLoginRequired so that returning from the login screen reloads the feed and comments
     * once in onResume.
     */
    boolean needRefresh = false;

    /**
     * True when the source extra is "topic_publish"; back and finish then set RESULT_OK for the
     * caller.
     */
    boolean fromTopicPublish = false;

    /**
     * Second presenter whose callback only stores the comment write config; it is started and
     * released alongside the main presenter.
     */
    CommentListPresenter listPresenter;

    /**
     * Bridges CommentListPresenter to this activity: it exposes listPresenter and copies the
     * received write config into commentConfig.
     */
    CommentListPresenter.ViewCallback listCallback = new CommentListPresenter.ViewCallback() {
        @Override
        public AcgBaseMvpPresenter getPresenter() {
            return getListPresenter();
        }

        @Override
        public void onCommentConfig(CommentWriteConfig config) {
            commentConfig = config;
        }

        public CommentListPresenter getListPresenter() {
            return listPresenter;
        }
    };
    /**
     * The activity's MVP presenter is the detail presenter; listPresenter is exposed only through
     * listCallback.
     */
    @Override
    public AcgBaseMvpPresenter getPresenter() {
        return getCommentPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);
        // All extras come from one nested "VIEW_DATA" bundle; a missing feed JSON leaves feedModel
        // null, so initData fetches the feed instead.
        if (getIntent() != null) {
            Bundle data = getIntent().getBundleExtra("VIEW_DATA");
            feedId = IntentUtils.getStringExtra(data, "FEED_ID");
            scrollToComment = IntentUtils.getBooleanExtra(data, "FEED_SCROLL_COMMENT", false);
            autoReply = IntentUtils.getBooleanExtra(data, "AUTO_REPLY", false);

            feedModel = JsonUtils.fromJson(IntentUtils.getStringExtra(data, "FEED_PUBLISH_CONTENT"),
                    com.iqiyi.dataloader.beans.community.FeedModel.class);
            isFakeComment = IntentUtils.getBooleanExtra(data, "IS_FAKE_COMMENT", false);
            String source = IntentUtils.getStringExtra(data, "FEED_DETAIL_SOURCE");
            if (!TextUtils.isEmpty(source) && "topic_publish".equals(source)) {
                fromTopicPublish = true;
            }
        }

        // Views must exist first, because initData may call onFeedLoaded at once, and that touches
        // feedItemView, inputView, titleBar and loadingView.
        initView();
        initData();
    }

    private void initData() {
        headerOffset = DensityUtils.dip2px(this, 70);
        // The presenter is created only once; start must run before any load request below uses
        // it.
        if (presenter == null) {
            presenter = new CommentDetailPresenter(this, this);
        }
        presenter.start();
        if (feedModel == null) {//没有传入model，请求动态详情
            loadFeedDetail();
        } else {//已经传入model
            onFeedLoaded(feedModel);
        }
        // The first comment page is requested in both branches, whether the feed is fetched or was
        // passed in.
        loadComments(true);//刷新评论列表

        //评论请求Presenter初始化
        initListPresenter();

        //页面埋点
        sendPageView("feeddetail");
    }

    /**
     * Creates the list presenter once and starts it so that it can deliver the write config to
     * listCallback.
     */
    void initListPresenter() {
        if (listPresenter == null) {
            listPresenter = new CommentListPresenter(this, listCallback);
        }
        listPresenter.start();
    }

    /**
     * initHeader runs first so listView and feedItemView exist before the rest of the wiring; the
     * loading view starts with load type 0 until a result or error changes it.
     */
    void initView() {
        initHeader();
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        titleBar = (CommentTitleBar) findViewById(R.id.commentTitleBar);
        titleBar.setIFaceTitleBar(this);
        inputView = (CommentDetailInputView) findViewById(R.id.commentDetailInputView);
        inputView.setIFaceCommentDetailInputView(this);
        reportView = (TextView) findViewById(R.id.report);
        reportBg = findViewById(R.id.report_bg);
        reportView.setOnClickListener(this);
        reportBg.setOnClickListener(this);
        loadingView.setNetErrorListener(retryListener);
        loadingView.setCartoonErrorListener(retryListener);
        loadingView.setBackground(R.color.white);
        loadingView.setLoadType(0);
    }

    /**
     * The feed view is added as a header before setAdapter, so it is always header number one; the
     * empty view may become the second header, and refreshCommentList and showEmptyView rely on
     * those header counts. The footer is created here but only attached once comments exist.
     */
    private void initHeader() {
        listView = (PinnedHeaderListView) findViewById(R.id.pinnedListView);
        listView.setOnScrollListener(mOnScrollListener);
        feedItemView = new FeedItemDetailView(this);
        listView.addHeaderView(feedItemView);
        footerView = new CommentFooterView(this);
        if (listAdapter == null) {
            listAdapter = new CommentListAdapter(this);
        }
        listView.setAdapter(listAdapter);
        feedItemView.setOnFeedItemListener(feedItemListener);
        feedItemView.setOnClickListener(this);
    }

    /**
     * Logged-out users are sent to login; otherwise a dialog is built whose positive button is
     * labelled delete for the user's own feed and report for anyone else's.
     */
    void showCommentMenu() {
        if (!isLogin()) {
            onLoginRequired();
        } else {
            CartoonDialogDefault confirmDialog = new CartoonDialogDefault(this);
            confirmDialog.setPositiveButton(isOwnFeed() ? "删除" : "举报", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion needs both ownership and a loaded feed model; every other case
                    // opens the report screen for this feed.
                    if (isOwnFeed() && feedModel != null) {
                            showDeleteDialog();
                        }else{
                            CommentReportActivity.startForFeed(CommentDetailActivity.this, feedId);
                        }confirmDialog.dismiss();
                }
            });
        }
    }

    /**
     * Copies the images into an ArrayList so they can go into the bundle as a parcelable list,
     * then starts the photo browser component at the tapped position without its detail mode.
     */
    public void openPhotoBrowser(List<FeedContentsBean> list, int position) {
        Bundle photoBundle = new Bundle();

        photoBundle.putInt("COMIC_PHOTO_CONTENT_POSITION", position);
        photoBundle.putBoolean("COMIC_PHOTO_CONTENT_IS_NEED_DETAIL", false);
        photoBundle.putParcelableArrayList("COMIC_PHOTO_CONTENT_LIST",
                new ArrayList<>(list));

        March.create("COMIC_PHOTO_BROWSER_COMPONENT")
                .context(CommentDetailActivity.this)
                .extras(photoBundle)
                .build()
                .start();
    }

    /**
     * Does nothing until at least one comment is loaded. It toggles: if the header is the first
     * visible row it jumps to row 1, the first row after the feed header, and otherwise it jumps
     * back to row 0.
     */
    void scrollToComments() {
        if (feedItemView == null || commentModel == null || commentModel.getContentList() == null
                || commentModel.getContentList().size() <= 0) {
            return;
        }
        listView.setSelection(listView.getFirstVisiblePosition() == 0 ? 1 : 0);
    }

    /**
     * Drives three things on each scroll: title bar visibility, loading the next comment page, and
     * the input bar's comment state.
     */
    AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            boolean scrollVisible;
            // Once the header has scrolled off completely, the visibility flag goes false without
            // measuring.
            if (firstVisibleItem >= 1) {//listview滑动过的话直接titleBar切换状态
                scrollVisible = false;
            } else {
                //feedItemView的y坐标加上headerOffset不小于0时显示titleBar
                scrollVisible = (headerOffset + feedItemView.getY() >= 0);
            }
            // Example: with headerOffset 210px (70dp at 3x density), a header y of -150 gives 60
            // >= 0, so true; a y of -250 gives -40, so false.
            setTitleVisible(scrollVisible);
            if (presenter != null && commentModel != null && !commentModel.isIsEnd()) {
                // Paging starts when the last visible row is within two rows of the end: total 20,
                // first 12 and 7 visible gives 19 >= 18, so a page is requested; loadingMore flips
                // to true so later scrolls do not repeat it.
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 2 && !loadingMore) {
                    loadingMore = !loadingMore;
                    loadComments(false);
                }
            }
            if (inputView != null) {
                // Tells the input bar whether the feed header is the top row.
                inputView.updateCommentState(firstVisibleItem == 0);
            }
        }
    };

    /**
     * Only a change of state reaches the title bar, so repeated scroll events with the same result
     * do nothing.
     */
    void setTitleVisible(boolean visible) {
        if (visible) {
            if (titleState != stateShow) {
                titleState = stateShow;
                titleBar.show();
            }
        } else {
            if (titleState != stateHide) {
                titleState = stateHide;
                titleBar.hide();
            }
        }
    }

    private void loadComments(boolean refresh) {
        presenter.loadComments(feedId, refresh);
    }

    void loadFeedDetail() {
        presenter.loadFeedDetail(feedId);
    }

    public CommentDetailPresenter getCommentPresenter() {
        return presenter;
    }

    /**
     * Clears the paging guard and stores both models; the footer shows whether more pages remain,
     * and a pending scrollToComment is consumed only when a model arrived.
     */
    @Override
    public void onCommentsLoaded(CommentDetailModel previous, CommentDetailModel model) {
        loadingMore = false;
        commentModel = model;
        previousModel = previous;
        if (model != null) {
            footerView.setData(!model.isIsEnd());
            refreshCommentList();
            if (scrollToComment) {
                scrollToComment = !scrollToComment;
                scrollToComments();
            }
        }
    }

    /**
     * The no-network case uses load type 2; any other failure uses type 3 with the general empty
     * image and a notice text.
     */
    @Override
    public void showLoadError() {
        if (!NetUtils.isNetworkAvailable(this)) {//网络出问题
            loadingView.setLoadType(2);
        } else {//不明错误
            loadingView.setLoadType(3);
            loadingView.setCartoonErrorImg(R.drawable.common_general_empty_image);
            loadingView.setCartoonErrorTextNotice("动态不见了哦~");
        }
    }

    /**
     * The bean in fakeComments is the same object that onCommentSend inserted into commentModel,
     * so setting its id here also gives the list entry its server id. After that, replies to it
     * and deletion by id work.
     */
    @Override
    public void onCommentSendSuccess(String fakeId, CommentResult commentResult) {
        ToastUtils2.defaultToast(this, "发表成功ﾉ('ω')ﾉ");
        if (fakeComments != null) {
            for (CommentDetailModel.ContentListBean detail : fakeComments) {
                if (TextUtils.equals(detail.getFakeId(), fakeId)) {
                    detail.setId(commentResult.getCommentId());
                    break;
                }
            }
        }
    }

    /**
     * Only this API error code removes the locally inserted bean; any other failure shows a toast
     * and leaves the fake comment in the list.
     */
    @Override
    public void onCommentSendFailed(Throwable error, String fakeId) {
        if (error instanceof ApiException && "B00005".equals(((ApiException) error).getErrorCode())) {
            ToastUtils2.defaultToast(CommentDetailActivity.this, "内容违规，发布失败");
            List<CommentDetailModel.ContentListBean> list =  commentModel.getContentList();
            if(list != null && list.size() > 0){
                for(int i = 0; i < list.size(); i++){
                    CommentDetailModel.ContentListBean contentListBean = list.get(i);
                    if(contentListBean != null){
                        if(TextUtils.equals(contentListBean.getFakeId(), fakeId)){
                            commentModel.getContentList().remove(contentListBean);
                            // Top-level match: remove the bean and lower the total, clamped so a
                            // total of 0 stays 0; the feed's comment count is kept in step.
                            commentModel.setTotal(commentModel.getTotal()-1>=0?commentModel.getTotal()-1:0);
                            if(feedModel!= null){
                                feedModel.setCommentCount(commentModel.getTotal());
                            }
                        } else {
                            // No top-level match: search this comment's children for the fakeId,
                            // then decrement both the child total and the overall total with the
                            // same clamp.
                            CommentDetailModel.ContentListBean.ChildrenListBean childrenList = contentListBean.getChildrenList();
                            if (childrenList != null) {
                                List<CommentDetailModel.ContentListBean> childList = childrenList.getContentList();
                                if (childList != null && childList.size() > 0) {
                                    for (int j = 0; j < childList.size(); j++) {
                                        CommentDetailModel.ContentListBean commemtBean = childList.get(j);
                                        if (TextUtils.equals(commemtBean.getFakeId(), fakeId)) {
                                            commentModel.getContentList().get(i).getChildrenList().getContentList().remove(commemtBean);
                                            commentModel.getContentList().get(i).getChildrenList().setTotal(commentModel.getContentList().get(i).getChildrenList().getTotal()-1>=0?commentModel.getContentList().get(i).getChildrenList().getTotal()-1:0);
                                            commentModel.setTotal(commentModel.getTotal()-1>=0?commentModel.getTotal()-1:0);
                                            if (feedModel != null) {
                                                feedModel.setCommentCount(commentModel.getTotal());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        refreshCommentList();
                    }
                }
            }
        } else {
            ToastUtils2.defaultToast(CommentDetailActivity.this, "发表失败(#`O′)");
        }
    }

    /**
     * Only type 1 is handled. The empty view is added as a second header once, since the header
     * count stays below 2 only while the feed view is the sole header, and the footer is removed
     * so no paging footer shows under an empty list.
     */
    @Override
    public void showEmptyView(int type) {
        loadingMore = false;
        if (type == 1) {
            if (emptyView == null) {
                emptyView = new CommentListEmptyView(CommentDetailActivity.this);
            }
            if (listView.getHeaderViewsCount() < 2) {
                listView.addHeaderView(emptyView);
            }
            if (listView.getFooterViewsCount() > 0 && footerView != null) {
                listView.removeFooterView(footerView);
            }

        }
    }

    /**
     * Pushes the model into the header, input bar and title bar and hides the loading view. With
     * autoReply the click is posted to the input view's queue, so it runs after the current work
     * instead of right away.
     */
    @Override
    public void onFeedLoaded(com.iqiyi.dataloader.beans.community.FeedModel model) {
        feedModel = model;
        feedItemView.setFeedModel(feedModel);
        inputView.setData(feedModel);
        titleBar.setData(feedModel);
        loadingView.setVisibility(View.GONE);
        if (autoReply) {
            inputView.post(new Runnable() {
                @Override
                public void run() {
                    CommentDetailActivity.this.onClick(feedItemView);
                }
            });
        }
    }

    @Override
    public void onFollowSuccess() {
        // Runs the follow-user task trigger under this class's key; the custom toast shows only
        // when the trigger reports false, and onDestroy releases that key's subscription.
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(CommentDetailActivity.class.getSimpleName(), "BEHAVIOR_FOLLOW_USER", new AcgRouterUtils.TriggerCallback() {
            @Override
            public void onTriggerResult(String taskName, String behaviorKey, boolean result) {
                if(!result && "BEHAVIOR_FOLLOW_USER".equalsIgnoreCase(behaviorKey)){
                    ToastUtils2.defaultToastReturnInstance(CommentDetailActivity.this, "捕获大大一枚！", Toast.LENGTH_SHORT,Gravity.CENTER, 0, 0);
                }
            }
        });
        // Replaces the FOLLOWING state set in onFollowClick on both the title bar and the header.
        titleBar.setAttentionState(AttentionState.FOLLOWED);
        feedItemView.setAttentionState(AttentionState.FOLLOWED);
    }

    @Override
    public void onFollowFailed() {
        ToastUtils2.defaultToastReturnInstance(CommentDetailActivity.this, "关注失败！", Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
        titleBar.setAttentionState(AttentionState.UNFOLLOWED);
        feedItemView.setAttentionState(AttentionState.UNFOLLOWED);
    }

    @Override
    public void onDeleteFeedSuccess(String feedId) {
        // Acts only when the result is for this screen's feed, comparing the model's id as a
        // string with the callback's id; the progress dialog from showDeleteDialog is dismissed
        // before finishing.
        if(feedModel != null && TextUtils.equals(feedModel.getFeedid() + "", feedId)){
            ToastUtils2.defaultToast(this, "删除成功~");
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            finishWithResult();
        }
    }

    /**
     * Topic-publish callers get RESULT_OK whichever way the screen closes; others get no result
     * set.
     */
    private void finishWithResult() {
        if(fromTopicPublish){
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    @Override
    public void onDeleteFeedFailed(String feedId) {
        // Same feed-id check as on success; the dialog closes and a failure toast shows, and the
        // screen stays open.
        if(feedModel != null && TextUtils.equals(feedModel.getFeedid() + "", feedId)) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            ToastUtils2.defaultToast(this, "删除失败~");
        }
    }

    @Override
    public void onDeleteStart(String feedId) {

    }

    @Override
    public void onDeleteEnd(String feedId) {

    }

    @Override
    public void onBackClick() {
        finishWithResult();
    }

    @Override
    public void onMoreClick() {
        // The title bar's more button uses the background view as the toggle source, so it can
        // open or close the menu but never triggers the report action itself.
        toggleReportMenu(reportBg);
    }

    /**
     * Sends the share pingback first, then does nothing further until the feed model is loaded.
     * The share is a webpage link carrying feedId, with the title from getShareTitle, a
     * description naming the author or a fallback name, and the first image. Platforms appear in
     * the listed order, and results go to shareResultListener.
     */
    @Override
    public void onShareClick() {
        sendClickPingBack("feeddetail","2500101","feeddetail_share");
        if (feedModel != null) {
            String feedTitle = getShareTitle();
            String feedDesc = "来自 " +
                    (feedModel.getUser() != null ? feedModel.getUser().nickName : "星河漫画用户") +
                    " 的动态";
            String feedUrl = "https://acn.m.comic.example/comic/community/trends?feedId=" + feedModel.feedId;
            String feedPicUrl = getShareImage();
            ShareParams.IOnShareResultListener onShareResultListener = shareResultListener;

            ShareParams shareParams = new ShareParams.Builder()
                    .title(feedTitle)
                    .description(feedDesc)
                    .imgUrl(feedPicUrl)
                    .url(feedUrl)
                    .shareType("webpage")
                    .shareResultListener(onShareResultListener)
                    .orderPlatfroms("qq",
                            "qqzone",
                            "wechat",
                            "wechat_pyq",
                            "sina",
                            "copylink")
                    .build();

            ShareManager.share(getApplicationContext(), shareParams);
        }
    }

    /**
     * Uses the first content item's image; a feed with no contents falls back to a fixed image
     * address.
     */
    private String getShareImage() {
        List<FeedContentsBean> feedContentsBeans = feedModel.getContents();
        if (feedContentsBeans != null && feedContentsBeans.size() > 0) {
            return feedContentsBeans.get(0).imageUrl;
        } else {
            return "http://mp2.pics.example/image/20181011/54/bb/an_111610000_an_601_l_250_250.jpg";
        }
    }

    /**
     * Builds "#topic#" plus a tab when a topic exists, then appends the description; if both are
     * empty, a fixed invitation text is used. Example: topic "cats" with a null description gives
     * "#cats#\t".
     */
    private String getShareTitle() {
        String topic = feedModel.topicTitle;
        String desc = feedModel.description;

        StringBuilder stringBuffer = new StringBuilder();
        if (!TextUtils.isEmpty(topic)) {
            stringBuffer.append("#").append(topic).append("#").append("\t");
        }
        stringBuffer.append(desc == null ? "" : desc);
        if (TextUtils.isEmpty(stringBuffer.toString())) {
            stringBuffer.append("我在星河漫画发现了巨有趣的东东(≧∀≦)");
        }
        return stringBuffer.toString();
    }

    @Override
    public void onBackPressed() {
        // Mirrors finishWithResult so the system back key returns the same result as the title
        // bar's back button.
        if(fromTopicPublish){
            setResult(Activity.RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void onFollowClick() {
        // Ignored until the presenter and feed exist; logged-out users get the login flow and no
        // state change.
        if (presenter == null || feedModel == null) {
            return;
        }
        if (!isLogin()) {
            onLoginRequired();
            return;
        }
        // Shows FOLLOWING at once on both views; onFollowSuccess or onFollowFailed later sets the
        // final state.
        titleBar.setAttentionState(AttentionState.FOLLOWING);
        feedItemView.setAttentionState(AttentionState.FOLLOWING);
        presenter.followUser(feedModel.getUid());
    }

    /**
     * 点击详情体，底部输入框调出键盘
     */
    @Override
    public void onClick(View v) {
        // Tapping the feed header clears any reply target and opens the input for a top-level
        // comment.
        if (v == reportView || v == reportBg) {
            toggleReportMenu(v);
        } else if (v == feedItemView) {
            replyTo = null;
            inputView.setInputState(1, true);
        }
    }

    /**
     * If the menu is open, a tap on the report button by a logged-out user only asks for login and
     * leaves the menu open. Any other tap closes the menu, and a tap on the report button then
     * deletes the user's own feed or reports someone else's. If the menu is closed, it opens only
     * once the feed is loaded, labelled for that feed's owner.
     */
    private void toggleReportMenu(View v) {
        if (reportView.getVisibility() == View.VISIBLE) {
            if (v == reportView && !isLogin()) {//是点击举报按钮，且没有登录时，触发登录请求
                onLoginRequired();
            } else {
                initHideAnimator();
                hideAnimator.start();
                reportView.setVisibility(View.GONE);
                reportBg.setVisibility(View.GONE);
                if (v == reportView) {//点击举报按钮
                    if (isOwnFeed()) {
                        sendClickPingBack("feeddetail","2500101","feeddetail_del");
                        showDeleteDialog();
                    } else {
                        sendClickPingBack("feeddetail","2500101","feeddetail_rep");
                        CommentReportActivity.startForFeed(CommentDetailActivity.this, feedId);
                    }
                }
            }
        } else if (feedModel != null) {
            reportView.setText(isOwnFeed() ? "删除" : "举报");
            reportView.setVisibility(View.VISIBLE);
            reportBg.setVisibility(View.VISIBLE);
            initShowAnimator();
            showAnimator.start();
        }
    }

    //弹出dialog，取消或确定删除动态
    void showDeleteDialog() {
        // The progress dialog is created once and shown before the delete request;
        // onDeleteFeedSuccess or onDeleteFeedFailed dismisses it.
        final MessageDialog deleteDialog = new MessageDialog(this);
        deleteDialog.setMessage("确定要删除吗？");
        deleteDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressDialog == null) {
                    progressDialog = new CommentProgressDialog(CommentDetailActivity.this);
                }
                progressDialog.show();
                presenter.deleteFeed(feedId);
                deleteDialog.dismiss();
            }
        });
        deleteDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
    }

    boolean isOwnFeed() {
        // Compares user ids as strings, so it stays false before login or before the feed model
        // exists.
        return isLogin() && feedModel != null && TextUtils.equals(getUid(), feedModel.getUid() + "");
    }

    /**
     * Both animators move reportView 35dp along translationY over 100ms linearly; each is built
     * once and reused.
     */
    void initHideAnimator() {
        if (hideAnimator == null) {
            hideAnimator = ObjectAnimator.ofFloat(reportView, "translationY", 0, -DensityUtils.dip2px(this, 35));
            hideAnimator.setInterpolator(new LinearInterpolator());
            hideAnimator.setDuration(100);
        }
    }

    void initShowAnimator() {
        if (showAnimator == null) {
            showAnimator = ObjectAnimator.ofFloat(reportView, "translationY", 0, DensityUtils.dip2px(this, 35));
            showAnimator.setInterpolator(new LinearInterpolator());
            showAnimator.setDuration(100);
        }
    }

    /**
     * Resets the loading view and re-requests only the feed detail; the comment list is not
     * reloaded here.
     */
    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            loadingView.setLoadType(0);
            loadFeedDetail();
        }
    };

    /**
     * Reports foreground time in whole seconds (95,400ms becomes 95), releases both presenters and
     * the views' resources, and drops the share listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AcgRouterUtils.INSTANCE.releaseTriggerTaskDisposable(CommentDetailActivity.class.getSimpleName());
        if (presenter != null) {
            presenter.reportStayTime("feeddetail", visibleTime / 1000);
            presenter.onRelease();
            presenter.onDestroy();
        }
        if (listPresenter != null) {
            listPresenter.onRelease();
            listPresenter.onDestroy();
        }
        if (inputView != null) {
            inputView.onDestory();
        }
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        if (feedItemView != null) {
            feedItemView.release();
        }
        if (shareResultListener != null) {
            shareResultListener = null;
        }

        if (isFakeComment) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("new_action_comment_detail_finished"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Consumed once, so the reload happens on the first resume after a login prompt and not on
        // later resumes.
        if (needRefresh) {
            needRefresh = !needRefresh;
            loadFeedDetail();
            loadComments(true);
        }
        // Restarted on every resume so onPause adds only the most recent foreground span to
        // visibleTime.
        startTime = System.currentTimeMillis();
        if (inputView != null) {
            inputView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        visibleTime += (System.currentTimeMillis() - startTime);
        if (inputView != null) {
            inputView.onPause();
        }
    }

    /************************************投评论********************************/
    @Override
    public void onCommentSend(String content) {
        if (replyTo != null && TextUtils.isEmpty(replyTo.getId())) {
            return;
        }
        //构建并填入假数据
        CommentDetailModel.ContentListBean detail = buildCommentBean(content);
        if (fakeComments == null) {
            fakeComments = new ArrayList<>();
        }
        fakeComments.add(detail);

        //发送评论到服务器
        presenter.sendComment(feedId, replyTo == null ? feedId : (replyTo.getId() + ""),
                content, replyTo == null ? feedModel.getUid() : (replyTo.getUid() + ""), detail.getCtime() + "");
        // A missing config counts as enabled, so comments sent before the config arrives are still
        // shown locally.
        if (commentConfig == null || commentConfig.isFakeWriteEnable()) {
            //本地管理的commentModel.Children
            if (commentModel == null) {
                commentModel = new CommentDetailModel();
            }
            //构建本地管理的commentModel的fillModel的childlist
            if (commentModel.getContentList() == null) {
                commentModel.setContentList(new ArrayList<CommentDetailModel.ContentListBean>());
            }
            // New top-level comments go to index 0 so they show first; for replies only top-level
            // entries are searched, and the matched comment's child list is created on demand and
            // grows by one at its front.
            if (replyTo == null) {
                //是对动态发起评论，就放到contentlist里
                commentModel.getContentList().add(0, detail);
            } else {
                //发起子评论，遍历contentlist，对应id的主评论放入子评论
                for (CommentDetailModel.ContentListBean aBean : commentModel.getContentList()) {
                    if (TextUtils.equals(aBean.getId(), replyTo.getId())) {
                        if (aBean.getChildrenList() == null) {
                            aBean.setChildrenList(new CommentDetailModel.ContentListBean.ChildrenListBean());
                        }
                        if (aBean.getChildrenList().getContentList() == null) {
                            aBean.getChildrenList().setContentList(new ArrayList<CommentDetailModel.ContentListBean>());
                        }
                        aBean.getChildrenList().setTotal(aBean.getChildrenList().getTotal() + 1);
                        aBean.getChildrenList().getContentList().add(0, detail);
                        break;
                    }
                }
            }
            // The overall total counts replies too and is copied to the feed's comment count that
            // the input bar shows.
            commentModel.setTotal(commentModel.getTotal() + 1);
            if (feedModel != null) {
                feedModel.setCommentCount(commentModel.getTotal());
            }
            refreshCommentList();
        }
    }

    /**
     * The fakeId is the creation time in milliseconds as a string (ctime 12345 gives "12345"),
     * which is how send callbacks find this bean again; a feedId that does not parse as a long is
     * ignored and leaves the bean's feed id unset.
     */
    CommentDetailModel.ContentListBean buildCommentBean(String content) {
        CommentDetailModel.ContentListBean bean = new CommentDetailModel.ContentListBean();
        //构建当前的userInfo数据
        bean.setUserInfo(presenter.getUserInfo());
        bean.setUid(getUid());
        if (replyTo != null) {
            bean.setToUserInfo(replyTo.getUserInfo());
        }
        try {
            bean.setFeedId(Long.parseLong(feedId));
        } catch (Exception ignore) {

        }
        bean.setIsLike(0);
        bean.setContent(content);
        bean.setCtime(System.currentTimeMillis());
        bean.setFakeId(bean.getCtime() + "");
        bean.setLikes(0);
        return bean;
    }

    @Override
    public void onInputStateChange(int state) {
        // Closing the input (state 0) with nothing typed drops the reply target; with a draft
        // still typed, the target is kept.
        if (state == 0 && TextUtils.isEmpty(inputView.getContentStr())) {
            replyTo = null;
        }
    }


    @Override
    public void onCommentClick() {
        // With no comments, the button opens the input for a top-level comment; otherwise it
        // scrolls to the comments.
        if (commentModel == null || commentModel.getTotal() == 0) {
            onClick(feedItemView);
        } else {
            scrollToComments();
        }
    }

    @Override
    public void onLikeClick() {
        if (feedModel == null || presenter == null) {
            return;
        }
        // Optimistic toggle: the flag and count change first (+1 when now liked, -1 when not) and
        // the input bar refreshes, and then the matching like or unlike request is sent.
        feedModel.setLiked(!feedModel.isLiked());
        feedModel.setLikeCount(feedModel.getLikeCount() + (feedModel.isLiked() ? 1 : -1));
        inputView.setData(feedModel);
        if (feedModel.isLiked()) {
            presenter.likeItem(feedId, "FEED", feedModel.getUid());
        } else {
            presenter.unlikeItem(feedId, "FEED", feedModel.getUid());
        }
    }

    @Override
    public boolean isLogin() {
        // Without a presenter, the user counts as logged out and has no uid.
        return presenter == null ? false : presenter.isLogin();
    }

    @Override
    public String getUid() {
        return presenter == null ? null : presenter.getUid();
    }

    @Override
    public void onReportComment(String commentId) {
        CommentReportActivity.startForComment(this, commentId);
    }

    @Override
    public void onDeleteComment(final String commentId) {
        confirmDeleteComment(commentId);
    }

    //弹出dialog，取消或确定删除评论
    void confirmDeleteComment(final String commentId) {
        final MessageDialog deleteDialog = new MessageDialog(this);
        deleteDialog.setMessage("确定要删除吗？");
        deleteDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.deleteComment(commentId);
                    if (commentModel == null || commentModel.getContentList() == null) {
                        return;
                    }
                    for (CommentDetailModel.ContentListBean bean : commentModel.getContentList()) {
                        if (bean != null) {
                            if (TextUtils.equals(bean.getId(), commentId)) {
                                ToastUtils2.defaultToast(CommentDetailActivity.this, "删除成功");
                                commentModel.getContentList().remove(bean);
                                commentModel.setTotal(commentModel.getTotal()-1>=0?commentModel.getTotal()-1:0);
                                if (feedModel != null) {
                                    feedModel.setCommentCount(commentModel.getTotal());
                                }
                                refreshCommentList();
                                break;
                            }
                        }
                    }
                }
                deleteDialog.dismiss();
            }
        });
        deleteDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
    }

    /**
     * With comments, the footer is attached once and the empty-view header, which is any header
     * beyond the feed view, is removed; with none, the empty view is shown. The adapter then
     * receives both models, and the input bar refreshes its like and comment counts.
     */
    void refreshCommentList() {
        //列表有评论时添加footer并移除空页面，否则显示空页面。
        if (commentModel != null && commentModel.getContentList() != null
                && commentModel.getContentList().size() > 0) {
            if (listView.getFooterViewsCount() <= 0) {
                listView.addFooterView(footerView);
            }
            if (listView.getHeaderViewsCount() > 1) {
                listView.removeHeaderView(emptyView);
            }
        } else {
            showEmptyView(1);
        }
        if (commentModel != null
                && commentModel.getContentList() != null) {
            listAdapter.updateData(
                    previousModel == null ? null : previousModel.getContentList(),
                    previousModel == null ? 0 : previousModel.getTotal(),
                    commentModel.getContentList(),
                    commentModel.getTotal());
        }
        //更新赞、评论数
        inputView.setData(feedModel);
    }

    @Override
    public void onLoginRequired() {
        // Marks the screen for a reload in onResume so the view reflects the logged-in user after
        // returning.
        if (presenter != null) {
            presenter.launchLogin();
            needRefresh = true;
        }
    }

    @Override
    public void onUserCenterClick(String uid) {
        Bundle bundle=new Bundle();
        bundle.putString("user_id",uid);
        Router.navigate(this, "personal_center",bundle);
    }

    public void openTopic(long topicId) {
        Bundle bundle = new Bundle();
        bundle.putLong("topic_id", topicId);
        Router.navigate(this, "topic_detail", bundle);
    }

    /**
     * Sets the reply target, opens the input and shows a reply hint with the author's nickname.
     * For a comment tapped in the list, it finds the comment's top-level index and selects i + 2,
     * plus 1 more when previousModel exists; index 0 without previousModel selects row 2.
     */
    @Override
    public void onReplyClick(CommentDetailModel.ContentListBean bean, boolean headerView) {
        replyTo = bean;
        inputView.setInputState(1, true);
        if (bean != null && bean.getUserInfo() != null) {
            inputView.setHint("回复" + bean.getUserInfo().getNickName() + ":");
        }
        if (!headerView && commentModel != null && commentModel.getContentList() != null) {
            for (int i = 0; i < commentModel.getContentList().size(); i++) {
                if (TextUtils.equals(bean.getId(), commentModel.getContentList().get(i).getId())) {
                    int offset = 1;
                    if (previousModel == null) {
                        offset = 0;
                    }
                    listView.setSelection(i + 2 + offset);
                    return;
                }
            }
        }
    }

    @Override
    public void onLikeChanged(CommentDetailModel.ContentListBean bean) {
        if (bean == null || presenter == null) {
            return;
        }
        // The request follows the bean's current value: 1 sends like and anything else sends
        // unlike, so the comment item must have updated the bean before calling.
        if (bean.getIsLike() == 1) {
            presenter.likeItem(bean.getId(), "COMMENT", bean.getUid());
        } else {
            presenter.unlikeItem(bean.getId(), "COMMENT", bean.getUid());
        }
    }

    @Override
    public void sendClickPingBack(String page, String block, String rseat) {
        // Each pingback helper does nothing without a presenter.
        if (presenter != null) {
            presenter.sendClickPingBack(page, block, rseat);
        }
    }

    public void sendShareEvent(String rseat) {
        if (presenter != null) {
            presenter.sendShareResult("feeddetail", rseat);
        }
    }
    public void sendPageView(String page) {
        if (presenter != null) {
            presenter.sendPagePingBack(page, "", "");
        }
    }

    /**
     * Forwards taps on the feed header to this activity's handlers, sending a click pingback first
     * for images, avatar, follow and topic.
     */
    FeedItemListener feedItemListener = new FeedItemListener() {
        @Override
        public void onImageClick(@NonNull List<FeedContentsBean> contentsList, int position, String ipId) {//图片点击回调
            sendClickPingBack("feeddetail","2500102","pic_click");
            openPhotoBrowser(contentsList, position);
        }

        @Override
        public void onAvatarClick(@NonNull String userId) {//头像点击回调
            sendClickPingBack("feeddetail","2500102","feeddetail_user");
            onUserCenterClick(userId);
        }

        @Override
        public void onAttentionClick(@NonNull String feedId) {//关注点击回调
            sendClickPingBack("feeddetail","2500102","feeddetail_follow");
            onFollowClick();
        }

        @Override
        public void onFeedAction(@NonNull String feedId, long id) {

        }

        @Override
        public void onMoreMenuClick(@NonNull String feedId, @NonNull String userId, @NonNull String extra) {//举报或删除菜单
            showCommentMenu();
        }

        @Override
        public void onFeedSecondaryAction(@NonNull String feedId, long id) {

        }

        @Override
        public void onFeedStateChange(@NonNull String feedId, @NonNull String type, boolean isAdd) {

        }

        @Override
        public void onTopicClick(long topicId) {
            sendClickPingBack("feeddetail","2500102","feeddetail_topic");
            openTopic(topicId);
        }
    };

    private ShareParams.IOnShareResultListener shareResultListener = new ShareParams.IOnShareResultListener() {
        @Override
        public void onShareResult(String result, String plateform) {
            // Each known platform sends its own share pingback; unknown platforms send none.
            switch (plateform) {
                case "qq":
                    sendClickPingBack("feeddetail","hd0202","share_qqfri");
                    break;
                case "qqzone":
                    sendClickPingBack("feeddetail","hd0202","share_qzone");
                    break;
                case "wechat":
                    sendClickPingBack("feeddetail","hd0202","share_wechat");
                    break;
                case "wechat_pyq":
                    sendClickPingBack("feeddetail","hd0202","share_moments");
                    break;
                case "sina":
                    sendClickPingBack("feeddetail","hd0202","share_weibo");
                    break;
                case "copylink":
                    sendClickPingBack("feeddetail","hd0202","share_copylink");
                    break;
                default:
                    break;
            }
            // The result string becomes a tag: success 0, cancel 1, failed 2; any other value
            // leaves -1 and sends no share event.
            int resultTag = -1;
            switch (result) {
                case "success":
                    resultTag = 0;
                    break;
                case "cancel":
                    resultTag = 1;
                    break;
                case "failed":
                    resultTag = 2;
                    break;
            }
            switch (resultTag) {
                case 0://分享成功
                    // Only a successful share records the share-feed task with TaskController.
                    TaskController.getInstance().addTask(getApplicationContext(), TaskType.TASK_SHARE_FEED);
                    sendShareEvent("feedsharedone");
                    break;
                case 1://取消分享
                    sendShareEvent("feedsharecancel");
                    break;
                case 2://分享失败
                    sendShareEvent("feedsharefail");
                    break;
            }
        }
    };
}
