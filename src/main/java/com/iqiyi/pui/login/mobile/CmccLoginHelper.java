/*
 * Starts two CMCC AuthnHelper operations, a phone-number pre-fetch and a login-authorization
 * request, and passes each SDK result to a Callback<JSONObject> through onSuccess. Both methods
 * read the app id and key through one static cache. When either value is empty, they skip the SDK
 * and report null through the same listener, so callers must treat a null JSONObject as failure.
 * The listener logs the raw result and the milliseconds elapsed since the call began.
 */
package com.iqiyi.pui.login.mobile;

import android.content.Context;

import android.util.Pair;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.iqiyi.passportsdk.PassportVipHelper;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

public class CmccLoginHelper {

    private static final String TAG = "CmccHelper---> ";

    /**
     * Static app id/key pair shared by both requests; it is kept until either part is found empty,
     * and then getAppIdAndKey reloads it.
     */
    private static Pair<String, String> cachedAppIdAndKey;

    static void prefetchMobile(Context context, final Callback<JSONObject> callback) {
        // Captured so the listener can log how long the SDK took: a start at 1000 ms and a
        // callback at 1350 ms logs 350.
        final long startTime = System.currentTimeMillis();
        final TokenListener listener = new TokenListener() {
            @Override
            public void onGetTokenComplete(JSONObject result) {
                PassportLog.logPassport(TAG, "prefetchMobile result: " + result);
                PassportLog.logPassport(TAG, System.currentTimeMillis() - startTime + "@prefetch CMCC Mobile");
                deliverResult(callback, result);
            }
        };
        Pair<String, String> appIdAndKey = getAppIdAndKey();
        // Missing credentials short-circuit the request: the listener is invoked synchronously
        // with null on the caller's thread instead of waiting for an SDK callback.
        if (StringUtils2.isEmpty(appIdAndKey.first) || StringUtils2.isEmpty(appIdAndKey.second)) {
            Logger.log(TAG, "final cmcc appId or appKey is empty ,so return failed");
            listener.onGetTokenComplete(null);
        } else {
            AuthnHelper.getInstance(context).getPhoneInfo(appIdAndKey.first, appIdAndKey.second, listener);
        }
    }

    static void authorizeLogin(Context context, final Callback<JSONObject> callback) {
        final long startTime = System.currentTimeMillis();
        final TokenListener listener = new TokenListener() {
            @Override
            public void onGetTokenComplete(JSONObject result) {
                PassportLog.logPassport(TAG, "mobileAuthority result: " + result);
                PassportLog.logPassport(TAG, System.currentTimeMillis() - startTime + "@mobileAuthority");
                deliverResult(callback, result);
            }
        };
        Pair<String, String> appIdAndKey = getAppIdAndKey();
        if (StringUtils2.isEmpty(appIdAndKey.first) || StringUtils2.isEmpty(appIdAndKey.second)) {
            listener.onGetTokenComplete(null);
        } else {
            AuthnHelper.getInstance(context).loginAuth(appIdAndKey.first, appIdAndKey.second, listener);
        }
    }

    private static Pair<String, String> getAppIdAndKey() {
        // Reloads on first use or when a cached part is empty, so credentials that become
        // available later are picked up; a complete pair is never refreshed.
        if (cachedAppIdAndKey == null
                || StringUtils2.isEmpty(cachedAppIdAndKey.first)
                || StringUtils2.isEmpty(cachedAppIdAndKey.second)) {
            cachedAppIdAndKey = PassportVipHelper.getCmccAppCredentials();
        }
        return cachedAppIdAndKey;
    }

    private static void deliverResult(Callback<JSONObject> callback, JSONObject result) {
        // A null callback silently drops the result.
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

}
