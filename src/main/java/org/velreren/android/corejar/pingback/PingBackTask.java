/*
 * Describes one outgoing request, with its URL, request type and optional parameters, and recycles
 * instances through a small shared pool. Callers get a task from obtain, which reuses a pooled
 * instance or builds a new one. They hand it back with release, which clears every field before
 * pooling it.
 */
package org.velreren.android.corejar.pingback;

import androidx.core.util.Pools;

public class PingBackTask {

    public static final String TAG = "PingBackTask";
    /**
     * Synchronized, so obtain and release may run on different threads; it keeps at most five idle
     * tasks, and a release into a full pool just drops the task.
     */
    private static final Pools.SynchronizedPool<PingBackTask> sPool = new Pools.SynchronizedPool<>(5);
    // 请求方式
    private int mRequestType;//1:get,2:post
    // 请求地址
    private String mRequestUrl;
    // 请求参数
    private Object[] paramsObjects;
    // 延迟时间
    private long mDelayMills;
    /**
     * Values for mRequestType; release resets it to 0, which matches neither.
     */
    public static final int REQ_GET = 1;
    public static final int REQ_POST = 2;


    public PingBackTask(String mRequestUrl, int mRequestType) {
        super();
        this.mRequestType = mRequestType;
        this.mRequestUrl = mRequestUrl;

    }

    /**
     * A reused task keeps the null parameters and zero delay that release left behind.
     */
    public static PingBackTask obtain(String url, int type) {
        PingBackTask task = sPool.acquire();
        if (task != null) {
            task.mRequestUrl = url;
            task.mRequestType = type;
        } else {
            task = new PingBackTask(url, type);
        }
        return task;
    }

    public String getRequestUrl() {
        return mRequestUrl;
    }

    /**
     * Afterwards obtain may hand this same object to another caller, so the releasing code must
     * drop its reference; releasing it again while it still sits in the pool makes the pool throw
     * IllegalStateException.
     */
    public void release() {
        this.mRequestType = 0;
        this.mRequestUrl = null;
        this.paramsObjects = null;
        this.mDelayMills = 0;
        sPool.release(this);
    }

    public PingBackTask(String mRequestUrl, int mRequestType, Object... params) {
        super();
        this.mRequestType = mRequestType;
        this.mRequestUrl = mRequestUrl;
        this.paramsObjects = params;
        this.mDelayMills = 0;
    }

    public static PingBackTask obtain(String url, int type, Object... params) {
        PingBackTask task = sPool.acquire();
        if (task != null) {
            task.mRequestUrl = url;
            task.mRequestType = type;
            task.paramsObjects = params;
        } else {
            task = new PingBackTask(url, type, params);
        }
        return task;
    }

}
