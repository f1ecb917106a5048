/*
 * Finishes third-party and operator-number logins. saveThirdpartyAuthToken posts the token set
 * and, like ThirdpartyApi, repeats on P01119; any other code goes to handleLoginResult, which maps
 * each code to a ThirdpartyLoginCallback method. On A00000 the cookie stored in LoginFlow's login
 * response is used to log in, and non-empty extension fields from that response are copied onto
 * the new user's response. silentLogin exchanges the phone number and an operator-specific app id
 * for an authcookie, stores merge or register data for two failure codes, and sends a pingback for
 * each outcome.
 */
package com.iqiyi.passportsdk.thirdparty;

import com.iqiyi.psdk.base.PassportSdkFacade;

import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportVipHelper;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.thirdparty.iface.IfaceSaveAuthTokenTask;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.psdk.base.PsdkConfigManager;
import com.iqiyi.passportsdk.utils.MergeLoginHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.base.utils.PBExceptionReporter;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.PBPingback;
import com.iqiyi.psdk.base.utils.RequestTracer;

import java.net.SocketTimeoutException;

import org.json.JSONObject;

public class ThirdpartyLogin {
    public static void saveThirdpartyAuthToken(final int loginType, final String ouid, final String ouname,
                                               final String atoken, final String expire, final String icon, final ThirdpartyLoginCallback thirdpartyLoginCallback) {
        // beforeLogin runs before any branch, including the type-29 diversion and each P01119
        // repeat.
        thirdpartyLoginCallback.beforeLogin();
        // Type 29 skips save_auth_token and passes atoken as the code for the weixin_callback
        // flow.
        if (loginType == 29) {
            ThirdpartyApi.getWeixinLoginUrl(atoken, thirdpartyLoginCallback);
            return;
        }
        String loginAction = PsdkUtils.getLoginTypeTag(loginType);
        LoginFlow.getInstance().setLoginAction("save_auth_token.action");
        LoginFlow.getInstance().setLoginPlatform(loginAction);
        IfaceSaveAuthTokenTask parser = new IfaceSaveAuthTokenTask();
        HttpRequest request = HttpRequest.create(UserInfo.LoginResponse.class)
                .url(parser.getUrl())
                .method(1)
                .params(parser.getNameValue(loginType, ouid, ouname, atoken, expire, icon))
                .parser(parser)
                .maxRetry(1)
                .disableAddOtherParams()
                .callback(new ICallback<UserInfo.LoginResponse>() {
					@Override
					public void onSuccess(UserInfo.LoginResponse loginResponse) {
						if ("P01119".equals(loginResponse.code)) {
							// The repeat calls this method again, so beforeLogin fires once more.
							saveThirdpartyAuthToken(loginType, ouid, ouname, atoken, expire, icon, thirdpartyLoginCallback);
						} else {
							ThirdpartyLogin.handleLoginResult("save_auth_token.action", loginType, loginResponse.code, loginResponse.msg, thirdpartyLoginCallback);
						}
					}

					@Override
					public void onFailed(Object e) {
						PBExceptionReporter.reportForAction("", e, "save_auth_token.action");
						thirdpartyLoginCallback.onFailed("", "");
					}
				});
        PassportSdkFacade.getHttpClient().request(request);
    }

    /**
     * 根据返回码分发登录结果
     */
    public static void handleLoginResult(String loginAction, int loginType, String code, String msg, final ThirdpartyLoginCallback callback) {
        // Despite its name, this holds the login type tag, which becomes the source passed with
        // the cookie login.
        String authCookie = PsdkUtils.getLoginTypeTag(loginType);
        // Apart from A00000, each code calls exactly one callback method; only P00180, P00182 and
        // unlisted codes also record a failure statistic, e.g. code P01000 records "TyP01000" and
        // then calls onFailed.
        switch (code) {
            case "A00000":
                loginWithSavedCookie(authCookie, callback);
                break;
            case "P00908":
                callback.onProtect(msg);
                break;
            case "P00807":
                callback.onMustVerifyPhone();
                break;
            case "P00801":
                // The message is kept in LoginFlow for the new-device step before the caller is
                // notified.
                LoginFlow.getInstance().setNewDeviceMessage(msg);
                callback.onNewDevice();
                break;
            case "P00803":
                callback.onNewDeviceH5();
                break;
            case "P00180":
            case "P00182":
                LoginStatistics.reportLoginFailure("Ty" + code);
                callback.onRemoteSwitchOff(code, msg);
                break;
            case "P00951":
            case "P00950":
                callback.onLoginSecondVerify(code, msg);
                break;
            case "P01118": {
                callback.onShowRegisterDialog(code, msg);
                break;
            }
            default:
                LoginStatistics.reportLoginFailure("Ty" + code);
                callback.onFailed(code, msg);
                break;
        }
    }

    private static void loginWithSavedCookie(final String authCookie, final ThirdpartyLoginCallback callback) {
        // The cookie comes from LoginFlow's stored login response, not from the code handled in
        // handleLoginResult.
        PassportSdkFacade.loginWithSource(LoginFlow.getInstance().getLoginResponse().cookie_qencry, true, authCookie, new LoginCallback() {

            @Override
            public void onFailed(String code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            public void onSuccess() {
                UserInfo.LoginResponse response = PassportSdkFacade.getCurrentUser().getLoginResponse();
                /**
                 * 扩展字段
                 */
                if (!TextUtils.isEmpty(LoginFlow.getInstance().getLoginResponse().choose_content)) {
                    response.choose_content = LoginFlow.getInstance().getLoginResponse().choose_content;
                }

                if (!TextUtils.isEmpty(LoginFlow.getInstance().getLoginResponse().privilege_content)) {
                    response.privilege_content = LoginFlow.getInstance().getLoginResponse().privilege_content;
                }

                if (!TextUtils.isEmpty(LoginFlow.getInstance().getLoginResponse().accept_notice)) {
                    response.accept_notice = LoginFlow.getInstance().getLoginResponse().accept_notice;
                }

                if (!TextUtils.isEmpty(LoginFlow.getInstance().getLoginResponse().bind_type)) {
                    response.bind_type = LoginFlow.getInstance().getLoginResponse().bind_type;
                }

                callback.onSuccess();
            }

            @Override
            public void onNetworkError() {
                // A network error reaches the caller as onFailed with an empty code and message.
                callback.onFailed("", "");
            }
        });
    }

    /**
     * 通过运营商手机号令牌换取authcookie并登录
     */
    public static void silentLogin(String mphone, final LoginCallback callback) {
        // The operator prefix is passed as the login source once the authcookie arrives.
        final String authCookie = PsdkUtils.getOperatorPrefix();
        PsdkConfigManager.ThirdPartyKeys mobileNumberResult = PsdkConfigManager.getInstance().getThirdPartyKeys();
        final int simOpera = LoginFlow.getInstance().getSimOperator();
        String flowInterface = "CMCC";
        String token;
        // Operator 2 uses the unicom app id with CUCC, operator 3 uses the telecom app id with
        // CTCC, and any other value uses the first CMCC credential with the default CMCC.
        if (simOpera == 2) {
            token = mobileNumberResult.unicomAppId;
            flowInterface = "CUCC";
        } else if (simOpera == 3) {
            token = mobileNumberResult.telecomAppId;
            flowInterface = "CTCC";
        } else {
            token = PassportVipHelper.getCmccAppCredentials().first;
        }

        HttpRequest<JSONObject> request = PassportApi.api().getAuthcookieByMobileTokenNew(mphone, flowInterface, LoginManager.getInstance().getPlatformCode(), StringUtils2.getDeviceFingerprint(), token, 1);
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A null body is handled as a network failure through onFailed(null); since that
                // is not a SocketTimeoutException, the pingback step is 1.
                if (jsonObject == null) {
                    onFailed(null);
                    return;
                }
                PassportLog.debug("ThirdpartyLogin", jsonObject.toString());
                final String code = JsonUtil2.readString(jsonObject, "code");
                final String msg = JsonUtil2.readString(jsonObject, "msg");
                RequestTracer.getInstance().recordRequest(code, msg, "silent_login.action");
                JSONObject data = JsonUtil2.readObject(jsonObject, "data");
                if ("A00000".equals(code)) {
                    // The success case uses the same pingback method, with 0 in the third argument
                    // where failures send 1 or 8.
                    PBPingback.sendMobileLoginFailPingback(simOpera, 4, 0, code);
                    LoginStatistics.reportLoginSuccess("");
                    // Reads authcookie from data and logs in with it, relaying the outcome to the
                    // caller.
                    loginWithAuthCookie(JsonUtil2.readString(data, "authcookie"), authCookie, callback);
                } else {
                    // P02040 submits a merge request with LoginFlow's phone number and "86", and
                    // P01118 stores the returned token as the register token; both still end in
                    // onFailed for the caller.
                    if ("P02040".equals(code)) {
                        MergeLoginHelper.submitMergeRequest(data, LoginFlow.getInstance().getPhoneNumber(), "86");
                    } else if ("P01118".equals(code)) {
                        String quickLoginToken = JsonUtil2.readString(data, "token");
                        LoginFlow.getInstance().setRegisterToken(quickLoginToken);
                    }
                    PBPingback.sendMobileLoginFailPingback(simOpera, 4, 1, code);
                    if (callback != null) {
                        callback.onFailed(code, msg);
                    }
                }
            }

            @Override
            public void onFailed(Object e) {
                callback.onNetworkError();
                PBExceptionReporter.reportForAction("", e, "silent_login.action");
                int step = 1;
                // A timeout changes the pingback step from 1 to 8.
                if (e instanceof SocketTimeoutException) {
                    step = 8;
                }
                PBPingback.sendMobileLoginFailPingback(simOpera, 4, step, "");
            }
        });
        PassportSdkFacade.getHttpClient().request(request);
    }

    private static void loginWithAuthCookie(String authCookie, String bType, final LoginCallback callback) {
        // Relays each of the three outcomes unchanged to the caller's callback.
        PassportSdkFacade.loginWithSource(authCookie, true, bType, new LoginCallback() {

            @Override
            public void onFailed(String code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onNetworkError() {
                callback.onNetworkError();
            }
        });
    }
}
