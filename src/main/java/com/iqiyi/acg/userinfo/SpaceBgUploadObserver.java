/*
 * Bridges the background publish Completable into the upload Observable: completion emits true and
 * then completes, and an error is passed on. The manager argument is not stored.
 */
package com.iqiyi.acg.userinfo;

import io.reactivex.CompletableObserver;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

class SpaceBgUploadObserver implements CompletableObserver {
    final ObservableEmitter emitter;

    SpaceBgUploadObserver(AcgUserInfoManager acgUserInfoManager, ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onComplete() {
        emitter.onNext(true);
        emitter.onComplete();
    }

    @Override
    public void onError(Throwable e) {
        emitter.onError(e);
    }
}
