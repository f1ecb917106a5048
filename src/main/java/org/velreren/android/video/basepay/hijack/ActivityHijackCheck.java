/*
 * Carries the inputs of one asynchronous hijack check while its message waits on the main looper.
 * The activity and callback are held through weak references, so either getter may return null
 * once collected, while the filter is held strongly.
 */
package org.velreren.android.video.basepay.hijack;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * TITLE：支付页判断劫持类
 *
 */

class ActivityHijackCheck {

    private WeakReference<Activity> mActivityRef;

    private WeakReference<IActivityHijackCallback> mCallbackRef;

    private ActivityHijackFilter mFilter;

    /**
     * This constructor leaves the filter null, and a null filter makes the handler report no
     * hijack.
     */
    public ActivityHijackCheck(Activity activty, IActivityHijackCallback callback) {
        mActivityRef = new WeakReference<Activity>(activty);
        mCallbackRef = new WeakReference<IActivityHijackCallback>(callback);
    }

    public ActivityHijackCheck(Activity activty, IActivityHijackCallback callback,
                               ActivityHijackFilter filter) {
        this(activty, callback);
        mFilter = filter;
    }

    public Activity getActivity() {
        return (mActivityRef == null) ? null : mActivityRef.get();
    }

    public IActivityHijackCallback getCallback() {
        return (mCallbackRef == null) ? null : mCallbackRef.get();
    }

    public ActivityHijackFilter getFilter() {
        return mFilter;
    }
}
