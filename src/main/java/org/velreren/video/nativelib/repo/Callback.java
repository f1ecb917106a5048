package org.velreren.video.nativelib.repo;

/**
 * The answer of a loader.
 */
public interface Callback<T> {
    void onSuccess(T result);

    void onFail(Throwable t);
}
