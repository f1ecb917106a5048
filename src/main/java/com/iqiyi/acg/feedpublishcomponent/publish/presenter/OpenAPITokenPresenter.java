/*
 * Fetches and caches an open-platform access token in an enum singleton. makeOpenApiObservable
 * builds the Retrofit service on first use. Each subscription then makes a blocking call on the
 * subscribing thread: on success it stores the result, and on any failure it clears the cache and
 * emits an error. getAccessToken and isValidateOpenAPIToken only read that cached result, which
 * clear() also resets.
 */
package com.iqiyi.acg.feedpublishcomponent.publish.presenter;

import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.feedpublishcomponent.publish.auxiliary.PublishConfig;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.dataloader.apis.OpenAPIService;
import com.iqiyi.acg.biz.cartoon.model.OpenAPIServerBean;
import com.iqiyi.acg.runtime.upload.OpenAPITokenResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * 开放平台 access token 获取
 */
public enum OpenAPITokenPresenter {
    INSTANCE;

    /**
     * volatile so a token written on the subscribing thread becomes visible to readers on other
     * threads.
     */
    private volatile OpenAPITokenResult sTokenResult;

    private OpenAPIService mOpenAPIServer;

    private Map<String, String> getAccessTokenParams() {
        Map<String, String> params = new HashMap<>();
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("client_secret", "YOUR_CLIENT_SECRET");
        // The user id is read on every request, so each fetch asks for a token for whoever is
        // logged in at that moment.
        params.put("uid", UserInfoModule.getUserId());
        return params;
    }

    private void init() {
        mOpenAPIServer = AcgApiFactory.createService(OpenAPIService.class, PublishConfig.getServerConfig());
    }

    public void clear() {
        sTokenResult = null;
    }

    public String getAccessToken() {
        return sTokenResult == null ? null : sTokenResult.access_token;
    }

    public boolean isValidateOpenAPIToken() {
        return sTokenResult != null && !TextUtils.isEmpty(sTokenResult.access_token);
    }

    public Observable<String> makeOpenApiObservable() {
        if (mOpenAPIServer == null) {
            init();
        }

        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // If execute throws, response stays null. The exception is only logged and is then
                // handled as an ordinary failure below instead of propagating.
                Response<OpenAPIServerBean<OpenAPITokenResult>> response = null;
                try {
                    response = mOpenAPIServer.getAccessToken(getAccessTokenParams()).execute();
                } catch (Exception e) {
                    LogUtils.error("FeedPublishActivity: getToken: ", e);
                }
                // If the subscriber has already disposed, nothing is emitted and the cached token
                // is left as it was.
                if (emitter.isDisposed()) {
                    return;
                }
                // Success needs all of these: HTTP success, body code "A00000", non-null data and
                // a non-empty access_token. Any miss wipes the previous token, so
                // isValidateOpenAPIToken turns false after a failed refresh.
                if (response == null || !response.isSuccessful() || !"A00000".equals(response.body().code) || response.body().data == null
                        || TextUtils.isEmpty(response.body().data.access_token)) {
                    clear();
                    emitter.onError(new Exception("fetch access token error"));
                } else {
                    sTokenResult = response.body().data;
                    // Emits the fixed string "success", not the token. Subscribers read the token
                    // through getAccessToken.
                    emitter.onNext("success");
                    emitter.onComplete();
                }
            }
        });
    }
}
