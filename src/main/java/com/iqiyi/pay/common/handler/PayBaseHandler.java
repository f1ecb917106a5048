/*
 * Handler bound to the main looper that holds its referent only weakly; subclasses reach the owner
 * through ref(), which returns null once the referent has been collected.
 */
package com.iqiyi.pay.common.handler;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Warning: class has been deprecated.
 */
@Deprecated
public abstract class PayBaseHandler<T> extends Handler {

    private WeakReference<T> mRef;

    protected PayBaseHandler(T referent) {
        super(Looper.getMainLooper());
        mRef = new WeakReference<>(referent);
    }

    protected T ref() {
        return mRef.get();
    }
}
