package org.velreren.basecore.jobquequ;

import android.os.Handler;
import android.os.Looper;

/**
 * A unit of background work run by {@link JobManagerUtils}: {@link #onRun} works on a worker
 * thread, {@link #onPostExecutor} gets its result on the main thread, {@link #onCancel} is called
 * when the job is removed before it ends.
 */
public abstract class Job<Params, Result> implements Comparable<Job<?, ?>> {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final Class<Result> mResultType;
    long jobId;
    int priority;
    String jobTag;
    private volatile boolean mCancelled;
    Params[] params;
    boolean ensureToMain = true;

    protected Job(Class<Result> resultType) {
        this(1000, resultType);
    }

    protected Job(int priority, Class<Result> resultType) {
        this.priority = priority;
        this.mResultType = resultType;
    }

    protected Job(org.velreren.basecore.jobquequ.Params params, Class<Result> resultType) {
        this(params != null ? params.priority : 1000, resultType);
    }

    public abstract Result onRun(Params... params) throws Throwable;

    /**
     * Called on the main thread with the result of onRun, or null when it failed.
     */
    public void onPostExecutor(Result result) {
    }

    /**
     * Called when the job is removed before it has run.
     */
    protected void onCancel() {
    }

    /**
     * Called when the job has been queued.
     */
    public void onAdded() {
    }

    /**
     * Whether onRun runs once more after it threw this.
     */
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    public Job<Params, Result> priority(int priority) {
        this.priority = priority;
        return this;
    }

    public Job<Params, Result> jobTag(String tag) {
        this.jobTag = tag;
        return this;
    }

    public long getJobId() {
        return jobId;
    }

    public void cancel() {
        if (!mCancelled) {
            mCancelled = true;
            onCancel();
        }
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    final void runJob() {
        if (mCancelled) {
            return;
        }
        Result result = null;
        boolean again = true;
        while (again) {
            again = false;
            try {
                result = params != null ? onRun(params) : onRun();
            } catch (Throwable t) {
                again = !mCancelled && shouldReRunOnThrowable(t);
            }
        }
        if (mCancelled) {
            return;
        }
        final Result r = result;
        if (!ensureToMain) {
            onPostExecutor(r);
            return;
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mCancelled) {
                    onPostExecutor(r);
                }
            }
        });
    }

    @Override
    public int compareTo(Job<?, ?> other) {
        if (priority != other.priority) {
            return Integer.compare(other.priority, priority);
        }
        return Long.compare(jobId, other.jobId);
    }
}
