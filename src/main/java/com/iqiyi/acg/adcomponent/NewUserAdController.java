/*
 * Fetches the new-user ad configuration from the ad API at most once while a result is held, and
 * hands it out through an AsyncSubject, so every subscriber gets one value: the fetched config, or
 * the default config when the call fails or returns no data. The fields config and disposable are
 * shared between the request callbacks and the public methods. getConfigObservable starts the
 * request and returns the subject. isAdForbidden reads config synchronously, so it answers true
 * for every position until a fetch has succeeded.
 */
package com.iqiyi.acg.adcomponent;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.ServerConfig;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.dataloader.apis.AdApi;
import com.iqiyi.dataloader.beans.ad.NewUserAdConfigBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.AsyncSubject;
import io.reactivex.subjects.Subject;

public final class NewUserAdController {

    /**
     * AsyncSubject emits only its last value, and only after onComplete, so late subscribers still
     * receive that value.
     */
    private Subject<NewUserAdConfigBean> configSubject = AsyncSubject.create();
    /**
     * Fallback emitted by emitConfig whenever config is null.
     */
    private NewUserAdConfigBean defaultConfig = new NewUserAdConfigBean(true);
    /**
     * Null until a request succeeds with data; set by the request callbacks on the IO thread.
     */
    private NewUserAdConfigBean config = null;

    private Disposable disposable;
    private static NewUserAdController instance;

    private AdApi configApi;

    private NewUserAdController() {

    }

    /**
     * Created lazily on the first call and kept for the life of the process.
     */
    public static NewUserAdController getInstance() {
        if (instance == null) {
            instance = new NewUserAdController();
        }
        return instance;
    }

    private void requestConfig() {
        // Skip while a request is running or once the config is known
        if (com.iqiyi.acg.runtime.baseutils.rx.RxUtils.isRunning(disposable) || config != null) {
            return;
        }
        // The API client is built once and reused by later calls.
        if (configApi == null) {
            configApi = AcgApiFactory.create(AdApi.class, ServerConfig.getBaseUrl());
        }

        configApi.getNewUserAdConfig(AcgHttpUtil.getCommonParams())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<ComicServerBean<NewUserAdConfigBean>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(@NonNull ComicServerBean<NewUserAdConfigBean> bean) {
                        // bean.data may be null; emitConfig then falls back to defaultConfig.
                        config = bean.data;
                        emitConfig();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        config = null;
                        emitConfig();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Emits exactly one value and then completes the subject, so the AsyncSubject releases it to
     * all current and future subscribers.
     */
    private void emitConfig() {
        if (config != null) {
            configSubject.onNext(config);
        } else {
            configSubject.onNext(defaultConfig);
        }
        configSubject.onComplete();
        // Ends the request subscription once its result has been published.
        com.iqiyi.acg.runtime.baseutils.rx.RxUtils.dispose(disposable);
    }

    /**
     * Each call may start a request; the guard in requestConfig keeps it to one while one is
     * running or a config is held.
     */
    public Observable<NewUserAdConfigBean> getConfigObservable() {
        requestConfig();
        return configSubject;
    }

    public boolean isAdForbidden(String position) {
        // No config yet, or the last fetch failed: every position counts as forbidden.
        if (config == null)
            return true;
        // Each known position key reads one flag from the fetched config.
        if ("readerPay".equals(position)) {
            return config.isNewUserForbidInspireAd;
        } else if ("readerChapter".equals(position)) {
            return config.isNewUserForbidFocusAd;
        } else if ("homeFocus".equals(position)) {
            return config.isNewUserForbidReaderBannerAd;
        } else if ("splash".equals(position)) {
            return config.isNewUserForbidSplashAd;
        } else {
            // Unknown position keys count as forbidden.
            return true;
        }
    }
}
