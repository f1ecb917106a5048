/*
 * Receives a Long timer stream for CReaderCaptureHelper and stores its subscription in the
 * helper's timerDisposable so the helper can dispose it. It ignores values and errors and calls
 * onTimerComplete on completion.
 */
package com.iqiyi.acg.comic.creader.capture;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class CaptureTimerObserver implements Observer<Long> {
    final CReaderCaptureHelper helper;
    CaptureTimerObserver(CReaderCaptureHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onSubscribe(Disposable d) {
        helper.timerDisposable = d;
    }

    @Override
    public void onNext(Long aLong) {}

    @Override
    public void onError(Throwable e) {}

    @Override
    public void onComplete() {
        helper.onTimerComplete();
    }
}
