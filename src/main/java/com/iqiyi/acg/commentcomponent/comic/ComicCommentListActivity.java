/*
 * Shows a paged, vertically scrolling list of comments for one parent item and lets the user
 * publish, reply to, like, copy, delete, report, hide and pin comments. onCreate reads the intent
 * extras, which pick the page identifier, the title and the analytics blocks, then builds the list
 * and the loading view, and then asks the presenter for cloud config and the first page. The
 * presenter answers through the view callbacks: pages replace or extend the adapter's list, and
 * the cloud config decides whether the input bar is shown. Publish and reply results arrive as
 * observed status resources that drive a progress dialog. Changes made on other screens arrive as
 * event bus codes that update the adapter in place.
 */
package com.iqiyi.acg.commentcomponent.comic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.commentcomponent.PinCommentDialog;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.activity.ComicCommentReportActivity;
import com.iqiyi.acg.commentcomponent.adapter.ComicCommentListAdapter;
import com.iqiyi.acg.commentcomponent.ui.CommentInputDialogFragment;
import com.iqiyi.acg.commentcomponent.widget.ComicCommentInputView;
import com.iqiyi.acg.componentmodel.comment.CloudConfigBean;
import com.iqiyi.acg.componentmodel.comment.CommentBgBean;
import com.iqiyi.acg.componentmodel.comment.CommentConstants;
import com.iqiyi.acg.componentmodel.community.CommentParamV2;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.basemodel.Status;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.ClipboardUtil;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.pingback2.util.RpageTrackUtil;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.dialog.AcgCommonDialog;
import com.iqiyi.commonwidget.event.RankedItem;
import com.iqiyi.commonwidget.event.StringHolder;
import com.iqiyi.commonwidget.loading.LoadingDialog;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentPinModel;
import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.dataloader.beans.decorate.CommentBgInfoBean;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import com.iqiyi.dataloader.providers.cloudconfig.CloudConfigCallback;
import com.iqiyi.dataloader.providers.comment.FlatCommentNetWorkProvider;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;

/**
 * Acts as the presenter's view, the list items' action listener, the comment network callback, the
 * pull-to-refresh listener and the cloud config receiver, so most public methods here are
 * callbacks rather than entry points.
 */
public class ComicCommentListActivity  extends AcgBaseCompatMvpActivity<ComicCommentListPresenter>
        implements IComicCommentListView, FlatComicCommentItem.ItemActionListener, FlatCommentNetWorkProvider.FlatCommentCallback,
        PtrAbstractLayout.OnRefreshListener, CloudConfigCallback {
    /**
     * Which screen opened the list; it defaults to 1 when the extra is absent and selects the page
     * identifier and analytics blocks in prepareSourceData.
     */
    private int sourcePage;
    /**
     * Nonzero means the top-right button opens a circle page; 0 (the default) falls back to the
     * tag page.
     */
    private long circleId;

    /**
     * Intent extra keys for callers starting this activity; the values come from CommentConstants.
     */
    public static String SOURCE_PAGE = CommentConstants.CommentListConstants.SOURCE_PAGE;
    public static String PARENT_ID = CommentConstants.CommentListConstants.PARENT_ID;
    public static String SOURCE_ID = CommentConstants.CommentListConstants.SOURCE_ID;
    public static String SHOW_INPUT_VIEW = CommentConstants.CommentListConstants.SHOW_INPUT_VIEW;
    public static String TAG_TYPE = CommentConstants.CommentListConstants.TAG_TYPE;
    public static String TAG_BUSINESS = CommentConstants.CommentListConstants.TAG_BUSINESS;
    public static String TAG_ID = CommentConstants.CommentListConstants.TAG_ID;
    public static String CIRCLE_ID = CommentConstants.CommentListConstants.CIRCLE_ID;

    /**
     * Page identifier for analytics; it stays empty until prepareSourceData fills it from
     * sourcePage, and requestCloudConfig is only called after that.
     */
    private String RPage = "";
    private String sourceId;
    private String parentId;
    private int tagType;
    private String tagId;
    /**
     * Guards against a second load-more request while one is still in flight; it is cleared again
     * in both getAllCommentError and getAllCommentSuccess.
     */
    private boolean isLoadingMoreComment;
    /**
     * One-shot request to open the input dialog as soon as input is enabled; updateInputStatus
     * clears it before opening.
     */
    private boolean mShowInputView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Stays null until onGetCloudConfig runs, and while it is null both input and the fake-write
     * toast count as disabled.
     */
    private CloudConfigBean mCloudConfigBean;

    CommonLoadingWeakView mFooterView;
    private ComicCommentListAdapter mCommentListAdapter;

    CommonPtrRecyclerView mCommentSectionRecyclerView;
    LoadingView mLoadingView;
    View mInputContainer;

    /**
     * Created lazily and reused for every confirmation; showConfirmDialog rebinds its buttons on
     * each call.
     */
    CartoonDialogDefault confirmDialog;
    private CommentParamV2 commentParamV2;
    private LoadingDialog mPublishDialog;
    private boolean useV2Server;
    /**
     * Analytics block for behaviour pingbacks; sources 3, 4 and 5 replace this default in
     * prepareSourceData.
     */
    private String inputBlockv = "hdcm0103";

    /**
     * Picks the presenter class from useV2Server, which is why onCreate computes that flag before
     * calling super.onCreate.
     */
    @Override
    public ComicCommentListPresenter getPresenter() {
        if (useV2Server) {
            return new ComicCommentListPresenterV2(this);
        }
        return new ComicCommentListPresenter(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The parameter must be read first, because the presenter choice in getPresenter depends
        // on whether it is present and valid.
        commentParamV2 = getIntent().getParcelableExtra("COMMENT_PARAM_V2");
        useV2Server = commentParamV2 != null && commentParamV2.isValid();
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initIntent, because prepareSourceData calls
        // findViewById on the title and action views.
        setContentView(R.layout.activity_comic_comment_list);

        ScreenUtils.StatusBarBuilder statusBarBuilder = new ScreenUtils.StatusBarBuilder(this);
        statusBarBuilder.setStatusBarColor(Color.WHITE);
        statusBarBuilder.setLightMode(1);
        statusBarBuilder.apply();

        initIntent();

        initView();

        // RPage is only known after initIntent, so the cloud config request has to come after it.
        // The response later switches the input bar on or off.
        mPresenter.requestCloudConfig(RPage, this);
        mPresenter.init(parentId);
    }

    /**
     * Runs on each cloud config result. When input is enabled it shows the bar and, once only,
     * opens the dialog requested by SHOW_INPUT_VIEW; otherwise it hides the bar.
     */
    private void updateInputStatus() {
        if (isInputEnable()) {
            mInputContainer.setVisibility(View.VISIBLE);
            if (mShowInputView) {
                mShowInputView = false;
                openInputDialog(null, false);
            }
        } else {
            mInputContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Missing extras fall back to sourcePage 1, tagType 0, circleId 0 and no auto-open; the string
     * extras can be null.
     */
    private void initIntent() {
        Intent intent = getIntent();
        sourcePage = intent.getIntExtra(SOURCE_PAGE, 1);
        parentId = intent.getStringExtra(PARENT_ID);
        sourceId = intent.getStringExtra(SOURCE_ID);
        mShowInputView = intent.getBooleanExtra(SHOW_INPUT_VIEW, false);
        tagType = intent.getIntExtra(TAG_TYPE, 0);
        tagId = intent.getStringExtra(TAG_ID);
        circleId = intent.getLongExtra(CIRCLE_ID, 0);

        prepareSourceData();
    }

    private void initView() {
        findViewById(R.id.iv_back_read_comment_horizontal).setOnClickListener(view -> finish());
        initList();
        initLoading();

        mInputContainer = findViewById(R.id.commentInputContainer);
        TextView input = (TextView) findViewById(R.id.commentInputButton);
        input.setText(R.string.input_default_hint);
        // Tapping the input bar opens a top-level comment dialog without the emotion panel and
        // records a click pingback.
        input.setOnClickListener(v -> {
            openInputDialog(null, false);

            PingbackManager2.PingbackBuilder pingback = PingbackManager2.getInstance().newBuilder();
            pingback.setContext(this);
            pingback.setRpage(getOriginRpage());
            pingback.setBlock("comment_detail");
            pingback.setRseat("publish");
            pingback.send("20");
        });

        ((ImageView) findViewById(R.id.emotion_entrance)).setOnClickListener(view -> {
            openInputDialog(null, true);
        });
    }

    /**
     * A null bean means a new top-level comment and a non-null bean means a reply to it.
     * Logged-out users are sent to login, and nothing opens while input is disabled.
     */
    private void openInputDialog(FlatCommentBean bean, boolean isShowEmotion) {
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(this);
        } else if (isInputEnable()) {
            CommentInputDialogFragment f = (CommentInputDialogFragment) getSupportFragmentManager()
                    .findFragmentByTag("comment_list_input");
            // A dialog with this tag is already attached, so a second tap does not stack another
            // one.
            if (f != null) {
                return;
            }
            // The first argument is 2 when the emotion panel is wanted and 1 otherwise, and the
            // boolean is the opposite of isShowEmotion. The nickname of the comment being replied
            // to is empty for a new comment.
            CommentInputDialogFragment inputDialog = CommentInputDialogFragment.newInstance(isShowEmotion ? 2 : 1, !isShowEmotion, getNickName(bean), 200);
            inputDialog.setInputEventListener(new ComicCommentInputView.InputEventListener() {
                @Override
                public void onSend(String input, ImageItem imageItem, Set<AtInfo> atInfos) {
                    // The captured bean decides the route: null publishes to the parent, and
                    // non-null replies to that comment.
                    if (bean == null) {
                        publishComment(input, atInfos, inputDialog);
                    } else {
                        replyComment(bean, input, atInfos, inputDialog);
                    }
                }

                @Override
                public void onInputStateChanged(int state) {

                }

                @Override
                public void onStatEvent(String key, String value1, String value2) {

                }
            });
            inputDialog.show(getSupportFragmentManager(), "comment_list_input");
        }
    }

    private boolean isInputEnable() {
        return mCloudConfigBean != null && mCloudConfigBean.isInputBoxEnable();
    }

    private boolean isFake() {
        return mCloudConfigBean != null && mCloudConfigBean.isFakeWriteEnable();
    }

    /**
     * Asks the app component for config info synchronously through a March request; a null result
     * counts as not a super admin.
     */
    private boolean isSuperAdminStatus() {
        ConfigInfo configInfo = (ConfigInfo) March.newRequest("AcgAppComponent",
                this, "QUERY_CONFIG_INFO")
                .extra("EXTRA_IS_NEW_QUERY", false)
                .build().getResult();
        return configInfo != null && configInfo.isSuperAdmin;
    }

    /**
     * Returns an empty string when there is no bean or no user, so the dialog gets no reply
     * target.
     */
    private String getNickName(FlatCommentBean bean) {
        String nickName = "";
        if (bean != null && bean.getUser() != null) {
            nickName = bean.getUser().nickName;
        }
        return nickName;
    }

    /**
     * Maps sourcePage to the page identifier, the title text, the click block and inputBlockv. For
     * example, sourcePage 3 gives animeComment, the title "评论", the block "comment_list" and
     * inputBlockv "hddc0203". Sources 2 and 5 keep the default title "本章评论", and source 5 also
     * keeps the default block. Unknown values use the default branch.
     */
    private void prepareSourceData() {
        String tvRightText1 = "本章评论";
        String block = "hdnc0103";

        switch (sourcePage) {
            case 1:
                RPage = RPageRegistry.acnCmInfo;
                tvRightText1 = "评论";
                block = "";
                break;
            case 2:
                RPage = RPageRegistry.readerMg;
                block = "";
                break;
            case 3:
                RPage = RPageRegistry.animeComment;
                tvRightText1 = "评论";
                block = "comment_list";
                inputBlockv = "hddc0203";
                break;
            case 4:
                RPage = RPageRegistry.novelCommentList;
                tvRightText1 = "评论";
                inputBlockv = "hdnc0103";
                break;
            case 5:
                RPage = RPageRegistry.novelCommentList;
                inputBlockv = "hdnc0103";
                break;
            default:
                tvRightText1 = "评论";
                block = "";
                break;
        }

        // When the resolved page identifier equals commentHm, the block is replaced regardless of
        // which case matched.
        if (TextUtils.equals(RPageRegistry.commentHm, RPage)) {
            block = "hdcm0103";
        }

        // A final copy is needed because the click lambda below can only capture effectively final
        // locals.
        final String pingbackBlock = block;

        TextView tvRightText = (TextView) findViewById(R.id.tv_title_read_comment_horizontal);
        tvRightText.setText(tvRightText1);

        ImageButton ivRight = (ImageButton) findViewById(R.id.actionBar_iv_action);
        ivRight.setBackgroundResource(R.drawable.comn_ic_pgc_label_black);
        // The button is only visible when tagType is 2 or a circle id was passed, which are the
        // two cases the click handler can route.
        ivRight.setVisibility((tagType == 2
                || circleId != 0) ? View.VISIBLE : View.GONE);
        ivRight.setOnClickListener(view -> {
            // Because && binds tighter than ||, this reads as a non-empty tagId with tagType 2, or
            // any nonzero circleId.
            if (mPresenter != null && (!TextUtils.isEmpty(tagId) && tagType == 2
                    || circleId != 0)) {
                ((ComicCommentListPresenter) mPresenter).sendClickPingback(RPage, pingbackBlock, "workslabelentry");
            }

            // The circle takes priority: when both a circle and a tag are present, only the circle
            // detail page opens.
            if (circleId != 0) {
                March.newRequest("COMMUNITY_COMPONENT",
                        ComicCommentListActivity.this,
                        "show_circle_detail_page")
                        .extra("circle_id", circleId)
                        .build().run();
            } else {
                March.newRequest("COMMUNITY_COMPONENT",
                        ComicCommentListActivity.this,
                        "show_feed_tag_detail_page")
                        .extra("feed_tag_id", tagId)
                        .extra("tag_type", tagType)
                        .build().run();
            }

        });
        RpageTrackUtil.getInstance().registerActivity((Activity) this);
    }

    /**
     * Sets up the list with pull-to-refresh disabled (onRefresh is empty), a footer view for the
     * end-of-list state, and a scroll listener that drives paging and exposure pingbacks.
     */
    private void initList() {
        mCommentSectionRecyclerView = (CommonPtrRecyclerView) findViewById(R.id.rv_content_comment_list_fragment);

        mLayoutManager = new LinearLayoutManagerWorkaround(this, RecyclerView.VERTICAL, false);
        mCommentSectionRecyclerView.setLayoutManager(mLayoutManager);

        mFooterView = new CommonLoadingWeakView(this);
        mCommentSectionRecyclerView.setLoadView(mFooterView);
        mCommentSectionRecyclerView.setPullRefreshEnable(false);
        mCommentSectionRecyclerView.setOnRefreshListener(this);
        mCommentSectionRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // preload next page
                preLoad();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // The adapter receives the super admin status once, at creation time.
        mCommentListAdapter = new ComicCommentListAdapter(this, isSuperAdminStatus());
        mCommentSectionRecyclerView.setAdapter(mCommentListAdapter);
    }

    /**
     * Both the error and the empty retry taps reload the first page only when the network is up;
     * otherwise they show a toast.
     */
    private void initLoading() {
        mLoadingView = (LoadingView) findViewById(R.id.loading_view);
        mLoadingView.setBackground(R.color.white);
        mLoadingView.setLoadType(0);
        mLoadingView.setEmptyTextHint(getString(R.string.loadingview_empty_comment));
        mLoadingView.setEmptyImg(R.drawable.emptystate_empty_comment);
        mLoadingView.setErrorListener(v -> {
            if (NetUtils.isNetworkAvailable(this)) {
                mPresenter.init(parentId);
            } else {
                ToastHelper.showToastRes(this, R.string.loadingview_network_failed_try_later);
            }
        });
        mLoadingView.setEmptyListener(v -> {
            if (NetUtils.isNetworkAvailable(this)) {
                mPresenter.init(parentId);
            } else {
                ToastHelper.showToastRes(this, R.string.loadingview_network_failed_try_later);
            }
        });
        // Offline means showLoading(true), which with no network sets load type 2; online means
        // showLoading(false), which sets type 0.
        showLoading(!NetUtils.isNetworkAvailable(this));
    }

    @Override
    public void onRefresh() {
    }

    /**
     * The title is "nickname：content", or just the content when there is no nickname.
     * topCommentFlag selects the copy/delete dialog, and otherwise the copy/report dialog opens.
     */
    @Override
    public void onItemLongClick(FlatCommentBean bean, boolean topCommentFlag) {
        //自己的评论，删除评论
        if (bean == null) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        if (bean.getUser() != null) {
            String nickName = bean.getUser().getNickName();
            if (!TextUtils.isEmpty(nickName)) {
                builder.append(nickName);
                builder.append("：");
            }
        }
        builder.append(bean.getContent());
        if (topCommentFlag) {
            showDeleteDialog(bean, builder.toString());
        } else {
            showReportDialog(bean, builder.toString());
        }

        PingbackManager2.PingbackBuilder pingback = PingbackManager2.getInstance().newBuilder();
        pingback.setContext(this);
        pingback.setRpage(getOriginRpage());
        pingback.setBlock("comment_list");
        pingback.setRseat("publish");
        pingback.setItemId(bean.getId());
        pingback.send("21");
    }

    /**
     * The delete action does not delete right away. It opens the confirmation dialog and closes
     * the action sheet, and deletion starts only after confirmation.
     */
    public void showDeleteDialog(FlatCommentBean bean, String content) {
        AcgCommonDialog dialog = AcgCommonDialog.createDefault(this);
        dialog.setTitle(content);
        dialog.addButton("复制", (AcgCommonDialog.OnActionClickListener) itemDialog -> {
            sendClickPingback("copy", bean.getId());
            itemDialog.dismiss();
            ClipboardUtil.copyToClipboard(bean.getContent());
            ToastHelper.showToast(itemDialog.getContext(), "复制成功");
        });
        dialog.addButtonRes(R.string.acg_common_dialog_delete, itemDialog -> {
            sendClickPingback("delete", bean.getId());
            showConfirmDialog(R.string.confirm_delete_tip, v -> {
                if (mPresenter != null) {
                    // The boolean is true only when the list was opened from source page 1.
                    mPresenter.deleteComment(bean, sourcePage == 1, ComicCommentListActivity.this);
                }
            });
            itemDialog.dismiss();
        });
        dialog.showDialog();
    }

    /**
     * The dialog instance is shared, so each call replaces both button listeners; only the latest
     * clickListener runs on confirm. The dialog is dismissed before the callback runs.
     */
    public void showConfirmDialog(int resId, View.OnClickListener clickListener) {
        if (confirmDialog == null)
            confirmDialog = new CartoonDialogDefault(this);

        confirmDialog.setContentRes(resId);
        confirmDialog.setConfirmButton("删除", view -> {
            confirmDialog.dismissDialog();
            clickListener.onClick(view);
        });
        confirmDialog.setCancelButton("取消", view -> confirmDialog.dismissDialog());
        confirmDialog.showDialog();
    }

    public void showReportDialog(FlatCommentBean bean, String content) {
        AcgCommonDialog dialog = AcgCommonDialog.createDefault(this);
        dialog.setTitle(content);
        dialog.addButton("复制", (AcgCommonDialog.OnActionClickListener) itemDialog -> {
            sendClickPingback("copy", bean.getId());
            itemDialog.dismiss();
            ClipboardUtil.copyToClipboard(bean.getContent());
            ToastHelper.showToast(itemDialog.getContext(), "复制成功");
        });
        dialog.addButtonRes(R.string.acg_common_dialog_report, itemDialog -> {
            sendClickPingback("report", bean.getId());
            // Reporting requires login; logged-out users go to login instead, and the sheet is
            // dismissed either way.
            if (UserInfoModule.isLogin()) {
                ComicCommentReportActivity.start(ComicCommentListActivity.this, bean.getId(), false, useV2Server);
            } else {
                UserInfoModule.login(this);
            }
            itemDialog.dismiss();
        });
        dialog.showDialog();
    }

    @Override
    public void onContentClick(FlatCommentBean bean) {
        onReplyClick(bean);
    }

    /**
     * Opens the comment detail with both booleans false; content taps share this path through
     * onContentClick.
     */
    @Override
    public void onReplyClick(FlatCommentBean bean) {
        if (mPresenter != null && bean != null) {
            mPresenter.gotoCommentDetail(bean, false, false, sourcePage, commentParamV2);
        }
    }

    @Override
    public void onItemClick(FlatCommentBean bean) {
        if (mPresenter != null && bean != null) {
            mPresenter.gotoCommentDetail(bean, false, false, sourcePage, commentParamV2);
            sendClickPingback("text", bean.getId());
        }
    }

    /**
     * Called from preLoad while scrolling. When the adapter reports the end, it stops the loader
     * and marks the footer as having no more items. Otherwise it requests the next page unless a
     * request is already running.
     */
    @Override
    public void onLoadMore() {
        if (mCommentListAdapter.isEnd()) {
            mCommentSectionRecyclerView.stop();
            mFooterView.setNoMore(true);
        } else {
            if (!isLoadingMoreComment) {
                isLoadingMoreComment = true;
                // Passes false here, as opposed to the true that cancelPinCommentSucc passes to
                // reload the list.
                mPresenter.getAllComment(false);
            }
        }
    }

    @Override
    public void getAllCommentError(boolean isRefrsh) {
        isLoadingMoreComment = false;
        mCommentSectionRecyclerView.stop();
        if (isRefrsh) {
            showLoading(true);
        }
    }

    @Override
    public void getAllCommentSuccess(FlatAllCommentListBean bean, boolean isRefresh) {
        hideLoading();

        mCommentSectionRecyclerView.stop();

        // A refresh with no comments switches the loading view to type 1 and leaves the adapter
        // unchanged.
        if (CollectionUtils.isNullOrEmpty(bean.contentList) && isRefresh) {
            mLoadingView.setLoadType(1);
            return;
        }
        isLoadingMoreComment = false;

        if (mCommentListAdapter != null) {
            if (isRefresh) {
                mCommentListAdapter.setCommentCommentList(bean);
            } else {
                mCommentListAdapter.appendCommentList(bean);
            }
        }

        mFooterView.setNoMore(bean.isEnd);
    }

    @Override
    public void deleteCommentError(FlatCommentBean bean) {
        ToastHelper.showToastRes(this,
                NetUtils.isNetworkAvailable(this) ?
                        R.string.comic_comment_delete_failed : R.string.load_failed_again_toast);
    }

    /**
     * Removes the comment locally and also broadcasts code 29 with its id. That same code arrives
     * here in onMessageEvent and removes by id, so deletions made on other screens reach this list
     * too.
     */
    @Override
    public void deleteCommentSuccess(FlatCommentBean bean) {
        ToastHelper.showToastRes(this, R.string.comment_delete_success);
        EventBus.getDefault().post(new ValueHolder(29,
                new StringHolder(bean.getId())));
        if (mCommentListAdapter != null) {
            mCommentListAdapter.removeComment(bean);
            // After the last comment is removed, the view uses the same load type as an empty
            // refresh.
            if (mCommentListAdapter.getItemCount() == 0) {
                mLoadingView.setLoadType(1);
            }
        }
    }

    @Override
    public void likeComment(FlatCommentBean bean) {
        // The rseat is "like" when the bean's getIsLike is 1 at call time and "unlike" otherwise.
        String clickType = bean.getIsLike() == 1 ? "like" : "unlike";
        sendClickPingback(clickType, bean.getId());
        if (mPresenter != null) {
            mPresenter.likeComment(bean, commentParamV2, parentId,
                    sourcePage == 1, this);
            // Each like or unlike also reports a behaviour to the task component.
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(this,
                    ComicCommentListActivity.class.getSimpleName(), "BEHAVIOR_COMMUNITY_5_LIKES", null);
        }
    }

    @Override
    public void likeCommentSuccess(boolean currentStatus, String commentId, long currentLikes) {
        // Broadcasts the new like state and count under code 28 so other screens can update their
        // copies.
        EventBus.getDefault().post(new ValueHolder(28,
                new RankedItem(commentId, currentStatus, currentLikes)));
    }

    @Override
    public String getOriginRpage() {
        return RPage;
    }

    /**
     * With firstLoading the view shows type 3 when online and type 2 when offline; without it,
     * type 0. The view is made visible in every case.
     */
    private void showLoading(boolean firstLoading) {
        if (firstLoading) {
            if (NetUtils.isNetworkAvailable(this)) {
                mLoadingView.setLoadType(3);
            } else {
                mLoadingView.setLoadType(2);
            }
        } else {
            mLoadingView.setLoadType(0);
        }
        mLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Each successful page load also sends a behaviour pingback with the page's inputBlockv.
     */
    private void hideLoading() {
        mLoadingView.hideLoading();
        sendBehaviorPingbackWithZdydata(RPageRegistry.blockValue, RPage, inputBlockv, "", "");
    }

    /**
     * Runs on every scroll callback. It does nothing until the adapter has items, and -1 positions
     * (nothing laid out) are skipped. Paging starts once the last visible position reaches the
     * final five items; with 20 items, last position 15 satisfies 15 >= 15.
     */
    private void preLoad() {
        if (mLayoutManager == null || mCommentListAdapter == null || mCommentListAdapter.getItemCount() <= 0) {
            return;
        }
        int firstPos = mLayoutManager.findFirstVisibleItemPosition();
        int lastPos = mLayoutManager.findLastVisibleItemPosition();
        if (firstPos > -1 && lastPos > -1) { // 异常防御
            if (mLayoutManager.findLastVisibleItemPosition() >= mCommentListAdapter.getItemCount() - 5) {
                onLoadMore();
            }
            // Sends an exposure pingback for each visible item of view type 1, with 1-based
            // positions, on every call, so the same item can be reported again as the list
            // scrolls.
            for (int i = firstPos; i <= lastPos; i++) {
                //pingback
                if (mCommentListAdapter.getItemViewType(i) == 1) { // for comment item
                    PingbackManager2.PingbackBuilder pingback = PingbackManager2.getInstance().newBuilder();
                    pingback.setContext(this);
                    pingback.setRpage(getOriginRpage());
                    pingback.setBlock("comment_list");
                    pingback.setRseat("0");
                    pingback.setPosition(i+1);
                    pingback.setItemId(mCommentListAdapter.getItem(i).getId());
                    pingback.applyDefaults();
                    pingback.send("36");
                }
            }
        }
    }

    @Override
    public void onGetCloudConfig(@Nullable CloudConfigBean baseCloudConfig) {
        mCloudConfigBean = baseCloudConfig;
        updateInputStatus();
    }

    /**
     * Both publish dialog helpers are idempotent: hide does nothing unless the dialog is showing,
     * and show reuses one lazily created dialog.
     */
    private void hidePublishDialog() {
        if (mPublishDialog != null && mPublishDialog.isShowing()) {
            mPublishDialog.dismiss();
        }
    }

    private void showPublishDialog() {
        if (mPublishDialog == null) {
            mPublishDialog = new LoadingDialog(this);
        }
        if (!mPublishDialog.isShowing()) {
            mPublishDialog.show();
        }
    }

    /**
     * Status LOADING shows the progress dialog and ERROR goes to onError, leaving the input dialog
     * open. SUCCESS closes both dialogs, inserts the new comment into the adapter and shows a
     * toast that depends on the fake-write flag.
     */
    private void publishComment(String input, Set<AtInfo> atList, CommentInputDialogFragment inputDialog) {
        // publish comment
        if (mPresenter == null) {
            return;
        }

        ((ComicCommentListPresenter) mPresenter).publishComment(parentId, sourceId, input, atList).observe(this, commentListBeanResource -> {
                    if (commentListBeanResource == null) {
                        return;
                    }
                    if (commentListBeanResource.getStatus() == Status.LOADING) {
                        showPublishDialog();
                    } else if (commentListBeanResource.getStatus() == Status.ERROR) {
                        onError(commentListBeanResource.getCode());
                    } else if (commentListBeanResource.getStatus() == Status.SUCCESS) {
                        hidePublishDialog();
                        if (inputDialog != null) {
                            // dismissAllowingStateLoss avoids the exception a plain dismiss throws
                            // if the activity's state has already been saved when the result
                            // arrives.
                            inputDialog.dismissAllowingStateLoss();
                        }
                        if (mCommentListAdapter != null) {
                            mCommentListAdapter.addComment(commentListBeanResource.getData());
                        }
                        ToastHelper.showToast(this,
                                getString(isFake() ? R.string.feed_publish_fake_enabled_toast : R.string.feed_publish_fake_disabled_toast));
                    }
                });
    }

    /**
     * Always hides the progress dialog. E00032 suppresses the toast entirely, K00002 and K00003
     * show the risk status message, and any other or empty code keeps the default failure hint.
     */
    private void onError(String code) {
        hidePublishDialog();
        String hint = "发布失败，请稍后重试";

        if (!TextUtils.isEmpty(code)) {
            int mode = -1;
            switch (code) {
                case "E00032":
                    mode = 0;
                    break;
                case "K00002":
                    mode = 1;
                    break;
                case "K00003":
                    mode = 2;
                    break;
            }
            switch (mode) {
                case 1:
                case 2:
                    hint = getResources().getString(R.string.risk_status_failed);
                    break;
                case 0:
                    hint = null;
                    break;
                default:
                    break;
            }
        }

        if (!TextUtils.isEmpty(hint)) {
            ToastHelper.showToast(this, hint);
        }
    }

    /**
     * In V2 mode the first id is the replied comment's parent id, otherwise the replied comment's
     * own id. Unlike publishComment, a successful reply is not inserted into this list.
     */
    private void replyComment(FlatCommentBean replyTo, String input, Set<AtInfo> atList, CommentInputDialogFragment inputDialog) {
        // reply comment
        if (mPresenter == null) {
            return;
        }

        ((ComicCommentListPresenter) mPresenter).replyComment(useV2Server ? replyTo.getParentId() : replyTo.getId(),
                replyTo.getId(), replyTo.getUid(), input, atList)
                .observe(this, commentListBeanResource -> {
                    if (commentListBeanResource == null) {
                        return;
                    }
                    if (commentListBeanResource.getStatus() == Status.LOADING) {
                        showPublishDialog();
                    } else if (commentListBeanResource.getStatus() == Status.ERROR) {
                        onError(commentListBeanResource.getCode());
                    } else if (commentListBeanResource.getStatus() == Status.SUCCESS) {
                        hidePublishDialog();
                        if (inputDialog != null) {
                            inputDialog.dismissAllowingStateLoss();
                        }
                        ToastHelper.showToast(this,
                                getString(isFake() ? R.string.feed_publish_fake_enabled_toast : R.string.feed_publish_fake_disabled_toast));
                    }
                });
    }

    /**
     * Only records the profile click pingback; no navigation happens here.
     */
    @Override
    public void onUserClick(FlatCommentBean bean) {
        String clickType = "profile";
        sendClickPingback(clickType, bean.getId());
    }

    @Override
    public void hideComment(String id) {
        AcgLog2.warn("super: ", "currentCommentId: " + id);
        if (mPresenter != null) {
            mPresenter.adminHideComment(id);
        }
    }

    /**
     * On success the adapter updates the hidden comment and code 83 is broadcast with its id; on
     * failure only a toast is shown.
     */
    @Override
    public void isHideCommentSuccess(String id, boolean success) {
        if (success) {
            mCommentListAdapter.handleCommentHide(id);
            EventBus.getDefault().post(new ValueHolder(83, id));
        } else {
            ToastHelper.showToast(this, "隐藏失败");
        }
    }

    /**
     * Empty ids are ignored. Super admins pin or unpin directly through the presenter with 1 or 0,
     * and other users get a PinCommentDialog unless one with this tag is already attached.
     */
    @Override
    public void pinComment(String commentId, boolean isSticky) {
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        if (isSuperAdminStatus()) {
            mPresenter.adminPinComment(sourceId, parentId, commentId, isSticky ? 1 : 0);
        } else {
            PinCommentDialog dialog = (PinCommentDialog) getSupportFragmentManager().findFragmentByTag("PinCommentDialog");
            if (dialog == null) {
                dialog = new PinCommentDialog();
                dialog.setComicId(sourceId);
                dialog.setEpisodeId(parentId);
                dialog.setCommentId(commentId);
                dialog.setSticky(isSticky);
                // isSticky, captured when the dialog is built, decides whether the result is
                // applied as a pin or treated as an unpin.
                dialog.setPinCallback(model -> {
                    if (isSticky) {
                        setPinCommentSucc(model);
                    } else {
                        cancelPinCommentSucc(model);
                    }
                });
                dialog.show(getSupportFragmentManager(), "PinCommentDialog");
            }
        }
    }

    /**
     * An unpin reloads the whole list with true, rather than editing the adapter, and only when
     * the model carries a comment id.
     */
    private void cancelPinCommentSucc(FlatCommentPinModel model) {
        if (model != null && !TextUtils.isEmpty(model.getCommentId())) {
            mPresenter.getAllComment(true);
        }
    }

    @Override
    public void superPinCommentSuccess(FlatCommentPinModel model, int pinStatus) {
        if (pinStatus == 1) {
            setPinCommentSucc(model);
        } else {
            cancelPinCommentSucc(model);
        }
        if (model != null) {
            EventBus.getDefault().post(new ValueHolder(82, model.getCommentId()));
        }
    }

    /**
     * A pin updates the adapter in place by comment id; a null adapter, a null model or an empty
     * id does nothing.
     */
    private void setPinCommentSucc(FlatCommentPinModel model) {
        if (mCommentListAdapter == null || model == null) {
            return;
        }
        if (TextUtils.isEmpty(model.getCommentId())) {
            return;
        }
        mCommentListAdapter.updatePin(model.getCommentId());
    }

    @Override
    public void onMessageEvent(ValueHolder valueHolder) {
        switch (valueHolder.code) {
            case 29:
                StringHolder holder = (StringHolder) valueHolder.payload;
                if (mCommentListAdapter != null && holder != null) {
                    mCommentListAdapter.removeCommentById(holder.getText());
                }
                break;
            case 73:
                updateUserInfo();
                break;
            case 66:
                updateIconFrame();
                break;
            case 67:
                CommentBgInfoBean bgInfoBean = (CommentBgInfoBean) valueHolder.payload;
                // A background that is present and in use is copied into a CommentBgBean.
                // Otherwise null is passed on.
                if (bgInfoBean != null && bgInfoBean.getUsed()) {
                    CommentBgBean commentBgBean = new CommentBgBean();
                    commentBgBean.commentBdId = bgInfoBean.getId();
                    commentBgBean.commentBdNo = bgInfoBean.getFansNo();
                    commentBgBean.commentBdColour = bgInfoBean.getColour();
                    commentBgBean.commentBdUrl = bgInfoBean.getPreviewUrl();
                    commentBgBean.dressSuitId = bgInfoBean.getDressSuitId();
                    updateCommentBg(commentBgBean);
                } else {
                    updateCommentBg(null);
                }
                break;
            default:
                super.onMessageEvent(valueHolder);
                break;
        }
    }

    /**
     * The three update helpers pass the visible position range to the adapter, or -1 and -1 when
     * there is no layout manager yet.
     */
    private void updateUserInfo() {
        int first = -1, last = -1;
        if (mLayoutManager != null) {
            first = mLayoutManager.findFirstVisibleItemPosition();
            last = mLayoutManager.findLastVisibleItemPosition();
        }
        mCommentListAdapter.updateUserInfo(UserInfoModule.getDressInfo(), first, last);
    }

    private void updateIconFrame() {
        int first = -1, last = -1;
        if (mLayoutManager != null) {
            first = mLayoutManager.findFirstVisibleItemPosition();
            last = mLayoutManager.findLastVisibleItemPosition();
        }
        mCommentListAdapter.updateIconFrame(first, last);
    }

    private void updateCommentBg(CommentBgBean commentBgBean) {
        int first = -1, last = -1;
        if (mLayoutManager != null) {
            first = mLayoutManager.findFirstVisibleItemPosition();
            last = mLayoutManager.findLastVisibleItemPosition();
        }
        mCommentListAdapter.updateCommentBg(commentBgBean, first, last);
    }

    /**
     * The presenter call adds parentId to the caller's fields.
     */
    private void sendBehaviorPingbackWithZdydata(String blockv, String rpage, String inputBlockv, String rseat, String ext) {
        if (mPresenter != null) {
            ((ComicCommentListPresenter) mPresenter).sendBehaviorPingbackWithZdydata(blockv, rpage, inputBlockv, rseat, parentId, ext);
        }
    }

    /**
     * Shared click pingback for list actions: always block "comment_list" and event "20", with the
     * action as rseat and the comment id as item.
     */
    private void sendClickPingback(String rseat, String commentId) {
        PingbackManager2.PingbackBuilder pingback = PingbackManager2.getInstance().newBuilder();
        pingback.setContext(this);
        pingback.setRpage(getOriginRpage());
        pingback.setBlock("comment_list");
        pingback.setRseat(rseat);
        pingback.setItemId(commentId);
        pingback.send("20");
    }
}
