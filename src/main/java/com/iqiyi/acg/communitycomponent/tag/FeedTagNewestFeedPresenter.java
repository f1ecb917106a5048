/*
 * Loads the feeds of one topic tag ordered by publish time ("orderType" = "time") and hands them
 * to the view as BaseFeedDataBean lists. getData fetches the first page after calling
 * initLoadMoreParams; before delivery it merges cached feeds that carry this tag and are missing
 * from the response. loadMoreData fetches later pages using the inherited page, latestId and
 * latestTime, which setLoadMoreParams updates from each successful response. Each of the two
 * requests keeps its own Disposable: a new call is ignored while that request's previous
 * subscription is still live, and onRelease disposes both.
 */
package com.iqiyi.acg.communitycomponent.tag;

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
import com.iqiyi.dataloader.beans.community.FeedTagBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *   话题标签最新动态类似的根据发布时间获取feed
 */
public class FeedTagNewestFeedPresenter extends BaseFeedListPresenter<IBaseFeedListFragmentView> {
    /**
     * First-page subscription, set in onSubscribe and disposed on error, completion and release;
     * while it is live, getData returns without sending anything.
     */
    private Disposable getTagFeedByTimeDisposable;
    /**
     * Load-more subscription, guarded the same way as the first-page one but separately, so a
     * first-page request and a load-more request can run at the same time.
     */
    private Disposable lodeMoreTagFeedByTimeDisposable;

    protected FeedTagNewestFeedPresenter(Context context) {
        super(context);
    }

    @Override
    public void getData(String tagId, boolean waterFalls) {
        // Drops repeated taps or refreshes while a first-page request is still in flight, so two
        // responses never race to replace the list.
        if (RxUtils.isNotDisposed(getTagFeedByTimeDisposable)) {
            return;
        }

        // Runs before page is read below, so the first-page request uses the page value this reset
        // leaves.
        initLoadMoreParams();
        Map<String, String> params = getCommonRequestParam(mContext);
        // Both requests ask for 20 feeds per page.
        params.put("pageSize", String.valueOf(20));
        params.put("pageNo", String.valueOf(page));
        //话题标签id
        params.put("tagId", tagId);
        params.put("orderType", "time");

        // The cache merge runs in map, ahead of asyncTransformer. A cached feed is added only if
        // the response list does not already contain it (by FeedModel equality) and its tag list
        // contains a FeedTagBean built from tagId. Each match is inserted at index 0, so matches
        // end up in reverse cache order: cache [A, B], both matching, over server feeds [C] gives
        // [B, A, C].
        AcgHttpUtil.callForData(communityServer.getTagFeeds(params))
                .map(listData -> {
                    //获取缓存数据中是否有和点击标签一致的话题
                    List<FeedModel> cacheFeeds = getCacheFeeds();
                    // A null or empty cache leaves the response untouched.
                    if (cacheFeeds != null && cacheFeeds.size() > 0) {
                        // Creates the list so cached feeds can still be inserted when the server
                        // returned no feeds.
                        if (listData.feeds == null) {
                            listData.feeds = new ArrayList();
                        }
                        for (int i = 0; i < cacheFeeds.size(); i++) {
                            FeedModel cacheFeed = cacheFeeds.get(i);
                            if (cacheFeed == null) {
                                continue;
                            }
                            if (!listData.feeds.contains(cacheFeed) && cacheFeed.getTag() != null &&
                                    cacheFeed.getTag().contains(new FeedTagBean(tagId))) {
                                //如果缓存的话题在返回的feed列表中没有,并且该缓存的标签
                                //在话题列表中,补充到feed列表中
                                listData.feeds.add(0, cacheFeed);
                            }
                        }
                    }

                    return listData;
                })
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<CommunityListData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Storing the handle here is what makes the guard at the top of getData
                        // work.
                        getTagFeedByTimeDisposable = d;
                    }

                    @Override
                    public void onNext(CommunityListData communityListData) {
                        // Null entries are skipped; an empty or missing feed list still reaches
                        // the view as an empty list together with isEnd.
                        List<BaseFeedDataBean> beanList = new ArrayList<>();
                        if (communityListData.feeds != null && communityListData.feeds.size() > 0) {
                            for (int i = 0; i < communityListData.feeds.size(); i++) {
                                FeedModel feedModel = communityListData.feeds.get(i);
                                if (feedModel == null) {
                                    continue;
                                }
                                BaseFeedDataBean dataBean = new BaseFeedDataBean(feedModel);
                                if (waterFalls) {
                                    // In waterfall mode every bean gets type 33 instead of the
                                    // type the BaseFeedDataBean constructor gives it.
                                    dataBean.setType(33);
                                }
                                beanList.add(dataBean);
                            }
                        }
                        // Paging state is taken from this response before the view is notified, so
                        // a load-more the view starts next uses the new values.
                        setLoadMoreParams(communityListData);
                        mAcgView.onGetDataSuccess(beanList, communityListData.isEnd);

                    }

                    @Override
                    public void onError(Throwable e) {
                        mAcgView.onGetDataFailed(e);
                        // Disposing clears the guard so the next getData call can send a request.
                        RxUtils.dispose(getTagFeedByTimeDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(getTagFeedByTimeDisposable);
                    }
                });

    }

    @Override
    public void loadMoreData(String tagId, boolean waterFalls) {
        // Ignores load-more calls while one is already pending, so the same page is not requested
        // twice.
        if (RxUtils.isNotDisposed(lodeMoreTagFeedByTimeDisposable)) {
            return;
        }

        Map<String, String> params = getCommonRequestParam(mContext);
        params.put("pageSize", String.valueOf(20));
        params.put("pageNo", String.valueOf(page));
        // lastId is sent only when non-empty, while lastTime is always sent; together with pageNo
        // they tell the server where the previous page stopped.
        if (!TextUtils.isEmpty(latestId)) {
            params.put("lastId", latestId);
        }
        params.put("lastTime", String.valueOf(latestTime));
        //话题标签id
        params.put("tagId", tagId);
        params.put("orderType", "time");

        // Later pages are not merged with cached feeds; only the first page gets them.
        AcgHttpUtil.callForData(communityServer.getTagFeeds(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<CommunityListData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        lodeMoreTagFeedByTimeDisposable = d;
                    }

                    @Override
                    public void onNext(CommunityListData communityListData) {
                        List<BaseFeedDataBean> beanList = new ArrayList<>();
                        if (communityListData.feeds != null && communityListData.feeds.size() > 0) {
                            for (int i = 0; i < communityListData.feeds.size(); i++) {
                                FeedModel feedModel = communityListData.feeds.get(i);
                                if (feedModel == null) {
                                    continue;
                                }
                                BaseFeedDataBean dataBean = new BaseFeedDataBean(feedModel);
                                if (waterFalls) {
                                    dataBean.setType(33);
                                }
                                beanList.add(dataBean);
                            }
                        }
                        // Updates the paging values read by the next loadMoreData call.
                        setLoadMoreParams(communityListData);
                        mAcgView.onLoadMoreDataSuccess(beanList, communityListData.isEnd);

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The view reports the failure; page state is not changed here, so a retry
                        // uses the same parameters.
                        mAcgView.onLoadMoreFailed(e);
                        RxUtils.dispose(lodeMoreTagFeedByTimeDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(lodeMoreTagFeedByTimeDisposable);
                    }
                });

    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Disposes both subscriptions so no callback reaches the view after release.
        RxUtils.dispose(getTagFeedByTimeDisposable);
        RxUtils.dispose(lodeMoreTagFeedByTimeDisposable);
    }
}
