/*
 * Base fragment for one tab of a profile page: it shows a RecyclerView backed by a
 * PersonalCenterTabAdapter, plays video inline in a single shared player view, and reports shown
 * and clicked items. Setup runs in onViewCreated in a fixed order: player, list, skeleton, then a
 * first data request. Subclasses supply the skeleton and tab names, and override the data and
 * event hooks. After data arrives, and again when scrolling stops, checkCanPlay picks the topmost
 * video row that fits on screen and moves the player into it; stopPlay pauses it and clears the
 * chosen position. Visible items go to the ItemActionListener through calculate, and clicks go
 * through clickPingback plus presenter pingbacks.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.app.SharedElementCallback;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.SkeletonScreen;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.FeedItemViewHolder;
import com.iqiyi.acg.communitycomponent.personalcenter.FeedOnScrollListener;
import com.iqiyi.acg.communitycomponent.personalcenter.PersonalCenterActivity;
import com.iqiyi.acg.communitycomponent.personalcenter.ItemActionListener;
import com.iqiyi.acg.communitycomponent.personalcenter.adapter.PersonalCenterTabAdapter;
import com.iqiyi.acg.componentmodel.comment.CloudConfigBean;
import com.iqiyi.acg.componentmodel.event.Progress;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.acg.runtime.router.VoicePlayer;
import com.iqiyi.commonwidget.event.DurationItem;
import com.iqiyi.commonwidget.event.LabeledItem;
import com.iqiyi.commonwidget.event.NameHolder;
import com.iqiyi.commonwidget.event.PrePublishState;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.feed.FeedItemView;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.commonwidget.feed.FeedListenerDefaultImpls;
import com.iqiyi.commonwidget.feed.FeedRelationInfoView;
import com.iqiyi.commonwidget.feed.FeedTypeConstants;
import com.iqiyi.dataloader.beans.PersonalCommentBean;
import com.iqiyi.dataloader.beans.PersonalFeedBean;
import com.iqiyi.dataloader.beans.PersonalLikeBean;
import com.iqiyi.dataloader.beans.PersonalVideoBean;
import com.iqiyi.dataloader.beans.community.CommentedFeedBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedInfoBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.VideoInfoBean;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.utils.ShareParamsFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;

/**
 * Implements the list, feed-item and tab-adapter callbacks itself, so the adapter and every feed
 * row report back straight into this class, and this class forwards the work to the presenter.
 */
public abstract class AbsPersonCenterFragment extends AcgBaseCompatMvpFragment<AbsPCFragmentPresenter>
        implements IPersonalCenterSnsView, PtrAbstractLayout.OnRefreshListener, FeedItemListener, PersonalCenterTabAdapter.TabItemListener {
    /**
     * Log tag, used when a load-more request is started.
     */
    private final String TAG = AbsPersonCenterFragment.class.getSimpleName();
    /**
     * Public key under which the profile owner's id is passed to this fragment.
     */
    public static final String EXTRA_USER_ID = "extra_user_id";

    /**
     * The only list this fragment drives; it is looked up in onViewCreated and is null before
     * that.
     */
    protected RecyclerView mContentRecyclerList;
    /**
     * Created in initRecyclerList; it is both the data source and the source of the feed-item
     * callbacks.
     */
    protected PersonalCenterTabAdapter mContentAdapter;

    /**
     * Id of the profile owner; isGuest compares it with the logged-in user, and refreshUserContent
     * replaces it.
     */
    protected String mUserId;
    /**
     * Tab kind passed to the adapter at construction; when it is 3, calculate reads rows as
     * commented feeds instead of FeedModels.
     */
    protected int mSnsType = 0;
    /**
     * Shield flag; it is volatile because setShielded and onShieldClick write it while the adapter
     * reads it when the list is built.
     */
    protected volatile boolean mIsShield = false;
    /**
     * Block name used for the one-time block pingback and the shield-toggle pingback.
     */
    public String mBlockv;
    /**
     * Block name attached to most presenter click pingbacks from feed rows.
     */
    protected String mSubBlockv;

    /**
     * True while a request is running; onLoadMore skips a new page while it is set, and
     * onGetContentFailed clears it.
     */
    protected boolean mContentLoading = false;
    /**
     * Starts as true, so onLoadMore does nothing until a subclass marks that more pages exist.
     */
    protected boolean mIsEnd = true;

    /**
     * Placeholder shown while loading; initSkeleton must assign it, or showing and hiding it does
     * nothing.
     */
    protected SkeletonScreen mSkeletonScreen;
    /**
     * Remote config; when it is null, isFakeWriteEnable returns false.
     */
    private CloudConfigBean mCloudConfigBean;

    /**
     * Index of the image to map in the exit shared-element transition; set by onFeedGuideClick and
     * by event code 16, and read by the transition callback.
     */
    private volatile int mSharedElementIndex;
    // 动画过渡使用的共享元素View队列
    private List<View> mSharedElements = new ArrayList<>();
    /**
     * Makes sure the "profile_detail" block pingback is sent only the first time the fragment
     * becomes visible.
     */
    private boolean mFirstShown = true;
    int prePosition = -1;// 上个播放视频的位置
    /**
     * Adapter position of the row holding the player, or -1 when nothing plays; getCurrentSeek
     * uses it to decide whether a progress value belongs to a given feed.
     */
    int currentPosition = -1;// 当前播放器应该放的位置

    /**
     * Shared player view that is moved between rows; null until initVideoView obtains one, and
     * nulled again in onDestroyView.
     */
    private VoicePlayer mVideoCardView;
    /**
     * While true, checkCanPlay stops playback instead of choosing a row.
     */
    private volatile boolean isRefresh = false;

    /**
     * Kept so that calculate can ask for visible positions without casting the list's layout
     * manager.
     */
    private LinearLayoutManager linearLayoutManager;


    /**
     * Stored show-pingback builders that setUserVisibleHint sends again each time the page becomes
     * visible to the user.
     */
    protected HashSet<PingbackManager2.PingbackBuilder> pingbackSet = new HashSet<>();
    /**
     * Handle for the one-shot delay that ends in checkShowCommentInput; null when no delay is
     * pending.
     */
    private Disposable feedInputDisposable = null;

    /**
     * Sets showInputArea on the FeedModel of each attached feed row. It runs on the main thread
     * after the list has been still for the timer's delay.
     */
    private void checkShowCommentInput() {
        if (mContentRecyclerList == null || mContentAdapter == null || mPresenter == null) {
            return;
        }

        // The list's children are only the attached rows, so child indexes 0 to visibleCount - 1
        // cover what is on screen.
        int visibleCount = RecyclerViewUtils.getVisibleItemCount(mContentRecyclerList);
        int mLastChildPosition = visibleCount - 1;
        View mLastChild = mContentRecyclerList.getChildAt(mLastChildPosition); // 最后一个可见child

        View mFirstChild = mContentRecyclerList.getChildAt(0);  // 第一个可见child
        // A missing first or last child means the list has no rows laid out yet, so there is
        // nothing to mark.
        if (mLastChild == null || mFirstChild == null) {
            return;
        }

        for (int itemPosition = 0; itemPosition < visibleCount; itemPosition++) {
            View hitView = mContentRecyclerList.getChildAt(itemPosition);
            if (hitView != null) {
                RecyclerView.ViewHolder holder = mContentRecyclerList.getChildViewHolder(hitView);
                // Only feed rows carry a FeedItemView; other holder types, such as footers or
                // empty states, are passed over.
                if (holder instanceof FeedItemViewHolder) {
                    View view = holder.itemView.findViewById(R.id.feed_item_view);
                    if (view instanceof FeedItemView) {
                        FeedModel feedModel = ((FeedItemView) view).getFeedModel();
                        if (feedModel != null) {
                            feedModel.showInputArea = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Synchronized with initVideoView so that two callers cannot both see a null player and each
     * obtain one.
     */
    private synchronized void checkVideoViewInit() {
        if (mVideoCardView == null) {
            initVideoView();
        }
    }

    /**
     * Playback is always paused first; when the fragment becomes visible again a row is chosen
     * afresh, so a player hidden with its tab does not keep running.
     */
    @Override
    protected void onFragmentVisibilityChanged(boolean visible) {
        super.onFragmentVisibilityChanged(visible);
        stopPlay();

        if(visible) {
            // Clears the remembered position so that the new choice starts clean.
            resetPrePosition();
            checkCanPlay(mContentRecyclerList);
            // Restarts the delay that marks visible rows for the comment input.
            startInputConditionTimer();
            if (mFirstShown) {
                mFirstShown = false;
                mPresenter.sendBlockPingback("profile_detail", mBlockv);
            }
        } else {
            // When the fragment is hidden, any pending comment-input check is cancelled.
            if (feedInputDisposable != null) {
                RxUtils.dispose(feedInputDisposable);
            }
        }
    }

    /**
     * Builds the show pingback for a commented feed; when the bean is null it returns an empty
     * PingbackData whose itemId is null.
     */
    private PingbackData convertCommentToPingback(CommentedFeedBean bean) {
        PingbackData pingback = new PingbackData();
        if (bean != null) {
            pingback.itemId = bean.feedId + "";
            pingback.targetId = bean.feedId + "";
            pingback.subType = "0";
            pingback.type = 36;
            pingback.rpage = "profile_comment";
        }
        return pingback;
    }

    /**
     * Builds the show pingback for a feed row. The rpage is "profile_" plus getTabBlockMiddle plus
     * "video" or "pictext"; with the default empty middle, a video feed gives "profile_video".
     */
    private PingbackData convertFeedToPingback(FeedModel model) {
        PingbackData pingback = new PingbackData();
        if (model != null) {
            pingback.itemId = model.feedId + "";
            pingback.targetId = model.feedId + "";
            pingback.subType = "0";
            pingback.type = 36;
            pingback.rpage = "profile_" +
                    getTabBlockMiddle() + (model.hasVideo() ? "video" : "pictext");
        }
        return pingback;
    }

    /**
     * Returns the first visible adapter position, partly or fully visible as asked, or 0 when
     * there is no layout manager yet.
     */
    private int getAdapterFirstVisiblePosition(boolean includePartial) {
        if (linearLayoutManager != null) {
            return includePartial ? linearLayoutManager.findFirstVisibleItemPosition()
                    : linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        }
        return 0;
    }

    /**
     * Same as the first-position helper, but for the last visible row; it also returns 0 when
     * there is no layout manager.
     */
    private int getAdapterLastVisiblePosition(boolean includePartial) {
        if (linearLayoutManager != null) {
            return includePartial ? linearLayoutManager.findLastVisibleItemPosition()
                    : linearLayoutManager.findLastCompletelyVisibleItemPosition();
        }
        return 0;
    }

    /**
     * Reports which rows are on screen to pingbackCallback. Rows of view type 3 whose on-screen
     * rectangle overlaps the screen are turned into PingbackData. Because PingbackData is equal
     * only by itemId, the set holds one entry per item. When the adapter is empty, there is no
     * layout manager, or there are no visible positions, an empty set is reported so the listener
     * sees that this tab shows nothing.
     */
    protected void calculate() {
        if(mContentAdapter != null && mContentAdapter.getDataCount() > 0) {
            if (linearLayoutManager != null) {
                int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
                int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
                if(firstPosition > -1 && lastPosition >= -1) {
                    // container receives each row's visible rectangle, and itemVisible is the
                    // whole screen, from (0,0) to the screen width and height.
                    Rect container = new Rect();
                    Rect itemVisible = new Rect();
                    if (itemVisible.width() == 0) {
                        itemVisible.left = 0;
                        itemVisible.right = ScreenUtils.getScreenWidth();
                        itemVisible.top = 0;
                        itemVisible.bottom = ScreenUtils.getScreenHeight();
                    }
                    // Sized for the visible range; for example, positions 4 to 9 give an initial
                    // capacity of 6.
                    Set<PingbackData> feedPositionSet = new HashSet<>(lastPosition - firstPosition + 1);
                    for (int itemPosition = firstPosition; itemPosition < lastPosition + 1;
                         itemPosition++) {
                        int type = mContentAdapter.getItemViewType(itemPosition);
                        if(type == 3) {
                            View view = linearLayoutManager.findViewByPosition(itemPosition);
                            // getGlobalVisibleRect returns false for rows that are fully clipped,
                            // so those rows are not reported.
                            if(view != null && view.getGlobalVisibleRect(container)) {
                                if(container.intersect(itemVisible)) {
                                    if (mSnsType == 3) {
                                        // Comment tabs look rows up as commented feeds, after
                                        // converting the adapter position into the index that
                                        // getCommentedFeed expects.
                                        CommentedFeedBean feed = mContentAdapter.getCommentedFeed(mContentAdapter.getRealDataPosition(itemPosition));
                                        feedPositionSet.add(convertCommentToPingback(feed));
                                    } else {
                                        // Other tabs convert the adapter position into the item
                                        // index before reading the FeedModel.
                                        FeedModel feed = mContentAdapter.getItemByPosition(mContentAdapter.getRealItemPosition(itemPosition));
                                        feedPositionSet.add(convertFeedToPingback(feed));
                                    }
                                }
                            }
                        }
                    }
                    // When rows were visible but none of them qualified, nothing is reported.
                    if(pingbackCallback != null && feedPositionSet.size() > 0) {
                        pingbackCallback.onShowItem(getTabIndex(), feedPositionSet);
                    }
                } else if(pingbackCallback != null){
                    pingbackCallback.onShowItem(getTabIndex(),new HashSet<PingbackData>());
                }
            } else if(pingbackCallback != null){
                pingbackCallback.onShowItem(getTabIndex(),new HashSet<PingbackData>());
            }
        } else if(pingbackCallback != null){
            pingbackCallback.onShowItem(getTabIndex(),new HashSet<PingbackData>());
        }

    }

    /**
     * Public entry point for the host to ask for the visibility report again, for example after
     * the tab changes.
     */
    public void calculateVisibility() {
        calculate();
    }

    /**
     * Sends a click pingback through the tab's listener, tagged with this tab's index; it does
     * nothing if no listener has been set.
     */
    protected void clickPingback(PingbackData data) {
        if(pingbackCallback != null) {
            pingbackCallback.onClickItem(getTabIndex(), data);
        }
    }

    /**
     * Builds a show pingback on page "profile_detail" with the given id, type, block, content id
     * and position. It is sent at once only when send is true. The builder is returned either way,
     * so the caller can keep it, for example in pingbackSet for later resending.
     */
    protected PingbackManager2.PingbackBuilder createPingbackShow(String id, int type, String block, String contentId, String positon, boolean send) {
        PingbackManager2.PingbackBuilder builder =PingbackManager2.getInstance().newBuilder();
        builder.setContext(getContext());
        builder.setCategory("0");
        builder.setId(id);
        builder.setType(String.valueOf(type));
        builder.setFlag("0");
        builder.setRpage("profile_detail");
        builder.setBlock(block);
        builder.setContentId(contentId);
        builder.setPosition(positon);
        if (send) {
            builder.send();
        }
        return builder;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.community_personal_center_fragment_abs, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only when shared-element animation is enabled does this fragment replace the exit
        // mapping with the tapped image.
        if (AppConstants.ENABLE_SHARED_ELEMENTS_ANIM) {
            setExitSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    // The default mapping runs first; it is replaced only when there is a stored
                    // index of 0 or more and a non-empty element list.
                    super.onMapSharedElements(names, sharedElements);
                    if (mSharedElementIndex >= 0 && !CollectionUtils.isNullOrEmpty(mSharedElements)) {
                        names.clear();
                        sharedElements.clear();
                        // The index is clamped to the last element; for example, index 5 with 3
                        // stored views maps view 2. A negative index keeps the default mapping.
                        View sharedView = mSharedElements.get(mSharedElementIndex < mSharedElements.size() ? mSharedElementIndex : (mSharedElements.size() - 1));
                        // The image view is registered under the photo browser's shared transition
                        // name, so the return animation lands on the matching image.
                        sharedElements.put(getResources().getString(R.string.share_elements_photo_browser_item_pic), sharedView);
                    }
                }
            });
        }
    }

    /**
     * The order matters: initRecyclerList needs the list found here, and getContentData(true)
     * shows the skeleton that initSkeleton has just created.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContentRecyclerList = (RecyclerView) view.findViewById(R.id.sns_list_content);
        initVideoView();
        initRecyclerList();
        initSkeleton();
        getContentData(true);
    }

    /**
     * The player is released with the view hierarchy and set to null, so the next startPlay
     * obtains a new one through checkVideoViewInit.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mVideoCardView != null) {
            mVideoCardView.release();
            mVideoCardView = null;
        }
    }

    /**
     * Receives show and click reports for this tab; null until the host calls setPingbackCallback,
     * and every report is skipped while it is null.
     */
    private ItemActionListener pingbackCallback;

    public void setPingbackCallback(ItemActionListener pingbackCallback) {
        this.pingbackCallback = pingbackCallback;
    }

    /**
     * Builds the list. It uses the workaround linear layout manager and a scroll listener that
     * drives paging, visibility reports, playback and the comment-input timer. The adapter is
     * created with the current mSnsType, so the tab kind must be set before the view is created.
     * The context is cast to AcgBaseCompatActivity, so the host must be one, or the cast throws.
     */
    protected void initRecyclerList() {
        linearLayoutManager = new LinearLayoutManagerWorkaround(getActivity());
        mContentRecyclerList.setLayoutManager(linearLayoutManager);
        mContentRecyclerList.addOnScrollListener(new FeedOnScrollListener(linearLayoutManager) {
            @Override
            public void loadMore() {
                // Paging goes through onLoadMore, so its loading and end-of-list guards apply.
                onLoadMore();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any movement cancels the pending comment-input check; it is restarted when
                // scrolling becomes idle.
                if(feedInputDisposable != null) {
                    RxUtils.dispose(feedInputDisposable);
                }

                // Only vertical movement changes which rows are visible, so horizontal-only events
                // do not trigger a report.
                if(dy != 0) {
                    calculate();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Playback and the input timer wait for the idle state, so a row is never chosen
                // mid-fling.
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkCanPlay(recyclerView);
                    startInputConditionTimer();
                }
            }
        });

        mContentRecyclerList.setNestedScrollingEnabled(true);
        mContentAdapter = new PersonalCenterTabAdapter(mSnsType, (AcgBaseCompatActivity) getContext());
        // Threshold 0 is passed to the adapter's footer logic.
        mContentAdapter.setFooterThreshold(0);
        mContentAdapter.setListener(this);
        mContentAdapter.setFeedCallback(this);
        mContentRecyclerList.setAdapter(mContentAdapter);
        // Applies a shield value that setShielded may have stored before the adapter existed.
        mContentAdapter.setShielded(mIsShield);
    }

    /**
     * Subclasses must assign mSkeletonScreen here; it runs before the first getContentData, which
     * shows it.
     */
    protected abstract void initSkeleton();

    /**
     * Empties the adapter and switches its empty-state mode. onGetContentFailed passes true only
     * for the API error code "A00004".
     */
    protected void showLoadingView(boolean isEmpty) {
        mContentAdapter.clearAll();
        mContentAdapter.setEmptyStateEnabled(isEmpty);
        hideSkeletonView();
    }

    private void hideSkeletonView() {
        if (mSkeletonScreen != null) {
            mSkeletonScreen.hide();
        }
    }

    /**
     * Block name for a feed row, chosen by whether the feed is a video.
     */
    protected String getBlockFeed(boolean isVideo) {
        return isVideo ? "profile_feed_video" : "profile_feed_pictext";
    }

    /**
     * Block name for a liked row, chosen the same way as getBlockFeed.
     */
    protected String getBlockLink(boolean isVideo) {
        return isVideo ? "profile_like_video" : "profile_like_pictext";
    }

    /**
     * Tab-specific middle part of pingback rpage names; the base value is empty, and subclasses
     * override it.
     */
    protected String getTabBlockMiddle() {
        return "";
    }

    /**
     * Index reported with every show and click pingback; the base returns 0, and each tab
     * overrides it.
     */
    protected int getTabIndex() {
        return 0;
    }


    protected void showSkeletonView() {
        if (mSkeletonScreen != null) {
            mSkeletonScreen.show();
        }
    }

    /**
     * Shows the list and hides the skeleton, then reports what is now visible, because the rows
     * have just appeared.
     */
    protected void showContentView() {
        mContentRecyclerList.setVisibility(View.VISIBLE);
        hideSkeletonView();
        calculate();
    }

    /**
     * Opens the share panel for a feed. The callbacks send delete requests to a confirm dialog,
     * trend choices to the subclass hooks, and every platform choice to both pingback paths. The
     * offered channels depend on whether the feed belongs to the logged-in user and on the feed's
     * trend support and state.
     */
    private void shareFeed(final FeedModel feed) {
        CommonShareBean shareBean = new CommonShareBean(feed, mShareResultListener, new CommonShareBean.OnShareItemClickListener() {
            @Override
            public void onReportClick() {
            }

            @Override
            public void onDeleteClick() {
                showDeleteConfirmDialog("" + feed.feedId);
            }

            @Override
            public void onSharePlatformClick(String platform) {
                // Trend choices run the subclass hooks first; the pingbacks are sent for every
                // platform, including these two.
                if (TextUtils.equals(platform, "cancel_trend")) {
                    onCancelTrendClick(feed);
                } else if (TextUtils.equals(platform, "trend")) {
                    onTrendClick(feed);
                }
                clickPingback(buildSharePingback(platform));
                mPresenter.sendPingbackWithItemId("profile_detail", mSubBlockv, ShareParamsFactory.mapChannelToAction(platform, feed), feed != null ? feed.feedId + "" : "");
            }

            // Maps a share platform to its pingback action. "forward" keeps the default "forward",
            // and any platform not listed gives an empty action.
            @NonNull
            private PingbackData buildSharePingback(String platform) {
                String action = "forward";
                switch (platform) {
                    case "qq":
                        action = "share_qq";
                        break;
                    case "qqzone":
                        action = "share_qzone";
                        break;
                    case "wechat":
                        action = "share_wchat";
                        break;
                    case "wechat_pyq":
                        action = "share_wfd";
                        break;
                    case "sina":
                        action = "share_wb";
                        break;
                    case "copylink":
                        action = "share_copylink";
                        break;
                    case "forward":
                        break;
                    case "report":
                        action = "report";
                        break;
                    case "delete":
                    case "ADMIN_WEIGHT_DEL":
                        action = "delete";
                        break;
                    case "shield":
                        action = "shield";
                        break;
                    case "admin_weight_down":
                        action = "reduce";
                        break;
                    case "admin_weight_up":
                        action = "increase";
                        break;
                    case "admin_weight_hide":
                        action = "hide";
                        break;
                    case "trend":
                        action = "topping";
                        break;
                    case "cancel_trend":
                        action = "topping_cancel";
                        break;
                    default:
                        action = "";
                        break;
                }
                return PingbackData.fromFeed(feed, getTabBlockMiddle(), action, 20);
            }
        });

        // The same flag chooses the channel list and the way the share page is opened.
        boolean isSharePageTransition = feed.showSharePlatforms();

        ArrayList<String> channels = ShareParamsFactory.getShareChannels(isOurSelfFeed("" + feed.uid), feed.isSupportTrend(), feed.isTrended(), false, isSharePageTransition);
        mPresenter.toSharePage(channels, shareBean, getActivity(), isSharePageTransition);
    }

    /**
     * 是否是当前登录用户自己的动态
     */
    private boolean isOurSelfFeed(@NonNull String uid) {
        // Returns false when no user is logged in, so the delete channel is offered only to the
        // author.
        return !TextUtils.isEmpty(mPresenter.getCurrentUserId()) && mPresenter.getCurrentUserId().equals(uid);
    }

    /**
     * 点击确认后删除自己的动态
     */
    private void showDeleteConfirmDialog(final String feedId) {
        // Guests are sent to login instead of being shown the dialog.
        if (!UserInfoModule.isLogin()) {
            mPresenter.toLogin();
            return;
        }
        showConfirmDialog(getActivity(), R.string.confirm_delete_tip, R.string.delete, R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.deleteMineFeed(feedId);
            }
        });
    }

    /**
     * 每次刷新，都应该把上次缓存的播放位置删除
     */
    private void resetPrePosition() {
        // Only prePosition is cleared here; currentPosition is handled by stopPlay and
        // getPositionAndPlay.
        prePosition = -1;
    }

    /**
     * Plays only when the fragment is visible, the list is idle and no refresh is running;
     * otherwise it pauses, so a list that is moving or hidden never starts the player.
     */
    protected void checkCanPlay(final RecyclerView recyclerView) {
        if (isFragmentVisibled() && mContentRecyclerList.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !isRefresh) {
            getPositionAndPlay(recyclerView);
        } else {
            stopPlay();
        }
    }

    /**
     * 播放逻辑
     */
    private void getPositionAndPlay(RecyclerView recyclerView) {

        // Positions can only be read from a LinearLayoutManager; any other manager stops playback.
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            currentPosition = -1;
            stopPlay();
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        if (firstItem > -1 && lastItem > -1) {
            // Rows are scanned from top to bottom, and the first qualifying row wins, so at most
            // one video plays.
            for (int i = firstItem; i <= lastItem; i++) {
                FeedModel feedModel = mContentAdapter.getFeedModelByPosition(i);
                RecyclerView.ViewHolder viewHolder = mContentRecyclerList.findViewHolderForAdapterPosition(i);

                if (viewHolder instanceof FeedItemViewHolder) {
                    // A row qualifies when its feedStatu is 0 and it is a video, or it forwards an
                    // original feed that is a video.
                    if (feedModel != null
                            && feedModel.feedStatu == 0
                            && (feedModel.isVideo() || (!feedModel.isVideo() && feedModel.getOriginFeedBean() != null && feedModel.getOriginFeedBean().isVideo()))) {
                    } else {
                        continue;
                    }
                    FeedModel targetModel = null;
                    ViewGroup hitView = null;
                    if (feedModel.isVideo()) {
                        targetModel = feedModel;
                        hitView = (ViewGroup) viewHolder.itemView.findViewById(R.id.feed_video_layout);
                    } else {
                        // For a forwarded video, the player goes into the video layout inside the
                        // forwarded-content view, and the original feed supplies the video info.
                        ViewGroup forwardView = ((ViewGroup)viewHolder.itemView.findViewById(R.id.feed_forward_content_view));
                        if(forwardView != null) {
                            hitView = (ViewGroup) forwardView.findViewById(R.id.feed_video_layout);
                            targetModel = feedModel.getOriginFeedBean();
                        }
                    }

                    if(hitView != null && hitView.getHeight() > 0 && targetModel != null) {
                        int height = hitView.getHeight();
                        int[] playerPosition = new int[2];
                        int[] listPosition = new int[2];
                        hitView.getLocationOnScreen(playerPosition);
                        mContentRecyclerList.getLocationOnScreen(listPosition);
                        // A player whose bottom edge would pass the screen's bottom is skipped,
                        // and the scan moves on to the next row.
                        if (playerPosition[1] + height > DensityUtils.getScreenHeight(getContext())) {
                            continue;
                        }
                        // Distance from the list's top to the player's top; it is negative when
                        // the player is partly scrolled above the list.
                        int childTopToRecycleTop = playerPosition[1] - listPosition[1];
                        if (childTopToRecycleTop >= 0 &&
                                hitView.getHeight() + childTopToRecycleTop < mContentRecyclerList.getHeight()) {
                            //在内容展示内
                            currentPosition = i;
                            startPlay(feedModel.feedId, targetModel, hitView);
                            return;
                        } else if ((mContentRecyclerList.getHeight() - childTopToRecycleTop) * 100 / height == 100) {
                            //在只有上半部分界面展示内
                            currentPosition = i;
                            startPlay(feedModel.feedId, targetModel, hitView);
                            return;
                        }
                    }
                }
            }
            // No row qualified, so the position is cleared and the player paused.
            currentPosition = -1;
            stopPlay();
        } else {
            currentPosition = -1;
            stopPlay();
        }
    }

    /**
     * Obtains the card player from the video component through March; the result may be null, in
     * which case startPlay returns without playing.
     */
    private synchronized void initVideoView() {
        VoicePlayer cardPlayer = (VoicePlayer) March.obtain("COMIC_VIDEO_COMPONENT", getContext(), "ACTION_GET_VIDEO_CARD")
                .build().getResult();
        mVideoCardView = cardPlayer;
        if (cardPlayer != null) {
            // Mute toggles on the player send a voice_off or voice_on click pingback.
            cardPlayer.setOnVoiceClickCallback(voiceOff -> mPresenter.sendClickPingback("profile_detail", mSubBlockv, voiceOff ? "voice_off" : "voice_on"));
        }
    }

    /**
     * 当前播放位置正是该动态时，返回播放器的播放进度
     */
    private int getCurrentSeek(String feedId) {
        // Example: if feed "42" sits at adapter position 5 and currentPosition is 5, the player's
        // progress is returned so the next page can continue from it; at any other position the
        // result is 0.
        int newPosition = mContentAdapter.getPositionByFeedId(feedId);
        if (newPosition >= 0 && currentPosition == newPosition && mVideoCardView != null) {
            return mVideoCardView.getSeek();
        }
        return 0;

    }

    /**
     * Attaches the shared player to hitView and starts the given video. If the player already sits
     * in hitView and bindAudio accepts this video and feed, it is only resumed: status 7 calls
     * play, statuses 12, -1 and 6 are left alone, and any other status restarts from playUrl.
     * Otherwise it is paused, moved from its old parent, and set up with cover, feed id and size.
     */
    private synchronized void startPlay(long feedId, final FeedModel feedModel, ViewGroup hitView) {
        VideoInfoBean videoInfo = feedModel.getVideoInfo();

        checkVideoViewInit();

        if (mVideoCardView == null) return;

        View videoView = mVideoCardView.getView();
        ViewParent currentParent = videoView.getParent();
        if (currentParent != null) {//VideoCardView的父ViewGroup是不是当前播放位置的视频播放ViewGroup，或者播放器是否正在播放当前feedId的播放
            // bindAudio is called only when the parent already matches, because of the
            // short-circuit, so a player in another row is always moved rather than rebound.
            if (currentParent == hitView && mVideoCardView.bindAudio(videoInfo.getVideoId(), "" + feedId)) {
                int status = mVideoCardView.getStatus();
                if (status == 7) {
                    mVideoCardView.play();
                } else if (!(status == 12 || status == -1
                        || status == 6)) {
                    mVideoCardView.playUrl(videoInfo.getVideoId());
                }
                return;
            }
        }

        mVideoCardView.pause();
        if (currentParent != null) {
            ((ViewGroup) currentParent).removeView(videoView);
        }
        // The player fills the video layout, and updateProgress() below receives MATCH_PARENT (-1)
        // as its width and height.
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
        // Added after the existing children, so the player is drawn on top of the row's cover
        // image.
        hitView.addView(videoView, hitView.getChildCount(), layoutParams);

        mVideoCardView.setCover(videoInfo.getCoverPath());
        mVideoCardView.setExtraId("" + feedId);
        mVideoCardView.updateProgress(videoInfo.getVideoId(), layoutParams.width, layoutParams.height);
    }

    /**
     * Remembers the playing position in prePosition before clearing it, then pauses; it does
     * nothing more when no player exists.
     */
    public synchronized void stopPlay() {
        prePosition = currentPosition;
        currentPosition = -1;
        if (mVideoCardView != null) {
            mVideoCardView.pause();
        }
    }

    /**
     * Marks a request as running and, when asked, shows the skeleton; the base sends no request
     * itself.
     */
    public void getContentData(boolean showProgress) {
        mContentLoading = true;
        if (showProgress) {
            showSkeletonView();
        }
    }

    /**
     * Title of the tab; the base returns an empty string.
     */
    public String getTabTitle() {
        return "";
    }

    /**
     * True when nobody is logged in or the logged-in id differs from the profile owner's id.
     */
    protected boolean isGuest() {
        if (UserInfoModule.getUserId() != null) {
            return !UserInfoModule.getUserId().equals(mUserId);
        }
        return true;
    }

    @Override
    public void onGetPersonalFeeds(boolean isPullToRefresh, PersonalFeedBean result) {
        // New data can move rows, so the remembered position is cleared and the play check runs
        // 100 ms later, after the list has had a chance to lay out the new rows.
        resetPrePosition();
        MainThreadHandler.getInstance().postDelayed(() -> checkCanPlay(mContentRecyclerList), 100L);
        startInputConditionTimer();
    }

    @Override
    public void onGetPersonalVideo(boolean isPullToRefresh, PersonalVideoBean result) {
    }

    @Override
    public void onGetPersonalLiked(boolean isPullToRefresh, PersonalLikeBean result) {
        resetPrePosition();
        MainThreadHandler.getInstance().postDelayed(() -> checkCanPlay(mContentRecyclerList), 100L);
    }

    @Override
    public void onGetPersonalComments(boolean isPullToRefresh, PersonalCommentBean result) {
    }

    @Override
    public void onGetContentFailed(boolean isPullToRefresh, Throwable e) {
        // Clears the loading flag for every failure, so later paging is not blocked.
        mContentLoading = false;

        // Failures while loading more pages keep the current rows; only a first-page or refresh
        // failure replaces the list with the loading view.
        if (!isPullToRefresh) {
            return;
        }
        if (e instanceof ApiException) {
            if (TextUtils.equals(((ApiException) e).getErrorCode(), "A00004")) {
                showLoadingView(true);
            } else {
                showLoadingView(false);
            }
        } else {
            showLoadingView(false);
        }
    }

    /**
     * Dispatches EventBus messages by code. 9 carries pre-publish states for cached feeds, 15 a
     * deleted feed, 20 and 21 a follow or unfollow, and 16 image-browser progress. Playback is
     * paused before rows are added or removed, so the player is not left in a row that moves.
     * Codes 22 and 23, which this class posts, fall to the default branch.
     */
    @Override
    public void onMessageEvent(ValueHolder message) {
        switch (message.code) {
            case 9:
                PrePublishState prePublishState = (PrePublishState) message.payload;
                // A state without a publish bean is ignored for every sub-code.
                if(prePublishState != null && prePublishState.publishBean != null) {
                    switch (prePublishState.code) {
                        case 0:
                            stopPlay();
                            // The cached publish bean is turned into a FeedModel before it reaches
                            // the subclass hook.
                            onCacheFeedAdd(prePublishState.publishBean.transform());
                            break;
                        case 3:
                            stopPlay();
                            onCacheFeedDelete(prePublishState);
                            break;
                        case 5:
                            onCacheFeedProgressChange(prePublishState);
                            break;
                        case 1:
                            onCacheFeedStatusChange(prePublishState);
                            break;
                    }
                }
                break;
            case 15:
                stopPlay();
                // Also receives the event that onDeleteFeedSucceed posts, so this tab removes the
                // row as well.
                onFeedDelete((LabeledItem)message.payload);
                break;
            case 20:
                onFollowUserChange((NameHolder) message.payload, true);
                break;
            case 21:
                onFollowUserChange((NameHolder) message.payload, false);
                break;
            case 16:
                Progress progress = ((Progress)message.payload);
                // Only a finished progress event moves the shared-element index, so the exit
                // transition maps the image the browser ended on.
                if(progress == null || !progress.isFinished()) {
                    return;
                }
                mSharedElementIndex = progress.getIndex();
                break;
            default:
                break;
        }
    }

    /**
     * Hook for follow-state changes; the base does nothing.
     */
    protected void onFollowUserChange(NameHolder holder, boolean isFollow) {}

    /**
     * Hook for a deleted feed; the base does nothing.
     */
    protected void onFeedDelete(LabeledItem item) {}

    /**
     * Hook for upload progress of a cached feed; the base does nothing.
     */
    protected void onCacheFeedProgressChange(PrePublishState prePublishState) {

    }

    /**
     * Hook for a status change of a cached feed; the base does nothing.
     */
    protected void onCacheFeedStatusChange(PrePublishState prePublishState) {

    }

    /**
     * Hook for a removed cached feed; the base does nothing.
     */
    protected void onCacheFeedDelete(PrePublishState prePublishState) {
    }

    /**
     * Hook for a newly cached feed, called after the publish bean has been transformed.
     */
    protected void onCacheFeedAdd(FeedModel feedModel) {

    }

    /**
     * Records the tap, then asks for confirmation; the presenter's delete message is sent only
     * after the positive button.
     */
    @Override
    public void deleteCacheFeed(PrePublishBean bean) {
        mPresenter.sendClickPingback("profile_detail", mSubBlockv, "failfeed_del");
        showConfirmDialog(getActivity(), R.string.confirm_delete_tip, R.string.delete, R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.sendDeleteMsg(bean);
            }
        });
    }

    @Override
    public void retryCacheFeed(String key) {
        mPresenter.sendClickPingback("profile_detail", mSubBlockv, "failfeed_try");
    }

    /**
     * Broadcasts code 15 with the feed id, so every tab listening on EventBus, this one included,
     * drops the feed; nothing happens if the activity is finishing.
     */
    @Override
    public void onDeleteFeedSucceed(String feedId) {
        if (getActivity().isFinishing()) {
            return;
        }
        EventBus.getDefault().post(new ValueHolder(15, new LabeledItem(null, feedId)));
        ToastHelper.showToastRes(getActivity(), R.string.community_feed_delete_mine_success);
    }

    /**
     * Shows the server's reason as a toast, unless the activity is finishing.
     */
    @Override
    public void onDeleteFeedFailed(String feedId, String reason) {
        if (getActivity().isFinishing()) {
            return;
        }

        ToastHelper.showToast(getActivity(), reason);
    }

    @Override
    public void onProductLikeClick(@NonNull FeedModel feed, boolean isLike) {
        clickPingback(PingbackData.fromFeed(feed, getTabBlockMiddle(), isLike ? "unlike" : "like", 20));
    }

    @Override
    public void onProductCollectClick(@NonNull FeedModel feed, boolean isLike) {

    }

    /**
     * Routes to the tapped user's profile; an empty id shows a toast instead. The pingback is sent
     * in both cases.
     */
    @Override
    public void onAtUserClick(String userId, FeedModel feed) {
        mPresenter.sendClickPingback(getRPage(), mSubBlockv, "feedlist_cueuser");
        if (!TextUtils.isEmpty(userId)) {
            Bundle bundle = new Bundle();
            bundle.putString("user_id", userId);
            Router.route(getContext(), "personal_center", bundle);
        } else {
            ToastHelper.showToast(AppGlobals.appContext, "用户不存在");
        }
    }

    @Override
    public void onFollowSuccess(String uid) {
        // Posts code 20, which reaches onMessageEvent and then onFollowUserChange(true) in every
        // listening tab.
        EventBus.getDefault().post(new ValueHolder(20, new NameHolder(uid)));
        ToastHelper.showToastRes(getActivity(), R.string.community_feed_follow_success);
    }

    @Override
    public void onFollowFailed(String uid, Throwable msg) {
        ToastHelper.showToastRes(getActivity(), R.string.community_feed_follow_failed);
    }

    @Override
    public void onDisLikeSuccess(final String feedId, final long count) {
        // Posts code 23 with the feed id and new count for other listeners.
        EventBus.getDefault().post(new ValueHolder(23, new DurationItem(feedId, count)));
    }

    @Override
    public void onLikeSuccess(final String feedId, final long count) {
        // Reports the like behavior to the task component before broadcasting code 22 with the new
        // count.
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(getActivity(), PersonalCenterActivity.class.getSimpleName(), "BEHAVIOR_COMMUNITY_5_LIKES", null);
        EventBus.getDefault().post(new ValueHolder(22, new DurationItem(feedId, count)));
    }

    /**
     * 页面可见时，重新发送已记录的展示pingback
     */
    @Override
    public void setUserVisibleHint(boolean visibleHint) {
        // Each stored builder is sent again every time the hint turns visible, so repeated tab
        // switches repeat the show reports.
        super.setUserVisibleHint(visibleHint);
        if (visibleHint) {
            for (PingbackManager2.PingbackBuilder builder : pingbackSet) {
                builder.resend();
            }
        }
    }

    @Override
    public void onLoadMore() {
        // No new page is requested while one is loading or after the last page.
        if (!mContentLoading && !mIsEnd) {
            AcgLog2.verbose(TAG, "getContentData", new Object[0]);
            getContentData(false);
        }
    }

    @Override
    public void onRetryClick() {
        // With no network, a toast is shown and nothing is requested.
        if (!NetUtils.isNetworkAvailable()) {
            ToastHelper.showToastRes(getActivity(), R.string.loadingview_network_failed_try_later);
            return;
        }

        getContentData(true);
    }

    @Override
    public void onRelationInfoClick(FeedRelationInfoView relationInfoView, FeedModel feed) {
        // A null feed sends nothing.
        if (feed == null) {
            return;
        }
        clickPingback(PingbackData.fromFeed(feed, getTabBlockMiddle(), feed.getAssociateWorkReset2(), 20));
    }

    /**
     * The network check comes first, so an offline tap leaves mIsShield unchanged.
     */
    @Override
    public void onShieldClick(boolean state) {
        if (!NetUtils.isNetworkAvailable()) {
            ToastHelper.showToastRes(getActivity(), R.string.loadingview_network_failed_try_later);
            return;
        }
        mIsShield = state;
        mPresenter.triggerShield(mSnsType, mIsShield);
        mPresenter.sendClickPingback("profile_detail", mBlockv, mIsShield ? "openhidebtn" : "closehidebtn");
    }

    /**
     * Pull-to-refresh is not handled in the base; subclasses override it.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Sends the tab click pingback, opens the author page, and records whether the tapped author
     * was the original or the forwarding user.
     */
    @Override
    public void onFeedAuthorClick(@NonNull String uid, FeedModel feed, boolean isOrigin) {
        clickPingback(PingbackData.fromFeed(feed, getTabBlockMiddle(), "profile", 20));
        mPresenter.toAuthorPage(uid);
        mPresenter.sendClickPingback("profile_detail", mSubBlockv, isOrigin ? "original_user" : "feedlist_user");
    }

    @Override
    public void onFeedContentClick(@NonNull String feedId, @NonNull FeedModel model, boolean isForwardContent) {
        // The subtype follows what was tapped: forwarded content gives forward_video or
        // forward_pictext depending on whether the feed has video, and the feed's own content
        // gives detail.
        if(isForwardContent) {
            if(!model.hasVideo()) {
                clickPingback(PingbackData.fromPictext(model, getTabBlockMiddle(), false, "forward_pictext", 20));
            } else {
                clickPingback(PingbackData.fromPictext(model, getTabBlockMiddle(), false, "forward_video", 20));
            }
        } else {
            clickPingback(PingbackData.fromPictext(model, getTabBlockMiddle(), false, "detail", 20));
        }

        mPresenter.sendClickPingback("profile_detail", mSubBlockv, isForwardContent? "original_detail": "feedlist_detail");
        mPresenter.toFeedDetail(getActivity(), feedId, false, false);
    }
    /**
     * A long press opens the same share panel as the forward button, but records "longclick".
     */
    @Override
    public void onFeedContentLongClick(@NonNull FeedModel model) {
        mPresenter.sendClickPingback("profile_detail", mSubBlockv, "longclick");
        shareFeed(model);
    }

    /**
     * Runs the follow flow first; the tab pingback is sent even when the flow sends a guest to
     * login.
     */
    @Override
    public void onFeedFollowClick(String uid, FeedModel feed, @NonNull String page) {
        onFeedFollowClick(uid, page);
        clickPingback(PingbackData.fromFeed(feed, getTabBlockMiddle(), "follow", 20));
    }

    @Override
    public void onFeedFollowClick(@NonNull String uid, String page) {
        // Guests are sent to login without following. Otherwise the request goes out and the
        // adapter marks the author as followed right away, before the server answers.
        if (!UserInfoModule.isLogin()) {
            mPresenter.toLogin();
            return;
        }
        mPresenter.followAuthor(uid);
        mContentAdapter.followAuthor(uid, FeedTypeConstants.TYPE_VIDEO);
        mPresenter.sendClickPingback("profile_detail", mSubBlockv, "feedlist_follow");
    }

    /**
     * The old id-based overload is routed by FeedListenerDefaultImpls to the FeedModel overload.
     */
    @Override
    @Deprecated
    public void onFeedLikeClick(@NonNull String feedId, @NonNull String page, boolean unlike, int pos) {
        FeedListenerDefaultImpls.dispatchDeprecatedLike(this, feedId, page, unlike, pos);
    }

    @Override
    public void onFeedLikeClick(@NonNull FeedModel model, @NonNull String page, boolean unlike, int pos) {
        // Both pingbacks are sent before the login and ban checks, so taps by guests and banned
        // users are recorded too.
        clickPingback(PingbackData.fromFeed(model, getTabBlockMiddle(), unlike? "unlike" : "like", 20));

        String feedId = "" + model.feedId;
        if (unlike) {
            mPresenter.sendClickPingback("profile_detail", mSubBlockv, "feedlist_unlike");
        } else {
            mPresenter.sendPingbackWithItemId("profile_detail", mSubBlockv, "feedlist_like", feedId);
        }
        if (!UserInfoModule.isLogin()) {
            mPresenter.toLogin();
            return;
        }
        // Banned users get a toast instead of a like or dislike request.
        if (UserInfoModule.isProhibited()) {
            ToastHelper.showToastRes(getActivity(), R.string.prohibit_status_like_feed);
            return;
        }
        if (unlike) {
            mPresenter.disLikeFeed(feedId, page);
        } else {
            mPresenter.likeFeed(feedId, page);
        }
    }

    @Override
    public void onFeedCommentClick(@NonNull String feedId, @NonNull FeedModel model) {
        mPresenter.sendClickPingback("profile_detail", mSubBlockv, "feedlist_comment");
        mPresenter.toFeedDetail(getActivity(), feedId, true, model.getCommentCount() == 0);
        clickPingback(PingbackData.fromFeed(model, getTabBlockMiddle(), "comment", 20));
    }

    @Override
    public void onForwardClick(@NonNull FeedModel model) {
        mPresenter.sendClickPingback("profile_detail", mSubBlockv, "feed_forward");
        shareFeed(model);
    }

    /**
     * Opens the album page through the community component with the album id.
     */
    @Override
    public void onFeedAlbumClick(String id) {
        mPresenter.sendClickPingback("profile_detail", mSubBlockv, "feedlist_album");
        Bundle bundle = new Bundle();
        bundle.putString("album_id", id);
        March.obtain("COMMUNITY_COMPONENT", getActivity(), "show_album_detail_page")
                .setParams(bundle)
                .build().run();
    }

    /**
     * Opens the topic page by route with the topic id.
     */
    public void onFeedTopicClick(long topicId) {
        mPresenter.sendClickPingback("profile_detail", mSubBlockv, "feedlist_topic");
        Bundle bundle = new Bundle();
        bundle.putLong("topic_id", topicId);
        Router.route(getActivity(), "topic_detail", bundle);
    }

    /**
     * Opens the tag page through the community component with the tag id and tag type.
     */
    public void onFeedTagClick(@NonNull String tagId, int tagType) {
        mPresenter.sendClickPingback("profile_detail", mSubBlockv, "feedlist_label");
        Bundle bundle = new Bundle();
        bundle.putString("feed_tag_id", tagId);
        bundle.putInt("tag_type", tagType);
        March.obtain("COMMUNITY_COMPONENT", getActivity(), "show_feed_tag_detail_page")
                .setParams(bundle)
                .build().run();
    }

    /**
     * Opens the circle page through the community component, after sending a "club" pingback.
     */
    @Override
    public void onFeedCircleClick(long circleId, FeedModel feed) {
        clickPingback(PingbackData.fromFeed(feed, getTabBlockMiddle(), "club", 20));
        March.obtain("COMMUNITY_COMPONENT", getActivity(), "show_circle_detail_page")
                .extra("circle_id", circleId)
                .build().run();
    }

    /**
     * Commented items that carry video info open the video page, resuming at the player's progress
     * if that feed is the one playing; others open the feed detail with true and false.
     */
    @Override
    public void onCommentedFeedItemClick(FeedInfoBean bean) {
        clickPingback(PingbackData.fromComment(bean.feedId, 20));
        mPresenter.sendClickPingback("profile_detail", mSubBlockv, "comment_detail");
        if(bean.videoInfo != null) {
            FeedModel feedModel = new FeedModel();
            feedModel.setVideoInfo(bean.videoInfo);
            mPresenter.toVideoPage(bean.feedId, feedModel, getCurrentSeek(bean.feedId));
        } else {
            mPresenter.toFeedDetail(getActivity(), bean.feedId, true, false);
        }
    }

    /**
     * Video 点击事件
     * @param isForwardContent 是否为转发的内容
     */
    @Override
    public void onVideoClick(int index, @NonNull FeedModel model, boolean isForwardContent, boolean fromList) {
        // Index 3 is always recorded as "comment". Otherwise, forwarded content is recorded by
        // whether the feed has video, and own content is recorded as detail for index 1 and as
        // picture for any other index.
        if(isForwardContent) {
            if(index == 3) {
                clickPingback(PingbackData.fromVideo(model, getTabBlockMiddle(), false, "comment", 20));
            } else if(model.hasVideo()){
                clickPingback(PingbackData.fromVideo(model, getTabBlockMiddle(), false, "forward_video", 20));
            } else {
                clickPingback(PingbackData.fromVideo(model, getTabBlockMiddle(), false, "forward_pictext", 20));
            }
        } else {
            if (3 == index) {
                clickPingback(PingbackData.fromVideo(model, getTabBlockMiddle(), false, "comment", 20));
            } else if(1 == index){
                clickPingback(PingbackData.fromVideo(model, getTabBlockMiddle(), false, "detail", 20));
            } else {
                clickPingback(PingbackData.fromVideo(model, getTabBlockMiddle(), false, "picture", 20));
            }
        }

        // The presenter action is original_detail only for a forwarded item with index 1, and
        // feedlist_play in every other case.
        mPresenter.sendClickPingback("profile_detail", mSubBlockv,
                isForwardContent && index == 1 ?
                        "original_detail" : "feedlist_play");
        // Passes the player's progress so the video page can continue where the inline player is,
        // or from 0 when another feed is playing.
        mPresenter.toVideoPage(index, model, getCurrentSeek("" + model.getFeedid()), fromList);
    }

    @Override
    public void onFeedGuideClick(@NonNull List<FeedContentsBean> contentsBean, int pos, final List<SimpleDraweeView> sharedElements, @NonNull FeedModel feed) {
        boolean isGif = pos >= 0 && pos < contentsBean.size() ? contentsBean.get(pos).isGif() : false;

        mPresenter.sendClickPingback("profile_detail", mSubBlockv, "pic_click");
        clickPingback(PingbackData.fromPictext(feed, getTabBlockMiddle(), false, "picture", 20));
        // The tapped image views are stored for the exit transition; mSharedElementIndex selects
        // which one the callback maps.
        if (AppConstants.ENABLE_SHARED_ELEMENTS_ANIM && sharedElements != null) {
            mSharedElements.clear();
            mSharedElements.addAll(sharedElements);
            mSharedElementIndex = pos;
        }
        // The photo browser is started only while attached to an activity; it receives the
        // position, feed id, total image count, the model and a copy of the contents list.
        if (getActivity() != null) {
            March.obtain("COMIC_PHOTO_BROWSER_COMPONENT", getActivity(),
                    "ACTION_START_PHOTO_BROWSER")
                    .extra("COMIC_PHOTO_CONTENT_POSITION", pos)
                    .extra("COMIC_PHOTO_CONTENT_FEED_ID", "" + feed.feedId)
                    .extra("COMIC_PHOTO_CONTENT_IS_NEED_DETAIL", true)
                    .extra("CONTENT_TOTAL", feed.imgTotal)
                    .extra("COMIC_PHOTO_CONTENT_FEED_MODEL", feed)
                    .extra("COMIC_PHOTO_CONTENT_LIST", new ArrayList<Parcelable>(contentsBean))
                    .build().run();
        }
    }

    @Override
    public void onFeedClickPingBack(String bizData, String pingback) {

    }

    /**
     * Defers to FeedListenerDefaultImpls for the login requirement.
     */
    @Override
    public boolean needsLogin() {
        return FeedListenerDefaultImpls.isLoginRequired(this);
    }

    // ---------------------------------------------------------
    // 分享 Start
    //----------------------------------------------------------

    private CommonShareBean.OnShareResultListener mShareResultListener = new CommonShareBean.OnShareResultListener() {
        @Override
        public void onShareSuccess(@NonNull String platform) {
            // The activity may be null once the fragment is detached, so an empty name is passed
            // in that case.
            FragmentActivity activity = getActivity();
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(activity, activity == null ? "" : activity.getClass().getSimpleName(), "BEHAVIOR_SHARE", null);

            // Completes the share task with a fixed channel code.
            March.obtain("ACG_TASK_COMPONENT", getContext(), "complete_task")
                    .extra("channel_code", "CM_kjz3a")
                    .build().run();
        }

        @Override
        public void onShareFailed(String platform) {

        }

        @Override
        public void onShareCancel(String platform) {

        }
    };

    /**
     * 点击/展示的pingback数据，按itemId判等
     */
    public static class PingbackData {
        public String itemId;
        public int type;
        public String subType;
        public String targetId;
        public String rpage;

        /**
         * Video pingback with rpage "profile_" + block + "_video"; for example, block "feed" gives
         * "profile_feed_video". targetId is the original feed's id only when fromOrigin is set and
         * the feed forwards one; otherwise it is the feed's own id.
         */
        public static PingbackData fromVideo(FeedModel target, String blcok, boolean fromOrigin, String subType, int type) {
            PingbackData pingback = new PingbackData();
            pingback.itemId = target.feedId + "";
            pingback.rpage = "profile_" + blcok + "_video";
            pingback.subType = subType;

            if (target.getOriginFeedBean() != null) {
                pingback.targetId = (fromOrigin ? target.getOriginFeedBean() : target).feedId + "";
            } else {
                pingback.targetId = target.feedId + "";
            }
            pingback.type = type;
            return pingback;
        }

        /**
         * Picture-and-text pingback with rpage "profile_" + block + "_pictext"; when fromOrigin is
         * true, targetId comes from the forwarded original.
         */
        public static PingbackData fromPictext(FeedModel model, String blcok, boolean fromOrigin, String subType, int type) {
            PingbackData pingback = new PingbackData();
            pingback.itemId = model.feedId + "";
            pingback.rpage = "profile_" + blcok + "_pictext";
            pingback.subType = subType;
            pingback.targetId = (fromOrigin ? model.getOriginFeedBean() : model).feedId + "";
            pingback.type = type;
            return pingback;
        }

        /**
         * Chooses the video or picture-and-text form by hasVideo, always with fromOrigin false, so
         * targetId is the feed's own id.
         */
        public static PingbackData fromFeed(FeedModel target, String blcok, String subType, int type) {
            return target.hasVideo() ? fromVideo(target, blcok, false, subType, type) : fromPictext(target, blcok, false, subType, type);
        }

        /**
         * Comment pingback: item and target are the same id, with page "profile_comment" and
         * subType "0".
         */
        public static PingbackData fromComment(String itemd, int type) {
            PingbackData pingback = new PingbackData();
            pingback.itemId = "" + itemd;
            pingback.rpage = "profile_comment";
            pingback.subType = "0";
            pingback.targetId = "" + itemd;
            pingback.type = type;
            return pingback;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Exact class comparison, so an instance of a subclass never equals a plain
            // PingbackData.
            if (o == null || PingbackData.class != o.getClass()) return false;
            PingbackData that = (PingbackData) o;
            return Objects.equals(itemId, that.itemId);
        }

        // Itemid相同，不做处理
        @Override
        public int hashCode() {
            return Objects.hash(itemId);
        }
    }

    /**
     * Stores the remote config that isFakeWriteEnable reads.
     */
    public void setCloudConfig(CloudConfigBean mCloudConfigBean) {
        this.mCloudConfigBean = mCloudConfigBean;
    }

    public boolean isFakeWriteEnable() {
        return mCloudConfigBean != null? mCloudConfigBean.isFakeWriteEnable(): false;
    }

    /**
     * Attach events are not used by the base.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
    }

    /**
     * Starts a one-shot 2-second delay: any pending one is cancelled first, and the first tick
     * runs checkShowCommentInput on the main thread and then disposes the subscription. RxJava's
     * interval emits on its computation scheduler, which is why the check is sent to the main
     * thread.
     */
    private void startInputConditionTimer() {
       RxUtils.dispose(feedInputDisposable);
        feedInputDisposable = null;
        io.reactivex.Observable.interval(2000L, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The handle is stored as soon as the subscription starts, so scrolling or
                        // hiding can cancel it before the first tick.
                        feedInputDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                            @Override
                            public void run() {
                                checkShowCommentInput();
                            }
                        });
                        // Disposing after the first tick turns the repeating interval into a
                        // single delay.
                        RxUtils.dispose(feedInputDisposable);
                        feedInputDisposable = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxUtils.dispose(feedInputDisposable);
                        feedInputDisposable = null;
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(feedInputDisposable);
                        feedInputDisposable = null;
                    }
                });
    }

    /**
     * A value of 1 means shielded. The adapter is updated only if it exists; otherwise
     * initRecyclerList applies the stored flag later.
     */
    public void setShielded(int shielded) {
        this.mIsShield = shielded == 1;
        if (mContentAdapter != null) {
            mContentAdapter.setShielded(shielded);
        }
    }

    /**
     * Switches to another profile owner and reloads with the skeleton; the call is ignored until
     * the presenter exists.
     */
    public void refreshUserContent(String userId) {
        if (mPresenter != null) {
            mUserId = userId;
            getContentData(true);
        }
    }

    /**
     * 等列表第一个子View完成布局后再启动输入框检查的计时
     */
    public void registerChildLayoutListener() {
        // Does nothing while the fragment is hidden.
        if(!isFragmentVisibled()) {
            return;
        }
        mContentRecyclerList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Waits for the first row to have a real height, then starts the timer and removes
                // this listener, so it runs once per registration.
                if(mContentRecyclerList.getChildAt(0) != null && mContentRecyclerList.getChildAt(0).getHeight() > 0) {
                    if(mPresenter != null) {
                        startInputConditionTimer();
                    }
                    mContentRecyclerList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Builds a new presenter bound to the current activity each time it is called.
     */
    @Override
    public AbsPCFragmentPresenter getPresenter() {
        return new AbsPCFragmentPresenter(getActivity());
    }


    /**
     * Builds a centered confirm dialog; the positive button dismisses it before running the
     * listener, and the negative button only dismisses it.
     */
    private void showConfirmDialog(Activity activity, @StringRes int message, @StringRes int okText, @StringRes int cancleText,
                                   final View.OnClickListener listener) {
        CartoonDialogDefault dialog = new CartoonDialogDefault(activity);
        dialog.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        dialog.setMessage(message);
        dialog.setPositiveButton(okText, v -> {
            dialog.dismiss();
            listener.onClick(v);
        });
        dialog.setNegativeButton(cancleText, v -> dialog.dismiss());
    }

    /**
     * Hook run when "trend" is chosen on the share panel; the base does nothing.
     */
    protected void onTrendClick(FeedModel bean) {

    }

    /**
     * Hook run when "cancel_trend" is chosen on the share panel; the base does nothing.
     */
    protected void onCancelTrendClick(FeedModel bean) {

    }
}
