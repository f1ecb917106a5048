package org.velreren.basecore.db;

/**
 * Database work run off the main thread by {@link DbOperationWrapper}; the callback, when there is
 * one, gets the task's result after the work.
 */
public abstract class AbstractTask {

    public interface Callback {
        void onResult(Object result);
    }

    private final Callback mCallback;
    protected Object mResult;

    public AbstractTask(Callback callback) {
        mCallback = callback;
    }

    protected abstract void doInBackground();

    void run() {
        doInBackground();
        if (mCallback != null) {
            mCallback.onResult(mResult);
        }
    }
}
