package org.velreren.basecard.common.http;

/**
 * The answer of an asynchronous query or load: the error when it failed, else the result.
 */
public interface IQueryCallBack<T> {

    void onResult(Exception exception, T result);
}
