/*
 * Builds and sends the GET request that likes or unlikes a feed entity. The two public entry
 * points differ only in the base URL they hand to doFeedlikeRequest. That method appends the
 * shared common parameters, then the entityId, businessType, circleId, entityUid, clientAgentType,
 * dfp and ua pairs, and sends the request with the caller's callback. Values are appended exactly
 * as given, with no encoding applied here.
 */
package org.velreren.android.card.v3.paopao;

import android.content.Context;

import org.velreren.android.card.v3.utils.UserInfoUtils;
import org.velreren.basecard.v3.request.bean.ResponseBean;
import org.velreren.basecard.v3.request.parser.FeedAgreeResponseParser;
import com.velreren.baselib.utils.device.DeviceUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;

/**
 * 点赞和取消点赞接口
 */
public class FeedLikesUtils {

    /**
     * Separators used to join each key to its value and each pair to the next.
     */
    public static final String EQ = "=";
    public static final String AND = "&";
    private static final String LIKES_URL = "http://api.example/like/like";
    private static final String DISLIKES_URL = "http://api.example/like/disLike";

    /**
     * 点赞
     * @param agentType    客户端类型
     * @param circleId     圈ID
     * @param ownerId      entityUid
     * @param businessType 业务类型
     * @param entityId     entityId
     * @param callback     请求回调
     */
    public static void doFeedLiskes(Context context ,String agentType, String circleId, String ownerId, String businessType,
                                    String entityId, IHttpCallback<ResponseBean> callback) {
        // Passes entityId through unchanged; FeedLikesTask supplies its tv_id value here.
        doFeedlikeRequest(context,LIKES_URL, agentType, circleId, ownerId, businessType, entityId, callback);
    }

    /**
     * 取消点赞
     * @param agentType    客户端类型
     * @param circleId     圈ID
     * @param ownerId      entityUid
     * @param businessType 业务类型
     * @param entityId     entityId
     * @param callback     请求回调
     */
    public static void doFeedDisLiskes(Context context,String agentType, String circleId, String ownerId, String businessType,
                                       String entityId,IHttpCallback<ResponseBean> callback) {
        doFeedlikeRequest(context,DISLIKES_URL, agentType, circleId, ownerId, businessType, entityId, callback);
    }

    /**
     * 网络请求
     * @param likesUrl     点赞和取消点赞的URL
     * @param agentType    客户端类型
     * @param circleId     圈ID
     * @param ownerId      entityUid
     * @param businessType 业务类型
     * @param entityId     entityId
     * @param callback     请求回调
     */
    private static void doFeedlikeRequest(Context context, String likesUrl, String agentType, String circleId,
                                          String ownerId, String businessType, String entityId,
                                          IHttpCallback<ResponseBean> callback) {

        // The buffer starts with the base URL, and appendCommonParams writes into it in place. The
        // entity pairs therefore follow whatever the common tool appended.
        StringBuffer urlBuff = new StringBuffer(likesUrl);
        appendCommonParams(context,urlBuff);
        // The string ends with "businessType=", and its value is supplied by the next
        // concatenation. For example, entityId "123" and businessType "7" yield
        // "...&entityId=123&businessType=7&circleId=...".
        String businessTypeAppend = urlBuff.append(AND).append("entityId").append(EQ).append(entityId)
                .append(AND).append("businessType").append(EQ).toString();
        String circleIdAppend = businessTypeAppend + businessType + AND + "circleId" + EQ + circleId;
        String ownerIdAppend = circleIdAppend + AND + "entityUid" + EQ + ownerId;
        String agent = ownerIdAppend + AND + "clientAgentType" + EQ + agentType;
        // dfp and the mobile model are read at request time from UserInfoUtils and DeviceUtil
        // rather than passed in by callers.
        String dfpAppend = agent + AND + "dfp" + EQ + UserInfoUtils.getDfp(context);
        String stringUrl = dfpAppend + AND + "ua" + EQ + DeviceUtil.getMobileModel();
        // The complete URL is also the cache key for CACHE_AND_NET mode, so identical parameters
        // share one key. The request is retried up to 3 times, with a read timeout of 500, and the
        // body is parsed into a ResponseBean.
        Request<ResponseBean> request = new Request.Builder<ResponseBean>().url(stringUrl)
                .method(Request.Method.GET)
                .parser(new FeedAgreeResponseParser())
                .cacheMode(Request.CACHE_MODE.CACHE_AND_NET, stringUrl, 0L)
                .maxRetry(3)
                .readTimeOut(500)
                .build(ResponseBean.class);
        // The current millisecond time goes into a header rather than the URL, so it does not
        // change the cache key.
        request.addHeader("tracing_id", String.valueOf(System.currentTimeMillis()));
        request.sendRequest(callback);
    }

    /**
     * Public wrapper around the common-parameter tool that fills the given buffer in place.
     */
    public static void appendCommonParams(Context context, StringBuffer sb) {
        UrlAppendCommonParamTool.appendCommonParams(sb, context);
    }
}
