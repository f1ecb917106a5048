/*
 * Fetches and caches an OpenAPI access token in a single shared enum instance.
 * makeOpenApiObservable builds the Retrofit service on first use, then returns a cold Observable
 * that requests a token each time it is subscribed to, sending client credentials and the current
 * user id. A valid reply stores the result in the shared field and emits "success", while any
 * failure clears the cache and signals an error. Callers then use isValidateOpenAPIToken or
 * getAccessToken to read the cached token, and clear drops it.
 */
package com.iqiyi.acg.biz.cartoon.community.publish.presenter;

import android.text.TextUtils;

import com.iqiyi.acg.api.ApiConfig;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.CommonParamsInterceptor;
import com.iqiyi.acg.application.ComicsApplication;
import com.iqiyi.acg.biz.cartoon.community.publish.config.PublishUrlConfig;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.http.UrlParamsUtils;
import com.iqiyi.acg.runtime.user.UserManager;
import com.iqiyi.dataloader.apis.OpenAPIServer;
import com.iqiyi.dataloader.beans.OpenAPIServerBean;
import com.iqiyi.dataloader.beans.publish.OpenAPITokenResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public enum  OpenAPITokenPresenter {
    INSTANCE;

    /**
     * Volatile so a token written on the subscribing thread is seen by readers on other threads.
     */
    private volatile OpenAPITokenResult sTokenResult;
    private OpenAPIServer mOpenAPIServer;

    private void init() {
        CommonParamsInterceptor interceptor = CommonParamsInterceptor.create(new CommonParamsInterceptor.UrlDecorator() {
            @Override
            public String decorate(String s) {
                // Appends the app-wide common query parameters to every request URL this service
                // sends.
                return UrlParamsUtils.appendCommonParams(ComicsApplication.applicationContext, s);
            }
        }, false);
        ApiConfig.Options configuration = new ApiConfig.Options(PublishUrlConfig.getOpenApiHost(), interceptor, 5L, 5L, 5L);
        mOpenAPIServer = AcgApiFactory.create(OpenAPIServer.class, configuration);
    }

    public Observable<String> makeOpenApiObservable() {
        if (mOpenAPIServer == null) {
            init();
        }
        // Nothing runs until subscription, and each subscriber triggers its own network request.
        Observable<String> tokenObservable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                Response<OpenAPIServerBean<OpenAPITokenResult>> response = null;
                try {
                    // execute() blocks the subscribing thread; an exception is only logged,
                    // leaving response null so the failure branch below runs.
                    response = mOpenAPIServer.getToken(buildTokenParams()).execute();
                } catch (Exception e) {
                    LogUtils.e("FeedPublishActivity: getToken: ", e);
                }

                // If the subscriber has already disposed, nothing is emitted and the cached token
                // is left untouched.
                if (!emitter.isDisposed()) {
                    if (response != null && response.isSuccessful() && "A00000".equals(response.body().code)
                            && response.body().data != null && !TextUtils.isEmpty(response.body().data.access_token)) {
                        sTokenResult = response.body().data;
                        emitter.onNext("success");
                        emitter.onComplete();

                    } else {
                        // Clearing here makes isValidateOpenAPIToken return false after a failed
                        // refresh instead of keeping an older token.
                        clear();
                        emitter.onError(new Exception("fetch access token error"));

                    }
                }
            }
        });

        return tokenObservable;
    }

    private Map<String, String> buildTokenParams() {
        Map<String, String> params = new HashMap<>();
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("client_secret", "YOUR_CLIENT_SECRET");
        // The token request is tied to whichever user is logged in at subscription time.
        params.put("uid", UserManager.getUserId());
        return params;
    }

    public boolean isValidateOpenAPIToken() {
        // Holds true only after a successful fetch, and until clear or a later failed fetch.
        return sTokenResult != null && !TextUtils.isEmpty(sTokenResult.access_token);
    }

    public String getAccessToken() {
        return sTokenResult == null ? null : sTokenResult.access_token;
    }

    public void clear() {
        sTokenResult = null;
    }
}
