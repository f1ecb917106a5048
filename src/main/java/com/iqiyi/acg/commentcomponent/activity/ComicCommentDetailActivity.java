/*
 * Shows one comment as a header above a pull-to-refresh list of its replies, and lets the user
 * reply, like, copy, delete, report and hide items. onCreate builds the views, reads the launch
 * bundle into mFlatCommentBean and the flags, then asks the presenter for cloud config, the user's
 * tasks and the first page of replies. The presenter answers through showComments, getCommentError
 * and the send, delete and like callbacks below. mCommentDetailModel holds the list on screen;
 * fake writes, deletes, hides and like changes edit it in place and then push it to the adapter
 * through updateCommentList. isV2 picks between two sets of presenter calls for loading, sending,
 * deleting and liking.
 */
package com.iqiyi.acg.commentcomponent.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.adapter.CommentSectionAdapter;
import com.iqiyi.acg.commentcomponent.presenter.FlatCommentDetailPresenter;
import com.iqiyi.acg.commentcomponent.ui.CommentInputDialogFragment;
import com.iqiyi.acg.commentcomponent.widget.ComicCommentInputView;
import com.iqiyi.acg.commentcomponent.widget.ComicFeedDetailView;
import com.iqiyi.acg.commentcomponent.widget.CommonPtrPinnedSectionListView;
import com.iqiyi.acg.commentcomponent.widget.flat.FlatCommentListEmptyView;
import com.iqiyi.acg.commentcomponent.widget.flat.FlatCommentTitleBar;
import com.iqiyi.acg.commentcomponent.widget.refresh.PtrCommentHeadView;
import com.iqiyi.acg.componentmodel.comment.CloudConfigBean;
import com.iqiyi.acg.componentmodel.comment.CommentBgBean;
import com.iqiyi.acg.componentmodel.community.CommentParamV2;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.ClipboardUtil;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.pingback2.util.RpageTrackUtil;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.commonwidget.comment.CommentActionListener;
import com.iqiyi.commonwidget.comment.CommentClickHelper;
import com.iqiyi.commonwidget.dialog.AcgCommonDialog;
import com.iqiyi.commonwidget.event.RankedItem;
import com.iqiyi.commonwidget.event.StringHolder;
import com.iqiyi.commonwidget.feed.FeedTypeConstants;
import com.iqiyi.commonwidget.loading.LoadingDialog2;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.commonwidget.task.RewardUtil;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel.ContentListBean;
import com.iqiyi.dataloader.beans.comment.SendCommentlModel;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentUserBean;
import com.iqiyi.dataloader.beans.community.AlbumFeedModel;
import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.decorate.CommentBgInfoBean;
import com.iqiyi.dataloader.beans.feed.CircleVo;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import com.iqiyi.dataloader.beans.task.CompleteTaskResult;
import com.iqiyi.dataloader.providers.cloudconfig.CloudConfigCallback;
import com.iqiyi.dataloader.providers.comment.FeedCommentNetworkProvider;
import com.velreren.baselib.utils.app.BundleUtils;

import java.util.ArrayList;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;

/**
 * Implements the presenter view, title bar, pull-to-refresh, comment item and feed comment network
 * callbacks, so every result and click in this screen comes back to this one activity.
 */
public class ComicCommentDetailActivity extends AcgBaseCompatMvpActivity<FlatCommentDetailPresenter> implements IBaseCommentDetailActivity<FlatCommentDetailPresenter>,
        CloudConfigCallback, FlatCommentTitleBar.TitleBarActionListener,
        PtrAbstractLayout.OnRefreshListener, CommentActionListener, FeedCommentNetworkProvider.FeedCommentCallback {

    /**
     * Used as the rpage of the block pingback sent when the input dialog reports state 2.
     */
    public static final String RPAGE_INPUT = "comment_input";

    private ComicFeedDetailView mComicFeedDetailView;
    public FlatCommentTitleBar mFlatCommentTitleBar;
    public LoadingView loading_view;
    private CommonPtrPinnedSectionListView pinnedListView;
    private ImageView mIvEmotion;
    private TextView mTvInput;
    private CommonLoadingWeakView mFooterView;
    public CommentSectionAdapter mFlatCommentListAdapter;
    private CloudConfigBean mCommentCloudConfigBean;
    /**
     * True while the list shows its first item. The emoji button then opens the input dialog with
     * the keyboard. When false, the button shows the top icon and runs commentAction instead.
     */
    private boolean isEmotionIcon = true;
    /**
     * Set when a next-page request starts. showComments and getCommentError clear it, so
     * onLoadMore cannot start a second request while one is pending.
     */
    private boolean isLoadingMoreComment = false;
    /**
     * The reply being answered, or null when the reply goes to the shown comment itself.
     * createComment, replyComment and getNickName all read it.
     */
    public CommentDetailModel.ContentListBean currentReplyContentListBean;
    private CommentInputDialogFragment mInputDialogFragment;
    public FlatCommentListEmptyView mFlatCommentListEmptyView;
    private View mInputView;

    public static final String VIEW_DATA = "VIEW_DATA";

    /**
     * The list model last handed to showComments. Fake writes, deletes and like updates change it
     * locally until the next refresh replaces it.
     */
    private CommentDetailModel mCommentDetailModel;
    /**
     * The shown comment, read from the "COMMENT_BEAN" bundle entry. onRefresh, onLoadMore,
     * replyComment and the pingback helpers call its getId() without a null check, so they rely on
     * initIntent having set it.
     */
    private FlatCommentBean mFlatCommentBean;
    private LoadingDialog2 mLoadingDialog;

    /**
     * True only when the bundle carries a CommentParamV2 whose isValid() holds. Its episodeId and
     * qipuId are then passed to the V2 like calls.
     */
    public boolean isV2;
    private CommentParamV2 commentParamV2;
    /**
     * One-shot flag: showComments clears it after the first scroll to the replies.
     */
    private boolean scrollComment;
    /**
     * When true, showFeed posts a click on the bottom input box, so the input dialog opens once
     * the view is laid out.
     */
    public boolean autoReply;
    /**
     * Read from "SOURCE_PAGE", 0 when absent. initPingbackParams uses it to choose the rpage and
     * block ids.
     */
    public int parentType;

    /**
     * These are static, so all instances share them. initPingbackParams resets them to their
     * defaults on every onCreate before it applies the parentType overrides.
     */
    private static String RPage = "";
    private static String ALL_COMMENT_BLOCK = "hdcm0102";
    private static String HOT_COMMENT_BLOCK = "hdcm0101";
    private static String INPUT_BLOCK = "hdcm0103";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.applyStatusBarStyle(this, 1, true, -1, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flat_comment_detail);
        // Order matters. initView must run first because showFeed, called from initIntent, fills
        // the title bar, feed header and input hint. initIntent must run before initData, whose
        // onRefresh reads mFlatCommentBean, and before initPingbackParams, which reads parentType.
        initView();
        initIntent();
        initData();
        initPingbackParams();
        // Until onGetCloudConfig delivers the config, isInputEnable is false and openInputDialog
        // returns without opening anything.
        mPresenter.requestCloudConfig(RPage, this);
        mPresenter.sendPagePingBack(RPage);
        // Registered under the class's simple name; onDestroy removes it with the same key. The
        // first page reloads only when the listener's first argument is true and a presenter
        // exists.
        UserInfoModule.addUserInfoListener(ComicCommentDetailActivity.class.getSimpleName(),
                (b, o, n) -> {
                    if (b && mPresenter != null) {
                        onRefresh();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserInfoModule.removeUserInfoListener(ComicCommentDetailActivity.class.getSimpleName());
    }

    private void initData() {
        mPresenter.requestUserTaskList();
        onRefresh();
    }

    private void initIntent() {
        // Without an intent, nothing is read, so mFlatCommentBean stays null and the flags keep
        // their defaults.
        if (getIntent() == null) {
            return;
        }
        // The BundleUtils getters fall back to the given defaults. The comment bean at the end is
        // read with bundle.getSerializable and then handed to showFeed.
        Bundle bundle = getIntent().getBundleExtra(VIEW_DATA);
        scrollComment = BundleUtils.getBoolean(bundle, "FEED_SCROLL_COMMENT", false);
        autoReply = BundleUtils.getBoolean(bundle, "AUTO_REPLY", false);
        parentType = BundleUtils.getInt(bundle, "SOURCE_PAGE", 0);
        commentParamV2 = (CommentParamV2) BundleUtils.getSerializable(bundle, "COMMENT_PARAM_V2");
        isV2 = commentParamV2 != null && commentParamV2.isValid();
        FlatCommentBean flatCommentBean = (FlatCommentBean) bundle.getSerializable("COMMENT_BEAN");
        showFeed(flatCommentBean);
    }

    void initView() {
        initTitleBar();
        initList();
        initInputView();
        initLoadingView();
    }

    //初始化列表
    private void initList() {
        // The title bar stays visible only while the first item is on screen and the feed header
        // has moved up by less than 56dp, i.e. getY() >= -maxTitleOffset. At 3x density the limit
        // is 168px: a header at y = -100 keeps the bar (168 - 100 >= 0), while y = -200 hides it.
        final int maxTitleOffset = DisplayUtils.dpToPxSafe(this, 56.0F);

        pinnedListView = findViewById(R.id.pinnedListView);

        pinnedListView.addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                changeTitleBarState(firstVisibleItem < 1 && (maxTitleOffset + getFeedView().getY()) >= 0);
                if (mIvEmotion != null) {
                    // Past the first item, the emoji button switches to the top icon and
                    // isEmotionIcon becomes false, so a tap runs commentAction; scrollToAllComment
                    // then jumps back to position 0.
                    if (firstVisibleItem > 0) {
                        isEmotionIcon = false;
                        mIvEmotion.setImageResource(R.drawable.cmun_comment_ic_top);
                    } else {
                        isEmotionIcon = true;
                        mIvEmotion.setImageResource(R.drawable.video_ic_emoji);
                    }
                }
            }
        });
        // The feed view is the first and only header added here. showCommentError adds the empty
        // view as a second header only while getHeaderViewsCount() < 2, and updateCommentList
        // removes it when the count is above 1.
        pinnedListView.addHeaderView(getFeedView());
        PtrCommentHeadView head = new PtrCommentHeadView(this);
        pinnedListView.setRefreshView(head);
        mFooterView = new CommonLoadingWeakView(this);
        pinnedListView.setLoadView(mFooterView);
        pinnedListView.setOnRefreshListener(this);
        // The super-admin flag is read once, when the adapter is built.
        mFlatCommentListAdapter = new CommentSectionAdapter(isSuperAdminStatus());
        mFlatCommentListAdapter.setCommentListener(this);
        mFlatCommentListAdapter.getSectionItemCount(11);
        pinnedListView.setAdapter(mFlatCommentListAdapter);
    }

    private boolean isSuperAdminStatus() {
        // A synchronous cross-component query whose result is cast to ConfigInfo. A null result
        // counts as not super admin.
        ConfigInfo configInfo = (ConfigInfo) March.newRequest("AcgAppComponent", this, "QUERY_CONFIG_INFO")
                .extra("EXTRA_IS_NEW_QUERY", false)
                .build()
                .executeAndGetResult();
        return configInfo != null && configInfo.isSuperAdmin;
    }

    //初始化加载失败
    private void initLoadingView() {
        loading_view = findViewById(R.id.loading_view);
        loading_view.setBackground(R.color.white);
        loading_view.setLoadType(0);
        loading_view.setEmptyImg(R.drawable.common_general_empty_image);
        // Retry from the load error view. When offline it only shows a toast and sends no request.
        // Otherwise it sets load type 0 again and reloads the first page.
        loading_view.setErrorListener(v -> {
            if (!NetUtils.isNetworkAvailable(this)) {
                ToastHelper.showToastRes(this, R.string.loadingview_network_failed_try_later);
                return;
            }
            loading_view.setLoadType(0);
            onRefresh();
        });
    }

    void changeTitleBarState(boolean shouldShow) {
        mFlatCommentTitleBar.setShow(shouldShow);
    }

    private void initInputView() {
        mInputView = findViewById(R.id.include_input_comment_detail);
        mTvInput = mInputView.findViewById(R.id.comment_input_box);
        //键盘收起时的输入入口
        mTvInput.setOnClickListener(v -> openInputDialog(null, false));

        mIvEmotion = mInputView.findViewById(R.id.iv_emoji_video_comment_input);
        mIvEmotion.setOnClickListener(v -> {
            // The same button has two roles, chosen by the scroll listener: open the input dialog
            // with the keyboard, or run commentAction.
            if (isEmotionIcon) {
                openInputDialog(null, true);
            } else {
                commentAction();
            }
        });
    }

    private void initTitleBar() {
        mFlatCommentTitleBar = findViewById(R.id.commentTitleBar);
        mFlatCommentTitleBar.setIFaceTitleBar(this);
        mFlatCommentTitleBar.setIsFeed(false);
    }

    @Override
    public void onGetCloudConfig(CloudConfigBean config) {
        // Stored for isInputEnable and isFakeWriteEnable. The input bar is shown or hidden right
        // away.
        mCommentCloudConfigBean = config;
        updateInputVisibility();
    }

    private void updateInputVisibility() {
        if (isInputEnable()) {
            mInputView.setVisibility(View.VISIBLE);
        } else {
            mInputView.setVisibility(View.GONE);
        }
    }

    /**
     * A missing config disables input, so openInputDialog does nothing until the config arrives.
     */
    private boolean isInputEnable() {
        return mCommentCloudConfigBean != null && mCommentCloudConfigBean.isInputBoxEnable();
    }

    /**
     * When enabled, a successful send is inserted into the local list by fakeWriteComment instead
     * of waiting for a refresh.
     */
    private boolean isFakeWriteEnable() {
        return mCommentCloudConfigBean != null && mCommentCloudConfigBean.isFakeWriteEnable();
    }

    @Override
    public void onCommentUserClick(ContentListBean commentBean, String uid, boolean ishot, boolean isEmptyReplies) {
        // Opens the author's profile and sends the "profile" click pingback with the comment id.
        mPresenter.toUserDetail(uid);
        sendCommentClick("profile", commentBean.getId());
    }

    @Override
    public void onCommentUserClickWithHint(ContentListBean bean, String uid, boolean ishot, boolean isEmptyReplies, boolean isEmojiComment) {
        CommentClickHelper.dispatchUserClick(this, bean, uid, ishot, isEmptyReplies, isEmojiComment);
    }

    @Override
    public void onCommentReplyContainerClick(ContentListBean bean, boolean hot) {
        // Only non-V2 comments open the child reply page; V2 ignores taps on the reply container.
        // The parent id falls back to "" when no feed is loaded.
        if (!isV2) {
            sendCommentClick("replay", bean.getId());
            ((FlatCommentDetailPresenter) (mPresenter)).toCommentChildPage(bean, mFlatCommentBean == null ? "" : mFlatCommentBean.getParentId());
        }
    }


    @Override
    public void onCommentLikeClick(ContentListBean bean, boolean isHotItem) {
        // Logged-out users are sent to login and prohibited users get a toast. For a reply,
        // likeComment has already flipped bean's isLike before the pingback, so 1 now means the
        // tap was a like.
        if (UserInfoModule.isLogin()) {
            if (UserInfoModule.isProhibited()) {
                ToastHelper.showToastRes(this, R.string.prohibit_status_like_comment);
                return;
            }
            likeComment(bean);
            sendCommentClick(bean.getIsLike() == 1 ? "like" : "unlike", bean.getId());
        } else {
            UserInfoModule.login(this);
        }
    }

    @Override
    public void onCommentAtClick(String uid) {
        // The pingback is sent before the uid check, so it also fires for an empty uid.
        mPresenter.sendClickPingBack(RPage, "2500103", "comments_cueuser", "");
        if (TextUtils.isEmpty(uid)) {
            ToastHelper.showToast(AppGlobals.appContext, "用户不存在");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("user_id", uid);
        Router.route(this, "personal_center", bundle);
    }

    @Override
    public void onCommentEmptyClick(ContentListBean bean, String uid, boolean isEmptyReplies) {
        sendCommentClick("text", bean.getId());
        openInputDialog(bean, false);
    }

    @Override
    public void onCommentEmptyLongClick(ContentListBean bean, String uid, boolean isEmptyReplies) {
        // The commenter's uid is used as the title of the action dialog.
        showCommentActionDialog(uid, bean, bean.getId());

        String feedId = bean == null ? "" : bean.getId();
        // Replies flagged isEmptyReplies are counted under the hot block, all others under the
        // all-comments block.
        String block = isEmptyReplies ? HOT_COMMENT_BLOCK : ALL_COMMENT_BLOCK;
        mPresenter.sendClickPingBack(RPage, block, "comm_deal", feedId);
    }

    @Override
    public void onHotCommentLoadMoreClick() {
        // Lets the adapter show the hot comments that were collapsed.
        mFlatCommentListAdapter.setExpanded(true);
    }

    public void autoReplyFeedAuthor() {
        // Clearing the target makes getNickName and replyComment address the shown comment's
        // author.
        currentReplyContentListBean = null;
        openInputDialog(null, true);
    }

    private void commentAction() {
        // With no replies loaded, or a total of 0, the input dialog opens first. The scroll runs
        // either way, but scrollToAllComment moves only when the list has items.
        if (mCommentDetailModel == null || mCommentDetailModel.getTotal() == 0) {
            autoReplyFeedAuthor();
        }
        scrollToAllComment();
    }

    private void likeAction() {
        // Optimistic toggle of the shown comment's like. isLike 0 with 7 likes becomes isLike 1
        // with 8 likes, and the reverse takes one away. The pingback is sent before the flip, so
        // isLike 0 reports "like".
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(this);
            return;
        }
        if (UserInfoModule.isProhibited()) {
            ToastHelper.showToastRes(this, R.string.prohibit_status_like_comment);
            return;
        }

        sendDetailClick(mFlatCommentBean.getIsLike() == 0 ? "like" : "unlike");

        if (mFlatCommentBean != null) {
            mFlatCommentBean.setIsLike(mFlatCommentBean.getIsLike() == 0 ? 1 : 0);
            mFlatCommentBean.setLikes(mFlatCommentBean.getLikes() + (mFlatCommentBean.getIsLike() == 0 ? -1 : 1));

            mComicFeedDetailView.setFeedData(mFlatCommentBean);
            // V2 sends the new state and count together with the CommentParamV2 episode and qipu
            // ids.
            if (isV2) {
                boolean isLike = mFlatCommentBean.getIsLike() == 1;
                mPresenter.likeComment2(mFlatCommentBean.getId(), mFlatCommentBean.getUid(),
                        commentParamV2.episodeId, commentParamV2.qipuId,
                        isLike, mFlatCommentBean.getLikes(), getOriginRpage());
            } else {
                // Non-V2 sends likeFeed(false) to unlike and likeFeed(true) to like. Only a like
                // also triggers the community like task behavior.
                if (mFlatCommentBean.getIsLike() == 0) {
                    this.mPresenter.likeFeed(false, mFlatCommentBean.getId(), mFlatCommentBean.getUid());
                } else {
                    this.mPresenter.likeFeed(true, mFlatCommentBean.getId(), mFlatCommentBean.getUid());
                    //社区五赞任务
                    AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(this, ComicCommentDetailActivity.class.getSimpleName(), "BEHAVIOR_COMMUNITY_5_LIKES", null);
                }
            }
        }

    }

    public void removeTargetReply(String replyId) {
        // Searches only the top-level list and removes the first item whose id matches. The total
        // is not changed; onHideReply refreshes the list afterwards.
        if (mCommentDetailModel == null || mCommentDetailModel.getContentList() == null
                || mCommentDetailModel.getContentList().size() <= 0) {
            return;
        }
        int position = -1;
        for (int i = 0; i < mCommentDetailModel.getContentList().size(); i++) {
            if (mCommentDetailModel.getContentList().get(i).getId().equals(replyId)) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            mCommentDetailModel.getContentList().remove(position);
        }
    }

    //评论父级
    public void doLikeFeedFailed(boolean isLike, ApiException e) {
        // Called after a failed like request on the shown comment. For "B00004" the like count is
        // set to the "total" value from the error's extra JSON, or 1 when it is absent. For
        // "E00032" the optimistic toggle is undone by toggling again: isLike 1 with 8 likes
        // returns to 0 with 7. The feed view is not redrawn here.
        if (mFlatCommentBean == null) {
            return;
        }

        if ("B00004".equals(e.getErrorCode())) {
            int total = JsonUtils.optInt(e.getExtraJsonData(), "total", 1);
            if (isLike) {
                mFlatCommentBean.setLikes(1L);
                mFlatCommentBean.setLikes(total);
            } else {
                mFlatCommentBean.setLikes(0L);
                mFlatCommentBean.setLikes(total);
            }
        } else if ("E00032".equals(e.getErrorCode())) {
            if (mFlatCommentBean != null) {
                mFlatCommentBean.setIsLike(mFlatCommentBean.getIsLike() == 0 ? 1 : 0);
                mFlatCommentBean.setLikes(mFlatCommentBean.getLikes() + (mFlatCommentBean.getIsLike() == 0 ? -1 : 1));
            }

        }
    }

    private void openInputDialog(ContentListBean contentListBean, boolean openedKeyboard) {
        // Needs login and enabled input. The reply target is updated even when a dialog with this
        // tag already exists. In that case no new dialog is shown, and the existing listener reads
        // the field, so it still sees the new target.
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(this);
            return;
        }
        if (!isInputEnable()) {
            return;
        }
        currentReplyContentListBean = contentListBean;
        String tag = "comic_comment_input";
        mInputDialogFragment = (CommentInputDialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (null == mInputDialogFragment) {
            // The first argument is 2 when the keyboard should open and 1 otherwise. The second is
            // its inverse, and getNickName supplies the reply hint.
            mInputDialogFragment = CommentInputDialogFragment.newInstance(openedKeyboard ? 2 : 1, !openedKeyboard, getNickName(currentReplyContentListBean), 200);
            mInputDialogFragment.setInputEventListener(new ComicCommentInputView.InputEventListener() {
                @Override
                public void onInputStateChanged(int inputState) {
                    // State 1 sends a "publish_comment" click pingback with rseat "0" for the
                    // shown comment. State 2 sends the input block pingback. State 0 drops the
                    // reply target when the bottom input box is empty.
                    if (inputState == 1) {
                        PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
                        pingbackBuilder.setContext(ComicCommentDetailActivity.this);
                        pingbackBuilder.setRpage(getOriginRpage());
                        pingbackBuilder.setBlock("publish_comment");
                        pingbackBuilder.setFeedId(mFlatCommentBean.getId());
                        pingbackBuilder.setRseat("0");
                        pingbackBuilder.sendClick("21");
                    } else if (inputState == 2) {
                        if (mPresenter != null) {
                            mPresenter.sendBlockPingback(RPAGE_INPUT, "hdci0201");
                        }
                    } else if (inputState == 0) {
                        //输入框为空时清除回复对象
                        if (TextUtils.isEmpty(mTvInput.getText())) {
                            currentReplyContentListBean = null;
                        }
                    }
                }

                @Override
                public void onStatEvent(String rpage, String block, String rseat) {
                    sendPublishClick(block);
                }

                @Override
                public void onSend(String inputMsg, ImageItem imageItem, Set<AtInfo> selectedAtInfoList) {
                    // A send goes out when replying to the shown comment (null target) or to a
                    // target with a non-empty id. A target with an empty id sends nothing.
                    if (currentReplyContentListBean == null || !TextUtils.isEmpty(currentReplyContentListBean.getId())) {
                        replyComment(inputMsg, imageItem, selectedAtInfoList);
                    }
                }
            });
            mInputDialogFragment.show(getSupportFragmentManager(), tag);
        }
    }

    /**
     * Hint name lookup order: the reply target's nickname, then the shown comment author's
     * nickname, then "".
     */
    private String getNickName(ContentListBean currentReplyContentListBean) {
        if (currentReplyContentListBean != null && currentReplyContentListBean.getUserInfo() != null) {
            return currentReplyContentListBean.getUserInfo().getNickName();
        }
        if (mFlatCommentBean != null && mFlatCommentBean.getUser() != null) {
            return mFlatCommentBean.getUser().nickName;
        }
        return "";
    }

    /**
     * The loading dialog shown here is hidden by sendCommentSuccess, sendCommentError or
     * onSendCommentAuthenticationRequired. The replied uid is the target's uid, or the shown
     * comment author's uid when there is no target.
     */
    public void replyComment(String text, ImageItem imageItem, Set<AtInfo> atInfoList) {
        if (mPresenter == null) {
            return;
        }
        mPresenter.sendClickPingBack(RPage, INPUT_BLOCK, "comm_send",
                mFlatCommentBean != null ? mFlatCommentBean.getParentId() : "", "");

        showLoadingDialog();
        ContentListBean commentBean = createComment(text, atInfoList);

        String replyedUid;
        if (currentReplyContentListBean == null) {
            replyedUid = mFlatCommentBean != null ? mFlatCommentBean.getUid() : "";
        } else {
            replyedUid = currentReplyContentListBean.getUid();
        }
        // V2 sends the parent id plus the shown comment's id. Non-V2 sends the shown comment's id
        // plus the target id, which falls back to the shown comment's id when replying to it
        // directly.
        if (isV2) {
            mPresenter.sendCommentsV2(mFlatCommentBean.getParentId(), mFlatCommentBean.getId(), text, replyedUid, commentBean, 0, this);
        } else {
            mPresenter.sendComments(mFlatCommentBean.getId(), currentReplyContentListBean == null ? mFlatCommentBean.getId() : currentReplyContentListBean.getId(), text, replyedUid, commentBean, 0, 0, this);
        }
    }

    private void fakeWriteComment(CommentDetailModel.ContentListBean commentBean) {
        // With fake write disabled, the user only gets the sent-without-display toast and the list
        // stays as it is.
        if (!isFakeWriteEnable()) {
            ToastHelper.showToastRes(this, R.string.send_flat_comment_success_no_write);
            return;
        }
        if (commentBean == null) {
            return;
        }

        // Creates the model and list when no page has loaded yet, so the first local insert still
        // has somewhere to go.
        if (mCommentDetailModel == null) {
            mCommentDetailModel = new CommentDetailModel();
        }
        if (mCommentDetailModel.getContentList() == null) {
            mCommentDetailModel.setContentList(new ArrayList<>());
        }

        //如果entityId是该评论的id，则说明是一级评论
        if (TextUtils.equals(commentBean.getEntityId(), mFlatCommentBean.getId())) {
            mCommentDetailModel.getContentList().add(0, commentBean);
        } else { //是二级评论
            // For a second-level reply, every top-level item whose id equals the reply's entityId
            // gets it prepended to its children. A missing children holder is first created with
            // total 0 and end true. A parent with 2 children ends with child total 3.
            int contentListCount = mCommentDetailModel.getContentList().size();
            for (int contentListBeanIndex = 0; contentListBeanIndex < contentListCount; contentListBeanIndex++) {
                ContentListBean contentListBean = mCommentDetailModel.getContentList().get(contentListBeanIndex);
                //找到主评论
                if (contentListBean != null && TextUtils.equals(commentBean.getEntityId(), contentListBean.getId())) {
                    if (contentListBean.getChildrenList() == null) {
                        ContentListBean.ChildrenListBean childListBean = new ContentListBean.ChildrenListBean();
                        childListBean.setTotal(0);
                        childListBean.setEnd(true);
                        contentListBean.setChildrenList(childListBean);
                    }

                    if (contentListBean.getChildrenList().getContentList() == null) {
                        contentListBean.getChildrenList().setContentList(new ArrayList<>());
                    }
                    contentListBean.getChildrenList().getContentList().add(0, commentBean);
                    contentListBean.getChildrenList().setTotal(1 + contentListBean.getChildrenList().getTotal());
                }
            }
        }
        // The overall total grows by one in both branches, even when no parent matched. For
        // example 5 becomes 6, and the shown comment's commentTotal is then set to the same value.
        mCommentDetailModel.setTotal(mCommentDetailModel.getTotal() + 1);


        updateFeedCommentTotal(mCommentDetailModel.getTotal());

        //刷新UI
        updateCommentList();
        ToastHelper.showToastRes(this, R.string.send_flat_comment_success);
    }

    public void updateFeedCommentTotal(int total) {
        if (mFlatCommentBean != null) {
            mFlatCommentBean.setCommentTotal(total);
        }
    }

    private void deleteCommentById(String commentId) {
        // Only top-level items are searched. Removing one subtracts 1 plus its children total,
        // floored at 0: total 10 with a 3-reply child list becomes 6. The loop breaks right after
        // the removal because continuing an enhanced for after remove would throw
        // ConcurrentModificationException. The list is refreshed even when nothing matched.
        if (mCommentDetailModel == null || mCommentDetailModel.getContentList() == null
                || mCommentDetailModel.getContentList().isEmpty() || TextUtils.isEmpty(commentId)) {
            return;
        }

        for (CommentDetailModel.ContentListBean bean : mCommentDetailModel.getContentList()) {
            if (bean == null) {
                continue;
            }
            if (TextUtils.equals(bean.getId(), commentId)) {
                //移除方法最终是使用remove（Object obj）
                int total = 1;
                if (bean.getChildrenList() != null) {
                    total += bean.getChildrenList().getTotal();
                }
                mCommentDetailModel.getContentList().remove(bean);
                //更新评论总数
                mCommentDetailModel.setTotal(Math.max(mCommentDetailModel.getTotal() - total, 0));
                updateFeedCommentTotal(mCommentDetailModel.getTotal());
                break;
            }
        }
        updateCommentList();
    }

    public String getFeedContentForDialog() {
        // Returns "" when the shown comment exists and its content is empty, and the content
        // otherwise.
        return mFlatCommentBean != null && TextUtils.isEmpty(mFlatCommentBean.getContent()) ? "" : mFlatCommentBean.getContent();
    }

    public String getFeedMoreDialogContent() {
        // Builds "nickname:content", without the prefix when the author or nickname is missing.
        String content = "";
        if (mFlatCommentBean != null && mFlatCommentBean.getUser() != null && !TextUtils.isEmpty(mFlatCommentBean.getUser().getNickName())) {
            content = mFlatCommentBean.getUser().getNickName() + ":";
        }
        return content += getFeedContentForDialog();
    }

    private void showDeleteConfirmDialog(String commentId, boolean isFeed) {
        // Logged-out users go to login. On confirm, deleting the shown comment shows the loading
        // dialog first; deleting a reply goes straight to the V2 or non-V2 delete.
        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
        } else {
            final CartoonDialogDefault mConfirmDialog = new CartoonDialogDefault(this);
            mConfirmDialog.setMessage(R.string.confirm_delete_tip);
            mConfirmDialog.setPositiveButton(R.string.delete, v -> {
                mConfirmDialog.dismiss();
                if (isFeed) {
                    showLoadingDialog();
                    deleteFeed();
                } else {
                    if (isV2) {
                        mPresenter.deleteCommentsV2(commentId, this);
                    } else {
                        mPresenter.deleteComments(commentId, this);
                    }
                }
            });

            mConfirmDialog.setNegativeButton(R.string.cancel, v -> mConfirmDialog.dismiss());
        }
    }

    public void deleteFeed() {
        // The shown comment is deleted through the same delete calls used for replies, by its own
        // id. deleteCommentSuccess posts event 29 when the deleted id equals it.
        if (isV2) {
            this.mPresenter.deleteCommentsV2(mFlatCommentBean.getId(), this);
        } else {
            this.mPresenter.deleteComments(mFlatCommentBean.getId(), this);
        }
    }

    private void showLoadingDialog() {
        // Created lazily and reused for every send and delete.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog2(this);
        }
        mLoadingDialog.show();
    }

    private void hideLoadingDialog() {
        // Does nothing when the dialog was never created or is already hidden, so every result
        // callback can call it unconditionally.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    private void scrollToAllComment() {
        // Runs only when replies are loaded. It toggles position: from the top (first visible 0)
        // it jumps to position 1, the first item after the feed header; from anywhere else it
        // returns to 0.
        if (mComicFeedDetailView != null) {
            if (mCommentDetailModel != null && mCommentDetailModel.getContentList() != null && mCommentDetailModel.getContentList().size() > 0) {
                pinnedListView.setSelection(pinnedListView.getFirstVisiblePosition() == 0 ? 1 : 0);
            }
        }
    }

    @Override
    public void onRefresh() {
        // true asks for the first page. The answer replaces mCommentDetailModel in showComments,
        // and a failure reaches getCommentError.
        if (isV2) {
            mPresenter.getCommentsV2(mFlatCommentBean.getId(), true);
        } else {
            mPresenter.getComments(mFlatCommentBean.getId(), true);
        }
    }

    @Override
    public void onLoadMore() {
        // At the end of the list the footer shows no more and the refresh state stops. Otherwise
        // the next page (false) is requested unless one is pending. Before any page has loaded,
        // the model is null and neither branch runs.
        if (mCommentDetailModel != null && mCommentDetailModel.isIsEnd()) {
            mFooterView.setNoMore(true);
            pinnedListView.stop();
        } else if (mCommentDetailModel != null && !mCommentDetailModel.isIsEnd() && !isLoadingMoreComment) {
            isLoadingMoreComment = true;
            if (isV2) {
                mPresenter.getCommentsV2(mFlatCommentBean.getId(), false);
            } else {
                mPresenter.getComments(mFlatCommentBean.getId(), false);
            }
        }
    }

    @Override
    public void titleBackClick() {
        finish();
    }

    @Override
    public void titleMoreClick() {
        // The more menu opens only for a status of 0.
        if (mFlatCommentBean != null && mFlatCommentBean.getStatus() == 0) {
            showFeedActionDialog(false);
        }
    }

    public void showFeedActionDialog(boolean withCopy) {
        // The dialog title is "nickname:content". Copy is added only on request. The author of the
        // shown comment gets delete, everyone else gets report with pointMode false.
        if (mFlatCommentBean == null) {
            return;
        }
        AcgCommonDialog dialog = AcgCommonDialog.createDefault(this);
        dialog.setTitle(getFeedMoreDialogContent());
        if (withCopy) {
            dialog.addAction("复制", (AcgCommonDialog.OnActionClickListener) d -> {
                d.dismiss();
                ClipboardUtil.copyToClipboard(getFeedContentForDialog());
                ToastHelper.showToast(d.getContext(), "复制成功");
                sendDetailClick("copy");
            });
        }
        if (isOurSelfComment(mFlatCommentBean.getUid())) {
            dialog.addActionRes(R.string.acg_common_dialog_delete, d -> {
                d.dismiss();
                showDeleteConfirmDialog(mFlatCommentBean.getId(), true);
                sendDetailClick("delete");
            });
        } else {
            dialog.addActionRes(R.string.acg_common_dialog_report, d -> {
                d.dismiss();
                reportAction(mFlatCommentBean.getId(), false);
                sendDetailClick("report");
            });
        }
        dialog.showDialog();
    }

    private boolean isOurSelfComment(String authorUid) {
        // Needs login and an exact uid match with the presenter's uid.
        return mPresenter.isLogin() && TextUtils.equals(authorUid, mPresenter.getUid());
    }

    @Override
    public void titleUserClick(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            mPresenter.toUserDetail(uid);
        }
    }

    @Override
    public void titleAttentionClick(String uid) {
        // The title bar's attention state is set before the follow request. onFollowSuccess and
        // onFollowFailed do not change it afterwards.
        mFlatCommentTitleBar.setAttentionState(FeedTypeConstants.TYPE_VIDEO);
        mPresenter.followAuthor(uid);
    }

    @Override
    public void titleShareClick() {
        // Do nothing
    }

    @Override
    public void titleCircleClick(CircleVo circleVo) {
        // Do nothing
    }

    @Override
    public FlatCommentDetailPresenter getPresenter() {
        // Each call builds a new presenter bound to this view.
        return new FlatCommentDetailPresenter(this);
    }

    public View getFeedView() {
        // Created lazily so initList, which adds it as a header, and showFeed, which fills it,
        // share one instance.
        if (mComicFeedDetailView == null) {
            mComicFeedDetailView = new ComicFeedDetailView(this);
            mComicFeedDetailView.setOnFlatCommentItemListener(this);
        }
        return mComicFeedDetailView;
    }

    @Override
    public void showGetFeedEmpty() {
        // Type 3 is the one used for an empty result; showCommentError uses the same number for no
        // comments.
        loading_view.setLoadType(3);
    }

    @Override
    public void showGetFeedError() {
        // Type 2 is the one used for a failure, as in showCommentError.
        loading_view.setLoadType(2);
    }

    @Override
    public void showComments(CommentDetailModel allCommentDetailModel, CommentDetailModel hotCommentDetailModel) {
        // Only the second argument is kept, and it replaces any local edits. The footer follows
        // isEnd and the refresh state stops. A null model leaves the list as it was.
        loading_view.hideLoading();
        isLoadingMoreComment = false;

        mCommentDetailModel = hotCommentDetailModel;
        if (mCommentDetailModel != null) {
            mFooterView.setNoMore(mCommentDetailModel.isIsEnd());
            pinnedListView.stop();
            updateCommentList();
            if (scrollComment) {
                scrollComment = false;
                scrollToAllComment();
            }
        }
    }

    private void showCommentError(boolean isEmptyComment) {
        // The empty view is created once. Its retry sets error type 0 and requests the first page
        // again through the V2 or non-V2 call.
        if (mFlatCommentListEmptyView == null) {
            mFlatCommentListEmptyView = new FlatCommentListEmptyView(this);
            mFlatCommentListEmptyView.setIsComment(false);
            mFlatCommentListEmptyView.setErrorListener((errorView) -> {
                mFlatCommentListEmptyView.setErrorType(0);
                if (isV2) {
                    mPresenter.getCommentsV2(mFlatCommentBean.getId(), true);
                } else {
                    mPresenter.getComments(mFlatCommentBean.getId(), true);
                }
            });
        }

        // Added only when the feed view is the sole header, so repeated errors never stack copies
        // of the empty view.
        if (pinnedListView.getHeaderViewsCount() < 2) {
            pinnedListView.addHeaderView(mFlatCommentListEmptyView);
        }
        // Type 3 shows the no-comments state and type 2 the load failure.
        mFlatCommentListEmptyView.setErrorType(isEmptyComment ? 3 : 2);
    }

    @Override
    public void getCommentError(int requestType, boolean isEmptyComment) {
        // Always clears the load-more guard and stops the refresh state. Only requestType 1 shows
        // the empty or error header, so other failed requests leave the list unchanged.
        isLoadingMoreComment = false;
        pinnedListView.stop();
        if (requestType == 1) {
            showCommentError(isEmptyComment);
        }
    }

    @Override
    public void deleteFeedSuccess(String feedId) {
        hideLoadingDialog();
        // Code 29 carries the deleted id to EventBus subscribers; onMessageEvent below handles the
        // same code. The success toast and finish happen only when the id, as a string, equals the
        // shown comment's id.
        EventBus.getDefault().post(new ValueHolder(29, new StringHolder(feedId)));
        if(mFlatCommentBean != null && TextUtils.equals(mFlatCommentBean.getId() + "", feedId)){
            ToastHelper.showToast(this, "删除成功~");
            finish();
        }else{
            ToastHelper.showToastRes(this, R.string.delete_flat_comment_failed);
        }
    }

    @Override
    public void deleteFeedFail(String feedId) {
        hideLoadingDialog();
        // The failure toast depends on the connection: a network error text when offline, the
        // generic delete failure otherwise.
        if (NetUtils.isNetworkAvailable(this)) {
            ToastHelper.showToastRes(this, R.string.delete_flat_comment_failed);
        } else {
            ToastHelper.showToastRes(this, R.string.network_invalid_error);
        }
    }

    @Override
    public void sendCommentSuccess(ContentListBean comment) {
        // dismissAllowingStateLoss lets the dialog close even when the result arrives after the
        // activity has saved its state, where a plain dismiss would throw. The task completion
        // request uses channel code "CM_kjap4", which is one of the two codes the event 80 handler
        // turns into a reward toast.
        currentReplyContentListBean = null;
        hideLoadingDialog();
        if (mInputDialogFragment != null && mInputDialogFragment.isVisible()) {
            mInputDialogFragment.dismissAllowingStateLoss();
        }
        fakeWriteComment(comment);
        March.newRequest("ACG_TASK_COMPONENT", this, "complete_task")
                .extra("channel_code", "CM_kjap4")
                .build()
                .execute();
    }

    @Override
    public void sendCommentError(Throwable t, ContentListBean comment) {
        hideLoadingDialog();
        boolean result = false;
        // Error codes map to statuses: "E00032" goes to 0 and shows no toast at all. "B00005" goes
        // to 1 and shows the server message, or a default text. "K00002" and "K00003" go to 2 and
        // show the risk text. Other codes, and errors that are not ApiException, fall through to
        // the generic failure toast.
        if (t instanceof ApiException && !TextUtils.isEmpty(((ApiException) t).getErrorCode())) {
            ApiException ex = (ApiException) t;
            result = true;
            if (!TextUtils.isEmpty(ex.getErrorCode())) {
                String code = ex.getErrorCode();
                int status = -1;
                if (!TextUtils.isEmpty(code)) {
                    switch (code) {
                        case "E00032":
                            status = 0;
                            break;
                        case "B00005":
                            status = 1;
                            break;
                        case "K00002":
                        case "K00003":
                            status = 2;
                            break;
                        default:
                            status = -1;
                    }
                }
                switch (status) {
                    case 0:
                        break;
                    case 1:
                        if (TextUtils.isEmpty(ex.getMessage())) {
                            ToastHelper.showToast(this, "内容违规，发布失败");
                        } else {
                            ToastHelper.showToast(this, ex.getMessage());
                        }
                        break;
                    case 2:
                    case 3:
                        ToastHelper.showToast(this, getResources().getString(R.string.risk_status_failed));
                        break;
                    default:
                        result = false;
                        break;
                }
            }
        }
        if (!result) {
            ToastHelper.showToastRes(this, R.string.send_flat_comment_failed);
        }
    }

    @Override
    public void deleteCommentSuccess(String commentId) {
        // An empty id only hides the loading dialog. Event 29 is posted only when the shown
        // comment itself was deleted. The local removal then runs for any id.
        hideLoadingDialog();
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        ToastHelper.showToast(this, "删除成功");
        if (TextUtils.equals(mFlatCommentBean.getId(), commentId)) {
            EventBus.getDefault().post(new ValueHolder(29, new StringHolder(commentId)));
        }

        deleteCommentById(commentId);
    }

    @Override
    public void deleteCommentFail(Throwable t, String commentId) {
        // No loading dialog is hidden here. Only the toast differs: a network error when offline,
        // the generic delete failure otherwise.
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastHelper.showToastRes(this, R.string.network_invalid_error);
        } else {
            ToastHelper.showToastRes(this, R.string.delete_flat_comment_failed);
        }
    }

    @Override
    public void onSendCommentAuthenticationRequired(SendCommentlModel sendCommentlModel, String feedId, String
            inputMessage, String replyedUid, String contentId, ContentListBean comment) {
        // Opens the verification web view with the fallback, fallbackInfo, requestId and token
        // from the server response. Only a SUCCESS result resends. The resend uses the non-V2
        // sendComments with the server's fallback value and 1 as the last number, where
        // replyComment passes 0.
        hideLoadingDialog();
        if (sendCommentlModel == null) {
            return;
        }
        March.newRequest("AcgAppComponent", this, "GOTO_WEB_VIEW_FENGKONG")
                .extra("fallback", String.valueOf(sendCommentlModel.getFallback()))
                .extra("fallbackInfo", sendCommentlModel.getFallbackInfo())
                .extra("requestId", sendCommentlModel.getRequestId())
                .extra("token", sendCommentlModel.getToken())
                .build()
                .executeAsync(response -> {
                    if (response == null || response.getMarchResult() == null || response.getMarchResult().getResultType()
                            != MarchResult.ResultType.SUCCESS) {
                        return;
                    }
                    if (mPresenter != null) {
                        mPresenter.sendComments(mFlatCommentBean.getId(), inputMessage, replyedUid,
                                contentId, comment, sendCommentlModel.getFallback(),
                                1, this);
                    }
                });
    }

    private void showCommentActionDialog(String uid, ContentListBean bean, String commentId) {
        // The uid becomes the dialog title. Copy is always offered. Own replies get delete, others
        // get report with pointMode true.
        if (bean == null) {
            return;
        }
        AcgCommonDialog dialog = AcgCommonDialog.createDefault(this);
        dialog.setTitle(uid);
        dialog.addAction("复制", (AcgCommonDialog.OnActionClickListener) d -> {
            d.dismiss();
            ClipboardUtil.copyToClipboard(bean.getContent());
            ToastHelper.showToast(d.getContext(), "复制成功");
            sendCommentClick("copy", bean.getId());

        });
        if (isOurSelfComment(bean.getUid())) {
            dialog.addActionRes(R.string.acg_common_dialog_delete, d -> {
                d.dismiss();
                showDeleteConfirmDialog(commentId, false);
                sendCommentClick("delete", bean.getId());
            });
        } else {
            dialog.addActionRes(R.string.acg_common_dialog_report, d -> {
                d.dismiss();
                reportAction(commentId, true);
                sendCommentClick("report", bean.getId());
            });
        }

        dialog.showDialog();
    }

    public void reportAction(String feedId, boolean pointMode) {
        // Logged-out users are sent to login instead of the report page; isV2 is passed on.
        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
        } else {
            ComicCommentReportActivity.start(this, feedId, pointMode, isV2);
        }
    }

    @Override
    public String getOriginRpage() {
        return RPage;
    }

    @Override
    public String getLzUserId() {
        // The uid of the shown comment's author, or null before it is set.
        return mFlatCommentBean == null ? null : mFlatCommentBean.getUid();
    }

    @Override
    public void onMessageEvent(ValueHolder holder) {
        switch (holder.code) {
            case 66:
                updateIconFrame();
                break;
            case 29: //删除评论/回复,
                deleteCommentById(((StringHolder) holder.payload).getText());
                break;
            case 28:
                RankedItem item = (RankedItem) holder.payload;
                int isLike = item.isFlagged() ? 1 : 0;
                updateCommentLikeState(item.getText(), isLike, item.getRank());
                break;
            case 67:
                CommentBgInfoBean bgInfo = (CommentBgInfoBean) holder.payload;
                if (bgInfo != null && bgInfo.getUsed()) {
                    CommentBgBean commentBgBean = new CommentBgBean();
                    commentBgBean.commentBdId = bgInfo.getId();
                    commentBgBean.commentBdNo = bgInfo.getFansNo();
                    commentBgBean.commentBdColour = bgInfo.getColour();
                    commentBgBean.commentBdUrl = bgInfo.getPreviewUrl();
                    commentBgBean.dressSuitId = bgInfo.getDressSuitId();
                    updateCommentBg(commentBgBean);
                } else {
                    updateCommentBg(null);
                }
                break;
            case 73:
                updateUserInfo();
                break;
            case 80:
                Object payload = holder.payload;
                if (payload instanceof CompleteTaskResult) {
                    CompleteTaskResult completeTaskResult = (CompleteTaskResult) payload;
                    if (TextUtils.equals("CM_kjz3a", completeTaskResult.getChannelCode()) || TextUtils.equals("CM_kjap4", completeTaskResult.getChannelCode())) {
                        RewardUtil.INSTANCE.questRewardToast(this, completeTaskResult);
                    }
                }
                break;
            default:
                super.onMessageEvent(holder);
                break;

        }
    }

    private void updateCommentBg(CommentBgBean bean) {
        mFlatCommentListAdapter.updateCommentBg(bean);
    }

    private void updateIconFrame() {
        mFlatCommentListAdapter.updateIconFrame();
    }

    private void updateUserInfo() {
        // Reapplies background and frame from the current dress info held by UserInfoModule.
        mFlatCommentListAdapter.updateCommentBgAndFrame(UserInfoModule.getDressInfo());
    }

    private void setHint(FlatCommentUserBean flatCommentUserBean) { // 更改底边的输入提示
        // showFeed passes the shown comment's author, so the bottom box reads "回复 @" plus that
        // nickname, or the default hint when the name is empty.
        if (flatCommentUserBean == null || TextUtils.isEmpty(flatCommentUserBean.nickName)) {
            mTvInput.setText(R.string.input_default_hint);
        } else {
            mTvInput.setText("回复 @" + flatCommentUserBean.nickName);
        }
    }

    void updateCommentList() {
        // A non-empty list removes the empty view header if present. A null or empty list shows it
        // through getCommentError(1, true). The adapter still gets an empty list, which clears it,
        // while a null list leaves the adapter untouched.
        if (mCommentDetailModel != null && mCommentDetailModel.getContentList() != null
                && mCommentDetailModel.getContentList().size() > 0) {
            if (pinnedListView.getHeaderViewsCount() > 1) {
                pinnedListView.removeHeader(mFlatCommentListEmptyView);
            }
        } else {
            getCommentError(1, true);
        }

        if (mCommentDetailModel != null && mCommentDetailModel.getContentList() != null) {
            mFlatCommentListAdapter.setData2(null, 0, mCommentDetailModel.getContentList(), mCommentDetailModel.getTotal());
        }

    }

    private void updateCommentLikeState(String commentId, int status, long likes) {
        // Only top-level items are searched, and the first match gets the new count and state. The
        // list is redrawn whenever a model with items exists, even with no match.
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        if (mCommentDetailModel == null) {
            return;
        }
        if (mCommentDetailModel.getContentList() == null || mCommentDetailModel.getContentList().isEmpty()) {
            return;
        }

        int numOfContentList = mCommentDetailModel.getContentList().size();
        for (int i = 0; i < numOfContentList; i++) {
            ContentListBean contentListBean = mCommentDetailModel.getContentList().get(i);
            //找到主评论
            if (contentListBean != null && TextUtils.equals(commentId, contentListBean.getId())) {
                mCommentDetailModel.getContentList().get(i).setLikes(likes);
                mCommentDetailModel.getContentList().get(i).setIsLike(status);
                break;
            }
        }
        updateCommentList();
    }

    @Override
    public void getAlbumFeedsError(int i, Throwable throwable) {
    }

    @Override
    public void showAlbumFeeds(int i, AlbumFeedModel albumFeedModel) {
    }

    @Override
    public void showFeed(FeedModel feedModel) {
    }

    private void showFeed(FlatCommentBean feedModel) {
        // Stores the bean even when null, then stops. mInputView.post delays the auto click until
        // the view is attached, so the click listener from initInputView is in place and the
        // dialog can attach to the fragment manager.
        mFlatCommentBean = feedModel;
        if (mFlatCommentBean == null) {
            return;
        }

        ((ComicFeedDetailView) getFeedView()).setFeedData(mFlatCommentBean);
        mFlatCommentTitleBar.setData(mFlatCommentBean);
        if (autoReply) {
            mInputView.post(() -> mTvInput.performClick());
        }
        setHint(feedModel.getUser());
    }

    @Override
    public void onDoLikeFeedFailed(boolean b, ApiException e) {
        // Forwards to doLikeFeedFailed, which undoes or corrects the shown comment's like.
        doLikeFeedFailed(b, e);
    }

    @Override
    public void onFollowSuccess(String uid) {
    }

    @Override
    public void onFollowFailed(String uid, Throwable e) {
    }

    @Override
    public void onFollowAlbumSuccess(String s, long l) {
    }

    @Override
    public void onFollowAlbumFailed(String s, Throwable throwable) {
    }

    @Override
    public void onHideCommentReply(String commentId) {
        // The presenter's result comes back through onHideReply.
        if (mPresenter != null) {
            mPresenter.hideReply(commentId);
        }
    }

    @Override
    public void onHideReply(String replyId, boolean success) {
        // On success the reply is removed from the top-level list and the list is redrawn; either
        // way the user gets a toast.
        if (success) {
            removeTargetReply(replyId);
            updateCommentList();
            ToastHelper.showToast(this, "已成功隐藏");
        } else {
            ToastHelper.showToast(this, "隐藏失败");
        }
    }

    @Override
    public void onLikeCommentFailed(ContentListBean bean, Throwable throwable) {
        // All three like failure callbacks share handleError, which undoes the optimistic change
        // only for "E00032".
        handleError(bean, throwable);
    }

    @Override
    public void onDisLikeCommentFailed(ContentListBean bean, Throwable throwable) {
        handleError(bean, throwable);
    }

    @Override
    public void onLikeCommentFailedV2(ContentListBean bean, String uid, boolean isLike, Throwable throwable) {
        handleError(bean, throwable);
    }

    private CommentDetailModel.ContentListBean createComment(String msg, Set<AtInfo> atMessages) {
        // Builds the local copy of a reply for display. V2 sets the user level to -1. The
        // addressee is the reply target's user, or a copy of the shown comment's author. feedId is
        // set only when the shown comment's id parses as a long; otherwise the parse error is
        // swallowed and feedId stays unset. fakeId is the decimal text of ctime.
        CommentDetailModel.ContentListBean commentBean = new CommentDetailModel.ContentListBean();
        //设置用户信息
        CommentDetailModel.ContentListBean.UserInfoBean userInfoBean = mPresenter.getUserInfoBean();
        if (isV2) {
            userInfoBean.setUserLevel(-1);
        }
        commentBean.setUserInfo(userInfoBean);
        commentBean.setUid(userInfoBean.getUid());
        if (currentReplyContentListBean != null) {
            //设置回复人信息
            commentBean.setToUserInfo(currentReplyContentListBean.getUserInfo());
        } else if (mFlatCommentBean != null && mFlatCommentBean.getUser() != null) { // 如果有被评论人信息，那么加到里面去
            CommentDetailModel.ContentListBean.UserInfoBean replyUserInfo = new CommentDetailModel.ContentListBean.UserInfoBean();
            replyUserInfo.setUid(mFlatCommentBean.getUser().uid + "");
            replyUserInfo.setNickName(mFlatCommentBean.getUser().nickName);
            replyUserInfo.setIcon(mFlatCommentBean.getUser().icon);
            replyUserInfo.setIconFrameId(mFlatCommentBean.getUser().iconFrameId);
            replyUserInfo.setIconFrameUrl(mFlatCommentBean.getUser().iconFrameUrl);
            replyUserInfo.setMonthlyMember(mFlatCommentBean.getUser().vip);
            replyUserInfo.setUserLevel(mFlatCommentBean.getUser().getLevel());
            replyUserInfo.setCommentBgInfo(mFlatCommentBean.getUser());
            commentBean.setToUserInfo(replyUserInfo);
        }
        //设置feedId，过滤掉非数字的feedId
        try { // 保证传入的是long类型
            commentBean.setFeedId(Long.parseLong(mFlatCommentBean.getId()));
        } catch (Exception e) {
            //if the origin feed id is not valuable, cancel set the feed id of the comment
        }

        //设置点赞信息
        commentBean.setIsLike(0);

        //设置评论内容
        commentBean.setContent(msg);

        //设置评论时间  这里设置为当前时间，因为我们要在本地更新已经被提交的评论
        commentBean.setCtime(System.currentTimeMillis());

        commentBean.setFakeId(commentBean.getCtime() + "");

        commentBean.setLikes(0L);

        // The mentioned users are copied into a new list.
        commentBean.setAtInfos(new ArrayList<>(atMessages));
        return commentBean;
    }

    private void initPingbackParams() {
        // Resets every field first, so values from an earlier instance never carry over.
        // parentType 3 uses the same block for hot and all comments. 2 changes only RPage, 4 and 5
        // use the novel detail page and its blocks, and any other value keeps RPage "" with the
        // default blocks.
        RPage = "";
        ALL_COMMENT_BLOCK = "hdcm0102";
        HOT_COMMENT_BLOCK = "hdcm0101";
        INPUT_BLOCK = "hdcm0103";
        if (parentType == 3) {
            RPage = "anime_comment_reply";
            HOT_COMMENT_BLOCK = "hddc0301";
            ALL_COMMENT_BLOCK = "hddc0301";
            INPUT_BLOCK = "hddc0302";
        } else if (parentType == 2) {
            RPage = "comic_comment_reply";
        } else if (parentType == 4 || parentType == 5) {
            RPage = RPageRegistry.novelCommentDetail;
            HOT_COMMENT_BLOCK = "hdnd0101";
            ALL_COMMENT_BLOCK = "hdnd0102";
            INPUT_BLOCK = "hdnd0103";
        }
        RpageTrackUtil.getInstance().registerActivity((Activity) this);
    }

    private void sendCommentClick(String rseat, String commentId) {
        // Click pingback for a reply, sent with the "commend_replay_list" block and the reply id.
        PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
        pingbackBuilder.setContext(this);
        pingbackBuilder.setRpage(getOriginRpage());
        pingbackBuilder.setBlock("commend_replay_list");
        pingbackBuilder.setRseat(rseat);
        pingbackBuilder.setFeedId(commentId);
        pingbackBuilder.sendClick("20");
    }

    private void sendPublishClick(String rseat) {
        // Click pingback for the input dialog, sent with the "publish_comment" block and the shown
        // comment's id.
        PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
        pingbackBuilder.setContext(this);
        pingbackBuilder.setRpage(getOriginRpage());
        pingbackBuilder.setBlock("publish_comment");
        pingbackBuilder.setRseat(rseat);
        pingbackBuilder.setFeedId(mFlatCommentBean.getId());
        pingbackBuilder.sendClick("20");
    }

    private void sendDetailClick(String rseat) {
        // Click pingback for the shown comment's own actions, sent with the "comment_detail" block
        // and its id.
        PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
        pingbackBuilder.setContext(this);
        pingbackBuilder.setRpage(getOriginRpage());
        pingbackBuilder.setBlock("comment_detail");
        pingbackBuilder.setRseat(rseat);
        pingbackBuilder.setFeedId(mFlatCommentBean.getId());
        pingbackBuilder.sendClick("20");
    }

    private void likeComment(CommentDetailModel.ContentListBean bean) {
        // The shown comment is routed to likeAction. Any other comment is toggled optimistically
        // first. A liked comment loses one like, floored at 0, so 0 stays 0. An unliked one gains
        // one, so 4 becomes 5. The request then follows the new state.
        if (bean == null) {
            return;
        }
        if (TextUtils.equals(bean.getId(), mFlatCommentBean.getId())) {
            likeAction();
        } else {
            long likes = bean.getIsLike() == 1 ? bean.getLikes() - 1 >= 0 ? bean.getLikes() - 1 : 0 : bean.getLikes() + 1;
            bean.setLikes(likes);
            bean.setIsLike(1 - bean.getIsLike());
            updateCommentLikeState(bean.getId(), bean.getIsLike(), bean.getLikes());
            if (isV2) {
                mPresenter.likeCommentV2(bean, bean.getId(), bean.getUid(),
                        commentParamV2.episodeId, commentParamV2.qipuId,
                        bean.getIsLike() == 1, getOriginRpage());
            } else if (bean.getIsLike() == 1) {
                mPresenter.likeComment(bean, bean.getId(), "COMMENT", bean.getUid());
            } else {
                mPresenter.cancelLikeComment(bean, bean.getId(), "COMMENT", bean.getUid());
            }
        }
    }

    private void handleError(ContentListBean bean, Throwable throwable) {
        // Undoes the optimistic toggle with the same formula: a like that took 4 to 5 goes back to
        // 4, not liked. Other errors keep the optimistic state.
        if ((throwable instanceof ApiException) && "E00032".equals(((ApiException) throwable).getErrorCode())) {
            long likes = bean.getIsLike() == 1 ? bean.getLikes() - 1 >= 0 ? bean.getLikes() - 1 : 0 : bean.getLikes() + 1;
            bean.setLikes(likes);
            bean.setIsLike(1 - bean.getIsLike());
            updateCommentLikeState(bean);
        }

    }

    private void updateCommentLikeState(CommentDetailModel.ContentListBean bean) {
        // Pushes the bean's own id, state and count into the matching top-level item and redraws
        // the list.
        if (bean == null) {
            return;
        }
        updateCommentLikeState(bean.getId(), bean.getIsLike(), bean.getLikes());
    }
}
