/*
 * Delivers the outcome of a finished HTTP request to an IPlayerRequestCallBack as a job. A Builder
 * fills in the success flag, code and raw response, plus the callback, adapter and threading
 * options, and build returns that same instance. When run, onRun picks the success or failure
 * path; on success the response is first turned into an object through the optional
 * BaseResponseAdapter. Delivery happens either directly on the running thread or through
 * MainThreadPoster, and the posted runnables re-check mCallBack because onCancel may clear it in
 * between.
 */
package org.teldetix.video.playernetwork.response;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import org.teldetix.video.mainthread.MainThreadPoster;
import org.teldetix.video.jobmanager.PlayerJob;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONObject;

public class HttpResponseJob extends PlayerJob {
    private static final String TAG = "HttpResponseJob";
    /**
     * Transient, so Java serialization of the job skips the response, callback and adapter while
     * keeping the flags below.
     */
    private transient Object mResponse;
    private transient IPlayerRequestCallBack mCallBack;
    private transient BaseResponseAdapter mResponseAdapter;

    /**
     * Chooses the path in onRun: true calls onSuccess with the parsed response, false calls onFail
     * with the raw one.
     */
    private boolean mSuccuess;
    private int mCode;
    /**
     * When true the callback runs directly on the thread executing onRun; when false it is posted
     * through MainThreadPoster.
     */
    private boolean mPerformCallbackInWorkThread;
    private boolean mPostAtFrontOfQueue;

    /**
     * Each setter writes straight into the single job made by the constructor, so a setter called
     * after build still changes the job that build returned.
     */
    public static final class Builder {
        private final HttpResponseJob job;

        public Builder(int jobType, boolean success, int errorCode, Object response) {
            this.job = new HttpResponseJob(jobType);
            this.job.mSuccuess = success;
            this.job.mCode = errorCode;
            this.job.mResponse = response;
        }

        public Builder setCallBack(IPlayerRequestCallBack callback) {
            this.job.mCallBack = callback;
            return this;
        }

        public Builder setPerformCallbackInWorkThread(boolean inOtherThread) {
            this.job.mPerformCallbackInWorkThread = inOtherThread;
            return this;
        }

        /** A success delivered on the main thread goes before the tasks waiting there. */
        public Builder setPostAtFrontOfQueue(boolean postAtFrontOfQueue) {
            this.job.mPostAtFrontOfQueue = postAtFrontOfQueue;
            return this;
        }

        public Builder setResponseAdapter(BaseResponseAdapter adapter) {
            this.job.mResponseAdapter = adapter;
            return this;
        }

        public HttpResponseJob build() {
            return this.job;
        }
    }

    private HttpResponseJob(int jobType) {
        super(jobType);
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A failed delivery is never retried.
        return false;
    }

    @Override
    protected void onCancel() {
        // Clearing these turns a delivery already posted to the main thread into a no-op, since
        // the posted runnables check mCallBack for null.
        mCallBack = null;
        mResponseAdapter = null;
    }

    @Override
    public void onPostExecutor(Object result) {
    }

    @Override
    public Object onRun(Object... params)  throws Throwable {
        // Without a callback nothing is parsed or delivered.
        if (mCallBack == null) {
            return null;
        }
        if (mSuccuess) {
            performSuccessCallback();
        } else {
            performFailCallback();
        }
        return null;
    }

    private Object perfomResponseParse() {
        PlayerLog.logInfo(TAG,"perfomResponseParse Thread :", Thread.currentThread().getName());
        // With no adapter, or a response that is neither JSONObject nor String, the response goes
        // on unchanged.
        if (mResponseAdapter == null)
            return mResponse;
        if (mResponse instanceof JSONObject) {
            return mResponseAdapter.parse((JSONObject) mResponse);
        } else if (mResponse instanceof String) {
            return mResponseAdapter.parse((String) mResponse);
        }
        return mResponse;
    }

    private void performFailCallback() {
        if (mPerformCallbackInWorkThread) {
            mCallBack.onFail(mCode, mResponse);
        } else {
            // Failures skip parsing and always use post, never the front of the queue.
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (mCallBack != null) {
                        mCallBack.onFail(mCode, mResponse);
                    }
                }
            });
        }
    }

    private void performSuccessCallback() {
        if (mPerformCallbackInWorkThread) {
            PlayerLog.logInfo(TAG,"performSuccessCallback Thread :", Thread.currentThread().getName());
            mCallBack.onSuccess(mCode, perfomResponseParse());
        } else {
            // Parsing runs here on the job's own thread before posting, so only the callback
            // itself runs on the main thread.
            final Object response = perfomResponseParse();
            Runnable delivery = new Runnable() {
                @Override
                public void run() {
                    PlayerLog.logInfo(TAG,"performSuccessCallback in UI Thread.");
                    if (mCallBack != null) {
                        mCallBack.onSuccess(mCode, response);
                    }
                }
            };
            if (mPostAtFrontOfQueue) {
                MainThreadPoster.getInstance().postAtFrontOfQueue(delivery);
            } else {
                MainThreadPoster.getInstance().post(delivery);
            }
        }
    }
}
