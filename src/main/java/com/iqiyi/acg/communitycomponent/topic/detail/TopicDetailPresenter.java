/*
 * Backs the topic detail screen. It builds request maps from getCommonRequestParam, calls
 * CommunityApi for topic detail, notices and follow changes, and reports the results to the
 * attached ITopicDetailView. getTopicDetailPage joins the detail and notice requests into an
 * ordered list of TopicDetailData for the view. Each network action keeps its own Disposable,
 * which is set in onSubscribe and disposed on error or completion. That Disposable makes a second
 * call of the same action return early while the first is still working, and lets onRelease cancel
 * whatever is still running. The remaining methods send pingbacks or route to other components
 * through March requests keyed by component and action names.
 */
package com.iqiyi.acg.communitycomponent.topic.detail;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.basewidget.utils.ResourceTextUtils;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.dataloader.apis.CommunityApi;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.community.TopicDetailData;
import com.iqiyi.dataloader.beans.community.TopicNoticeBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TopicDetailPresenter extends AcgBaseMvpModulePresenter<ITopicDetailView> {

    /**
     * Built once in the constructor against PlayerConfigHelper's base URL and shared by every
     * request in this presenter.
     */
    private CommunityApi topicServer;

    /**
     * One disposable per action, so following, unfollowing and page loading are guarded and
     * cancelled independently of each other.
     */
    private Disposable disFollowTopicDisposable;
    private Disposable followTopicDisposable;
    private Disposable getTopicDetailDisposable;

    public TopicDetailPresenter(Context context) {
        super(context);
        topicServer = AcgApiFactory.createApi(CommunityApi.class, PlayerConfigHelper.getBaseUrl());
    }

    /**
     * Sends followStatus 0 to the same followTopic endpoint that followTopic calls with 1; only
     * that value, the disposable and the view callbacks differ.
     */
    public void disFollowTopic(long id){
        // Returns early while the previous unfollow subscription is still reported working, so
        // repeated taps during a request send only one.
        if(RxUtils.isWorking(disFollowTopicDisposable)){
            return;
        }
        Map<String, String> param = getCommonRequestParam(mContext);
        param.put("topicId", String.valueOf(id));
        param.put("followStatus", "0");

        AcgHttpUtil.call(topicServer.followTopic(param))
                .compose(RxTransformers.applySchedulers())
                .subscribe(new Observer<TopicBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disFollowTopicDisposable = d;
                    }

                    @Override
                    public void onNext(TopicBean topicBean) {
                        // The view may be detached by the time the response arrives, hence the
                        // null check before each view callback.
                        if(mAcgView != null){
                            mAcgView.disFollowTopicSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(mAcgView != null){
                            mAcgView.disFollowTopicFailed(e);
                        }
                        // Disposing on both error and completion lets the isWorking check accept
                        // the next call.
                        RxUtils.dispose(disFollowTopicDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(disFollowTopicDisposable);
                    }
                });
    }

    /**
     * Same flow as disFollowTopic but with followStatus 1, its own disposable and the follow
     * callbacks on the view.
     */
    public void followTopic(long id){
        if(RxUtils.isWorking(followTopicDisposable)){
            return;
        }
        Map<String, String> param = getCommonRequestParam(mContext);
        param.put("topicId", String.valueOf(id));
        param.put("followStatus", "1");

        AcgHttpUtil.call(topicServer.followTopic(param))
                .compose(RxTransformers.applySchedulers())
                .subscribe(new Observer<TopicBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        followTopicDisposable = d;
                    }

                    @Override
                    public void onNext(TopicBean topicBean) {
                        if(mAcgView != null){
                            mAcgView.followTopicSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(mAcgView != null){
                            mAcgView.followTopicFailed(e);
                        }
                        RxUtils.dispose(followTopicDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(followTopicDisposable);
                    }
                });
    }

    /**
     * Asks FeedPublishComponent synchronously through March for ACTION_GET_CACHE_UNSCUUESS_COUNT,
     * then casts the result to Integer and unboxes it to int.
     */
    public int getCacheFeedsCount(){
        return (Integer) March.newRequest("FeedPublishComponent", mContext, "ACTION_GET_CACHE_UNSCUUESS_COUNT")
                .build()
                .getResult();
    }

    /**
     * Returns the request Observable without subscribing or scheduling it; getTopicDetailPage
     * subscribes to it and handles its errors.
     */
    public Observable<TopicBean> getTopicDetail(long id){
        Map<String, String> param = getCommonRequestParam(mContext);
        param.put("topicId", String.valueOf(id));

        return AcgHttpUtil.call(topicServer.getTopicDetail(param));
    }

    public void getTopicDetailPage(long id){
        if(RxUtils.isWorking(getTopicDetailDisposable)){
            return;
        }

        // combineLatest emits only after both sources have emitted. getTopicNotices turns its own
        // failure into an empty list, so a failed detail request fails the whole page but a failed
        // notice request does not.
        Observable.combineLatest(getTopicDetail(id), getTopicNotices(id),
                (topicBean, topicNoticeBeans) -> {
                    // Order matters for the view: the topic entry comes first and the notice
                    // entry, if any, second, so the list holds zero to two items.
                    List<TopicDetailData> topicDetailDataList = new ArrayList<>();
                    if(topicBean != null){
                        topicDetailDataList.add(new TopicDetailData(topicBean));
                    }
                    if(topicNoticeBeans != null && topicNoticeBeans.size() > 0){
                        List<TopicNoticeBean> filteredNotices = new ArrayList<>();
                        //过滤公告
                        for(int i = 0; i < topicNoticeBeans.size(); i++){
                            TopicNoticeBean noticeBean = topicNoticeBeans.get(i);
                            // A notice is kept only if it is non-null and has a non-empty type,
                            // non-empty content and a click event. For example, three notices
                            // where one has empty content yield a single notice entry holding the
                            // other two.
                            if(noticeBean != null && !TextUtils.isEmpty(noticeBean.getType()) &&
                                    !TextUtils.isEmpty(noticeBean.getNoticeContent()) && noticeBean.getClickEvent() != null){
                                filteredNotices.add(noticeBean);
                            }
                        }
                        // When every notice is filtered out, no notice entry is added, rather than
                        // an empty one.
                        if(filteredNotices.size() > 0){
                            TopicDetailData noticesData = new TopicDetailData(filteredNotices);
                            topicDetailDataList.add(noticesData);
                        }
                    }
                    return topicDetailDataList;
                })
                .compose(RxTransformers.applySchedulers())
                .subscribe(new Observer<List<TopicDetailData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        getTopicDetailDisposable = d;
                    }

                    @Override
                    public void onNext(List<TopicDetailData> topicDetailData) {
                        if(mAcgView != null){
                            mAcgView.updateTopicDetail(topicDetailData);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An ApiException passes its own message and error code to the view. Any
                        // other failure is shown as the localized network error string with the
                        // code ACG_NET_ERROR.
                        if(e instanceof ApiException){
                            ApiException apiException = (ApiException) e;
                            if(mAcgView != null){
                                mAcgView.getTopicDetailFail(apiException.getMessage(), apiException.getErrorCode());
                            }
                        }else{
                            if(mAcgView != null){
                                mAcgView.getTopicDetailFail(ResourceTextUtils.getString(mContext, R.string.api_network_error),
                                        "ACG_NET_ERROR");
                            }
                        }
                        RxUtils.dispose(getTopicDetailDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(getTopicDetailDisposable);
                    }
                });
    }

    public Observable<List<TopicNoticeBean>> getTopicNotices(long topicId){
        Map<String, String> param = getCommonRequestParam(mContext);
        param.put("topicId", String.valueOf(topicId));

        // Failures become an empty list so the page still loads without notices.
        return AcgHttpUtil.call(topicServer.getTopicNotice(param))
                .onErrorReturnItem(new ArrayList<>());
    }

    public boolean isLogin(){
        return UserInfoModule.isLogin();
    }

    /**
     * Disposes all three requests so that no in-flight callback reaches the view after release.
     */
    @Override
    public void onRelease() {
        super.onRelease();
        RxUtils.dispose(getTopicDetailDisposable);
        RxUtils.dispose(followTopicDisposable);
        RxUtils.dispose(disFollowTopicDisposable);
    }

    public void sendActiveTime(long time) {
        // Nothing is sent without the pingback module or a context; the time value goes out as mtm
        // for the topicdetail page.
        if (mPingbackModule == null || mContext == null) {
            return;
        }
        Map<String, String> param = getCommonPingbackParam(mContext);
        param.put("zdy", "communitytm");
        param.put("rpage", "topicdetail");
        param.put("mtm", String.valueOf(time));

        mPingbackModule.sendPingback(param);
    }

    //发送点击事件pingback
    public void sendTopicDetailClickPingBack(String block, String rseat){
        if(mPingbackModule != null && mContext != null){
            Map<String, String> param = getCommonPingbackParam(mContext);
            // Click event on the topicdetail page, with block and rseat passed through unchanged.
            mPingbackModule.sendBehaviorPingback(param, PingbackConstants.CLICK_EVENT, "topicdetail", block, rseat, null);
        }
    }

    public void sendTopicDetailCustomPingback(String content) {
        if (mPingbackModule != null && mContext != null) {
            Map<String, String> param = getCommonPingbackParam(mContext);
            // Only the page name and content are filled; every other customized field is sent as
            // an empty string.
            mPingbackModule.sendCustomizedPingback(param, "topicdetail", "", "", "", content, "", "", "");
        }
    }

    public void sendTopicDetailPagePingBack(long topicId){
        if(mPingbackModule != null && mContext != null){
            Map<String, String> param = getCommonPingbackParam(mContext);
            // The topic id is sent as itemid on the page-show event.
            param.put("itemid", "" + topicId);
            mPingbackModule.sendBehaviorPingback(param, PingbackConstants.PAGE_SHOW, "topicdetail", "", "", null);
        }
    }

    public void toSendFeedPage(long topicId, String topicTitle){

        Bundle bundle = new Bundle();
        // The topic is preset only when both the id and the title are usable. With id 0 or an
        // empty title, the publish panel opens with an empty bundle and no topic.
        if(topicId != 0 && !TextUtils.isEmpty(topicTitle)){
            bundle.putString("TOPIC_ID", "" + topicId);
            bundle.putString("TOPIC_TITLE", topicTitle);
        }

        March.newRequest("FeedPublishComponent", mContext, "ACTION_SHOW_FEED_PUBLISH_PANEL")
                .setParams(bundle)
                .build()
                .run();
    }

    public void toLogin(){
        UserInfoModule.toLogin(mContext);
    }

    /**
     * Routes to COMMUNITY_COMPONENT's tag detail page, passing the tag id and type in the bundle.
     */
    public void toFeedTagDetailPage(String tagId, int tagType){
        Bundle bundle = new Bundle();
        bundle.putString("feed_tag_id", tagId);
        bundle.putInt("tag_type", tagType);
        March.newRequest("COMMUNITY_COMPONENT",
                mContext,
                "show_feed_tag_detail_page")
                .setParams(bundle)
                .build()
                .run();
    }

    /**
     * Routes to COMMUNITY_COMPONENT's label page, passing the topic id as given.
     */
    public void toLabelPage(String topicId){
        Bundle bundle = new Bundle();
        bundle.putString("topic_id", topicId);
        March.newRequest("COMMUNITY_COMPONENT",
                mContext,
                "label_page")
                .setParams(bundle)
                .build()
                .run();
    }
}
