package com.iqiyi.acg.api;

import com.iqiyi.dataloader.exception.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer of an api call that reports a failure as the server's code and reason: an
 * ApiException gives its error code and message, any other error an empty code and its message.
 */
public abstract class AcgObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiException) {
            onException(((ApiException) e).getErrorCode(), e.getMessage());
        } else {
            onException("", e == null ? null : e.getMessage());
        }
    }

    @Override
    public void onComplete() {
    }

    public abstract void onException(String code, String reason);
}
