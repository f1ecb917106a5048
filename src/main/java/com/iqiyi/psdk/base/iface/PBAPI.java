/*
 * Static helpers that send passport account requests and turn their JSON replies into calls on
 * caller-supplied callbacks. Each method builds an HttpRequest through PassportSdkFacade, attaches
 * an anonymous ICallback, and only then passes the request to the shared HTTP client. Most
 * handlers read "code" and "msg" and treat "A00000" as success. Some handlers also write state as
 * a side effect: preference values, second-verify info, a merge request, or a field on the passed
 * login response. Every caller callback may be null, and each use is guarded.
 */
package com.iqiyi.psdk.base.iface;

import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.bean.SportMergeBean;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.iface.parser.GetAreaCodeParser;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.register.RegionCallback;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.passportsdk.utils.MergeLoginHelper;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.sign.PBPhoneEncryptor;
import com.iqiyi.psdk.base.logout.SharedPrefs;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.NetErrorHandler;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.RequestTracer;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.base.utils.SwitchUtil;
import com.iqiyi.psdk.base.utils.PBVerifyRecord;
import com.iqiyi.psdk.base.secondverify.SecondVerifyManager;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PBAPI {
    /**
     * Reports whether an account is registered. Network errors go to onFailed with the raw error
     * object. Business failures go to onFailed with either a code or the message, so callers must
     * compare the error value against "P00159" and "P02040" to tell the cases apart.
     */
    public static void checkAccount(final String areaCode, final String account, final ICallback<Boolean> iCallback) {
        // The verify record is started before the request and finished only in onSuccess, with the
        // server's code and message.
        final PBVerifyRecord loginRecord = PBVerifyRecord.create();
        loginRecord.start("psms", "check_account.action");
        LoginStatistics.startTiming("");
        HttpRequest<JSONObject> checkAccount = PassportSdkFacade.createApi(IPBAPI.class).checkAccount(areaCode, account, "1", 1);
        checkAccount.callback(new ICallback<JSONObject>() {
            @Override
            public void onFailed(Object error) {
                NetErrorHandler.logNetError("", error);
                NetErrorHandler.handleNetError("", error, "check_account.action");
                ICallback callback = iCallback;
                if (callback != null) {
                    callback.onFailed(error);
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                String code = JsonUtil2.getStringValue(result, "code");
                String msg = JsonUtil2.getStringValue(result, "msg");
                loginRecord.finish(code, msg);
                RequestTracer.getInstance().recordRequest(code, msg, "check_account.action");
                // Only A00000 counts as an answer. Registration comes from "data" and defaults to
                // true when that key is absent. Example: data=false with msg "A00302" is still
                // reported as registered.
                if ("A00000".equals(code)) {
                    LoginStatistics.stopTiming("");
                    boolean registered = JsonUtil2.getBooleanOrDefault(result, "data", true);
                    if ("A00302".equals(msg)) {
                        registered = true;
                    }
                    ICallback callback = iCallback;
                    if (callback != null) {
                        callback.onSuccess(Boolean.valueOf(registered));
                    }
                } else if (iCallback != null) {
                    // These branches run only when a callback exists, so with a null callback no
                    // timing stop is recorded for a non-A00000 reply.
                    if ("P00159".equals(code)) {
                        iCallback.onFailed("P00159");
                        LoginStatistics.stopTiming("");
                    } else if ("P02040".equals(code)) {
                        // Submits the merge request with the reply's "data" object plus the
                        // account and area code captured from the arguments, and then reports the
                        // code itself as the failure.
                        MergeLoginHelper.submitMergeRequest(JsonUtil2.getJsonObject(result, "data"), account, areaCode);
                        iCallback.onFailed(code);
                        LoginStatistics.stopTiming("");
                    } else {
                        iCallback.onFailed(msg);
                        // Every unrecognised code ends timing with an error entry carrying both
                        // the code and the message.
                        LoginStatistics.stopTimingWithError("", code, msg);
                    }
                }
            }
        });
        PassportSdkFacade.getHttpClient().request(checkAccount);
    }

    /**
     * Loads the area code and region lists for the given type. RegionCallback.onFailed takes no
     * arguments, so a network error and an empty parse both look the same to the caller.
     */
    public static void requestAreaCode(int type, final RegionCallback regionCallback) {
        HttpRequest<Map<String, List<Region>>> areaCode = PassportSdkFacade.getBaseApi().getAreaCode(1, 1, type);
        // The parser is set before the request is sent, so onSuccess receives the parsed map
        // instead of raw JSON.
        areaCode.parser(new GetAreaCodeParser(false));
        areaCode.callback(new ICallback<Map<String, List<Region>>>() {
            @Override
            public void onFailed(Object error) {
                RegionCallback callback = regionCallback;
                if (callback != null) {
                    callback.onFailed();
                }
            }

            @Override
            public void onSuccess(Map<String, List<Region>> map) {
                if (map != null) {
                    RegionCallback callback = regionCallback;
                    if (callback != null) {
                        callback.onSuccess(map);
                    }
                } else {
                    RegionCallback callback = regionCallback;
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }
        });
        PassportSdkFacade.getHttpClient().request(areaCode);
    }

    /**
     * Fetches remote login configuration and stores it in preferences. It takes no callback, so
     * its only visible result is the stored values that other code reads later.
     */
    public static void requestMobileAppKey() {
        HttpRequest<JSONObject> mobileLoginAppKey = PassportSdkFacade.getBaseApi().getMobileLoginAppKey(StringUtils2.getMobileLoginKeyParam());
        // Asks for the callback to be delivered on a work thread, so the run of preference writes
        // below happens off the caller's thread.
        mobileLoginAppKey.callBackOnWorkThread();
        mobileLoginAppKey.callback(new ICallback<JSONObject>() {
            @Override
            public void onFailed(Object error) {
                PassportLog.debug("PBAPI--->", "requestMobileAppKey result onFailed");
            }

            @Override
            public void onSuccess(JSONObject result) {
                PassportLog.debug("PBAPI--->", "requestMobileAppKey result is : " + result);
                if ("A00000".equals(JsonUtil2.getStringValue(result, "code"))) {
                    JSONObject data = JsonUtil2.getJsonObject(result, "data");
                    // Nothing is written unless the code is A00000 and "data" is present, so a
                    // failed fetch keeps the previous configuration and the previous save time.
                    if (data != null) {
                        PassportSpHelper.saveMobileAppKeyTime(System.currentTimeMillis());
                        SwitchUtil.applyConfig(PassportSdkFacade.getContext(), data);
                        PassportSpHelper.saveCmccConfig(JsonUtil2.getStringValue(data, "CmccConfig"));
                        PassportSpHelper.saveBaiduLoginType(JsonUtil2.getStringValue(data, "baiduLoginType"));
                        // Account management is stored as enabled only when the value is exactly
                        // 1. Any other value stores false.
                        PassportSpHelper.saveAccountManageEnabled(JsonUtil2.getIntValue(data, "AccountManage") == 1);
                        // The fallback IP is stored under KEY_DNS_IP in the passportsdk
                        // shared-preferences file, next to the no_verify_login flag.
                        SharedPrefs.saveString("KEY_DNS_IP", JsonUtil2.getStringValue(data, "fallback_ip"), "com.iqiyi.passportsdk.SharedPreferences");
                        PassportSpHelper.saveMsgTip(JsonUtil2.getStringValue(data, "msg_tip"));
                        PassportSpHelper.saveWhiteUrlList(JsonUtil2.getStringValue(data, "white_url_list_s"));
                        SharedPrefs.putInt("no_verify_login", JsonUtil2.getIntValue(data, "no_verify_login"), "com.iqiyi.passportsdk.SharedPreferences");
                        // Both keys use an empty-string default, so a reply missing either key
                        // overwrites the stored value with "".
                        SharedPrefs.saveString("PHA-ADR_PHA-APL_1_login", JsonUtil2.getStringOrDefault(data, "PHA-ADR_PHA-APL_1_login", ""), "com.iqiyi.passportsdk.SharedPreferences");
                        SharedPrefs.saveString("PHA-ADR_PHA-APL_1_morelogin", JsonUtil2.getStringOrDefault(data, "PHA-ADR_PHA-APL_1_morelogin", ""), "com.iqiyi.passportsdk.SharedPreferences");
                    }
                }
            }
        });
        PassportSdkFacade.getHttpClient().request(mobileLoginAppKey);
    }

    /**
     * Fetches a message-tip strategy value. On success it saves the value with the same saveMsgTip
     * used for msg_tip in requestMobileAppKey, so whichever reply arrives last wins. Every failure
     * path calls onFailed(null) and carries no detail.
     */
    public static void requestStrategy(final ICallback<String> iCallback) {
        HttpRequest request = HttpRequest.create(JSONObject.class).method(0)
                .url("https://strategy-api.example/kestrel/fetch?key=passport-{msg-[all]}")
                .callback(new ICallback<JSONObject>() {
            @Override
            public void onFailed(Object error) {
                PassportLog.debug("PBAPI--->", "requestStrategy failed");
                ICallback callback = iCallback;
                if (callback != null) {
                    callback.onFailed(null);
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                // Both paths inside this branch return, so a success reply never falls through to
                // the failure notification below.
                if ("A00000".equals(JsonUtil2.getStringValue(result, "code"))) {
                    String value = JsonUtil2.getStringValue(result, "value");
                    PassportSpHelper.saveMsgTip(value);
                    ICallback callback = iCallback;
                    if (callback != null) {
                        callback.onSuccess(value);
                        return;
                    }
                    return;
                }
                ICallback callback2 = iCallback;
                if (callback2 != null) {
                    callback2.onFailed(null);
                }
            }
        });
        PassportSdkFacade.getHttpClient().request(request);
    }

    /**
     * Fire-and-forget update of an app's authorization status. Both outcomes are only logged, and
     * nothing reaches the caller.
     */
    public static void updateUserAppAuthStatus(String appId, String status, int type) {
        HttpRequest<JSONObject> updateAppAuthStatus = PassportSdkFacade.getBaseApi().updateAppAuthStatus(appId, status, type);
        updateAppAuthStatus.callback(new ICallback<JSONObject>() {
            @Override
            public void onFailed(Object error) {
                PassportLog.debug("PBAPI--->", "updateUserAppAuthStatus onFailed ");
            }

            @Override
            public void onSuccess(JSONObject result) {
                PassportLog.debug("PBAPI--->", "updateUserAppAuthStatus : " + result);
            }
        });
        PassportSdkFacade.getHttpClient().request(updateAppAuthStatus);
    }

    /**
     * Finishes a sport account merge from the SportMergeBean held by LoginManager2, which must be
     * filled in before this call. On A00000 the returned authcookie and the same callback go to
     * loginByAuthCookie, so the final login result is reported from there.
     */
    public static void sportMergeGetAuthCookie(final LoginCallback requestCallback) {
        String phone;
        String areaCode;
        SportMergeBean bean = LoginManager2.getInstance().getSportMergeBean();
        // The user-entered phone is sent, encrypted, only when the bean has no cellPhoneNum.
        // Example: cellPhoneNum "" with a typed number sends the encrypted typed number, while a
        // non-empty cellPhoneNum sends "".
        if (StringUtils2.isEmpty(bean.cellPhoneNum)) {
            phone = PBPhoneEncryptor.encrypt(bean.userEnterPhoneNum);
        } else {
            phone = "";
        }
        // Same rule for the area code, except that the user-entered value is sent unencrypted.
        if (StringUtils2.isEmpty(bean.areaCode)) {
            areaCode = bean.userEnterAreaCode;
        } else {
            areaCode = "";
        }
        HttpRequest<JSONObject> sportMergeLogin = PassportSdkFacade.getBaseApi().sportMergeLogin(bean.mergeConfirmToken, bean.loginType, bean.serviceId, bean.requestType, bean.authCode, phone, areaCode);
        sportMergeLogin.callback(new ICallback<JSONObject>() {
            @Override
            public void onFailed(Object error) {
                LoginCallback loginCallback = requestCallback;
                if (loginCallback != null) {
                    loginCallback.onNetworkError();
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                PassportLog.debug("PBAPI--->", "sportMergeGetAuthCookie code : " + JsonUtil2.getStringValue(result, "code"));
                String code = JsonUtil2.getStringValue(result, "code");
                String msg = JsonUtil2.getStringValue(result, "msg");
                if ("A00000".equals(code)) {
                    PBLoginMgr.getInstance().loginByAuthCookie(JsonUtil2.getStringValue(JsonUtil2.getJsonObject(result, "data"), "authcookie"), requestCallback);
                    return;
                }
                LoginCallback loginCallback = requestCallback;
                if (loginCallback != null) {
                    loginCallback.onFailed(code, msg);
                }
            }
        });
        PassportSdkFacade.getHttpClient().request(sportMergeLogin);
    }

    /**
     * Swaps the login's cookie_qencry for a sport auth cookie. onSuccess carries no value, so the
     * caller reads the result from loginResponse.sportAuthCookie.
     */
    public static void exchangeSportXAuthCookie(final UserInfo.LoginResponse loginResponse, final LoginCallback loginCallback) {
        HttpRequest<JSONObject> exchangeSportXauthCookie = PassportSdkFacade.getBaseApi().exchangeSportXauthCookie(loginResponse.cookie_qencry);
        exchangeSportXauthCookie.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                PassportLog.debug("PBAPI--->", "exchangeSportXAuthCookie code : " + JsonUtil2.getStringValue(result, "code"));
                String code = JsonUtil2.getStringValue(result, "code");
                String msg = JsonUtil2.getStringValue(result, "msg");
                // The field is assigned before the code is checked, so a failed reply still
                // overwrites sportAuthCookie with whatever "data" holds.
                loginResponse.sportAuthCookie = JsonUtil2.getStringValue(result, "data");
                // On A00000 with a null callback, control falls through to the second null check,
                // and nothing is called.
                if ("A00000".equals(code)) {
                    LoginCallback callback = loginCallback;
                    if (callback != null) {
                        callback.onSuccess();
                        return;
                    }
                }
                LoginCallback callback2 = loginCallback;
                if (callback2 != null) {
                    callback2.onFailed(code, msg);
                }
            }

            @Override
            public void onFailed(Object error) {
                LoginCallback callback = loginCallback;
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
        PassportSdkFacade.getHttpClient().request(exchangeSportXauthCookie);
    }

    /**
     * Security pre-check on a phone account before login. Only two codes stop the login. A network
     * error, a null result and every other code all report onSuccess so the login can continue.
     */
    public static void checkAccSecConStatus(final String areaCode, final String phoneNo, final LoginCallback sCallback) {
        // The phone number is encrypted before sending. The area code is sent as given.
        HttpRequest<JSONObject> checkAccSecConStatus = PassportSdkFacade.getBaseApi().checkAccSecConStatus(areaCode, PBPhoneEncryptor.encrypt(phoneNo), "0", "1", StringUtils2.getSecurityEnvParam());
        checkAccSecConStatus.callback(new ICallback<JSONObject>() {
            @Override
            public void onFailed(Object error) {
                // a failed status check does not block the login
                LoginCallback loginCallback = sCallback;
                if (loginCallback != null) {
                    loginCallback.onSuccess();
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                LoginCallback loginCallback = sCallback;
                // Returning early here also skips the RequestTracer record, so status replies are
                // traced only when a callback exists.
                if (loginCallback == null) {
                    return;
                }
                if (result == null) {
                    loginCallback.onSuccess();
                    return;
                }
                String code = JsonUtil2.getStringValue(result, "code");
                String msg = JsonUtil2.getStringValue(result, "msg");
                RequestTracer.getInstance().recordRequest(code, msg, "account_status.action");
                JSONObject data = JsonUtil2.getJsonObject(result, "data");
                if ("P01120".equals(code)) {
                    sCallback.onFailed("P01120", msg);
                } else if ("P00950".equals(code) && data != null && !StringUtils2.isEmpty(JsonUtil2.getStringValue(data, "uid_enc"))) {
                    if (StringUtils2.isEmpty(JsonUtil2.getStringValue(data, "phone"))) {
                        // Fills in the full phone from the call's area code and number when the
                        // reply has none, so the saved verify info always carries a phone.
                        JsonUtil2.putJsonValue(data, "phone", (Object) StringUtils2.buildFullPhone(areaCode, phoneNo));
                    }
                    // The verify info is saved before onFailed, so the caller's handling of P00950
                    // can already read it from SecondVerifyManager.
                    SecondVerifyManager.INSTANCE.saveVerifyInfo(code, data);
                    sCallback.onFailed("P00950", msg);
                } else {
                    sCallback.onSuccess();
                }
            }
        });
        PassportSdkFacade.getHttpClient().request(checkAccSecConStatus);
    }
}
