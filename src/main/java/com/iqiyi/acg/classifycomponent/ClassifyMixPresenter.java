/*
 * Loads the category page's data and reports it to a ClassifyMixView. loadData zips two requests,
 * the page's entrance resources from ComicApi and heat-ordered recommended topics from
 * CommunityApi, and delivers a result only when both succeed. The topic request also sends the ids
 * of the user's most recent topics, read synchronously from the community component. The
 * subscription is kept so onRelease can dispose it when the view goes away.
 */
package com.iqiyi.acg.classifycomponent;

import android.content.Context;
import android.util.Pair;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.dataloader.apis.CommunityApi;
import com.iqiyi.dataloader.beans.ResBean;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.community.TopicListData;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;

class ClassifyMixPresenter extends AcgBaseMvpModulePresenter<ClassifyMixView> {

    private ComicApi mApiCartoonServer;
    private CommunityApi communityTopicServer;
    /**
     * Upper bound on how many history topic ids are sent as recentTopicId.
     */
    private static final int MAX_RECENT_TOPIC_SIZE = 4;

    /**
     * Holds the subscription from the last loadData call; a later call overwrites it, so onRelease
     * disposes only the newest one.
     */
    private Disposable getTopResourceDisposable;

    ClassifyMixPresenter(Context context, ClassifyMixView classifyView) {
        super(context);
        // Attaches the view before the APIs are created, so mAcgView is set by the time any
        // callback can arrive.
        onInit(classifyView);
        communityTopicServer = AcgApiFactory.createApi(CommunityApi.class, PlayerConfigHelper.getPlayerCoreId());
        mApiCartoonServer = AcgApiFactory.createApi(ComicApi.class, PlayerConfigHelper.getPlayerCoreId());
    }

    /**
     * Joins at most num topic ids from the history list, each followed by a comma. With six
     * history topics and num 4, the first four ids give "a,b,c,d,". Null entries are skipped but
     * still count toward the limit, and a null or empty history gives "".
     */
    private String getRecentTopicIds(int num) {
        List<TopicBean> topicBeans = (List<TopicBean>) March.newRequest("COMMUNITY_COMPONENT", AppGlobals.appContext, "operate_history_topics")
                .extra("operate_type", 0)
                .build().getResult();
        if (topicBeans != null && topicBeans.size() > 0) {
            StringBuilder sb = new StringBuilder();
            int n = topicBeans.size() > num ? num : topicBeans.size();
            for (int i=0; i<n; i++) {
                TopicBean bean = topicBeans.get(i);
                if (bean != null) {
                    sb.append(bean.getTopicId()).append(",");
                }
            }
            return sb.toString();
        }
        return "";
    }

    private Observable<TopicListData> getRecommendTopic() {
        Map<String, String> params = getCommonRequestParam(mContext);
        params.put("orderType", "heat");
        // getRecentTopicIds runs right here, on the thread that calls loadData, not inside the
        // returned Observable.
        params.put("recentTopicId", getRecentTopicIds(MAX_RECENT_TOPIC_SIZE));
        return AcgHttpUtil.callForData(communityTopicServer.getSearchTopicList(params)).compose(RxTransformers.asyncTransformer());
    }

    void loadData() {
        Map<String, String> paramsMap = getCommonRequestParam(mContext);
        paramsMap.put("resType", "PAGE_CATEGORY_ENTRANCE");
        // zip emits one Pair only after both requests have emitted; an error from either one goes
        // straight to onError, so partial data never reaches the view.
        Observable.zip(AcgHttpUtil.callForData(mApiCartoonServer.getResource(paramsMap)),
                getRecommendTopic(),
                (ResBean resBean, TopicListData topicListData) -> new Pair<>(resBean, topicListData))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<Pair<ResBean, TopicListData>>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (mAcgView != null) {
                            mAcgView.onGetDataFailed();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Saved so that onRelease can cancel the in-flight requests.
                        getTopResourceDisposable = disposable;
                    }

                    @Override
                    public void onNext(Pair<ResBean, TopicListData> pair) {
                        // The view may be detached by the time results arrive; in that case the
                        // result is dropped.
                        if (mAcgView == null) {
                            return;
                        }
                        ResBean resBean = pair.first;
                        TopicListData topicListData = pair.second;
                        // Any missing part counts as a failure, so the view gets either both
                        // success callbacks or onGetDataFailed, never a mix.
                        if (resBean == null || topicListData == null || resBean.resList == null || topicListData.topics == null) {
                            mAcgView.onGetDataFailed();
                            return;
                        }
                        // Resources are delivered before topics; both callbacks hide the skeleton,
                        // so the order only affects which part is filled first.
                        mAcgView.onGetTopRes(resBean);
                        mAcgView.onGetTopicData(topicListData);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onRelease() {
        super.onRelease();
        if (getTopResourceDisposable != null) {
            getTopResourceDisposable.dispose();
        }
    }
}
