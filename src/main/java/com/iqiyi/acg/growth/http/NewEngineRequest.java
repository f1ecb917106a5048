/*
 * Builds, sends and decodes one task-execution call to the rule engine as a signed POST.
 * generateUrl puts task_code, timestamp and appKey in the query string and appends a signature
 * over them. generateRequest picks a retry count from the cloud-control policy for the task code
 * and attaches the JSON body from TaskBodyBuilder. sendRequest runs the request, then unwraps the
 * two-level ResponseNew/ResponseOld envelope into onSuccess or onError on the caller's callback.
 */
package com.iqiyi.acg.growth.http;

import com.google.gson.Gson;
import com.iqiyi.acg.growth.CloudControlManager;
import com.iqiyi.acg.growth.Growth;
import com.iqiyi.acg.growth.agent.CompositeInfo;
import com.iqiyi.acg.growth.task.TaskRule;
import com.iqiyi.acg.growth.util.TaskBodyBuilder;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.BaseResponseConvert;
import org.velreren.net.exception.HttpException;

public class NewEngineRequest<T> extends RuleEngineRequest<T> {
    /**
     * Used in three places: as the cloud-control lookup key, as the task_code URL parameter, and
     * as the single top-level key of the JSON body.
     */
    private String mTaskCode;
    /**
     * Task-specific fields; they are written into the JSON body only, not into the URL or the
     * signature.
     */
    private Map<String, String> mMap;
    private CompositeInfo mCommonParams;


    public NewEngineRequest(String taskCode, Map<String, String> data, CompositeInfo agentInfo) {
        this.mTaskCode = taskCode;
        this.mMap = data;
        this.mCommonParams = agentInfo;
    }

    /**
     * Retries are off (maxRetry 0) when no policy is configured for the task code; otherwise the
     * count comes from the policy. The two branches differ only in maxRetry.
     */
    private Request<ResponseNew<T>> generateRequest(final Type genericType){
        TaskRule.RetryPolicy2 retryPolicy2 = CloudControlManager.getInstance().getConfigValue(mTaskCode, false);
        Request<ResponseNew<T>> request = null;
        if(retryPolicy2 == null){
            try {
                request = new Request.Builder<ResponseNew<T>>()
                        .disableAutoAddParams()
                        .priority(Request.Priority.NORMAL)
                        .url(generateUrl())
                        .method(Request.Method.POST)
                        .maxRetry(0)
                        .parser(new BaseResponseConvert<ResponseNew<T>>() {
                            @Override
                            public ResponseNew<T> convert(byte[] bytes, String charset) throws IOException {
                                // genericType is null only when sendRequest was given a null
                                // callback, so the body is not parsed and a null response is
                                // passed on.
                                if(genericType == null){
                                    return null;
                                }
                                // new String(bytes) uses the platform default charset rather than
                                // the charset argument. The result is parsed as
                                // ResponseNew<genericType>; for example, TaskScore yields
                                // ResponseNew<TaskScore>, whose data field Gson resolves to
                                // ResponseOld<TaskScore>.
                                return new Gson().fromJson(new String(bytes), getType(genericType, ResponseNew.class));
                            }
                        })
                        .build((Class<ResponseNew<T>>) (Class<?>) Class.forName("com.iqiyi.acg.growth.http.ResponseNew"));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            try {
                request = new Request.Builder<ResponseNew<T>>()
                        .disableAutoAddParams()
                        .priority(Request.Priority.NORMAL)
                        .url(generateUrl())
                        .method(Request.Method.POST)
                        .maxRetry(retryPolicy2.getMaxRetry())
                        .parser(new BaseResponseConvert<ResponseNew<T>>() {
                            @Override
                            public ResponseNew<T> convert(byte[] bytes, String charset) throws IOException {
                                if(genericType == null){
                                    return null;
                                }
                                return new Gson().fromJson(new String(bytes), getType(genericType, ResponseNew.class));
                            }
                        })
                        .build((Class<ResponseNew<T>>) (Class<?>) Class.forName("com.iqiyi.acg.growth.http.ResponseNew"));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The body is set after either branch, so both policies send the same JSON; the URL
        // signature does not cover this body.
        request.setJsonBody(TaskBodyBuilder.buildBody(mTaskCode, mMap, mCommonParams));
        return request;
    }

    /**
     * The timestamp is in milliseconds, so two calls in different milliseconds get different URLs
     * and signatures. The appKey parameter carries getPlatformId(), while the signing secret is
     * getAppKey().
     */
    private String generateUrl() {
        RequestUrl.Builder builder = new RequestUrl.Builder();
        builder.host("https://community.example")
                .path("/openApi/task/execute")
                .addParam("task_code",mTaskCode)
                .addParam("timestamp", String.valueOf(System.currentTimeMillis()))
                .addParam("appKey", mCommonParams.getPlatformId());
        RequestUrl requestUrl = builder.build();
        RequestUrl.Builder signBuilder = requestUrl.toBuilder();
        // The sign(...) argument is evaluated before addParam runs, so the signature covers only
        // task_code, timestamp and appKey, never itself.
        signBuilder.addParam("sign",sign(requestUrl.getParams(), mCommonParams.getAppKey()));
        String ru = signBuilder.build().toString();
        return ru;
    }

    @Override
    public void sendRequest(final Growth.Callback<T> callback){
        // A null callback still sends the request; only the result is dropped.
        Request<ResponseNew<T>> request = generateRequest(callback == null ? null : callback.getGenericType());
        if(request != null){
            request.sendRequest(new IHttpCallback<ResponseNew<T>>() {
                @Override
                public void onErrorResponse(HttpException httpException) {
                    // Transport and HTTP-status failures are turned into error codes by
                    // RuleEngineRequest.handleErrorResponse.
                    handleErrorResponse(httpException, callback);
                }

                @Override
                public void onResponse(ResponseNew<T> tResponseNew) {
                    if(callback == null){
                        return;
                    }
                    // Success needs two checks: the outer code must equal "A00000", then the
                    // wrapped ResponseOld must carry the code "A0000". Only then does its data
                    // reach onSuccess.
                    if("A00000".equals(tResponseNew.getResultCode())){
                        ResponseOld<T> responseOld = tResponseNew.getData();
                        if(responseOld == null){
                            // An accepted call with no inner payload is reported under the generic
                            // code "unknow".
                            callback.onError("unknow", "data is null");
                        } else {
                            if(!"A0000".equals(responseOld.getResultCode())){
                                // An inner failure reports the inner code and message, not the
                                // outer ones.
                                callback.onError(responseOld.getResultCode(), responseOld.getMessage());
                            } else {
                                callback.onSuccess(responseOld.getData());
                            }
                        }
                    } else {
                        // An outer failure passes the engine's own code and message.
                        callback.onError(tResponseNew.getResultCode(), tResponseNew.getMessage());
                    }
                }
            });
        }
    }
}
