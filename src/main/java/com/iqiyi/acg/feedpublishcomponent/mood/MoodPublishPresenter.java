/*
 * Sends publish-page pingbacks and pre-publishes a feed post, then passes the server reply to one
 * of two listener kinds, chosen by which constructor was used. publishFeed reports to a
 * PublishCallback, while prePublish and submitPublish report to a
 * PublishCallbacks.PublishListener. Both paths build the same query parameters, build the JSON
 * body through buildFeedParamsJson and call prePublishFeed. A reply carrying the ApiException code
 * K00001 takes the verify branch, and submitPublish then resends with the verification's values
 * and verify set to 1. Each request keeps its Disposable in one shared field that onRelease
 * disposes, and topics or tags can be saved as history through a March request.
 */
package com.iqiyi.acg.feedpublishcomponent.mood;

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
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.dataloader.apis.FeedUserService;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.publish.PrePublishResultBean;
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

import publish.PublishCallbacks;

public class MoodPublishPresenter extends AcgBaseMvpModulePresenter {

    private static final String TAG = "MoodPublishPresenter";

    /**
     * Receives publishFeed results. It is null when the listener constructor is used, and those
     * results are then dropped.
     */
    private PublishCallback callback;
    /**
     * Receives prePublish and submitPublish results; it is null when the callback constructor is
     * used.
     */
    private PublishCallbacks.PublishListener publishListener;
    /**
     * Holds only the latest request's subscription; every publish call overwrites it.
     */
    private Disposable disposable;

    private FeedUserService publishApi;

    public MoodPublishPresenter(PublishCallback callback, @NonNull Context context) {
        super(context);
        // The API client is created once per presenter and shared by every publish request.
        publishApi = AcgApiFactory.createApi(FeedUserService.class, PlayerConfigHelper.getPlayerCoreId());
        this.callback = callback;
        mPingbackModule = new PingbackSender();
    }

    /**
     * For a page that pre-publishes a whole PrePublishBean (prePublish/submitPublish).
     */
    public MoodPublishPresenter(PublishCallbacks.PublishListener publishListener, @NonNull Context context) {
        // The cast selects the callback constructor, so the API client and pingback sender are set
        // up the same way and callback stays null.
        this((PublishCallback) null, context);
        this.publishListener = publishListener;
    }

    /**
     * Each babel pingback here starts from the common parameters for the pictext_edit page and
     * sets its own event type in t; this one reports a click on the edit_detail block.
     */
    public void sendBabelEditClickPingback(){
        Map<String, String> params = getCommonBabelPingbackParam(mContext);
        params.put("t","21");
        params.put("rpage", "pictext_edit");
        params.put("block", "edit_detail");
        params.put("rseat", "0");

        sendBabelPagePingback(params);
    }

    public void sendActiveTime(long activeTimeMs) {
        // Does nothing if there is no context. Unlike the babel pingbacks, it uses the common
        // parameters and the search pingback sender, with the active time in mtm.
        if (mContext != null) {
            Map<String, String> params = getCommonPingbackParam(mContext);
            params.put("zdy", "communitytm");
            params.put("rpage", "mkfeed_s");
            params.put("mtm", String.valueOf(activeTimeMs));
            mPingbackModule.sendSearchPingback(params);
        }
    }

    /**
     * Set by sendBabelPageShowPingback and read by sendBabelPageHidePingback to report time on the
     * page.
     */
    long pageShowTime = 0;

    public void sendBabelPageHidePingback(){

        Map<String, String> params = getCommonBabelPingbackParam(mContext);
        params.put("t","30");
        params.put("rpage", "pictext_edit");
        // Time since the last show pingback. For example, shown at 1000 and hidden at 4500 gives
        // tm 3500. If no show was sent, pageShowTime is 0 and tm is the current time in
        // milliseconds.
        params.put("tm", ""+(System.currentTimeMillis() - pageShowTime));
        params.put("rseat", "0");

        sendBabelPagePingback(params);
    }

    public void sendBabelPageShowPingback(){

        Map<String, String> params = getCommonBabelPingbackParam(mContext);
        params.put("t","22");
        params.put("rpage", "pictext_edit");
        params.put("rseat", "0");

        sendBabelPagePingback(params);
        // Recorded after sending, so the hide duration is counted from this point.
        pageShowTime = System.currentTimeMillis();
    }

    public void sendBabelEditEnterPingback(){

        Map<String,String> params =  getCommonBabelPingbackParam(mContext);
        params.put("t","20");
        params.put("rpage","pictext_edit");
        params.put("block","edit_detail");
        params.put("r","0");
        params.put("rseat", "0");

        sendBabelPagePingback(params);
    }


    /**
     * Missing verification strings are sent as empty text and the two ints as decimal text, and
     * the JSON body carries no images. The observable emits a Pair whose first is the response and
     * whose second is the API error, if any, which publishFeed then reads.
     */
    private Observable<Pair<PrePublishBean, ApiException>> buildPublishObservable(String content,
                                                                                  String topicId,
                                                                                  String topicName,
                                                                                  String circleId,
                                                                                  List<FeedTagBean> tagBeans,
                                                                                  List<FeedTagBean> userTagBeans,
                                                                                  FeedShareContentBean feedShareContentBean,
                                                                                  String requestId,
                                                                                  String token,
                                                                                  int riskVerify,
                                                                                  String riskVerifyData,
                                                                                  int mfaVerify) {
        AcgLog2.verbose(TAG, "makePublishObservable");
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("requestId", TextUtils.isEmpty(requestId) ? "" : requestId);
        params.put("token", TextUtils.isEmpty(token) ? "" : token);
        params.put("fallback", String.valueOf(riskVerify));
        params.put("fallbackInfo", TextUtils.isEmpty(riskVerifyData) ? "" : riskVerifyData);
        params.put("verify", String.valueOf(mfaVerify));
        params.put("agentType", "204");

        // Passing an empty images string gives an empty JSON array in the body.
        JSONObject feedParamsJSONObj = buildFeedParamsJson(content, "", topicId, topicName, circleId, tagBeans, userTagBeans, feedShareContentBean);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), feedParamsJSONObj.toString());

        return AcgHttpUtil.callWithResult(publishApi.prePublishFeed(params, requestBody));
    }
    /**
     * Fills in the fixed post fields, user id, timestamps, description and images, then adds
     * topic, circle, tags and share event only when they are present. Any exception is logged and
     * the object is returned as filled so far, so a failure midway gives a partial body rather
     * than an error.
     */
    private JSONObject buildFeedParamsJson(String content, String images,
                                           String topicId, String topicName,
                                           String circleId,
                                           List<FeedTagBean> tagBeans,
                                           List<FeedTagBean> userTagBeans,
                                           FeedShareContentBean shareContent){
        AcgLog2.verbose(TAG, "getFeedParamsJSONObj");
        JSONObject origin = new JSONObject();
        try {
            // timestamp and publishTime each call getVerifyTimeStamp separately.
            origin.put("timestamp", String.valueOf(getVerifyTimeStamp()));
            origin.put("userId", UserInfoModule.getUserId());
            origin.put("sourceType", String.valueOf(23));
            origin.put("contentType", String.valueOf(1));
            origin.put("title", "");
            origin.put("description", TextUtils.isEmpty(content) ? "" : content);
            // The images string must be JSON array text. Text that does not parse throws here, so
            // filling stops at this field.
            origin.put("images", new JSONArray(TextUtils.isEmpty(images) ? "[]" : images));
            origin.put("privateLevel", String.valueOf(0));
            origin.put("publishTime", String.valueOf(getVerifyTimeStamp()));
            if (!TextUtils.isEmpty(topicId)) {
                origin.put("topicId", topicId);
            }
            if (!TextUtils.isEmpty(topicName)) {
                origin.put("topicTitle", topicName);
            }
            if (!TextUtils.isEmpty(circleId)) {
                origin.put("circleId", circleId);
            }
            if (!CollectionUtils.isEmpty(tagBeans)) {
                // System tags are sent as ids and user tags as JSON, under separate keys.
                origin.put("tag", FeedTagBean.generateTagIds(tagBeans));
            }

            if (!CollectionUtils.isEmpty(userTagBeans)) {
                origin.put("tagJson", FeedTagBean.generateTagJson(userTagBeans));
            }
            if (shareContent != null) {
                origin.put("event", JsonUtils.toJson(shareContent));
            }
        } catch (Throwable t){
            AcgLog2.logThrowable(TAG, t);
        }
        return origin;
    }

    /**
     * Result channel for publishFeed. onNeedVerify passes back every input of the request together
     * with the server response.
     */
    public interface PublishCallback{
        void onPrePublishSuccess(PrePublishBean response);
        void onNeedVerify(String content,
                                          String topicId,
                                          String topicName,
                                          String circleId,
                                          List<FeedTagBean> tagBeans,
                                          List<FeedTagBean> userTagBeans,
                                          FeedShareContentBean shareContent,
                                          PrePublishBean validDatBean);
        void onPublishError(Throwable error);
    }
    /**
     * Sends a click on the edit_detail block through PingbackManager2, not the babel path, tagged
     * with the given uuid and page.
     */
    public void sendEditPingback(String uuid,String pageTag){
        PingbackManager2.Builder builder =  PingbackManager2.getInstance().newBuilder();
        builder.setContext(mContext);
        builder.setPosition("0");
        builder.setBlock("edit_detail");
        builder.setIndex(0);
        builder.setRseat("0");
        builder.setUuid(uuid);
        builder.setType("0");
        builder.sendClick(pageTag);
    }

    public void publishFeed(String content,
                            String topicId,
                            String topicName,
                            String circleId,
                            List<FeedTagBean> tagBeans, List<FeedTagBean> userTagBeans,
                            FeedShareContentBean feedShareContentBean,
                            String requestId,
                            String token,
                            int riskVerify,
                            String riskVerifyData,
                            int mfaVerify) {
        // The request is built inside flatMap, after just, so an exception while building reaches
        // onError instead of being thrown to the caller.
        Observable.just("")
                .flatMap(s -> buildPublishObservable(content,
                topicId, topicName, circleId, tagBeans, userTagBeans, feedShareContentBean, requestId, token, riskVerify, riskVerifyData, mfaVerify))
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<Pair<PrePublishBean, ApiException>>(){

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onPublishError(e);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Pair<PrePublishBean, ApiException> responsePair) {
                        // Without a callback every result is dropped. A missing response is
                        // reported as an empty error even when an ApiException came with it.
                        // Otherwise, no error means success, code K00001 means verification is
                        // needed, and any other error is passed on.
                        if (callback != null) {
                            if (responsePair != null && responsePair.first != null) {
                                PrePublishBean response = responsePair.first;
                                if (responsePair.second == null) {
                                    callback.onPrePublishSuccess(response);
                                } else if (TextUtils.equals("K00001", responsePair.second.getErrorCode())) {
                                    callback.onNeedVerify(content, topicId, topicName, circleId, tagBeans, userTagBeans, feedShareContentBean, response);
                                } else {
                                    callback.onPublishError(responsePair.second);
                                }
                            } else {
                                callback.onPublishError(new Throwable("response empty error"));
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Pre-publishes the bean's title, text, content type, topic, circle and tags (a first attempt,
     * without verification).
     */
    public void prePublish(PrePublishBean bean) {
        // Empty verification values and 0 for verify make the query match a first attempt through
        // publishFeed.
        sendPrePublish(bean, null, null, 0, null, 0);
    }

    /**
     * Pre-publishes the bean again after the risk verification, with the verification's request
     * id, token and fallback, and 1 for verify, as publishFeed is called after onNeedVerify.
     */
    public void submitPublish(PrePublishBean bean, PrePublishResultBean resultBean) {
        sendPrePublish(bean, resultBean.requestId, resultBean.token, resultBean.fallback, resultBean.fallbackInfo, 1);
    }

    /**
     * Uses the same query shape as publishFeed, but the body comes from the bean's description,
     * topic, circle, tag and share fields.
     */
    private void sendPrePublish(PrePublishBean bean, String requestId, String token, int riskVerify,
                                String riskVerifyData, int mfaVerify) {
        Observable.just(bean)
                .flatMap(b -> {
                    Map<String, String> params = AcgHttpUtil.getCommonParams();
                    params.put("requestId", TextUtils.isEmpty(requestId) ? "" : requestId);
                    params.put("token", TextUtils.isEmpty(token) ? "" : token);
                    params.put("fallback", String.valueOf(riskVerify));
                    params.put("fallbackInfo", TextUtils.isEmpty(riskVerifyData) ? "" : riskVerifyData);
                    params.put("verify", String.valueOf(mfaVerify));
                    params.put("agentType", "204");
                    JSONObject body = buildFeedParamsJson(b.description, "", b.topicId, b.topicTitle, b.circleId,
                            b.tagList, b.customTagList, b.feedShareContentBean);
                    // These overwrite the fixed contentType and empty title set by
                    // buildFeedParamsJson. body.put can throw JSONException, which flatMap passes
                    // to onError and so to onPublishError.
                    body.put("contentType", String.valueOf(b.contentType));
                    body.put("title", TextUtils.isEmpty(b.title) ? "" : b.title);
                    return AcgHttpUtil.callWithResult(publishApi.prePublishFeed(params,
                            RequestBody.create(MediaType.parse("application/json"), body.toString())));
                })
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<Pair<PrePublishBean, ApiException>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Pair<PrePublishBean, ApiException> responsePair) {
                        // Results are dropped when the presenter was built with the callback
                        // constructor.
                        if (publishListener == null) {
                            return;
                        }
                        if (responsePair == null || responsePair.first == null) {
                            publishListener.onPublishError(new Throwable("response empty error"));
                        } else if (responsePair.second == null) {
                            // Success and the K00001 case both pass the response copied into a
                            // PrePublishResultBean. The verify case also passes the original bean,
                            // and submitPublish takes both of them.
                            publishListener.onPrePublishResult(toResultBean(responsePair.first));
                        } else if (TextUtils.equals("K00001", responsePair.second.getErrorCode())) {
                            publishListener.onFengkongResult(bean, toResultBean(responsePair.first));
                        } else {
                            publishListener.onPublishError(responsePair.second);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (publishListener != null) {
                            publishListener.onPublishError(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Copies the verification and identity fields of the response; submitPublish later reads
     * requestId, token, fallback and fallbackInfo from it.
     */
    private static PrePublishResultBean toResultBean(PrePublishBean response) {
        PrePublishResultBean result = new PrePublishResultBean();
        result.detect = response.detect;
        result.cloudControl = response.cloudControl;
        result.fallback = response.fallback;
        result.fallbackInfo = response.fallbackInfo;
        result.status = response.status;
        result.token = response.token;
        result.requestId = response.requestId;
        result.preFeedId = response.preFeedId;
        result.createTime = response.createTime;
        result.feedId = response.feedId;
        return result;
    }

    public void saveHistoryTopic(TopicBean topicBean) {
        // Saves only a topic with a non-zero id and a non-empty title, wrapped in a one-item list
        // and sent to the community component with operate_type 1.
        if (topicBean != null && topicBean.topicId != 0 && !TextUtils.isEmpty(topicBean.title)) {
            List<TopicBean> topics = new ArrayList<>();
            topics.add(topicBean);
            March.newRequest("COMMUNITY_COMPONENT", AppGlobals.appContext, "operate_history_topics")
                    .extra("operate_type", 1)
                    .extra("history_topics", (Serializable) topics)
                    .build().execute();
        }
    }

    public void saveHistoryTags(List<FeedTagBean> feedTagBeans) {
        // An empty list sends nothing.
        if (CollectionUtils.isEmpty(feedTagBeans)) {
            return;
        }
        March.newRequest("COMMUNITY_COMPONENT", AppGlobals.appContext, "operate_history_tags")
                .extra("operate_type", 1)
                .extra("history_tags", (Serializable) feedTagBeans)
                .build().execute();
    }

    @Override
    public void onRelease() {
        // Only the latest request's subscription is disposed, because each publish call overwrites
        // the field. Disposing it stops that request's result from reaching the callbacks.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onRelease();
    }
}
