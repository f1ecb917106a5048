/*
 * Fetches a topic's feeds sorted by heat from getTopicFeeds, page by page, and hands them to the
 * list view as BaseFeedDataBean items. getData starts from the paging state set by
 * initLoadMoreParams. loadMoreData continues with the page number and the lastId/lastTime cursor
 * that setLoadMoreParams kept from the previous response. Separate disposables make each method
 * return early while an earlier call of its own kind is still working, and onRelease cancels both.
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

public class TopicHottestFeedPresenter extends BaseFeedListPresenter<IBaseFeedListFragmentView> {

    /**
     * Kept apart from the load-more disposable, so a refresh is not blocked by a running
     * load-more, and the reverse.
     */
    private Disposable getTopicFeedByHotDisposable;
    private Disposable lodeMoreTopicFeedByHotDisposable;

    protected TopicHottestFeedPresenter(Context context) {
        super(context);
    }

    @Override
    public void getData(String topicId, boolean isWaterFalls){
        if(RxUtils.isWorking(getTopicFeedByHotDisposable)){
            return;
        }
        // Called before page is read below, so the request uses the paging state it sets rather
        // than the state left by earlier load-more calls.
        initLoadMoreParams();
        Map<String, String> param = getCommonRequestParam(mContext);
        param.put("agentType", "115");
        // Twenty feeds per page ordered by heat; loadMoreData sends the same values so that pages
        // line up.
        param.put("pageSize", String.valueOf(20));
        param.put("pageNo", String.valueOf(page));
        param.put("topicId", topicId);
        param.put("orderType", "heat");

        AcgHttpUtil.call(communityServer.getTopicFeeds(param))
                .compose(RxTransformers.applySchedulers())
                .subscribe(new Observer<CommunityListData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        getTopicFeedByHotDisposable = d;
                    }

                    @Override
                    public void onNext(CommunityListData communityListData) {
                        List<BaseFeedDataBean> list = new ArrayList<>();
                        // Null feeds are dropped. An empty or missing feed list still reaches the
                        // view as an empty list with the server's isEnd flag.
                        if (communityListData.feeds != null && communityListData.feeds.size() > 0) {
                            for (int i = 0; i < communityListData.feeds.size(); i++) {
                                FeedModel model = communityListData.feeds.get(i);
                                if (model != null) {
                                    BaseFeedDataBean feedDataBean = new BaseFeedDataBean(model);
                                    // In waterfall mode each item's type is set to 33; otherwise
                                    // it keeps the type the constructor gave it.
                                    if (isWaterFalls) {
                                        feedDataBean.setType(33);
                                    }
                                    list.add(feedDataBean);
                                }
                            }
                        }

                        // Stores this response's paging cursor before notifying the view, so a
                        // load-more triggered by the view already uses it.
                        setLoadMoreParams(communityListData);
                        mAcgView.onGetDataSuccess(list, communityListData.isEnd);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mAcgView.onGetDataFailed(e);
                        RxUtils.dispose(getTopicFeedByHotDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(getTopicFeedByHotDisposable);
                    }
                });
    }

    @Override
    public void loadMoreData(String topicId, boolean isWaterFalls) {
        if(RxUtils.isWorking(lodeMoreTopicFeedByHotDisposable)){
            return;
        }
        Map<String, String> param = getCommonRequestParam(mContext);
        param.put("agentType", "115");
        param.put("pageSize", String.valueOf(20));
        param.put("pageNo", String.valueOf(page));
        // lastId is sent only when an earlier response supplied one; lastTime is always sent.
        if(!TextUtils.isEmpty(latestId)){
            param.put("lastId", latestId);
        }
        param.put("lastTime", String.valueOf(latestTime));
        param.put("topicId", topicId);
        param.put("orderType", "heat");

        AcgHttpUtil.call(communityServer.getTopicFeeds(param))
                .compose(RxTransformers.applySchedulers())
                .subscribe(new Observer<CommunityListData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        lodeMoreTopicFeedByHotDisposable = d;
                    }

                    @Override
                    public void onNext(CommunityListData communityListData) {
                        List<BaseFeedDataBean> list = new ArrayList<>();
                        if (communityListData.feeds != null && communityListData.feeds.size() > 0) {
                            for (int i = 0; i < communityListData.feeds.size(); i++) {
                                FeedModel model = communityListData.feeds.get(i);
                                if (model != null) {
                                    BaseFeedDataBean feedDataBean = new BaseFeedDataBean(model);
                                    if (isWaterFalls) {
                                        feedDataBean.setType(33);
                                    }
                                    list.add(feedDataBean);
                                }
                            }
                        }
                        // Advances the cursor before the view is told, for the next load-more.
                        setLoadMoreParams(communityListData);
                        mAcgView.onLoadMoreDataSuccess(list, communityListData.isEnd);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mAcgView.onLoadMoreFailed(e);
                        RxUtils.dispose(lodeMoreTopicFeedByHotDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(lodeMoreTopicFeedByHotDisposable);
                    }
                });
    }

    /**
     * Disposes both feed requests in addition to whatever the base presenter releases.
     */
    @Override
    public void onRelease() {
        super.onRelease();
        RxUtils.dispose(getTopicFeedByHotDisposable);
        RxUtils.dispose(lodeMoreTopicFeedByHotDisposable);
    }
}
