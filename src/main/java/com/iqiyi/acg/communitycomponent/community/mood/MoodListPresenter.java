/*
 * Requests mood feeds from the community server, using the base common parameters plus paging
 * fields. Responses are handled through an async transformer, FeedModel entries are wrapped into
 * BaseFeedDataBean items and the result goes to the list view. getData resets paging through
 * initLoadMoreParams. loadMoreData continues from the page, latestId and latestTime that
 * setLoadMoreParams stores after each response. onRelease cancels both requests.
 */
package com.iqiyi.acg.communitycomponent.community.mood;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.communitycomponent.base.BaseFeedListPresenter;
import com.iqiyi.acg.communitycomponent.base.IBaseFeedListFragmentView;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.CommunityListData;
import com.iqiyi.dataloader.beans.community.FeedModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads the mood feed list in pages of 20. There is one in-flight guard for the first page and a
 * separate one for load-more; starting a first-page request cancels a running load-more.
 */
public class MoodListPresenter extends BaseFeedListPresenter<IBaseFeedListFragmentView> {

    protected MoodListPresenter(Context context) {
        super(context);
    }

    /**
     * Holds the running first-page subscription; while it is not disposed, further getData calls
     * are ignored.
     */
    private Disposable getMoodFeedDisposable;
    private Disposable loadMoreMoodFeedDisposable;

    @Override
    public void getData(final String channelId, final boolean isWaterFalls) {
        if (RxUtils.isNotDisposed(getMoodFeedDisposable)) {
            return;
        }
        // The load-more request is cancelled before paging is reset, so its result is not appended
        // to a list that is being reloaded.
        RxUtils.dispose(loadMoreMoodFeedDisposable);
        initLoadMoreParams();
        final Map<String, String> requestParams = getCommonRequestParam(mContext);
        requestParams.put("pageSize", String.valueOf(20));
        // page is whatever initLoadMoreParams has just set in the base class.
        requestParams.put("pageNo", String.valueOf(page));
        AcgHttpUtil.callForData(communityServer.getMoodFeeds(requestParams))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<CommunityListData>() {
                    @Override
                    public void onComplete() {
                        // Disposing on completion frees the guard, so the next getData call can
                        // start a request.
                        RxUtils.dispose(getMoodFeedDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ((IBaseFeedListFragmentView) mAcgView).onGetDataFailed(e);
                        // Errors free the guard too, so the user can retry after a failure.
                        RxUtils.dispose(getMoodFeedDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The guard is armed at subscribe time, before any response arrives, which
                        // is what blocks duplicate calls.
                        getMoodFeedDisposable = d;
                    }

                    @Override
                    public void onNext(CommunityListData communityListData) {
                        List<BaseFeedDataBean> dataBeans = new ArrayList<>();

                        List<FeedModel> feeds = communityListData.feeds;

                        // A null or empty feed list still reaches the view as an empty success
                        // with the server's isEnd, and paging state is still updated.
                        if (feeds != null && feeds.size() > 0) {
                            for (int i = 0; i < communityListData.feeds.size(); i++) {
                                FeedModel model = communityListData.feeds.get(i);
                                // Null entries are skipped, so the list sent to the view can be
                                // shorter than the server page.
                                if (model != null) {
                                    BaseFeedDataBean bean = new BaseFeedDataBean(model);
                                    if (isWaterFalls) {
                                        // Type 33 is set only in waterfall mode; otherwise each
                                        // bean keeps the type its constructor gives it.
                                        bean.setType(33);
                                    }
                                    dataBeans.add(bean);
                                }
                            }
                        }

                        // Paging state is stored before the view is notified, so a load-more
                        // started from that callback already uses the new cursor.
                        setLoadMoreParams(communityListData);
                        ((IBaseFeedListFragmentView) mAcgView).onGetDataSuccess(dataBeans, communityListData.isEnd);
                    }
                });
    }

    @Override
    public void loadMoreData(final String channelId, final boolean isWaterFalls) {
        // Only a running load-more blocks this call; a first-page request in flight does not.
        if (RxUtils.isNotDisposed(loadMoreMoodFeedDisposable)) {
            return;
        }

        Map<String, String> requestParams = getCommonRequestParam(mContext);
        requestParams.put("pageSize", String.valueOf(20));
        requestParams.put("pageNo", String.valueOf(page));
        // lastId is sent only when latestId is non-empty, while lastTime is always sent; with
        // latestId "" the request carries pageSize, pageNo and lastTime only.
        if (!TextUtils.isEmpty(latestId)) {
            requestParams.put("lastId", latestId);
        }
        requestParams.put("lastTime", String.valueOf(latestTime));


        AcgHttpUtil.callForData(communityServer.getMoodFeeds(requestParams))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<CommunityListData>() {
                    @Override
                    public void onComplete() {
                        RxUtils.dispose(loadMoreMoodFeedDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ((IBaseFeedListFragmentView) mAcgView).onLoadMoreFailed(e);
                        // Errors free the guard, so the list can try loading the same page again.
                        RxUtils.dispose(loadMoreMoodFeedDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        loadMoreMoodFeedDisposable = d;
                    }

                    @Override
                    public void onNext(CommunityListData communityListData) {
                        List<BaseFeedDataBean> dataBeans = new ArrayList<>();
                        List<FeedModel> feeds = communityListData.feeds;
                        if (feeds != null && feeds.size() > 0) {
                            for (int i = 0; i < communityListData.feeds.size(); i++) {
                                FeedModel model = communityListData.feeds.get(i);
                                if (model != null) {
                                    BaseFeedDataBean bean = new BaseFeedDataBean(model);
                                    if (isWaterFalls) {
                                        bean.setType(33);
                                    }
                                    dataBeans.add(bean);
                                }
                            }
                        }

                        // Updating the cursor here moves the next loadMoreData call past the page
                        // just received.
                        setLoadMoreParams(communityListData);
                        ((IBaseFeedListFragmentView) mAcgView).onLoadMoreDataSuccess(dataBeans, communityListData.isEnd);
                    }
                });
    }

    @Override
    public void onRelease() {
        super.onRelease();

        // Both subscriptions are cancelled, so neither request reports to the view after release.
        RxUtils.dispose(getMoodFeedDisposable);
        RxUtils.dispose(loadMoreMoodFeedDisposable);
    }

}
