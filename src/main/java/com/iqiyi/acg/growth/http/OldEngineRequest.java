/*
 * Builds, sends and decodes a signed GET call to a rule-engine path whose data travels entirely in
 * the query string. Builder collects the path, agent info and extra parameters. generateUrl merges
 * the agent fields with those parameters, signs the merged set and appends sign. generateRequest
 * adds a retry count from cloud control. sendRequest maps the single-level ResponseOld result onto
 * the callback.
 */
package com.iqiyi.acg.growth.http;

import com.google.gson.Gson;
import com.iqiyi.acg.growth.CloudControlManager;
import com.iqiyi.acg.growth.Growth;
import com.iqiyi.acg.growth.agent.CompositeInfo;
import com.iqiyi.acg.growth.task.TaskRule;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.BaseResponseConvert;
import org.velreren.net.exception.HttpException;

public class OldEngineRequest<T> extends RuleEngineRequest<T> {
    private CompositeInfo mCommonParams;
    /**
     * Used both as the URL path and as the cloud-control lookup key.
     */
    private String mPath;
    private Map<String, String> mMap;

    /**
     * comonParams must be set before sendRequest, because generateUrl calls getters on it with no
     * null check.
     */
    public static class Builder<T> {
        CompositeInfo commonParams;
        String path;
        Map<String, String> map;
        public Builder(){
            // The map is created up front, so addParam and the merge loop in generateUrl never
            // meet a null map.
            map = new HashMap<>();
        }

        /**
         * A repeated key replaces the earlier value.
         */
        public Builder<T> addParam(String key, String value){
            map.put(key, value);
            return this;
        }

        public OldEngineRequest<T> build(){
            return new OldEngineRequest<>(this);
        }

        public Builder<T> comonParams(CompositeInfo commonParams) {
            this.commonParams = commonParams;
            return this;
        }

        public Builder<T> path(String path){
            this.path = path;
            return this;
        }
    }

    /**
     * The builder's map is taken as is rather than copied, so params added to the builder after
     * build() still appear in this request's URL.
     */
    private OldEngineRequest(Builder<T> builder){
        this.mPath = builder.path;
        this.mCommonParams = builder.commonParams;
        this.mMap = builder.map;
    }

    /**
     * The policy is looked up by path with the flag true, where NewEngineRequest passes the task
     * code and false. On a failed class lookup this returns null, and sendRequest then sends
     * nothing.
     */
    private Request<ResponseOld<T>> generateRequest(final Type genericType){
        TaskRule.RetryPolicy2 retryPolicy2 = CloudControlManager.getInstance().getConfigValue(mPath, true);
        if(retryPolicy2 == null){
            try {
                // GET with no body: every value, including the caller's params, is in the signed
                // query string.
                return new Request.Builder<ResponseOld<T>>()
                        .url(generateUrl())
                        .method(Request.Method.GET)
                        .disableAutoAddParams()
                        .priority(Request.Priority.NORMAL)
                        .maxRetry(0)
                        .parser(new BaseResponseConvert<ResponseOld<T>>() {
                            @Override
                            public ResponseOld<T> convert(byte[] bytes, String charset) throws IOException {
                                // With a null callback, the body is not parsed and null is passed
                                // on.
                                if(genericType == null){
                                    return null;
                                }
                                // Parses the platform-default-charset text as
                                // ResponseOld<genericType>, for example ResponseOld<TaskScore>.
                                return new Gson().fromJson(new String(bytes), getType(genericType, ResponseOld.class));
                            }
                        })
                        .build((Class) Class.forName("com.iqiyi.acg.growth.http.ResponseOld"));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            try {
                return new Request.Builder<ResponseOld<T>>()
                        .url(generateUrl())
                        .method(Request.Method.GET)
                        .disableAutoAddParams()
                        .priority(Request.Priority.NORMAL)
                        .maxRetry(retryPolicy2.getMaxRetry())
                        .parser(new BaseResponseConvert<ResponseOld<T>>() {
                            @Override
                            public ResponseOld<T> convert(byte[] bytes, String charset) throws IOException {
                                if(genericType == null){
                                    return null;
                                }
                                return new Gson().fromJson(new String(bytes), getType(genericType, ResponseOld.class));
                            }
                        })
                        .build((Class) Class.forName("com.iqiyi.acg.growth.http.ResponseOld"));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Agent fields are added first and mMap entries after. Because RequestUrl.Builder.addParam
     * overwrites, a caller key equal to a common one, such as appKey, replaces the agent value.
     */
    private String generateUrl() {
        RequestUrl.Builder builder;
        try {
            builder = new RequestUrl.Builder()
                    .host("https://community.example")
                    .path(mPath)
                    .addParam("verticalCode", mCommonParams.getRequestId())
                    .addParam("agenttype", mCommonParams.getAgentType())
                    .addParam("agentversion", mCommonParams.getAgentVersion())
                    .addParam("srcplatform", mCommonParams.getSign())
                    .addParam("appver",mCommonParams.getDeviceId())
                    .addParam("appKey",mCommonParams.getPlatformId())
                    .addParam("username",
                            mCommonParams.getUserName() == null ? null : URLEncoder.encode(mCommonParams.getUserName(), "utf-8"))
                    .addParam("phone", mCommonParams.getUserPhone())
                    .addParam("dfp", mCommonParams.getDfp())
                    .addParam("qyid", mCommonParams.getQyId());
        } catch (UnsupportedEncodingException e) {
            // Same list with the username unencoded. Java platforms must support utf-8, so
            // URLEncoder is not expected to reach this branch.
            builder = new RequestUrl.Builder()
                    .host("https://community.example")
                    .path(mPath)
                    .addParam("verticalCode", mCommonParams.getRequestId())
                    .addParam("agenttype", mCommonParams.getAgentType())
                    .addParam("agentversion", mCommonParams.getAgentVersion())
                    .addParam("srcplatform", mCommonParams.getSign())
                    .addParam("appver",mCommonParams.getDeviceId())
                    .addParam("appKey",mCommonParams.getPlatformId())
                    .addParam("username", mCommonParams.getUserName())
                    .addParam("phone", mCommonParams.getUserPhone())
                    .addParam("dfp", mCommonParams.getDfp())
                    .addParam("qyid", mCommonParams.getQyId());
        }

        for(Map.Entry<String, String> ent : mMap.entrySet()){
            builder.addParam(ent.getKey(), ent.getValue());
        }
        RequestUrl requestUrl = builder.build();
        RequestUrl.Builder signBuilder = requestUrl.toBuilder();
        // For example, agent fields plus {"taskId":"7"} are sorted by key and joined as key=value|
        // pairs ending in the app key, then hashed. sign is added only after the hash is computed.
        signBuilder.addParam("sign", sign(requestUrl.getParams(), mCommonParams.getAppKey()));
        String ru = signBuilder.build().toString();
        return ru;
    }

    @Override
    public void  sendRequest(final Growth.Callback<T> callback){
        // A null callback still sends the request; if generateRequest returned null, no request is
        // made and the callback is never called.
        Request<ResponseOld<T>> request = generateRequest(callback == null ? null : callback.getGenericType());
        if(request != null){
            request.sendRequest(new IHttpCallback<ResponseOld<T>>() {
                @Override
                public void onErrorResponse(HttpException httpException) {
                    handleErrorResponse(httpException, callback);
                }

                @Override
                public void onResponse(ResponseOld<T> tResponseOld) {
                    if(callback == null){
                        return;
                    }
                    // Single-level result: only the code "A00000" counts as success, and its data,
                    // which may be null, goes straight to onSuccess.
                    if("A00000".equals(tResponseOld.getResultCode())){
                        callback.onSuccess(tResponseOld.getData());
                    } else {
                        callback.onError(tResponseOld.getResultCode(), tResponseOld.getMessage());
                    }
                }
            });
        }
    }
}
