/*
 * Adapts an RxJava Observer of ComicServerBean responses into two callbacks. onNext sends data to
 * onSuccess when the code is A00000 or E00004, and sends msg to onFail otherwise. onError logs the
 * failure and passes the throwable's message to onFail. The Disposable kept from onSubscribe is
 * disposed on completion or error, and the final Observer methods leave subclasses only onSuccess
 * and onFail.
 */
package com.iqiyi.acg.runtime.rxutils;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class ResultCallBack<T> implements Observer<ComicServerBean<T>> {
    private Disposable mDisposable;
    private final String mTitle;

    public ResultCallBack(String title) {
        this.mTitle = title;
    }

    @Override
    public final void onComplete() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    @Override
    public final void onError(Throwable e) {
        // getMessage() can be null, so onFail may receive null here as well as from a null msg.
        final String errorMessage = e.getMessage();
        AcgLog2.warn(ResultCallBack.class.getSimpleName(), "----------------+" + mTitle + "+-----------------------------");
        AcgLog2.warn(ResultCallBack.class.getSimpleName(), "onError==" + errorMessage);
        // onFail runs before the subscription is disposed.
        onFail(errorMessage);
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    @Override
    public final void onSubscribe(Disposable d) {
        this.mDisposable = d;
    }

    @Override
    public final void onNext(ComicServerBean<T> response) {
        AcgLog2.warn(ResultCallBack.class.getSimpleName(), "----------------+" + mTitle + "+-----------------------------");
        AcgLog2.warn(ResultCallBack.class.getSimpleName(), "onSuccess==" + response.toString());
        if ("A00000".equals(response.code)||"E00004".equals(response.code)) {
            onSuccess(response.data);
        } else {
            onFail(response.msg);
        }
    }

    protected abstract void onSuccess(T result);

    protected abstract void onFail(String errorMessage);
}
