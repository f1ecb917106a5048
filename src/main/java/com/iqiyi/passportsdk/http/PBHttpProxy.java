/*
 * Executes the SDK's HttpRequest objects through the network adapter and routes the outcome back
 * to the request's callback. execute copies the request's method, URL, retries, timeouts, headers,
 * body and parameters onto an adapter builder. Along the way it moves the qd_sf signature into a
 * pass-sign header and the encrypt_str parameter into the body. A response is parsed into JSON,
 * logged, checked for a code other than A00000, and handed to the request's own parser before the
 * callback sees it. On a network failure the request may be sent once more with the passport host
 * pinned to a stored IP; otherwise the failure is reported and passed to onFailed.
 */
package com.iqiyi.passportsdk.http;

import android.net.Uri;
import android.os.Bundle;

import com.iqiyi.passportsdk.external.http.HttpExecutor;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.IWithHeaderCallback;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.psdk.base.trace.TraceManager;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.velreren.net.adapter.DnsPolicy;
import com.velreren.net.adapter.MultiHeadersNetworkCallback;
import com.velreren.net.adapter.PerformanceCallback;
import com.velreren.net.adapter.PostBody;
import com.velreren.net.adapter.body.MultipartDataBuilder;
import com.velreren.net.adapter.parser.StringResponseParser;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.module.icommunication.ModuleManager;

public class PBHttpProxy implements HttpExecutor {
    /**
     * Runs only when file params exist. File values become file parts named by the file's name,
     * other non-null values become text fields through toString, and null values are skipped.
     */
    private <T> void addFileParams(HttpRequest httpRequest, com.velreren.net.adapter.HttpRequest.Builder<T> builder) {
        if (httpRequest.getFileParams() != null) {
            Map<String, Object> map = httpRequest.getFileParams();
            MultipartDataBuilder multipartDataBuilder = new MultipartDataBuilder();
            Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                //文件上传
                if (entry.getValue() != null) {
                    if (entry.getValue() instanceof File) {
                        File file = ((File) entry.getValue());
                        multipartDataBuilder.addFile(entry.getKey(), file.getName(), file);
                    } else {
                        multipartDataBuilder.addField(entry.getKey(), entry.getValue().toString());
                    }
                }
            }
            builder.setBody(new PostBody(multipartDataBuilder, "application/x-www-form-urlencoded", PostBody.BodyType.POST_FILE_BODY));
        }
    }

    @Override
    public <T> void request(HttpRequest<T> httpRequest) {
        execute(httpRequest, null);
    }


    /**
     * Changes the request's own parameter map: encrypt_str and qd_sf are removed once moved, so
     * they are not also sent as parameters. Both are also handed to the request through bodyMsg
     * and headers. A second execute of the same request no longer finds them in the map, so it
     * takes them from there.
     */
    private <T> void addBodyAndParams(HttpRequest httpRequest, com.velreren.net.adapter.HttpRequest.Builder<T> builder) {
        if (httpRequest.getParams() != null) {
            Map<String, String> map = httpRequest.getParams();
            if (map != null && !StringUtils2.isEmpty(map.get("encrypt_str"))) {
                String encryptMsg = map.get("encrypt_str");
                String bodyType = httpRequest.getBodyType();
                PostBody postBody = new PostBody(encryptMsg, "application/x-www-form-urlencoded", PostBody.BodyType.STRING_BODY);
                // The body is sent as JSON only when bodyType is exactly application/json. Any
                // other value, or none, keeps the form-encoded string body.
                if (!StringUtils2.isEmpty(bodyType) && "application/json".equals(bodyType)) {
                    postBody = new PostBody(encryptMsg, "application/json", PostBody.BodyType.JSON_BODY);
                }
                httpRequest.bodyMsg(encryptMsg);
                builder.setBody(postBody);
                map.remove("encrypt_str");
            }
            String qdFwValue = map.get("qd_sf");
            if (!StringUtils2.isEmpty(qdFwValue)) {
                Map<String, String> headersMap = new HashMap<>();
                headersMap.put("pass-sign", qdFwValue);
                httpRequest.headers(headersMap);
                builder.addHeader("pass-sign", qdFwValue);
                map.remove("qd_sf");
            }
            for (Map.Entry<String, String> entry : map.entrySet()) {
                builder.addParam(entry.getKey(), entry.getValue());
            }
        }
    }

    private <T> void execute(final HttpRequest httpRequest, final String retryIP) {
        StringResponseParser parser = new StringResponseParser<T>() {
            public T parse(String responseContext, String kLLParseType) {
                JSONObject responseJson;
                try {
                    responseJson = new JSONObject(responseContext);
                } catch (JSONException e) {
                    ExceptionLogger.printStackTrace(e);
                    //非json返回也调用onSuccess
                    responseJson = new JSONObject();
                }
                // A non-JSON answer becomes an empty object. It has no code, so reportRequestError
                // reports it, and the request's parser still runs on it.
                return parseReal(responseJson);
            }

            private T parseReal(JSONObject responseJson) {
                logResponse(httpRequest.toString(), responseJson);
                PassportLog.logPassport("PBHttpProxy", "response msg is : " + responseJson);
                reportRequestError(responseJson, httpRequest.getUrl());
                // Uses the parser set on the request, such as the JSON or bean parser from
                // HttpRequestFactory. Its result is what onResponse receives.
                return (T) httpRequest.getParser().parse(responseJson);
            }
        };

        final com.velreren.net.adapter.HttpRequest.Builder builder = new com.velreren.net.adapter.HttpRequest.Builder<T>() {
        };
        if (TraceManager.traceSwitch) {
            builder.performanceDataCallback(new PerformanceCallback() {
                @Override
                public void onRequestEnd(List<HashMap<String, Object>> performanceData) {
                    TraceManager.getInstance().addPerformanceData(performanceData);
                }
            });
        }

        // The builder gets the stripped URL. Logs, reports and a retry keep using the request's
        // original URL, and a retry strips it again.
        String url = stripSignFromUrl(httpRequest, builder, httpRequest.getUrl());
        // 1 means POST and every other value means GET, which matches HttpRequestFactory's default
        // of 1.
        builder.method(httpRequest.getMethod() == 1 ? com.velreren.net.adapter.HttpRequest.Method.POST : com.velreren.net.adapter.HttpRequest.Method.GET)
                .url(url)
                .autoCheckGenericType(true)
                .parser(parser);

        if (httpRequest.isCallBackOnWorkThread()) {
            builder.callBackOnWorkThread();
        }
        // Requests from HttpRequestFactory turn this off, because CommonParams has already added
        // and signed the common parameters.
        builder.autoAddCommonParams(!httpRequest.isDisableAddOtherParams());
        builder.addTraceId(false);
        builder.addReqSn(false);
        // A value of zero or less leaves the adapter's own default. One timeout value is used for
        // read, write and connect.
        if (httpRequest.getMaxRetry() > 0) {
            builder.retryTime(httpRequest.getMaxRetry());
        }
        if (httpRequest.getTimeout() > 0) {
            builder.readTimeout(httpRequest.getTimeout());
            builder.writeTimeout(httpRequest.getTimeout());
            builder.connectTimeout(httpRequest.getTimeout());
        }

        // Bodies are applied in this order, each through setBody: files, then bodyMsg, then
        // encrypt_str.
        addFileParams(httpRequest, builder);
        addHeaders(httpRequest, builder);
        if (!StringUtils2.isEmpty(httpRequest.getBodyMsg())) {
            PostBody body;
            if ("application/json".equals(httpRequest.getBodyType())) {
                body = new PostBody(httpRequest.getBodyMsg(), "application/json", PostBody.BodyType.JSON_BODY);
            } else {
                body = new PostBody(httpRequest.getBodyMsg(), "application/x-www-form-urlencoded", PostBody.BodyType.STRING_BODY);
            }
            builder.setBody(body);
        }
        addBodyAndParams(httpRequest, builder);
        setDnsPolicy(retryIP, builder);
        PassportLog.logPassport("PBHttpProxy", "url is : " + httpRequest.getUrl());
        builder.build().sendRequest(new MultiHeadersNetworkCallback<T>() {
            @Override
            public void onErrorResponse(Exception e) {
                reportErrorResponse(httpRequest.getUrl(), e);
                // Retries only on the first attempt (retryIP still empty), with the retry setting
                // on and a stored IP. maxRetry(0) stops adapter retries for that attempt, and
                // since it carries an IP it cannot retry again, so a request goes by IP at most
                // once. When it retries, onFailed and logError wait for that attempt's outcome.
                if (StringUtils2.isEmpty(retryIP) && PassportSpHelper.isPassportRetry()) {
                    String ip = PassportSpHelper.getDnsIp();
                    if (!StringUtils2.isEmpty(ip)) {
                        PassportLog.logPassport("PBHttpProxy", String.format("retry ip is %1$s and url is %2$s", ip, httpRequest.getUrl()));
                        httpRequest.maxRetry(0);
                        execute(httpRequest, ip);
                        return;
                    }
                }
                if (httpRequest.getCallback() != null) {
                    httpRequest.getCallback().onFailed(e);
                }
                logError(httpRequest.toString(), e);
            }

            @Override
            public void onResponse(T response, Map<String, List<String>> headers) {
                //接口的body不为null时走onSuccess
                if (response != null) {
                    if (httpRequest.getCallback() != null) {
                        // Callbacks that accept headers also get the response headers. All others
                        // get only the parsed response.
                        if (httpRequest.getCallback() instanceof IWithHeaderCallback) {
                            ((IWithHeaderCallback) httpRequest.getCallback()).onSuccess(response, headers);
                        } else {
                            httpRequest.getCallback().onSuccess(response);
                        }
                    }
                } else {
                    //返回为null时，走onError
                    onErrorResponse(null);
                }
            }
        });
    }


    /**
     * Failures of the stats host are never reported, nor those of the error report itself once
     * ServerHost has pointed its address (as the code writes it) at the setting's server, so a
     * report never feeds itself. An empty URL is still reported, with a prefix in the message.
     */
    private void reportErrorResponse(String passportApi, Exception e) {
        Exception newEx = e;
        if (StringUtils2.isEmpty(passportApi)) {
            PassportLog.logPassport("PBHttpProxy", "response error, passport response url is null");
        } else if (passportApi.contains("pingback.example")
                || passportApi.startsWith(ServerHost.resolve("http://pingback.example/v5/yhy/stderr"))) {
            return;
        }

        PassportLog.logPassport("abnormalPingback", "onErrorResponse");
        String responseErrMsg = "";
        String serverCode;
        serverCode = "";
        if (newEx != null) {
            serverCode = newEx.getMessage();
            responseErrMsg = newEx.toString();
        }

        if (StringUtils2.isEmpty(passportApi)) {
            responseErrMsg = "passport response url is null, response erros msg is : " + responseErrMsg;
        }
        // Network failures go out with empty fc and ec. sc carries the exception message.
        sendPingback(passportApi, "", serverCode, "", responseErrMsg);
    }

    /**
     * Used only on a retry. lookup gives retryIP for the passport host, and null for any other
     * domain or for an IP string that getByName rejects.
     */
    private <T> void setDnsPolicy(final String retryIP, com.velreren.net.adapter.HttpRequest.Builder<T> builder) {
        if (!StringUtils2.isEmpty(retryIP)) {
            //重试时将passport域名解析到指定IP
            builder.dnsPolicy(new DnsPolicy() {
                @Override
                public List<InetAddress> lookup(String domain) {
                    if ("passport.streamco.example".equals(domain)) {
                        try {
                            InetAddress dnsResolver = InetAddress.getByName(retryIP);
                            List<InetAddress> list = new ArrayList<>();
                            list.add(dnsResolver);
                            return list;
                        } catch (UnknownHostException e) {
                            ExceptionLogger.printStackTrace("PBHttpProxy", e);
                            return null;
                        }
                    }
                    return null;
                }
            });
        }
    }

    private <T> void addHeaders(HttpRequest httpRequest, com.velreren.net.adapter.HttpRequest.Builder<T> builder) {
        if (httpRequest.getHeaders() != null) {
            Map<String, String> headers = httpRequest.getHeaders();
            Set<Map.Entry<String, String>> entrySet = headers.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
    }


    //GET请求将url中的qd_sf签名移到header中
    private <T> String stripSignFromUrl(HttpRequest httpRequest, com.velreren.net.adapter.HttpRequest.Builder<T> builder, String url) {
        // Applies only to GET requests to hosts other than the stats host. The URL is cut from the
        // last "&qd_sf=" to the end, so "…?a=1&qd_sf=XYZ" gives header pass-sign XYZ and URL
        // "…?a=1". If qd_sf is the first parameter ("?qd_sf="), the header is still added but the
        // URL keeps the parameter.
        if (!StringUtils2.isEmpty(url) && (httpRequest.getMethod() == 0)) {
            Uri uri = Uri.parse(url);
            if (!"pingback.example".equals(uri.getHost())) {
                String signParam = uri.getQueryParameter("qd_sf");
                if (!StringUtils2.isEmpty(signParam)) {
                    builder.addHeader("pass-sign", signParam);
                    int index = url.lastIndexOf("&qd_sf=");
                    if (index >= 0) {
                        url = url.substring(0, index);
                    }
                }
            }
        }
        return url;
    }

    private void logResponse(String url, JSONObject resultMsg) {
        // %n puts the platform line separator between the request text and its result. A null
        // result is logged as err.
        String s = String.format("%nr_ok= %s", resultMsg != null ? resultMsg.toString() : "err");
        String out = url + s;
        sendLog(out);
    }

    private void logError(String url, Exception error) {
        if (error != null) {
            // Failures whose text holds SSL or ssl get an extra log line before the usual error
            // log.
            if (error.toString().contains("SSL") || error.toString().contains("ssl")) {
                PassportLog.logPassport("PBHttpProxy", "网络异常");
            }
        }
        String s = String.format("%nr_err= %s", error != null ? error.toString() : "onErrorResponse");
        String out = url + s;
        sendLog(out);
    }

    /**
     * Sends the text to the passport module in a bundle under the key log, using bean id 315.
     */
    private void sendLog(String log) {
        PassportExBean bean = PassportExBean.obtain(315);
        bean.bundle = new Bundle();
        bean.bundle.putString("log", log);
        ModuleManager.getInstance().getPassportModule().sendDataToModule(bean);
    }

    /**
     * Skips the same hosts as reportErrorResponse. Any answer whose code is not A00000, a missing
     * code included, is reported with sc fixed at 200, ec set to the server code and emsg to the
     * server msg. A null answer reports nothing.
     */
    private void reportRequestError(JSONObject resultMsg, String passportApi) {
        if (StringUtils2.isEmpty(passportApi)) {
            PassportLog.logPassport("PBHttpProxy", "request error, passport request url is null");
        } else if (passportApi.contains("pingback.example")
                || passportApi.startsWith(ServerHost.resolve("http://pingback.example/v5/yhy/stderr"))) {
            return;
        }
        if (null != resultMsg) {
            if (!"A00000".equals(resultMsg.optString("code"))) {
                PassportLog.logPassport("abnormalPingback", "code is not A00000");
                String serverCode = resultMsg.optString("code");
                String serverMsg = resultMsg.optString("msg");
                String requestErrMsg = serverMsg;
                if (StringUtils2.isEmpty(passportApi)) {
                    requestErrMsg = "passport request url is null, request error msg is : " + requestErrMsg;
                }
                sendPingback(passportApi, "", "200", serverCode, requestErrMsg);
            }
        }
    }

    /**
     * Packs one report into a bundle under uri, fc, sc, ec and emsg, and sends it to the passport
     * module with bean id 316. Both callers leave fc empty.
     */
    private void sendPingback(String uri, String fc, String sc, String ec, String emsg) {
        PassportExBean bean = PassportExBean.obtain(316);
        bean.bundle = new Bundle();
        bean.bundle.putString("uri", uri);
        bean.bundle.putString("fc", fc);
        bean.bundle.putString("sc", sc);
        bean.bundle.putString("ec", ec);
        bean.bundle.putString("emsg", emsg);
        ModuleManager.getInstance().getPassportModule().sendDataToModule(bean);
    }

}
