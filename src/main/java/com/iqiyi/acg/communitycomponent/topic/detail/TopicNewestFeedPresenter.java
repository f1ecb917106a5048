/*
 * Loads a topic's posts ordered by time, first page and later pages, and hands them to the list
 * view as BaseFeedDataBean items. getData resets paging and puts the user's cached local posts for
 * this topic in front of the server result; loadMoreData sends the last id and time recorded by
 * setLoadMoreParams from the previous response. Each request keeps its own Disposable, which the
 * guard at the top checks to drop calls made while one is in flight; the observer clears it on
 * completion or error, and onRelease clears both.
 */
package com.iqiyi.acg.communitycomponent.topic.detail;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TopicNewestFeedPresenter extends BaseFeedListPresenter<IBaseFeedListFragmentView> {

    /**
     * Handle of the first-page request; also read by the in-flight guard in getData.
     */
    private Disposable getTopicFeedByTimeDisposable;
    /**
     * Handle of the next-page request, kept separate so loading more does not block a refresh.
     */
    private Disposable lodeMoreTopicFeedByTimeDisposable;

    protected TopicNewestFeedPresenter(Context context) {
        super(context);
    }

    @Override
    public void getData(final String topicId, final boolean isWaterFalls) {
        // A second call made while this request is still running is ignored instead of starting a
        // duplicate.
        if (RxUtils.isNotDisposed(getTopicFeedByTimeDisposable)) {
            return;
        }

        // Paging state is reset before page is read below, so a refresh always starts from the
        // first page.
        initLoadMoreParams();

        Map<String, String> requestParams = getCommonRequestParam(mContext);
        requestParams.put("agentType", "115");
        requestParams.put("pageSize", String.valueOf(20));
        requestParams.put("pageNo", String.valueOf(page));
        requestParams.put("topicId", topicId);
        requestParams.put("orderType", "time");

        AcgHttpUtil.callForData(communityServer.getTopicFeeds(requestParams))
                .map(communityListData -> {
                    List<FeedModel> cacheList = getCacheFeeds();
                    if (cacheList != null && cacheList.size() > 0) {
                        if (communityListData.feeds == null) {
                            communityListData.feeds = new ArrayList<>();
                        }

                        // Each match is inserted at index 0, so the cache order is reversed: a
                        // cache of [A, B] with server feeds [S] becomes [B, A, S].
                        for (int i = 0; i < cacheList.size(); i++) {
                            FeedModel feedModel = cacheList.get(i);
                            if (feedModel != null && !communityListData.feeds.contains(feedModel)) {
                                // The topic id arrives as a string, so the post's id is turned
                                // into a string for comparison.
                                if (topicId.equals("" + feedModel.topicId)) {
                                    communityListData.feeds.add(0, feedModel);
                                }
                            }
                        }
                    }
                    return communityListData;
                })
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<CommunityListData>() {
                    @Override
                    public void onComplete() {
                        // Clearing the handle here and in onError lets the guard accept the next
                        // refresh.
                        RxUtils.dispose(getTopicFeedByTimeDisposable);
                    }

                    @Override
                    public void onError(Throwable t) {
                        mAcgView.onGetDataFailed(t);
                        RxUtils.dispose(getTopicFeedByTimeDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored as soon as the subscription starts so the guard sees the request
                        // as running.
                        getTopicFeedByTimeDisposable = d;
                    }

                    @Override
                    public void onNext(CommunityListData communityListData) {
                        List<BaseFeedDataBean> baseFeedDataBeanList = new ArrayList<>();
                        List<FeedModel> feedModels = communityListData.feeds;
                        // Null posts are dropped; in waterfall layout each item gets type 33
                        // instead of its default type.
                        if (feedModels != null && feedModels.size() > 0) {
                            for (int i = 0; i < communityListData.feeds.size(); i++) {
                                FeedModel feedModel = communityListData.feeds.get(i);
                                if (feedModel != null) {
                                    BaseFeedDataBean baseFeedDataBean = new BaseFeedDataBean(feedModel);
                                    if (isWaterFalls) {
                                        baseFeedDataBean.setType(33);
                                    }
                                    baseFeedDataBeanList.add(baseFeedDataBean);
                                }
                            }
                        }

                        // Paging state is updated from this response before the view is notified,
                        // so a load-more it triggers uses the new values.
                        setLoadMoreParams(communityListData);

                        mAcgView.onGetDataSuccess(baseFeedDataBeanList, communityListData.isEnd);
                    }
                });
    }

    @Override
    public void loadMoreData(final String topicId, final boolean isWaterFalls) {
        if (RxUtils.isNotDisposed(lodeMoreTopicFeedByTimeDisposable)) {
            return;
        }

        Map<String, String> requestParams = getCommonRequestParam(mContext);
        requestParams.put("agentType", "115");
        requestParams.put("pageSize", String.valueOf(20));
        requestParams.put("pageNo", String.valueOf(page));
        // The last id is sent only when one was recorded, while the last time is always sent.
        if (!TextUtils.isEmpty(latestId)) {
            requestParams.put("lastId",latestId);
        }
        requestParams.put("lastTime", String.valueOf(latestTime));
        requestParams.put("topicId", topicId);
        requestParams.put("orderType", "time");

        AcgHttpUtil.callForData(communityServer.getTopicFeeds(requestParams))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<CommunityListData>() {
                    @Override
                    public void onComplete() {
                        // Clearing the handle lets the next load-more request through the guard
                        // above.
                        RxUtils.dispose(lodeMoreTopicFeedByTimeDisposable);
                    }

                    @Override
                    public void onError(Throwable t) {
                        mAcgView.onLoadMoreFailed(t);
                        RxUtils.dispose(lodeMoreTopicFeedByTimeDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        lodeMoreTopicFeedByTimeDisposable = d;
                    }

                    @Override
                    public void onNext(CommunityListData communityListData) {
                        List<BaseFeedDataBean> baseFeedDataBeanList = new ArrayList<>();
                        List<FeedModel> feedModels = communityListData.feeds;
                        if (feedModels != null && feedModels.size() > 0) {
                            for (int i = 0; i < communityListData.feeds.size(); i++) {
                                FeedModel feedModel = communityListData.feeds.get(i);
                                if (feedModel != null) {
                                    BaseFeedDataBean baseFeedDataBean = new BaseFeedDataBean(feedModel);
                                    if (isWaterFalls) {
                                        baseFeedDataBean.setType(33);
                                    }
                                    baseFeedDataBeanList.add(baseFeedDataBean);
                                }
                            }
                        }

                        setLoadMoreParams(communityListData);

                        mAcgView.onLoadMoreDataSuccess(baseFeedDataBeanList, communityListData.isEnd);
                    }
                });
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Both requests are disposed so neither delivers results to the view after release.
        RxUtils.dispose(getTopicFeedByTimeDisposable);
        RxUtils.dispose(lodeMoreTopicFeedByTimeDisposable);
    }
}
