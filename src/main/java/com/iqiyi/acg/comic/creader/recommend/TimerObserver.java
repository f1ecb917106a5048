/*
 * Connects an RxJava Long stream to the trigger helper: it stores the subscription in
 * helper.timerDisposable so the helper can cancel it, ignores emitted values and errors, and calls
 * onDelayElapsed when the stream completes.
 */
package com.iqiyi.acg.comic.creader.recommend;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class TimerObserver implements Observer<Long> {
    final CReaderRightSlideTriggerHelper helper;

    TimerObserver(CReaderRightSlideTriggerHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onSubscribe(Disposable d) {
        this.helper.timerDisposable = d;
    }

    @Override
    public void onNext(Long value) {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {
        this.helper.onDelayElapsed();
    }
}
