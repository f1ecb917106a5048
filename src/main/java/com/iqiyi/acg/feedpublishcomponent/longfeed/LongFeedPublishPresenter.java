/*
 * Runs the pre-publish request for a long feed post with title, description, topic, circle, album,
 * tags and shared content, and reports the outcome through LongFeedPublishCallback. publish builds
 * the parameter map and JSON body at once, subscribes through RxUtils.asyncTransformer(), and
 * routes the returned pair to success, verification required for code "K00001", or error. The
 * subscription handle is kept so cancelPublish and onDestroy can dispose it. The class also sends
 * edit-page and page show/hide pingbacks, where the hide pingback reports the time since the last
 * show call, and saves recent topics and tags through March requests.
 */
package com.iqiyi.acg.feedpublishcomponent.longfeed;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2.PingbackBuilder;
import com.iqiyi.dataloader.apis.FeedUserService;
import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.share.FeedShareContentBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LongFeedPublishPresenter extends AcgBaseMvpModulePresenter  {
    private final static String logTag = "LongFeedPublishPresenter";
    private FeedUserService apiService;
    /**
     * Set to null by onDestroy; every callback path checks it, so results arriving afterwards are
     * dropped.
     */
    private LongFeedPublishCallback listener;
    /**
     * Handle of the latest publish subscription; a newer publish overwrites it, so cancelPublish
     * only stops the most recent one.
     */
    private Disposable disposable;

    public LongFeedPublishPresenter(LongFeedPublishCallback listener, @NonNull Context context) {
        super(context);
        onInit(null);
        apiService = AcgApiFactory.createApi(FeedUserService.class, PlayerConfigHelper.getPlayerCoreId());
        this.listener = listener;
    }

    /**
     * Sends event type "20" with fixed block and page values; the exit version below sends "21"
     * and leaves rseat unset.
     */
    public void sendEditEntryPingback(){
        PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setContext(mContext);
        builder.setBstp("0");
        builder.setBlock("edit_detail");
        builder.setHu("0");
        builder.setRpage("video_edit");
        builder.setPosition("0");
        builder.setRseat("0");
        builder.send("20");
    }

    public void sendEditExitPingback(){
        PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setContext(mContext);
        builder.setBstp("0");
        builder.setBlock("edit_detail");
        builder.setHu("0");
        builder.setRpage("video_edit");
        builder.setPosition("0");
        builder.send("21");
    }

    /**
     * Disposes the pending request before dropping the listener; together they stop callbacks
     * reaching a destroyed caller.
     */
    public void onDestroy() {
        cancelPublish();
        listener = null;
    }

    public void sendBabelPageHidePingback(){
        Map<String, String> commonParams = getCommonBabelPingbackParam(mContext);
        commonParams.put("t",               "30");
        commonParams.put("rpage",           "video_edit");
        // Elapsed time since the last show call, e.g. shown at 1000 and hidden at 4500 gives
        // "3500"; without a show call pageShowTime is 0 and the raw current time is sent.
        commonParams.put("tm",              "" + (System.currentTimeMillis() - pageShowTime));
        sendBabelPagePingback(commonParams);
    }

    /**
     * Set only by sendBabelPageShowPingback and read by the hide pingback.
     */
    long pageShowTime = 0L;
    /**
     * Only records the show time; the duration goes out with the hide pingback.
     */
    public void sendBabelPageShowPingback(){
        pageShowTime = System.currentTimeMillis();
    }

    public void publish(String title, String des, AtInfo[] atInfoList,
                           String topicId, String topicTitle, String circleId,
                           String albumId, String albumTitle,
                           List<FeedTagBean> selectTagBeans, List<FeedTagBean> customTagBeans, FeedShareContentBean feedShareContentBean,
                           String extraId,
                           String extraToken,
                           int retryOption,
                           String retryParam,
                           int verifyType){
        // The request is built synchronously on the caller's thread, so an exception while
        // assembling params is thrown from publish rather than reaching onError.
        makePublishObservable(title, des, atInfoList, topicId, topicTitle, circleId, albumId, albumTitle,
                selectTagBeans, customTagBeans, feedShareContentBean, extraId, extraToken,
                retryOption, retryParam, verifyType)
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<Pair<PrePublishBean, ApiException>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Pair<PrePublishBean, ApiException> pair) {
                        if (listener != null) {
                            // A null pair or a null bean counts as an empty response even when an
                            // error is present.
                            if (pair != null && pair.first != null) {
                                PrePublishBean preParams = pair.first;
                                ApiException error = pair.second;
                                if (error == null) {
                                    listener.onPrePublishSuccess(preParams);
                                }else {
                                    // Only code "K00001" hands the original inputs and the
                                    // returned bean to onVerifyRequired; other errors go to
                                    // onPublishError.
                                    if( TextUtils.equals("K00001", error.getErrorCode())) {
                                        listener.onVerifyRequired(title, des, topicId, topicTitle, circleId, albumId, albumTitle,
                                                selectTagBeans, customTagBeans, feedShareContentBean, preParams);
                                    }else {
                                        listener.onPublishError(error);
                                    }
                                }
                            }else {
                                listener.onPublishError(new Throwable("response empty error"));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Network and stream failures share the error callback with API errors.
                        if (listener != null) {
                            listener.onPublishError(throwable);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Does nothing when no publish has subscribed yet or the handle is already disposed; after
     * disposal no further onNext or onError reaches the listener.
     */
    public void cancelPublish() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Always writes the core fields as strings, e.g. contentType becomes "1", and adds topic,
     * circle, album, tag, tagJson and event only when present. Any exception is logged and the
     * partly filled object is returned, so keys after the failure point are missing from the
     * request.
     */
    private JSONObject buildFeedParams(String title, String des, AtInfo[] atInfoList, String images,
                                       String topicId, String topicTitle, String circleId, String albumId, String albumTitle,
                                       List<FeedTagBean> selectTagBeans, List<FeedTagBean> customTagBeans, FeedShareContentBean feedShareContentBean ) {
        AcgLog2.verbose(logTag, "getFeedParamsJSONObj", new Object[0]);
        JSONObject publishFeedParams = new JSONObject();

        try {
            publishFeedParams.put("timestamp", String.valueOf(getVerifyTimeStamp()));
            publishFeedParams.put("userId", UserInfoModule.getUserId());
            publishFeedParams.put("sourceType", String.valueOf(23));
            publishFeedParams.put("contentType", String.valueOf(1));
            // A null or empty title or description is sent as "", so these keys are always
            // present.
            publishFeedParams.put("title", TextUtils.isEmpty(title)? "" : title);
            publishFeedParams.put("description", TextUtils.isEmpty(des)? "" : des);                       //无描述用""
            // Images arrive as "" from makePublishObservable, so this is always an empty array.
            publishFeedParams.put("images", new JSONArray(TextUtils.isEmpty(images)? "[]" : images));            //无图片用[]
            publishFeedParams.put("privateLevel", String.valueOf(0));
            publishFeedParams.put("publishTime", String.valueOf(getVerifyTimeStamp()));

            if (!TextUtils.isEmpty(topicId)) {
                publishFeedParams.put("topicId", topicId);
            }
            if (!TextUtils.isEmpty(topicTitle)) {
                publishFeedParams.put("topicTitle", topicTitle);
            }
            if (!TextUtils.isEmpty(circleId)) {
                publishFeedParams.put("circleId", circleId);
            }
            if (!TextUtils.isEmpty(albumId)) {
                publishFeedParams.put("albumId", albumId);
            }
            if (!TextUtils.isEmpty(albumTitle)) {
                publishFeedParams.put("albumTitle", albumTitle);
            }
            // Null or empty tag lists omit tag and tagJson entirely.
            if (!CollectionUtils.isEmpty(selectTagBeans)) {
                publishFeedParams.put("tag", FeedTagBean.generateTagIds(selectTagBeans));
            }
            if (!CollectionUtils.isEmpty(customTagBeans)) {
                publishFeedParams.put("tagJson", FeedTagBean.generateTagJson(customTagBeans));
            }
            if (feedShareContentBean != null) {
                publishFeedParams.put("event", JsonUtils.toJson(feedShareContentBean));
            }
        } catch (Throwable e) {
            AcgLog2.logThrowable(logTag, e);
        }
        return publishFeedParams;
    }

    private Observable<Pair<PrePublishBean, ApiException>> makePublishObservable(String title, String des, AtInfo[] atInfoList,
                                                                                 String topicId, String topicTitle, String circleId,
                                                                                 String albumId, String albumTitle,
                                                                                 List<FeedTagBean> selectTagBeans, List<FeedTagBean> customTagBeans, FeedShareContentBean feedShareContentBean,
                                                                                 String extraId,
                                                                                 String extraToken,
                                                                                 int retryOption,
                                                                                 String retryParam,
                                                                                 int verifyType) {
        AcgLog2.verbose(logTag, "makePublishObservable", new Object[0]);
        // The base map comes from AcgHttpUtil.getCommonParams, not from the presenter, and then
        // gains the retry and verify fields; null or empty strings become "" and ints become
        // decimal text, e.g. verifyType 1 gives "1".
        Map<String, String> allParams = AcgHttpUtil.getCommonParams();
        allParams.put("requestId", TextUtils.isEmpty(extraId) ? "" : extraId);
        allParams.put("token", TextUtils.isEmpty(extraToken) ? "" : extraToken);
        allParams.put("fallback", String.valueOf(retryOption));
        allParams.put("fallbackInfo", TextUtils.isEmpty(retryParam) ? "" : retryParam);
        allParams.put("verify", String.valueOf(verifyType));
        allParams.put("agentType", "204");
        JSONObject feedParams = buildFeedParams(title, des, atInfoList, "",
                topicId, topicTitle, circleId, albumId, albumTitle,
                selectTagBeans, customTagBeans, feedShareContentBean);

        //至此数据构造完毕，转换成requestBody
        MediaType JSON = MediaType.parse("application/json");
        RequestBody publishFeedBody = RequestBody.create(JSON, feedParams.toString());

        // The returned observable emits a pair whose second element, when non-null, is the API
        // error that onNext in publish checks.
        return AcgHttpUtil.callWithResult(apiService.prePublishFeed(allParams, publishFeedBody));
    }

    /*
     * 发布历史话题
     * */
    public void saveHistoryTopic(TopicBean topicBean) {
        // Skips a null topic, a topicId of 0 or an empty title, so only topics with both an id and
        // a title are stored.
        if (topicBean == null || topicBean.topicId == 0 || TextUtils.isEmpty(topicBean.title)) {
            return;
        }

        // A one-element ArrayList is used so that the cast to Serializable below holds.
        List<TopicBean> list = new ArrayList<>();
        list.add(topicBean);

        March.newRequest("COMMUNITY_COMPONENT", AppGlobals.appContext, "operate_history_topics")
                .extra("operate_type",                       1)
                .extra("history_topics",                   (Serializable) list)
                .build()
                .run();
    }

    /**
     * Does nothing for a null or empty list; otherwise the list itself is cast to Serializable, so
     * a list type that does not implement it throws ClassCastException here.
     */
    public void saveHistoryTags(List<FeedTagBean> tagBeans) {
        if (CollectionUtils.isEmpty(tagBeans)) {
            return;
        }

        March.newRequest("COMMUNITY_COMPONENT", AppGlobals.appContext, "operate_history_tags")
                .extra("operate_type",                       1)
                .extra("history_tags",                   (Serializable) tagBeans)
                .build()
                .run();
    }

    /**
     * Each result of publish reaches exactly one method when a listener is set; onVerifyRequired
     * receives the same inputs publish got, minus the at-info, retry and verify fields, plus the
     * returned bean.
     */
    public interface LongFeedPublishCallback {
        void onPrePublishSuccess(PrePublishBean prePublishBean);
        void onVerifyRequired(String title, String des, String topicId, String topicTitle, String circleId,
                              String albumId, String albumTitle,
                              List<FeedTagBean> selectTagBeans, List<FeedTagBean> customTagBeans, FeedShareContentBean feedShareContentBean,
                              PrePublishBean preParams);
        void onPublishError(Throwable t);
    }
}
