/*
 * Loads a tag's feeds in heat order, 20 per page, for the hottest-feed fragment. getData calls
 * initLoadMoreParams and then fetches the first page. loadMoreData sends the page number, last id
 * and last time taken from the earlier response through setLoadMoreParams. Both wrap each non-null
 * feed in a BaseFeedDataBean, typed 33 in waterfall mode, and give the view the list with the end
 * flag. Each load has its own guard, so a load cannot overlap itself, though a refresh and a
 * load-more can both be in flight.
 */
package com.iqiyi.acg.communitycomponent.tag;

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

public class FeedTagHottestFeedPresenter extends BaseFeedListPresenter<IBaseFeedListFragmentView> {

    /**
     * Guard for the first-page request, set in onSubscribe and disposed on a terminal event or
     * release.
     */
    private Disposable getTagFeedByHotDisposable;
    /**
     * Separate guard for load-more, so paging is not blocked by a pending refresh.
     */
    private Disposable lodeMoreTagFeedByHotDisposable;

    /**
     * Protected, so it is created from this package, as the fragment's getPresenter does.
     */
    protected FeedTagHottestFeedPresenter(Context context) {
        super(context);
    }

    @Override
    public void getData(String tagId, boolean isWaterFalls) {
        if(RxUtils.isNotDisposed(getTagFeedByHotDisposable)){
            return;
        }

        // Runs before the params are built, so pageNo uses the reset paging state rather than the
        // state from the last load.
        initLoadMoreParams();

        Map params = getCommonRequestParam(mContext);
        params.put("pageSize", String.valueOf(20));
        params.put("pageNo", String.valueOf(page));
        params.put("tagId", tagId);
        // Requests heat ordering; loadMoreData sends the same value so the pages stay in one
        // order.
        params.put("orderType",  "heat");

        AcgHttpUtil.callForData(communityServer.getTagFeeds(params))
                .compose(RxTransformers.<CommunityListData>asyncTransformer())
                .subscribe(new Observer<CommunityListData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        getTagFeedByHotDisposable = d;
                    }

                    @Override
                    public void onNext(CommunityListData communityListData) {
                        List<BaseFeedDataBean> feedList = new ArrayList<>();

                        // The feed list may be null or empty. An empty list is still sent to the
                        // view with isEnd.
                        List<FeedModel> list = communityListData.feeds;
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < communityListData.feeds.size(); i++) {
                                FeedModel feedModel = communityListData.feeds.get(i);
                                // Null entries are skipped. For feeds [a, null, b] the view
                                // receives two beans.
                                if (feedModel != null) {
                                    BaseFeedDataBean dataBean = new BaseFeedDataBean(feedModel);
                                    if (isWaterFalls) {
                                        dataBean.setType(33);
                                    }
                                    feedList.add(dataBean);
                                }
                            }
                        }
                        // The paging state is updated before the view callback, so a load-more
                        // started from that callback uses the new values.
                        setLoadMoreParams(communityListData);
                        mAcgView.onGetDataSuccess(feedList, communityListData.isEnd);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mAcgView.onGetDataFailed(e);
                        // Disposing after reporting the error lets the user retry.
                        RxUtils.dispose(getTagFeedByHotDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(getTagFeedByHotDisposable);
                    }
                });
    }

    @Override
    public void loadMoreData(String tagId, boolean isWaterFalls) {
        if (RxUtils.isNotDisposed(lodeMoreTagFeedByHotDisposable)) {
            return;
        }
        Map params = getCommonRequestParam(mContext);
        params.put("pageSize", String.valueOf(20));
        params.put("pageNo", String.valueOf(page));
        // lastId is sent only when non-empty, while lastTime is always sent as the text of
        // latestTime.
        if (!TextUtils.isEmpty(latestId)) {
            params.put("lastId", latestId);
        }
        params.put("lastTime", String.valueOf(latestTime));
        params.put("tagId", tagId);
        params.put("orderType", "heat");

        AcgHttpUtil.callForData(communityServer.getTagFeeds(params))
                .compose(RxTransformers.<CommunityListData>asyncTransformer())
                .subscribe(new Observer<CommunityListData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        lodeMoreTagFeedByHotDisposable = d;
                    }

                    @Override
                    public void onNext(CommunityListData communityListData) {
                        List<BaseFeedDataBean> feedList = new ArrayList<>();

                        List<FeedModel> list = communityListData.feeds;
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < communityListData.feeds.size(); i++) {
                                FeedModel feedModel = communityListData.feeds.get(i);
                                if (feedModel != null) {
                                    BaseFeedDataBean dataBean = new BaseFeedDataBean(feedModel);
                                    if (isWaterFalls) {
                                        dataBean.setType(33);
                                    }
                                    feedList.add(dataBean);
                                }
                            }
                        }
                        setLoadMoreParams(communityListData);
                        mAcgView.onLoadMoreDataSuccess(feedList, communityListData.isEnd);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Disposing after reporting the failure clears the load-more guard for the
                        // next attempt.
                        mAcgView.onLoadMoreFailed(e);
                        RxUtils.dispose(lodeMoreTagFeedByHotDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(lodeMoreTagFeedByHotDisposable);
                    }
                });


    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Both requests are disposed so their callbacks stop after release.
        RxUtils.dispose(getTagFeedByHotDisposable);
        RxUtils.dispose(lodeMoreTagFeedByHotDisposable);
    }
}
