package com.iqiyi.passportsdk.mdevice;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginInfoManager;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.psdk.base.PBUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * The account cancellation requests of the cancellation page: apply (after the verify step),
 * the account's rights that stand against it, confirming it, and querying or unfreezing an
 * application by its number. What an answer carries is kept in LoginInfoManager, where the page
 * reads it.
 */
public class LogoutApi {

    private static final String LOGOUT_API = PassportApi.PASSPORT_HOST + "/apis/user/logout/";

    private LogoutApi() {
    }

    /** Applies to cancel the signed-in account, with the verify step's token. */
    public static void requestLogout(int requestType, String authToken, LoginCallback callback) {
        PassportApi.post(LOGOUT_API + "apply.action", withCookie("requestType", String.valueOf(requestType),
                "token", authToken), keeping(callback, null));
    }

    /** The rights that the account would lose ("result", "detail"). */
    public static void queryRights(final LoginCallback callback) {
        LoginInfoManager.getInstance().setAccountRights(null);
        PassportApi.post(LOGOUT_API + "rights.action", withCookie(), keeping(callback, new Keeper() {
            @Override
            public void keep(JSONObject data) {
                LoginInfoManager.getInstance().setAccountRights(data.length() == 0 ? null : data);
            }
        }));
    }

    /** Confirms the application; the answer holds its number and the frozen time. */
    public static void confirmLogout(LoginCallback callback) {
        PassportApi.post(LOGOUT_API + "confirm.action", withCookie(), keeping(callback, new Keeper() {
            @Override
            public void keep(JSONObject data) {
                LoginInfoManager.getInstance().setLogoutApplyResult(data);
            }
        }));
    }

    /** The steps of an application so far ("process": time, desc). */
    public static void queryLogoutProcess(String applyId, String account, int requestType, String token,
                                          LoginCallback callback) {
        PassportApi.post(LOGOUT_API + "process.action", byApplication(applyId, account, requestType, token),
                keeping(callback, new Keeper() {
                    @Override
                    public void keep(JSONObject data) {
                        LoginInfoManager.getInstance().setLogoutProcess(data.optJSONArray("process"));
                    }
                }));
    }

    /** Withdraws an application while it is frozen. */
    public static void unfreezeLogout(String applyId, String account, int requestType, String token,
                                      LoginCallback callback) {
        PassportApi.post(LOGOUT_API + "unfreeze.action", byApplication(applyId, account, requestType, token),
                keeping(callback, null));
    }

    private static Map<String, String> withCookie(String... keyValues) {
        Map<String, String> params = PassportApi.params(keyValues);
        params.put("authcookie", PBUtil.getCookieQencry());
        return params;
    }

    private static Map<String, String> byApplication(String applyId, String account, int requestType, String token) {
        return PassportApi.params("applyID", applyId, "account", account,
                "requestType", String.valueOf(requestType), "token", token);
    }

    private interface Keeper {
        void keep(JSONObject data);
    }

    /** A successful answer's data is kept before the callback hears of it. */
    private static ICallback<JSONObject> keeping(LoginCallback callback, final Keeper keeper) {
        final ICallback<JSONObject> answer = PassportApi.toLogin(callback);
        return new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (keeper != null && PassportApi.isSuccess(result)) {
                    keeper.keep(PassportApi.data(result));
                }
                answer.onSuccess(result);
            }

            @Override
            public void onFailed(Object error) {
                answer.onFailed(error);
            }
        };
    }
}
