/*
 * Fetches a circle's feeds ordered by time from communityServer.getCircleFeeds, as a first page
 * through getData and as later pages through loadMoreData, and reports the results to the feed
 * list view. Each request runs through a chain. The first page first merges in matching cached
 * feeds. In both requests setLoadMoreParams then updates the base class's paging state (page,
 * latestId, latestTime, isEnd), transformFunction wraps each model in a BaseFeedDataBean, the work
 * moves off the main thread, and an observer delivers success or failure. Each kind of request
 * keeps its own Disposable, so a call made while the same kind is still in flight returns without
 * doing anything. onRelease disposes both.
 */
package com.iqiyi.acg.communitycomponent.circle.detail;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.communitycomponent.base.BaseFeedListPresenter;
import com.iqiyi.acg.communitycomponent.base.IBaseFeedListFragmentView;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.CommunityListData;
import com.iqiyi.dataloader.beans.community.FeedModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CircleNewestFeedPresenter extends BaseFeedListPresenter<IBaseFeedListFragmentView> {
    /**
     * Set in onSubscribe and disposed on completion, error or release; while it is not disposed,
     * getData returns at once.
     */
    private Disposable getCircleFeedByTimeDisposable;
    private Disposable lodeMoreCircleFeedByTimeDisposable;

    /**
     * The origin rpage handed in by the fragment and returned by getRPage.
     */
    private String mRpage = "";

    protected CircleNewestFeedPresenter(Context context, String rpage) {
        super(context);
        mRpage = rpage;
    }

    @Override
    public void getData(final String circleId, final boolean isWaterFalls) {
        if (RxUtils.isNotDisposed(getCircleFeedByTimeDisposable)) {
            return;
        }

        // Resets the base class's paging state before the parameters are built, so pageNo reflects
        // the first page.
        initLoadMoreParams();

        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("agentType", "115");
        // Pages hold 20 items, and orderType "time" asks for the newest feeds first.
        params.put("pageSize", String.valueOf(20));
        params.put("pageNo", String.valueOf(page));
        params.put("circleId", circleId);
        params.put("orderType", "time");

        // setLoadMoreParams runs on the data after cached feeds have been merged, and isEnd is
        // read in onNext after it has run.
        AcgHttpUtil
                .callForData(communityServer.getCircleFeeds(params))
                .map(data -> {
                    // put cached feeds of this circle in front of the fetched ones
                    List<FeedModel> cacheFeeds = getCacheFeeds();
                    if (cacheFeeds != null && cacheFeeds.size() > 0) {
                        if (data.feeds == null) {
                            // Creates the list when the server returned none, so cached feeds can
                            // still be shown on an empty circle.
                            data.feeds = new ArrayList<>();
                        }
                        for (FeedModel feedModel : cacheFeeds) {
                            // Skips feeds already in the list by equals() and feeds from other
                            // circles, compared as strings. Because each match is inserted at
                            // index 0, cached feeds [A, B] end up as [B, A, fetched...].
                            if (feedModel != null && !data.feeds.contains(feedModel) && TextUtils.equals(circleId, "" + feedModel.circleId)) {
                                data.feeds.add(0, feedModel);
                            }
                        }
                    }

                    return data;
                })
                .doOnNext(this::setLoadMoreParams)
                .map(new transformFunction(isWaterFalls))
                .compose(RxTransformers.<List<BaseFeedDataBean>>asyncTransformer())
                .subscribe(new Observer<List<BaseFeedDataBean>>() {
                    @Override
                    public void onComplete() {
                        // Disposing clears the in-flight guard, so the next getData can start a
                        // request.
                        RxUtils.dispose(getCircleFeedByTimeDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ((IBaseFeedListFragmentView) mAcgView).onGetDataFailed(e);
                        RxUtils.dispose(getCircleFeedByTimeDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        getCircleFeedByTimeDisposable = d;
                    }

                    @Override
                    public void onNext(List<BaseFeedDataBean> feeds) {
                        // Results are delivered only while a view is attached.
                        if (mAcgView != null) {
                            ((IBaseFeedListFragmentView) mAcgView).onGetDataSuccess(feeds, isEnd);
                        }
                    }
                });
    }

    @Override
    protected String getRPage() {
        return mRpage;
    }

    @Override
    public void loadMoreData(final String circleId, final boolean isWaterFalls) {
        // Blocks a second load-more while one is in flight, independently of getData.
        if (RxUtils.isNotDisposed(lodeMoreCircleFeedByTimeDisposable)) {
            return;
        }

        // Unlike getData, this method does not reset paging, so page, latestId and latestTime
        // carry on from the last setLoadMoreParams call.
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("agentType", "115");
        params.put("pageSize", String.valueOf(20));
        params.put("pageNo", String.valueOf(page));
        // lastId is sent only when it is non-empty, while lastTime is always sent.
        if (!TextUtils.isEmpty(latestId)) {
            params.put("lastId", latestId);
        }
        params.put("lastTime", String.valueOf(latestTime));
        params.put("circleId", circleId);
        params.put("orderType", "time");

        // Later pages are not merged with cached feeds; those appear only on the first page.
        AcgHttpUtil.callForData(communityServer.getCircleFeeds(params))
                .doOnNext(this::setLoadMoreParams)
                .map(new transformFunction(isWaterFalls))
                .compose(RxTransformers.<List<BaseFeedDataBean>>asyncTransformer())
                .subscribe(new Observer<List<BaseFeedDataBean>>() {
                    @Override
                    public void onComplete() {
                        RxUtils.dispose(lodeMoreCircleFeedByTimeDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ((IBaseFeedListFragmentView) mAcgView).onLoadMoreFailed(e);
                        // Disposing after the view callback lets the next loadMoreData go ahead.
                        RxUtils.dispose(lodeMoreCircleFeedByTimeDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        lodeMoreCircleFeedByTimeDisposable = d;
                    }

                    @Override
                    public void onNext(List<BaseFeedDataBean> feeds) {
                        if (mAcgView != null) {
                            ((IBaseFeedListFragmentView) mAcgView).onLoadMoreDataSuccess(feeds, isEnd);
                        }
                    }
                });
    }

    @Override
    public void onRelease() {
        super.onRelease();

        // Both requests are disposed after the base release, so neither callback reaches the view
        // after release.
        RxUtils.dispose(getCircleFeedByTimeDisposable);
        RxUtils.dispose(lodeMoreCircleFeedByTimeDisposable);
    }

    @Override
    protected String getBlockPrefix() {
        return "new_";
    }

    /**
     * Turns a response into view beans. Null or empty feed lists give an empty list rather than
     * null, and null models are skipped, so [m1, null, m2] gives two beans. In waterfall mode each
     * bean is given type 33.
     */
    private class transformFunction implements Function<CommunityListData, List<BaseFeedDataBean>> {

        private boolean isWaterFalls;

        public transformFunction(boolean isWaterFalls) {
            this.isWaterFalls = isWaterFalls;
        }

        @Override
        public List<BaseFeedDataBean> apply(CommunityListData data) throws Exception {
            List<BaseFeedDataBean> result = new ArrayList<>();
            List<FeedModel> feeds = data.feeds;
            if (feeds != null && feeds.size() > 0) {
                for (FeedModel model : data.feeds) {
                    if (model == null) {
                        continue;
                    }

                    BaseFeedDataBean bean = new BaseFeedDataBean(model);
                    if (isWaterFalls) {
                        bean.setType(33);
                    }
                    result.add(bean);
                }
            }

            return result;
        }
    }
}
