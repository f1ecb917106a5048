package com.iqiyi.danmaku.contract.job;

import android.content.Context;
import android.net.Uri;

import com.iqiyi.danmaku.contract.network.BaseRequestCallback;
import com.iqiyi.danmaku.contract.network.HttpRequestWrapper;
import com.iqiyi.danmaku.contract.network.IRequestCallback;
import com.iqiyi.danmaku.contract.network.NetworkRequestManager;
import com.iqiyi.danmaku.contract.network.ResponseAdapter;

import com.iqiyi.danmaku.util.FingerPrintUtils;
import com.iqiyi.danmaku.util.PassportUtils;

import org.velreren.context.QyContext;
import org.velreren.net.performance.IRequestPerformanceDataCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request of the danmaku's own server API: a GET of the url with the builder's parameters as
 * its query. requestDanmaku queues it on the app's job pool; the answer reaches the callback
 * (parsed into BaseResponse of the callback's data type for a BaseRequestCallback) through
 * NetworkRequestManager.
 */
public class DanmakuRequestJob extends DanmakuThreadJob {
    private final String url;
    private final Map<String, String> params;
    private final IRequestCallback callback;
    private final int connectionTimeout;
    private final int readTimeout;
    private final boolean postAtFrontOfQueue;
    private final IRequestPerformanceDataCallback performanceCallback;

    private DanmakuRequestJob(Builder builder) {
        this.url = builder.url;
        this.params = new LinkedHashMap<>(builder.params);
        this.callback = builder.callback;
        this.connectionTimeout = builder.connectionTimeout;
        this.readTimeout = builder.readTimeout;
        this.postAtFrontOfQueue = builder.postAtFrontOfQueue;
        this.performanceCallback = builder.performanceCallback;
        if (builder.requestType > 0) {
            priority(builder.requestType);
        }
    }

    /** Sends the request from the job pool. */
    public void requestDanmaku() {
        JobSubmitter.submit(this);
    }

    /** The url with the parameters as its query. */
    String buildUrl() {
        if (url == null) {
            return null;
        }
        Uri.Builder uri = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            uri.appendQueryParameter(param.getKey(), param.getValue());
        }
        return uri.build().toString();
    }

    @Override
    public Object onRun(Object[] objects) throws Throwable {
        final String requestUrl = buildUrl();
        HttpRequestWrapper request = new HttpRequestWrapper() {
            @Override
            public String buildRequestUrl(Context context, Object... args) {
                return requestUrl;
            }
        };
        request.setConnectionTimeout(connectionTimeout);
        if (readTimeout > 0) {
            request.setConnectionReadTimeout(readTimeout);
        }
        request.setPostAtFrontOfQueue(postAtFrontOfQueue);
        if (performanceCallback != null) {
            request.setPerformanceCallback(performanceCallback);
        }
        Context context = QyContext.getAppContext();
        if (callback instanceof BaseRequestCallback) {
            ResponseAdapter adapter = new ResponseAdapter(((BaseRequestCallback<?>) callback).getActualGenericType());
            NetworkRequestManager.getInstance().sendRequestWithAdapter(context, request, callback, adapter);
        } else {
            NetworkRequestManager.getInstance().sendRequest(context, request, callback);
        }
        return null;
    }

    public static class Builder {
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();
        private IRequestCallback callback;
        private int connectionTimeout = 10 * 1000;
        private int readTimeout;
        private int requestType;
        private boolean postAtFrontOfQueue;
        private IRequestPerformanceDataCallback performanceCallback;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setConnectionTimeout(int timeout) {
            this.connectionTimeout = timeout;
            return this;
        }

        /** The limit for connecting and for reading the answer. */
        public Builder setTimeout(int timeout) {
            this.connectionTimeout = timeout;
            this.readTimeout = timeout;
            return this;
        }

        /** The request's priority in the job pool. */
        public Builder setRequestType(int requestType) {
            this.requestType = requestType;
            return this;
        }

        public Builder setCallback(IRequestCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setPostAtFrontOfQueue(boolean postAtFrontOfQueue) {
            this.postAtFrontOfQueue = postAtFrontOfQueue;
            return this;
        }

        public Builder setPerformanceCallback(IRequestPerformanceDataCallback callback) {
            this.performanceCallback = callback;
            return this;
        }

        public Builder setTvId(String tvId) {
            return putString("tvid", tvId);
        }

        public Builder setAlbumId(String albumId) {
            return putString("albumid", albumId);
        }

        /** A parameter of any value, sent as its text; a null value is sent empty. */
        public Builder addParam(String key, Object value) {
            params.put(key, value == null ? "" : String.valueOf(value));
            return this;
        }

        public Builder putString(String key, Object value) {
            return addParam(key, value);
        }

        public Builder putInt(String key, int value) {
            return addParam(key, value);
        }

        public Builder putLong(String key, long value) {
            return addParam(key, value);
        }

        public Builder putFloat(String key, float value) {
            return addParam(key, value);
        }

        public Builder putBoolean(String key, boolean value) {
            return addParam(key, value);
        }

        /**
         * The parameters every danmaku API request carries (as the air entity request sends them):
         * the device's qyid, the user's auth cookie (uid) and the device fingerprint (dfp); ones
         * already set are kept.
         */
        public Builder fillCommonParams() {
            if (!params.containsKey("qyid")) {
                putString("qyid", QyContext.getQiyiId(QyContext.getAppContext()));
            }
            if (!params.containsKey("uid")) {
                putString("uid", PassportUtils.getPassportAuthCookie());
            }
            if (!params.containsKey("dfp")) {
                putString("dfp", FingerPrintUtils.getFingerPrint());
            }
            return this;
        }

        /** The parameters so far (the requests sign them before adding the signature). */
        public Map<String, String> getParams() {
            return params;
        }

        public DanmakuRequestJob build() {
            return new DanmakuRequestJob(this);
        }
    }

    /** The same builder under the name some requests use. */
    public static class DanmakuRequestBuilder extends Builder {
    }
}
