/*
 * Shows a circle's feeds ordered by heat, as the hot tab of the circle detail page. The circle id
 * and a display type come in through the arguments Bundle. In onCreate they set the request params
 * and whether the list renders as a waterfall. Loading and paging are delegated to
 * CircleHottestFeedPresenter, which is built with the host activity's origin rpage. Cache-feed
 * callbacks are no-ops and the publish button is hidden.
 */
package com.iqiyi.acg.communitycomponent.circle.detail;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.iqiyi.acg.communitycomponent.base.BaseFeedListFragment;
import com.iqiyi.acg.communitycomponent.base.BaseFeedListPresenter;
import com.iqiyi.acg.componentmodel.event.ContentTypes;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.pingback2.util.OriginRpageProvider;
import com.iqiyi.commonwidget.event.LongValueHolder;
import com.iqiyi.commonwidget.event.PrePublishState;
import com.iqiyi.commonwidget.feed.FeedRelationInfoView;
import com.iqiyi.dataloader.beans.community.FeedModel;

import org.greenrobot.eventbus.EventBus;

public class CircleHottestFeedFragment extends BaseFeedListFragment<CircleHottestFeedPresenter> {
    /**
     * This holds -1 until onCreate reads the arguments. After that, a missing argument yields 0
     * instead.
     */
    private Long circleId = -1L;

    /**
     * A displayType of 2 turns on the waterfall layout; any other value gives a normal list.
     */
    public static CircleHottestFeedFragment newInstance(long circleId, int displayType) {
        CircleHottestFeedFragment fragment = new CircleHottestFeedFragment();
        Bundle args = new Bundle();
        args.putLong("circle_id", circleId);
        args.putInt("displayType", displayType);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        circleId = getArguments().getLong("circle_id", 0);
        // If displayType is absent, the default of 1 makes the list non-waterfall.
        isWaterFalls = getArguments().getInt("displayType", 1) == 2;
        setRequestParams(ContentTypes.circle, String.valueOf(circleId));
        setFeedFlags(280);
    }


    @Override
    protected String getTabBlockMiddle() {
        // This prefix must match the presenter's getBlockPrefix, which also returns "hot_".
        return "hot_";
    }

    @Override
    protected int getTabIndex() {
        return 0;
    }

    @Nullable
    @Override
    public String getBlock() {
        // The same block id is used both for click pingbacks and for share pingbacks.
        return "2800203";
    }

    @Nullable
    @Override
    public String getShareBlock() {
        return "2800203";
    }

    @Override
    public void getFeedData() {
        // The presenter is cast to the base presenter type to call getData with the circle id as a
        // string and the waterfall flag.
        if (mPresenter != null) {
            ((BaseFeedListPresenter)mPresenter).getData(String.valueOf(circleId), isWaterFalls);
        }
    }

    /**
     * When the host activity is not an OriginRpageProvider, this returns an empty string.
     */
    private String getActivityRpage() {
        String originRpage = "";
        if (getActivity() instanceof OriginRpageProvider) {
            originRpage = ((OriginRpageProvider) getActivity()).getOriginRpage();
        }
        return originRpage;
    }

    @Override
    public CircleHottestFeedPresenter getPresenter() {
        // The presenter receives the origin rpage at creation, so the activity must already be
        // attached when this is called.
        return new CircleHottestFeedPresenter(getContext(), getActivityRpage());
    }

    @Override
    public void loadMoreData() {
        mPresenter.loadMoreData(String.valueOf(circleId), isWaterFalls);
    }

    @Override
    public int loadingToTabDistance() {
        return DisplayUtils.dpToPxSafe(getContext(), 60);
    }

    /**
     * Events about cached, not-yet-published feeds are ignored on this tab.
     */
    @Override
    public void onCacheFeedUploadProgress(PrePublishState prePublishState) {
    }

    @Override
    public void onCacheFeedStatueChanged(PrePublishState prePublishState) {
    }

    @Override
    public void onCacheFeedDelete(PrePublishState prePublishState) {
    }

    @Override
    public void onCacheFeedAdd(FeedModel feedModel) {
    }

    @Override
    public void onRelationInfoClick(FeedRelationInfoView view, FeedModel feedModel) {

    }
    @Override
    public boolean isShowPublishBtn() {
        // No publish button is shown on the hot tab.
        return false;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // After the normal refresh, a ValueHolder with code 49 carrying this circle's id is posted
        // on the default EventBus.
        EventBus.getDefault().post(new ValueHolder(49, new LongValueHolder( circleId)));
    }
}
