/*
 * Base for request executors. It keeps the list of requests registered as pending, which
 * implementations consult when they dispatch results.
 */
package com.iqiyi.danmaku.contract.network;

import android.content.Context;

import org.teldetix.video.playernetwork.response.BaseResponseAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class RequestAdapter {

    /**
     * A copy-on-write list lets contains and remove run on a callback thread while another thread
     * adds, without a ConcurrentModificationException. Adding the same request twice stores it
     * twice, and remove drops only one copy, so contains stays true.
     */
    protected final List<HttpRequestWrapper> pendingRequests = new CopyOnWriteArrayList<HttpRequestWrapper>();

    public void addRequest(HttpRequestWrapper request) {
        pendingRequests.add(request);
    }

    public void removeRequest(HttpRequestWrapper request) {
        pendingRequests.remove(request);
    }


    public abstract void executeAsync(Context context, final HttpRequestWrapper request, final IRequestCallback callback, BaseResponseAdapter adapter, Object... params);

    /**
     * 同步请求
     */
    public abstract Object execute2(Context context, HttpRequestWrapper request, Object... params);
}
