/*
 * Keeps one open-API access token in a process-wide singleton and fetches it over Retrofit when
 * none is cached. fetchAccessToken returns an immediate "success" while a non-empty token is held;
 * otherwise it returns a cold Observable that runs the blocking request on the io scheduler. That
 * request stores the token only when the body code is "A00000" and the token is non-empty; any
 * other result clears the cache and emits an error. The token field is volatile so a write from
 * the io thread is seen by readers on other threads.
 */
package com.iqiyi.acg.runtime.upload;

import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

/**
 * 开放API的token管理类
 */
public class AccessTokenManager {
    private AccessTokenApi tokenApi;
    private volatile OpenAPITokenResult accessToken;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that creation happen once across threads.
     */
    private static class SingletonHolder {
        private static final AccessTokenManager instance = new AccessTokenManager();

    }

    public static AccessTokenManager getInstance() {
        return SingletonHolder.instance;
    }

    private AccessTokenManager() {
        initTokenApi();
    }

    /**
     * 清除开放API的token信息
     */
    public void clearAccessToken() {
        accessToken = null;
    }

    private void initTokenApi() {
        tokenApi = AcgApiFactory.createApi(AccessTokenApi.class, PlayerConfigHelper.getPlayerCoreId());
    }

    public String getAccessTokenString() {
        return accessToken == null ? null : accessToken.access_token;
    }

    /**
     * 判断是否已经获取开发API的token
     *
     * @return true-已获取，false-未获取
     */
    public boolean hasValidToken() {
        return accessToken != null && !TextUtils.isEmpty(accessToken.access_token);
    }

    /**
     * 获取开放API的token信息，根据返回的结果是否有成功的，来判断是否有有效的token信息
     *
     * @return 获取开放API的token信息
     */
    public Observable<String> fetchAccessToken() {
        // Recreates the API if it is missing before any request is built from it.
        if (tokenApi == null) {
            initTokenApi();
        }

        if (hasValidToken()) {
            return Observable.just("success");
        }

        // Nothing is sent until subscription, and each subscriber sends its own request; an
        // exception thrown by execute is passed to onError by Observable.create.
        return Observable.<String>create(emitter -> {
            Response<ComicServerBean<OpenAPITokenResult>> response = tokenApi.getAccessToken(AcgHttpUtil.getCommonParams()).execute();
            if (response != null && response.body() != null
                    && TextUtils.equals(("A00000"), response.body().code) && response.body().data != null
                    && !TextUtils.isEmpty(response.body().data.access_token)) {
                accessToken = response.body().data;
                emitter.onNext("success");
                emitter.onComplete();
            } else {
                // Failure also drops a token that was cached earlier, so hasValidToken becomes
                // false after any failed fetch.
                clearAccessToken();
                emitter.onError(new Exception("fetch access token error"));
            }
        }).subscribeOn(Schedulers.io());
    }

}
