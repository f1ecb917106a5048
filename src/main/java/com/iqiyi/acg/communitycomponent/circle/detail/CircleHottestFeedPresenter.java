/*
 * Fetches one circle's feeds sorted by heat and turns them into list items for the feed list view.
 * getData loads the first page and includes top feeds, while loadMoreData loads the next page
 * using the cursor values kept by the base presenter. Both build their query through getParams,
 * record paging state from the response before mapping it, and guard against overlapping requests
 * with their own Disposable. onRelease cancels both requests.
 */
package com.iqiyi.acg.communitycomponent.circle.detail;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.communitycomponent.base.BaseFeedListPresenter;
import com.iqiyi.acg.communitycomponent.base.IBaseFeedListFragmentView;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.FeedModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CircleHottestFeedPresenter extends BaseFeedListPresenter<IBaseFeedListFragmentView> {

    /**
     * These two handles are separate, so a refresh and a load-more can run at the same time, but
     * neither can run twice at once.
     */
    private Disposable getCircleFeedByHotDisposable;
    private Disposable lodeMoreCircleFeedByHotDisposable;
    /**
     * Supplied by the fragment from the host activity, this value is returned as this presenter's
     * rpage.
     */
    private String mRpage = "";

    protected CircleHottestFeedPresenter(Context context, String rpage) {
        super(context);
        this.mRpage = rpage;
    }

    @Override
    protected String getRPage() {
        return mRpage;
    }

    /**
     * The page size is fixed at 20 and the order at "heat". pageNo is read from the base
     * presenter's page field when this method runs.
     */
    private Map<String, String> getParams(String circleId) {
        Map<String, String> map = AcgHttpUtil.getCommonParams();
        map.put("agentType", "115");
        map.put("circleId", circleId);
        map.put("orderType", "heat");
        map.put("pageSize", String.valueOf(20));
        map.put("pageNo", String.valueOf(page));
        return map;
    }

    @Override
    public void getData(String circleId, boolean isWaterFalls) {
        if (RxUtils.isNotDisposed(getCircleFeedByHotDisposable))
            return;

        // Load-more state is initialised before getParams runs, so the first-page request reads
        // the page value after it has been reset.
        initLoadMoreParams();
        AcgHttpUtil.callForData(communityServer.getCircleFeeds(getParams(circleId)))
                .doOnNext(this::setLoadMoreParams)
                .map(data -> {
                    List<BaseFeedDataBean> beans = new ArrayList<>();
                    // All top feeds are packed into a single item of type 43. For example, 2 top
                    // feeds plus feeds [a, null, b] map to 3 items: one type-43 item, then a, then
                    // b.
                    if (!CollectionUtils.isEmpty(data.topFeeds)) {
                        beans.add(new BaseFeedDataBean(43, data.topFeeds));
                    }

                    if (data.feeds != null && data.feeds.size() > 0) {
                        for (FeedModel feed : data.feeds) {
                            // Null entries are skipped, so the item count can be lower than the
                            // server's list size.
                            if (feed == null) continue;

                            BaseFeedDataBean feedDataBean = new BaseFeedDataBean(feed);
                            if (isWaterFalls) {
                                // In waterfall mode every feed item is retyped to 33; otherwise it
                                // keeps the type set by the BaseFeedDataBean(FeedModel)
                                // constructor.
                                feedDataBean.setType(33);
                            }
                            beans.add(feedDataBean);
                        }
                    }

                    return beans;
                })
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<List<BaseFeedDataBean>>() {
                    @Override
                    public void onNext(List<BaseFeedDataBean> models) {
                        if (mAcgView != null) {
                            mAcgView.onGetDataSuccess(models, isEnd);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mAcgView != null) {
                            mAcgView.onGetDataFailed(e);
                        }
                        RxUtils.dispose(getCircleFeedByHotDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(getCircleFeedByHotDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        getCircleFeedByHotDisposable = d;
                    }
                });

    }

    @Override
    public void loadMoreData(String circleId, boolean isWaterFalls) {
        if (RxUtils.isNotDisposed(lodeMoreCircleFeedByHotDisposable))
            return;

        Map<String, String> params = getParams(circleId);
        // The lastId cursor is sent only when it is non-empty, while lastTime is always sent, even
        // before any page has set it.
        if (!TextUtils.isEmpty(latestId)) {
            params.put("lastId", latestId);
        }
        params.put("lastTime", String.valueOf(latestTime));

        AcgHttpUtil.callForData(communityServer.getCircleFeeds(params))
                .doOnNext(this::setLoadMoreParams)
                .map(data -> {
                    // Load-more pages ignore topFeeds, so pinned feeds appear only once, at the
                    // top of the first page.
                    List<BaseFeedDataBean> beans = new ArrayList<>();
                    if (data.feeds != null && data.feeds.size() > 0) {
                        for (FeedModel feed : data.feeds) {
                            if (feed == null) continue;

                            BaseFeedDataBean feedDataBean = new BaseFeedDataBean(feed);
                            if (isWaterFalls) {
                                feedDataBean.setType(33);
                            }
                            beans.add(feedDataBean);
                        }
                    }

                    return beans;
                })
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<List<BaseFeedDataBean>>() {
                    @Override
                    public void onNext(List<BaseFeedDataBean> models) {
                        if (mAcgView != null) {
                            // Appended pages go to onLoadMoreDataSuccess instead of
                            // onGetDataSuccess, again with the freshly recorded isEnd.
                            mAcgView.onLoadMoreDataSuccess(models, isEnd);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mAcgView != null) {
                            mAcgView.onLoadMoreFailed(e);
                        }
                        RxUtils.dispose(lodeMoreCircleFeedByHotDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(lodeMoreCircleFeedByHotDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        lodeMoreCircleFeedByHotDisposable = d;
                    }
                });

    }

    @Override
    protected String getBlockPrefix() {
        return "hot_";
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Both in-flight requests are cancelled after the base release runs.
        RxUtils.dispose(getCircleFeedByHotDisposable);
        RxUtils.dispose(lodeMoreCircleFeedByHotDisposable);
    }
}
