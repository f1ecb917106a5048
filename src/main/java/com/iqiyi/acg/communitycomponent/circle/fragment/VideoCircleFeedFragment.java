/*
 * Shows the community-circle feed for the video on the current screen as a feed list, with a
 * header adapter for sort and circle entry placed above the feeds. The activity-scoped
 * HalfPlayViewModel delivers the video detail; its anime id becomes productId, and getFeedData
 * hands it to VideoCircleFeedPresenter, which resolves the circle and loads pages. A sort choice
 * in the header is copied into both this fragment and the presenter before reloading. Locally
 * cached posts that are still publishing are added, updated and removed here only while the sort
 * is by time. A cloud config fetched after the view exists turns the publish button and fake
 * writes on or off.
 */
package com.iqiyi.acg.communitycomponent.circle.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.base.BaseFeedListFragment;
import com.iqiyi.acg.communitycomponent.base.BaseFeedListPresenter;
import com.iqiyi.acg.communitycomponent.circle.fragment.adapter.HeaderAdapter;
import com.iqiyi.acg.componentmodel.comment.CloudConfigBean;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.pingback2.util.OriginRpageProvider;
import com.iqiyi.commonwidget.event.PrePublishState;
import com.iqiyi.commonwidget.feed.FeedListenerDefaultImpls;
import com.iqiyi.commonwidget.feed.FeedRelationInfoView;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.video.HalfPlayViewModel;

/**
 * Feeds reach the list through the base class callbacks the presenter invokes (onGetDataSuccess,
 * onLoadMoreDataSuccess); this class only decides when to load and how cached posts are patched
 * in.
 */
public class VideoCircleFeedFragment extends BaseFeedListFragment<VideoCircleFeedPresenter>{
    /**
     * Sort keys sent to the server as orderType; the presenter starts with TYPE_HEAT, so
     * cached-post handling stays off until the user picks TYPE_TIME.
     */
    public static final String TYPE_HEAT = "heat";
    public static final String TYPE_TIME = "time";
    /**
     * Stays null until the view model delivers a video detail, and getData ignores an empty id, so
     * nothing loads before then.
     */
    private String productId;
    /**
     * Mirrors the presenter's orderType and is read by the cached-post callbacks; it starts null,
     * which matches neither constant.
     */
    private String orderType;
    /**
     * Null until the cloud config callback runs, which keeps isShowPublishBtn false.
     */
    private CloudConfigBean mCloudConfigBean;
    private HeaderAdapter mHeaderAdapter;

    private HalfPlayViewModel mHalfPlayViewModel;

    /**
     * The display type is read back in onCreate; for example newInstance(2) gives a waterfall
     * list, and any other value gives the normal list.
     */
    public static VideoCircleFeedFragment newInstance(int displayType){
        Bundle bundle = new Bundle();
        bundle.putInt("displayType", displayType);
        VideoCircleFeedFragment videoCircleFeedFragment = new VideoCircleFeedFragment();
        videoCircleFeedFragment.setArguments(bundle);
        return videoCircleFeedFragment;
    }

    /**
     * Falls back to an empty rpage when the host activity does not implement OriginRpageProvider.
     */
    private String getActivityRpage() {
        if (getActivity() instanceof OriginRpageProvider) {
            return ((OriginRpageProvider) getActivity()).getOriginRpage();
        }
        return "";
    }

    private void getIntentData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key falls back to 1, so a fragment created without newInstance is not a
            // waterfall list.
            int displayType = bundle.getInt("displayType", 1);
            // displayType 为 2 时使用瀑布流展示
            VideoCircleFeedFragment.this.isWaterFalls = displayType == 2;
            VideoCircleFeedFragment.this.setFeedFlags(280);
        }
    }

    @Override
    protected boolean canAutoPlay() {
        return false;
    }

    @Override
    public void getFeedData() {
        // The presenter resolves the circle from productId itself, so only the product id and
        // layout flag are passed.
        if(mPresenter != null){
            ((BaseFeedListPresenter) mPresenter).getData(productId, isWaterFalls);
        }
    }

    @Override
    public void loadMoreData() {
        // The presenter's loadMoreData ignores the id argument and pages with the circle cached by
        // the first load, hence the empty string.
        if(mPresenter != null){
            ((BaseFeedListPresenter) mPresenter).loadMoreData("", isWaterFalls);
        }
    }

    /**
     * 在列表最前面插入头部adapter
     */
    @Override
    protected RecyclerView.Adapter changeAdapter() {
        initHeaderAdapter();
        // Index 0 puts the header before the feed adapter inside the concat adapter, so it scrolls
        // as the first row.
        mConcatAdapter.addAdapter(0, mHeaderAdapter);
        return mConcatAdapter;
    }

    private void initHeaderAdapter() {
        // Built once and reused; the listener reads mPresenter when clicked, so it sees whatever
        // presenter is current at that time.
        if (mHeaderAdapter == null) {
            mHeaderAdapter = new HeaderAdapter(new HeaderAdapter.OnTypeClickedListener() {
                @Override
                public void onTypeClicked() {
                    String circlId = ((VideoCircleFeedPresenter) mPresenter).getCirclId();
                    // The circle id is empty until the presenter has fetched the circle, so a tap
                    // before the first load finishes does nothing instead of failing in
                    // Long.valueOf.
                    if (TextUtils.isEmpty(circlId)) {
                        return;
                    }
                    March.newRequest("COMMUNITY_COMPONENT", getContext(), "show_circle_detail_page")
                            .extra("circle_id", Long.valueOf(circlId))
                            .build()
                            .execute();
                }

                @Override
                public void onItemSelected(@NonNull String type) {
                    // Both copies must change before the reload: the fragment copy gates the
                    // cached-post callbacks, and the presenter copy goes into the request and the
                    // block prefix.
                    orderType = type;
                    if (mPresenter instanceof VideoCircleFeedPresenter) {
                        ((VideoCircleFeedPresenter) mPresenter).orderType = orderType;
                    }
                    // Because the presenter keeps the circle it already fetched, this reload goes
                    // straight to the feed request; it is dropped if an earlier request is still
                    // running.
                    getFeedData();
                }
            });
        }
    }

    @Override
    protected void initLoadingView(View rootView) {
        super.initLoadingView(rootView);
        // The base loading view is resized to fill its parent and given this screen's empty-state
        // text and image; the empty listener is cleared.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) loadingView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        loadingView.setLayoutParams(params);
        loadingView.setEmptyTextHint(getString(R.string.loadingview_empty_comment));
        loadingView.setEmptyImg(R.drawable.emptystate_empty_comment);
        loadingView.setEmptyListener(null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate so isWaterFalls and the feed flags are set before the view and
        // first load use them.
        getIntentData();
    }

    @Override
    public void onFeedFollowClick(String authorId, FeedModel feedModel, @NonNull String currentRpage) {
        FeedListenerDefaultImpls.dispatchFollowClick(VideoCircleFeedFragment.this, authorId, feedModel, currentRpage);
    }
    @Override public void onCacheFeedAdd(FeedModel feedModel) {
        if (feedModel == null) return;
        // Cached posts are only shown in time order, where a new post belongs at the top; in heat
        // order the call is ignored.
        if(TextUtils.equals(orderType, TYPE_TIME)) {
            if (isFakeWriteEnable) {
                // The list scrolls to the top even when the post belongs to another circle and is
                // not appended.
                moveTop();
                // The circle id is compared as text; if the circle is not loaded yet the presenter
                // returns an empty string, so no post can match.
                if (TextUtils.equals("" + feedModel.circleId, ((VideoCircleFeedPresenter) mPresenter).getCirclId())) {
                    feedAdapter.appendDataFromCache(feedModel);
                    updateViewAfterAppendCacheFeed();
                }
            } else {
                ToastHelper.showToastRes(getContext(),
                        R.string.feed_publish_fake_disabled_toast);
            }
        }
    }

    @Override public void onCacheFeedUploadProgress(PrePublishState state) {
        // Only posts with video info carry upload progress, and only the time-ordered list holds
        // cached posts.
        if (state != null && state.publishBean != null && state.publishBean.mVideoInfoBean != null && TextUtils.equals(orderType, TYPE_TIME)) {
            int position = feedAdapter.getPositionByFeedId("" + state.publishBean.preFeedId);
            // A negative position means the post is not in the current list, for example after
            // switching sort or circle.
            if (position < 0) {
                return;
            }
            FeedModel feedModel = feedAdapter.getFeedModelByPosition(position);
            if (feedModel != null && feedModel.getVideoInfo() != null) {
                feedModel.getVideoInfo()
                        .setVideoUploadProgress(
                                state.publishBean.mVideoInfoBean.getVideoUploadProgress());
                feedAdapter.notifyVideoUploadProgress(position);
            }
        }
    }

    /**
     * Handles a publish status change for a cached post, swapping in the server id when the status
     * is 3 or 4, then redrawing the whole list.
     */
    @Override public void onCacheFeedStatueChanged(PrePublishState state) {
        if (state == null || state.publishBean == null || !TextUtils.equals(orderType, TYPE_TIME)) {
            return;
        }

        PrePublishBean prePublishBean = state.publishBean;
        BaseFeedDataBean dataBean =
                feedAdapter.getDataBeanByFeedId("" + prePublishBean.preFeedId);
        if (dataBean == null) {
            dataBean = feedAdapter.getDataBeanByFeedId("" + prePublishBean.feedId);
        }
        if (dataBean != null && dataBean.getFeedModel() != null) {
            dataBean.getFeedModel().feedStatu = prePublishBean.getFeedStatus();
            if (dataBean.getFeedModel().feedStatu == 4
                    || dataBean.getFeedModel().feedStatu == 3) {
                dataBean.getFeedModel().setFeedid(prePublishBean.feedId);
            }

            feedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCacheFeedDelete(PrePublishState state) {
        if (state == null) return;
        if (state.publishBean == null) return;
        // Unlike the other cache callbacks this runs in either sort order, and it removes by the
        // server feedId.
        feedAdapter.deleteFeedByFeedId(String.valueOf(state.publishBean.feedId));
        // Deleting the last remaining item switches the list to its empty state.
        if (feedAdapter.getItemCount() <= 0) {
            showGetDataEmpty();
        }
    }

    @Override
    public int loadingToTabDistance() {
        return 0;
    }

    @Override
    public void onRelationInfoClick(FeedRelationInfoView view, FeedModel feedModel) {
    }

    @Override
    public boolean isShowPublishBtn() {
        return mCloudConfigBean != null && mCloudConfigBean.isInputBoxEnable();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cloud config arrives asynchronously, so the publish button is refreshed inside the
        // callback; a null config disables both the button and fake writes.
        if (mPresenter instanceof VideoCircleFeedPresenter) {
            ((VideoCircleFeedPresenter) mPresenter).requestCloudConfig(cloudConfigBean -> {
                mCloudConfigBean = cloudConfigBean;
                isFakeWriteEnable =
                        cloudConfigBean != null && cloudConfigBean.isFakeWriteEnable();
                setFakeWriteEnable(isFakeWriteEnable);
                updatePublishButton();
            });
        }
        initViewModel();
    }

    private void initViewModel() {
        // Scoped to the activity, so the video detail loaded by the host screen reaches this
        // fragment without another request.
        mHalfPlayViewModel = new ViewModelProvider(getActivity()).get(HalfPlayViewModel.class);
        // 观察视频详情请求
        mHalfPlayViewModel.videoDetailLiveData().observe(getViewLifecycleOwner(), videoDetailBean -> {
            // 直接在此处加载Feeds
            productId = videoDetailBean.getAnimeId();
            // Each new video detail replaces productId and reloads, unless a previous load is
            // still in flight.
            getFeedData();
        });
    }

    @Nullable @Override public String getBlock() {
        return "2800203";
    }

    @Nullable @Override public String getShareBlock() {
        return "2800203";
    }

    @Override
    public VideoCircleFeedPresenter getPresenter() {
        // Called by the base class to build its presenter; the activity rpage given here is later
        // used by the presenter for the cloud config request.
        Context context = getContext();
        return new VideoCircleFeedPresenter(context, getActivityRpage());
    }
}
