package com.iqiyi.acg.communitycomponent.topic.list;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.apis.CommunityApi;
import com.iqiyi.dataloader.beans.community.TopicListData;

import com.iqiyi.acg.runtime.Router;

import java.util.HashMap;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Pages through one tab's topics (list type 1 hot, 2 followed), 20 at a time; page is the next
 * page to ask for.
 */
public class TopicListPresenter extends AcgBaseMvpModulePresenter<TopicListView> {
    private static final int PAGE_SIZE = 20;
    private final Context mContext;
    private final CommunityApi communityServer;
    private int listType;
    private int page = 1;
    private Disposable loadDisposable;

    public TopicListPresenter(Context context) {
        super(context);
        mContext = context;
        communityServer = AcgApiFactory.createApi(CommunityApi.class, PlayerConfigHelper.getPlayerCoreId());
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public void refresh() {
        RxUtils.dispose(loadDisposable);
        load(1);
    }

    public void loadMore() {
        if (RxUtils.isNotDisposed(loadDisposable)) {
            return;
        }
        load(page);
    }

    private void load(final int pageNo) {
        HashMap<String, String> params = getCommonRequestParam(mContext);
        params.put("listType", String.valueOf(listType));
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        AcgHttpUtil.callForData(communityServer.getSearchTopicList(params))
                .compose(RxTransformers.<TopicListData>asyncTransformer())
                .subscribe(new Observer<TopicListData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        loadDisposable = d;
                    }

                    @Override
                    public void onNext(TopicListData data) {
                        page = pageNo + 1;
                        if (mAcgView == null) {
                            return;
                        }
                        if (pageNo == 1) {
                            mAcgView.showTopics(data);
                        } else {
                            mAcgView.appendTopics(data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxUtils.dispose(loadDisposable);
                        if (mAcgView == null) {
                            return;
                        }
                        if (pageNo == 1) {
                            mAcgView.showError(e);
                        } else {
                            mAcgView.showLoadMoreError(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(loadDisposable);
                        if (mAcgView != null) {
                            mAcgView.onLoadComplete();
                        }
                    }
                });
    }

    public void toTopicDetail(long topicId) {
        Bundle bundle = new Bundle();
        bundle.putLong("topic_id", topicId);
        Router.route(mContext, "topic_detail", bundle);
    }

    @Override
    public void onRelease() {
        RxUtils.dispose(loadDisposable);
        super.onRelease();
    }
}
