/*
 * Base for main-thread handlers that hold their owner only weakly, so ref() returns null once the
 * owner is collected; both limit getters default to 0.
 */
package org.velreren.android.video.pay.common.handler;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public abstract class PayBaseHandler<T> extends Handler{

    private WeakReference<T> mRef;

    protected PayBaseHandler(T activity) {
        super(Looper.getMainLooper());
        mRef = new WeakReference<>(activity);
    }

    protected T ref(){
        return mRef.get();
    }

    public int getLimitMax(){
        return 0;
    }

    public int getLimitMin(){
        return 0;
    }
}
