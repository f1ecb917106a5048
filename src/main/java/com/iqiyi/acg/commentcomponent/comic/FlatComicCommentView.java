/*
 * Shows a comment block with a title and an optional count, an input row, up to three preview
 * comments and a footer that leads to the full list. requestData fetches the cloud config and
 * applies it through setCloudConfig. setInputEnabled then asks the presenter for the list under
 * parentId, and the result arrives in onFlatCommentLoaded or getFlatCommentError. commentList is
 * the shared state: loads, local writes, deletions and hides all edit it. After each edit,
 * refreshPreviewComments rebuilds the rows from pooled item views and updateCommentCount picks the
 * footer and the title. The view registers with EventBus when it is constructed and unregisters
 * only in onDestroy, so without that call it stays subscribed.
 */
package com.iqiyi.acg.commentcomponent.comic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.basewidget.FeedSmallUserAvatarView;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.activity.ComicCommentReportActivity;
import com.iqiyi.acg.commentcomponent.presenter.FlatCommentBlockPresenter;
import com.iqiyi.acg.componentmodel.comment.CloudConfigBean;
import com.iqiyi.acg.componentmodel.comment.CommentBgBean;
import com.iqiyi.acg.componentmodel.comment.IFlatCommentBlockView;
import com.iqiyi.acg.componentmodel.community.CommentParamV2;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.ClipboardUtil;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.commonwidget.dialog.AcgCommonDialog;
import com.iqiyi.commonwidget.event.StringHolder;
import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.decorate.CommentBgInfoBean;
import com.iqiyi.dataloader.comment.CommentView;
import com.iqiyi.dataloader.providers.cloudconfig.CommentCloudConfigController;
import com.iqiyi.dataloader.providers.comment.FlatCommentNetWorkProvider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own listener for the network provider, the presenter and every item row, so all
 * results and clicks come back to this one instance.
 */
public class FlatComicCommentView extends FrameLayout implements CommentView, IFlatCommentBlockView, FlatCommentNetWorkProvider.FlatCommentCallback, FlatCommentBlockPresenter.IFlatCommentBlock, FlatComicCommentItem.ItemActionListener {

    private Context context;
    private LoadingView loadingView;
    private String inputHint;
    private String parentId;
    private TextView inputActionText;
    private ViewGroup inputActionLayout;
    private ViewGroup inputLayout;
    private FeedSmallUserAvatarView avatarView;
    private LinearLayout commentContainer;
    private ViewGroup footerLayout;
    private TextView footerText;
    private TextView titleView;
    /**
     * Pingback page and block defaults, both replaced by setPingbackParams.
     */
    private String rpage = RPageRegistry.acnCmInfo;
    private String rblock = "nrci06";
    /**
     * Values 3 and 4 change the empty-footer branch in setFooterState; 1 makes isPrimarySource
     * true.
     */
    private int sourceType;
    private FlatCommentBlockPresenter presenter;
    private CommentView.CommentCallback faceCallback;
    private IFlatCommentBlockView.IFlatCommentCallback blockCallback;
    private CommentCloudConfigController cloudConfigController;
    /**
     * Passed unchanged to the delete and like requests.
     */
    boolean isPrimarySource;

    /**
     * Set by setInputEnabled; while false, refreshPreviewComments leaves the shown rows untouched.
     */
    boolean showPreview;

    /**
     * Null until setCloudConfig runs; while null, all three config gates return false, so
     * setInputEnabled returns at once and nothing loads.
     */
    private CloudConfigBean cloudConfig = null;
    boolean showCountInTitle;
    AcgCommonDialog commentDialog;
    CartoonDialogDefault actionDialog;
    private String titleText = "本章评论";

    /**
     * Starts from the server total and is then adjusted locally by adds and removals; it drives
     * both the footer state and the title count.
     */
    private int commentCount = 0;
    /**
     * Detached item views kept for reuse; filled only by recycleCommentItems and drained by
     * getCommentView.
     */
    private List<FlatComicCommentItem> itemPool;
    /**
     * Assigned straight from the loaded bean at load time, so local edits change that same list
     * object.
     */
    private List<FlatCommentBean> commentList;

    public FlatComicCommentView(@NonNull Context context) {
        this(context, null);
    }

    public FlatComicCommentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlatComicCommentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Guarded because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        itemPool = new ArrayList<>();
        initViews(context);
        if (presenter == null) {
            presenter = createPresenter(getContext());
        }
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_flat_comic_comment_view, this, true);
        titleView = findViewById(R.id.comment_view_title);
        inputLayout = findViewById(R.id.layout_user_input);
        inputActionLayout = findViewById(R.id.layout_input_action);
        // Tapping the input row only notifies the host through onCancel and sends a pingback; the
        // view opens no editor itself. The empty-state listener and jump2CommentInput reuse this
        // handler through performClick.
        inputActionLayout.setOnClickListener(v -> {
            if (faceCallback != null) {
                faceCallback.onCancel();
            }
            sendPingback("comm_edit", parentId);
        });
        avatarView = findViewById(R.id.feed_avatar_view_comic_comment);
        avatarView.setTalentIcon(null);
        avatarView.setOnClickListener(v -> {
            if (UserInfoModule.isLogin()) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", UserInfoModule.getUserId());
                Router.route(getContext(), "personal_center", bundle);
            } else {
                UserInfoModule.login(context);
            }
        });
        inputActionText = findViewById(R.id.input_action);
        commentContainer = findViewById(R.id.comment_container);
        footerLayout = findViewById(R.id.layout_footer_comment);
        footerText = findViewById(R.id.comment_footer);
        // Acts only above three comments, the same threshold at which setFooterState shows the
        // view-all footer; with fewer, the footer is hidden anyway.
        footerText.setOnClickListener(v -> {
            if (commentCount > 3) {
                sendPingback("comm_more", parentId);
                if (faceCallback != null) {
                    faceCallback.onConfirm();
                }
            }
        });

        initLoadingView();
        setUserInfoView(context);
    }

    private boolean canFakeWrite() {
        CloudConfigBean config = this.cloudConfig;
        return config != null && config.isFakeWriteEnable();
    }

    private boolean isInputBoxEnabled() {
        CloudConfigBean config = this.cloudConfig;
        return config != null && config.isInputBoxEnable();
    }

    public boolean isContentDisplayEnabled() {
        CloudConfigBean config = this.cloudConfig;
        return config != null && config.isContentDisplayEnable();
    }

    void setLoadingType(int type) {
        if (loadingView != null) {
            loadingView.setLoadType(type);
        }
    }

    /**
     * Called from the constructor, so an override runs before any subclass field initializers have
     * run.
     */
    protected FlatCommentBlockPresenter createPresenter(Context context) {
        return new FlatCommentBlockPresenter(context);
    }

    @Override
    public View getView() {
        return this;
    }

    private void initLoadingView() {
        loadingView = findViewById(R.id.commentLoadingView);
        loadingView.setWeakLoading(true);
        loadingView.setLoadType(0);
        loadingView.setBackground(R.color.white);
        loadingView.setEmptyImg(R.drawable.emptystate_empty_comment);
        loadingView.setEmptyTextHint(getContext().getString(R.string.loadingview_empty_comment));
        // On retry, the list is reloaded with the current showPreview value; when offline, only a
        // toast is shown.
        loadingView.setErrorListener(v -> {
            if (NetUtils.isNetworkAvailable(getContext())) {
                setInputEnabled(showPreview);
            } else {
                ToastHelper.showToastRes(getContext(), R.string.loadingview_network_failed_try_later);
            }
        });
        loadingView.setEmptyListener(v -> {
            if (inputActionLayout != null) {
                inputActionLayout.performClick();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ValueHolder event) {
        // Codes that are not listed are ignored. The casts assume that code 29 carries a
        // StringHolder and code 83 a String. deleteCommentSuccess also posts code 29, so this view
        // receives its own deletion. Whichever of the event handler and the direct removeComment
        // call runs second finds no match and does nothing.
        switch (event.code) {
            case 73:
                refreshUserBackground();
                break;
            case 82:
                setInputEnabled(true);
                break;
            case 29:
                StringHolder holder = (StringHolder) event.payload;
                if (holder != null) {
                    removeComment(holder.getText());
                }
                break;
            case 83:
                String commentId = (String) event.payload;
                if (!TextUtils.isEmpty(commentId)) {
                    removeCommentById(commentId);
                }
                break;
            case 66:
                refreshUserIconFrame();
                break;
            case 67:
                CommentBgInfoBean changeBean = (CommentBgInfoBean) event.payload;
                // Only a bean marked as used becomes the new background; anything else clears the
                // current user's background by passing null.
                if (changeBean != null && changeBean.getUsed()) {
                    CommentBgBean bgBean = new CommentBgBean();
                    bgBean.commentBdId = changeBean.getId();
                    bgBean.commentBdNo = changeBean.getFansNo();
                    bgBean.commentBdColour = changeBean.getColour();
                    bgBean.commentBdUrl = changeBean.getPreviewUrl();
                    bgBean.dressSuitId = changeBean.getDressSuitId();
                    refreshCommentBackground(bgBean);
                } else {
                    refreshCommentBackground(null);
                }
                break;
        }
    }

    private boolean isSuperAdmin() {
        // A blocking cross-component query through March, run once per preview row from
        // refreshPreviewComments.
        ConfigInfo info = (ConfigInfo) March.newRequest("AcgAppComponent",
                context, "QUERY_CONFIG_INFO")
                .extra("EXTRA_IS_NEW_QUERY", false)
                .build()
                .executeAndGet();
        return info != null && info.isSuperAdmin;
    }

    private void recycleCommentItems() {
        if (commentContainer == null) {
            return;
        }
        // Always takes child 0 until the container is empty, so no index shifts under the loop.
        // Children that are not comment items are dropped rather than pooled.
        while (commentContainer.getChildCount() > 0) {
            View view = commentContainer.getChildAt(0);
            commentContainer.removeView(view);
            if (view instanceof FlatComicCommentItem) {
                if (itemPool != null) {
                    itemPool.add((FlatComicCommentItem) view);
                }
            }
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.hideLoading();
        }
    }

    /**
     * New items get this view as their click listener. Pooled items already have it, because only
     * items created here are ever added to the container.
     */
    private FlatComicCommentItem getCommentView() {
        if (CollectionUtils.isEmpty(itemPool)) {
            FlatComicCommentItem view = new FlatComicCommentItem(getContext());
            view.setItemClickListener(this);
            return view;
        }
        FlatComicCommentItem item = itemPool.remove(0);
        if (item != null) {
            return item;
        }
        // A null pool entry is skipped by trying again with the next one.
        return getCommentView();
    }

    /**
     * 刷新预览的前3条数据
     */
    private void refreshPreviewComments() {
        // With no data left the shown items are recycled. With preview off, the views already
        // shown stay as they are.
        if (commentList == null || commentList.isEmpty() || !showPreview) {
            if (commentList != null && commentList.isEmpty()) {
                recycleCommentItems();
            }
            return;
        }
        if (commentContainer == null) {
            return;
        }
        commentContainer.setVisibility(VISIBLE);
        recycleCommentItems();
        // For example, five comments give three rows and two comments give two rows.
        int size = Math.min(commentList.size(), 3);
        for (int i = 0; i < size; i++) {
            FlatComicCommentItem item = getCommentView();
            item.setData(commentList.get(i));
            item.setAuthorMode(isSuperAdmin());
            item.hidePinAction();
            // The separator line is hidden only on the first row.
            item.setLineVisibility(i != 0);
            addCommentView(item);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When visible, the height becomes UNSPECIFIED, so children measure at their full content
        // height. When not visible, the incoming size only acts as an upper bound.
        if (getVisibility() == VISIBLE) {
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.UNSPECIFIED);
        } else {
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 刷新头像框
     */
    private void refreshUserIconFrame() {
        // getChildCount here counts the children of this FrameLayout, not the rows in
        // commentContainer.
        if (commentList == null || commentList.isEmpty() || getChildCount() <= 0) {
            return;
        }
        String nowUserId = UserInfoModule.getUserId();
        String iconFrameUrl = UserInfoModule.getIconFrameUrl();
        long iconFrameId = UserInfoModule.getIconFrameId();
        // Only comments written by the logged-in user get the current avatar frame; the uid is
        // turned into a string for the comparison.
        for (FlatCommentBean bean : commentList) {
            if (bean != null && bean.getUser() != null) {
                if (TextUtils.equals(nowUserId, "" + bean.getUser().uid)) {
                    bean.getUser().setIconFrameUrl(iconFrameUrl);
                    bean.getUser().setIconFrameId(iconFrameId);
                }
            }
        }
        // Assumes that child i shows commentList.get(i), which holds because
        // refreshPreviewComments adds rows in list order starting at index 0.
        int count = commentContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = commentContainer.getChildAt(i);
            if (view instanceof FlatComicCommentItem) {
                ((FlatComicCommentItem) view).setData(commentList.get(i));
            }
        }
    }

    /**
     * Same pass as refreshUserIconFrame, but it also copies the user's comment background from
     * UserInfoModule.
     */
    private void refreshUserBackground() {
        if (commentList == null || commentList.isEmpty() || getChildCount() <= 0) {
            return;
        }
        CommentBgBean dressBg = UserInfoModule.getDressInfo();
        String nowUserId = UserInfoModule.getUserId();
        String iconFrameUrl = UserInfoModule.getIconFrameUrl();
        long iconFrameId = UserInfoModule.getIconFrameId();
        for (FlatCommentBean bean : commentList) {
            if (bean != null && bean.getUser() != null) {
                if (TextUtils.equals(nowUserId, "" + bean.getUser().uid)) {
                    bean.getUser().setCommentBgInfo(dressBg);
                    bean.getUser().setIconFrameUrl(iconFrameUrl);
                    bean.getUser().setIconFrameId(iconFrameId);
                }
            }
        }
        int count = commentContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = commentContainer.getChildAt(i);
            if (view instanceof FlatComicCommentItem) {
                ((FlatComicCommentItem) view).setData(commentList.get(i));
            }
        }
    }

    private void setFooterState(int state) {
        if (footerLayout == null) {
            return;
        }
        switch (state) {
            case 0://隐藏
                footerLayout.setVisibility(GONE);
                break;
            case 1://展示全部
                footerLayout.setVisibility(VISIBLE);
                footerText.setText("查看全部" + CountFormatUtils.formatCountShort(commentCount) + "条评论");
                footerText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.comment_ic_arrow, 0);
                break;
            case 2://不展示全部
                footerLayout.setVisibility(GONE);
                break;
            case 3://暂无评论
                // Only source types 3 and 4 show an inline empty text in the footer; every other
                // type hides the footer and leaves the empty state to the loading view.
                if (sourceType == 3 || sourceType == 4) {
                    hideLoading();
                    footerLayout.setVisibility(VISIBLE);
                    footerText.setText(R.string.comment_cartoon_empty);
                    footerText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    footerLayout.setVisibility(GONE);
                    setLoadingType(3);
                }
                break;
        }
    }

    private void setUserInfoView(Context context) {
        AcgUserInfo info = UserInfoModule.getCurrentUserInfo();
        avatarView.setImageURI(info.icon);
        avatarView.setTalentIcon(null);
        avatarView.setIconFrameUrl(UserInfoModule.getIconFrameUrl());
    }

    @Override
    public void setInputHint(String inputHint) {
        // The hint is stored even when empty, but the shown text is replaced only by a non-empty
        // hint, so the previous text stays visible.
        this.inputHint = inputHint;
        if (TextUtils.isEmpty(this.inputHint)) {
            return;
        }
        inputActionText.setText(this.inputHint);
    }

    @Override
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public void setSourceId(String sourceId, int sourceType) {
        this.sourceType = sourceType;
        isPrimarySource = sourceType == 1;
    }

    /**
     * Despite its name, this is the list-load entry point. It stores the preview flag, and with no
     * parentId it shows the loading view's empty type without making a request.
     */
    @Override
    public void setInputEnabled(boolean isEnabled) {
        if (!isContentDisplayEnabled()) {
            return;
        }
        this.showPreview = isEnabled;
        if (TextUtils.isEmpty(parentId)) {
            setLoadingType(3);
            return;
        }
        setLoadingType(0);
        presenter.loadFlatCommentList(parentId, this);
    }

    public void setEmptyTextHint(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            loadingView.setEmptyTextHint(hint);
        }
    }

    @Override
    public void setPingbackParams(String rpage, String rblock) {
        setRpage(rpage);
        setRblock(rblock);
    }

    public void setRpage(String rpage) {
        this.rpage = rpage;
    }

    public void setRblock(String rblock) {
        this.rblock = rblock;
    }

    /**
     * 头像点击事件
     */
    @Override
    public void onUserClick(FlatCommentBean bean) {
        sendPingback("profile", bean.getId());
    }

    //评论item单击事件
    @Override
    public void onItemClick(FlatCommentBean bean) {
        if (presenter != null && bean != null) {
            presenter.openCommentDetail(bean, false, false, sourceType);
            sendPingback("comm_deal", bean.getId());
        }
    }

    @Override
    public void onItemLongClick(FlatCommentBean bean, boolean isOwner) {
        StringBuilder stringBuilder = new StringBuilder();
        // The dialog title reads "nickname：content", or just the content when there is no
        // nickname.
        if (bean.getUser() != null && !TextUtils.isEmpty(bean.getUser().getNickName())) {
            stringBuilder.append(bean.getUser().getNickName()).append("：");
        }
        stringBuilder.append(bean.getContent());
        // The dialog opens only when the context is a FragmentActivity, but the comm_deal pingback
        // below is sent either way.
        if (getContext() instanceof FragmentActivity) {
            commentDialog = AcgCommonDialog.createDefault((FragmentActivity) getContext());
            commentDialog.setTitle(stringBuilder.toString());
            commentDialog.addItem("复制", (AcgCommonDialog.FirstItemListener) dialog -> {
                sendPingback("copy", bean.getId());
                commentDialog.dismiss();
                ClipboardUtil.copyToClipboard(bean.getContent());
                ToastHelper.showToast(dialog.getContext(), "复制成功");
            });
            // The second item depends on isOwner. Owners get a delete option behind a confirmation
            // dialog, and the result returns through deleteCommentSuccess or deleteCommentError.
            // Other users get a report option, which requires a login.
            commentDialog.addItem(isOwner ? R.string.acg_common_dialog_delete : R.string.acg_common_dialog_report, dialog -> {
                if (isOwner) {
                    sendPingback("delete", bean.getId());
                    showDeleteDialog(R.string.confirm_delete_tip, v -> {
                        if (presenter != null) {
                            presenter.getNetWorkProvider().deleteComment(bean, isPrimarySource, FlatComicCommentView.this);
                        }
                    });
                } else {
                    sendPingback("report", bean.getId());
                    if (UserInfoModule.isLogin()) {
                        ComicCommentReportActivity.start(getContext(), bean.getId(), false, false);
                    } else {
                        UserInfoModule.login(getContext());
                    }
                }
                dialog.dismiss();
            });
            commentDialog.showDialog();
        }
        sendPingback("comm_deal", bean.getId());
    }

    //评论item点击最外层事件
    @Override
    public void onContentClick(FlatCommentBean bean) {
        if (presenter != null && bean != null) {
            presenter.openCommentDetail(bean, false, false, sourceType);
            sendPingback("text", bean.getId());
        }
    }

    //评论item点击回复事件
    @Override
    public void onReplyClick(FlatCommentBean bean) {
        if (presenter != null && bean != null) {
            // The third argument is true only when the comment has no replies yet.
            presenter.openCommentDetail(bean, true, bean.getCommentTotal() == 0, sourceType);
            sendPingback("reply", bean.getId());
        }
    }

    //评论item点赞事件
    @Override
    public void likeComment(FlatCommentBean bean) {
        if (presenter == null || bean == null) {
            return;
        }
        // The pingback label and the task trigger read getIsLike after likeComment returns, so
        // they reflect whatever state the provider has set by then.
        presenter.getNetWorkProvider().likeComment(bean, null, parentId, isPrimarySource, this);
        sendPingback(bean.getIsLike() == 1 ? "like" : "unlike", bean.getId());
        if (bean.getIsLike() == 1) {
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(getContext(),
                    getContext().getClass().getSimpleName(), "BEHAVIOR_COMMUNITY_5_LIKES", null);
        }
    }

    //评论item置顶事件
    @Override
    public void pinComment(String id, boolean isPin) {

    }

    //评论item隐藏事件
    @Override
    public void hideComment(String id) {
        if (presenter != null) {
            // The presenter reports back through onCommentStateChanged, which removes the row only
            // on success.
            presenter.checkCommentState(id, this);
        }
    }

    @Override
    public void setCloudConfig(CloudConfigBean bean) {
        cloudConfig = bean;
        // The whole block hides when content display is off. When it is on, the input row also
        // needs the input-box flag.
        if (isContentDisplayEnabled()) {
            setVisibility(VISIBLE);
            if (inputLayout != null) {
                inputLayout.setVisibility(isInputBoxEnabled() ? VISIBLE : GONE);
            }
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void setIFaceCallback(CommentView.CommentCallback faceCallback) {
        this.faceCallback = faceCallback;
    }

    /**
     * Uses the same rule as updateTitle, but stores the new title text first.
     */
    public void setTitleStr(String titleStr) {
        this.titleText = titleStr;
        if (titleView != null) {
            if (showCountInTitle && commentCount > 0) {
                titleView.setText(titleStr + "(" + CountFormatUtils.formatCountShort(commentCount) + ")");
            } else {
                titleView.setText(titleStr);
            }
        }
    }

    @Override
    public void getFlatCommentError() {
        // On error, both the rows and the footer are hidden, and only the loading view's error
        // state remains.
        setLoadingType(2);
        footerLayout.setVisibility(GONE);
        commentContainer.setVisibility(GONE);
        requestLayout();
    }

    @Override
    public void onFlatCommentLoaded(FlatAllCommentListBean commentListBean) {
        if (commentListBean != null
                && commentListBean.contentList != null
                && !commentListBean.contentList.isEmpty()) {
            // The success path needs at least one comment; a null bean, null content or empty
            // content all take the empty branch below.
            this.commentList = commentListBean.contentList;
            inputLayout.setVisibility(!isInputBoxEnabled() ? GONE : VISIBLE);
            refreshPreviewComments();
            // Runs after the rows are rebuilt, so the footer and title use the server total rather
            // than the at most three rows shown.
            updateCommentCount(commentListBean.total);
            hideLoading();
        } else {
            // The list is cleared in place, and a count of 0 leads to footer state 3. hideLoading
            // is not called here, so whatever the loading view shows stays unless that footer
            // branch hides it.
            if (this.commentList != null) {
                this.commentList.clear();
            }
            recycleCommentItems();
            updateCommentCount(0);
        }
        requestLayout();
    }

    /**
     * 删除评论
     */
    private void removeComment(String id) {
        if (CollectionUtils.isEmpty(commentList) || TextUtils.isEmpty(id)) {
            return;
        }
        // The loop breaks right after the removal; continuing to iterate the for-each after
        // removing would throw ConcurrentModificationException.
        for (FlatCommentBean bean : commentList) {
            if (TextUtils.equals(id, bean.getId())) {
                commentList.remove(bean);
                ToastHelper.showToast(getContext(), "删除成功");
                hideLoading();
                refreshPreviewComments();
                // The count is floored at 0; for example, 1 goes to 0 and 0 stays at 0.
                updateCommentCount(Math.max(0, commentCount - 1));
                break;
            }
        }
    }

    private void removeCommentById(String id) {
        if (CollectionUtils.isEmpty(commentList) || TextUtils.isEmpty(id)) {
            return;
        }
        int index = -1;
        for (int i = 0; i < commentList.size(); i++) {
            if (TextUtils.equals(id, commentList.get(i).getId())) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            if (!CollectionUtils.isEmpty(commentList)) {
                commentList.remove(index);
            }
        }
        refreshPreviewComments();
        updateCommentCount(Math.max(0, commentCount - 1));
    }

    private void addCommentView(FlatComicCommentItem commentItem) {
        if (commentItem == null || commentContainer == null) {
            return;
        }
        // Detached from any earlier parent first, because addView throws when the child already
        // has a parent.
        if (commentItem.getParent() != null) {
            ((ViewGroup) commentItem.getParent()).removeView(commentItem);
        }
        commentContainer.addView(commentItem, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void deleteCommentSuccess(FlatCommentBean data) {
        if (data != null && !TextUtils.isEmpty(data.getId())) {
            // Broadcasts the deletion so that other subscribers, this view included, drop the
            // comment.
            EventBus.getDefault().post(new ValueHolder(29,
                    new StringHolder(data.getId())));
            removeComment(data.getId());
        }
    }

    @Override
    public void deleteCommentError(FlatCommentBean bean) {
        String message = "删除失败，请稍后重试";
        // The message depends on network state at the time of failure, not on the cause reported
        // by the provider.
        if (!NetUtils.isNetworkAvailable(getContext())) {
            message = "网络未连接，请检查网络设置";
        }
        ToastHelper.showToast(getContext(), message);
    }

    @Override
    public void likeCommentSuccess(boolean isLike, String id, long count) {

    }

    @Override
    public void onCommentStateChanged(String id, boolean state) {
        if (state) {
            removeCommentById(id);
        }
        // The toast is shown on success and on failure; only success removes the row.
        ToastHelper.showToast(context, state ? "已成功隐藏" : "隐藏失败");
    }

    private void updateCommentCount(int count) {
        commentCount = count;
        if (blockCallback != null) {
            blockCallback.commentCountChange(count);
        }
        // Worked cases: a negative count shows footer state 3 only for source type 3 with an empty
        // list, and hides the footer otherwise. 0 gives state 3, 1 to 3 hide the footer, and 4 or
        // more show the view-all footer.
        if (count < 0) {
            if (sourceType == 3 && CollectionUtils.isEmpty(commentList)) {
                setFooterState(3);
            } else {
                setFooterState(0);
            }
        } else if (count == 0) {
            setFooterState(3);
        } else if (count <= 3) {
            setFooterState(2);
        } else {
            setFooterState(1);
        }
        updateTitle(count);
    }

    private void updateTitle(int count) {
        if (titleView != null) {
            String title;
            // The count is appended in parentheses only when showCountInTitle is on and the count
            // is positive.
            if (showCountInTitle && count > 0) {
                title = titleText + "(" + CountFormatUtils.formatCountShort(count) + ")";
            } else {
                title = titleText;
            }
            titleView.setText(title);
        }
    }

    @Override
    public void submitComment(String commentTxt, String userId, String commentHead) {
        // Adds a locally built comment without any request, and only when the cloud config allows
        // it and the parent id, text and user id are all present.
        if (TextUtils.isEmpty(this.parentId) || TextUtils.isEmpty(commentTxt)
                || TextUtils.isEmpty(userId) || !canFakeWrite()) {
            return;
        }
        if (this.commentList == null) {
            this.commentList = new ArrayList<>();
        }
        // Inserted at the head of the list, so the new comment becomes the first preview row and
        // the count rises by one.
        this.commentList.add(0, FlatCommentBean.createBean(this.parentId, commentTxt, userId, commentHead));
        hideLoading();
        refreshPreviewComments();
        updateCommentCount(this.commentCount + 1);
    }

    public void showDeleteDialog(int textId, View.OnClickListener listener) {
        // One dialog is reused across calls, and its message and both buttons are set again each
        // time. The positive button dismisses before running the listener.
        if (actionDialog == null) {
            actionDialog = new CartoonDialogDefault(getContext());
        }
        actionDialog.setMessage(textId);
        actionDialog.setPositiveButton("删除", v -> {
            actionDialog.dismissDialog();
            listener.onClick(v);
        });
        actionDialog.setNegativeButton("取消", v -> actionDialog.dismissDialog());
        actionDialog.showDialog();
    }

    private void sendPingback(String block, String id) {
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setRpage(rpage);
        builder.setBlock(rblock);
        builder.setRseat(block);
        builder.setTargetId(id);
        // The block argument goes into the rseat field, while rblock fills the block field.
        builder.send("20");
    }

    private void refreshCommentBackground(CommentBgBean bean) {
        // Applies the new background to the current user's comments and then rebinds the rows by
        // index, in the same way as refreshUserIconFrame.
        if (commentList == null || commentList.isEmpty() || getChildCount() <= 0) {
            return;
        }
        String nowUserId = UserInfoModule.getUserId();
        for (FlatCommentBean commentBean : commentList) {
            if (commentBean != null && commentBean.getUser() != null) {
                if (TextUtils.equals(nowUserId, "" + commentBean.getUser().uid)) {
                    commentBean.getUser().setCommentBgInfo(bean);
                }
            }
        }
        int count = commentContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = commentContainer.getChildAt(i);
            if (view instanceof FlatComicCommentItem) {
                ((FlatComicCommentItem) view).setData(commentList.get(i));
            }
        }
    }

    // The comment block that a host screen (the light-novel reader, the comic reader's foot view)
    // places into its own layout: the cloud config decides whether it shows, then the parent's
    // comments load.
    @Override
    public void onDestroy() {
        // Only leaves EventBus; the presenter, the dialogs and the pooled views are not released
        // here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean attach(ViewGroup rootView, int index, ViewGroup.LayoutParams layoutParams) {
        if (rootView == null) {
            return false;
        }
        // Detached from any current parent first, so attach can move the block between hosts.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // The index is clamped to the child count; for example, index 10 on a root with 4 children
        // adds the block at position 4, the end.
        rootView.addView(this, Math.min(index, rootView.getChildCount()), layoutParams);
        return true;
    }

    @Override
    public int getCommentBottom(int parentWidth, int parentHeight) {
        // Both arguments are ignored; this returns the view's bottom edge relative to its parent.
        return getBottom();
    }

    @Override
    public boolean isContentDisplayEnable() {
        return isContentDisplayEnabled();
    }

    @Override
    public void setCircleParams(long circleId) {
    }

    @Override
    public void setCommentParam(CommentParamV2 param) {
    }

    @Override
    public void requestData(boolean dataMustNotNull) {
        // The controller is created once and reused. Each call fetches the config again, applies
        // it, tells the host, and then loads the list with preview forced on. dataMustNotNull is
        // not read.
        if (cloudConfigController == null) {
            cloudConfigController = new CommentCloudConfigController();
        }
        cloudConfigController.getCloudConfig(bean -> {
            setCloudConfig(bean);
            if (blockCallback != null) {
                blockCallback.onGetCloudConfig(bean);
            }
            setInputEnabled(true);
        });
    }

    @Override
    public void setInputBoxEnable(boolean enable) {
        if (inputLayout != null) {
            // Visible only when both the host and the cloud config allow the input box.
            inputLayout.setVisibility(enable && isInputBoxEnabled() ? VISIBLE : GONE);
        }
    }

    @Override
    public void setDividerVisible(boolean visible) {
    }

    @Override
    public void setTitleSize(float size) {
        if (titleView != null) {
            titleView.setTextSize(size);
        }
    }

    @Override
    public void setTagParams(int rTagIdInComic, int rTagIdInJike, String rPageInJike) {
    }

    @Override
    public void sendCommentSuccess(String replyId, String nickName) {
        // After a successful send, the whole list is reloaded from the server rather than inserted
        // locally.
        if (!TextUtils.isEmpty(parentId)) {
            presenter.loadFlatCommentList(parentId, this);
        }
    }

    @Override
    public void sendCommentSuccess(String nick, String replyId, String cid) {
        // Swaps the argument order to match the two-argument overload; cid is dropped.
        sendCommentSuccess(replyId, nick);
    }

    @Override
    public void jump2CommentInput() {
        if (inputActionLayout != null) {
            inputActionLayout.performClick();
        }
    }

    @Override
    public void jump2CommentList() {
        // Takes the same path as tapping the view-all footer, but without the count check.
        if (faceCallback != null) {
            faceCallback.onConfirm();
        }
    }

    @Override
    public void setShowCommentCount(boolean showCommentCount) {
        // The title is refreshed at once using the last known count.
        showCountInTitle = showCommentCount;
        updateTitle(commentCount);
    }

    @Override
    public void setIFaceCallback(IFlatCommentBlockView.IFlatCommentCallback callback) {
        blockCallback = callback;
    }
}
