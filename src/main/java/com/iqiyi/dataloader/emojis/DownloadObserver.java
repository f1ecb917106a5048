/*
 * Sends one download outcome to every callback queued on an EmotionBean, then marks that bean
 * idle. Both onNext and onError hold the owner bean's monitor while they go through
 * mDownloadCallbacks and clear it.
 */
package com.iqiyi.dataloader.emojis;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class DownloadObserver implements Observer<EmotionBean.DownloadResult> {

    final EmotionBean owner;

    DownloadObserver(EmotionBean owner) {
        this.owner = owner;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(EmotionBean.DownloadResult downloadResult) {
        synchronized (owner) {
            for (EmotionBean.DownloadCallback cb :
                    owner.mDownloadCallbacks) {
                if (downloadResult.success) {
                    cb.onSuccess();
                } else {
                    cb.onError(downloadResult.error);
                }
            }
            // Each queued callback fires once. The list is emptied and mDownloading dropped, so
            // the bean reads as idle with nothing pending.
            owner.mDownloadCallbacks.clear();
            owner.mDownloading = false;
        }
    }

    @Override
    public void onError(Throwable e) {
        synchronized (owner) {
            for (EmotionBean.DownloadCallback cb :
                    owner.mDownloadCallbacks) {
                cb.onError(e);
            }
            owner.mDownloadCallbacks.clear();
            owner.mDownloading = false;
        }
    }

    @Override
    public void onComplete() {

    }
}
