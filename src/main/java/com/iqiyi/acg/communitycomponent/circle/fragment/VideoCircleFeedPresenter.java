/*
 * Loads and pages the feed of the community circle that belongs to a product, for
 * VideoCircleFeedFragment. getData first resolves the circle from the product id, caching it for
 * the presenter's lifetime, then requests the first feed page by circle id. loadMoreData requests
 * later pages with that cached circle, and both loads share one disposable, so only one request
 * runs at a time. In time order, locally cached posts of the same circle are prepended to the
 * first page. The fragment writes orderType directly before reloading.
 */
package com.iqiyi.acg.communitycomponent.circle.fragment;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.communitycomponent.base.BaseFeedListPresenter;
import com.iqiyi.acg.communitycomponent.base.IBaseFeedListFragmentView;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.CommunityListData;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.ProductCircleFeedListData;
import com.iqiyi.dataloader.beans.feed.CircleVo;
import com.iqiyi.dataloader.providers.cloudconfig.CloudConfigCallback;
import com.iqiyi.dataloader.providers.cloudconfig.UGCCloudConfigController;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoCircleFeedPresenter extends BaseFeedListPresenter<IBaseFeedListFragmentView> {
    /**
     * Set by the first successful circle lookup and then reused, so later getData calls skip the
     * lookup whatever product id they pass.
     */
    private CircleVo mCircleVo;
    /**
     * Shared by getData and loadMoreData: while it is live, any new load of either kind returns
     * without doing anything.
     */
    private Disposable getCircleFeedDisposable;
    private String mRpage = "";
    /**
     * Written by the fragment's sort header; read by both requests and by getBlockPrefix.
     */
    public String orderType = VideoCircleFeedFragment.TYPE_HEAT;

    protected VideoCircleFeedPresenter(Context context, String rpage) {
        super(context);
        mRpage = rpage;
    }

    /**
     * Returns an empty string until the circle is loaded; with a circle id of 123 it returns
     * "123", which is the form the fragment compares cached posts against.
     */
    public String getCirclId() {
        if (mCircleVo == null) {
            return "";
        }
        return String.valueOf(mCircleVo.getCircleId());
    }

    @Override
    public void getData(String qipuId, boolean isWaterfall) {
        if (TextUtils.isEmpty(qipuId)) {
            return;
        }

        if (RxUtils.isNotDisposed(getCircleFeedDisposable)) {
            return;
        }

        // The circle lookup must finish first because requestData sends its circle id.
        getCircleInfo(qipuId).flatMap(circleVo -> {
            // Runs before requestData, which reads page, latestId and latestTime, so a reload
            // starts from the first page rather than continuing the old paging.
            initLoadMoreParams();

            return requestData();
        }).map(communityListData -> {
            List<BaseFeedDataBean> beanList = new ArrayList<>();

            if (communityListData != null) {
                // top postFeeds
                if (communityListData.topFeeds != null && communityListData.topFeeds.size() > 0) {
                    // All top feeds go into a single bean of type 43, placed before the regular
                    // feeds.
                    beanList.add(new BaseFeedDataBean(43,
                            communityListData.topFeeds));
                }
            }

            // 假写 Feed
            if (TextUtils.equals(orderType, VideoCircleFeedFragment.TYPE_TIME)) {
                List<FeedModel> cacheFeeds = getCacheFeeds();
                if (cacheFeeds != null) {
                    for (FeedModel feedModel : cacheFeeds) {
                        if (feedModel == null) continue;
                        // Only cached posts of this circle are merged, and a post already present
                        // in the server page (by equals) is not added twice.
                        if (TextUtils.equals("" + feedModel.circleId, getCirclId())) {
                            if (communityListData != null) {
                                List<FeedModel> models = communityListData.feeds;
                                if (models != null && !models.contains(feedModel)) {
                                    // Each match is inserted at index 0, so cached posts [A, B]
                                    // end up as B, A ahead of the server feeds.
                                    communityListData.feeds.add(0, feedModel);
                                }
                            }
                        }
                    }
                }
            }
             // feeds
            if (communityListData != null && communityListData.feeds != null) {
                for (FeedModel feedModel : communityListData.feeds) {
                    if (feedModel == null) continue;
                    BaseFeedDataBean dataBean = new BaseFeedDataBean(feedModel);
                    // 瀑布流样式
                    if (isWaterfall)
                        dataBean.setType(33);
                    beanList.add(dataBean);
                }
            }

            return beanList;
        }).compose(RxUtils.asyncTransformer()).subscribe(new Observer<List<BaseFeedDataBean>>() {
            @Override
            public void onNext(List<BaseFeedDataBean> circleFeedResultBean) {
                if (mAcgView != null)
                    mAcgView.onGetDataSuccess(circleFeedResultBean, isEnd);
            }

            @Override
            public void onError(Throwable e) {
                if (mAcgView != null) mAcgView.onGetDataFailed(e);
                // Disposing on error and on completion closes the in-flight guard, so the next
                // getData or loadMoreData can run.
                RxUtils.dispose(getCircleFeedDisposable);
            }

            @Override
            public void onSubscribe(Disposable d) {
                getCircleFeedDisposable = d;
            }

            @Override
            public void onComplete() {
                RxUtils.dispose(getCircleFeedDisposable);
            }
        });
    }

    @Override
    public void loadMoreData(String qipuId, boolean isWaterfall) {
        // Stops when a request is in flight or the previous page reported the end; unlike getData
        // it neither looks up the circle nor merges cached posts.
        if (RxUtils.isNotDisposed(getCircleFeedDisposable) || isEnd) {
            return;
        }

        requestData().map(communityListData -> {
            List<BaseFeedDataBean> beanList = new ArrayList<>();

            // feeds
            if (communityListData != null && communityListData.feeds != null) {
                for (FeedModel feedModel : communityListData.feeds) {
                    if (feedModel == null) continue;
                    BaseFeedDataBean dataBean = new BaseFeedDataBean(feedModel);
                    // 瀑布流样式
                    if (isWaterfall)
                        dataBean.setType(33);
                    beanList.add(dataBean);
                }
            }
            return beanList;
        }).compose(RxUtils.asyncTransformer()).subscribe(new Observer<List<BaseFeedDataBean>>() {
            @Override
            public void onNext(List<BaseFeedDataBean> postFeedDataBeans) {
                if (mAcgView != null)
                    mAcgView.onLoadMoreDataSuccess(postFeedDataBeans, isEnd);
            }

            @Override
            public void onError(Throwable e) {
                if (mAcgView != null) mAcgView.onLoadMoreFailed(e);
                RxUtils.dispose(getCircleFeedDisposable);
            }

            @Override
            public void onSubscribe(Disposable d) {
                getCircleFeedDisposable = d;
            }

            @Override
            public void onComplete() {
                RxUtils.dispose(getCircleFeedDisposable);
            }
        });
    }

    @Override protected String getBlockPrefix() {
        // "heat" gives "hot_"; "time" or any other value, including null, gives "new_".
        if (TextUtils.equals(orderType, VideoCircleFeedFragment.TYPE_HEAT)) {
            return "hot_";
        } else {
            return "new_";
        }
    }

    private Observable<CircleVo> getCircleInfo(String productId) {
        if (mCircleVo != null) {
            return Observable.just(mCircleVo);
        } else {
            if (TextUtils.isEmpty(productId)) {
                // An empty stream completes without emitting, so the flatMap never calls
                // requestData.
                return Observable.empty();
            }

            Map<String, String> params = DeviceInfo.getHttpCommonParams();
            params.put("productId", productId);
            params.put("orderType", orderType);
            params.put("pageNo", "1");
            // A page size of 0 is sent because only the circle field of this response is used.
            params.put("pageSize", "0");
            params.put("agentType", "115");
            return AcgHttpUtil.callForData(communityServer.getProductCircleFeeds(params))
                    .subscribeOn(Schedulers.io())
                    .map(this::getCircleVo);
        }
    }

    private CircleVo getCircleVo(ProductCircleFeedListData data) {
        if (data != null) {
            // A null response leaves any earlier cached circle in place.
            mCircleVo = data.circle;
        }
        return mCircleVo;
    }

    private Observable<CommunityListData> requestData() {
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("agentType", "115");
        params.put("circleId", getCirclId());
        params.put("orderType", orderType);
        params.put("pageSize", "20");
        params.put("pageNo", page + "");
        // lastId and lastTime are sent only when set; an empty latestId or a latestTime of 0
        // leaves them out.
        if (!TextUtils.isEmpty(latestId)) params.put("lastId", latestId);
        if (latestTime != 0) params.put("lastTime", latestTime + "");

        return AcgHttpUtil.callForData(communityServer.getCircleFeeds(params))
                .doOnNext(this::setLoadMoreParams);
    }

    public String getRpage() {
        return mRpage;
    }

    @Override
    public void toPublishFeed() {
        March.RequestBuilder requestBuilder = March.newRequest("FeedPublishComponent", mContext, "ACTION_SHOW_FEED_PUBLISH_PANEL");
        // The circle is attached only once it has been loaded, so a publish panel opened earlier
        // gets no preset circle.
        if (mCircleVo != null) {
            requestBuilder.extra("FEED_CIRCLE_VO_BEAN", mCircleVo);
        }
        requestBuilder.build().execute();
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Cancels any running load when the presenter is released so no callback reaches the view
        // afterwards.
        RxUtils.dispose(getCircleFeedDisposable);
    }

    /**
     * 请求云配置
     */
    void requestCloudConfig(CloudConfigCallback callback) {
        // The result is delivered through the callback; the fragment uses it to set the publish
        // button and fake-write switch.
        new UGCCloudConfigController().fetchCloudConfig("acgn_feed", mRpage, callback);
    }
}
