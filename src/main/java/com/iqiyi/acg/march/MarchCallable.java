/*
 * Wraps one request and its interceptor list as the task an executor runs, and holds the lock
 * callback that keeps the worker waiting for the result.
 */
package com.iqiyi.acg.march;

import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.interceptor.Interceptor2;

import java.util.List;
import java.util.concurrent.Callable;

public class MarchCallable implements Callable<String> {

    public interface LockCallback {
        void tryLock();
        void releaseLock();
    }

    private MarchRequest mMarchRequest;
    private List<Interceptor2> mMarchInterceptors;
    private LockCallback mLockCallback;

    MarchCallable(MarchRequest request, List<Interceptor2> interceptors, LockCallback callback){
        mMarchRequest = request;
        mMarchInterceptors = interceptors;
        mLockCallback = callback;
    }

    /**
     * Releases the lock only on the first call; later calls just clear references already cleared.
     */
    void release(){
        if(mLockCallback != null) {
            mLockCallback.releaseLock();
            mLockCallback = null;
        }
        mMarchInterceptors = null;
        mMarchRequest = null;
    }

    /**
     * Runs the chain on the current thread, ignores its result and never waits.
     */
    public void run(){
        new MarchInterceptorChain(mMarchInterceptors).proceed(mMarchRequest);
    }

    @Override
    public String call() throws Exception {
        String result = "MarchCallable:executed";
        boolean success = new MarchInterceptorChain(mMarchInterceptors).proceed(mMarchRequest);
        LockCallback callback = mLockCallback;
        // Only a successful chain waits; the returned string is a non-null marker that execute
        // uses to tell a normal return from a failed get.
        if(success && callback != null) {
            callback.tryLock();
        }
        return result + " = " + System.currentTimeMillis();
    }
}
