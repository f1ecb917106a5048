/*
 * Shows one selected danmaku and the comments under it as a RecyclerView list, either in a float
 * panel inflated into a RelativeLayout or in a RecyclerView passed in for a detail screen. A
 * presenter drives it through the CommentPanelView methods. addComment resets the row list and
 * posts the header rows. loadComments and bindViewModels turn the current Comment into rows
 * through a ViewModelManager and post each one into the shared viewModels list. showPage and
 * showComments append further pages of top-level comments or replies. Row events arrive through
 * the single clickListener, which forwards likes, reports, replies and expands to the presenter
 * and records replyTarget and replyPosition so a later reply result lands under the right row. The
 * viewModels list, the Comment tree (sub-comment lists, parent and root links) and each expand
 * row's shown count are edited together, and each edit is followed by matching adapter
 * notifications.
 */
package com.iqiyi.danmaku.comment;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.danmaku.DanmakuComponentProvider;
import com.iqiyi.danmaku.DanmakuInvokerWrapper;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.vplay.VPlayEnableChecker;
import com.iqiyi.danmaku.comment.absbinder.ListDelegationAdapter;
import com.iqiyi.danmaku.comment.binders.CommentMgrDetailActivity;
import com.iqiyi.danmaku.comment.binders.CommentMgrFloatPanel;
import com.iqiyi.danmaku.comment.pingback.CommentPingback;
import org.velreren.basecard.common.utils.CenterSmoothScroller;
import com.iqiyi.danmaku.comment.viewmodel.BulletViewModel;
import com.iqiyi.danmaku.comment.viewmodel.Comment;
import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2;
import com.iqiyi.danmaku.comment.viewmodel.DefaultExpandStateViewModel;
import com.iqiyi.danmaku.comment.viewmodel.EmptyCommentViewModel;
import com.iqiyi.danmaku.comment.viewmodel.LikeStateViewModel;
import com.iqiyi.danmaku.comment.viewmodel.MedalTitleBean;
import com.iqiyi.danmaku.comment.viewmodel.ModeViewModel;
import com.iqiyi.danmaku.comment.viewmodel.SimpleCommentViewModel;
import com.iqiyi.danmaku.comment.viewmodel.ThreadCommentViewModel;
import com.iqiyi.danmaku.comment.viewmodel.manager.DetailViewModelManager;
import com.iqiyi.danmaku.comment.viewmodel.manager.FloatViewModelManager;
import com.iqiyi.danmaku.comment.viewmodel.manager.ViewModelManager;
import com.iqiyi.danmaku.config.DanmakuConfigUtils;
import com.iqiyi.danmaku.config.DanmakuStyleHolder;
import com.iqiyi.danmaku.contract.view.inputpanel.theme.DanmakuImageUtil;
import com.iqiyi.danmaku.danmaku.model.ThemeOfTv;
import com.iqiyi.danmaku.deify.DeifyMeta;
import com.iqiyi.danmaku.sideview.DanmakuRightPanelPresenter;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.statistics.PingbackHelper;
import com.iqiyi.danmaku.biztrace.BizTraceManager;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.RouterUtils;
import com.iqiyi.danmaku.util.UrlBuilder;
import com.iqiyi.danmaku.util.ViewUtils;
import com.iqiyi.danmaku.widget.CommentFloatThemeButton;
import com.iqiyi.danmaku.widget.GestureGuideLottieView;
import com.iqiyi.danmaku.widget.swipeback.SwipeBackLayout;
import com.velreren.baselib.utils.BaseCollectionUtils;
import com.velreren.baselib.utils.ui.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;
import org.velreren.video.module.danmaku.exbean.player.model.OpenAchievementPanelEvent;

/**
 * 弹幕评论列表，用于浮层面板或详情页。
 */
public class CommentView implements CommentPanelView {
    /**
     * The comment whose thread is on screen. The BulletViewModel header at row 0 carries it, and
     * its sub-comments become the top-level rows below the header.
     */
    public Comment currentComment;
    /**
     * addComment hands viewModels to this adapter with setItems, so later in-place edits of
     * viewModels must each be followed by a notify call, or the RecyclerView goes out of step with
     * the list.
     */
    public ListDelegationAdapter<List<CommentViewModel2>> adapter;
    /**
     * Row order is the header bullet at 0, an optional ModeViewModel hint at 1, then each
     * top-level row followed by its thread rows and, where present, an expand row, with an
     * EmptyCommentViewModel possibly at the end.
     */
    protected List<CommentViewModel2> viewModels;
    protected Activity activity;
    private DanmakuComponentProvider danmakuHost;
    /**
     * The float constructor uses a FloatViewModelManager and the detail constructor a
     * DetailViewModelManager. Both build rows from a Comment and link replies to their parents.
     */
    private ViewModelManager viewModelManager;
    /**
     * Set by onReply and onItemClickMedal, cleared by startNewComment and removeComment. Null
     * means the next new comment becomes a top-level row.
     */
    private CommentViewModel2 replyTarget;
    /**
     * Adapter position of replyTarget when it was recorded. Later inserts above it shift rows, so
     * it is only reliable for the next reply or page result.
     */
    private int replyPosition;

    private CommentPageView presenter;
    private DanmakuInvokerWrapper videoInfo;
    private RecyclerView recyclerView;
    /**
     * Allows at most one page request at a time. The scroll listener sets it, and showPage or
     * setTitle clears it when the presenter answers.
     */
    protected boolean loadingMore = false;
    private RelativeLayout parentLayout;
    private CommentFrameLayout commentLayout;
    private QiyiDraweeView replyButton;
    private View replyContainer;
    private View disableClickView;
    private LinearLayout removedLayout;
    private GestureGuideLottieView guideView;
    /**
     * Set through setInputVisible and cleared by dismiss. In bindViewModels it takes precedence
     * over rhyme mode when the header type is chosen.
     */
    private boolean rhymeSent = false;
    private boolean isRhymeMode = false;
    /**
     * False only for the detail constructor, so addComment installs the CommentAnimator only for
     * the float panel.
     */
    private boolean animateItems = true;
    /**
     * Set only by the detail constructor. loadComments returns early in portrait unless this is
     * true.
     */
    private boolean initialized = false;
    /**
     * Paging cursor passed to presenter.loadComments for the next page. While it is null the
     * scroll listener never requests more.
     */
    private Comment lastLoadedComment;
    /**
     * Single listener shared by both delegate managers, so float and detail rows behave the same
     * apart from the overridable onItemClicked hook.
     */
    private CommentItemListener clickListener = new CommentItemListener() {
        @Override
        public void onLike(CommentViewModel2 vm, int position) {
            DanmakuLog.debug("[danmaku][comment]", "album favorite");
            // This handler toggles the favorite state of the recommended album attached to the
            // comment, not a like on the comment itself.
            presenter.toggleFavorite(vm.getComment().getRecommendExtAlbumId());
        }

        @Override
        public void onUserClick(CommentViewModel2 vm, int position) {
            DanmakuLog.debug("[danmaku][comment]", "view more album");
            presenter.openAlbumView(vm.getComment().getRecommendExtAlbumId(), vm.getComment().getSrc());
        }

        @Override
        public void onTagAction(String tag) {
            DanmakuLog.debug("[danmaku][comment]", "view more topic:%s", tag);
            commentLayout.reset();
            RouterUtils.postTopicPanelEvent(videoInfo, tag);
            // The topic route is posted even when videoInfo is null. Only the two pingbacks need
            // the video ids.
            if (videoInfo != null) {
                DanmakuPingbackHelper.sendMcntDetailPingback(DanmakuPingbackHelper.getPlaySourceTag(videoInfo), "block-dmt-newht", "", tag, String.valueOf(videoInfo.getCid()), videoInfo.getAlbumId(), videoInfo.getTvId());
                CommentPingback.sendPingback("block-dmt-ht", "dm_ht_entrance", tag, videoInfo);
            }
        }

        @Override
        public void onTextAction(String code) {
            // Without video info there are no tv or album ids for the event payload, so the click
            // does nothing and the panel stays open.
            if (videoInfo == null) {
                return;
            }
            String content = RouterUtils.buildBizJsonWithCode(code, videoInfo.getTvId(), videoInfo.getAlbumId());
            OpenAchievementPanelEvent exBean = new OpenAchievementPanelEvent(242);
            exBean.setJsonStr(content);
            exBean.setPanelType("growth");
            videoInfo.postEvent(exBean);
            reportUserTitleClick();
            // The panel closes after the event is posted, leaving the achievement panel in front.
            dismiss();
        }

        private void reportUserTitleClick() {
            // Each id falls back to an empty string, so the pingback is still sent when no video
            // info is set.
            String bstp = videoInfo != null ? String.valueOf(videoInfo.getCid()) : DEFAULT_STR;
            String albumId = videoInfo != null ? videoInfo.getAlbumId() : DEFAULT_STR;
            String tvId = videoInfo != null ? videoInfo.getTvId() : DEFAULT_STR;
            DanmakuPingbackHelper.sendMcntDetailPingback(getStatisticsPage(), "usertitle_display", "usertitle_click", DEFAULT_STR, bstp, albumId, tvId);

        }


        @Override
        public void onUserAction(String uid, String medalId) {
            RouterUtils.startKaleidoscope(activity, uid, medalId);
            reportMedalClick();
            dismiss();
        }

        private void reportMedalClick() {
            String bstp = videoInfo != null ? String.valueOf(videoInfo.getCid()) : DEFAULT_STR;
            String albumId = videoInfo != null ? videoInfo.getAlbumId() : DEFAULT_STR;
            String tvId = videoInfo != null ? videoInfo.getTvId() : DEFAULT_STR;
            DanmakuPingbackHelper.sendMcntDetailPingback(getStatisticsPage(), "medal_display", "medal_click", DEFAULT_STR, bstp, albumId, tvId);

        }

        @Override
        public void onReport(CommentViewModel2 vm, int position) {
            presenter.reportComment(vm.getComment());
            // A comment with no parent is a top-level comment and gets the plain report event.
            // Replies get the comment_report event.
            if (vm.getComment().getParentComment() == null) {
                reportCommentClick("608241_report", vm.getComment());
            } else {
                reportCommentClick("608241_comment_report", vm.getComment());

            }
        }


        @Override
        public boolean onItemToggle(CommentViewModel2 vm, int position, boolean reportPingback) {
            if (vm.getComment() != null) {
                // Login gate. Returning false tells the delegate the toggle did not happen, so it
                // can leave the row's state as it was.
                if (!presenter.isLogin()) {
                    presenter.toLogin("608241_like");
                    return false;
                }
                // The comment's current like status goes to the presenter, and the event names
                // below read the same flag. A set status therefore reports a cancel event.
                presenter.likeComment(vm.getComment(), vm.getComment().isLikeStatus());
                if (reportPingback) {
                    if (vm.getComment().getParentComment() == null) {
                        // Two flags pick the event name. The like status picks like or cancel, and
                        // a nonzero totalDanmakuNum picks the gm variant. Example: status false
                        // and total 0 give "608241_like". Status true and total 5 give
                        // "608241_gmlike_cancel".
                        reportCommentClick(vm.getComment().isLikeStatus() ? (DanmakuInvokerWrapper.totalDanmakuNum != 0 ? "608241_gmlike_cancel" : "608241_like_cancel") : (DanmakuInvokerWrapper.totalDanmakuNum != 0 ? "608241_gmlike" : "608241_like"), vm.getComment());
                        reportCommentAction(vm.getComment().isLikeStatus() ? (DanmakuInvokerWrapper.totalDanmakuNum != 0 ? "608241_gmlike_cancel" : "608241_like_cancel") : (DanmakuInvokerWrapper.totalDanmakuNum != 0 ? "608241_gmlike" : "608241_like"), vm.getComment());
                    } else {
                        // Replies have no gm variant. Only the like status picks between
                        // comment_like and cmtlike_cancel.
                        reportCommentClick(vm.getComment().isLikeStatus() ? "608241_cmtlike_cancel" : "608241_comment_like", vm.getComment());
                        reportCommentAction(vm.getComment().isLikeStatus() ? "608241_cmtlike_cancel" : "608241_comment_like", vm.getComment());
                    }
                }
            } else {
                return false;
            }
            return true;
        }


        @Override
        public boolean onItemExpandToggle(CommentViewModel2 vm, int position, boolean reportPingback) {
            if (vm.getComment() != null) {
                // Same login gate as the like toggle, with its own source tag for the login page.
                if (!presenter.isLogin()) {
                    presenter.toLogin("608241_diss");
                    return false;
                }

                presenter.dissComment(vm.getComment(), vm.getComment().isDissStatus());
                if (reportPingback) {
                    // Same two-flag choice as for likes, using the diss status in place of the
                    // like status.
                    reportCommentClick(vm.getComment().isDissStatus() ? (DanmakuInvokerWrapper.totalDanmakuNum != 0 ? "608241_gmdiss_cancel" : "608241_diss_cancel") : (DanmakuInvokerWrapper.totalDanmakuNum != 0 ? "608241_gmdiss" : "608241_diss"), vm.getComment());
                    reportCommentAction(vm.getComment().isDissStatus() ? (DanmakuInvokerWrapper.totalDanmakuNum != 0 ? "608241_gmdiss_cancel" : "608241_diss_cancel") : (DanmakuInvokerWrapper.totalDanmakuNum != 0 ? "608241_gmdiss" : "608241_diss"), vm.getComment());
                }
            } else {
                return false;
            }

            return true;
        }

        @Override
        public boolean isEnabled() {
            if (presenter != null) {
                // Without a presenter the delegates treat this as disabled.
                return presenter.isPotentShowing();
            } else {
                return false;
            }

        }

        @Override
        public void onLoadMore() {
            if (presenter != null) {
                // The load-more callback opens the deify rule page through the presenter. It does
                // not page comments.
                presenter.openDeifyRule();
            }

        }

        @Override
        public void onItemAction(CommentViewModel2 vm, int position) {
            // Forwards to onItemClicked, which is empty here and can be overridden by subclasses.
            onItemClicked(vm, position);
        }

        @Override
        public void onExpandToggle(CommentViewModel2 vm, int position) {
            // An expand toggle on a row asks the presenter to refresh the whole list rather than
            // editing rows locally.
            presenter.refresh();
        }

        @Override
        public void onReply(CommentViewModel2 vm, int position) {
            presenter.replyComment(vm.getComment());
            // Recorded so that removeComment can place the reply under this row once the presenter
            // reports it.
            replyTarget = vm;
            replyPosition = position;
            if (vm.getComment().getParentComment() == null) {
                reportCommentClick("608241_comment", vm.getComment());
            } else {
                reportCommentClick("608241_reply", vm.getComment());
            }
        }

        @Override
        public void onItemClick(CommentViewModel2 vm, int position) {
            // Collapses an expanded thread down to its first three rows. The expand row's state is
            // the number of its replies now shown, and the rows from position - state + 3 up to
            // position are removed.
            if (!(vm instanceof LikeStateViewModel)) {
                return;
            }
            LikeStateViewModel likeStateViewModel = (LikeStateViewModel) vm;
            int state = likeStateViewModel.getState();
            // Example: expand row at 10 with state 7 gives expandNum 6, so rows 6 to 9 are removed
            // (4 rows) and state drops to 3.
            int expandNum = position - state + 3;
            List<CommentViewModel2> removed = new ArrayList<>();
            for (int i = expandNum; i < position; i++) {
                removed.add(viewModels.get(i));
            }
            viewModels.removeAll(removed);
            likeStateViewModel.setState(likeStateViewModel.getState() - removed.size());
            likeStateViewModel.setNegative();

            adapter.notifyItemChanged(position);
            adapter.notifyItemRangeRemoved(position - removed.size(), removed.size());
            // After removal the expand row sits at position - removed.size(). The scroll targets
            // the row just above it, which is 5 in the example.
            smoothScrollTo(position - removed.size() - 1);
        }

        @Override
        public void onItemClickMedal(CommentViewModel2 vm, int position) {
            // Recorded so that insertSubComments and showComments know which expand row and
            // position to grow.
            replyTarget = vm;
            replyPosition = position;
            if (vm instanceof LikeStateViewModel) {
                LikeStateViewModel likeStateViewModel = (LikeStateViewModel) vm;
                Comment comment = vm.getComment();
                List<Comment> subs = comment.getSubComments();
                // Unshown loaded replies are subs.size() minus the state. Example: 12 loaded with
                // 4 shown leaves 8, more than 5, so five more are inserted and the row stays
                // positive.
                if (subs.size() - likeStateViewModel.getState() > 5) {
                    //再展开五个子评论
                    likeStateViewModel.setPositive();
                    likeStateViewModel.setSelected(false);
                    insertSubComments(position, subs, 5);
                } else {
                    // Five or fewer unshown replies. If the server has more, the next page is
                    // requested instead of showing what is loaded, and nothing is requested when
                    // no replies are loaded.
                    if (!comment.isLoadFinished()) {
                        //如果列表尾部还没有加载完,只是没用展开,则加载下一页
                        if (subs.size() > 0) {
                            Comment lastSubComment = subs.get(subs.size() - 1);
                            // The root link lets showComments match the returned page against
                            // replyTarget's comment by identity.
                            lastSubComment.setRootComment(comment);
                            //从最后一个评论开始加载
                            presenter.loadMoreReplies(lastSubComment);
                        }

                    } else {
                        //如果已经加载完了只是没展开,则展开后转换状态
                        int addedNum = subs.size() - likeStateViewModel.getState();
                        likeStateViewModel.setNeutral();
                        likeStateViewModel.setSelected(false);
                        insertSubComments(position, subs, addedNum);
                    }
                }
            }
        }

        @Override
        public void onIconToggle(CommentViewModel2 vm, int position) {
            // Only bullet rows react to the icon, and only when they carry deify info.
            if (!(vm instanceof BulletViewModel)) {
                return;
            }
            BulletViewModel bulletViewModel = (BulletViewModel) vm;
            DeifyMeta.DeifyCheck deifyCheck = bulletViewModel.getDeifyInfo();
            if (deifyCheck != null) {
                if (presenter.getDeifyPanel() != null) {
                    presenter.dismiss();
                }
                deifyCheck.isValid();
                throw null;
            }
        }


        @Override
        public void onRefresh() {
            // The reward activity page opens in the side view as a web page, built from the
            // current tv and album ids.
            if (danmakuHost.getSideViewController() != null) {
                if (videoInfo == null) {
                    return;
                }
                danmakuHost.getSideViewController().switchPanel(DanmakuRightPanelPresenter.DanmakuSideViewSubTypeEnum.WEBVIEW_PAGE, UrlBuilder.buildRewardActivityUrl(videoInfo.getTvId(), videoInfo.getAlbumId()));
            }
        }

        /**
         * The float panel offers no share, delete or long press on a row, as the delegates' own
         * default listener.
         */
        @Override
        public void onShare(CommentViewModel2 vm, int position) {
        }

        @Override
        public void onDelete(CommentViewModel2 vm, int position) {
        }

        @Override
        public boolean onItemLongClick(CommentViewModel2 vm, int position, boolean fromContent) {
            return false;
        }

        @Override
        public boolean onUserLongClick(CommentViewModel2 vm, int position, boolean fromContent) {
            return false;
        }

        @Override
        public void onRetry() {
            // Retry reloads from the presenter and resets the hint row to mode 0 so the error
            // state no longer shows.
            presenter.reloadComments();
            refreshHeaderState();
        }
    };

    /**
     * Plays the gesture guide once. The persisted flag is set when the animation starts, so a
     * cancelled run still counts as shown.
     */
    private Runnable guideRunnable = new Runnable() {
        @Override
        public void run() {
            // When the guide has already been shown, any guide view left visible is hidden.
            if (!DanmakuConfigUtils.getBigDataRecord().isCommentGuideHasShow()) {
                if (guideView == null) {
                    return;
                }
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
     * Page tag for every pingback in this class. It is protected so subclasses can report under
     * another page.
     */
    protected String getStatisticsPage() {
        return DanmakuPingbackHelper.getPlaySourceTag(videoInfo);
    }

    /**
     * Float panel constructor. initViews inflates the panel into parentLayout. Unlike the detail
     * constructor, it does not register itself with the presenter.
     */
    public CommentView(RelativeLayout parentLayout, Activity activity, CommentPresenter pl, DanmakuComponentProvider danmakuHost) {
        this.parentLayout = parentLayout;
        this.activity = activity;
        this.presenter = pl;
        this.danmakuHost = danmakuHost;
        this.viewModelManager = new FloatViewModelManager();
        initViews();
    }

    /**
     * Detail constructor. No panel is inflated, so commentLayout, replyContainer, guideView and
     * the other panel views stay null, and the null checks in the methods below keep the detail
     * path running without them.
     */
    public CommentView(RecyclerView recyclerView, Activity activity, CommentPresenter pl) {
        this.recyclerView = recyclerView;
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        this.activity = activity;
        this.presenter = pl;
        this.viewModelManager = new DetailViewModelManager();
        adapter = new ListDelegationAdapter<List<CommentViewModel2>>() {
            @Override
            protected void setup() {
                mDelegatesManager = new CommentMgrDetailActivity(CommentView.this.activity);
                ((CommentMgrDetailActivity) mDelegatesManager).setCommentClickListener(clickListener);
                mItems = new ArrayList<>();
            }
        };
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Paging trigger. With 20 rows, a last visible position above 17 (so 18 or 19)
                // requests page 1 after lastLoadedComment, unless a request is already pending or
                // paging has finished.
                if (currentComment.isLoadFinished()) {
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) CommentView.this.recyclerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (lastVisibleItem > viewModels.size() - 3 && lastLoadedComment != null && !loadingMore) {
                    loadingMore = true;
                    presenter.loadComments(lastLoadedComment, 1);
                }
            }
        });
        this.recyclerView.setAdapter(adapter);
        initialized = true;
        this.animateItems = false;
        // Registers this view with the presenter so its results come back through the
        // CommentPanelView methods.
        pl.setCommentPanel(this);
    }

    private static final String DEFAULT_STR = "";

    private void initViews() {
        // The detail constructor never calls this method, and the float constructor with a null
        // parent builds nothing.
        if (parentLayout == null) {
            return;
        }
        if (recyclerView == null) {
            // Inflated with no root, so the full-size LayoutParams are supplied at addView.
            commentLayout = (CommentFrameLayout) activity.getLayoutInflater().inflate(R.layout.layout_comment, null);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            parentLayout.addView(commentLayout, lp);
            disableClickView = commentLayout.findViewById(R.id.v_disable_click);
            // The disable-click overlay swallows taps on the list area and closes the side panel
            // instead.
            disableClickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.closeSidePanel();
                }
            });
            recyclerView = commentLayout.findViewById(R.id.rv_comments);
            removedLayout = commentLayout.findViewById(R.id.ll_removed);
            SimpleDraweeView removedImg = commentLayout.findViewById(R.id.sdv_removed);
            removedImg.setImageURI("http://img.example/common/fix/1569053670.png");
            replyButton = commentLayout.findViewById(R.id.btn_reply);
            replyContainer = commentLayout.findViewById(R.id.container_reply);
            DanmakuImageUtil.loadImage((SimpleDraweeView) replyButton, DanmakuStyleHolder.getStyleBean().getCommentButton());
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            guideView = (GestureGuideLottieView) commentLayout.findViewById(R.id.comment_guide_view);
            // Swipe-to-close is set up before the adapter and listeners. The swipe listener
            // dismisses the panel the same way a background tap does.
            setupSwipeBack();
            adapter = new ListDelegationAdapter<List<CommentViewModel2>>() {
                @Override
                protected void setup() {
                    mDelegatesManager = new CommentMgrFloatPanel(CommentView.this.activity);
                    ((CommentMgrFloatPanel) mDelegatesManager).setCommentClickListener(clickListener);
                    mItems = new ArrayList<>();
                }
            };
            recyclerView.setAdapter(adapter);
            // A tap on the panel background, outside the list, closes the panel and tells the
            // presenter.
            commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    presenter.onCommentPageClosed();
                }
            });
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (currentComment.isLoadFinished()) {
                        return;
                    }
                    LinearLayoutManager layoutManager = (LinearLayoutManager) CommentView.this.recyclerView.getLayoutManager();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // Same paging rule as in the detail constructor.
                    if (lastVisibleItem > viewModels.size() - 3 && lastLoadedComment != null && !loadingMore) {
                        loadingMore = true;
                        presenter.loadComments(lastLoadedComment, 1);
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // The reply button fades back in and the visible rows are reported once
                    // scrolling stops. It dims to 0.12 alpha while the list moves.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        fadeInReply();
                        reportVisibleItems();
                    } else {
                        fadeOutReply();
                    }
                }
            });
            replyContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startNewComment();
                }
            });
        }
    }

    /**
     * Swipe-to-close configuration. A finished swipe dismisses the panel, resets the layout's
     * swipe state and notifies the presenter.
     */
    private void setupSwipeBack() {
        if (commentLayout == null) {
            return;
        }

        commentLayout.setEnableGesture(true);
        commentLayout.setSwipeOrientation(0);
        commentLayout.setSwipeSensitivity(0.9f);
        commentLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onSwipeProgress(float fractionAnchor, float fractionScreen) {

            }

            @Override
            public void onSwipeFinished() {
                CommentView.this.dismiss();
                commentLayout.reset();
                presenter.onCommentPageClosed();
            }
        });
    }


    public void startNewComment() {
        // With no comment shown there is nothing to reply to.
        if (currentComment == null) {
            return;
        }

        // Clearing the target makes removeComment insert the result as a new top-level row instead
        // of a reply.
        replyTarget = null;

        presenter.replyComment(currentComment);
        reportCommentClick("608241_comment", currentComment);
    }

    @Override
    public void showLoading() {
        if (commentLayout == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) commentLayout.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        commentLayout.setVisibility(View.VISIBLE);
        commentLayout.requestLayout();
        commentLayout.setAlpha(0);
        commentLayout.animate().setDuration(200).alpha(1f).start();
    }

    @Override
    public void hideLoading() {
        if (commentLayout != null) {
            commentLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showComments(Comment selectedComment, List<Comment> subComments, boolean isFinished) {
        // Applies a reply page only when one was requested for the recorded expand row. The root
        // of the selected comment must be the very same object as the target's comment, as set in
        // onItemClickMedal.
        if (replyTarget == null) {
            return;
        }
        if (!(selectedComment.getRootComment() == replyTarget.getComment())) {
            return;
        }
        if (replyTarget instanceof LikeStateViewModel) {
            replyTarget.getComment().setLoadFinished(!isFinished);
            appendSubComments(subComments, replyTarget, replyPosition);
        }
    }

    @Override
    public void setCommentSelected(Comment comment, boolean isRhyme) {
        // Refresh mode, so once the rows are posted the first top-level row at index 1 is expanded
        // when it is a DefaultExpandStateViewModel.
        loadComments(comment, isRhyme, null, true);
    }

    @Override
    public void removeComment(Comment comment) {
        DanmakuLog.debug("[danmaku][comment]", "add new comment %s", comment.getContent());
        // With no target the comment goes in as a top-level row. Otherwise it is placed only when
        // its parent is the target's comment. The target is cleared either way, so a stale target
        // cannot place a later comment.
        if (replyTarget == null) {
            insertNewComment(comment);
        } else if (comment.getParentComment() == replyTarget.getComment()) {
            addReply(comment, replyTarget, replyPosition);
        }
        replyTarget = null;
    }

    @Override
    public void addComment(Comment comment) {
        // Called with false, which shows the disable-click overlay.
        setDisableClickVisible(false);
        if (commentLayout != null) {
            commentLayout.setVisibility(View.VISIBLE);
            disableClickView.setVisibility(View.GONE);
            removedLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        // A new list replaces the old one, so rows from a previously shown comment are dropped,
        // and the adapter is reset to match.
        viewModels = new ArrayList<>();
        adapter.setItems(viewModels);
        adapter.notifyDataSetChanged();
        if (animateItems) {
            CommentAnimator commentAnimator = new CommentAnimator();
            commentAnimator.setAddDuration(417);
            recyclerView.setItemAnimator(commentAnimator);
        }
        if (comment != null) {
            //头部和评论都占一项
            currentComment = comment;
            // Marked as finished so the scroll listener does not page before loadComments sets the
            // real cursor and state.
            comment.setLoadFinished(true);
            // The header and the comment each take one row. Both are posted, not added at once.
            addHeaderItems();
        }
        if (replyContainer != null) {
            replyContainer.setVisibility(View.GONE);
        }
        if (danmakuHost != null && danmakuHost.getSideViewController() != null) {
            // The side view controller is told the panel is shown whether or not a comment was
            // given.
            danmakuHost.getSideViewController().onPanelShown();
        }
    }

    public void addReply(Comment reply, CommentViewModel2 target, int position) {
        // The row type of the target decides the placement. A bullet header adds a top-level
        // comment, a top-level row adds a thread reply under it, and a thread row adds the reply
        // under that thread's top-level row.
        if (target instanceof BulletViewModel) {
            insertNewComment(reply);
        } else if (target instanceof DefaultExpandStateViewModel) {
            Comment comment = target.getComment();
            CommentViewModel2 newReply = new ThreadCommentViewModel();
            // A top-level comment with no replies gets a fresh sub-comment list. Otherwise the
            // reply joins the end of its existing thread.
            if (comment.getSubComments() == null || comment.getSubComments().size() == 0) {
                insertFirstReply(reply, position, comment, newReply);
            } else {
                reply.setParentComment(comment);
                int index = findSubCommentEnd(position);
                insertNestedReply(index, position, reply, comment, newReply);
            }
        } else if (target instanceof ThreadCommentViewModel) {
            Comment parent = target.getComment();
            Comment rootComment = target.getComment().getRootComment();
            //给添加的子评论设置parentComment
            reply.setParentComment(parent);
            int index;
            // Walks back from the replied-to thread row to its top-level row. If none is found the
            // index is clamped to 0, the header row.
            for (index = position; index >= 0; index--) {
                if (viewModels.get(index) instanceof DefaultExpandStateViewModel) {
                    break;
                }
            }
            if (index < 0) {
                index = 0;
            }
            // The reply's parent is the thread row's comment, but it is counted and listed under
            // the thread's root comment.
            insertNestedReply(findSubCommentEnd(index), index, reply, rootComment, new ThreadCommentViewModel());
        }
    }

    /**
     * Steps past the SimpleCommentViewModel and ThreadCommentViewModel rows that directly follow
     * position. If the row it stops on is an expand row, that row's count goes up by one for the
     * reply about to be inserted. When no row was stepped over, the list size is returned, which
     * appends at the end.
     */
    public int findSubCommentEnd(int position) {
        //跳过该评论下的子评论；遇到展开项时其计数加一并在此处插入
        int start = position + 1;
        int i = start;
        while (true) {
            if (i < viewModels.size()) {
                if (viewModels.get(i) instanceof LikeStateViewModel) {
                    LikeStateViewModel lv = (LikeStateViewModel) viewModels.get(i);
                    lv.setState(lv.getState() + 1);
                } else if (viewModels.get(i) instanceof SimpleCommentViewModel || viewModels.get(i) instanceof ThreadCommentViewModel) {
                    i++;
                    continue;
                }
            } else {
                i = start;
            }
            return i == start ? viewModels.size() : i;
        }
    }

    public void insertFirstReply(Comment reply, int position, Comment comment, CommentViewModel2 vm) {

        // The reply's parent and root are both the top-level comment, because it is that comment's
        // first direct reply.
        reply.setParentComment(comment);

        reply.setRootComment(comment);

        List<Comment> list = new ArrayList<>();
        list.add(reply);
        comment.setSubComments(list);

        vm.setComment(reply);
        // The header's total count goes up, and row 0 is redrawn below to show it.
        currentComment.setTotalCommentsCount(currentComment.getTotalCommentsCount() + 1);
        viewModels.add(position + 1, vm);

        adapter.notifyItemChanged(0);
        adapter.notifyItemInserted(position + 1);
        smoothScrollTo(position + 1);
    }

    /**
     * index is the row where the reply goes and position is the top-level row. The row offset
     * converts to an index in the sub-comment list. Example: top-level at row 4 and insert at row
     * 7 give sub-list index 2. An offset outside the list appends instead.
     */
    public void insertNestedReply(int index, int position, Comment reply, Comment comment, CommentViewModel2 vm) {

        reply.setRootComment(comment);
        // Both the thread's total and the header's total go up by one.
        comment.setTotalCommentsCount(comment.getTotalCommentsCount() + 1);
        currentComment.setTotalCommentsCount(currentComment.getTotalCommentsCount() + 1);

        if (index == viewModels.size()) {
            comment.getSubComments().add(reply);
        } else {
            int indexValue = index - position - 1;

            if (indexValue <= comment.getSubComments().size() && indexValue >= 0) {

                comment.getSubComments().add(indexValue, reply);
            } else {
                comment.getSubComments().add(reply);
            }
        }
        vm.setComment(reply);

        viewModels.add(index, vm);
        adapter.notifyItemChanged(0);
        // The rows around the insert point are redrawn so their dividers and counts match the new
        // neighbour.
        adapter.notifyItemChanged(index - 1);
        adapter.notifyItemChanged(index);
        adapter.notifyItemInserted(index);
        smoothScrollTo(index);
    }

    private void addHeaderItems() {
        // Each header row is posted on the RecyclerView, so it is added after any pending layout
        // pass. Posts run in order, so the bullet is added before the mode row.
        List<CommentViewModel2> bullets = new ArrayList<>();
        BulletViewModel bullet = new BulletViewModel();
        bullet.setComment(currentComment);
        // Rhyme mode gives the bullet its own type and the panel its own gradient. These are set
        // at once, not in the posted runnables.
        if (isRhymeMode) {
            bullet.setType(4);
            commentLayout.setLinearGradientColor(new int[]{1705478, -434502138, -434502138});
        } else {
            commentLayout.setLinearGradientColor(new int[]{328965, -435878651, -435878651});
        }
        if (videoInfo != null) {
            bullet.setDanmakuInfo(videoInfo);
        }
        bullets.add(bullet);
        ModeViewModel modeViewModel = new ModeViewModel();
        modeViewModel.setMode0();
        bullets.add(modeViewModel);
        for (final CommentViewModel2 viewModel : bullets) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    viewModels.add(viewModel);
                    adapter.notifyItemInserted(viewModels.size() - 1);
                }
            });
        }
    }

    protected void loadComments(Comment comment, boolean isRhyme, DeifyMeta deifyMeta, boolean isRefresh) {
        // In portrait, only the detail constructor's instance loads. The float panel ignores the
        // call.
        if (!initialized && ViewUtils.isPortrait(activity)) {
            return;
        }
        setDisableClickVisible(true);
        // Each load starts from the top of the list.
        recyclerView.scrollToPosition(0);

        this.currentComment = comment;
        // The rhyme flag copied into the comment comes from the view's current mode, not from the
        // isRhyme argument.
        comment.setRhyme(isRhymeMode);
        currentComment.setLoadFinished(!isRhyme);
        List<Comment> subComments = currentComment.getSubComments();
        // The last sub-comment is the cursor that loadMore continues from. An empty list clears
        // the cursor.
        if (subComments != null && subComments.size() > 0) {
            lastLoadedComment = subComments.get(subComments.size() - 1);
        } else {
            lastLoadedComment = null;
        }
        bindViewModels(deifyMeta, isRefresh);
        // Closes the timing trace keyed by the comment list endpoint, which bindViewModels marked
        // around row building.
        BizTraceManager.getInstance().endTrace("https://bar-i.iqiyi.com/myna-api/comment/list");
    }

    private void bindViewModels(final DeifyMeta deifyMeta, final boolean isRefresh) {
        // The hint row is dropped first, so rows posted afterwards line up with index 1 as the
        // first top-level row.
        removeHeaderHint();
        BizTraceManager.getInstance().markViewModelStart("https://bar-i.iqiyi.com/myna-api/comment/list");
        // This local list shadows the field. The posted runnables add to the field through
        // CommentView.this.
        List<CommentViewModel2> viewModels = viewModelManager.buildViewModel(currentComment);
        BizTraceManager.getInstance().markViewModelEnd("https://bar-i.iqiyi.com/myna-api/comment/list");
        for (final CommentViewModel2 viewModel : viewModels) {
            // Each row is posted separately, so it lands after the header rows posted earlier by
            // addHeaderItems, in the same order the manager built them.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (viewModel instanceof BulletViewModel) {
                        BulletViewModel bulletViewModel = (BulletViewModel) viewModel;
                        if (deifyMeta != null) {
                            DeifyMeta.Advertiser advertiser = deifyMeta.getAdvertiser();
                            if (advertiser != null) {
                                advertiser.getIcon();
                                throw null;
                            }
                            bulletViewModel.setType(0);
                        } else if (rhymeSent) {
                            bulletViewModel.setType(3);
                            bulletViewModel.setText("http://img.example/common/fix/1572503162.png");
                        } else if (isRhymeMode) {
                            bulletViewModel.setType(4);
                        }
                    }

                    // The reply button image is reloaded inside every posted row. It follows the
                    // current rhyme mode.
                    if (replyButton != null) {
                        if (isRhymeMode) {
                            DanmakuImageUtil.loadImage((SimpleDraweeView) replyButton, "http://m.img.example/app/barrage/danmu_rhyme_send1@2x.png");
                        } else {
                            DanmakuImageUtil.loadImage((SimpleDraweeView) replyButton, DanmakuStyleHolder.getStyleBean().getCommentButton());
                        }
                    }
                    // A header row that already exists is updated in place, so a reload does not
                    // duplicate the bullet or the mode row.
                    if (!mergeHeader(viewModel)) {
                        CommentView.this.viewModels.add(viewModel);
                        adapter.notifyItemInserted(CommentView.this.viewModels.size() - 1);
                        // On a refresh, the first top-level row is expanded right after it is
                        // added, once it sits at index 1.
                        if (isRefresh && CommentView.this.viewModels.size() > 1 && CommentView.this.viewModels.get(1) instanceof DefaultExpandStateViewModel) {
                            ((DefaultExpandStateViewModel) CommentView.this.viewModels.get(1)).expand();
                            adapter.notifyItemChanged(1);
                        }
                    }
                }
            });
        }
        // The reply container is shown, then kept only when sending is enabled for the video. It
        // slides in from 10 dp to the right while fading in.
        if (replyContainer != null) {
            replyContainer.setVisibility(View.VISIBLE);
            if (videoInfo != null && VPlayEnableChecker.isDanmakuSendEnableBasic(videoInfo)) {
                replyContainer.setVisibility(View.VISIBLE);
                replyContainer.setAlpha(0f);
                replyContainer.setX(replyContainer.getX() + DensityUtils.dipToPx(10.0f));
                ViewCompat.animate(replyContainer)
                        .alpha(1f)
                        .translationX(0f)
                        .setListener(new ViewPropertyAnimatorListenerAdapter())
                        .setDuration(292)
                        .setStartDelay(208)
                        .setInterpolator(new AccelerateDecelerateInterpolator());
            } else {
                replyContainer.setVisibility(View.GONE);
            }
        }
        // After the insert animations have had time to play, the item animator is removed so later
        // edits do not animate, and the exposure pingbacks for the first screen are sent.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.setItemAnimator(null);
                reportVisibleItems();
                reportNewHashtag();
                reportFilledBlock();
            }
        }, 1668);
        // The guide is scheduled after the header animation. dismiss removes it again if the panel
        // closes first.
        if (guideView != null) {
            //添加头部后开始播放引导动画
            guideView.postDelayed(guideRunnable, 834);
        }
    }

    //头部已存在时更新原有项，不再重复添加
    private boolean mergeHeader(CommentViewModel2 viewModel) {
        // Only the header slots are matched: a bullet at row 0 and a mode row at row 1. Their
        // fields are copied over so the existing view holders are reused.
        if (viewModel instanceof BulletViewModel && viewModels.size() > 0 && viewModels.get(0) instanceof BulletViewModel) {
            BulletViewModel header = (BulletViewModel) viewModels.get(0);
            BulletViewModel bullet = (BulletViewModel) viewModel;
            header.setComment(viewModel.getComment());
            header.setType(bullet.getType());
            header.setText(bullet.getText());
            header.setDeifyInfo(bullet.getDeifyInfo());
            adapter.notifyItemChanged(0);
            return true;
        }
        if (viewModel instanceof ModeViewModel && viewModels.size() > 1 && viewModels.get(1) instanceof ModeViewModel) {
            ModeViewModel header = (ModeViewModel) viewModels.get(1);
            ModeViewModel mode = (ModeViewModel) viewModel;
            header.setComment(viewModel.getComment());
            header.setMode(mode.getMode());
            header.setFlag(mode.isFlag());
            adapter.notifyItemChanged(1);
            return true;
        }
        return false;
    }

    /**
     * Empty hook for subclasses, called from onItemAction.
     */
    protected void onItemClicked(CommentViewModel2 comment, int position) {

    }

    @Override
    public void setEnabled(boolean isEnabled) {
        // Only stored here. The next loadComments or addHeaderItems call reads it.
        isRhymeMode = isEnabled;
    }

    @Override
    public void setInputVisible(boolean isSent) {
        // Cleared again by dismiss.
        rhymeSent = isSent;
    }

    @Override
    public void updateComment(Comment comment, boolean isLoadFinished) {
        // Like setCommentSelected, but not a refresh, so the first top-level row is not expanded.
        loadComments(comment, isLoadFinished, null, false);
    }

    @Override
    public void showDeify(DeifyMeta deifyMeta, Comment comment, boolean isLoadFinished) {
        // Carries the deify meta so bindViewModels can style the bullet header.
        loadComments(comment, isLoadFinished, deifyMeta, false);
    }

    @Override
    public void showTheme(@Nonnull ThemeOfTv.MetaBean.ThemeListBean theme) {
        // Themes apply only to the float panel.
        if (commentLayout == null || presenter == null) {
            return;
        }
        View shadowView = commentLayout.findViewById(R.id.im_theme_shadow_bg);
        QiyiDraweeView backgroundView = (QiyiDraweeView) commentLayout.findViewById(R.id.im_theme_bg);
        CommentFloatThemeButton themeButton = (CommentFloatThemeButton) commentLayout.findViewById(R.id.bt_theme);
        // Themes show only for common danmaku. Otherwise any theme views left from before are
        // cleared.
        if (!presenter.isCommonDanmaku()) {
            hideThemeViews();
            return;
        }
        shadowView.setBackground(DanmakuImageUtil.createGradientDrawable(theme, GradientDrawable.Orientation.TR_BL));

        backgroundView.setVisibility(View.VISIBLE);
        DanmakuImageUtil.loadImageAdjustHeight(backgroundView, theme.getBackground(), false);

        themeButton.setVisibility(View.VISIBLE);
        themeButton.setImage(theme.getPicture());
        themeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The theme button closes the panel and opens the send panel with this theme
                // preselected.
                dismiss();
                if (danmakuHost != null && danmakuHost.getSendPresenter() != null) {
                    danmakuHost.getSendPresenter().showSendDanmakuPanel(true, "", 0, 0, theme);
                }
                if (videoInfo != null) {

                    // The page tag depends on whether the video is a download.
                    DanmakuPingbackHelper.sendMcntDetailPingback(videoInfo.isDownLoadVideo() ? "dlplay" : "full_ply",
                            "fc_themedm", "sametheme_go", "", videoInfo.getCid() + "", videoInfo.getAlbumId(), videoInfo.getTvId());
                }
            }
        });
    }

    private void removeHeaderHint() {
        // The hint row at index 1 is removed once the comment has replies or topics, so the first
        // top-level row moves up to index 1.
        if ((!BaseCollectionUtils.isEmpty(currentComment.getSubComments()) || !BaseCollectionUtils.isEmpty(currentComment.getTopicInfoList()))
                && viewModels.size() > 1
                && viewModels.get(1) instanceof ModeViewModel) {
            viewModels.remove(1);
            adapter.notifyItemRemoved(1);
        }
    }

    /**
     * Puts the hint row back to mode 0 and shows the disable-click overlay, as after a retry.
     */
    private void refreshHeaderState() {
        if (viewModels == null) {
            return;
        }
        if (viewModels.size() > 1 && viewModels.get(1) instanceof ModeViewModel) {
            ModeViewModel headerViewModel = (ModeViewModel) viewModels.get(1);
            headerViewModel.setMode0();
            adapter.notifyItemChanged(1);
        }
        setDisableClickVisible(false);
    }

    /**
     * Switches the hint row to mode 2 after a failed load.
     */
    private void collapseHeaderHint() {
        if (viewModels == null) {
            return;
        }
        if (viewModels.size() > 1 && viewModels.get(1) instanceof ModeViewModel) {
            ModeViewModel headerViewModel = (ModeViewModel) viewModels.get(1);
            headerViewModel.setMode2();
            adapter.notifyItemChanged(1);
        }
    }

    @Override
    public void dismiss() {
        if (presenter != null) {
            presenter.initSendPanel();
        }
        if (commentLayout != null) {
            commentLayout.setVisibility(View.GONE);
            rhymeSent = false;
        }
        hideGuide();
        hideThemeViews();
        if (danmakuHost != null && danmakuHost.getSideViewController() != null) {
            // The presenter is registered again as a listener on the side view controller.
            danmakuHost.getSideViewController().addListener(presenter);
        }
        BizTraceManager.getInstance().abortTrace("https://bar-i.iqiyi.com/myna-api/comment/list");
    }

    private void hideGuide() {
        if (guideView != null) {
            // The pending guide runnable is removed as well, so the guide cannot start after the
            // panel has closed.
            guideView.removeCallbacks(guideRunnable);
            guideView.cancelAnimation();
            guideView.setVisibility(View.GONE);
        }
    }

    private void hideThemeViews() {
        if (commentLayout == null) {
            return;
        }
        commentLayout.findViewById(R.id.im_theme_shadow_bg).setBackgroundColor(Color.TRANSPARENT);
        commentLayout.findViewById(R.id.im_theme_bg).setVisibility(View.GONE);
        commentLayout.findViewById(R.id.bt_theme).setVisibility(View.GONE);
    }

    /**
     * 查找下一条一级评论的位置；遇到展开项时返回其后一位
     */
    private int findNextTopLevelIndex(int index) {
        // An expand row ends a thread, so the index after it is returned. A top-level row or empty
        // row is itself the next top-level position. With neither found, the list end is returned.
        for (int i = index + 1; i < viewModels.size(); i++) {
            if (viewModels.get(i) instanceof LikeStateViewModel) {
                return i + 1;
            } else if (viewModels.get(i) instanceof DefaultExpandStateViewModel || viewModels.get(i) instanceof EmptyCommentViewModel) {
                return i;
            }
        }
        return viewModels.size();
    }

    @Override
    public void setTitle(String code, String message) {
        // Failure callback. It clears loadingMore so scrolling can ask again, and shows the
        // disable-click overlay.
        loadingMore = false;
        setDisableClickVisible(true);
        // This code switches to the removed-comment state. Any other code collapses the hint row.
        if ("B00009".equals(code)) {
            showRemovedState();
        } else {
            collapseHeaderHint();
        }
    }

    /**
     * Uses float-panel views only. It swaps the list for the removed-state layout and hides the
     * reply button.
     */
    private void showRemovedState() {
        removedLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        replyContainer.setVisibility(View.GONE);
        disableClickView.setVisibility(View.VISIBLE);
    }

    private void fadeInReply() {
        // Starts from the same 0.12 alpha that fadeOutReply ends at, so the button does not jump.
        replyContainer.setAlpha(0.12f);
        ViewCompat.animate(replyContainer)
                .alpha(1f)
                .setListener(new ViewPropertyAnimatorListenerAdapter())
                .setDuration(292)
                .setInterpolator(new AccelerateDecelerateInterpolator());
    }

    private void fadeOutReply() {
        ViewCompat.animate(replyContainer)
                .alpha(0.12f)
                .setDuration(292)
                .setListener(new ViewPropertyAnimatorListenerAdapter())
                .setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * 在展开项所在位置插入已加载但未展开的子评论
     *
     * @param position  展开项的位置,也就是其第一个子评论应该插入到的位置
     * @param expandNum 要展开的子评论数量
     */
    private void insertSubComments(int position, List<Comment> subComments, int expandNum) {
        // The shown count is read from replyTarget, so the caller must set replyTarget to this
        // expand row first, as onItemClickMedal does. Example: state 4 and expandNum 5 insert
        // sub-comments 4 to 8 and set state to 9.
        LikeStateViewModel likeStateViewModel = (LikeStateViewModel) replyTarget;
        List<CommentViewModel2> newViewModels = new ArrayList<>();
        for (int i = 0; i < expandNum; i++) {
            CommentViewModel2 viewModel = new ThreadCommentViewModel();
            viewModel.setComment(subComments.get(likeStateViewModel.getState() + i));
            newViewModels.add(viewModel);
        }
        likeStateViewModel.setState(likeStateViewModel.getState() + expandNum);
        // Clamped so a position past the end appends.
        viewModels.addAll(Math.min(position, viewModels.size()), newViewModels);
        adapter.notifyItemChanged(position);
        adapter.notifyItemInserted(position);
        smoothScrollTo(position);
    }

    private void appendSubComments(List<Comment> subComments, CommentViewModel2 likeViewModel, int position) {
        // Appends a fetched page of replies to the thread and shows at most five of the unshown
        // ones.
        LikeStateViewModel likeStateViewModel = (LikeStateViewModel) likeViewModel;
        Comment parent = likeViewModel.getComment();
        List<Comment> commentList = parent.getSubComments();
        commentList.addAll(subComments);
        List<CommentViewModel2> newViewModels = new ArrayList<>();
        // Example: 3 replies loaded and shown plus a page of 10 gives 13 in the list and 10
        // unshown. The step is 5, state becomes 8, and the row stays positive because 5 remain.
        int addedNum = commentList.size() - likeStateViewModel.getState();
        int step = Math.min(5, addedNum);
        for (Comment subComment : subComments) {
            // The manager links each new reply to the thread's top-level comment before rows are
            // built for them.
            viewModelManager.setReplyRelation(parent, subComment);
        }
        for (int i = likeStateViewModel.getState(); i < likeStateViewModel.getState() + step; i++) {
            Comment comment = commentList.get(i);
            CommentViewModel2 viewModel = new ThreadCommentViewModel();
            viewModel.setComment(comment);
            newViewModels.add(viewModel);
        }
        likeStateViewModel.setState(likeStateViewModel.getState() + step);
        likeStateViewModel.setSelected(false);
        if (step < addedNum) {
            likeStateViewModel.setPositive();
        } else {
            likeStateViewModel.setNeutral();
        }
        viewModels.addAll(position, newViewModels);
        adapter.notifyItemChanged(position);
        adapter.notifyItemInserted(position);
        smoothScrollTo(position);
    }


    protected void deleteItem(CommentViewModel2 vm, int position) {
        // The pingback is sent before the row changes, while the comment's parent link is still
        // readable.
        reportCommentClick("608241_delete", vm.getComment());
        // A top-level row stays in place and is redrawn as deleted, keeping its thread rows. A
        // thread row is removed outright.
        if (vm instanceof DefaultExpandStateViewModel) {
            vm.getComment().change2DeleteStatus();
            adapter.notifyItemChanged(position);
        } else if (vm instanceof ThreadCommentViewModel) {
            int nextTopLevelIndex = findNextTopLevelIndex(position);
            // findNextTopLevelIndex returns the index after an expand row, so the row before it is
            // that thread's expand row. Its count, sub-comment list and total are reduced to
            // match.
            if (nextTopLevelIndex >= 1 && viewModels.get(nextTopLevelIndex - 1) instanceof LikeStateViewModel) {
                LikeStateViewModel likeStateViewModel = (LikeStateViewModel) viewModels.get(nextTopLevelIndex - 1);
                likeStateViewModel.setState(likeStateViewModel.getState() - 1);
                Comment c = likeStateViewModel.getComment();
                c.getSubComments().remove(vm.getComment());
                c.setTotalCommentsCount(c.getTotalCommentsCount() - 1);
            }
            viewModels.remove(position);
            adapter.notifyItemRemoved(position);
        }
    }

    protected void insertNewComment(Comment reply) {
        // A new top-level comment goes in at row 1, right under the header, and at the front of
        // the comment's sub-comment list.
        CommentViewModel2 viewModel = new DefaultExpandStateViewModel();
        viewModel.setComment(reply);
        List<Comment> list = currentComment.getSubComments();
        currentComment.setTotalCommentsCount(currentComment.getTotalCommentsCount() + 1);
        // With no replies yet, the last row is dropped and a fresh EmptyCommentViewModel bound to
        // the current comment is appended in its place.
        if (list == null || list.size() == 0) {
            //如果没有子评论,则将EmptyViewModel先移除
            viewModels.remove(viewModels.size() - 1);
            adapter.notifyItemRemoved(1);
            CommentViewModel2 emptyViewModel = new EmptyCommentViewModel();
            emptyViewModel.setComment(currentComment);
            viewModels.add(emptyViewModel);
        }
        viewModels.add(1, viewModel);
        // The new list is attached to the comment before the reply is added, so later inserts find
        // it.
        if (list == null) {
            list = new ArrayList<>();
            currentComment.setSubComments(list);
        }
        list.add(0, reply);
        //需要同时更新头部
        adapter.notifyItemChanged(0);
        adapter.notifyItemInserted(1);
        smoothScrollTo(1);
    }

    @Override
    public void setRefreshing(boolean isParising) {
        if (currentComment != null) {
            currentComment.setVideoFavoriteStatus(isParising);
            adapter.notifyItemChanged(0);
        }
    }

    @Override
    public void setListener(DanmakuInvokerWrapper invoker) {
        this.videoInfo = invoker;
        if (viewModelManager instanceof FloatViewModelManager) {
            ((FloatViewModelManager) viewModelManager).setInvoker(invoker);
        }

    }

    @Override
    public void setVisible(boolean isVisible) {
        if (commentLayout != null) {
            commentLayout.setClickable(isVisible);
        }
    }

    @Override
    public void showPage(List<Comment> subComments, int page, boolean isLoadFinished) {
        // A page for a comment with no sub-comment list is dropped.
        if (currentComment.getSubComments() == null) {
            return;
        }
        currentComment.setLoadFinished(!isLoadFinished);
        currentComment.getSubComments().addAll(subComments);
        // New rows start at the old list end. The manager may add more than one row per comment.
        int positionStart = viewModels.size();
        for (Comment comment : subComments) {
            if (comment == null) {
                continue;
            }
            viewModelManager.subComment2ViewModel(viewModels, comment, currentComment);
        }
        if (subComments.size() > 0) {
            // The cursor moves to the last comment of this page. An empty page keeps the old
            // cursor.
            lastLoadedComment = subComments.get(subComments.size() - 1);
            adapter.notifyItemInserted(positionStart);
        }
        loadingMore = false;
        // When isLoadFinished is false, an EmptyCommentViewModel row bound to the current comment
        // is appended after the page.
        if (!isLoadFinished) {
            CommentViewModel2 emptyViewModel = new EmptyCommentViewModel();
            emptyViewModel.setComment(currentComment);
            viewModels.add(emptyViewModel);
            adapter.notifyItemInserted(viewModels.size() - 1);
        }
    }

    private void reportCommentClick(String event, Comment comment) {
        if (comment == null) {
            return;
        }
        // Without video info, the three video ids are sent as empty strings.
        if (videoInfo != null) {
            DanmakuPingbackHelper.sendMcntDetailPingback(getStatisticsPage(), getBlockName(comment), event, comment.getCommentID(),
                    videoInfo.getCid() + DEFAULT_STR, videoInfo.getAlbumId(), videoInfo.getTvId());
        } else {
            DanmakuPingbackHelper.sendMcntDetailPingback(getStatisticsPage(), getBlockName(comment), event, comment.getCommentID(), DEFAULT_STR, DEFAULT_STR, DEFAULT_STR);

        }

    }

    private void reportCommentAction(String event, Comment comment) {
        if (comment == null) {
            return;
        }
        // Only like and diss events, not their cancels, get an action name. Every other event is
        // sent with an empty action.
        String action = "";
        if (("608241_like").equals(event) || ("608241_comment_like").equals(event) || ("608241_gmlike").equals(event)) {
            action = "barrage_like";
        } else if (("608241_diss").equals(event) || ("608241_gmdiss").equals(event)) {
            action = "barrage_diss";
        }
        if (videoInfo != null) {
            PingbackHelper.sendSeatPingback(getStatisticsPage(), getBlockName(comment), event, action, videoInfo.getTvId(), comment.getCommentID());
        } else {
            PingbackHelper.sendSeatPingback(getStatisticsPage(), getBlockName(comment), event, action, "", comment.getCommentID());
        }
    }


    private void reportNewHashtag() {
        // Sent only for filled comments with topics and known video info.
        if (currentComment == null || !currentComment.isFilledComment() || videoInfo == null) {
            return;
        }
        if (BaseCollectionUtils.isEmpty(currentComment.getTopicInfoList())) {
            return;
        }
        DanmakuPingbackHelper.sendPlayFullPingback(getStatisticsPage(), "block-dmt-newht", DEFAULT_STR, DEFAULT_STR, String.valueOf(videoInfo.getCid()), videoInfo.getAlbumId(), videoInfo.getTvId());
    }

    private void reportFilledBlock() {
        if (currentComment == null || !currentComment.isFilledComment() || videoInfo == null) {
            return;
        }
        DanmakuPingbackHelper.sendPlayFullPingback(getStatisticsPage(), "block-dmt-filldm", DEFAULT_STR, DEFAULT_STR, String.valueOf(videoInfo.getCid()), videoInfo.getAlbumId(), videoInfo.getTvId());
    }

    private void reportVisibleItems() {
        // Medal and title exposures are reported for each visible row, at most once each, because
        // the flag on the bean is set before sending.
        if (BaseCollectionUtils.isEmpty(viewModels)) {
            return;
        }
        int first = RecyclerViewUtils.getFirstCompletelyVisiblePosition(recyclerView);
        int last = RecyclerViewUtils.getLastVisiblePosition(recyclerView);
        // A negative position means the list is not laid out yet, so nothing is reported.
        if (first < 0 || last < 0) {
            return;
        }
        for (int i = first; i <= last && i < viewModels.size(); i++) {
            CommentViewModel2 vm = viewModels.get(i);
            if (vm == null) {
                continue;
            }
            Comment comment = vm.getComment();
            if (comment != null) {
                MedalTitleBean medal = comment.getMedal();
                MedalTitleBean title = comment.getTitle();
                String bstp = videoInfo != null ? String.valueOf(videoInfo.getCid()) : DEFAULT_STR;
                String albumId = videoInfo != null ? videoInfo.getAlbumId() : DEFAULT_STR;
                String tvId = videoInfo != null ? videoInfo.getTvId() : DEFAULT_STR;

                if (medal != null && !medal.isSendPingback()) {
                    medal.setSendPingback(true);
                    DanmakuPingbackHelper.sendPlayFullPingback(getStatisticsPage(), "medal_display", DEFAULT_STR, DEFAULT_STR, bstp, albumId, tvId);
                }

                if (title != null && !title.isSendPingback()) {
                    title.setSendPingback(true);
                    DanmakuPingbackHelper.sendPlayFullPingback(getStatisticsPage(), "usertitle_display", DEFAULT_STR, DEFAULT_STR, bstp, albumId, tvId);
                }
            }
        }
    }

    protected String getBlockName(Comment comment) {
        if (currentComment == null) {
            return "";
        }
        // Only replies inside a filled comment use the filled block name. Everything else,
        // including the top-level comment, uses the plain block.
        return currentComment.isFilledComment() && comment.getParentComment() != null ? "block-dmt-filldm" : "block-dmt";
    }


    /**
     * true hides the overlay and false shows it. Nothing happens in detail mode, where the view is
     * null.
     */
    protected void setDisableClickVisible(boolean visiblle) {
        if (disableClickView != null) {
            disableClickView.setVisibility(visiblle ? View.GONE : View.VISIBLE);
        }

    }

    @Override
    public boolean isShowing() {
        if (commentLayout != null) {
            if (commentLayout.getVisibility() != View.GONE) {
                return true;
            }
        }
        return false;
    }

    public void smoothScrollTo(int position) {
        // The CenterSmoothScroller brings the target row toward the middle of the list. Nothing
        // scrolls before a layout manager is set.
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (null != lm) {
            lm.startSmoothScroll(smoothScroller);
        }
    }

    @Override
    public Comment getSelectedComment() {
        // Returns the comment set by addComment or loadComments, or null before either has run.
        return this.currentComment;
    }
}
