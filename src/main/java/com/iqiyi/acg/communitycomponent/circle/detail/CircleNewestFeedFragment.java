/*
 * Shows one circle's feeds ordered by time and merges in the user's own feeds that are still being
 * published and stored locally. The circle id travels from newInstance through the argument bundle
 * to onCreate, and from there as a string to CircleNewestFeedPresenter for the first page and for
 * later pages. Cached feeds are added at the top when they belong to this circle, matched by
 * preFeedId and then feedId for status and deletion updates, and matched by preFeedId for video
 * upload progress. They are also appended when a fetch fails. A refresh, and a status change to 3
 * or 4, post a ValueHolder event with code 49 that carries the circle id.
 */
package com.iqiyi.acg.communitycomponent.circle.detail;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.base.BaseFeedListFragment;
import com.iqiyi.acg.componentmodel.event.ContentTypes;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.pingback2.util.OriginRpageProvider;
import com.iqiyi.commonwidget.event.LongValueHolder;
import com.iqiyi.commonwidget.event.PrePublishState;
import com.iqiyi.commonwidget.feed.FeedRelationInfoView;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CircleNewestFeedFragment extends BaseFeedListFragment<CircleNewestFeedPresenter> {
    /**
     * Holds -1 until onCreate replaces it with the value from the arguments, or with 0 if the key
     * is absent.
     */
    private Long circleId = -1L;

    /**
     * Returns the origin rpage when the hosting activity implements OriginRpageProvider and an
     * empty string otherwise; getPresenter passes it to the presenter for its pingbacks.
     */
    private String getActivityRpage() {
        if (getActivity() instanceof OriginRpageProvider) {
            return ((OriginRpageProvider) getActivity()).getOriginRpage();
        } else {
            return "";
        }
    }

    /**
     * Stores the id under "circle_id", the key onCreate reads, so the fragment must be created
     * through this factory for the id to reach it.
     */
    public static CircleNewestFeedFragment newInstance(long circleId) {
        CircleNewestFeedFragment fragment = new CircleNewestFeedFragment();
        Bundle args = new Bundle();
        args.putLong("circle_id", circleId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void getFeedData() {
        if (mPresenter != null) {
            // The id is sent as its decimal string, so 123 becomes "123", which the presenter also
            // compares against each cached feed's circle id.
            mPresenter.getData(String.valueOf(circleId), isWaterFalls);
        }
    }

    @Override
    public void loadMoreData() {
        mPresenter.loadMoreData(String.valueOf(circleId), isWaterFalls);
    }

    @Override
    public int loadingToTabDistance() {
        // Converts 60 dp to pixels for the current display.
        return DisplayUtils.dpToPxSafe(getContext(), 60.0F);
    }

    @Override
    public boolean isShowPublishBtn() {
        return false;
    }

    @Override
    public void onRelationInfoClick(FeedRelationInfoView feedRelationInfoView, FeedModel model) {

    }

    @Override
    public void onCacheFeedAdd(FeedModel model) {
        // When fake writing is off, only a toast is shown and the model is not added.
        if (isFakeWriteEnable) {
            moveTop();

            // Read before appending, so it is true only when the list was empty; only in that case
            // is updateViewAfterAppendCacheFeed called after the append.
            boolean isFirstData = feedAdapter.getItemCount() == 0;

            //根据圈子进行筛选
            if (model != null && model.circleId == circleId) {
                feedAdapter.appendDataFromCache(model);
                if (isFirstData) {
                    updateViewAfterAppendCacheFeed();
                }
            }
        } else {
            ToastHelper.showToastRes(getActivity(), R.string.feed_publish_fake_disabled_toast);
        }
    }

    @Override
    public void onCacheFeedDelete(PrePublishState state) {
        // A pending feed may be listed under its preFeedId or, once the server has assigned one,
        // under its feedId, so the preFeedId is tried first.
        if (feedAdapter.getDataBeanByFeedId(String.valueOf(state.publishBean.preFeedId)) != null) {
            feedAdapter.deleteFeedByFeedId(String.valueOf(state.publishBean.preFeedId));
        } else {
            feedAdapter.deleteFeedByFeedId(String.valueOf(state.publishBean.feedId));
        }

        // Removing the last item switches the view to the empty state.
        if (feedAdapter.getItemCount() <= 0) {
            showGetDataEmpty();
        }
    }

    @Override
    public void onCacheFeedStatueChanged(PrePublishState state) {
        BaseFeedDataBean dataBean = feedAdapter.getDataBeanByFeedId(String.valueOf(state.publishBean.preFeedId));
        if (dataBean == null) {
            dataBean = feedAdapter.getDataBeanByFeedId(String.valueOf(state.publishBean.feedId));
        }
        if (dataBean != null && dataBean.getFeedModel() != null) {
            FeedModel model = dataBean.getFeedModel();
            // Only for statuses 4 and 3 does the model take the server feedId and the event go
            // out; any other status is just copied onto the model.
            if (state.publishBean.getFeedStatus() == 4
                    || state.publishBean.getFeedStatus() == 3) {
                model.setFeedid(state.publishBean.feedId);
                EventBus.getDefault().post(new ValueHolder(49, new LongValueHolder(circleId)));
            }
            model.feedStatu = state.publishBean.getFeedStatus();
            // Redraws the whole list, because the position of the changed item is not looked up
            // here.
            feedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCacheFeedUploadProgress(PrePublishState state) {
        // Only video uploads report progress, so the method returns early when the state, its
        // publish bean or its video info is missing.
        if (state == null || state.publishBean == null || state.publishBean.mVideoInfoBean == null) {
            return;
        }
        // Progress is matched by preFeedId only; a negative position means the feed is not in the
        // list.
        int position = feedAdapter.getPositionByFeedId(state.publishBean.preFeedId + "");
        if (position < 0) {
            return;
        }
        FeedModel model = feedAdapter.getFeedModelByPosition(position);
        if (model != null && model.getVideoInfo() != null) {
            model.getVideoInfo().setVideoUploadProgress(state.publishBean.mVideoInfoBean.getVideoUploadProgress());
            // Notifies only the affected position instead of the whole list.
            feedAdapter.notifyVideoUploadProgress(position);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        circleId = getArguments().getLong("circle_id", 0);
        setRequestParams(ContentTypes.circle, String.valueOf(circleId));
        // Non-waterfall mode keeps the presenter's transform from setting type 33 on the beans.
        isWaterFalls = false;
        // Passes the fixed value 24 to the base class's feed flags.
        setFeedFlags(24);
    }

    @Override
    public void onFeedGuideClick(@NonNull List<FeedContentsBean> contents, int position, List<SimpleDraweeView> draweeViews, @NonNull FeedModel feedModel) {
        super.onFeedGuideClick(contents, position, draweeViews, feedModel);

        boolean isGif = false;
        // The bounds check keeps an out-of-range position from throwing; only a GIF item sends the
        // extra click pingback, after the base handling.
        if (position >= 0 && position < contents.size()) {
            FeedContentsBean bean = contents.get(position);
            isGif = bean.isGif();
        }

        if (isGif) {
            mPresenter.sendClickPingback("topicdetail", "2800203", "gif_click");
        }
    }

    @Override
    public void onGetDataFailed(Throwable throwable) {
        // Cached feeds from the presenter are appended before the base failure handling runs, so
        // the user's own pending posts stay visible while the network is down.
        feedAdapter.appendFeedListFromCache(mPresenter.getCacheFeeds());
        super.onGetDataFailed(throwable);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // After the base refresh, posts the same code-49 event with the circle id that a status
        // change to 3 or 4 posts.
        EventBus.getDefault().post(new ValueHolder(49, new LongValueHolder(circleId)));
    }

    @Override
    public CircleNewestFeedPresenter getPresenter() {
        // Builds a new presenter on each call, giving it the activity's origin rpage.
        return new CircleNewestFeedPresenter(getContext(), getActivityRpage());
    }

    @Nullable
    @Override
    public String getBlock() {
        // The same block value is used for the share block and for the GIF click pingback.
        return "2800203";
    }

    @Nullable
    @Override
    public String getShareBlock() {
        return "2800203";
    }

    @Override
    protected String getTabBlockMiddle() {
        // Matches the presenter's getBlockPrefix value "new_".
        return "new_";
    }

    @Override
    protected int getTabIndex() {
        // Matches position 1 in CirclePagerAdapter, the tab titled 最新.
        return 1;
    }
}
