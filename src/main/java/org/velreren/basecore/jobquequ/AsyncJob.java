package org.velreren.basecore.jobquequ;

/**
 * A job whose priority and tag are set in its constructor.
 */
public abstract class AsyncJob<Params, Result> extends Job<Params, Result> {
    public AsyncJob(Class<Result> resultType) {
        super(resultType);
    }
}
