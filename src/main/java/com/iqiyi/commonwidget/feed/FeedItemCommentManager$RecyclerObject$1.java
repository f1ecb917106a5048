/*
 * Observes a stream of Long values on behalf of a FeedRecyclerHolder and acts only on the first
 * value. It posts the holder's checkAndNotify to the Android main thread, then disposes the
 * subscription and clears the holder's field, as completion and error also do.
 */
package com.iqiyi.commonwidget.feed;

import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/*package*/ class FeedItemCommentManager$RecyclerObject$1 implements Observer<Long> {
    final FeedRecyclerHolder recyclerHolder;

    FeedItemCommentManager$RecyclerObject$1(FeedRecyclerHolder recyclerHolder) {
        this.recyclerHolder = recyclerHolder;
    }

    @Override
    public void onComplete() {
        RxUtils.dispose(recyclerHolder.disposable);
        recyclerHolder.disposable = null;
    }

    @Override
    public void onError(Throwable e) {
        RxUtils.dispose(recyclerHolder.disposable);
        recyclerHolder.disposable = null;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Saved on the holder so that the callbacks below can dispose it.
        recyclerHolder.disposable = d;
    }

    @Override
    public void onNext(Long aLong) {
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                recyclerHolder.checkAndNotify();
            }
        });
        // Disposal happens right after posting, before checkAndNotify has run, so no further
        // values are delivered.
        RxUtils.dispose(recyclerHolder.disposable);
        recyclerHolder.disposable = null;
    }
}
