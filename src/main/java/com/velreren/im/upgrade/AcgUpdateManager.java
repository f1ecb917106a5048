/*
 * Asks the server for an app upgrade and keeps the answer in a process-wide singleton. checkUpdate
 * builds the request parameters with addBasicParams and getSign, runs the call on an I/O thread
 * and handles the result on the main thread. A found upgrade is stored in updateInfo, pushed to
 * versionSubject, and its targetVersion is passed to the callback. Any failure records updateError
 * and reports an empty string instead. observerVersionInfo lets other code follow versionSubject.
 */
package com.velreren.im.upgrade;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.facebook.react.bridge.Callback;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.ServerConfig;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.acg.runtime.basemodules.AppInfoModule;
import com.iqiyi.acg.runtime.basemodules.DeviceInfoModule;
import com.iqiyi.acg.runtime.baseutils.AppKeyUtils;
import com.iqiyi.dataloader.apis.AcgServerApi;
import com.iqiyi.acg.update.AcgUpdateNBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class AcgUpdateManager {
    static final String UPDATE_REJECT_VERSION_KEY = "update_reject_version";
    static final String UPDATE_REJECT_COUNT_KEY = "update_reject_count";
    private AcgServerApi apiACGServer = AcgApiFactory.create(AcgServerApi.class, ServerConfig.getBaseUrl());
    private Disposable mDisposable;

    AcgUpdateNBean.Content.UpFull updateInfo;

    Throwable updateError;

    /**
     * BehaviorSubject replays its latest value, so a new observer first receives either this empty
     * default or the last upgrade found.
     */
    private BehaviorSubject<AcgUpdateNBean.Content.UpFull> versionSubject = BehaviorSubject.createDefault(new AcgUpdateNBean.Content.UpFull());
    private Disposable mDownloadDisposable;
    private NotificationManager nm;
    private NotificationCompat.Builder builder;

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile AcgUpdateManager instance = null;

    private AcgUpdateManager() {}

    public static AcgUpdateManager getInstance() {
        if (instance == null) {
            synchronized (AcgUpdateManager.class) {
                if (instance == null) {
                    instance = new AcgUpdateManager();
                }
            }
        }
        return instance;
    }

    public void checkUpdate(final Context mContext, final Callback mCallback) {
        // 已经检测到新版本
        if (updateInfo != null) {
            mCallback.invoke(updateInfo.targetVersion);
            return;
        }
        // A still-running earlier check is cancelled so its result cannot reach its callback after
        // this new check starts.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        updateInfo = null;
        updateError = null;

        Observable.create(new ObservableOnSubscribe<AcgUpdateNBean.Content.UpFull>() {
            @Override
            public void subscribe(ObservableEmitter<AcgUpdateNBean.Content.UpFull> emitter) throws Exception {
                Exception e = null;
                Response<AcgUpdateNBean> response = null;
                // Errors from building or running the request are only printed; response stays
                // null and the check below reports it like "no upgrade".
                try {
                    long time = System.currentTimeMillis();
                    response = apiACGServer.getUpdateInfo(time, getSign(AppContextHolder.appContext, time), addBasicParams()).execute();
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                // An unusable reply (failed HTTP status, missing body, non-zero code or no upfull)
                // and an upfull with type 0 both end in the same "already latest version" error,
                // so the callback cannot tell them apart.
                if (response == null || !response.isSuccessful() || response.body() == null
                        || response.body().code != 0 || response.body().content == null
                        || response.body().content.upfull == null) {
                    e = new Exception("当前已是最新版本");
                } else if (response.body().content.upfull.type == 0) {
                    e = new Exception("当前已是最新版本");
                }

                // Nothing is emitted after dispose, because an error sent to a disposed emitter
                // would go to RxJava's global error handler instead of this observer.
                if (emitter.isDisposed())
                    return;
                if (e != null) {
                    emitter.onError(e);
                } else {
                    emitter.onNext(response.body().content.upfull);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AcgUpdateNBean.Content.UpFull>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(AcgUpdateNBean.Content.UpFull value) {
                        updateInfo = value;
                        versionSubject.onNext(value);
                        mCallback.invoke(value.targetVersion);
                    }

                    @Override
                    public void onError(Throwable e) {
                        updateError = e;
                        // An empty string is the failure signal to the callback; the cause is kept
                        // in updateError.
                        mCallback.invoke("");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The returned Disposable is the only handle for ending this subscription; errors reaching it
     * are just printed.
     */
    public Disposable observerVersionInfo(Consumer<AcgUpdateNBean.Content.UpFull> onNext) {
        return versionSubject.subscribe(
                onNext,
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }
        );
    }

    /**
     * Query parameters describing the app and device; platform_id and the secure_ values are
     * fixed, and app_gv is sent empty.
     */
    private Map<String, String> addBasicParams() {
        Map<String, String> bodyParams = new HashMap<>();
        //添加基本参数
        bodyParams.put("app_v", AppInfoModule.getAppVersion());
        bodyParams.put("app_k", AppKeyUtils.getAppKey());
        bodyParams.put("dev_os", Build.VERSION.RELEASE);
        bodyParams.put("dev_ua", Build.MODEL);
        bodyParams.put("aqyid", DeviceInfoModule.getAqyId(AppContextHolder.appContext));
        bodyParams.put("app_gv", "");
        bodyParams.put("platform_id", "1020");
        bodyParams.put("secure_v", "1");
        bodyParams.put("secure_p", "GPhone_cartoon");
        return bodyParams;
    }

    private String getSign(Context context, long t) {
        // The sign joins the request time XOR-ed with a runtime key, a fixed string, the app key
        // and the app version, then hashes the text and lowercases it; checkUpdate passes the same
        // time value it sends with the request.
        Long salt = t ^ com.iqiyi.acg.runtime.RuntimeConstants.signKey;
        String openKey = AppKeyUtils.getAppKey();
        String version = AppInfoModule.getAppVersion();
        String value = salt + "YOUR_SIGN_SECRET" + openKey + version;
        value = com.iqiyi.acg.runtime.baseutils.HashUtils.digest(value).toLowerCase();
        return value;
    }

}
