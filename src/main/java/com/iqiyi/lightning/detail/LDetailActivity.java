/*
 * Shows a book's detail page by handing loading to LDetailPresenter and rendering what it reports
 * back through the ILDetailView callbacks: detail, read history, catalog, collect state,
 * recommendations and member notices. A skeleton screen covers the page until the first detail
 * arrives, or until a load error swaps in the LoadingView retry state. Scrolling the collapsing
 * app bar fades in the compact toolbar and swaps the nav icons. Both app bar offset changes and
 * list scrolls check whether the recommendation grid has reached the screen, and if so ask the
 * presenter for an impression pingback. The bookId from the intent drives the loads: onCreate
 * requests the detail, onResume the rest, and onNewIntent reloads everything and scrolls back to
 * the top.
 */
package com.iqiyi.lightning.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.ViewSkeletonScreen;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.componentmodel.callback.detail.IDetailPageCallback;
import com.iqiyi.acg.componentmodel.comment.CloudConfigBean;
import com.iqiyi.acg.componentmodel.comment.IFlatCommentBlockView;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoChangedListener;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.AcgRouter;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.runtime.compat.DeviceCompat;
import com.iqiyi.acg.runtime.eventbus.EventBusManager;
import com.iqiyi.acg.runtime.message.MessageEvent;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.runtime.track.RecommendClickRecord;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.commonwidget.brief.BriefIntroductionView;
import com.iqiyi.commonwidget.detail.utils.GridLayoutManagerWorkaround;
import com.iqiyi.commonwidget.event.CommentEvent;
import com.iqiyi.commonwidget.feed.FrescoUtils.BlurPostprocessor;
import com.iqiyi.dataloader.beans.FunNotifyBean;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.lightning.BookDetailBean;
import com.iqiyi.dataloader.beans.lightning.CatalogBean;
import com.iqiyi.acg.runtime.basemodel.light.LTag;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.utils.ShareParamsUtils;
import com.iqiyi.lightning.widget.adapter.LightningCatalogPopupView;

import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;

// Displays book details and handles collecting, sharing, reading and catalog interactions.
// It also manages skeleton loading, app bar scrolling, and recommendation list behaviors.
public class LDetailActivity extends AcgBaseCompatMvpActivity<LDetailPresenter> implements View.OnClickListener,
    IDetailPageCallback, IFlatCommentBlockView.IFlatCommentCallback, BriefIntroductionView.ChangeStateListener,
    ILDetailView, LDetailBriefRecyclerAdapter.RecommendClickListener, LightningCatalogPopupView.CatalogCallback {

    /**
     * Expansion fraction below which the compact toolbar starts to show. 1.0 is fully expanded and
     * 0 is fully collapsed, so the toolbar fades in over the last 85% of the collapse.
     */
    private static final float SCROLL_THRESHOLD = 0.85f;

    // Flag indicating navigation state (collapsed or expanded)
    private boolean isNavNormal = true;
    /**
     * Screen height in pixels, read once in onCreate; maybeLoadMore measures a grid item's
     * distance from it.
     */
    private int screenHeight;
    /**
     * Toolbar height of 48dp plus the status bar height. It is the collapsing toolbar's minimum
     * height and the toolbar background's height, so it must be set before initViews runs.
     */
    private int minHeight;
    private int bottomOffset;
    ImageView backButton;
    ImageView shareButton;
    TextView titleText;
    TextView authorText;
    View actionBarBg;
    private ImageView collectButton;
    private ImageView collectIcon;
    LoadingView loadingView;
    TextView tagsText;
    TextView bookNameText;
    ViewStub bottomBarStub;
    LinearLayout collectContainer;
    TextView collectCount;
    // Skeleton loading
    ViewSkeletonScreen skeletonScreen;
    // Book data
    BookDetailBean bookDetail;
    private String bookId;
    /**
     * Cached member notice; once one is stored, onCatalogLoaded does not request it again.
     */
    private FunNotifyBean funNotify;
    /**
     * Click code sent with the read button pingback, so that pingback reflects whether read
     * history was found.
     */
    private String readStatCode;
    LightningCatalogPopupView catalogPopup;
    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsingToolbar;
    View toolbarBackground;
    SimpleDraweeView coverImage;
    SimpleDraweeView blurBackground;
    RecyclerView briefRecycler;
    ItemSpacingDecoration spacingDecoration;
    LDetailBriefRecyclerAdapter adapter;
    View readContainer;
    TextView readText;
    View bottomBar;
    View actionBar;
    /**
     * Set once a load error is displayed and cleared by a successful refresh; an error arriving
     * while it is set also shows a toast.
     */
    private boolean errorShown;
    View skeletonContainer;
    View skeletonHolder;
    View skeletonBack;
    /**
     * Refreshes the adapter's privilege label only when the user is logged in after the change and
     * both the detail and the adapter exist.
     */
    private IUserInfoChangedListener userInfoListener = new IUserInfoChangedListener() {
        @Override
        public void onUserInfoChanged(boolean isLogin, AcgUserInfo oldInfo, AcgUserInfo newInfo) {
            if (isLogin && bookDetail != null && adapter != null) {
                adapter.refreshPrivilegeLabel();
            }
        }
    };

    @Override
    public LDetailPresenter getPresenter() {
        return createPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The status bar mode is set before super.onCreate and before the content view is
        // inflated.
        ScreenUtils.setStatusBarMode(this, 1, true, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bw);
        screenHeight = ScreenUtils.getScreenHeight();
        int statusHeight = ScreenUtils.getStatusBarHeight(this);
        float toolbarHeight = 48f;
        // Example: at density 3 with a 72px status bar, minHeight = 144 + 72 = 216px.
        minHeight = DensityUtils.dip2px(this, toolbarHeight) + statusHeight;
        // offset subtracted from the screen height when checking item visibility
        bottomOffset = DensityUtils.dip2px(this, 50);
        // bookId stays null when the extra is absent, and the empty checks below then skip every
        // load.
        if (getIntent() != null) {
            bookId = getIntent().getStringExtra("bookId");
            validateBookId(this, bookId);
        }
        // Paired with the unregister in onDestroy; onMessageEvent only receives events while
        // registered.
        EventBusManager.getInstance().register(this);
        initViews();
        ((LDetailPresenter) mPresenter).parseIntent(getIntent());
        // Only the detail is requested here. History, catalog, collect state and recommendations
        // come from onResume, which follows onCreate in the activity lifecycle.
        if (!TextUtils.isEmpty(bookId)) {
            ((LDetailPresenter) mPresenter).loadBookDetail(bookId);
        }
        // Registered under the class simple name, which is the same key onDestroy uses to
        // unregister.
        UserInfoModule.registerUserInfoChangedListener(LDetailActivity.class.getSimpleName(), userInfoListener);
        ((LDetailPresenter) mPresenter).sendPingback(PingbackConstants.ACTION_PAGE_SHOW, "novif", "", "", bookId);
    }

    /**
     * The skeleton is built once over skeletonHolder and reused, so later calls only show it
     * again. In both cases the container is made visible.
     */
    private void showSkeleton() {
        if (skeletonScreen == null) {
            skeletonScreen = Skeleton
                .bind(skeletonHolder)
                .load(R.layout.abk)
                .shimmer(DeviceCompat.isShimmerEnabled())
                .angle(30)
                .color(R.color.nz)
                .duration(1200)
                .show();
            skeletonContainer.setOnClickListener(null);
            skeletonBack.setOnClickListener(v -> onSkeletonBackClick(v));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) skeletonBack.getLayoutParams();
            // Places the skeleton's back arrow 2dp below the status bar so it is not drawn under
            // it.
            layoutParams.topMargin = ScreenUtils.getStatusBarHeight(this) + DensityUtils.dip2px(this, 2);
        } else {
            skeletonScreen.show();
        }
        skeletonContainer.setVisibility(View.VISIBLE);
    }

    private void onSkeletonBackClick(View v) {
        finish();
    }

    /**
     * Also works when showSkeleton never ran; in that case only the container is hidden.
     */
    private void hideSkeleton() {
        if (skeletonScreen != null) {
            skeletonScreen.hide();
        }
        skeletonContainer.setVisibility(View.GONE);
    }

    /**
     * Reuses the activity for another book. It stores the new intent and reloads all five data
     * sets for the new bookId. It also sets the catalog popup's reverse status and scrolls the
     * page back to the expanded top.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onDestroy nulls the adapter, so it is rebuilt here when missing, before any load results
        // arrive.
        if (adapter == null) {
            adapter = new LDetailBriefRecyclerAdapter(this, this, this);
            briefRecycler.setAdapter(adapter);
        }
        // setIntent must come first so that getIntent below returns the new intent rather than the
        // launching one.
        setIntent(intent);
        if (getIntent() != null) {
            bookId = getIntent().getStringExtra("bookId");
            validateBookId(this, bookId);
        }
        ((LDetailPresenter) mPresenter).parseIntent(intent);
        if (!TextUtils.isEmpty(bookId)) {
            ((LDetailPresenter) mPresenter).loadBookDetail(bookId);
            ((LDetailPresenter) mPresenter).loadReadHistory(bookId);
            ((LDetailPresenter) mPresenter).loadCatalog(bookId);
            ((LDetailPresenter) mPresenter).loadCollectState(bookId);
            ((LDetailPresenter) mPresenter).loadRecommend(bookId);
        }
        if (catalogPopup != null) {
            catalogPopup.setReverseStatus(true);
        }
        resetScroll();
    }

    public void validateBookId(Context context, String id) {
        if (context != null && TextUtils.isEmpty(id)) {
        }
    }

    /**
     * Runs after onCreate and on every return to the page, so history, catalog, collect state and
     * recommendations are refreshed each time the page comes to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(bookId)) {
            ((LDetailPresenter) mPresenter).loadReadHistory(bookId);
            ((LDetailPresenter) mPresenter).loadCatalog(bookId);
            ((LDetailPresenter) mPresenter).loadCollectState(bookId);
            ((LDetailPresenter) mPresenter).loadRecommend(bookId);
        }
        // Reset to the no-history code; showReadHistory switches it when a history result is
        // delivered.
        readStatCode = "nov_ifre01";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds the views and sizes the toolbar parts to minHeight and the status bar. It also sets up
     * the three-column grid and inflates the bottom bar stub. onCreate calls it after minHeight is
     * computed.
     */
    private void initViews() {
        backButton = findViewById(R.id.actionBar_back_detail);
        actionBarBg = findViewById(R.id.detail_actionbar_bg);
        // The action bar background starts fully transparent.
        actionBarBg.setAlpha(0.0f);
        appBarLayout = findViewById(R.id.lDetailAppBarLayout);
        collapsingToolbar = findViewById(R.id.lDetailCollapsingToolBarLayout);
        collapsingToolbar.setMinimumHeight(minHeight);
        coverImage = findViewById(R.id.lDetailCover);
        blurBackground = findViewById(R.id.lDetailBlurBg);
        toolbarBackground = findViewById(R.id.lDetailActionBarBg);
        // toolbarBackground is sized to minHeight so that, once faded in by isCollapsed, it covers
        // the status bar and the toolbar.
        RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) toolbarBackground.getLayoutParams();
        bgParams.height = minHeight;
        toolbarBackground.setLayoutParams(bgParams);
        shareButton = findViewById(R.id.action_share);
        titleText = findViewById(R.id.actionBar_title);
        actionBar = findViewById(R.id.lDetailActionBar);
        RelativeLayout.LayoutParams actionParams = (RelativeLayout.LayoutParams) actionBar.getLayoutParams();
        // Pushes the action bar below the status bar.
        actionParams.topMargin = ScreenUtils.getStatusBarHeight(this);
        actionBar.setLayoutParams(actionParams);
        loadingView = findViewById(R.id.lDetailLoadingView);
        loadingView.setBackButtonTopMargin(ScreenUtils.getStatusBarHeight(this));
        skeletonContainer = findViewById(R.id.lDetailSkeletonContainer);
        skeletonHolder = findViewById(R.id.lDetailSkeletonHolder);
        skeletonBack = findViewById(R.id.lDetailSkeletonBack);
        tagsText = findViewById(R.id.lDetailTags);
        authorText = findViewById(R.id.lDetailAuthors);
        bookNameText = findViewById(R.id.lDetailBookName);
        briefRecycler = findViewById(R.id.lDetailBriefRecyclerView);
        collectButton = findViewById(R.id.action_collect);
        collectIcon = findViewById(R.id.lDetailCollectIcon);
        collectButton.setOnClickListener(this);
        collectIcon.setOnClickListener(this);
        collectContainer = findViewById(R.id.lDetailCollectContainer);
        collectCount = findViewById(R.id.lDetailCollectCount);
        catalogPopup = findViewById(R.id.lDetailCatalogPopupView);
        GridLayoutManagerWorkaround layoutManager = new GridLayoutManagerWorkaround(this, 3);
        // The first four positions take all three spans, one item per row. Every later item takes
        // one span, so from position 4 on items sit three per row; positions 4, 5 and 6 form the
        // first grid row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position < 4 ? 3 : 1;
            }
        });
        // spacingDecoration is null on the first call, so an earlier decoration is removed only if
        // initViews runs again.
        if (spacingDecoration != null) {
            briefRecycler.removeItemDecoration(spacingDecoration);
        }
        spacingDecoration = new ItemSpacingDecoration(DensityUtils.dip2px(this, 5), DensityUtils.dip2px(this, 16));
        briefRecycler.addItemDecoration(spacingDecoration);
        briefRecycler.setLayoutManager(layoutManager);
        bottomBarStub = findViewById(R.id.clDetailBottomBarStub);
        bottomBarStub.setLayoutResource(R.layout.agc);
        // The stub must be inflated before the read button and bottom bar views below can be
        // found.
        bottomBarStub.inflate();
        readContainer = findViewById(R.id.btnCLReadContainer);
        readContainer.setOnClickListener(this);
        readText = findViewById(R.id.btnCLRead);
        bottomBar = findViewById(R.id.clDetailBottomBar);
        View chapterInfo = findViewById(R.id.cl_detail_bottom_chapterinfo_view);
        // Returning true from consumeTouch marks every touch on the chapter info view as handled,
        // so it does not reach views behind it.
        chapterInfo.setOnTouchListener((v, event) -> consumeTouch(v, event));
        collectContainer.setOnClickListener(this);
        backButton.setOnClickListener(this);
        loadingView.setBtnBackOnClickListener(v -> onLoadingBackClick(v));
        shareButton.setOnClickListener(this);
        // Each offset change updates the toolbar fade and runs the grid check.
        appBarLayout.addOnOffsetChangedListener(
            (AppBarLayout.OnOffsetChangedListener) (layout, verticalOffset) -> isCollapsed(layout, verticalOffset));
        adapter = new LDetailBriefRecyclerAdapter(this, this, this);
        briefRecycler.setAdapter(adapter);
        // List scrolls also run the grid check, so it fires whether the user drags the app bar or
        // the list.
        briefRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                maybeLoadMore();
            }
        });
    }

    private void onLoadingBackClick(View v) {
        finishPage();
    }

    /**
     * Maps the app bar offset to an expansion fraction: offset 0 gives 1.0 and offset -totalScroll
     * gives 0. Example with a 600px range: offset -300 gives 0.5, which is below 0.85, so alpha =
     * 1 - 0.5/0.85 ≈ 0.41. At or above the threshold, the title, background and collect button are
     * fully transparent.
     */
    private void isCollapsed(AppBarLayout layout, int verticalOffset) {
        int totalScroll = layout.getTotalScrollRange();
        float percentage = 1.0f + (float) verticalOffset / totalScroll;
        if (percentage < SCROLL_THRESHOLD) {
            float alpha = 1.0f - percentage / SCROLL_THRESHOLD;
            titleText.setAlpha(alpha);
            toolbarBackground.setAlpha(alpha);
            collectButton.setAlpha(alpha);
            // isNavNormal makes the icon swap happen only when the threshold is crossed, not on
            // every offset callback.
            if (isNavNormal) {
                isNavNormal = false;
                backButton.setImageResource(R.drawable.details_nav_back_down);
                shareButton.setImageResource(R.drawable.details_nav_share_down);
            }
        } else {
            titleText.setAlpha(0.0f);
            toolbarBackground.setAlpha(0.0f);
            collectButton.setAlpha(0.0f);
            if (!isNavNormal) {
                isNavNormal = true;
                backButton.setImageResource(R.drawable.details_nav_back_n);
                shareButton.setImageResource(R.drawable.details_nav_share_n);
            }
        }
        maybeLoadMore();
    }

    /**
     * Positions below 4 are the full-width rows, so nothing happens until the last visible
     * position is at least 4. It then takes the view two positions before the last visible one.
     * loadMore is called when more than half that view's height lies above the screen bottom minus
     * bottomOffset. Example: screen 2000px, offset 150px, child top 1500px, height 300px gives
     * 2000-1500-150 = 350 > 150, so loadMore runs.
     */
    private void maybeLoadMore() {
        if (briefRecycler == null || adapter == null) {
            return;
        }
        int lastVisible = RecyclerViewUtils.getLastVisiblePosition(briefRecycler);
        if (lastVisible < 4) {
            return;
        }
        View child = briefRecycler.getLayoutManager().findViewByPosition(lastVisible - 2);
        // findViewByPosition returns null when that position has no laid-out view.
        if (child == null) {
            return;
        }
        int remaining = screenHeight - child.getTop() - bottomOffset;
        if (remaining > child.getHeight() / 2) {
            loadMore();
        }
    }

    /**
     * Only asks the presenter to handle the impression pingback. The adapter check stops it after
     * onDestroy, which nulls the adapter.
     */
    public void loadMore() {
        if (adapter != null && mPresenter != null) {
            ((LDetailPresenter) mPresenter).handleImpressionPingBack();
        }
    }

    /**
     * Does nothing until the detail is loaded. It wraps the detail in a CommonShareBean whose
     * callbacks trigger the share task behavior on success and send a click pingback naming the
     * chosen platform. It then asks ShareComponent through March to show the share dialog with an
     * extra community item.
     */
    private void shareBook() {
        if (bookDetail == null) {
            return;
        }
        CommonShareBean shareBean = new CommonShareBean(bookDetail, new CommonShareBean.OnShareResultListener() {
            @Override
            public void onShareSuccess(@NonNull String platform) {
                AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(LDetailActivity.this,
                    LDetailActivity.this.getClass().getSimpleName(), "BEHAVIOR_SHARE", null);
            }

            @Override
            public void onShareCancel(String platform) {
            }

            @Override
            public void onShareFailed(String platform) {
            }
        }, new CommonShareBean.OnShareItemClickListener() {
            @Override
            public void onSharePlatformClick(String platform) {
                ((LDetailPresenter) mPresenter).sendPingback(PingbackConstants.ACTION_CLICK,
                    PingbackConstants.RPAGE_DETAIL, "hdns0101",
                    ShareParamsUtils.transSharePlatformToPingBack(platform), bookId);
            }

            @Override
            public void onDeleteClick() {
            }

            @Override
            public void onReportClick() {
            }
        });
        March.obtain("ShareComponent", this, "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN")
            .extra("EXTRA_COMMON_SHARE_BEAN", shareBean)
            .extra("EXTRA_APPEND_SHARE_ITEM", "community")
            .build()
            .run();
    }

    @Override
    public void onCollectResult(boolean success, boolean beforeCollect) {
        if (!success) {
            ((LDetailPresenter) mPresenter).sendClickPingback("3900104", "nov_ifcol02");
            if (beforeCollect) {
                ToastUtils.show(this, "已取消关注");
            } else {
                ToastUtils.show(this, "取消关注失败");
            }
        } else {
            ((LDetailPresenter) mPresenter).sendClickPingback("3900104", "nov_ifcol01");
            if (beforeCollect) {
                // Keyed by the class simple name, so releaseTriggerTaskDisposable in onDestroy
                // releases it.
                AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(this,
                    LDetailActivity.class.getSimpleName(), "BEHAVIOR_COLLECT",
                    new AcgRouterUtils.TaskTriggerCallback() {
                        @Override
                        public void onTriggerResult(String action, String behavior,
                            boolean success, boolean retry) {
                            // A successful trigger returns without a toast; the toast below
                            // appears only when the trigger reports no success.
                            if (success) {
                                return;
                            }
                            if ("BEHAVIOR_COLLECT".equalsIgnoreCase(behavior)) {
                                ToastUtils.show(LDetailActivity.this, "关注成功啦");
                            }
                        }
                    });
            } else {
                ToastUtils.show(this, "关注失败");
            }
        }
        // Both collect views are marked selected when success is true and unselected otherwise.
        updateCollectState(success);
    }

    /**
     * The toolbar collect button and the header collect icon share one selected state.
     */
    private void updateCollectState(boolean collected) {
        collectButton.setSelected(collected);
        collectIcon.setSelected(collected);
    }

    @Override
    public void onCollectStateChanged(boolean collected) {
        updateCollectState(collected);
    }

    @Override
    public void showReadHistory(AcgHistoryItemData history) {
        // An entry without a comicId counts as no history.
        if (history == null || TextUtils.isEmpty(history.comicId)) {
            readText.setText(getString(R.string.ne));
            readStatCode = "nov_ifre01";
            return;
        }
        // The button text embeds the title of the last read chapter.
        readText.setText(getString(R.string.nd, history.currentChapterTitle));
        readStatCode = "nov_ifre02";
    }

    @Override
    public void onBookDetailLoaded(BookDetailBean detail) {
        bookDetail = detail;
        hideSkeleton();
        loadingView.hide();
        bookNameText.setText(bookDetail.name);
        // setTitle writes both the toolbar title and bookNameText, falling back to a string
        // resource when the name is empty, so it overrides the line above.
        setTitle(detail.name);
        setAuthors(bookDetail.author);
        if (!TextUtils.isEmpty(bookDetail.cover)) {
            loadCover(bookDetail.cover);
            loadBlurBackground(bookDetail.cover);
        }
        showTags(bookDetail.tagVos);
        adapter.bindBook(bookDetail);
        // A negative favorites count leaves the previous collect count text in place.
        if (detail.favorites >= 0L) {
            collectCount.setText(CountFormatUtils.formatCount(detail.favorites) + "关注");
        }
    }

    @Override
    public void showLoading() {
        showSkeleton();
    }

    /**
     * The cover is reloaded only when it differs from the stored detail's cover, so this
     * comparison must run before bookDetail is replaced below.
     */
    @Override
    public void onBookDetailRefreshed(BookDetailBean detail) {
        errorShown = false;
        if (!TextUtils.isEmpty(detail.cover)) {
            if (bookDetail == null || !TextUtils.equals(bookDetail.cover, detail.cover)) {
                loadCover(detail.cover);
                loadBlurBackground(detail.cover);
            }
        }
        bookDetail = detail;
        hideSkeleton();
        loadingView.hide();
        setAuthors(bookDetail.author);
        bookNameText.setText(bookDetail.name);
        setTitle(detail.name);
        showTags(bookDetail.tagVos);
        adapter.bindBook(bookDetail);
        // Passes serialization and auth info to the catalog popup and registers this activity as
        // its callback.
        catalogPopup.setSerializeInfo(bookDetail.lastChapterInfo, bookDetail.serializeStatus);
        catalogPopup.setGeneralAuth(bookDetail.hasGeneralAuth);
        catalogPopup.setLightningCatalogCallback(this);
        if (detail.favorites >= 0L) {
            collectCount.setText(CountFormatUtils.formatCount(detail.favorites) + "关注");
        }
        onDataReady();
    }

    /**
     * An error is shown only while no detail has been loaded; once a detail exists, a failed
     * reload keeps the current page. The toast appears only for an error that arrives before a
     * successful refresh has cleared errorShown.
     */
    @Override
    public void onLoadError(String error) {
        if (bookDetail == null) {
            if (errorShown) {
                ToastUtils.showRes(this, R.string.zm);
            }
            hideSkeleton();
            loadingView.setLoadType(2);
            loadingView.setErrorListener(v -> onRetryClick(v));
            errorShown = true;
        }
    }

    /**
     * With a network connection, it shows the skeleton again and requests history, catalog and
     * detail; without one, it only shows a toast.
     */
    private void onRetryClick(View v) {
        if (NetUtils.isNetworkAvailable(getApplicationContext())) {
            showSkeleton();
            ((LDetailPresenter) mPresenter).loadReadHistory(bookId);
            ((LDetailPresenter) mPresenter).loadCatalog(bookId);
            ((LDetailPresenter) mPresenter).loadBookDetail(bookId);
        } else {
            ToastUtils.showRes(getApplicationContext(), R.string.a0t);
        }
    }

    /**
     * Writes the same text to the toolbar title and bookNameText, using a fallback resource when
     * the title is null or empty.
     */
    private void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            titleText.setText(getResources().getString(R.string.g2));
            bookNameText.setText(getResources().getString(R.string.g2));
        } else {
            titleText.setText(title);
            bookNameText.setText(title);
        }
    }

    /**
     * Long.parseLong needs bookId to be a decimal number; any other text throws
     * NumberFormatException.
     */
    @Override
    public void onCatalogLoaded(CatalogBean catalog) {
        if (catalogPopup != null && bookId != null) {
            catalogPopup.setBookInfo(Long.parseLong(bookId));
        }
        if (adapter != null && catalog != null && catalog.memberInfo != null) {
            adapter.setPrivilegeFlag(catalog.memberInfo.memberRights);
        }
        // The member notice is fetched only for logged-in users who are not fun members, when the
        // catalog reports memberRights above 0. It is fetched again only while no notice is
        // stored.
        boolean shouldFetchFunNotify = catalog != null && catalog.memberInfo != null
            && catalog.memberInfo.memberRights > 0 && UserInfoModule.isLogin() && !UserInfoModule.isFunMember();
        if (shouldFetchFunNotify) {
            if (funNotify == null) {
                ((LDetailPresenter) mPresenter).loadFunNotify(bookId);
            }
        } else {
            // onFunNotifyLoaded ignores null, so this branch leaves any stored notice and the
            // adapter unchanged.
            onFunNotifyLoaded((FunNotifyBean) null);
        }
    }

    @Override
    public void onCatalogDismiss() {
        if (catalogPopup != null && bookId != null) {
            // Clears the popup's loaded flag when the catalog is dismissed.
            catalogPopup.setDataLoaded(false);
        }
        onFunNotifyLoaded((FunNotifyBean) null);
    }

    @Override
    public void onRecommendLoaded(List<RelatedRecommendBean> list) {
        if (adapter != null) {
            adapter.setRecommendList(list);
        }
    }

    @Override
    public void onFunNotifyLoaded(FunNotifyBean bean) {
        if (bean != null) {
            funNotify = bean;
            if (adapter != null) {
                adapter.setFunNotify(bean);
            }
        }
    }

    private void setAuthors(String author) {
        authorText.setText(author);
        authorText.setOnClickListener(this);
    }

    /**
     * Passing the old controller lets Fresco reuse it for the new URI; tap to retry is disabled.
     */
    private void loadCover(String url) {
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
            .setUri(url)
            .setTapToRetryEnabled(false)
            .setOldController(coverImage.getController())
            .build();
        coverImage.setController(controller);
    }

    /**
     * The explicit ImageRequest carries BlurPostprocessor, so the cover is blurred before it is
     * shown as the background.
     */
    private void loadBlurBackground(String url) {
        PipelineDraweeControllerBuilder builder = (PipelineDraweeControllerBuilder)
            Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setTapToRetryEnabled(false);
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
            .setPostprocessor(new BlurPostprocessor(this, false));
        AbstractDraweeController controller = builder
                .setImageRequest(requestBuilder.build())
                .setOldController(blurBackground.getController())
                .build();
        blurBackground.setController(controller);
    }

    /**
     * Joins up to three non-null tags with non-empty names, separated by single spaces. Example:
     * [null, A, empty, B, C, D] gives "A B C". The view is hidden when the list is empty or no tag
     * qualifies.
     */
    private void showTags(List<LTag> tags) {
        if (CollectionUtils.isEmpty((Collection) tags)) {
            tagsText.setVisibility(View.GONE);
            return;
        }
        StringBuilder tagBuilder = new StringBuilder();
        int count = 0;
        for (int i = 0; i < tags.size() && count < 3; i++) {
            LTag tag = tags.get(i);
            if (tag != null && !TextUtils.isEmpty(tag.name)) {
                tagBuilder.append(count == 0 ? "" : " ")
                    .append(tag.name);
                count++;
            }
        }
        tagsText.setVisibility(tagBuilder.length() > 0 ? View.VISIBLE : View.GONE);
        tagsText.setText(tagBuilder.toString());
    }

    public void finishPage() {
        finish();
    }

    public LDetailPresenter createPresenter() {
        return new LDetailPresenter(this);
    }

    @Override
    public void onRecommendClick(RelatedRecommendBean bean, int idx) {
        if (mPresenter != null) {
            ((LDetailPresenter) mPresenter).onRecommendClick(bean, idx);
            // Stores the clicked item's id and packs in the static RecommendClickRecord, which
            // onDestroy clears.
            RecommendClickRecord.recommendId = bean.id;
            RecommendClickRecord.upack = bean.upack;
            RecommendClickRecord.cpack = bean.cpack;
        }
    }

    /**
     * Also parses bookId with Long.parseLong, so it needs a numeric bookId.
     */
    @Override
    public void onShowCatalog() {
        catalogPopup.refreshBook(Long.parseLong(bookId));
        ((LDetailPresenter) mPresenter).sendClickPingback("3900103", "nov_catalog");
    }

    public void onMoreIntroClick() {
        ((LDetailPresenter) mPresenter).sendClickPingback("3900102", "nov_moreintro_nov");
    }

    @Override
    public void onLastChapterClick() {
        // Opens the latest chapter only when the detail and its last chapter info are present.
        if (mPresenter != null && bookDetail != null && bookDetail.lastChapterInfo != null) {
            ((LDetailPresenter) mPresenter).readChapter(bookDetail.lastChapterInfo.chapterId);
        }
    }

    /**
     * Routes clicks by view id: back, read, both collect views, share and author. The read click
     * sends readStatCode, so its code reflects whether history was found.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.actionBar_back_detail) {
            ((LDetailPresenter) mPresenter).sendClickPingback("3900100", "nov_ifback");
            finish();
        } else if (id == R.id.btnCLReadContainer) {
            ((LDetailPresenter) mPresenter).sendClickPingback("3900104", readStatCode);
            ((LDetailPresenter) mPresenter).startRead();
        } else if (id == R.id.action_collect || id == R.id.lDetailCollectIcon) {
            onCollectClick();
        } else if (id == R.id.action_share) {
            ((LDetailPresenter) mPresenter).sendClickPingback("3900100", "nov_ifshare");
            shareBook();
        } else if (id == R.id.lDetailAuthors) {
            // Opens the author's works page with the author name and book id taken from the loaded
            // detail.
            Bundle args = new Bundle();
            args.putString("authorName", bookDetail.author);
            args.putString("bookId", String.valueOf(bookDetail.bookId));
            AcgRouter.navigate(this, "author_works_lightning", args);
        }
    }

    private void onCollectClick() {
        // Logged-out users always reach toggleCollect; a logged-in user without network gets a
        // toast instead.
        if (!UserInfoModule.isLogin() || NetUtils.isNetworkAvailable(this)) {
            ((LDetailPresenter) mPresenter).toggleCollect();
        } else {
            ToastUtils.show(this, "网络未连接");
        }
    }

    /**
     * Acts only when the app bar uses AppBarLayout.Behavior. Offset 0 expands the app bar fully,
     * and the list returns to position 0.
     */
    private void resetScroll() {
        if (appBarLayout == null || appBarLayout.getLayoutParams() == null) {
            return;
        }
        CoordinatorLayout.LayoutParams coordinatorParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = coordinatorParams.getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarBehavior = (AppBarLayout.Behavior) behavior;
            if (appBarBehavior.getTopAndBottomOffset() != 0) {
                appBarBehavior.setTopAndBottomOffset(0);
            }
            if (briefRecycler != null) {
                briefRecycler.scrollToPosition(0);
            }
        }
    }

    @Override
    protected String getDiscontinueMonitorId() {
        return bookId;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
        AcgRouterUtils.INSTANCE.releaseTriggerTaskDisposable(LDetailActivity.class.getSimpleName());
        UserInfoModule.unregisterUserInfoChangedListener(LDetailActivity.class.getSimpleName());
        RecommendClickRecord.clear();
        adapter.release();
        briefRecycler.setAdapter(null);
        adapter = null;
    }

    @Override
    public void onChapterClick(long chapterId) {
        ((LDetailPresenter) mPresenter).readChapter(chapterId);
        catalogPopup.hide();
    }

    @Override
    public void onDismiss() {
        if (mPresenter != null) {
            ((LDetailPresenter) mPresenter).loadCatalog(bookId);
        }
    }

    @Override
    public void onBackPressed() {
        if (catalogPopup != null && catalogPopup.isPopupShown()) {
            catalogPopup.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void clickChangeState(boolean isCollapsed) {
        if (isCollapsed) {
            onMoreIntroClick();
        }
    }

    @Override
    public void commentCountChange(long count) {
    }

    @Override
    public void onGetCloudConfig(@Nullable CloudConfigBean config) {
        // The block-show pingback is sent only when the cloud config enables content display.
        if (config != null && config.isContentDisplayEnable() && mPresenter != null) {
            ((LDetailPresenter) mPresenter).sendPingback(PingbackConstants.ACTION_BLOCK_SHOW,
                PingbackConstants.RPAGE_DETAIL, "hdni0101", "", bookId);
        }
    }

    @Override
    public void onRefreshAdapter(String type, String style, int style2) {
        // The type and style arguments are not used; any call redraws the whole list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Shows a toast only for message type 9 carrying a CommentEvent with status 0 and content
        // type 7; all other events are ignored.
        if (event.type == 9) {
            if (!(event.messageData instanceof CommentEvent)) {
                return;
            }
            CommentEvent commentEvent = (CommentEvent) event.messageData;
            if (commentEvent.status != 0 || commentEvent.data == null || commentEvent.data.contentType != 7) {
                return;
            }
            ToastUtils.showRes(this, R.string.hr);
        }
    }

    private void onDataReady() {
    }

    /**
     * Returning true tells Android the touch was handled, which stops it from propagating.
     */
    private static boolean consumeTouch(View view, MotionEvent event) {
        return true;
    }

    /**
     * Item decoration for spacing grid items.
     */
    private class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * Offsets are set only for positions 4, 5 and 6, the first three-item grid row; every
         * other item keeps zero offsets.
         */
        private int edgeSpacing;
        private int innerSpacing;

        ItemSpacingDecoration(int edgeSpacing, int innerSpacing) {
            this.edgeSpacing = edgeSpacing;
            this.innerSpacing = innerSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
            // Each of the three positions gets the same total horizontal offset, so the columns
            // stay equal in width. Example with edgeSpacing 15 and innerSpacing 48: position 4
            // gets 48 and 10-16 = -6, position 5 gets 5+16 = 21 on both sides, and position 6 gets
            // -6 and 48, each totalling 42. Integer division truncates, so other values can differ
            // by a pixel.
            int position = parent.getChildLayoutPosition(view);
            if (position == 4) {
                outRect.left = innerSpacing;
                outRect.right = edgeSpacing * 2 / 3 - innerSpacing / 3;
            } else if (position == 5) {
                outRect.left = edgeSpacing / 3 + innerSpacing / 3;
                outRect.right = edgeSpacing / 3 + innerSpacing / 3;
            } else if (position == 6) {
                outRect.left = edgeSpacing * 2 / 3 - innerSpacing / 3;
                outRect.right = innerSpacing;
            }
        }
    }
}
