/*
 * Sends a pre-publish request for a forwarded feed post and reports the result to a
 * PublishCallback. publish runs makePublishObservable inside the stream, which merges
 * getCommonParams with the retry and verify fields into a parameter map and turns the JSON object
 * from buildFeedParams into a request body. The result arrives as a pair of a PrePublishBean and
 * an ApiException, and onNext picks one callback: success, verification required for error code
 * "K00001", or error. sendActiveTime is independent and only sends a pingback with the page time.
 */
package com.iqiyi.acg.feedpublishcomponent.forward;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.apis.FeedUserService;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.share.FeedShareContentBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForwardPublishPresenter extends AcgBaseMvpModulePresenter {
    private final static String logTag = "ForwardPublishPresenter";
    private FeedUserService apiService;
    /**
     * May be null; every callback path checks it first, so a null listener silently drops results.
     */
    private PublishCallback  listener;
    /**
     * Holds the handle from the latest publish subscription; each call to publish overwrites it.
     */
    private Disposable disposable;

    public ForwardPublishPresenter(PublishCallback listener, @NonNull Context context) {
        super(context);
        apiService = AcgApiFactory.createApi(FeedUserService.class, PlayerConfigHelper.getPlayerCoreId());
        this.listener = listener;
        // mPingbackModule is inherited; sendActiveTime depends on it being set here.
        mPingbackModule = new PingbackSender();
    }

    /**
     * Null or empty strings become "" so every key is always sent, and the two ints are written as
     * decimal text, e.g. retryOption 2 becomes "2". The result emits a pair whose second element,
     * when non-null, is the API error, which the onNext in publish relies on.
     */
    private Observable<Pair<PrePublishBean, ApiException>> makePublishObservable(String text, String topicId, String topicTitle, String circleId,
                                                                                List<FeedTagBean> selectTagBeans, List<FeedTagBean> customTagBeans, FeedShareContentBean feedShareContentBean,
                                                                                String extraId,
                                                                                String extraToken,
                                                                                int retryOption,
                                                                                String retryParam,
                                                                                int verifyType) {
        AcgLog2.verbose(logTag, "makePublishObservable", new Object[0]);
        Map<String, String> allParams = getCommonParams();
        allParams.put("requestId", TextUtils.isEmpty(extraId) ? "" : extraId);
        allParams.put("token", TextUtils.isEmpty(extraToken) ? "" : extraToken);
        allParams.put("fallback", String.valueOf(retryOption));
        allParams.put("fallbackInfo", TextUtils.isEmpty(retryParam) ? "" : retryParam);
        allParams.put("verify", String.valueOf(verifyType));
        allParams.put("agentType", "204");
        // Images are always passed as "", so the body always carries an empty images array.
        JSONObject feedParams = buildFeedParams(text, "", topicId, topicTitle, circleId, selectTagBeans, customTagBeans,
                feedShareContentBean);

        //至此数据构造完毕，转换成requestBody
        MediaType JSON = MediaType.parse("application/json");
        RequestBody publishFeedBody = RequestBody.create(JSON, feedParams.toString());

        return AcgHttpUtil.callWithResult(apiService.prePublishFeed(allParams, publishFeedBody));
    }

    /**
     * Does nothing when mContext is null; the given time is sent unchanged as decimal text, e.g.
     * 1500 becomes "1500".
     */
    public void sendActiveTime(long time) {
        if (mContext != null) {
            Map<String, String> params = getCommonPingbackParam(mContext);
            params.put("zdy", "communitytm");
            params.put("rpage", "mkfeed_s");
            params.put("mtm", String.valueOf(time));

            mPingbackModule.sendSearchPingback(params);
        }
    }

    public void publish(String text, String topicId, String topicTitle, String circleId,
                                   List<FeedTagBean> selectTagBeans, List<FeedTagBean> customTagBeans, FeedShareContentBean feedShareContentBean,
                                   String extraId,
                                   String extraToken,
                                   int retryOption,
                                   String retryParam,
                                   int verifyType){
        // Starting from just("") and building the request in flatMap keeps the work inside the
        // stream, so an exception thrown while assembling params reaches onError and the listener
        // instead of the caller of publish.
        Observable.just("")
                .flatMap(o -> makePublishObservable(text, topicId, topicTitle, circleId,
                        selectTagBeans, customTagBeans, feedShareContentBean, extraId, extraToken,
                        retryOption, retryParam, verifyType))
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<Pair<PrePublishBean, ApiException>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Pair<PrePublishBean, ApiException> pair) {
                        if (listener != null) {
                            // A null pair or a null bean counts as an empty response, even if the
                            // pair carries an error in second.
                            if (pair != null && pair.first != null) {
                                PrePublishBean preParams = pair.first;
                                ApiException error = pair.second;
                                if (error == null) {
                                    listener.onPrePublishSuccess(preParams);
                                }else {
                                    // Only code "K00001" goes to onVerifyRequired, which receives
                                    // the original inputs, with the text in the parameter named
                                    // title, plus the returned bean; every other error goes to
                                    // onPublishError.
                                    if(TextUtils.equals("K00001", error.getErrorCode())) {
                                        listener.onVerifyRequired(text, topicId, topicTitle, circleId,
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
                        // Reached for network or stream failures and for exceptions from building
                        // the request; the listener sees them through the same error callback as
                        // API errors.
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
     * Starts from the base class's common request params for mContext, then adds device ids and,
     * only when logged in, the user id and auth cookie. A lookup that throws is logged and the map
     * is returned with just the keys put before the failure.
     */
    private Map<String, String> getCommonParams() {
        AcgLog2.verbose(logTag, "getCommonParams", new Object[0]);
        Map<String, String> commonParams = getCommonRequestParam(mContext);
        try {
            commonParams.put("iqid", DeviceInfo.getIqid(AppGlobals.appContext));
            commonParams.put("dfp", DeviceInfo.getDfp());
            if (UserInfoModule.isLogin()) {
                commonParams.put("userId", UserInfoModule.getUserId());
                commonParams.put("authCookie", UserInfoModule.getAuthCookie());
            }
        }catch (Exception e) {
            AcgLog2.logThrowable(logTag, e);
        }
        return commonParams;
    }

    /**
     * Fields that are always written are stored as strings, e.g. sourceType becomes "23"; optional
     * fields are added only when non-empty or non-null. Any exception is logged and the partly
     * filled object is returned, so the request still goes out, lacking the keys after the failure
     * point.
     */
    private JSONObject buildFeedParams(String content, String images, String topicId, String topicTitle, String circleId,
                                       List<FeedTagBean> selectTagBeans, List<FeedTagBean> customTagBeans, FeedShareContentBean feedShareContentBean ) {
        AcgLog2.verbose(logTag, "getFeedParamsJSONObj", new Object[0]);
        JSONObject publishFeedParams = new JSONObject();

        try {
            publishFeedParams.put("timestamp", String.valueOf(getVerifyTimeStamp()));
            publishFeedParams.put("userId", UserInfoModule.getUserId());
            publishFeedParams.put("sourceType", String.valueOf(23));
            publishFeedParams.put("contentType", String.valueOf(1));
            publishFeedParams.put("title", "");
            publishFeedParams.put("description", TextUtils.isEmpty(content)? "" : content);                       //无描述用""
            // The images text must parse as a JSON array; if it does not, the constructor throws,
            // the catch logs it, and every key after this one is left out.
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
            // Selected tags go out as ids under tag and custom tags as JSON under tagJson; a null
            // or empty list omits the key entirely.
            if (!CollectionUtils.isEmpty(selectTagBeans)) {
                publishFeedParams.put("tag", FeedTagBean.generateTagIds(selectTagBeans));
            }
            if (!CollectionUtils.isEmpty(customTagBeans)) {
                publishFeedParams.put("tagJson", FeedTagBean.generateTagJson(customTagBeans));
            }
            if (feedShareContentBean != null) {
                // The shared content is serialised with JsonUtils and stored under event.
                publishFeedParams.put("event", JsonUtils.toJson(feedShareContentBean));
            }
        } catch (Throwable e) {
            AcgLog2.logThrowable(logTag, e);
        }
        return publishFeedParams;
    }

    /**
     * When a listener is set, each emitted result leads to exactly one of these methods: a bean
     * with no error reaches onPrePublishSuccess, an error with code "K00001" reaches
     * onVerifyRequired, and anything else reaches onPublishError.
     */
    public interface PublishCallback{
        void onPrePublishSuccess(PrePublishBean prePublishBean);
        void onVerifyRequired(String title,
                              String topicId,
                              String topicTitle,
                              String circleId,
                              List<FeedTagBean> selectTagBeans,
                              List<FeedTagBean> customTagBeans,
                              FeedShareContentBean feedShareContentBean,
                              PrePublishBean preParams);
        void onPublishError(Throwable t);
    }
}
