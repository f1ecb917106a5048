/*
 * Passes each androidx lifecycle event it is registered for to LogUtil.log under one tag. On
 * ON_DESTROY it also hands control to the DestroyCallback given at construction.
 */
package com.velreren.liveshow.webplugin;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class UILifeCycleObserver implements LifecycleObserver {

    private static final String LOG_TAG = "UILifeCycleObserver";

    /**
     * Set only in the constructor and may be null.
     */
    private DestroyCallback callback;

    public UILifeCycleObserver(DestroyCallback callback) {
        this.callback = callback;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreated() {
        LogUtil.log(LOG_TAG, "onCreated");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        LogUtil.log(LOG_TAG, "onDestroy");
        // A null callback is accepted, and in that case destroy is only logged.
        if (callback != null) {
            callback.onDestroy();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        LogUtil.log(LOG_TAG, "onPause");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        LogUtil.log(LOG_TAG, "onResume");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        LogUtil.log(LOG_TAG, "onStart");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        LogUtil.log(LOG_TAG, "onStop");
    }
}
