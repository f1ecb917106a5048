/*
 * Process-wide entry point for network requests, created lazily by the holder class. It is always
 * backed by the DefaultRequestAdapter installed in the constructor, and it forwards enqueue,
 * asynchronous send and blocking execution to that adapter.
 */
package com.iqiyi.danmaku.contract.network;

import android.content.Context;

import org.teldetix.video.playernetwork.response.BaseResponseAdapter;

public class NetworkRequestManager {

    private static class SingletonHolder {
        private static final NetworkRequestManager INSTANCE = new NetworkRequestManager();
    }

    public static NetworkRequestManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private RequestAdapter requestAdapter;

    private NetworkRequestManager() {
        // use default request adapter.
        setRequestAdapter(new DefaultRequestAdapter());
    }

    /**
     * Only the first adapter given is kept; later calls leave the existing one in place.
     */
    private void setRequestAdapter(RequestAdapter requestAdapter) {
        if (this.requestAdapter == null) {
            this.requestAdapter = requestAdapter;
        }
    }

    /**
     * Enqueuing only registers the request as pending and does not send it. A pending request that
     * is later sent has its callback job run with performCallbackInWorkThread set, and it is
     * dropped from the list when its result arrives. Returns this for chaining.
     */
    public NetworkRequestManager enqueue(HttpRequestWrapper request) {
        if (requestAdapter != null) {
            requestAdapter.addRequest(request);
        }
        return this;
    }

    /**
     * Passes no response adapter, so the response job gets a null adapter.
     */
    public void sendRequest(Context context, HttpRequestWrapper request, IRequestCallback callback, Object... params) {
        if (requestAdapter != null) {
            requestAdapter.executeAsync(context, request, callback, null, params);
        }
    }

    /**
     * @param baseResponseAdapter 用于转换响应数据的 adapter
     */
    public void sendRequestWithAdapter(Context context, HttpRequestWrapper request, IRequestCallback callback, BaseResponseAdapter baseResponseAdapter, Object... params) {
        if (requestAdapter != null) {
            requestAdapter.executeAsync(context, request, callback, baseResponseAdapter, params);
        }
    }

    /**
     * 同步请求
     */
    public Object executeSync(Context context, HttpRequestWrapper request, Object... params) {
        // Returns the library Response on success and null on failure or when no adapter is set.
        Object returnObj = null;
        if (requestAdapter != null) {
            returnObj = requestAdapter.execute2(context, request, params);
        }
        return returnObj;
    }

}
