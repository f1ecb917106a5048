/*
 * Completion holder shared between an action and whoever waits for it. success or error marks it
 * finished, records the outcome and wakes threads blocked in waitForFinish. A callback set after
 * completion is invoked immediately with the stored outcome. Every method synchronizes on the
 * instance, so the flags and result read consistently across threads, and callbacks run while that
 * lock is held.
 */
package org.teldetix.video.ivos.core.action.base;

public class PendingResult<Result> {
    public interface Callback<Result>{
        void onSuccess(PendingResult<Result> result);
        void onError(PendingResult<Result> result);
    }

    Callback<Result> mCallback;

    boolean isFinished = false;
    boolean isSuccess = false;
    Result mResult;


    /**
     * Returns a failure that is already finished, so waiting on it returns at once and a callback
     * fires as soon as it is set.
     */
    public static <Result> PendingResult<Result> errorInstance(){
        PendingResult<Result> error = new PendingResult<>();
        error.isFinished = true;
        error.isSuccess = false;
        return error;
    }

    public synchronized void error(Object errorData) {
        this.isFinished = true;
        this.isSuccess = false;

        if (mCallback != null) {
            mCallback.onError(this);
        }
        notifyAll();
    }

    public synchronized Result getResult() {
        return mResult;
    }

    public synchronized boolean isFinished() {
        return isFinished;
    }

    public synchronized boolean isSuccess() {
        return isSuccess;
    }

    public synchronized void setCallback(Callback<Result> callback) {
        mCallback = callback;
        if(mCallback == null){
            return;
        }

        if(this.isFinished){
            if(this.isSuccess){
                mCallback.onSuccess(this);
            } else {
                mCallback.onError(this);
            }
        }
    }

    public synchronized void success(Result result) {
        this.mResult = result;
        this.isFinished = true;
        this.isSuccess = true;
        if (mCallback != null) {
            mCallback.onSuccess(this);
        }
        notifyAll();
    }

    public synchronized void waitForFinish() {
        // The loop guards against wakeups that arrive before completion; an interrupt is logged
        // and the wait continues.
        while(!isFinished) {
            try {
                wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Waits at most timeout milliseconds and returns whether or not the result finished, so
     * callers must check isFinished afterwards.
     */
    public synchronized void waitForFinish(long timeout) {
        if(isFinished){
            return;
        }

        try {
            wait(timeout);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
