/*
 * Routes upload state callbacks from one process-wide instance to registered UploadStateObserver
 * objects, keyed by a caller-chosen string or by the built-in "ALL" key, which matches every
 * dispatch. An observer is registered under a key and removed from all keys at once, and
 * registration and dispatch share the instance's monitor. Each dispatch method posts a Runnable to
 * MainThreadExecutor. That Runnable, not the calling thread, walks the map and calls the matching
 * observers with the data and any progress or error code, so it sees the observers present when it
 * runs rather than at the call.
 */
package com.iqiyi.sdk.cloud.upload.api.observer;

import com.iqiyi.commom.log.LogUtils;
import com.iqiyi.sdk.cloud.upload.service.thread.MainThreadExecutor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * description：上传任务状态监控器
 */
public class UploadStateObservable<T> {

    private static final String TAG = "UploadStateObservable";
    /**
     * Reserved key whose observers receive the callbacks for every observerKey;
     * registerObserver("ALL", o) therefore behaves like registerAllObserver(o).
     */
    private final String ObserverAll = "ALL";
    /**
     * Maps each key to its observer list. The ConcurrentHashMap lets posted Runnables iterate keys
     * while registrations add entries, and each CopyOnWriteArrayList lets a dispatch loop run over
     * a snapshot even if an observer is removed mid-loop. No method here removes a key, so lists
     * emptied by removeObserver stay in the map.
     */
    private final Map<String, CopyOnWriteArrayList<UploadStateObserver>> mObserverMap;

    private static UploadStateObservable mInstance;

    private UploadStateObservable() {
        mObserverMap = new ConcurrentHashMap<>();
    }

    /**
     * Lazily creates the singleton with double-checked locking on the class object; the inner null
     * check stops two threads that both saw null from each creating an instance.
     */
    public static UploadStateObservable getInstance() {
        if (mInstance == null) {
            synchronized (UploadStateObservable.class) {
                if (mInstance == null) {
                    mInstance = new UploadStateObservable();
                }
            }
        }
        return mInstance;
    }

    /**
     * 注册上传状态观察者，观察所有任务
     */
    public void registerAllObserver(UploadStateObserver observer) {
        if (observer == null) {
            return;
        }
        // Locks on the instance, the same monitor the synchronized dispatch methods use, so this
        // check-then-put cannot interleave with another registration.
        synchronized (UploadStateObservable.this) {
            if (!mObserverMap.containsKey(ObserverAll)) {
                mObserverMap.put(ObserverAll, new CopyOnWriteArrayList<UploadStateObserver>());
            }
            CopyOnWriteArrayList<UploadStateObserver> observers = mObserverMap.get(ObserverAll);
            if (observers == null) {
                observers = new CopyOnWriteArrayList<>();
            }
            // A repeat registration is ignored by this equals-based check, so one observer sits in
            // a given list at most once.
            if (!observers.contains(observer)) {
                observers.add(observer);
                LogUtils.logd(TAG, "registerObserver" + observer.hashCode());
            }
        }
    }

    /**
     * 注册上传状态观察者，观察目标任务
     *
     * @param observerKey 业务key标识
     */
    public void registerObserver(String observerKey, UploadStateObserver observer) {

        // ConcurrentHashMap rejects null keys, so a null key returns here instead of throwing from
        // put.
        if (observerKey == null || observer == null) {
            return;
        }
        synchronized (UploadStateObservable.this) {
            if (!mObserverMap.containsKey(observerKey)) {
                mObserverMap.put(observerKey, new CopyOnWriteArrayList<UploadStateObserver>());
            }
            CopyOnWriteArrayList<UploadStateObserver> observers = mObserverMap.get(observerKey);
            if (!observers.contains(observer)) {
                observers.add(observer);
                LogUtils.logd(TAG, "registerObserver" + observer.hashCode() + ":" + observerKey);
            }
        }
    }

    /**
     * 移除上传状态观察者
     */
    public void removeObserver(UploadStateObserver observer) {
        if (observer == null) {
            return;
        }

        synchronized (UploadStateObservable.this) {
            // Scans every key because the observer may sit under several keys, ALL included, and
            // removes it from each list that holds it.
            for (String key : mObserverMap.keySet()) {
                CopyOnWriteArrayList<UploadStateObserver> observers = mObserverMap.get(key);
                if (observers != null && observers.contains(observer)) {
                    observers.remove(observer);
                    LogUtils.logd(TAG, "removeObserver" + observer.hashCode());
                }
            }
        }
    }

    /**
     * 分发上传状态广播
     *
     * @param observerKey 业务key标识
     * @param data        上传数据为准备上传内容
     */
    public synchronized void onPrepareUpload(final String observerKey, final T data) {
        // Skips posting only when no key was ever registered; once any key exists the check passes
        // even if its list is empty.
        if (mObserverMap == null || mObserverMap.isEmpty()) {
            return;
        }
        // The observer loop runs inside the posted Runnable, so it happens when MainThreadExecutor
        // runs it, not within this synchronized call.
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (String key : mObserverMap.keySet()) {
                    // A null observerKey matches no specific key, since key.equals(null) is false,
                    // so only ALL observers are called. An observer registered under both "a" and
                    // ALL is called twice for key "a".
                    if (key.equals(observerKey) || key.equals(ObserverAll)) {
                        for (UploadStateObserver<T> item : mObserverMap.get(key)) {
                            item.onPrepareUpload(data);
                            LogUtils.logd(TAG, "onPrepareUpload" + item.hashCode() + "," + observerKey);
                        }
                    }
                }
            }
        });
    }

    /**
     * 分发上传状态广播
     *
     * @param observerKey 业务key标识
     * @param data        返回数据为上传内容
     */
    public synchronized void onStartUpload(final String observerKey, final T data) {
        if (mObserverMap == null || mObserverMap.isEmpty()) {
            return;
        }
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (String key : mObserverMap.keySet()) {
                    if (key.equals(observerKey) || key.equals(ObserverAll)) {
                        for (UploadStateObserver<T> item : mObserverMap.get(key)) {
                            item.onStartUpload(data);
                        }
                    }
                }
            }
        });
    }

    /**
     * 分发进度广播
     *
     * @param observerKey 业务key标识
     * @param data        返回数据为上传内容
     * @param progress    上传进度
     */
    public synchronized void onProgressUpload(final String observerKey, final T data, final int progress) {
        // Passes progress through unchanged with no range check, and like onStartUpload it writes
        // no log line per observer.
        if (mObserverMap == null || mObserverMap.isEmpty()) {
            return;
        }
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (String key : mObserverMap.keySet()) {
                    if (key.equals(observerKey) || key.equals(ObserverAll)) {
                        for (UploadStateObserver<T> item : mObserverMap.get(key)) {
                            item.onUploadingProgress(data, progress);
                        }
                    }
                }
            }
        });
    }

    /**
     * 分发结束广播
     *
     * @param observerKey 业务key标识
     * @param data        返回数据为上传内容
     */
    public synchronized void onFinishUpload(final String observerKey, final T data) {
        if (mObserverMap == null || mObserverMap.isEmpty()) {
            return;
        }
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (String key : mObserverMap.keySet()) {
                    if (key.equals(observerKey) || key.equals(ObserverAll)) {
                        for (UploadStateObserver<T> item : mObserverMap.get(key)) {
                            item.onFinishUpload(data);
                            LogUtils.logd(TAG, "onFinishUpload" + item.hashCode() + "," + observerKey);
                        }
                    }
                }
            }
        });
    }

    /**
     * 分发暂停广播
     *
     * @param observerKey 业务key标识
     * @param data        返回数据为上传内容
     */
    public synchronized void onPauseUpload(final String observerKey, final T data) {
        if (mObserverMap == null || mObserverMap.isEmpty()) {
            return;
        }
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (String key : mObserverMap.keySet()) {
                    if (key.equals(observerKey) || key.equals(ObserverAll)) {
                        for (UploadStateObserver<T> item : mObserverMap.get(key)) {
                            item.onPauseUpload(data);
                            LogUtils.logd(TAG, "onPauseUpload" + item.hashCode() + "," + observerKey);
                        }
                    }
                }
            }
        });
    }

    /**
     * 分发删除广播
     *
     * @param observerKey 业务key标识
     * @param data        返回数据为上传内容
     */
    public synchronized void onDeleteUpload(final String observerKey, final T data) {
        // This method and onErrorUpload post without the empty-map check, so the Runnable is
        // queued even when nothing is registered and then finds no keys to match.
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (String key : mObserverMap.keySet()) {
                    if (key.equals(observerKey) || key.equals(ObserverAll)) {
                        for (UploadStateObserver<T> item : mObserverMap.get(key)) {
                            item.onDeleteUpload(data);
                            LogUtils.logd(TAG, "onDeleteUpload" + item.hashCode() + "," + observerKey);
                        }
                    }
                }
            }
        });
    }

    /**
     * 分发错误广播
     *
     * @param observerKey 业务key标识
     * @param data        返回数据为上传内容
     * @param errorCode   错误码
     */
    public synchronized void onErrorUpload(final String observerKey, final T data, final int errorCode) {
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (String key : mObserverMap.keySet()) {
                    if (key.equals(observerKey) || key.equals(ObserverAll)) {
                        for (UploadStateObserver<T> item : mObserverMap.get(key)) {
                            // errorCode is forwarded as given; this class does not interpret it.
                            item.onErrorUpload(data, errorCode);
                            LogUtils.logd(TAG, "onErrorUpload" + item.hashCode() + "," + observerKey);
                        }
                    }
                }
            }
        });
    }
}
