/*
 * Logs in from an auth token. The two wrappers fill in defaults, and interflowLogin records the
 * intent and sends opt_login with a LoginResponseParser(3). On the A00000 code it passes the
 * returned cookie to PBLoginMgr's cookie login, which then reports to the same callback.
 */
package com.iqiyi.passportsdk.interflow.api;

import com.iqiyi.psdk.base.PassportSdkFacade;

import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.iface.parser.LoginResponseParser;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.base.utils.PassportLog;

public class InterflowApi
{

    public InterflowApi()
    {
    }

    public static void loginWithAuthToken(String authToken, LoginCallback logincallback)
    {
        // Supplies "login_last_by_auth" as the intent when the caller gives none.
        loginWithAuthTokenAndType(authToken, "login_last_by_auth", logincallback);
    }

    public static void loginWithAuthTokenAndType(String authToken, String intentTo, LoginCallback logincallback)
    {
        // The wrappers pass forceChangeAuth as false, so only direct callers of interflowLogin can
        // set it.
        interflowLogin(false, authToken, intentTo, logincallback);
    }

    /**
     * Stores the login intent before the request is built. A null app version is sent as "". Network
     * failure gives onNetworkError, and a null response gives onFailed(null, null). "A00000" hands
     * over to cookie login, and other codes give onFailed(code, msg). callback may be null.
     */
    public static void interflowLogin(final boolean forceChangeAuth, String authToken, String intentTo, final LoginCallback callback)
    {
        LoginWayUtil.saveIntentToLogin(intentTo);
        String appVersion = StringUtils2.getVersionName(PassportSdkFacade.getAppContext());
        // The token and version are sent together with the fixed arguments "userinfo" and "1".
        HttpRequest<UserInfo.LoginResponse> request = PassportSdkFacade.createApi(IInterflowApi.class)
                .opt_login(authToken, "userinfo", appVersion == null ? "" : appVersion, "1");
        request.parser(new LoginResponseParser(3)).callback(new ICallback<UserInfo.LoginResponse>()
        {

            @Override
            public void onFailed(Object error)
            {
                PassportLog.debug("InterflowApi: ", "optLogin onFailed");
                if (callback != null)
                {
                    callback.onNetworkError();
                }
            }

            @Override
            public void onSuccess(UserInfo.LoginResponse loginresponse)
            {
                if (loginresponse == null)
                {
                    if (callback != null)
                    {
                        callback.onFailed(null, null);
                    }
                    return;
                }
                if ("A00000".equals(loginresponse.code))
                {
                    // The caller's callback and forceChangeAuth go on to loginByCookie, so the
                    // final result is reported from there, not from this method.
                    PBLoginMgr.getInstance().loginByCookie(forceChangeAuth, loginresponse.cookie_qencry, false, "", callback);
                    return;
                }
                if (callback != null)
                {
                    callback.onFailed(loginresponse.code, loginresponse.msg);
                }
            }
        });
        // The request reaches the shared HTTP client only after its parser and callback are
        // attached.
        PassportSdkFacade.getHttpClient().request(request);
    }
}
