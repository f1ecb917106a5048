/*
 * Runs the opt_key login exchange against the passport HTTP API. requestOptKeyOfType asks
 * generate_opt for an opt_key, sending the current auth cookie when a user is logged in, and
 * reports the key through a TokenCallback. optLogin sends such a key to opt_login and, on success,
 * hands the returned cookie to PBLoginMgr to finish the login. Both build the request from
 * HttpAuthApi, attach a callback and then submit it to the SDK HTTP client, so results arrive
 * asynchronously. The remaining entry points only fill in defaults: type 0, or forceChangeAuth
 * false with a fixed intent tag.
 */
package com.iqiyi.passportsdk.interflow.api;

import android.text.TextUtils;

import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.iface.parser.LoginResponseParser;
import com.iqiyi.passportsdk.interflow.authcallback.TokenCallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.RequestTracer;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.json.JSONObject;

public class HttpAuthRequest {
    public static void loginLastByAuth(final String opt_key, final LoginCallback loginCallback){
        loginByAuthWithType(opt_key, "login_last_by_auth", loginCallback);
    }

    public static void loginByAuthWithType(final String opt_key, final String intentTo, final LoginCallback loginCallback) {
        optLogin(false, opt_key, intentTo, loginCallback);
    }

    public static void requestOptKey(final TokenCallback callback){
        requestOptKeyOfType(0, callback);
    }

    public static void requestOptKeyOfType(final int type, final TokenCallback callback){
        // The cookie stays empty when nobody is logged in; only a logged-in session sends its
        // encrypted cookie.
        String authcookie = "";
        if(PassportSdkFacade.isLogin()){
            authcookie = PBUtil.getCookieQencry();
        }
        HttpRequest<JSONObject> request = PassportSdkFacade.getService(HttpAuthApi.class).generate_opt(authcookie, type);
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                PassportLog.logPassport("HttpAuthRequest: ","generate_opt result is : " + jsonObject);
                // onGetToken fires only when the code is A00000, a data object exists and opt_key
                // is non-empty; every other response falls through to onFail, so the callback gets
                // exactly one call.
                if("A00000".equals(jsonObject.optString("code"))){
                    JSONObject data = jsonObject.optJSONObject("data");
                    if(data != null){
                        String token = data.optString("opt_key");
                        String expire = data.optString("expire");
                        if(!TextUtils.isEmpty(token)){
                            callback.onGetToken(token);
                            return;
                        }
                    }
                }
                callback.onFail();
            }

            @Override
            public void onFailed(Object o) {
                callback.onFail();
            }
        });
        PassportSdkFacade.getHttpClient().request(request);
    }

    /**
     * 登录请求
     */
    public static void optLogin(final boolean forceChangeAuth, final String opt_key, final String intentTo, final LoginCallback loginCallback) {
        // The intent tag is saved before the request goes out, so it is already stored whatever
        // the outcome is.
        LoginWayUtil.saveIntentToLogin(intentTo);

        String isqiyi = StringUtils2.getVersionName(PassportSdkFacade.getAppContext());
        // appVersion falls back to an empty string when the app's version name is empty; fields
        // and v are fixed at userinfo and 1.
        HttpRequest<UserInfo.LoginResponse> request = PassportSdkFacade.getService(HttpAuthApi.class).opt_login(opt_key, "userinfo", StringUtils2.isEmpty(isqiyi) ? "" : isqiyi, "1");
        request.parser(new LoginResponseParser(3)).callback(new ICallback<UserInfo.LoginResponse>() {
            @Override
            public void onSuccess(UserInfo.LoginResponse loginResponse) {
                // A null parse result counts as a failure with a null code and message, unlike a
                // transport error, which goes to onNetworkError.
                if (null != loginResponse) {
                    // Every parsed response, success or not, is recorded with its code and message
                    // under opt_login.action.
                    RequestTracer.getInstance().recordRequest(loginResponse.code, loginResponse.msg, "opt_login.action");
                    if("A00000".equals(loginResponse.code)){
                        // On success the login manager takes over with the returned cookie and
                        // forceChangeAuth and receives loginCallback, so this method reports
                        // nothing further itself.
                        PBLoginMgr.getInstance().loginWithFlags(forceChangeAuth, loginResponse.cookie_qencry, false, "", loginCallback);
                        return;
                    }

                    // loginCallback may be null, in which case failures are dropped silently.
                    if (null!= loginCallback) {
                        loginCallback.onFailed(loginResponse.code, loginResponse.msg);
                    }
                } else {
                    if (null!= loginCallback) {
                        loginCallback.onFailed(null, null);
                    }
                }
            }

            @Override
            public void onFailed(Object o) {
                PassportLog.logPassport("HttpAuthRequest: ", "optLogin onFailed");
                if (null!= loginCallback) {
                    loginCallback.onNetworkError();
                }
            }
        });
        PassportSdkFacade.getHttpClient().request(request);
    }
}
