/*
 * Fetches an access token asynchronously and keeps it in two places: a static field for in-process
 * reads and shared preferences under the key "com_atoken". The request runs on the IO scheduler
 * and its result is handled on the Android main thread. Only a non-null result with a non-empty
 * token changes either copy.
 */
package com.velreren.imsdk.http;

import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.upload.AccessTokenApi;
import com.iqiyi.acg.runtime.upload.OpenAPITokenResult;
import com.velreren.imsdk.ContextHolder;
import com.iqiyi.x_imsdk.core.sp.IMSPCommon;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ATokenAPI {
    /**
     * The subscription of the latest fetch, kept so that onNext can dispose it. Overlapping
     * fetches overwrite it.
     */
    private static Disposable tokenSubscription;
    /**
     * Stays null until setAccessToken is called.
     */
    private static String accessToken;

    static String getAccessToken() {
        return accessToken;
    }

    /**
     * Returns its argument so that the caller can store and use the token in one expression.
     */
    static String setAccessToken(String token) {
        accessToken = token;
        return token;
    }

    //首先先获取atoken
    public static void fetchAccessToken() {
        AcgHttpUtil.callForData(AcgApiFactory.createApi(AccessTokenApi.class, PlayerConfigHelper.getPlayerCoreId())
                .getAccessToken(AcgHttpUtil.getCommonParams()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OpenAPITokenResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Saved here because onNext has no other handle to the subscription it
                        // needs to dispose.
                        ATokenAPI.tokenSubscription = d;
                    }

                    @Override
                    public void onNext(OpenAPITokenResult openAPITokenResult) {
                        // Disposes the subscription on the first result, before checking it, so
                        // that no further emissions are handled.
                        RxUtils.dispose(ATokenAPI.tokenSubscription);
                        // A null result or an empty token leaves both the cached and the persisted
                        // token unchanged.
                        if (openAPITokenResult != null && !TextUtils.isEmpty(openAPITokenResult.access_token)) {
                            ATokenAPI.setAccessToken(openAPITokenResult.access_token);
                            // Reads the token back from the static field just set, so the stored
                            // value matches the in-memory one.
                            IMSPCommon.getInstance().putString(ContextHolder.getContext(), "com_atoken", ATokenAPI.getAccessToken());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
