/*
 * Runs a caller's action on the main thread only if a fixed host name resolves and answers a
 * reachability check. The lookup and check run on an IO thread; their Boolean result is delivered
 * on the main thread, where the action runs if the result is true.
 */
package com.iqiyi.acg.basewidget.utils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.InetAddress;

public class DebugUtils {
    public static void runIfReachable(Runnable action) {
        try {
            io.reactivex.Observable.create(new ObservableOnSubscribe<Boolean>() {
                        @Override
                        public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                            // Name resolution blocks, which is why this runs inside subscribe on
                            // the IO scheduler.
                            InetAddress ipAddress = InetAddress.getByName("intranet-wiki.example");
                            // Waits at most 100 ms; a timeout yields false, so the action is
                            // skipped.
                            e.onNext(ipAddress.isReachable(100));
                            e.onComplete();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onNext(Boolean reachable) {
                            // Runs on the main thread because of observeOn.
                            if (reachable) {
                                action.run();
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        // A failed lookup ends here and does nothing, so the action is not run.
                        @Override
                        public void onError(@NonNull Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            // Catches only exceptions thrown while setting up the chain; errors from the
            // background work go to onError.
            e.printStackTrace();
        }
    }
}
