/*
 * Shows the detail page for one comic, whose id comes from the launching intent.
 * FlatComicDetailPresenter loads the comic, the read progress and the collect state, and reports
 * back through the IComicDetailView callbacks, which fill in the header, brief, tags, read button
 * and collect button. A collapsing app bar fades in a compact title bar as the header scrolls
 * away. The popup catalog, brief view and comment view send user actions back through listener
 * interfaces, and EventBus events update the comment count and mark the catalog for reloading.
 * comicModel stays null until the first successful load, and actions that need it return early
 * until then.
 */
package com.iqiyi.acg.biz.cartoon.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.appbar.AppBarLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.SerializeInfoUtils;
import com.iqiyi.acg.biz.cartoon.comment.CommentActivity;
import com.iqiyi.acg.biz.cartoon.database.ComicDatabaseHelper;
import com.iqiyi.acg.biz.cartoon.detail.model.FlatCommentBean;
import com.iqiyi.acg.biz.cartoon.detail.presenter.FlatComicDetailPresenter;
import com.iqiyi.acg.biz.cartoon.detail.widget.ComicDetailBriefView;
import com.iqiyi.acg.biz.cartoon.detail.widget.FlatComicCommentView;
import com.iqiyi.acg.biz.cartoon.event.CatalogChangeEvent2;
import com.iqiyi.acg.biz.cartoon.model.ComicModel;
import com.iqiyi.acg.biz.cartoon.model.ComicPriceLimitTimeBean;
import com.iqiyi.acg.biz.cartoon.model.cache.EpisodeItem;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.router.CartoonRouter;
import com.iqiyi.acg.biz.cartoon.utils.ComicReadUtils;
import com.iqiyi.acg.biz.cartoon.utils.CommentApiModels;
import com.iqiyi.acg.biz.cartoon.utils.ShareUtils;
import com.iqiyi.acg.biz.cartoon.utils.UserUtils;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoErrorListener;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoListener;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.acg.runtime.userinfo.UserInfoManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.share.bean.ShareParams;
import org.velreren.video.router.annotation.RouterMap;
import com.iqiyi.acg.runtime.baseutils.NetUtils;

@RouterMap("iqiyi://router/comic/comic_detail")
public class FlatComicDetailActivity extends AcgBaseCompatMvpActivity
  implements View.OnClickListener, ComicDetailPopupCatalogView.OnCatalogActionListener, ComicDetailBriefView.ComicDetailCallback, FlatComicCommentView.IFaceCallback, IComicDetailView {

    /**
     * Null until onComicLoaded receives a non-null model. share, openAuthorWorks, toggleCollect,
     * onCatalogClick and onLastEpisodeClick all check it before use.
     */
    private ComicModel comicModel;

    ImageView backButton;
    TextView actionBarTitle;
    View actionBarBg;
    ImageView shareButton;
    AppBarLayout appBarLayout;
    SimpleDraweeView coverView;
    TextView titleView;
    TextView authorView, tagView1, tagView2, tagView3;
    View readContainer, collectContainer;
    TextView readButton, collectButton;
    ImageView collectIcon;
    View bottomBar;
    LoadingView loadingView;
    ComicDetailPopupCatalogView catalogView;
    /**
     * Tracks which icon set the back and share buttons show, so the scroll listener swaps
     * drawables only when the threshold is crossed and not on every offset change.
     */
    private boolean backIconNormal = true;

    /**
     * The last progress array whose first element (the episode id) was non-empty.
     * onEpisodeSelected uses it to resume inside the episode recorded there.
     */
    private String[] readProgressInfo;
    private LinearLayout briefContainer;
    private ComicDetailBriefView briefView;
    private FlatComicCommentView commentView;
    /**
     * Stays null until progress loads, and is set to "-1" when there is no chapter name.
     * startReading treats either value as "read from the start".
     */
    private String lastReadEpisodeId;
    private String lastReadEpisodeName;
    private int lastReadPosition;
    /**
     * Cleared on the next resume. Only when it is set and the user is logged in does onResume open
     * the comment page.
     */
    private boolean pendingComment = false;

    private String mComicId = "";
    private int commentCount = 0;
    private boolean collected = false;
    /**
     * Reset on each detail callback and set on each failure. onLoadFailed therefore shows its
     * toast only when a failure follows another failure with no load in between.
     */
    private boolean loadRequested = false;
    /**
     * userId and initialVipState are snapshots taken in initIntentData. onResume compares them
     * with the current user to decide whether the catalog must reload.
     */
    private String userId = "";
    private boolean initialVipState;
    /**
     * Set by onUpdateCatalog when a CatalogChangeEvent2 for this comic arrives, and consumed in
     * onResume.
     */
    private boolean needCatalogRefresh;

    /**
     * Reacts only to a logout, by reloading the comment list. Other account changes are handled
     * through the userId and VIP comparison in onResume.
     */
    private UserInfoListener userInfoListener = new UserInfoListener() {
        @Override
        public void onUserInfoChanged(boolean isLogout, AcgUserInfo oldInfo, AcgUserInfo newInfo) {
            if (isLogout && commentView != null){
                commentView.requestData();
            }
        }
    };

    /**
     * Delegates to createPresenter, which builds a FlatComicDetailPresenter bound to this
     * activity.
     */
    @Override
    public AcgBaseMvpPresenter getPresenter() {
        return createPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flat_comic_detail);
        actionBarBg = findViewById(R.id.comicDetailActionBarBg);
        actionBarTitle = (TextView) findViewById(R.id.actionBar_title);
        backButton = (ImageView)findViewById(R.id.actionBar_back_detail);
        shareButton = (ImageView) findViewById(R.id.action_share);
        appBarLayout = (AppBarLayout) findViewById(R.id.comicDetailAppBarLayout);
        coverView = (SimpleDraweeView) findViewById(R.id.comicCover);
        titleView = (TextView) findViewById(R.id.comicTitle);
        authorView = (TextView) findViewById(R.id.authorName);
        tagView1 = (TextView) findViewById(R.id.comicDetailTag1);
        tagView2 = (TextView) findViewById(R.id.comicDetailTag2);
        tagView3 = (TextView) findViewById(R.id.comicDetailTag3);
        briefContainer = (LinearLayout) findViewById(R.id.briefContainer);
        readContainer = findViewById(R.id.btnComicReadContainer);
        readContainer.setOnClickListener(this);
        readButton = (TextView) findViewById(R.id.btnComicRead);
        collectContainer = findViewById(R.id.btnComicCollectContainer);
        collectContainer.setOnClickListener(this);
        collectButton = (TextView)findViewById(R.id.btnComicCollect);
        collectIcon = (ImageView)findViewById(R.id.btnComicCollectIcon);
        bottomBar = findViewById(R.id.comicDetailBottomBar);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        catalogView = (ComicDetailPopupCatalogView) findViewById(R.id.comicDetailCatalogView);

        // Registered before initView and initData send their first requests. onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);

        // The order matters: initIntentData sets mComicId before initView passes it to the comment
        // view, and initData starts the detail load only after the loading view is showing.
        initIntentData();
        initView();
        initData();

        // The simple class name is the key here. onDestroy uses the same key to unregister the
        // listener and release trigger tasks.
        UserInfoManager.registerUserInfoListener(FlatComicDetailActivity.class.getSimpleName(), userInfoListener);
        PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_PAGE_SHOW, PingbackConstants.RPAGE_COMIC_DETAIL, null, null, mComicId);
    }

    /**
     * Captures the user id and VIP state at creation time, so onResume can tell whether the user
     * or the membership changed while the page was in the background.
     */
    private void initIntentData() {
        Intent intent = getIntent();

        userId = UserUtils.getUserId();
        initialVipState = UserInfoManager.isVip();
        mComicId = intent.getStringExtra("comicId");
    }

    /**
     * The brief and comment views are created only once and placed at indexes 0 and 1 of
     * briefContainer, so the brief always sits above the comments.
     */
    private void initView() {
        initLoadingView();

        if (briefView == null) {
            briefView = new ComicDetailBriefView(this);
            briefView.setComicDetailCallback(this);
            briefContainer.addView(briefView, 0);
        }

        if (commentView == null) {
            commentView = new FlatComicCommentView(this);
            commentView.setBookId(mComicId, true);
            commentView.setIFaceCallback(this);
            // Comments are requested at once and do not wait for the comic detail, because only
            // the comic id is needed.
            commentView.requestData();
            briefContainer.addView(commentView, 1);
        }

        backButton.setOnClickListener(v -> {
            PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_CLICK, PingbackConstants.RPAGE_COMIC_DETAIL, "nrci01", "ifback", mComicId);
            finish();
        });

        shareButton.setOnClickListener(v -> share());

        // The offset listener below turns the collapse offset into a fade ratio. percent = offset
        // / (totalScrollRange − 48dp) + 1, so it is 1 when fully expanded and 0 once the bar has
        // scrolled to 48dp short of its full range. Example: with a range of 400px and 48dp =
        // 144px, the divisor is 256. An offset of −128 gives percent 0.5, below 0.85, so alpha = 1
        // − 0.5/0.85 ≈ 0.41 and the dark icons are shown.
        final int dp48 = DensityUtils.dip2px(this, 48.0f);
        appBarLayout.a(new AppBarLayout.a() {
            @Override
            public void d(AppBarLayout appBarLayout, int verticalOffset) {
                float scale = 0.85f;
                float percent = (float) verticalOffset/ ((float)(appBarLayout.getTotalScrollRange() - dp48)) + 1;
                if (percent < scale) {
                    float alpha = 1 - percent / scale;
                    actionBarTitle.setAlpha(alpha);
                    actionBarBg.setAlpha(alpha);

                    if (backIconNormal) {
                        backIconNormal = false;
                        backButton.setImageResource(R.drawable.comic_detail_flat_back_black);
                        shareButton.setImageResource(R.drawable.comic_detail_flat_share_black);
                    }
                } else {
                    if (!backIconNormal) {
                        backIconNormal = true;
                        backButton.setImageResource(R.drawable.comic_detail_flat_back_icon);
                        shareButton.setImageResource(R.drawable.comic_detail_flat_share_icon);
                    }

                    actionBarTitle.setAlpha(0);
                    actionBarBg.setAlpha(0);
                }
            }
        });
    }

    /**
     * Reads comicId again and passes the whole intent to the presenter, which takes its own extras
     * from it. The result arrives in onComicLoaded or onLoadFailed.
     */
    private void initData() {
        mComicId = getIntent().getStringExtra("comicId");
        ((FlatComicDetailPresenter) presenter).loadComicDetail(getIntent());
    }

    /**
     * The loading overlay is shown first and stays up until hideLoading runs on a successful load.
     * Its back button closes the page, so the user can leave while loading or after an error.
     */
    private void initLoadingView() {
        loadingView.setCartoonErrorTextNotice(getString(R.string.loadingView_error));
        loadingView.setLoadType(0);
        loadingView.setBtnBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlatComicDetailActivity.this.finish();
            }
        });
        showLoading();
    }

    /**
     * Does nothing before the comic has loaded. The link is SHARE_URL_PREFIX, then the comic id,
     * then a suffix computed from the same id.
     */
    private void share() {
        if (comicModel == null) {
            return;
        }
        String shareTitle = String.format(getResources().getString(R.string.share_title), comicModel.mTitle);
        ShareParams.IOnShareResultListener listener = new ShareParams.IOnShareResultListener() {

            @Override
            public void onShareResult(String code, String msg) {
                // Only the "success" result code counts the share toward the share-behavior task.
                // Other codes are ignored.
                if ("success".equals(code)) {
                    AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(
                            FlatComicDetailActivity.class.getSimpleName(),
                            "BEHAVIOR_SHARE_BOOK_OR_VIDEO", null);
                }
            }
        };
        String shareLink = ShareUtils.SHARE_URL_PREFIX + comicModel.mComicId + ShareUtils.getShareUrlSuffix(comicModel.mComicId);
        ShareUtils.share(ShareUtils.buildShareParams(shareTitle, comicModel.mBrief, shareLink, comicModel.mCover, listener));
        PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_CLICK, PingbackConstants.RPAGE_COMIC_DETAIL, "nrci01", "ifshare", mComicId);
    }

    /**
     * Progress and collect state reload on every resume, so changes made in the reader or
     * elsewhere show up when the user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (presenter != null) {
            ((FlatComicDetailPresenter) presenter).loadReadProgress();
            ((FlatComicDetailPresenter) presenter).loadCollectState();
        }

        // The flag is cleared before the login check, so the comment page opens at most once per
        // flag. When it does open, the catalog check below is skipped until a later resume.
        if (pendingComment) {
            pendingComment = false;
            if (UserUtils.isLogin()) {
                openComments();
                return;
            }
        }

        // Any one of three triggers reloads the catalog episodes: a catalog change event for this
        // comic, a different logged-in user id, or a VIP state that differs from the one seen at
        // creation.
        if (needCatalogRefresh || !TextUtils.equals(userId, UserUtils.getUserId()) || UserInfoManager.isVip() != initialVipState) {
            needCatalogRefresh = false;
            if (catalogView != null) {
                catalogView.loadPreviousEpisodes();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only result code 10001 with both the feed id and the comment text present inserts the
        // new comment into the inline list. Any other result is ignored.
        if (resultCode == 10001 && intent != null) {
            String feedId = intent.getStringExtra("key_comment_feed_id");
            String newComment = intent.getStringExtra("key_comment_content");

            if (TextUtils.isEmpty(feedId) || TextUtils.isEmpty(newComment) || commentView == null) {
                return;
            }

            commentView.addComment(feedId, newComment);
        }
    }

    /**
     * Needs a loaded model with non-empty authors. The author name and the comic id go to the
     * "author_works" route.
     */
    private void openAuthorWorks() {
        if (comicModel == null || TextUtils.isEmpty(comicModel.mAuthors)) {
            return;
        }
        PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_CLICK, PingbackConstants.RPAGE_DETAIL, "600101", "author", mComicId);
        Bundle bundle = new Bundle();
        bundle.putString("authorName", comicModel.mAuthors + "");
        bundle.putString("comicId", mComicId);
        CartoonRouter.navigate(this, "author_works", bundle);
    }

    /**
     * Passes the comic's circle id and circle id type to CommentActivity, together with
     * destination 0.
     */
    private void openComments() {
        Bundle bundle = new Bundle();
        bundle.putString("comicId", mComicId);
        bundle.putLong("circleId", comicModel.mCircleId);
        bundle.putInt("circleIdType", comicModel.mCircleIdType);
        bundle.putInt("theDestination", 0);
        CommentActivity.start(this, bundle);
    }

    /**
     * An empty id or the "-1" marker from setReadButton starts at the beginning and logs read_01.
     * Otherwise the reader resumes at the saved episode and position and logs read_02.
     */
    private void startReading() {
        if (TextUtils.equals(lastReadEpisodeId, "-1") || TextUtils.isEmpty(lastReadEpisodeId)) {
            ComicReadUtils.readFromStart(this, mComicId, false);
            PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_CLICK, PingbackConstants.RPAGE_COMIC_DETAIL, "nrci07", "read_01", mComicId);
        } else {
            ComicReadUtils.readWithProgress(this, mComicId, lastReadEpisodeId, lastReadPosition);
            PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_CLICK, PingbackConstants.RPAGE_COMIC_DETAIL, "nrci07", "read_02", mComicId);
        }
    }

    /**
     * Whether this adds or removes depends on the button's selected state, not the collected
     * field. A model that is missing or incomplete shows a failure toast and changes nothing.
     */
    private void toggleCollect() {
        if (comicModel == null || !comicModel.isCompleteModel()) {
            ToastUtils2.defaultToast(this, "收藏失败");
            return;
        }
        AcgCollectionItemData bookItemData = new AcgCollectionItemData();
        bookItemData.mId = mComicId;
        bookItemData.userId = UserUtils.getUserId();

        // The remove branch sends only the id and user id, deletes the local record and shows its
        // toast right away.
        if (collectButton.isSelected()) {
            ((FlatComicDetailPresenter) presenter).updateCollection(bookItemData, false);
            // 删除本地收藏记录
            ComicDatabaseHelper.getInstance().removeCollection(this, mComicId);
            ToastUtils2.defaultToast(this, R.string.remove_from_collect);
            PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_CLICK, PingbackConstants.RPAGE_COMIC_DETAIL, "nrci07", "ifcol_02", mComicId);
        } else {
            // 添加收藏记录
            bookItemData.mTitle = comicModel.mTitle;
            bookItemData.type = AcgBizType.COMIC;
            bookItemData.collectTime = System.currentTimeMillis();
            bookItemData.imageUrl = comicModel.mCover;
            bookItemData.latestChapterId = comicModel.mLastUpdateEpisodeId;
            bookItemData.totalCount = Integer.toString(comicModel.mEpisodeCount);
            bookItemData.isFinished = comicModel.mSerializeStatus;
            ((FlatComicDetailPresenter) presenter).updateCollection(bookItemData, true);
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(FlatComicDetailActivity.class.getSimpleName(),
                    "BEHAVIOR_COLLECT", new AcgRouterUtils.TriggerCallback() {
                        @Override
                        public void onTriggered(String companionApp, String behavior, boolean showTips) {
                            // When the task component shows its own tips, only the favordone
                            // pingback is sent. Otherwise a collect behavior gets the plain
                            // success toast, so the user never sees both.
                            if (showTips) {
                                // 收藏后发送投递
                                PingbackSender.sendCustomizedPingback(
                                        PingbackConstants.RPAGE_DETAIL, "600101", "ifcol_01",
                                        mComicId, "favordone", null, null, null
                                );
                            } else if ("BEHAVIOR_COLLECT".equalsIgnoreCase(behavior)) {
                                ToastUtils2.defaultToast(FlatComicDetailActivity.this, R.string.add_to_collect_success);
                            }
                        }
                    });
            PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_CLICK, PingbackConstants.RPAGE_COMIC_DETAIL, "nrci07", "ifcol_01", mComicId);
        }
        // The UI flips at once from the pre-click state. It does not wait for the presenter's
        // update to finish, and the next loadCollectState on resume sets the real value.
        updateCollectState(!collectButton.isSelected());
    }

    public FlatComicDetailPresenter createPresenter() {
        return new FlatComicDetailPresenter(this);
    }

    /**
     * Comic 信息请求回调
     *
     * @param iQiyiComic
     */
    @Override
    public void onComicLoaded(ComicModel iQiyiComic) {
        loadRequested = false;
        if (iQiyiComic == null || briefView == null) {
            return;
        }
        hideLoading();
        comicModel = iQiyiComic;

        // The catalog needs the comic id and total episode count before it can load episodes, so
        // they are set before anything is bound.
        if (!TextUtils.isEmpty(comicModel.mComicId) && catalogView != null) {
            catalogView.setComicId(comicModel.mComicId);
            catalogView.setTotalEpisode(comicModel.mEpisodeCount);
        }

        bindComicInfo();
        briefView.setDetailData(comicModel);
        if (catalogView != null) {
            // The serialize text is built from the serialize status, the last update time and the
            // last update episode order.
            String updateTime = SerializeInfoUtils.getSerializedInfo(comicModel.mSerializeStatus, comicModel.mLastUpdateTime, comicModel.mLastUpdateEpisodeOrder);
            catalogView.setSerializedInfo(comicModel.mSerializeStatus, updateTime, comicModel.mComicId);
        }

        // The collect button is only enabled here and only for a complete model, which matches the
        // check at the top of toggleCollect.
        if (comicModel.isCompleteModel()) {
            collectButton.setEnabled(true);
        }
    }

    private void bindComicInfo() {
        loadCover(comicModel.mCover);
        actionBarTitle.setText(comicModel.mTitle);
        titleView.setText(comicModel.mTitle);
        authorView.setText(comicModel.mAuthors);
        // The author click listener is attached only after the model loads, so openAuthorWorks
        // never runs before comicModel exists.
        authorView.setOnClickListener(this);
        setTags(comicModel.mComicTags);
    }

    /**
     * Comic 数据加载失败，显示错误状态
     */
    @Override
    public void onLoadFailed() {
        // After the first failure only the error state appears. A failure that repeats, for
        // example after a reload, also shows the no-network toast.
        if (loadRequested) {
            ToastUtils2.defaultToast(this, R.string.light_reader_buy_no_net);
        }
        loadRequested = true;
        showErrorState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedCommentCount(CommentApiModels.CommentCountEvent commentEvent) {
        // Events for other comic ids and failed count requests are ignored. onCommentCountChanged
        // writes to the same brief field.
        if (TextUtils.equals(mComicId, commentEvent.getComicId()) && commentEvent.isSuccess() && briefView != null) {
            commentCount = commentEvent.getCount();
            briefView.setCommentsCount(commentCount);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCatalog(CatalogChangeEvent2 catalogEvent) {
        if (TextUtils.equals(catalogEvent.comicId, mComicId)) {
            needCatalogRefresh = true;
        }
    }

    /**
     * The catalog always receives the array. The read button and readProgressInfo update only when
     * the first element, the episode id, is non-empty, and a non-null array must have at least one
     * element.
     */
    @Override
    public void onProgressLoaded(String[] strings) {
        if (strings == null || catalogView == null) {
            return;
        }
        catalogView.setPlayProgress(strings);

        if (!TextUtils.isEmpty(strings[0])) {
            readProgressInfo = strings;
            setReadButton(strings);
        }
    }

    @Override
    public void onCollectStateLoaded(boolean collected) {
        this.collected = collected;
        updateCollectState(this.collected);
    }

    @Override
    public void onPriceLimitLoaded(ComicPriceLimitTimeBean priceLimitTimeBean) {
        // The user info is refreshed before the monthly member benefit is shown. On success the
        // benefit appears only if new user info exists; on error it is shown anyway.
        if (priceLimitTimeBean == null || priceLimitTimeBean.montlyMemberBenefit == null) {
            return;
        }
        UserInfoManager.updateUserInfo(new UserInfoErrorListener() {
            @Override
            public void onUserInfoChanged(boolean logoutNow, AcgUserInfo oldUserInfo, AcgUserInfo newUserInfo) {
                if (newUserInfo != null) {
                    briefView.setMonthlyBenefit(priceLimitTimeBean.montlyMemberBenefit);
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                briefView.setMonthlyBenefit(priceLimitTimeBean.montlyMemberBenefit);
            }
        });
    }

    @Override
    public void onModelChanged(@Nullable com.iqiyi.acg.runtime.basemodel.BaseModel model) {
    }

    /**
     * Fills up to three tag views in list order and skips empty entries. Example: ["", "A", null,
     * "B", "C", "D"] gives tag1 = A, tag2 = B and tag3 = C, and D is ignored. Slots with no tag
     * keep the visibility set by the layout.
     */
    private void setTags(List<String> comicTags) {
        if (comicTags == null || comicTags.size() <= 0) {
            return;
        }

        boolean tag1IsSet = false;
        boolean tag2IsSet = false;
        boolean tag3IsSet = false;

        for (String tag : comicTags) {
            if (TextUtils.isEmpty(tag)) {
                continue;
            }

            if (!tag1IsSet) {
                tagView1.setText(tag);
                tagView1.setVisibility(View.VISIBLE);
                tag1IsSet = true;
                continue;
            }

            if (!tag2IsSet) {
                tagView2.setText(tag);
                tagView2.setVisibility(View.VISIBLE);
                tag2IsSet = true;
                continue;
            }

            if (!tag3IsSet) {
                tagView3.setText(tag);
                tagView3.setVisibility(View.VISIBLE);
                tag3IsSet = true;
                break;
            }
        }
    }

    private void loadCover(String coverUrl) {
        // Asks for the cover at size "_750_422". An empty result leaves the current image
        // unchanged.
        coverUrl = UserUtils.getSizedImageUrl(coverUrl, "_750_422");
        if (!TextUtils.isEmpty(coverUrl)) {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(coverUrl)
                    .setTapToRetryEnabled(false)
                    .setOldController(coverView.getController())
                    .build();
            coverView.setController(controller);
        }
    }

    /**
     * Expects [episodeId, episodeName, position]. Example: {"e12", "Ch 12", "30"} sets "continue"
     * text naming Ch 12 and stores id e12 at position 30. A missing or empty name falls back to
     * the start-reading label with id "-1" and position 0. A non-null third element must be a
     * decimal integer string.
     */
    private void setReadButton(String[] strings) {
        if (strings != null && strings.length > 1 && !TextUtils.isEmpty(strings[1])) {
            readButton.setText(getString(R.string.comic_detail_read_btn_continue_progress, strings[1]));
            lastReadEpisodeId = strings[0];
            lastReadEpisodeName = strings[1];

            if (strings.length > 2 && strings[2] != null) {
                lastReadPosition = Integer.parseInt(strings[2]);
            } else {
                lastReadPosition = 0;
            }
        } else {
            readButton.setText(R.string.detail_start_read);
            lastReadEpisodeId = "-1";
            lastReadPosition = 0;
        }
    }

    /**
     * Drives the text and the icon from one selected flag. toggleCollect reads the button's
     * selected state back as the current collect state.
     */
    private void updateCollectState(boolean collected) {
        collectButton.setSelected(collected);
        collectIcon.setSelected(collected);
        if (collected) {
            collectButton.setText(R.string.detail_collected);
        } else {
            collectButton.setText(R.string.detail_collect);
        }
    }

    @Override
    public void onClick(View v) {
        // The three ids are the listeners attached in onCreate and bindComicInfo. Any other view
        // id falls through and does nothing.
        switch (v.getId()) {
            case R.id.btnComicReadContainer:
                startReading();
                break;
            case R.id.btnComicCollectContainer:
                toggleCollect();
                break;
            case R.id.authorName:
                openAuthorWorks();
                break;
        }
    }

    /**
     * Ignored until the comic has loaded, since the catalog receives its comic id in
     * onComicLoaded.
     */
    @Override
    public void onCatalogClick() {
        if (comicModel == null) {
            return;
        }
        showCatalog();
        PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_CLICK, PingbackConstants.RPAGE_COMIC_DETAIL, "nrci04", "ifmulu01", mComicId);
    }

    private void showCatalog() {
        catalogView.show();
    }

    @Override
    public void onLastEpisodeClick() {
        if (comicModel == null) {
            return;
        }
        ComicReadUtils.readEpisode(this, comicModel.mComicId, comicModel.mLastUpdateEpisodeId);
        PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_CLICK, PingbackConstants.RPAGE_COMIC_DETAIL, "nrci04", "ifmulu2rd", mComicId);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * The block-show pingback fires only when the overlay goes from visible to gone, so each
     * completed load is counted once.
     */
    private void hideLoading() {
        if (loadingView.getVisibility() == View.VISIBLE) {
            PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_BLOCK_SHOW, PingbackConstants.RPAGE_COMIC_DETAIL, "nrci02", null, mComicId);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The load type depends on whether the network is available, and each type gets its own retry
     * listener. Both retries call the presenter's reload, and showLoading then makes the overlay
     * visible again.
     */
    private void showErrorState() {
        if (NetUtils.isNetworkAvailable(this)) {
            loadingView.setLoadType(3);
            loadingView.setCartoonErrorListener(v -> ((FlatComicDetailPresenter) presenter).reload());
        } else {
            loadingView.setLoadType(2);
            loadingView.setNetErrorListener(v -> ((FlatComicDetailPresenter) presenter).reload());
        }
        showLoading();
    }

    @Override
    public void onBackPressed() {
        // An open catalog takes the back press and closes itself. The page finishes only when no
        // catalog is showing.
        if (catalogView != null && catalogView.isShowing()) {
            catalogView.dismiss();
            return;
        }
        super.onBackPressed();
    }

    /**
     * The saved position is used only when the chosen episode is the one in readProgressInfo.
     * Example: with progress {"e9", "Ch 9", "42"}, picking e9 resumes at 42 and picking e10 opens
     * e10 from its start.
     */
    @Override
    public void onEpisodeSelected(int episodeOrder, EpisodeItem episodeItem) {
        String id = episodeItem.episodeId;
        if (readProgressInfo != null && readProgressInfo.length > 2 && readProgressInfo[0] != null
                && readProgressInfo[2] != null && id.equals(readProgressInfo[0])) {
            ComicReadUtils.readWithProgress(this, mComicId, id, Integer.parseInt(readProgressInfo[2]));
        } else {
            ComicReadUtils.readEpisode(this, mComicId, id);
        }
        PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_CLICK, PingbackConstants.RPAGE_COMIC_DETAIL, "nrci05", "ifmulu2rd", mComicId);
    }

    @Override
    public void onOrderChanged(boolean isPositiveOrder) {
        PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_CLICK, PingbackConstants.RPAGE_COMIC_DETAIL, "nrci05", isPositiveOrder ? "ifmuluod01" : "ifmuluod02", mComicId);
    }

    @Override
    public void onCloseRequested() {
        PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_CLICK, PingbackConstants.RPAGE_COMIC_DETAIL, "nrci05", "ifmulu02", mComicId);
    }

    /**
     * Copies any extras and starts the page. A context that is not an Activity needs
     * FLAG_ACTIVITY_NEW_TASK, which startWithFlags can supply.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, FlatComicDetailActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public static void startWithFlags(Context context, Bundle bundle, int flags) {
        Intent intent = new Intent(context, FlatComicDetailActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // setFlags replaces the intent's flags, so the new activity gets exactly the flags passed
        // in.
        intent.setFlags(flags);
        context.startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases trigger tasks and removes both subscriptions under the keys used in onCreate,
        // so no callback reaches this activity after it is destroyed.
        AcgRouterUtils.INSTANCE.releaseTriggerTaskDisposable(FlatComicDetailActivity.class.getSimpleName());
        EventBus.getDefault().unregister(this);
        UserInfoManager.unregisterUserInfoListener(FlatComicDetailActivity.class.getSimpleName());
    }

    @Override
    public void onCommentCountChanged(int count) {
        if (briefView != null) {
            briefView.setCommentsCount(count);
        }
    }

    @Override
    public void onCommentAdded(FlatCommentBean commentBean) {

    }

    @Override
    public void onCommentDeleted(FlatCommentBean commentBean) {

    }
}
