/*
 * Binds the logged-in account to a third-party passport, or logs in through it, using one
 * process-wide instance. Each entry point needs a logged-in session. loginAndBind first logs in
 * with an auth cookie and then calls bind. bind and customLogin fetch an access token and phone
 * through ThirdpartyApi and pass them to the sdkLogin() flow. The last callback stored by bind or
 * customLogin is kept in a shared field, so onActivityResult and the async responses report to
 * whichever was set most recently. Failures arrive as integer codes.
 */
package com.iqiyi.passportsdk.thirdparty.baidu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyApi;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.PB;
import com.iqiyi.psdk.base.utils.PBUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

public class BaiduPassportBinder {
    /**
     * Set by bind and customLogin and read by onActivityResult and the async responses;
     * loginAndBind sets it only through bind.
     */
    private BaiduBindCallback callback;
    /**
     * Held weakly, so this singleton does not keep the context alive; the reference itself is
     * passed on to baiduSSO.
     */
    private WeakReference<Context> contextRef;
    private static BaiduPassportBinder sInstance;

    /**
     * Synchronized lazy creation, so concurrent first calls build one instance and the
     * constructor's initBaiduSapi runs once.
     */
    public static synchronized BaiduPassportBinder getInstance() {
        if (sInstance == null) {
            sInstance = new BaiduPassportBinder();
        }
        return sInstance;
    }

    private BaiduPassportBinder() {
        PB.client().sdkLogin().initBaiduSapi();
    }

    /**
     * Does nothing until bind or customLogin has stored a callback. Request codes 2016 and 2015
     * both pass the stored callback to onBaiduSSOSuccess on RESULT_OK, while cancel and other
     * results map to 103/104 and 105/106 respectively; any other request code is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        if (callback == null) {
            return;
        }
        if (requestCode == 2016) {
            if (resultCode == Activity.RESULT_OK) {
                PB.client().sdkLogin().onBaiduSSOSuccess(callback);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onFailure(103);
            } else {
                callback.onFailure(104);
            }
        } else if (requestCode == 2015) {
            if (resultCode == Activity.RESULT_OK) {
                PB.client().sdkLogin().onBaiduSSOSuccess(callback);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onFailure(105);
            } else {
                callback.onFailure(106);
            }
        }
    }

    /**
     * An empty authcookie falls back to the stored login response's cookie_qencry; with no cookie
     * either way it reports 100 at once. Otherwise it logs in by cookie, calls bind on success,
     * and maps both failure and network error to 100.
     */
    public void loginAndBind(String authcookie, final Context context, final BaiduBindCallback callback) {
        UserInfo userInfo = PB.user();
        if (TextUtils.isEmpty(authcookie)) {
            if (userInfo.getLoginResponse() != null) {
                authcookie = userInfo.getLoginResponse().cookie_qencry;
            }
        }
        if (TextUtils.isEmpty(authcookie)) {
            callback.onFailure(100);
            return;
        }

        PB.loginByAuth(authcookie, new RequestCallback() {
            @Override
            public void onSuccess() {
                BaiduPassportBinder.this.bind(context, null, callback);
            }

            @Override
            public void onFailed(String errorCode, String errorReason) {
                callback.onFailure(100);
            }

            @Override
            public void onNetworkError() {
                callback.onFailure(100);
            }
        });
    }

    /**
     * Without a login response holding a non-empty cookie_qencry it reports 100 and leaves stored
     * state untouched. Context and callback are stored before the request, and the response
     * reports through this.callback, the value held when it arrives.
     */
    public void bind(Context context, final Bundle bundle,  BaiduBindCallback callback) {
        UserInfo userInfo = PB.user();
        if (userInfo.getLoginResponse() == null
                || TextUtils.isEmpty(userInfo.getLoginResponse().cookie_qencry)) {
            callback.onFailure(100);
            return;
        }
        contextRef = new WeakReference<>(context);
        this.callback = callback;
        ThirdpartyApi.getAtokenAndPhoneUrl(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                String aToken = json.optString("access_token");
                String uid = PB.user().getLoginResponse().getUserId();
                String phone = json.optString("phone");
                // A JSON null comes back from optString as the text "null", so that text becomes
                // an empty string for both token and phone.
                aToken = "null".equals(aToken) ? "" : aToken;
                phone = "null".equals(phone) ? "" : phone;
                PB.client().sdkLogin().baiduSSO(aToken, uid, phone, bundle, contextRef, BaiduPassportBinder.this.callback);
            }

            @Override
            public void onFailed(Object o) {
                BaiduPassportBinder.this.callback.onFailure(101);
            }
        });
    }

    /**
     * Unlike bind, this checks PB.isLogin() rather than the cookie, and stores no context.
     */
    public void customLogin(final Bundle bundle,BaiduBindCallback callback) {
        if (!PB.isLogin()) {
            PassportLog.d("BaiduPassportBinder-->","FailureState.QIYILOGIN");
            callback.onFailure(100);
            return;
        }
        this.callback = callback;
        PassportLog.d("BaiduPassportBinder-->","bundle:%s", String.valueOf(bundle));
        ThirdpartyApi.getAtokenAndPhoneUrl(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {

                PassportLog.d("BaiduPassportBinder-->", "json:%s", json.toString());
                String aToken = json.optString("access_token");
                String phone = json.optString("phone");
                // Both values must be non-empty; otherwise the success path reuses onFailed, so
                // the caller sees 101, just as for a failed request.
                if (PBUtils.isEmpty(aToken) || PBUtils.isEmpty(phone)) {
                    onFailed("null");
                    return;
                }
                PB.client().sdkLogin().baiduCustomLogin(aToken, phone, bundle, BaiduPassportBinder.this.callback);
            }

            @Override
            public void onFailed(Object o) {
                PassportLog.d("BaiduPassportBinder-->","onFailed,o:%s",String.valueOf(o));
               BaiduPassportBinder.this.callback.onFailure(101);
            }
        });
    }

    /**
     * Adapts a module Callback to BaiduBindCallback by logging each failure state and forwarding
     * it to onFail; it has no success path.
     */
    public static BaiduBindCallback genCallback(final Callback callback) {
        return new BaiduBindCallback() {
            @Override
            public void onFailure(int failState) {
                PassportLog.d("BaiduPassportBinder-->","onFailure,state:%s",failState);
               callback.onFail(failState);
            }
        };
    }
}
