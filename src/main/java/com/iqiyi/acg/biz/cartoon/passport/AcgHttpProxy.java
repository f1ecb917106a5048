/*
 * Each call turns the SDK's HttpRequest into one library request. A wrapping parser logs and
 * screens the JSON before the request's own parser sees it, and a callback routes results back to
 * the request's callback. onResponse turns a null parse result into the failure path, so rejected
 * data and network errors end in the same place. One log buffer per call is shared by the parser
 * and the callback.
 */
package com.iqiyi.acg.biz.cartoon.passport;

import android.os.Bundle;

import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.IHttpProxy;
import com.iqiyi.passportsdk.external.http.IWithHeaderCallback;
import com.iqiyi.passportsdk.model.PassportExBean;
import org.velreren.basecore.utils.StringUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.net.Request;
import org.velreren.net.callback.MultiHeadersHttpCallback;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.exception.HttpException;
import org.velreren.net.httpengine.IDnsPolicy;
import org.velreren.net.postfile.MultipartBody;
import org.velreren.net.toolbox.ConvertTool;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * Sends passport SDK requests through org.velreren.net, reports bad codes and failures as pingbacks,
 * and sends the growing exchange log to the passport module.
 */
public class AcgHttpProxy implements IHttpProxy {

    @Override
    public <T> void request(final HttpRequest<T> httpRequest) {
        // No IP is passed here, so the DNS override below is never installed through this entry
        // point.
        executeRequest(httpRequest, null);
    }

    private <T> void executeRequest(final HttpRequest httpRequest, String ip) {
        // Starts with the request's own text. Response and error lines are appended later, and
        // each append resends the whole buffer so far.
        StringBuilder logSb = new StringBuilder(httpRequest.toString());
        final IResponseConvert<T> parser = new IResponseConvert<T>() {

            @Override
            public T convert(byte[] bytes, String charset) throws Exception {
                JSONObject jsonObject = ConvertTool.convertToJSONObject(bytes, charset);
                return parse(jsonObject);
            }

            public T parse(JSONObject jsonData) {
                // Requests to stats.example are neither logged nor parsed. The null result makes
                // onResponse call onErrorResponse(null), which also skips that host, so the SDK
                // callback is never invoked for them.
                if (httpRequest.getUrl().contains("stats.example")) {
                    return null;
                }
                appendResponseLog(logSb ,jsonData);
                // Any code other than A00000, including A00101, sends a pingback with status 200
                // and the server's code and msg. A null body skips this.
                if (jsonData != null && !"A00000".equals(jsonData.optString("code"))) {
                    sendBadCodePingback(httpRequest.getUrl(), jsonData);
                }
                // For A00101 the bad-code pingback has already gone out. Returning null then leads
                // to onErrorResponse(null), which sends a second pingback with status -1, calls
                // onFailed(null) and logs r_err= onErrorResponse.
                if (jsonData != null && "A00101".equals(jsonData.optString("code"))) {
                    DebugLog.d("GphoneHttpProxy", "code:A00101");
                    return null;
                }
                return (T) httpRequest.getParser().parse(jsonData);
            }

            @Override
            public boolean isSuccessData(T result) {
                return result != null;
            }

        };

        // A method value of 1 selects POST; any other value falls back to GET.
        Request.Builder<T> builder = new Request.Builder<T>()
                .method(httpRequest.getMethod() == 1 ? Request.Method.POST : Request.Method.GET)
                .url(httpRequest.getUrl()).parser(parser);


        if (httpRequest.isDisableAddOtherParams()) {
            builder.disableAutoAddParams();
        }

        // Retry count and timeout are set only when positive; otherwise the builder's defaults
        // stay. The single timeout value fills all three timeout arguments.
        if (httpRequest.getMaxRetry() > 0) {
            builder.maxRetry(httpRequest.getMaxRetry());
        }

        if (httpRequest.getTimeout() > 0) {
            builder.timeOut(httpRequest.getTimeout(), httpRequest.getTimeout(), httpRequest.getTimeout());
        }

        if (httpRequest.getFileParams() != null) {

            final Map<String, Object> fileParams = httpRequest.getFileParams();
            MultipartBody.Builder mulBuilder = new MultipartBody.Builder();
            for (Map.Entry<String, Object> entry : fileParams.entrySet()) {
                if (entry.getValue() != null) {
                    // File values become file parts named by the file's own name. Other non-null
                    // values become text fields via toString(), and null values are dropped.
                    if (entry.getValue() instanceof File) {
                        File file = (File) entry.getValue();
                        mulBuilder.addFileInfo(entry.getKey(), file.getName(), file);
                    }else{
                        mulBuilder.addParams(entry.getKey(), entry.getValue().toString());
                    }
                }
            }

            builder.setBody(mulBuilder.build());
        }



        if (httpRequest.getHeaders() != null) {
            for (Map.Entry<String, String> keySet : ((Map<String, String>) httpRequest.getHeaders()).entrySet()) {
                builder.addHeader(keySet.getKey(), keySet.getValue());
            }
        }

        if (httpRequest.getParams() != null) {
            for (Map.Entry<String, String> keySet : ((Map<String, String>) httpRequest.getParams()).entrySet()) {
                builder.addParam(keySet.getKey(), keySet.getValue());
            }
        }

        if (!StringUtils.isEmpty(ip)) {
            builder.setDnsPolicy(new IDnsPolicy() {
                @Override
                public String getIpAddressByHostName(String s) {
                    // Only the host login.example is pinned to the given IP; every other host gets
                    // null.
                    if ("login.example".equals(s))
                        return ip;
                    return null;
                }
            });
        }

        DebugLog.d("GphoneHttpProxy", "url is %1$s", httpRequest.getUrl());
        builder.build(httpRequest.getGenericType())
                .sendRequest(new MultiHeadersHttpCallback<T>() {
            @Override
            public void onResponse(T response, Map<String, List<String>> headers) {
                // A null result counts as a failure and goes to this callback's
                // onErrorResponse(null), so success callbacks only ever receive non-null data.
                if (parser.isSuccessData(response)) {
                    if (httpRequest.getCallback() != null) {
                        // Callbacks that implement IWithHeaderCallback also receive the response
                        // headers; plain callbacks get only the data.
                        if (httpRequest.getCallback() instanceof IWithHeaderCallback) {
                            ((IWithHeaderCallback) httpRequest.getCallback()).onSuccess(response, headers);
                        } else {
                            httpRequest.getCallback().onSuccess(response);
                        }
                    }
                } else {
                    onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                if (!httpRequest.getUrl().contains("stats.example")) {
                    sendErrorPingback(httpRequest.getUrl(), e);
                    if (httpRequest.getCallback() != null) {
                        httpRequest.getCallback().onFailed(e);
                    }

                    // Any exception whose text contains SSL or ssl also shows a network-error
                    // toast on the app context.
                    if(e != null && (e.toString().contains("SSL") || e.toString().contains("ssl")))
                        ToastHelper.showToast(QyContext.getAppContext(), "网络异常");

                    appendErrorLog(logSb, e);
                }
            }
        });
    }

    private void appendErrorLog(StringBuilder logSb, HttpException e) {
        // %n inserts the platform line separator, so each entry starts on its own line. A null
        // exception is logged as onErrorResponse.
        logSb.append(String.format("%nr_err= %s", e!=null ? e.toString() : "onErrorResponse"));
        sendLog(logSb.toString());
    }

    private void appendResponseLog(StringBuilder logSb, JSONObject jsonData) {
        logSb.append(String.format("%nr_ok= %s", jsonData!=null ? jsonData.toString() : "err"));
        sendLog(logSb.toString());
    }

    private void sendLog(String log){
        // Sends the whole log text so far in the bean's bundle under the key log.
        PassportExBean bean = PassportExBean.obtain(315);
        bean.bundle = new Bundle();
        bean.bundle.putString("log",log);
        ModuleManager.getInstance().getPassportModule().sendDataToModule(bean);
    }

    private void sendErrorPingback(String url, HttpException e) {
        DebugLog.d("abnormalPingback", "onErrorResponse");
        // Status stays -1 when there is no exception or no network response, and emsg stays empty
        // when there is no exception.
        String sc = "-1";
        String emsg = "";
        if (e != null) {
            if (e.getNetworkResponse() != null) {
                sc = e.getNetworkResponse().statusCode + "";
            }
            emsg = e.toString();
        }
        sendPingback(url, "", sc, "", emsg);
    }

    private void sendBadCodePingback(String url, JSONObject jsonObject) {
        DebugLog.d("abnormalPingback", "code is not A00000");
        sendPingback(url, "", "200", jsonObject.optString("code"), jsonObject.optString("msg"));
    }

    /**
     * fc is always empty because both callers pass an empty string, and ec is filled only for
     * bad-code reports.
     */
    private void sendPingback(String reqUrl, String fc, String sc, String ec, String emsg) {
        PassportExBean bean = PassportExBean.obtain(316);
        bean.bundle = new Bundle();
        bean.bundle.putString("uri", reqUrl);
        bean.bundle.putString("fc", fc);
        bean.bundle.putString("sc", sc);
        bean.bundle.putString("ec", ec);
        bean.bundle.putString("emsg", emsg);
        ModuleManager.getInstance().getPassportModule().sendDataToModule(bean);
    }

}
