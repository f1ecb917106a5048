/*
 * Base fragment for a feed list that loads pages through its presenter and plays at most one feed
 * video at a time. When the view is created it builds a RecyclerView, which is a linear list or a
 * two-column staggered grid. The feed adapter is wrapped in a ConcatAdapter, and a footer adapter
 * is added to it once a load returns data. It then shows a skeleton and asks the subclass for the
 * first page. Presenter callbacks update the adapter, loading view, footer and refresh state.
 * Scroll-idle events and visibility changes move one shared VoicePlayer view into the first
 * suitably placed video frame, send item-show pingbacks and start a delayed check that marks
 * visible feeds to show a comment input.
 */
package com.iqiyi.acg.communitycomponent.base;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.ethanhua.skeleton.ViewSkeletonScreen;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.CommonFooterAdapter;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.biz.cartoon.view.swiprefresh.SwipeRefreshVPLayout;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.FeedItemViewHolder;
import com.iqiyi.acg.communitycomponent.community.feedshare.FeedActionListener;
import com.iqiyi.acg.communitycomponent.community.feedshare.ShareResultHandler;
import com.iqiyi.acg.communitycomponent.community.mood.MoodListActivity;
import com.iqiyi.acg.communitycomponent.widget.CommunityLoadMoreOnScrollListener;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.compat.DeviceCompat;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.pingback2.util.OriginRpageProvider;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.acg.runtime.router.VoicePlayer;
import com.iqiyi.acg.componentmodel.event.Progress;
import com.iqiyi.commonwidget.community.FeedPublishButton;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.event.DurationItem;
import com.iqiyi.commonwidget.event.LabeledItem;
import com.iqiyi.commonwidget.event.NameHolder;
import com.iqiyi.commonwidget.event.PrePublishState;
import com.iqiyi.commonwidget.feed.FeedItemView;
import com.iqiyi.commonwidget.feed.FeedListenerDefaultImpls;
import com.iqiyi.commonwidget.feed.FeedTypeConstants;
import com.iqiyi.commonwidget.feed.IFeedPingback;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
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
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;

/**
 * T is bound to BaseFeedListPresenter, but the superclass is parameterised with
 * BaseFeedListPresenter itself, so mPresenter is always typed as the base presenter. Subclasses
 * supply the block names, the first-page and next-page requests, the loading view margin, the
 * publish button switch and the four cached-feed callbacks that onMessageEvent dispatches to.
 */
public abstract class BaseFeedListFragment<T extends BaseFeedListPresenter> extends AcgBaseCompatMvpFragment<BaseFeedListPresenter>
        implements IBaseFeedListFragmentView {
    /**
     * Set together with requestType through setRequestParams and passed unchanged to the photo
     * browser in onFeedGuideClick. Both fields stay null until that setter runs.
     */
    private String extraRequestId;
    private String requestType;
    /**
     * Optional receiver of FeedPingback click events; clickPingback does nothing while it is null.
     */
    private FeedItemClickListener pingbackCallback;
    protected SwipeRefreshVPLayout refreshLayout;
    public BaseFeedListAdapter feedAdapter;
    protected RecyclerView feedRecycleView;
    protected LoadingView loadingView;
    /**
     * Lives outside the ConcatAdapter until a load returns items. It is removed again when the
     * list ends up empty or errored.
     */
    private CommonFooterAdapter mFooterAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private CommunityLoadMoreOnScrollListener loadMoreScrollListener;
    /**
     * Holds the position that stopPlay last cleared from currentPosition. It is reset to -1 when
     * the fragment becomes visible and after each first-page load.
     */
    int prePosition = -1;
    /**
     * Adapter position of the feed whose frame holds the playing video, or -1 when none.
     * getCurrentSeek trusts the player's seek only when the clicked feed maps to this position.
     */
    int currentPosition = -1;
    /**
     * A single player view that is re-parented between item frames rather than created per item.
     * It stays null when canAutoPlay is false or the component returns nothing. onDestroyView
     * drops it, and checkVideoViewInit recreates it lazily.
     */
    private VoicePlayer mVideoCardView;
    /**
     * True from onRefresh until onGetDataSuccess. While it is set, checkCanPlay pauses instead of
     * starting playback.
     */
    private volatile boolean isRefresh = false;
    /**
     * Index of the tapped image, written by onFeedGuideClick. It is later overwritten with the
     * index carried by a finished code-16 event.
     */
    private volatile int mSharedElementIndex;
    private FeedPublishButton mFeedPublishButton;
    private SkeletonScreen mSkeletonScreen;
    private FrameLayout mSkeletonParent;
    /**
     * Handed to the adapter only inside initRecycleView, so setFeedFlags must be called before the
     * view is created to have any effect.
     */
    private int mFeedFlags = 1;
    /**
     * When true the list uses a two-column StaggeredGridLayoutManager. Every feature that requires
     * a LinearLayoutManager then quietly does nothing: autoplay, show pingbacks in calculate, and
     * the comment-input timer. The flag also changes the rseat chosen in onFeedTagClick.
     */
    protected  boolean isWaterFalls=false;
    public boolean isFakeWriteEnable;//是否开启仿写

    /**
     * Starts with only feedAdapter; the footer is appended and removed on demand.
     */
    protected ConcatAdapter mConcatAdapter;

    @Override
    public boolean needsLogin() {
        return FeedListenerDefaultImpls.isLoginRequired(this);
    }

    @Override
    public void onFeedFollowClick(String uid,FeedModel model,@NonNull String nickName){
        FeedListenerDefaultImpls.dispatchFollowClick(this, uid, model, nickName);
    }

    @Override
    @Deprecated
    public void onFeedLikeClick(@NonNull String feedId,@NonNull String userId, boolean rollback, int voteType) {
        FeedListenerDefaultImpls.dispatchDeprecatedLike(this, feedId, userId, rollback, voteType);
    }

    /**
     * Product collect and like clicks are deliberately ignored by this list.
     */
    @Override
    public void onProductCollectClick(@NonNull FeedModel model, boolean collecting) {
    }

    @Override
    public void onProductLikeClick(@NonNull FeedModel model, boolean liking) {
    }

    /**
     * Runs after every non-empty first-page load. ConcatAdapter.addAdapter returns false for an
     * adapter it already holds, so repeated calls do not duplicate the footer.
     */
    private void addFooterAdapter() {
        mConcatAdapter.addAdapter(mFooterAdapter);
    }

    /**
     * The scroll state is read from feedRecycleView, not from the argument. Playback starts only
     * when the fragment is visible, the list is idle and no pull-to-refresh is running; in any
     * other case the current video is paused.
     */
    private void checkCanPlay(RecyclerView recyclerView) {
        if (isFragmentVisibled() && feedRecycleView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !isRefresh) {
            getPositionAndPlay(recyclerView);
        } else {
            stopPlay();
        }
    }
    /**
     * Trims the visible range at each end when the edge child is not shown enough, then sets
     * showInputArea on each remaining bean whose child view is a FeedItemView. The early return
     * makes this a no-op if it fires after the view or presenter is gone.
     */
    private void checkShowCommentInput(){
        if(feedRecycleView==null||feedAdapter==null ||mPresenter==null){
            return;
        }

        // RecyclerViewUtils counts the visible items, so childCount-1 is the index of the last
        // visible child, despite the name firstView.
        int childCount = RecyclerViewUtils.getVisibleItemCount(feedRecycleView);
        View firstView = feedRecycleView.getChildAt(childCount-1);
        final View firstViewTemp = feedRecycleView.getChildAt(0);
        if(firstView!=null
                && firstViewTemp!=null){
            // Example: list bottom 1800, last child top 1500, height 400 gives 300 > 240, so the
            // last bean is kept. With a top of 1600, 200 < 240 and it is dropped.
            boolean isHalfBottom = (feedRecycleView.getBottom()-firstView.getTop())>firstView.getHeight()*0.6;

            // Adds the first child's top and bottom. Example: top -150, bottom 250, height 400
            // gives 100, which is not above 240, so the loop starts at 1 and skips the first bean.
            boolean isHalfTop = (firstViewTemp.getBottom()+firstViewTemp.getTop())>firstViewTemp.getHeight()*0.6;

            // Beans are fetched for adapter positions from the first to the last partly visible
            // item. Index i then addresses both the i-th child view and the i-th bean of this
            // range.
            List<BaseFeedDataBean> beans = feedAdapter.getBeanList(getAdapterFirstVisiblePosition(true),getAdapterLastVisiblePosition(true));
            int startPositon = !isHalfTop ? 1:0;

            // Example: 4 visible beans with the bottom one under 60% shown gives endPosition 3, so
            // only indices 0 to 2 (or 1 to 2) are marked.
            int endPosition = isHalfBottom?beans.size():beans.size()-1;

            for (int i = startPositon; i < endPosition; i++) {
                if((feedRecycleView.getChildAt(i) instanceof FeedItemView)){
                    if(i<beans.size()){
                        BaseFeedDataBean feedDataBean = beans.get(i);
                        if(feedDataBean!=null
                                && feedDataBean.getFeedModel()!=null){
                            feedDataBean.getFeedModel().showInputArea=true;
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns 0 for any layout manager that is not linear, such as the staggered waterfall grid.
     * includePartial picks the partly visible finder over the completely visible one.
     */
    private int getAdapterFirstVisiblePosition(boolean includePartial) {
        RecyclerView.LayoutManager layoutManager = feedRecycleView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return includePartial ? ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition()
                    : ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        }
        return 0;
    }

    /**
     * Mirror of the first-position helper, with the same 0 fallback for non-linear managers.
     */
    private int getAdapterLastVisiblePosition(boolean includePartial) {
        RecyclerView.LayoutManager layoutManager = feedRecycleView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return includePartial ? ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition()
                    : ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        }
        return 0;
    }

    /**
     * Public entry point so owners can trigger the show-pingback pass.
     */
    public void calculateVisibility() {
        calculate();

    }

    /**
     * Sends one show pingback per visible position whose view still has an on-screen part. It is
     * called on vertical scroll, when the fragment becomes visible, after loads and after
     * failures. Each early return covers a case where positions cannot be resolved or pingbacks
     * would be wrong: no list, empty adapter, hidden fragment or a non-linear manager.
     */
    protected void calculate() {
        if (feedRecycleView == null) {
            return;
        }
        if (feedAdapter == null || feedAdapter.getItemCount() <= 0) {
            return;
        }
        if (!isFragmentVisibled()) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = feedRecycleView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        // Despite the variable names, these are the partly visible bounds, so items clipped at
        // either edge are included. Both are -1 when the manager has no children.
        int firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        int lastCompletelyVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        if (firstCompletelyVisibleItemPosition > -1 && lastCompletelyVisibleItemPosition > -1) {
            Rect rect = new Rect();
            for (int i = firstCompletelyVisibleItemPosition; i <= lastCompletelyVisibleItemPosition; i++) {
                // Layout manager children are indexed from the first visible position. Example:
                // first 5, position 7 gives child 2.
                View view = linearLayoutManager.getChildAt(i - firstCompletelyVisibleItemPosition);
                if (view != null) {
                    // getGlobalVisibleRect returns false when no part of the view is on screen,
                    // for example when the RecyclerView itself is clipped by its parent.
                    boolean b = view.getGlobalVisibleRect(rect);// 判断view是否有可见部分
                    if (b) {
                        // getItem is given the adapter position directly, the same index calculate
                        // used to find the child.
                        mPresenter.pingbackItemShow(i, feedAdapter.getItem(i));
                    }
                }
            }
        }
    }


    /**
     * 获取当前显示的视频，并且播放第一个视频
     */
    private void getPositionAndPlay(RecyclerView recyclerView) {
        // Autoplay needs the linear position finders, so a waterfall grid clears the current
        // position and pauses.
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            currentPosition = -1;
            stopPlay();
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstCompletelyVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastCompletelyVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        // Walks visible positions from top to bottom, and the first feed that passes every check
        // starts playing and returns. At most one video plays per pass.
        for (int i = firstCompletelyVisibleItemPosition; i <= lastCompletelyVisibleItemPosition; i++) {
            FeedModel feedModel = feedAdapter.getFeedModelByPosition(i);
            RecyclerView.ViewHolder viewHolder = feedRecycleView.findViewHolderForAdapterPosition(i);
            if (!(viewHolder instanceof FeedItemViewHolder)) {
                continue;
            }
            // Only feeds with feedStatu 0 are played; any other status is skipped.
            if (feedModel == null || feedModel.feedStatu != 0) {
                continue;
            }
            // Qualifies when the feed is a video itself, or when it is a forward whose original
            // feed is a video.
            if (!(feedModel.isVideo() || (!feedModel.isVideo() && feedModel.getOriginFeedBean() != null && feedModel.getOriginFeedBean().isVideo()))) {
                continue;
            }
            FeedModel videoContentsBean;
            ViewGroup videoFrameLayout;
            // A video feed plays its own info in its own frame. A forward plays the original's
            // info inside the forward content view, but startPlay still receives the forwarding
            // feed's id.
            if (feedModel.isVideo()) {
                videoContentsBean = feedModel;
                videoFrameLayout = viewHolder.itemView.findViewById(R.id.feed_video_layout);
            } else {
                ViewGroup viewById = viewHolder.itemView.findViewById(R.id.feed_forward_content_view);
                if (viewById != null) {
                    videoFrameLayout = viewById.findViewById(R.id.feed_video_layout);
                    videoContentsBean = feedModel.getOriginFeedBean();
                } else {
                    videoFrameLayout = null;
                    videoContentsBean = null;
                }
            }
            if (videoFrameLayout == null) {
                continue;
            }
            int height = videoFrameLayout.getHeight();
            // A frame that has not been laid out yet reports height 0. It is skipped so the ratio
            // below never divides by zero.
            if (height <= 0) {
                continue;
            }
            if (videoContentsBean == null) {
                continue;
            }
            int[] location = new int[2];
            int[] location2 = new int[2];
            videoFrameLayout.getLocationOnScreen(location);
            feedRecycleView.getLocationOnScreen(location2);
            // The whole frame must end above the bottom of the screen. visibleTop is the frame's
            // top relative to the list's top on screen.
            if (location[1] + height <= DensityUtils.getScreenHeight(getContext())) {
                int visibleTop = location[1] - location2[1];
                // Fully inside the list. Example: list on screen at y=200 with height 1600, frame
                // at y=500 with height 600 gives visibleTop 300 and 300+600=900 < 1600, so it
                // plays.
                if (visibleTop >= 0 && videoFrameLayout.getHeight() + visibleTop < feedRecycleView.getHeight()) {
                    currentPosition = i;// 有可显示部分
                    startPlay(feedModel.feedId, videoContentsBean, videoFrameLayout);
                    return;
                }
                // Fallback test using integer percent, where only exactly 100 plays. Example: list
                // height 1600, visibleTop 1000 and height 600 give visibleBottom 600, so the ratio
                // is 100 and it plays. A visibleBottom of 605 also truncates to 100.
                int visibleBottom = feedRecycleView.getHeight() - visibleTop;
                int visibleRatio = visibleBottom * 100 / height;
                if (visibleRatio == 100) {
                    currentPosition = i;
                    startPlay(feedModel.feedId, videoContentsBean, videoFrameLayout);
                    return;
                }
            }
        }
        // No visible feed qualified, so any previous playback is paused and the position is
        // cleared.
        currentPosition = -1;
        stopPlay();
    }


    /**
     * Product feeds are reported by fatherId and others by feedId; a null model yields an empty
     * string.
     */
    private String getFeedId(FeedModel model) {
        if (model != null) {
            if (model.isTypeProduct())
                return model.fatherId + "";
            return model.feedId + "";
        } else {
            return "";

        }
    }

    /**
     * 获取当前播放视频的进度
     */
    private int getCurrentSeek(String key) {
        int seek = 0;
        // Returns the player's seek only when this feed is the one currently playing, otherwise 0.
        // onVideoClick passes the result so the video page can resume from it.
        int position = feedAdapter.getPositionByFeedId(key);
        if (position >= 0 && currentPosition == position) {
            if (mVideoCardView != null) {
                seek = mVideoCardView.getSeek();
            }
        }
        return seek;
    }

    /**
     * Prefers this fragment's origin rpage. When that is empty it falls back to the hosting
     * activity's rpage if the activity provides one, otherwise "".
     */
    private String getRpage() {
        if (TextUtils.isEmpty(getOriginRpage())) {
            if (getActivity() instanceof OriginRpageProvider) {
                return ((OriginRpageProvider) getActivity()).getOriginRpage();
            }
            return "";
        }
        return getOriginRpage();
    }

    private void hideRefreshLayout() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }
    private void hideSkeletonView() {
        if (mSkeletonScreen != null) {
            mSkeletonScreen.hide();
        }
    }
    private void initPublishBtn(View view) {
        mFeedPublishButton = view.findViewById(R.id.base_feed_list_publish_btn);
        updatePublishButton();
    }

    private void initSkeletonScreen(View view) {
        // The skeleton covers skeleton_parent and uses the overridable getSkeletonLayoutRes.
        // Shimmer is enabled only on devices DeviceCompat allows. show() displays it at once; load
        // callbacks hide it again.
        ViewSkeletonScreen.Builder builder = Skeleton.bind(mSkeletonParent = view.findViewById(R.id.skeleton_parent));
        builder.load(getSkeletonLayoutRes());
        builder.shimmer(DeviceCompat.isAllowedDevice());
        builder.angle(30);
        builder.color(R.color.community_personalcenter_skeleton_shimmer_color);
        builder.duration(1200);
        mSkeletonScreen = builder.show();
    }

    /**
     * Asks the video component for the shared player. The voice-toggle callback reports
     * "voice_off" when isMonitor is true and "voice_on" otherwise.
     */
    private synchronized void initVideoView() {
        if (canAutoPlay()) {
            mVideoCardView = (VoicePlayer) March.newRequest("COMIC_VIDEO_COMPONENT", getContext(), "ACTION_GET_VIDEO_CARD").build().execute().getMarchResult().getResult();
            if (mVideoCardView != null) {
                mVideoCardView.setOnVoiceClickCallback(new VoicePlayer.VoiceClickCallback() {
                    @Override
                    public void onClick(boolean isMonitor) {
                        mPresenter.sendClickPingback(getRPage(), getBlock(), isMonitor ? "voice_off" : "voice_on");
                    }
                });
            }
        }
    }

    /**
     * Subclasses return false to disable autoplay. No player is then created and startPlay returns
     * at once.
     */
    protected boolean canAutoPlay() {
        return true;
    }

    /**
     * False when there is no current user id. The result selects the share channel set in
     * shareFeed.
     */
    private boolean isOurSelfFeed(@NonNull String uid) {
        return !TextUtils.isEmpty(mPresenter.getCurrentUserId()) && mPresenter.getCurrentUserId().equals(uid);
    }

    /**
     * Checks run in order: the cache counts are logged, then login, then the prohibited state,
     * then a cap of 10 cached feeds. Only after all pass does the presenter open the publish page.
     * Example: with 10 feeds still cached, a toast is shown and nothing is published.
     */
    private void publishFeed() {
        saveCacheFeedLog();
        //未登陆
        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
            return;
        }
        if (UserInfoModule.isProhibited()) {
            ToastHelper.showToastRes(getContext(), R.string.prohibit_status_publish_feed);
            return;
        }
        if (mPresenter.getCacheFeedsCount() >= 10) {
            ToastHelper.showToast(getActivity(), "还有动态在等待处理哦");
            return;
        }
        mPresenter.toPublishFeed();
    }

    /**
     * ConcatAdapter.removeAdapter returns false when the footer is not attached, so calling this
     * on an already empty list is harmless.
     */
    private void removeFooterAdapter() {
        mConcatAdapter.removeAdapter(mFooterAdapter);
    }

    private void resetPrePosition() {
        prePosition = -1;
    }

    /**
     * Keeps the footer and the load-more listener consistent. The footer's "more" state and the
     * listener's second flag are false when the server reports no more data, and true otherwise.
     */
    private void setFooterStatus(boolean nomore) {
        if (nomore) {
            mFooterAdapter.setShowMore(false);
            loadMoreScrollListener.setLoadMoreState(true, false);
        } else {
            mFooterAdapter.setShowMore(true);
            loadMoreScrollListener.setLoadMoreState(true, true);
        }
    }

    /**
     * The share bean carries a result handler and an action listener. The listener resolves the
     * rpage through getRpage when it is asked, and its delete action runs through
     * showDeleteConfirmDialog.
     */
    private void shareFeed(final FeedModel feedModel) {
        CommonShareBean shareBean = new CommonShareBean(feedModel, new ShareResultHandler(getActivity()), new FeedActionListener(feedModel, new OriginRpageProvider() {
            @Override
            public String getOriginRpage() {
                return getRpage();
            }

            @Override
            public Map<String, String> getExtra() {
                return null;
            }
        }, mPresenter.getBlock(feedModel)) {
            @Override
            public void performDelete() {
                showDeleteConfirmDialog(feedModel.feedId + "");
            }
        });

        // The same showMini flag decides the channel list and is passed on to the share page.
        boolean showMini = feedModel.showSharePlatforms();
        ArrayList<String> shareTypes = ShareParamsFactory.getBasicShareChannels(isOurSelfFeed(feedModel.uid + ""), showMini);
        mPresenter.toSharePage(shareTypes, shareBean, getActivity(), showMini);

        // Pingback fields use a fixed position "0" and getFeedId, so a product feed reports its
        // fatherId.
        PingbackManager2.PingbackBuilder pingbackBuilder= PingbackManager2.getInstance().newBuilder();
        pingbackBuilder.setRpage(getRpage());
        pingbackBuilder.setBlock(mPresenter.getBlock(feedModel));
        pingbackBuilder.setPosition("0");
        pingbackBuilder.setFeedId(getFeedId(feedModel));
        pingbackBuilder.setType("36");
    }

    /**
     * Deleting requires login. A guest is sent to login and no confirmation is built.
     */
    private void showDeleteConfirmDialog(final String feedId) {
        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
            return;
        }

        showConfirmDialog(getActivity(), R.string.confirm_delete_tip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrePublishBean prePublishBean = new PrePublishBean();
                prePublishBean.setUploadStatus(3);

                // A non-numeric id leaves the bean's default feedId, while deleteMineFeed still
                // receives the original string.
                try {
                    prePublishBean.feedId = Long.parseLong(feedId);
                } catch (Exception e) {
                    //feedid不是数字时保持默认值
                }
                // The delete message is sent with upload status 3 before the server delete request
                // is made.
                mPresenter.sendDeleteMsg(prePublishBean);

                mPresenter.deleteMineFeed(feedId);
            }
        });
    }

    private void showGetDataError() {
        // The footer is detached first so it does not trail an empty list, and then the loading
        // view switches to type 2.
        removeFooterAdapter();
        loadingView.setLoadType(2);
    }

    /**
     * Subscription of the pending comment-input check. Scrolling, hiding the fragment and each
     * restart dispose it.
     */
    private Disposable feedInputDisposable = null;
    /**
     * Skipped inside MoodListActivity and for non-linear lists. Any pending check is cancelled
     * before a new one is scheduled. The interval is disposed on its first tick, so this acts as a
     * one-shot 2-second delay that a scroll can cancel.
     */
    private void startInputConditionTimer(){
        if(getActivity() instanceof MoodListActivity){
            return;
        }
        if(feedRecycleView==null
                || feedRecycleView.getLayoutManager()==null
                || !(feedRecycleView.getLayoutManager() instanceof LinearLayoutManager))
            return;

        RxUtils.dispose(feedInputDisposable);
        feedInputDisposable = null;
        Observable<Long> timer = Observable.interval(2000, TimeUnit.MILLISECONDS);
        timer.subscribe(new Observer<Long>() {

            @Override
            public void onSubscribe(Disposable d) {
                feedInputDisposable = d;
            }

            @Override
            public void onNext(Long aLong) {
                // Observable.interval emits on the computation scheduler by default, so the
                // view-touching check is posted to the main thread.
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        checkShowCommentInput();
                    }
                });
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
     * When the card is already in this frame and bindAudio accepts the ids, the action depends on
     * its status. Status 7 releases, 12, -1 and 6 leave it alone, and any other status replays the
     * video id. Otherwise the card is detached from its old frame and added to the new one, with
     * its cover, id and progress reset. Short-circuit evaluation means bindAudio is called only
     * when the parent already matches.
     */
    private synchronized void startPlay(long feedId, FeedModel videoInfo, ViewGroup videoFrameLayout) {
        if (!canAutoPlay()) return;
        final VideoInfoBean videoInfoBean = videoInfo.getVideoInfo();
        checkVideoViewInit();
        if (mVideoCardView == null) {
            return;
        }
        View cardView = mVideoCardView.getView();
        ViewParent parent = cardView.getParent();
        // check是否已经处于前端播放状态
        if (parent == videoFrameLayout && mVideoCardView.bindAudio(videoInfoBean.getVideoId(), feedId + "")) {
            //check当前状态
            int status = mVideoCardView.getStatus();
            if (status == 7) {
                mVideoCardView.release();
            } else if (status == 12 || status == -1 || status == 6) {
                //什么都不做
            } else {
                mVideoCardView.playUrl(videoInfoBean.getVideoId());
            }
        } else {
            mVideoCardView.play();
            // A view can have only one parent, so the card must leave its previous item frame
            // before addView.
            if (parent != null) {
                ((ViewGroup) parent).removeView(cardView);
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            // Added as the last child, so in a FrameLayout it draws on top of the frame's existing
            // children.
            videoFrameLayout.addView(cardView, videoFrameLayout.getChildCount(), layoutParams);
            mVideoCardView.setCover(videoInfoBean.getCoverPath());
            mVideoCardView.setExtraId(feedId + "");
            mVideoCardView.updateProgress(videoInfoBean.getVideoId(), layoutParams.width, layoutParams.height);
        }

    }

    /**
     * Recreates the player after onDestroyView cleared it or when the first lookup returned null.
     */
    private synchronized void checkVideoViewInit() {
        if (mVideoCardView == null) {
            initVideoView();
        }
    }

    /**
     * Remembers the position in prePosition, then clears it. The player is only paused; its view
     * stays attached to the last frame.
     */
    public synchronized void stopPlay() {
        prePosition = currentPosition;
        currentPosition = -1;
        if (mVideoCardView != null) {
            mVideoCardView.pause();
        }
    }

    /**
     * When loadingToTabDistance is positive it is applied as a top margin. The empty and error
     * listeners each retry only when the network is up: they hide the loading view, show the
     * skeleton and request the first page again. Otherwise they show a network toast. The view
     * starts hidden.
     */
    protected void initLoadingView(View view) {
        loadingView = view.findViewById(R.id.base_feed_list_loading_view);
        loadingView.setBackground(R.color.white);
        loadingView.setWeakLoading(true);
        int padding = loadingToTabDistance();
        if (padding > 0) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) loadingView.getLayoutParams();
            if (lp != null) {
                lp.topMargin=padding;
                loadingView.setLayoutParams(lp);
            }

        }

        loadingView.setEmptyImg(R.drawable.common_general_empty_image);

        loadingView.setEmptyListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtils.isNetworkAvailable(getContext())) {
                    loadingView.hideLoading();
                    showSkeletonView();
                    getFeedData();
                } else {
                    ToastHelper.showToastRes(getContext(), R.string.loadingview_network_failed_try_later);
                }
            }
        });

        loadingView.setErrorListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetUtils.isNetworkAvailable(getContext())) {
                    loadingView.hideLoading();
                    showSkeletonView();
                    getFeedData();
                } else if (getContext() != null) {
                    ToastHelper.showToastRes(getContext(), R.string.loadingview_network_failed_try_later);
                }
            }
        });
        loadingView.hideLoading();
    }

    protected int getFeedFlags() {
        return mFeedFlags;
    }

    /**
     * Hook for subclasses to install another adapter. Footer add and remove always act on
     * mConcatAdapter, so a replacement adapter should still wrap it for the footer to appear.
     */
    protected RecyclerView.Adapter changeAdapter(){
        return mConcatAdapter;
    }
    /**
     * Must run before any load callback, since those use feedAdapter, mFooterAdapter and
     * loadMoreScrollListener. The presenter is cast to IFeedPingback, so it must implement that
     * interface.
     */
    protected void initRecycleView(View view) {
        feedRecycleView = view.findViewById(R.id.base_feed_list_recycle_view);
        if(isWaterFalls) {
            // Waterfall mode adds 11.5dp of horizontal padding around its two columns.
            feedRecycleView.setPadding(DensityUtils.dip2px(getContext(), 11.5f),0, DensityUtils.dip2px(getContext(), 11.5f),0);
            mLayoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
        }else{
            mLayoutManager = new LinearLayoutManagerWorkaround(getActivity());
        }
        feedRecycleView.setLayoutManager(mLayoutManager);
        loadMoreScrollListener = new CommunityLoadMoreOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }

            // When scrolling settles, the visible video is re-evaluated and a new comment-input
            // check is scheduled.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkCanPlay(recyclerView);
                    startInputConditionTimer();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int xoffset, int yoffset) {
                super.onScrolled(recyclerView, xoffset, yoffset);
                // Any movement cancels the pending comment-input check. Only vertical movement
                // re-runs the show pingbacks.
                if(feedInputDisposable!=null)
                    RxUtils.dispose(feedInputDisposable);
                if(yoffset != 0) {
                    calculate();
                }
            }
        };
        feedRecycleView.addOnScrollListener(loadMoreScrollListener);
        feedAdapter = new BaseFeedListAdapter(getActivity());
        feedAdapter.setOnFeedItemListener(this);
        feedAdapter.setNoticeViewClickListener(bulletinPos ->
                mPresenter.sendClickPingback(getRPage(), "hdcc0101", "bulletin" + bulletinPos));
        feedAdapter.setFeedFlags(getFeedFlags());
        feedAdapter.setIFeedPingback((IFeedPingback) mPresenter);
        mFooterAdapter = new CommonFooterAdapter();
        mConcatAdapter = new ConcatAdapter(feedAdapter);
        feedRecycleView.setAdapter(changeAdapter());
    }

    /**
     * The refresh layout is optional, and a layout without it skips the setup. The indicator's
     * offset range runs from 20 to 200.
     */
    protected void initRefreshLayout(View view) {
        refreshLayout = view.findViewById(R.id.base_feed_list_refresh_layout);
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressViewOffset(false, 20, 200);
        refreshLayout.setColorSchemeColors(Color.parseColor("#8A61FF"));
    }

    @Override
    public void moveTop() {
        if (feedRecycleView == null) {
            return;
        }
        // Scrolling is skipped when there is nothing to scroll to.
        if (feedAdapter == null || feedAdapter.getItemCount() <= 0) {
            return;
        }
        feedRecycleView.scrollToPosition(0);
    }

    @Override
    public void onAtUserClick(String uid, FeedModel feedModel) {
        // The pingback is sent even when the uid is empty and the user page is not opened.
        mPresenter.sendClickPingback(getRPage(), getBlock(), "feedlist_cueuser");
        if (TextUtils.isEmpty(uid)) {
            ToastHelper.showToast(AppGlobals.appContext, "用户不存在");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("user_id", uid);
        Router.route(getContext(), "personal_center", bundle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmemt_base_feed_list, container, false);
    }

    @Override
    public void onDeleteMineFeedFailed(String feedid, Throwable throwable) {

        // With a network, an ApiException's own message is shown and other errors get a generic
        // API toast; without a network, a connectivity toast is shown.
        if (NetUtils.isNetworkAvailable(getContext())) {
            if (throwable instanceof ApiException) {
                ApiException e = (ApiException) throwable;
                ToastHelper.showToast(getActivity(), e.getMessage());
                return;
            }
            ToastHelper.showToastRes(getContext(), R.string.api_network_error);
            return;
        }
        ToastHelper.showToastRes(getContext(), R.string.network_invalid_error);
    }

    @Override
    public void onDeleteMineFeedSuccess(String feedid) {
        // Broadcasts code 15 with the feed id so other lists can drop the item; the local copy is
        // removed right after.
        EventBus.getDefault().post(new ValueHolder(15, new LabeledItem(null,feedid)));
        ToastHelper.showToastRes(getActivity(), R.string.community_feed_delete_mine_success);

        feedAdapter.deleteFeedByFeedId(feedid);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the player with the view. checkVideoViewInit builds a new one if playback is
        // needed later.
        if (mVideoCardView != null) {
            mVideoCardView.pause();
            mVideoCardView = null;
        }
    }

    @Override
    public void onDisLikeFailed(String feedid, Throwable throwable) {
        // Only error code "B00004" posts an update. The total comes from the error's extra JSON,
        // defaulting to 1 when absent.
        if(throwable instanceof ApiException){
            ApiException apiException = (ApiException) throwable;
            if(TextUtils.equals(apiException.getErrorCode(),"B00004")){
                long total = 1;
                if(apiException.getExtraJsonData()!=null){
                    total = JsonUtils.optLong(apiException.getExtraJsonData(),"total",1L);
                }
                EventBus.getDefault().post(new ValueHolder(23,new DurationItem(feedid,total)));
            }
        }
    }

    @Override
    public void onDisLikeSuccess(String feedid, long totalLikes) {
        // Code 23 carries the feed id and its new like total for other screens.
        EventBus.getDefault().post(new ValueHolder(23, new DurationItem(feedid, totalLikes)));
    }

    @Override
    public void onFeedAlbumClick(String albumId) {
        mPresenter.sendClickPingback(getRPage(), getBlock(), "feedlist_album");
        mPresenter.toAlbumDetailPage(albumId);
    }

    @Override
    public void onFeedAuthorClick(@NonNull String uid, FeedModel feedModel, boolean isVideo) {
        // The per-tab FeedPingback goes to pingbackCallback, while the presenter sends its own
        // click pingback.
        clickPingback(FeedPingback.of(feedModel, getTabBlockMiddle(), "detail", 20));
        mPresenter.sendClickPingback(getRPage(), getBlock(), "profile");
        mPresenter.toAuthorPage(uid);
    }

    @Override
    public void onFeedCircleClick(long circleId, FeedModel feedModel) {
        clickPingback(FeedPingback.of(feedModel, getTabBlockMiddle(), "club", 20));
        mPresenter.toCircleDetailPage(circleId);
    }

    @Override
    public void onFeedClickPingBack(String currentBlock, String clickAction) {
        if (mPresenter == null) {
            return;
        }
        // A non-empty action sends a click pingback; an empty one sends a block pingback instead.
        if (!TextUtils.isEmpty(clickAction)) {
            mPresenter.sendClickPingback(getRPage(), currentBlock, clickAction);
        } else {
            mPresenter.sendBlockPingback(getRPage(), currentBlock);
        }
    }

    @Override
    public void onFeedCommentClick(@NonNull String feedid, @NonNull FeedModel feedModel) {
        mPresenter.sendClickPingback(getRPage(), getBlock(), "feedlist_comment");
        // The third flag is true when the feed has no comments yet.
        mPresenter.toFeedDetail(feedid, true, feedModel.getCommentCount() == 0);
    }

    @Override
    public void onFeedContentClick(@NonNull String feedid, @NonNull FeedModel feedModel, boolean isForward) {
        // For forwards, a comic original is tested first, then an original with images. A forward
        // matching neither sends no FeedPingback, but the presenter pingback and navigation still
        // run.
        if (isForward) {
            FeedModel originFeedBean = feedModel.getOriginFeedBean();
            if (originFeedBean != null && originFeedBean.isTypeComic()) {
                clickPingback(FeedPingback.ofPictext(feedModel, getTabBlockMiddle(), false, "forward_comic_works", 20));
            } else if (originFeedBean != null && originFeedBean.hasImage()) {
                clickPingback(FeedPingback.ofPictext(feedModel, getTabBlockMiddle(), false, "forward_pictext", 20));
            }
        } else {
            clickPingback(FeedPingback.ofPictext(feedModel, getTabBlockMiddle(), false, "detail", 20));
        }
        mPresenter.sendClickPingback(getRPage(), getBlock(), isForward ? "original_detail" : "feedlist_detail");
        mPresenter.toFeedDetail(feedid, false, false);
    }

    @Override
    public void onFeedContentLongClick(@NonNull FeedModel feedModel) {
        mPresenter.sendClickPingback(getRPage(), getBlock(), "longclick");
        shareFeed(feedModel);
    }

    /**
     * The adapter is updated with TYPE_VIDEO before the request. onFollowFailed reverts it to
     * TYPE_NONE and onFollowSuccess sets TYPE_PICTEXT.
     */
    @Override
    public void onFeedFollowClick(@NonNull String uid, String imageUrl) {
        mPresenter.sendClickPingback(getRPage(), getBlock(), "feedlist_follow");
        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
            return;
        }
        feedAdapter.followAuthor(uid, FeedTypeConstants.TYPE_VIDEO);
        mPresenter.followAuthor(uid);
    }

    @Override
    public void onFeedGuideClick(@NonNull List<FeedContentsBean> feedContentsBeans, int pos, List<SimpleDraweeView> floatImgLayout, @NonNull FeedModel feedModel) {
        clickPingback(FeedPingback.ofPictext(feedModel, getTabBlockMiddle(), false, "picture", 20));
        mPresenter.sendClickPingback(getRPage(), getBlock(), "pic_click");
        mSharedElementIndex = pos;
        // The photo browser opens only when pos indexes an existing image view. That view gets the
        // shared transition name and passes its size on.
        if (mSharedElementIndex >= 0 && !CollectionUtils.isEmpty(floatImgLayout) && mSharedElementIndex < floatImgLayout.size()) {
            String picTransitionName = getResources().getString(R.string.share_elements_photo_browser_item_pic);
            ImageView share = floatImgLayout.get(mSharedElementIndex);
            share.setTransitionName(picTransitionName);
            mPresenter.toPhotoBrowser(feedContentsBeans, pos, share.getWidth(), share.getHeight(), feedModel, requestType, extraRequestId);
        }
    }

    /**
     * Pingbacks are sent before the login and prohibited checks, so they also fire for guests. A
     * like, but not an unlike, also triggers the two task-component behaviours.
     */
    @Override
    public void onFeedLikeClick(@NonNull FeedModel feedModel, @NonNull String userId, boolean rollback, int voteType) {
        clickPingback(FeedPingback.of(feedModel, getTabBlockMiddle(), rollback ? "unlike" : "like", 20));
        String feedid = feedModel.feedId + "";
        if (rollback) {
            mPresenter.sendClickPingback(getRPage(), getBlock(), "feedlist_unlike");
        } else {
            mPresenter.sendClickPingbackWithItemId(getRPage(), getBlock(), "feedlist_like", feedid);
        }

        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
            return;
        }
        if (UserInfoModule.isProhibited()) {
            ToastHelper.showToastRes(getContext(), R.string.prohibit_status_like_feed);
            return;
        }
        if (rollback) {
            mPresenter.disLikeFeed(feedid, userId);
        } else {
            mPresenter.likeFeed(feedid, userId);
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(getActivity() , BaseFeedListFragment.class.getSimpleName() ,  "BEHAVIOR_COMMUNITY_5_LIKES" , null);
            March.newRequest("ACG_TASK_COMPONENT", getActivity(), "ACTION_TRIGGER_BY_BEHAVIOR").extra("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_LIKE_5_FEEDS").build().send();
        }
    }

    /**
     * Equality and hashing use only key, the feed id string, so two pingbacks for the same feed
     * compare equal whatever their suffix.
     */
    public static class FeedPingback {
        public String key;

        /**
         * Picks the video variant when the feed has a video, otherwise the picture-text variant;
         * both force isForward to false.
         */
        public static FeedPingback of(FeedModel feedModel, String basePingbackBlock, String blockSuffix, int flag) {
            return feedModel.hasVideo() ? ofVideo(feedModel, basePingbackBlock, false, blockSuffix, flag) : ofPictext(feedModel, basePingbackBlock, false, blockSuffix, flag);
        }

        public static FeedPingback ofVideo(FeedModel feedModel, String basePingbackBlock, boolean isForward, String blockSuffix, int flag) {
            FeedPingback feedPingback = new FeedPingback();
            // key is always the outer feed's id, even when isForward is true.
            feedPingback.key = feedModel.feedId + "";
            String videoBlock = basePingbackBlock + "_video";
            String rseat = (isForward ? feedModel.getOriginFeedBean():feedModel).feedId + "";
            return feedPingback;
        }

        public static FeedPingback ofPictext(FeedModel feedModel, String basePingbackBlock, boolean isForward, String blockSuffix, int flag) {

            FeedPingback feedPingback = new FeedPingback();
            feedPingback.key = feedModel.feedId + "";
            String pictureBlock = basePingbackBlock + "_pictext";
            String rseat = (isForward ? feedModel.getOriginFeedBean():feedModel).feedId + "";

            return feedPingback;
        }


        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || FeedPingback.class != o.getClass()) return false;
            FeedPingback that = (FeedPingback) o;
            return Objects.equals(key, that.key);
        }

        @Override
        public int hashCode() {
            return Objects.hash(key);
        }
    }

    @Nullable
    public abstract String getBlock();

    @Nullable
    public abstract String getShareBlock();

    protected int getTabIndex() {
        return 0;
    }

    protected String getTabBlockMiddle() {
        return "";
    }

    /**
     * The receiver gets this fragment's tab index, which defaults to 0 unless overridden.
     */
    protected void clickPingback(FeedPingback feedPingback) {
        if (pingbackCallback != null) {
            pingbackCallback.onClickItem(getTabIndex(), feedPingback);
        }
    }

    public abstract void getFeedData();

    /**
     * In waterfall mode type 2 maps to "feedlist_ works" and type 3 to "feedlist_hotpoint"; in a
     * linear list only type 3 is mapped. Anything else falls back to "feedlist_label". Example: a
     * linear list with type 2 reports "feedlist_label".
     */
    public void onFeedTagClick(@NonNull String tagId , int type) {
        String rseat = "";
        if (isWaterFalls) {
            if (type == 2) {
                rseat = "feedlist_ works";
            }else if(type == 3){
                rseat = "feedlist_hotpoint";
            }
        }else{
            if(type == 3){
                rseat = "feedlist_hotpoint";
            }
        }
        if (TextUtils.isEmpty(rseat)){
            rseat = "feedlist_label";
        }
        mPresenter.sendClickPingback(getRPage(), getBlock(), rseat);
        mPresenter.toFeedTagDetailPage(tagId , type);
    }

    public void onFeedTopicClick(long topicId) {
        mPresenter.sendClickPingback(getRPage(), getBlock(), "feedlist_topic");
        mPresenter.toTopicDetailPage(topicId);
    }

    @Override
    public void onFollowFailed(String uid, Throwable throwable) {
        feedAdapter.followAuthor(uid, FeedTypeConstants.TYPE_NONE);
        ToastHelper.showToastRes(getActivity(), R.string.community_feed_follow_failed);
    }

    @Override
    public void onFollowSuccess(String uid) {
        EventBus.getDefault().post(new ValueHolder(20, new NameHolder(uid)));
        ToastHelper.showToastRes(getActivity(), R.string.community_feed_follow_success);
        feedAdapter.followAuthor(uid, FeedTypeConstants.TYPE_PICTEXT);
    }

    @Override
    public void onForwardClick(@NonNull FeedModel feedModel) {
        mPresenter.sendClickPingback(getRPage(), getBlock(), "feed_forward");
        shareFeed(feedModel);
    }

    /**
     * Playback always stops first. Becoming visible resets prePosition, then re-checks the video,
     * sends show pingbacks and schedules the input check. Becoming hidden cancels any pending
     * input check.
     */
    @Override
    protected void onFragmentVisibilityChanged(boolean visible) {
        super.onFragmentVisibilityChanged(visible);
        stopPlay();
        if (visible) {
            resetPrePosition();
            checkCanPlay(feedRecycleView);
            calculate();
            startInputConditionTimer();
        }else if(feedInputDisposable!=null){

            RxUtils.dispose(feedInputDisposable);
        }
    }

    /**
     * The error view replaces content only when the adapter is empty, so a failed refresh keeps
     * existing items. Error code "A00003" marks the footer as having no more data without a toast;
     * other failures toast by network state and allow loading more.
     */
    @Override
    public void onGetDataFailed(Throwable throwable) {
        hideSkeletonView();
        hideRefreshLayout();
        if (feedAdapter.getItemCount() <= 0) {
            showGetDataError();
        }
        calculate();
        if (throwable instanceof ApiException
                && TextUtils.equals("A00003",((ApiException) throwable).getErrorCode())) {
            setFooterStatus(true);
            return;
        }
        if (NetUtils.isNetworkAvailable(getContext())) {
            ToastHelper.showToastRes(getContext(), R.string.api_network_error);
        } else {
            ToastHelper.showToastRes(getContext(), R.string.network_invalid_error);
        }
        setFooterStatus(false);
    }

    /**
     * The first page is handed to addData. Then either the empty state is shown, or the loading
     * view is hidden and the footer attached. The list scrolls to the top, refresh mode ends,
     * playback stops and the footer state is set.
     */
    @Override
    public void onGetDataSuccess(List<BaseFeedDataBean> feeds, boolean noMore) {
        hideSkeletonView();
        hideRefreshLayout();
        feedAdapter.addData(feeds);
        if (feedAdapter.getItemCount() <= 0) {
            showGetDataEmpty();
        } else {
            loadingView.hideLoading();
            addFooterAdapter();
        }
        if (mLayoutManager != null) {
            mLayoutManager.scrollToPosition(0);
        }
        isRefresh = false;
        stopPlay();
        resetPrePosition();
        setFooterStatus(noMore);
        // The 100 ms delay gives the new items a layout pass before view positions and screen
        // locations are measured.
        MainThreadHandler.getInstance().postDelayed(() -> {
            checkCanPlay(feedRecycleView);
            calculate();
        }, 100);
        registerChildLayoutListener();
    }

    @Override
    public void onLikeFailed(String feedid, Throwable throwable) {
        if(throwable instanceof ApiException){
            ApiException apiException = (ApiException) throwable;
            // Same "B00004" handling as dislike, but posted with code 22.
            if(TextUtils.equals(apiException.getErrorCode(),"B00004")){
                long total = 1;
                if(apiException.getExtraJsonData()!=null){
                    total = JsonUtils.optLong(apiException.getExtraJsonData(),"total",1L);

                }
                EventBus.getDefault().post(new ValueHolder(22,new DurationItem(feedid,total)));
            }
        }
    }

    @Override
    public void onLikeSuccess(String feedid, long totalLikes) {

        EventBus.getDefault().post(new ValueHolder(22, new DurationItem(feedid, totalLikes)));
    }

    /**
     * Appends the page and updates the footer; no play check runs until the next idle scroll.
     */
    @Override
    public void onLoadMoreDataSuccess(List<BaseFeedDataBean> feeds, boolean noMore) {
        feedAdapter.appendData(feeds);
        setFooterStatus(noMore);
    }

    @Override
    public void onLoadMoreFailed(Throwable throwable) {
        // "A00003" ends loading more; any other failure leaves loading more enabled.
        if (throwable instanceof ApiException
                && TextUtils.equals("A00003",((ApiException) throwable).getErrorCode())) {
            setFooterStatus(true);
            return;
        }
        setFooterStatus(false);
    }

    @Override
    public void onMessageEvent(ValueHolder event) {
        switch (event.code) {
            // Codes 20 and 21 set the named author's follow state to TYPE_PICTEXT and TYPE_NONE;
            // an empty name is ignored.
            case 20:
                NameHolder nameHolder = (NameHolder) event.payload;
                if (nameHolder != null && !TextUtils.isEmpty(nameHolder.getName())) {
                    feedAdapter.followAuthor(nameHolder.getName(), FeedTypeConstants.TYPE_PICTEXT);
                }
                break;
            case 21:
                NameHolder nameHolder2 = (NameHolder) event.payload;
                if (nameHolder2 != null && !TextUtils.isEmpty(nameHolder2.getName())) {
                    feedAdapter.followAuthor(nameHolder2.getName(), FeedTypeConstants.TYPE_NONE);
                }
                break;

            // Code 9 carries a cached-feed state whose own code picks the subclass callback.
            // Adding and deleting stop playback first, because inserting or removing items shifts
            // positions and currentPosition would point at another item.
            case 9:
                PrePublishState prePublishState = (PrePublishState) event.payload;
                if (prePublishState != null && prePublishState.publishBean != null && feedAdapter != null) {
                    switch (prePublishState.code) {
                        case 5:
                            onCacheFeedUploadProgress(prePublishState);
                            break;
                        case 1:
                            onCacheFeedStatueChanged(prePublishState);
                            break;
                        case 0:
                            stopPlay();
                            onCacheFeedAdd(prePublishState.publishBean.transform());
                            break;
                        case 3:
                            stopPlay();
                            onCacheFeedDelete(prePublishState);
                            break;
                        default:
                            break;
                    }
                }
                break;

            // Only a finished progress updates the shared element index. An unfinished or null one
            // returns from the method.
            case 16:
                Progress p = (Progress) event.payload;
                if (p == null || !p.isFinished()) {
                    return;
                }
                mSharedElementIndex = p.getIndex();
                break;
            // Another screen deleted a feed, so playback stops and the item with that id is
            // removed.
            case 15:
                stopPlay();
                LabeledItem labeledItem=(LabeledItem)event.payload;
                if(labeledItem!=null && !TextUtils.isEmpty(labeledItem.getText())) {
                    feedAdapter.deleteFeedByFeedId(labeledItem.getText());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // onGetDataSuccess clears the flag; until then checkCanPlay pauses instead of playing.
        isRefresh = true;
        getFeedData();
    }

    @Override
    public void onVideoClick(int type, @NonNull FeedModel feedModel, boolean isForward, boolean isFromStream) {
        if (isForward) {
            FeedModel originFeedBean = feedModel.getOriginFeedBean();
            // For forwards, type 3 reports "comment", otherwise an anime original and then a video
            // original are checked. The presenter rseat is "original_detail" only for a forward
            // with type 1.
            if (type == 3) {
                clickPingback(FeedPingback.ofVideo(feedModel, getTabBlockMiddle(), false, "comment", 20));
            } else if (originFeedBean != null && originFeedBean.isTypeAnime()) {
                clickPingback(FeedPingback.ofVideo(feedModel, getTabBlockMiddle(), false, "forward_anime", 20));
            } else if (originFeedBean != null && originFeedBean.hasVideo()) {
                clickPingback(FeedPingback.ofVideo(feedModel, getTabBlockMiddle(), false, "forward_video", 20));
            }
        } else {
            clickPingback(FeedPingback.ofVideo(feedModel, getTabBlockMiddle(), false, "detail", 20));
        }
        mPresenter.sendClickPingback(getRPage(), getBlock(), (isForward && type == 1) ? "original_detail" : "feedlist_play");
        // The current seek is non-zero only when this feed is the one playing, letting the video
        // page continue from that point.
        mPresenter.toVideoPage(type, feedModel, getCurrentSeek(feedModel.getFeedid() + ""), isFromStream);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Setup order matters. The recycler and loading views must exist before getFeedData,
        // because its callbacks use feedAdapter and loadingView. The skeleton is shown last, over
        // the empty list.
        super.onViewCreated(view, savedInstanceState);
        initVideoView();
        initRefreshLayout(view);
        initPublishBtn(view);
        initRecycleView(view);
        initLoadingView(view);
        initSkeletonScreen(view);
        getFeedData();
        showSkeletonView();
    }

    /**
     * Runs only while visible. It waits for the first child to get a height, then schedules the
     * input check once and removes itself, so each call adds exactly one listener.
     */
    public void registerChildLayoutListener(){
        if(!isFragmentVisibled())return;
        feedRecycleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (((feedRecycleView.getChildAt(0) != null)&&(feedRecycleView.getChildAt(0).getHeight() > 0))) {
                    if(mPresenter!=null){
                        startInputConditionTimer();
                    }
                    feedRecycleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }
    @Override
    public void retryCacheFeed(final String id) {
        // Retrying a failed cached feed only sends a pingback here.
        mPresenter.sendClickPingback(getRPage(), getBlock(), "failfeed_try");
    }

    @Override
    public void deleteCacheFeed(final PrePublishBean param) {
        mPresenter.sendClickPingback(getRPage(), getBlock(), "failfeed_del");
        // The confirm listener only sends the delete message for the cached bean; no server delete
        // is requested.
        showConfirmDialog(getActivity(), R.string.confirm_delete_tip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.sendDeleteMsg(param);
            }
        });
    }

    void saveCacheFeedLog() {
        if (NetUtils.isNetworkAvailable(getActivity())) {
            // The component's list is read at indexes 1 and 2 for the uploading and failed counts,
            // so it must hold at least three entries.
            List<Integer> list = (List) March.newRequest("FeedPublishComponent", getActivity(), "ACTION_GET_ALL_CACHE_COUNT").build().executeAndGetResult();
            AcgLog2.warn("FeedCacheManager", getClass().getName() + "    click public feed   uploadingCount:" + list.get(1) + "    failCount:" + list.get(2));
        } else {
            AcgLog2.warn("FeedCacheManager", getClass().getName() + "    click public feed\n网络未连接");
        }
    }

    public abstract int loadingToTabDistance();

    /**
     * The positive button dismisses and then runs the caller's listener; the negative button only
     * dismisses.
     */
    public void showConfirmDialog(Activity activity, int resId, final View.OnClickListener listener) {
        final CartoonDialogDefault confirmDialog = new CartoonDialogDefault(activity);
        confirmDialog.setMessage(resId);
        confirmDialog.setPositiveButton(R.string.delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                listener.onClick(v);
            }
        });
        confirmDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
    }

    public abstract void loadMoreData();

    public void setFakeWriteEnable(boolean isFakeWriteEnable) {
        this.isFakeWriteEnable = isFakeWriteEnable;
    }


    /**
     * Mirrors showGetDataError with load type 3, also detaching the footer first.
     */
    public void showGetDataEmpty() {
        removeFooterAdapter();
        loadingView.setLoadType(3);
    }

    public abstract boolean isShowPublishBtn();

    public void setFeedFlags(int feedFlags) {
        mFeedFlags = feedFlags;
    }

    /**
     * Hides the loading view and shows the skeleton while a reload runs.
     */
    public void setLoading() {
        if (loadingView != null) {
            loadingView.hideLoading();
        }
        showSkeletonView();
    }

    public void setPingbackCallback(FeedItemClickListener pingbackCallback) {
        this.pingbackCallback = pingbackCallback;
    }

    public void setRequestParams(String requestType, String extraRequestId) {
        this.requestType = requestType;
        this.extraRequestId = extraRequestId;
    }

    /**
     * Each tip is set once. The first visit reads the stored flag as true, passes it on and stores
     * false, so later calls never set it again.
     */
    protected void updatePublishButton() {
        if (mFeedPublishButton == null) {
            return;
        }

        if (isShowPublishBtn()) {
            mFeedPublishButton.setVisibility(View.VISIBLE);
            mFeedPublishButton.setOnFeedPublishClickListener(this::publishFeed);
            if (getSP("COMMUNITY_IS_FIRST_IN_PUBLISH", true)) {
                setSP("COMMUNITY_IS_FIRST_IN_PUBLISH", false);
                mFeedPublishButton.setIsFirstInPublish(true);
            }

            if (getSP("COMMUNITY_IS_SHOW_PUBLISH_TIP", true)) {
                setSP("COMMUNITY_IS_SHOW_PUBLISH_TIP", false);
                mFeedPublishButton.setIsShowTip(true);
            }
        } else {
            mFeedPublishButton.setVisibility(View.GONE);
        }
    }

    protected void showSkeletonView() {
        if (mSkeletonScreen != null) {
            mSkeletonScreen.show();
        }
    }

    /**
     * Called for code 9 events with inner code 5; the siblings below handle inner codes 1, 0 and
     * 3.
     */
    public abstract void onCacheFeedUploadProgress(PrePublishState prePublishState);

    public abstract void onCacheFeedStatueChanged(PrePublishState prePublishState);

    public abstract void onCacheFeedAdd(FeedModel model);

    public abstract void onCacheFeedDelete(PrePublishState prePublishState);

    /**
     * updateView after append CacheFeed
     */
    public void updateViewAfterAppendCacheFeed() {
        loadingView.hideLoading();
        hideRefreshLayout();
        // Marks the footer as having no more data after a cached feed is appended.
        setFooterStatus(true);
    }

    @LayoutRes
    public int getSkeletonLayoutRes() {
        return R.layout.skeleton_feed_list;
    }
}
