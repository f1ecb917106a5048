package org.velreren.android.corejar.thread;

import android.content.Context;

/**
 * A data request task: its answer is read by paras into what the caller's callback receives.
 */
public interface IDataTask {

    /**
     * Reads the answer of the request (the response text, or null when the request failed) into
     * the object handed to the callback.
     */
    Object paras(Context context, Object caller);

    /**
     * Called on the main thread once the task has ended, whether the request succeeded or not.
     */
    abstract class AbsOnAnyTimeCallBack {
        public abstract void onPostExecuteCallBack(Object... obj);
    }
}
