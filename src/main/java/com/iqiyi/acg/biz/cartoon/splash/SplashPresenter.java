/*
 * Decides which ad, if any, the splash shows, and owns the splash ad controller. getStatus starts
 * a request that zips two values: the open-ad data check, which defaults to true after a 2000 ms
 * timeout, and a default-ad flag that is always false. The pair is mapped to a SplashStatus,
 * emitted once on a BehaviorSubject, and the subject then completes. The activity later takes the
 * ad fragment, registers its listener and forwards clicks through the same controller. onDestroy
 * ends both the request and the controller.
 */
package com.iqiyi.acg.biz.cartoon.splash;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.iqiyi.acg.componentmodel.ad.session.AdDialog;
import com.iqiyi.acg.componentmodel.ad.session.AdSession;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

class SplashPresenter extends AcgBaseMvpModulePresenter {

    /**
     * Source-only int constants. requestSplashStatus only ever produces 0, 2 or 3.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SplashStatus {
        int JUMP_MAIN_ACTIVITY = 0;
        int SHOW_TAG_FRAGMENT = 1;
        int SHOW_AD_FRAGMENT = 2;
        int SHOW_SPLASH_AD_FRAGMENT = 3;
    }

    private AdDialog adController;

    /**
     * Carries one status, then completion.
     */
    private BehaviorSubject<Integer> statusSubject = BehaviorSubject.create();
    private Disposable disposable;

    SplashPresenter(Context context) {
        // Sets up the base presenter, then gets the splash ad controller from the ad component.
        // Every method that uses the controller checks it for null.
        super(context);
        onInit(null);
        adController = (AdDialog) March.request("ACG_AD", AppGlobals.appContext, "ACTION_GET_SPLASH_AD").build().executeAndGet();
    }

    private void requestSplashStatus() {
        Observable.zip(checkOpenAdData(), defaultAdFlag(),
                (flag, byDefault) -> {
                    if (byDefault) {
                        return SplashStatus.SHOW_SPLASH_AD_FRAGMENT;
                    } else if (!flag) {
                        return SplashStatus.SHOW_AD_FRAGMENT;
                    }
                    return SplashStatus.JUMP_MAIN_ACTIVITY;
                }).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(Integer s) {
                statusSubject.onNext(s);
                statusSubject.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                // Errors fall back to JUMP_MAIN_ACTIVITY, so the activity's zip still receives a
                // status.
                statusSubject.onNext(SplashStatus.JUMP_MAIN_ACTIVITY);
                statusSubject.onComplete();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private Observable<Boolean> checkOpenAdData() {
        return Single.<Boolean>create(emitter -> {
            March.request("ACG_AD", AppGlobals.appContext, "check_open_ad_data")
                    .build()
                    .enqueue(response -> {
                        // A null response or result counts as true, which maps to
                        // JUMP_MAIN_ACTIVITY.
                        if (response == null || response.getResult() == null) {
                            emitter.onSuccess(true);
                        } else {
                            emitter.onSuccess((Boolean) response.getResult());
                        }
                    });
        })
                .timeout(2000, TimeUnit.MILLISECONDS, new Single<Boolean>() {
                    @Override
                    protected void subscribeActual(@NonNull SingleObserver<? super Boolean> observer) {
                        observer.onSuccess(true);
                    }
                })
                .subscribeOn(Schedulers.io())
                .toObservable();
    }

    private Observable<Boolean> defaultAdFlag() {
        return Observable.just(false);
    }

    Observable<Integer> getStatus() {
        // Each call starts a new request, but all requests feed the same subject, which takes only
        // the first status.
        requestSplashStatus();
        return statusSubject;
    }

    public void notifyAdClick() {
        if (adController != null) {
            adController.show();
        }
    }

    void onDestroy() {
        // Disposes the status request if it is still running, then closes the controller.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (adController != null) {
            adController.close();
        }
    }

    public Fragment getAdFragment() {
        // Returns the controller's ad info only when it is a Fragment. Otherwise it returns null,
        // and the activity opens the gate at once.
        if (adController != null && adController.getAdInfo() instanceof Fragment) {
            return (Fragment) adController.getAdInfo();
        }
        return null;
    }

    public void setAdCallback(AdSession.AdEventListener callback) {
        if (adController != null) {
            adController.setEventListener(callback);
        }
    }
}
