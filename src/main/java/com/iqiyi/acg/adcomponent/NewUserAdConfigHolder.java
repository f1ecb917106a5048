/*
 * Holds the new-user ad configuration in a lazily created singleton. publishConfig pushes the
 * loaded config, or a default built with true, into an AsyncSubject and completes it, so every
 * subscriber, early or late, gets that single final value. isForbidden reads config directly
 * instead.
 */
package com.iqiyi.acg.adcomponent;

import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.beans.ad.NewUserAdConfigBean;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.AsyncSubject;
import io.reactivex.subjects.Subject;

public final class NewUserAdConfigHolder {

    private static NewUserAdConfigHolder instance;
    Disposable disposable;
    private Subject<NewUserAdConfigBean> configSubject = AsyncSubject.create();
    private NewUserAdConfigBean defaultConfig = new NewUserAdConfigBean(true);
    NewUserAdConfigBean config = null;

    private NewUserAdConfigHolder() {
    }

    /**
     * After the first call the subject has completed, so later calls emit nothing new. The
     * disposable for the config load is disposed here.
     */
    final void publishConfig() {
        if (config != null) {
            configSubject.onNext(config);
        } else {
            configSubject.onNext(defaultConfig);
        }
        configSubject.onComplete();
        RxUtils.dispose(disposable);
    }

    public static NewUserAdConfigHolder getInstance() {
        if (instance == null) {
            instance = new NewUserAdConfigHolder();
        }
        return instance;
    }

    public boolean isForbidden(String adPageKey) {
        // Before config is set, and for any unrecognised key, ads count as forbidden.
        if (config == null) {
            return true;
        }
        if ("readerChapter".equals(adPageKey)) {
            return config.isNewUserForbidFocusAd;
        } else if ("homeFocus".equals(adPageKey)) {
            return config.isNewUserForbidReaderBannerAd;
        } else if ("splash".equals(adPageKey)) {
            return config.isNewUserForbidSplashAd;
        }
        return true;
    }

}
