package org.velreren.basecore.jobquequ;

/**
 * A job whose priority and tag are set in its constructor.
 */
public abstract class AsyncJob<Params, Result> extends Job<Params, Result> {
    public AsyncJob(Class<Result> resultType) {
        super(resultType);
    }

    /**
     * Whether onPostExecutor runs on the main thread (the default) or on the worker thread.
     */
    public AsyncJob<Params, Result> ensureToMain(boolean toMain) {
        this.ensureToMain = toMain;
        return this;
    }

    /**
     * The group that the job runs in: its tag.
     */
    public AsyncJob<Params, Result> groupId(String groupId) {
        jobTag(groupId);
        return this;
    }

    /**
     * Queues the job; onRun gets the params. Returns the job's id.
     */
    @SafeVarargs
    public final long execute(Params... params) {
        this.params = params;
        return JobManagerUtils.addJob(this);
    }
}
