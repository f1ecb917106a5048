/*
 * Shows one community channel's feed as a pull-to-refresh list, either as a single column or as a
 * two-column waterfall, and turns taps on feed items into pingbacks and navigation through the
 * presenter. The arguments from newInstance are read in onCreate, and onViewCreated then builds
 * the list, the refresh header, the skeleton and the loading view before the first getData
 * request. The presenter reports back through onGetDataSuccess/Failed and
 * onLoadMoreDataSuccess/Failed, which fill the shared mFeedListAdapter and set the footer.
 * Scrolling near the end triggers onLoadMore, and EventBus events handled in onMessageEvent remove
 * feeds or update follow state in the adapter.
 */
package com.iqiyi.acg.communitycomponent.community.channel;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.ethanhua.skeleton.ViewSkeletonScreen;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.SpanHelper;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.TagListViewHolder;
import com.iqiyi.acg.communitycomponent.base.BaseFeedListAdapter;
import com.iqiyi.acg.communitycomponent.base.BaseFeedListFragment;
import com.iqiyi.acg.communitycomponent.community.basefeed.BaseCommunityFeedFragment;
import com.iqiyi.acg.communitycomponent.tag.TagListActivity;
import com.iqiyi.acg.communitycomponent.widget.album.card.AlbumItemCardClickListener;
import com.iqiyi.acg.communitycomponent.widget.album.follow.CommunityFollowAlbumClickListener;
import com.iqiyi.acg.communitycomponent.widget.LoginClickListener;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.compat.DeviceCompat;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.pingback2.util.RpageTrackUtil;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.commonwidget.event.LabeledItem;
import com.iqiyi.commonwidget.event.NameHolder;
import com.iqiyi.commonwidget.event.StringHolder;
import com.iqiyi.commonwidget.event.TimedTitle;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.feed.FeedListenerDefaultImpls;
import com.iqiyi.commonwidget.feed.FeedRelationInfoView;
import com.iqiyi.commonwidget.feed.FeedTypeConstants;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.commonwidget.ptr.head.CommonHeadView;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedUserBean;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;

/**
 * Channel feed screen that acts as the presenter's view, the pull-to-refresh listener and the
 * click listener for albums, login tips and tag lists.
 */
public class BaseChannelFragment extends BaseCommunityFeedFragment<BaseChannelPresenter>
        implements IBaseChannelFragmentView, PtrAbstractLayout.OnRefreshListener,
        CommunityFollowAlbumClickListener, AlbumItemCardClickListener, LoginClickListener,
        TagListViewHolder.TagClickListener {
    /**
     * Shows the empty and error states; retry taps here reload the channel.
     */
    private LoadingView mLoadingView;
    private FrameLayout mSkeletonParent;
    /**
     * Footer view created in initRefreshLayout; setFooterStatus and preLoadData read its state, so
     * it must exist before either runs.
     */
    protected CommonLoadingWeakView mLoadingMoreView;
    /**
     * Built and shown at once in initSkeletonScreen, hidden when the first load ends either way.
     */
    private SkeletonScreen mSkeletonScreen;
    protected String channelId;
    /**
     * Number of items before the end at which the next page is requested; see preLoadData.
     */
    public static final int PRE_LOAD_OFFSET = 5;
    /**
     * True only when the displayType argument is 2; it picks the staggered layout and is passed to
     * every presenter load.
     */
    private boolean isWaterFalls = false;
    /**
     * Adapter flags, 4 when no arguments are set; read once in initRecycleView, so setFeedFlags
     * only has an effect before the view is created.
     */
    private int mFeedFlags = 4;

    /**
     * Set only when arguments exist; without them getOriginRpage returns an empty string.
     */
    private boolean hasChannelId = false;

    private void hideSkeletonView() {
        mSkeletonScreen.hide();
    }

    /**
     * The loading view gets a white background and weak loading style; it needs mLoadingView, so
     * it runs after the view lookup in onViewCreated.
     */
    private void initLoadingView (){
        mLoadingView.setBackground(R.color.white);
        mLoadingView.setWeakLoading(true);
    }


    /**
     * Wires the refresh header and the load-more footer into feedRecycleView.
     */
    private void initRefreshLayout() {
        feedRecycleView.setOnRefreshListener(this);

        CommonHeadView headView = new CommonHeadView(getContext());
        headView.setOnRefreshStatusChangeLister(new CommonHeadView.RefreshStatusListener() {
            // When a pull starts, playback stops and the refresh is recorded under the origin page
            // id.
            @Override
            public void onPrepareRefresh() {
                isRefresh = true;
                stopPlay();
                PingbackManager2.getInstance().recordRefresh(getOriginRpage());
            }

            @Override
            public void onPullProgress(float percent) {
            }

            // When the header resets, the previous play position is cleared and visible items are
            // checked again, so a video can start in the refreshed list.
            @Override
            public void onRefreshReset() {
                isRefresh = false;
                resetPrePosition();
                checkCanPlay(feedRecycleView.getContentView());
            }
        });
        feedRecycleView.setRefreshView(headView);
        mLoadingMoreView = new CommonLoadingWeakView(getContext());
        feedRecycleView.setLoadView(mLoadingMoreView);
    }

    /**
     * Shimmer is used only where DeviceCompat allows it; show() displays the skeleton at once, so
     * it covers the list from view creation until the first result.
     */
    private void initSkeletonScreen() {
        ViewSkeletonScreen.Builder builder = Skeleton.bind(mSkeletonParent);
        builder.load(getSkeletonLayoutRes());
        builder.shimmer(DeviceCompat.isAllowedDevice());
        builder.angle(30);
        builder.color(R.color.community_personalcenter_skeleton_shimmer_color);
        builder.duration(1200);
        mSkeletonScreen = builder.show();
    }

    /**
     * Packs the arguments that onCreate reads back. The feedFlags value is the span count OR'ed
     * with 0x100, so a span count of 2 gives 0x102 (258). A displayType of 2 makes the fragment a
     * waterfall.
     */
    public static BaseChannelFragment newInstance(String channelId, int displayType) {
        Bundle args = new Bundle();
        args.putString("channelId", channelId);
        args.putInt("feedFlags", SpanHelper.getSpanCount(displayType) | 0x100);
        args.putInt("displayType", displayType);
        BaseChannelFragment subCommunityFragmentView = new BaseChannelFragment();
        subCommunityFragmentView.setArguments(args);
        return subCommunityFragmentView;
    }

//    预加载数据
    private void preLoadData() {
        // The list may not exist yet if scrolling fires before the view is set up.
        if (feedRecycleView == null){
            return;
        }
        int totalCount = RecyclerViewUtils.getTotalItemCount((RecyclerView)feedRecycleView.getContentView());
        // With 20 items, preLoadCount is 20 - 5 = 15, so once the last visible position reaches 15
        // and the footer still allows loading, the next page is requested. Nothing loads while the
        // fragment is not resumed.
        if(totalCount > 0 && isResumed()){
            int lastVisible = feedRecycleView.getLastVisiblePosition();
            int preLoadCount = totalCount - PRE_LOAD_OFFSET;
            if(lastVisible >= preLoadCount && mLoadingMoreView.canLoadMore()){
                onLoadMore();
            }
        }
    }

//    提示没数据
    private void showGetDataEmpty() {
        // Shows the empty state; its tap reloads the channel only when the network is up,
        // otherwise a toast is shown.
        mLoadingView.setLoadType(3);
        mLoadingView.setEmptyImg(R.drawable.common_general_empty_image);
        mLoadingView.setEmptyListener(v -> {
            if (getContext() != null && NetUtils.isNetworkAvailable(getContext())){

                // Goes back to the skeleton before the new request so the empty state does not
                // stay on screen.
                setLoading();

                mPresenter.getData(channelId, isWaterFalls);
            } else if (getContext() != null){
                ToastHelper.showToastRes(getContext(), R.string.loadingview_network_failed_try_later);
            }
        });
    }

    /**
     * Same retry rule as the empty state, used when the first load fails and the adapter has no
     * items.
     */
    private void showGetDataError(){
        mLoadingView.setLoadType(2);
        mLoadingView.setErrorListener(v -> {
            if (getContext() != null && NetUtils.isNetworkAvailable(getContext())){
                setLoading();
                mPresenter.getData(channelId, isWaterFalls);
            } else if (getContext() != null){
                ToastHelper.showToastRes(getContext(), R.string.loadingview_network_failed_try_later);
            }
        });
    }


    /**
     * Null-checked because setLoading can run before initSkeletonScreen has built the screen.
     */
    private void showSkeletonView() {
        if (mSkeletonScreen != null) {
            mSkeletonScreen.show();
        }
    }

//    刷新结束后停止刷新动画，设置底部显示
    protected void setFooterStatus(boolean hasMore) {
        // The refresh animation stops and the flag goes to the footer's setNoMore unchanged;
        // callers pass true when the list is empty or for the A00003 error code.
        if (feedRecycleView != null) {
            feedRecycleView.stop();
            mLoadingMoreView.setNoMore(hasMore);
        }
    }

    @Override
    public Map<String, String> getExtra() {
        // Extra pingback data: the channel id under "bd_others".
        Map<String, String> map = new HashMap<>();
        map.put("bd_others", channelId);
        return map;
    }

    @Override
    public String getOriginRpage() {
        // The page id is built from the channel id, but only when arguments were given.
        if (hasChannelId){
            return "pt_communityother_" + channelId;
        } else {
            return "";
        }
    }


    /**
     * Layout the skeleton screen inflates.
     */
    @LayoutRes
    public int getSkeletonLayoutRes() {
        return R.layout.skeleton_feed_list;
    }

    @Override
    public void initRecycleView() {
        // Waterfall mode adds 11.5dp padding on the left and right and uses a two-column vertical
        // staggered grid; otherwise the inherited linearLayoutManager field is set.
        if (isWaterFalls){
            feedRecycleView.getContentView().setPadding(DensityUtils.dip2px(getContext(), 11.5f),
                    0, DensityUtils.dip2px(getContext(), 11.5f), 0);
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            feedRecycleView.setLayoutManager(staggeredGridLayoutManager);
        } else {
            linearLayoutManager = new LinearLayoutManagerWorkaround(getActivity());
            feedRecycleView.setLayoutManager(linearLayoutManager);
        }
        feedRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Playback is checked only when scrolling stops, not on every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkCanPlay(recyclerView);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

//                预加载数据
                preLoadData();
            }
        });
        // The adapter receives this fragment for all its click callbacks and the current
        // mFeedFlags before it is attached.
        mFeedListAdapter = new BaseFeedListAdapter(getActivity());
        mFeedListAdapter.setOnFeedItemListener(this);
        mFeedListAdapter.setOnFollowAlbumListClickListener(this);
        mFeedListAdapter.setOnAlbumItemCardClickListener(this);
        mFeedListAdapter.setOnTagClickListener(this);
        mFeedListAdapter.setOnLoginTipListener(this);
        // Notice taps are reported with the index appended, so index 2 gives "bulletin2".
        mFeedListAdapter.setNoticeViewClickListener(index ->
                mPresenter.sendClickPingback(getRPage(), "hdcc0101","bulletin" + index));
        mFeedListAdapter.setIFeedPingback(getPresenter());
        mFeedListAdapter.setFeedFlags(mFeedFlags);
        feedRecycleView.setAdapter(mFeedListAdapter);
        mFeedListAdapter.notifyDataSetChanged();
        // The base setup runs after the adapter is attached to the list.
        super.initRecycleView();
    }

    @Override
    public void onAlbumDetailClick(@NonNull FeedAlbumBean feedAlbumBean) {
        mPresenter.toAlbumDetailActivity(feedAlbumBean.getAlbumId());
    }

    @Override
    public void onAlbumItemClick(FeedAlbumBean bean, int position) {
        if (bean != null && !TextUtils.isEmpty(bean.getAlbumId())) {
            mPresenter.toAlbumDetailActivity(bean.getAlbumId());
        }
    }

    @Override
    public void onAlbumUserClick(@NonNull FeedUserBean feedUserBean) {
        // The numeric uid is turned into a string for the author page.
        mPresenter.toAuthorPage(feedUserBean.getUid() + "");
    }

    @Override
    public void onAtUserClick(String userName, FeedModel model) {
        mPresenter.sendClickPingback(getRPage(), getBlock(), "feedlist_cueuser");
        // An empty name gets a toast; otherwise the name is passed as "user_id" to the personal
        // center route.
        if (TextUtils.isEmpty(userName)){
            ToastHelper.showToast(AppGlobals.appContext, "用户不存在");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("user_id", userName);
            Router.route(getContext(), "personal_center",bundle);
        }
    }

    @Override
    public void onClickAll() {
        sendClickPingback(getRPage(),"hdrf0101", "viewallhotpoint");
        startActivity(new Intent(getContext(), TagListActivity.class));
    }

    //--fragment生命周期--
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            channelId = getArguments().getString("channelId", "");
            mFeedFlags = getArguments().getInt("feedFlags", 4);
            isWaterFalls = (getArguments().getInt("displayType", 1) == 2);
            hasChannelId = true;
        }
        if (!(this instanceof IPChannelFragment)) {
            setRPage("pt_communityother_" + channelId);
        }
        super.onCreate(savedInstanceState);
        // Registers this fragment with the page tracker using its current visibility.
        RpageTrackUtil.getInstance().trackFragmentVisibility(this, isFragmentVisibled());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_channel, container, false);
    }

    @Override
    public void onDeleteMineFeedFailed(String feedId, Throwable throwable) {
        // The throwable's message is shown as the toast.
        ToastHelper.showToast(getActivity(), throwable.getMessage());
    }

    @Override
    public void onDeleteMineFeedSuccess(String feedId) {
        // Posts event 15 carrying the feed id; onMessageEvent handles the same code by removing
        // the feed, so other lists drop it as well.
        EventBus.getDefault().post(new ValueHolder(15,
                new LabeledItem(null, feedId)));

        ToastHelper.showToastRes(getActivity(), R.string.community_feed_delete_mine_success);
        mFeedListAdapter.deleteFeedByFeedId(feedId);
    }

    @Override
    public void onFeedAlbumClick(String albumId) {
        mPresenter.sendClickPingback(getRPage(), getBlock(), "feedlist_album");
        mPresenter.toAlbumDetailActivity(albumId);
    }

    @Override
    public void onFeedAuthorClick(@NonNull String authorId, FeedModel model,boolean disablePtLink) {
        // The pingback seat depends on whether the link is disabled: "original_user" or
        // "feedlist_user".
        mPresenter.sendClickPingback(getRPage(), getBlock(), disablePtLink ? "original_user" : "feedlist_user");
        mPresenter.toAuthorPage(authorId);
    }

    @Override
    public void onFeedCircleClick(long circleId, FeedModel model) {
        mPresenter.toCircleDetailPage(circleId);
    }

    @Override
    public void onFeedClickPingBack(String block, String rSeat) {
        // Pingbacks from the feed go to the fixed page "community"; a non-empty rSeat sends a
        // click pingback, otherwise a block pingback.
        if (mPresenter != null) {
            if (!TextUtils.isEmpty(rSeat)){
                mPresenter.sendClickPingback("community", block, rSeat);
            } else {
                mPresenter.sendBlockPingback("community", block);
            }
        }
    }

    @Override
    public void onFeedCommentClick(@NonNull String feedId, @NonNull FeedModel feedModel) {
        mPresenter.sendClickPingback(getRPage(), getBlock(), "feedlist_comment");
        // The last argument is true only when the feed has no comments yet.
        mPresenter.toFeedDetail(feedId, true, feedModel.getCommentCount() == 0);
    }

    @Override
    public void onFeedContentClick(@NonNull String feedId, @NonNull FeedModel feedModel,boolean disablePtLink) {
        mPresenter.sendClickPingback(getRPage(), getBlock(), disablePtLink ? "original_detail" : "feedlist_detail");
        mPresenter.toFeedDetail(feedId, false, false);
    }

    @Override
    public void onFeedContentLongClick(@NonNull FeedModel model) {
        mPresenter.sendClickPingback(getRPage(), getBlock(), "longclick");
        shareFeed(model);
    }

    @Override
    public void onFeedDetailClick(@NonNull FeedModel model) {
        // Videos open the video page at the current seek position for this feed id; other feeds
        // open the feed detail.
        if (model.isVideo()) {
            mPresenter.toVideoPage(1, model, getCurrentSeek("" + model.getFeedid()),
                    false);
        } else {
            mPresenter.toFeedDetail("" + model.getFeedid(), false, false);
        }
    }

    @Override
    public void onFeedFollowClick(@NonNull String authorId, String contentName) {
        mPresenter.sendClickPingback(getRPage(), getBlock(), "feedlist_follow");
        // Logged-out users go to login with no follow sent; otherwise the adapter shows the follow
        // before the presenter request is made.
        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
            return;
        }
        mFeedListAdapter.followAuthor(authorId, FeedTypeConstants.TYPE_VIDEO);
        mPresenter.followAuthor(authorId);
    }

    @Override
    public void onFeedGuideClick(@NonNull List<FeedContentsBean> contentsBeanList, int position,
                                 List<SimpleDraweeView> shareViewList, @NonNull FeedModel feedModel) {
        sendClickPingback(getRPage(), getBlock(), "pic_click");

        // The photo browser opens only when position is inside
        // shareViewList. Its width and height come from the tapped view.
        if (position >= 0 && !CollectionUtils.isEmpty(shareViewList) && position < shareViewList.size()) {
            SimpleDraweeView shareView = shareViewList.get(position);
            // The transition name is set on the tapped view before opening, so the photo browser
            // can use it as a shared element.
            shareView.setTransitionName(getResources().getString(R.string.share_elements_photo_browser_item_pic));
            mPresenter.toPhotoBrowser(contentsBeanList, position, shareView.getWidth(),
                    shareView.getHeight(), feedModel, channelId);
        }
    }

    @Override
    public void onFeedLikeClick(@NonNull String feedId, @NonNull String authorId, boolean isLiked, int position) {

        // The pingback is sent before the login check, so taps from logged-out users are also
        // recorded; only likes carry the feed id.
        if (isLiked) {
            sendClickPingback(getRPage(), getBlock(), "feedlist_unlike");
        } else {
            mPresenter.sendClickPingbackWithItemId(getRPage(), getBlock(), "feedlist_like", feedId);
        }
        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
            return;
        }

        // Logged-in users who are prohibited get a toast and no like or unlike request.
        if (UserInfoModule.isProhibited()) {
            ToastHelper.showToastRes(getContext(), R.string.prohibit_status_like_feed);
            return;
        }
        if (isLiked) {
            mPresenter.disLikeFeed(feedId, authorId);
        } else {
            // A new like also triggers the task component twice, once through the router with one
            // behavior key and once through a March request with another; the response is ignored.
            mPresenter.likeFeed(feedId, authorId);

            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(getActivity(),
                    BaseFeedListFragment.class.getSimpleName(),
                    "BEHAVIOR_COMMUNITY_5_LIKES", null);

            Bundle bundle = new Bundle();
            bundle.putString("ACTION", "ACTION_TRIGGER_BY_BEHAVIOR");
            bundle.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_LIKE_5_FEEDS");

            March.getRequestBuilder("ACG_TASK_COMPONENT")
                    .setContext(getActivity())
                    .setParams(bundle)
                    .build().enqueue(response -> {});
        }
    }

    @Override
    public void onProductCollectClick(@NonNull FeedModel model, boolean isCollected) {

    }


    @Override
    public void onProductLikeClick(@NonNull FeedModel model, boolean isLiked) {

    }

    /**
     * In waterfall mode, tag type 3 and tag type 2 get their own seats; every other case falls
     * back to "feedlist_label" before the tag detail page opens.
     */
    public void onFeedTagClick(@NonNull String tagId, int tagTyp) {
        String rSeat = "";
        if (isWaterFalls) {
            if (tagTyp == 3) {
                rSeat = "feedlist_hotpoint";
            } else if (tagTyp == 2) {
                rSeat = "feedlist_ works";
            }
        }
        rSeat = TextUtils.isEmpty(rSeat) ? "feedlist_label" : rSeat;
        mPresenter.sendClickPingback(getRPage(), getBlock(), rSeat);
        mPresenter.toFeedTagDetailPage(tagId, tagTyp);
    }

    public void onFeedTopicClick(long topicId) {
        mPresenter.sendClickPingback(getRPage(), getBlock(), "feedlist_topic");
        mPresenter.toTopicDetailPage(topicId);
    }

    @Override
    public void onFollowAlbumClick(@NonNull FeedAlbumBean feedAlbumBean) {
        // Following an album needs login; logged-out users go to login instead.
        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
            return;
        }
        mPresenter.followAlbum(feedAlbumBean.getAlbumId());
    }

    @Override
    public void onFollowAlbumFailed(Throwable throwable) {
        // The failure toast depends on whether the network is up.
        if (NetUtils.isNetworkAvailable()) {
            ToastHelper.showToast(getContext(), "关注失败，请稍后重试");
        } else {
            ToastHelper.showToast(getContext(), "网络异常，请稍后重试");
        }
    }

    @Override
    public void onFollowAlbumSuccess(String albumId) {
        // After the adapter is updated, event 39 is posted with an enabled TimedTitle for the
        // album so other screens can update.
        mFeedListAdapter.followAlbumSuccess(albumId);
        ToastHelper.showToast(getContext(), "关注成功啦");
        TimedTitle timedTitle = new TimedTitle(albumId);
        timedTitle.setEnabled(true);
        EventBus.getDefault().post(new ValueHolder(39,timedTitle));
    }

    @Override
    public void onForwardClick(@NonNull FeedModel feedModel) {
        mPresenter.sendClickPingback(getRPage(), getBlock(), "feed_forward");
        shareFeed(feedModel);
    }

    @Override
    public void onGetDataComplete() {
        // Called after each load; it registers the child layout listener.
        registerChildLayoutListener();
    }

    @Override
    public void onGetDataFailed(Throwable throwable) {
        // Loading and skeleton are hidden whatever the error is.
        mLoadingView.hideLoading();
        hideSkeletonView();
        showFailedTipsAnim();

        // Error code A00003 only sets the footer. Other errors show the error state only when the
        // adapter is empty, so content that is already listed stays visible when a refresh fails.
        if (throwable instanceof ApiException && "A00003".equals(((ApiException) throwable).getErrorCode())) {
            setFooterStatus(true);
        } else if (mFeedListAdapter.getItemCount() <= 0) {
            showGetDataError();
        }

    }

    @Override
    public void onGetDataSuccess(List<BaseFeedDataBean> list, boolean hasMore) {
        mLoadingView.hideLoading();
        hideSkeletonView();

        // The refresh count is taken before addData, so it sees the adapter's contents before the
        // new list is added.
        showSuccessTipsAnim(mFeedListAdapter.getRefreshCount(list));

        if (!CollectionUtils.isEmpty(list)) {
            mFeedListAdapter.addData(list);
            setFooterStatus(hasMore);

            // Playback restarts from scratch: the current video stops, the previous position is
            // cleared, and the play check is delayed 100 ms so the new items can be laid out
            // first.
            stopPlay();
            resetPrePosition();
            MainThreadHandler.getInstance().postDelayed(() -> checkCanPlay((RecyclerView) feedRecycleView.getContentView()),100L);
        }

        // An empty adapter after the result, whether the list was empty or null, shows the empty
        // state with the footer set.
        if (mFeedListAdapter.getItemCount() <= 0) {
            setFooterStatus(true);
            showGetDataEmpty();
        }
    }

    @Override
    public void onLoadMore() {
        mPresenter.loadMoreData(channelId, isWaterFalls);
    }

    @Override
    public void onLoadMoreDataSuccess(List<BaseFeedDataBean> list, boolean hasMore) {
        // The footer is updated even when the page is empty; only a non-empty page is appended.
        setFooterStatus(hasMore);
        if (list != null && list.size() > 0) {
            mFeedListAdapter.appendData(list);
        }
    }

    @Override
    public void onLoadMoreFailed(Throwable throwable) {
        // A00003 passes true to the footer, other errors pass false.
        if (throwable instanceof ApiException && "A00003".equals(((ApiException) throwable).getErrorCode())) {
            setFooterStatus(true);
        } else {
            setFooterStatus(false);
        }

    }

    @Override
    public void onLoginClick() {
        mPresenter.toLogin();
    }

//    接收来自外界的数据
    @Override
    public void onMessageEvent(ValueHolder valueHolder) {
        // Code 15 carries a LabeledItem whose text is a feed id to remove. Codes 20 and 21 carry a
        // name passed to followAuthor with different feed types. Null payloads and empty text are
        // ignored.
        switch (valueHolder.code){
            case 15:
                StringHolder stringHolder = (LabeledItem) valueHolder.payload;
                if (stringHolder != null && !TextUtils.isEmpty(stringHolder.getText())){
                    mFeedListAdapter.deleteFeedByFeedId(stringHolder.getText());
                }
                break;

            case 20:
                NameHolder nameHolder = (NameHolder) valueHolder.payload;
                if (nameHolder != null && !TextUtils.isEmpty(nameHolder.getName())){
                    mFeedListAdapter.followAuthor(nameHolder.getName(), FeedTypeConstants.TYPE_NONE);
                }

                break;

            case 21:
                nameHolder = (NameHolder) valueHolder.payload;
                if (nameHolder != null && !TextUtils.isEmpty(nameHolder.getName())){
                    mFeedListAdapter.followAuthor(nameHolder.getName(), FeedTypeConstants.TYPE_PICTEXT);
                }

        }
    }

    @Override
    public void onMoreClick() {
        Router.route(getContext(), "collection_scm", null);
    }

    @Override
    public void onRefresh() {
        // Full reload of the first page; the presenter's result comes back through
        // onGetDataSuccess or onGetDataFailed.
        mPresenter.getData(channelId, isWaterFalls);
        stopPlay();
    }

    @Override
    public void onRelationInfoClick(FeedRelationInfoView v, FeedModel feedModel) {
        // Null models are ignored; the pingback uses the origin page id, which is empty without
        // arguments.
        if (feedModel == null) {
            return;
        }
        mPresenter.sendClickPingback2(getOriginRpage(), mPresenter.getBlock(feedModel),
                feedModel.getAssociateWorkReset2());
    }

    @Override
    public void onTagClick(String tagId, int tagType, int rSeat) {
        // The seat number is appended, so rSeat 3 gives "hdrf_hp3"; the tag detail page opens
        // through a March request with the tag id and type.
        sendClickPingback(getRPage(),"hdrf0101", "hdrf_hp" + rSeat);
        Bundle bundle = new Bundle();
        bundle.putString("feed_tag_id", tagId);
        bundle.putInt("tag_type", tagType);
        March.newRequest("COMMUNITY_COMPONENT", getContext(), "show_feed_tag_detail_page")
                .setParams(bundle).build().execute();
    }

    @Override
    public void onVideoClick(int videoSize, @NonNull FeedModel feedModel, boolean isPlaying, boolean isDetail) {
        mPresenter.toVideoPage(videoSize, feedModel, getCurrentSeek("" + feedModel.getFeedid()), isDetail);
    }

    /**
     * Order matters: views are looked up first, the list and adapter exist before the refresh
     * footer, the skeleton is built before setLoading shows it, and only then is the first page
     * requested.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        feedRecycleView = view.findViewById(R.id.ptr_recycle_view);
        mLoadingView = view.findViewById(R.id.base_feed_list_loading_view);
        mSkeletonParent = view.findViewById(R.id.skeleton_parent);
        initRecycleView();
        initRefreshLayout();
        initSkeletonScreen();
        initLoadingView();
        setLoading();

        mPresenter.getData(channelId, isWaterFalls);
    }

    /**
     * Builds a new presenter from the current channelId on every call, so channelId must already
     * be read in onCreate.
     */
    @Override
    public BaseChannelPresenter getPresenter() {
        return new BaseChannelPresenter(getContext(), channelId);
    }

    @Override
    public void deleteCacheFeed(PrePublishBean prePublishBean) {

    }

    /**
     * The adapter exists only after initRecycleView, so calls made before the view is created do
     * nothing.
     */
    public void removeLoginTip() {
        if (mFeedListAdapter != null) {
            mFeedListAdapter.deleteAlbumLoginTip();
        }
    }

    @Override
    public void retryCacheFeed(String s) {

    }

    /**
     * The login rule and the follow and like overloads below are delegated to
     * FeedListenerDefaultImpls.
     */
    @Override
    public boolean needsLogin() {
        return FeedListenerDefaultImpls.isLoginRequired(this);
    }

    @Override
    public boolean needRecommendAlbumTitle() {
        return false;
    }

    @Override
    public void onFeedFollowClick(String authorId, FeedModel model, @NonNull String contentName) {
        FeedListenerDefaultImpls.onFeedFollowClick(this, authorId, model, contentName);
    }

    @Override
    public void onFeedLikeClick(@NonNull FeedModel model, @NonNull String authorId, boolean isLiked, int position) {
        FeedListenerDefaultImpls.onFeedLikeClick(this, model, authorId, isLiked, position);
    }

    public void sendClickPingback(String rPage, String block, String r) {
        mPresenter.sendClickPingback(rPage, block, r);
    }

    public void setFeedFlags(int flags){
        mFeedFlags = flags;
    }

    /**
     * Used before every full load: the loading view is hidden and the skeleton takes its place.
     */
    public void setLoading() {
        mLoadingView.hideLoading();
        showSkeletonView();
    }

    /**
     * Fixed block id for feed list pingbacks.
     */
    private String getBlock() {
        return "hdcc0102";
    }
}
