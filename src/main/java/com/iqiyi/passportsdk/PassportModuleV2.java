/*
 * Adapts the host app's passport module interface onto the passport SDK helpers and singletons.
 * Most methods either return a stored value or start a request and translate the SDK's result
 * interface (RequestCallbackNew, LoginCallback, ICallback, login-success and self-info listeners)
 * into the host's Callback, usually null-guarded through callOnFail. checkWebviewCookie verifies
 * the local authcookie remotely and then hands off to checkWebviewCookieAndCallback, which
 * compares it with the web view's cookie. The four instance fields pair a local broadcast receiver
 * with the Callback it must answer. openLoginForMiniProgram and launchWXSubscription set these
 * pairs, and the receivers read them when a broadcast arrives.
 */
package com.iqiyi.passportsdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;

import android.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.hostapi.LoginCallback;
import com.iqiyi.passportsdk.hostapi.PassportConfig;
import com.iqiyi.passportsdk.http.CommonParams;
import com.iqiyi.passportsdk.iface.PsdkYouthApi;
import com.iqiyi.passportsdk.interflow.InterflowSdk;
import com.iqiyi.passportsdk.interflow.api.HttpAuthApi;
import com.iqiyi.passportsdk.interflow.api.HttpAuthRequest;
import com.iqiyi.passportsdk.interflow.util.InterflowCallerRegistry;
import com.iqiyi.passportsdk.login.IOnSelfInfoGuideListener;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.login.OnLoginSuccessListener;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallbackNew;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyApi;
import com.iqiyi.passportsdk.thirdparty.fingerauth.FingerLoginHelper2;
import com.iqiyi.passportsdk.utils.AuthChecker;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.passportsdk.utils.PayUserHelper;
import com.iqiyi.passportsdk.utils.VerifyUtils;
import com.iqiyi.passportsdk.utils.WordInputUtils;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.LoginEndListener;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.RequestTracer;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.base.utils.YouthUtils;
import com.iqiyi.pui.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import com.iqiyi.pui.login.helper.PassportLoginTypeOuterHelper;
import com.iqiyi.pui.login.mobile.MobileLoginHelper;

import java.util.LinkedList;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.dialog.GuideReLoginActivity;
import org.velreren.android.video.ui.account.dialog.JumpToVipManager;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.login.finger.PassportFingerLoginActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.api.passport.IPassportExtraApiV2;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

/**
 * Many methods delegate to the module found under the name "passport_extra", and the login entry
 * points share listener slots on the LoginSession singleton.
 */
public class PassportModuleV2 extends BasepassportModule {

    /**
     * Key for the login state in the JSON that checkWebviewCookie returns: "1" when logged in and
     * checked, "2" when logged out or no local authcookie exists, "3" when the remote check
     * returned an auth error code and the user was logged out.
     */
    public static final String KEY_LOGIN_STATUS = "login_status";
    /**
     * Key for the local authcookie echoed back in that JSON; it is "" in every logged-out outcome.
     */
    public static final String KEY_AUTHCOOKIE = "authCookie";
    /**
     * Key for the cookie outcome: "1" when the remote check answered, "2" when there is no usable
     * cookie, "3" after a network error, and "4" after the local cookie was written again because
     * the web view's cookie differed.
     */
    public static final String KEY_AUTHCOOKIE_STATUS = "authCookie_status";
    public static final String TAG = "PassportModuleV2-->";

    /**
     * Receiver registered by openLoginForMiniProgram; it unregisters itself on its first
     * broadcast, and it is unregistered before a replacement is created.
     */
    private WxSuccessBroadcastReceiver wxSuccessBroadcastReceiver;
    /**
     * Callback that WxSuccessBroadcastReceiver answers with the login type from the broadcast; it
     * is read when the broadcast arrives, not when the receiver is created.
     */
    private Callback wxSuccessCallback;
    /**
     * Receiver registered by launchWXSubscription only when a callback is given and the launch
     * returned true.
     */
    private WxSubscriptionBroadcastReceiver wxSubscriptionBroadcastReceiver;
    /**
     * Callback answered with the subscription result JSON by WxSubscriptionBroadcastReceiver.
     */
    private Callback<String> wxSubscriptionCallback;

    /**
     * Central null guard for failures: many adapters route their error paths through here so a
     * null host callback is silently skipped.
     */
    private void callOnFail(Callback callback, Object error) {
        if (callback != null) {
            callback.onFail(error);
        }
    }

    /**
     * Second half of checkWebviewCookie. It reports "3" without touching cookies when the remote
     * check did not complete (flag false). It reports "1" when both cookies match. Otherwise it
     * logs in again with the local cookie and reports "4" once that ends. localAuthcookie must be
     * non-null because equals is called on it; the caller has already rejected empty values. A
     * null webviewCookie always takes the rewrite path.
     */
    private void checkWebviewCookieAndCallback(String webviewCookie, String localAuthcookie, boolean flag, Callback<String> callback) {
        JSONObject resultObject = new JSONObject();
        JsonUtil2.putJsonValue(resultObject, KEY_LOGIN_STATUS, (Object) "1");
        JsonUtil2.putJsonValue(resultObject, KEY_AUTHCOOKIE, (Object) localAuthcookie);
        //远程校验错误 可能是断网-不处理cookie
        JsonUtil2.putJsonValue(resultObject, KEY_AUTHCOOKIE_STATUS, (Object) (!flag ? "3" : "1"));
        // Network failure: the cookies cannot be judged, so the result is sent with status "3" and
        // nothing is rewritten.
        if (!flag) {
            PassportLog.logPassport(TAG, "check failed ,so return");
            if (callback != null) {
                callback.onSuccess(resultObject.toString());
            }
            return;
        }

        //两个cookie一致-有效-不处理
        if (webviewCookie != null && localAuthcookie.equals(webviewCookie)) {
            PassportLog.logPassport(TAG, "localAuthcookie equals webviewCookie");
            if (callback != null) {
                callback.onSuccess(resultObject.toString());
            }
            return;
        }
        // The web cookie value is only read and logged in debug builds.
        if (PassportLog.isDebug()) {
            PassportLog.logPassport(TAG, "local webview cookie is : " + PBLoginMgr.getInstance().getWebCookieValue() + " webviewCookie is : " + webviewCookie);
        }
        //不一致的情况 写数据
        PassportSpHelper.setRecordSyncCookieResult(false);
        // The current user is logged in again with the local authcookie; the JSON is sent only
        // from onEnd, so the callback waits until the rewrite has finished.
        PBLoginMgr.getInstance().loginWithUserInfo(localAuthcookie, PassportSdkFacade.getCurrentUser(), false, new LoginEndListener() {
            @Override
            public void onEnd() {
                if (callback != null) {
                    // Overwrites the "1" placed earlier, so the caller sees "4" for a rewritten
                    // cookie.
                    JsonUtil2.putJsonValue(resultObject, KEY_AUTHCOOKIE_STATUS, (Object) "4");
                    callback.onSuccess(resultObject.toString());
                }
            }
        });
    }

    /**
     * Looked up from ModuleManager on every call instead of being cached; all the extra-module
     * delegations below go through here.
     */
    private IPassportExtraApiV2 getExtraModuleV2() {
        return ModuleManager.getModule("passport_extra", IPassportExtraApiV2.class);
    }

    /**
     * Server failures pass only errorMsg to the host, and the code is dropped; network errors pass
     * the raw error object.
     */
    @Override
    public void verifyYouthPwd(String cleartext, final Callback<JSONObject> callback) {
        PsdkYouthApi.verifyYouthPassword(cleartext, new RequestCallbackNew<JSONObject>() {
            @Override
            public void onFailed(String code, String errorMsg) {
                callOnFail(callback, errorMsg);
            }

            @Override
            public void onSuccess(JSONObject param) {
                if (callback != null) {
                    callback.onSuccess(param);
                }
            }

            @Override
            public void onNetworkError(Object error) {
                callOnFail(callback, error);
            }
        });
    }

    /**
     * Same translation as verifyYouthPwd: the JSON result on success, the message on failure, the
     * raw object on network error.
     */
    @Override
    public void queryAppealStatus(final Callback<JSONObject> callback) {
        PsdkYouthApi.queryAppealStatus2(new RequestCallbackNew<JSONObject>() {
            @Override
            public void onFailed(String code, String errorMsg) {
                callOnFail(callback, errorMsg);
            }

            @Override
            public void onSuccess(JSONObject param) {
                if (callback != null) {
                    callback.onSuccess(param);
                }
            }

            @Override
            public void onNetworkError(Object error) {
                callOnFail(callback, error);
            }
        });
    }

    /**
     * The server's string result is replaced with "" on success, so the host only learns that the
     * call succeeded.
     */
    @Override
    public void setYouthPwd(String cleartext, final Callback<String> callback) {
        PsdkYouthApi.setYouthPassword(cleartext, new RequestCallbackNew<String>() {
            @Override
            public void onFailed(String code, String errorMsg) {
                callOnFail(callback, errorMsg);
            }

            @Override
            public void onSuccess(String param) {
                if (callback != null) {
                    callback.onSuccess("");
                }
            }

            @Override
            public void onNetworkError(Object error) {
                callOnFail(callback, error);
            }
        });
    }

    /**
     * Passes the server's Boolean through unchanged; failures follow the same message-or-error
     * split as the other youth calls.
     */
    @Override
    public void checkSetYouthPwd(final Callback<Boolean> callback) {
        PsdkYouthApi.queryYouthPasswordSet(new RequestCallbackNew<Boolean>() {
            @Override
            public void onFailed(String code, String errorMsg) {
                callOnFail(callback, errorMsg);
            }

            @Override
            public void onSuccess(Boolean param) {
                if (callback != null) {
                    callback.onSuccess(param);
                }
            }

            @Override
            public void onNetworkError(Object error) {
                callOnFail(callback, error);
            }
        });
    }

    /**
     * Like setYouthPwd, success is reported as "" and the returned value is not forwarded.
     */
    @Override
    public void modifyYouthPwd(String oldClearText, String newClearText, final Callback<String> callback) {
        PsdkYouthApi.modifyYouthPassword(oldClearText, newClearText, new RequestCallbackNew<String>() {
            @Override
            public void onFailed(String code, String errorMsg) {
                callOnFail(callback, errorMsg);
            }

            @Override
            public void onSuccess(String param) {
                if (callback != null) {
                    callback.onSuccess("");
                }
            }

            @Override
            public void onNetworkError(Object error) {
                callOnFail(callback, error);
            }
        });
    }

    @Override
    public void notifyYouthModel(boolean flag) {
        // Refreshes the youth data stored for the current user id with the given flag.
        YouthUtils.refreshYouthData(PBUtil.getUserId2(), flag);
    }

    @Override
    public void getCurrentLoginWayAsync(Context context, Callback callback) {
        PassportLoginTypeOuterHelper.getInstance().getCurrentLoginWay(context, callback);
    }

    /**
     * Reads the last login type with the application context, so no caller context is needed.
     */
    @Override
    public int getLastLoginTypeForWelcomePage() {
        return PassportLoginTypeOuterHelper.getInstance().getLastLoginType(PassportSdkFacade.getAppContext());
    }

    @Override
    public void judgeLastLoginTypeForWelcomePage(Callback<JSONObject> callback) {
        PassportLoginTypeOuterHelper.getInstance().judgeLastLoginType(PassportSdkFacade.getAppContext(), callback);
    }

    @Override
    public void obtainSimRealPhonePreMsg(Callback<String> callback) {
        PassportLoginTypeOuterHelper.getInstance().obtainSimRealPhonePreMsg(callback);
    }

    @Override
    public void obtainWxAuthInfo(Callback<String> qStringCallback) {
        PassportLoginHelper.obtainWxAuthInfo2(qStringCallback);
    }

    @Override
    public void obtainQqAuthInfo(Callback<String> callback) {
        PassportLoginHelper.obtainQqAuthInfo2(callback);
    }

    @Override
    public void getInfoFromWx(final Callback<String> callback) {
        PassportLoginHelper.requestWxInfo(callback);
    }

    @Override
    public void getInfoFromQQ(final Callback<String> callback) {
        PassportLoginHelper.requestQqInfo(callback);
    }

    /**
     * Verifies the stored authcookie again without any result reporting.
     */
    @Override
    public void loginByAuth() {
        PassportSdkFacade.login(PBUtil.getCookieQencry(), null);
    }

    /**
     * A null callback starts the same login with no listener. Otherwise success forwards the
     * current user's login response. A server failure wraps status and message into a
     * PassportExBean's errResponse. A network error sends a bean whose errResponse is never set
     * here, so callers can tell the two failures apart.
     */
    @Override
    public void loginByAuth(String sessionCookie, Callback callback) {
        if (callback == null) {
            PassportSdkFacade.login(sessionCookie, null);
        } else {
            PassportSdkFacade.login(sessionCookie, new com.iqiyi.passportsdk.register.LoginCallback() {
                @Override
                public void onSuccess() {
                    // The current user is read after the login succeeds, so the response reflects
                    // the refreshed session.
                    callback.onSuccess(PassportSdkFacade.getCurrentUser().getLoginResponse());
                }

                @Override
                public void onFailed(String status, String statusMessage) {
                    // status becomes loginResponse.code and statusMessage becomes
                    // loginResponse.msg, which lets the host inspect the server code.
                    PassportExBean passportExBean = PassportExBean.obtain();
                    UserInfo.LoginResponse loginResponse = new UserInfo.LoginResponse();
                    loginResponse.code = status;
                    loginResponse.msg = statusMessage;
                    passportExBean.errResponse = loginResponse;
                    callback.onFail(passportExBean);
                }

                @Override
                public void onNetworkError() {
                    PassportExBean passportExBean = PassportExBean.obtain();
                    callback.onFail(passportExBean);
                }
            });
        }
    }

    /**
     * Success reports null. A server failure reports its message. The onNetworkError body is
     * empty, so a network error never reaches the callback.
     */
    @Override
    public void authAndUpdateUserInfo(final Callback callback) {
        PassportSdkFacade.authAndUpdateUserInfo(new com.iqiyi.passportsdk.register.LoginCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailed(String status, String statusMessage) {
                callOnFail(callback, statusMessage);
            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    /**
     * callback is not null-checked in this method. On failure the status code is stored in the
     * session-cookie slot of LoginSession, which getLogoutCode later returns, and only the message
     * goes to the host.
     */
    @Override
    public void authentication(final Callback<PassportExBean> callback) {
        PassportSdkFacade.registerCallback(true, new com.iqiyi.passportsdk.register.LoginCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(String status, String statuMsg) {
                LoginSession.getInstance().setSessionCookie(status);
                callback.onFail(statuMsg);
            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    /**
     * Same as authentication but registers with false; failures also store the status in the
     * session-cookie slot before reporting the message.
     */
    @Override
    public void checkAuthCookieAvailable(final Callback<PassportExBean> callback) {
        PassportSdkFacade.registerCallback(false, new com.iqiyi.passportsdk.register.LoginCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(String status, String statusMessage) {
                LoginSession.getInstance().setSessionCookie(status);
                callback.onFail(statusMessage);
            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    /**
     * Failures hand the host a Pair of (status, statusMessage) so both parts survive; network
     * errors produce no callback.
     */
    @Override
    public void renewAuthcookie(String authcookie, final Callback callback) {
        PassportSdkFacade.renewAuthcookie(authcookie, new com.iqiyi.passportsdk.register.LoginCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailed(String status, String statusMessage) {
                callOnFail(callback, Pair.create(status, statusMessage));
            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    @Override
    public void upgradeAuthcookie(String authcookie) {
        RegisterManager.getInstance().upgradeAuthcookie(authcookie);
    }

    /**
     * Sends one event containing the old, the new and the currently stored authcookie, in that
     * order.
     */
    @Override
    public void pingbackAuthcookie(String oldCookie, String newCookie) {
        LoginStatistics.reportEvent("authcookie", "old : " + oldCookie + " , new : " + newCookie + " , current: " + PBUtil.getCookieQencry());
    }

    @Override
    public void updatePassportUserInfo() {
        updateUserInfoAfterPay();
    }

    /**
     * Refreshing after payment only happens for a logged-in user; otherwise the call returns
     * without effect.
     */
    @Override
    public void updateUserInfoAfterPay() {
        if (PassportSdkFacade.isLogin()) {
            PayUserHelper.refreshUserAfterPay();
        }
    }

    /**
     * With the fido pay switch off, the callback fails at once with "". Otherwise the result
     * listener is installed on LoginSession before the finger pay request starts, so the result
     * has somewhere to land. Failures forward only the result code and drop the message.
     */
    @Override
    public void authFingerForPay(final String token, final Callback<String> callback) {
        if (!PassportSpHelper.isFidoPaySwitch()) {
            callOnFail(callback, "");
            return;
        }

        LoginSession.getInstance().setLoginCallback(new LoginSession.LoginCallback() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(String result, String msg) {
                callOnFail(callback, result);
            }
        });

        FingerLoginHelper.requestFingerPay(token);
    }

    /**
     * Same gating and listener order as authFingerForPay, but it opens the finger activity with
     * request value 1002 instead of sending a token request.
     */
    @Override
    public void regFingerForPay(final Callback<String> callback) {
        if (!PassportSpHelper.isFidoPaySwitch()) {
            callOnFail(callback, "");
            return;
        }
        LoginSession.getInstance().setLoginCallback(new LoginSession.LoginCallback() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                callOnFail(callback, code);
            }
        });

        PassportFingerLoginActivity.start(PassportSdkFacade.getAppContext(), 1002);
    }

    @Override
    public void abnormalPingback(String fatal, String ecode, String who, String where, String why) {
        PayUserHelper.sendWithDefaultExtras(fatal, ecode, who, where, why);
    }

    @Override
    public void cancelAuthFromScan(String positionToken) {
        PassportApi.cancelAuth(positionToken);
        Logger.log("passportModule", "cancel auth from QR scan");
    }

    @Override
    public void initBaiduSapi() {
        // Both methods reach the session through the current passport config, so the config must
        // be set before they are called.
        PassportSdkFacade.getConfig().getSession().initBaiduSapi();
    }

    @Override
    public boolean isBaiduSdkLogin() {
        return PassportSdkFacade.getConfig().getSession().isBaiduSdkLogin();
    }

    @Override
    public void baiduBind(final Bundle bundle, final Callback callback) {
        getExtraModuleV2().baiduBind(bundle, callback);
    }

    @Override
    public UserInfo cloneUserInfo() {
        return PassportSdkFacade.getUserInfo();
    }

    @Override
    public String appendForH5(String url) {
        return CommonParams.buildTauthcookieUrl(url);
    }

    @Override
    public void appendForPost(TreeMap<String, String> treeMap) {
        CommonParams.addCommonParamsSorted(treeMap);
    }

    @Override
    public void setCurrentUser(UserInfo userInfo) {
        PassportSdkFacade.saveUserInfo(userInfo);
    }

    /**
     * Reports only through onSuccess, never onFail. "1" means the check succeeded, "2" that it
     * failed, and "3" a network error.
     */
    protected void checkHasLoginFinger(final Callback<String> callback) {
        RegisterManager.getInstance().addCallback(new com.iqiyi.passportsdk.register.LoginCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess("1");
                }
            }

            @Override
            public void onFailed(String status, String msg) {
                if (callback != null) {
                    callback.onSuccess("2");
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onSuccess("3");
                }
            }
        });
    }

    @Override
    public void handleLogoutInfo() {

    }

    @Override
    public void init(Context context, PassportConfig config, LoginCallback listener) {

    }

    /**
     * Both OPT login variants are handled entirely by the extra module.
     */
    @Override
    public void doOPTLoginDirect(String keyCode, Callback callback) {
        getExtraModuleV2().doOPTLoginDirect(keyCode, callback);
    }

    @Override
    public void doOptLogin(String keyCode, Callback callback) {
        getExtraModuleV2().doOptLogin(keyCode, callback);
    }

    @Override
    public UserInfo getCurrentUser() {
        return PassportSdkFacade.getCurrentUser();
    }

    /**
     * Records the request trace (message, session cookie, code) before reporting the failure for
     * the page.
     */
    @Override
    public void sendLoginFailedPingback(String page, String code, String message, String sessionCookie) {
        RequestTracer.getInstance().recordRequest(message, sessionCookie, code);
        LoginStatistics.reportLoginFailure(page);
    }

    /**
     * In youth mode the session is asked to register with value 3 and no callback. Otherwise the
     * user is logged out with flag false and reason 2 first, and only then is the lite login page
     * opened with entry 1.
     */
    @Override
    public void changeAccount() {
        if (PassportSpHelper.isYouthModelEffective()) {
            PassportSdkFacade.getConfig().getSession().registerCallback(3, null);
        } else {
            PassportSdkFacade.logoutWithFlag(false, 2);
            LiteAccountActivity.show(PassportSdkFacade.getAppContext(), 1);//进登录页
        }
    }

    /**
     * Returns "" at once while a user is logged in. Otherwise it reads the stored user, which must
     * be non-null here, and formats the phone with its area code only when the code is non-empty
     * and the phone is valid. Example: area code present and valid phone → formatted number; empty
     * area code → "".
     */
    @Override
    public String getLastNonSensitiveUserPhoneNumWithAreaCode() {
        if (PassportSdkFacade.isLogin()) {
            return "";
        }
        String countryCode;//区号
        UserInfo info = PassportSdkFacade.getCurrentUser();
        String phone = info.getUserPhoneNum();
        countryCode = info.getAreaCode();
        if (!StringUtils2.isEmpty(countryCode) && StringUtils2.isValidPhone(phone)) {
            phone = PBUIHelper.getFormatNumber(countryCode, phone);
        } else {
            phone = "";
        }
        return phone;
    }

    /**
     * Answers from FingerLoginHelper2 alone; no request is made.
     */
    @Override
    public boolean isSupportFingerLogin() {
        return FingerLoginHelper2.canLoginByFinger();
    }

    @Override
    public void modifyUserIcon(String filePath, final Callback<String> callback) {
        getExtraModuleV2().modifyUserIcon(filePath, callback);
    }

    @Override
    public void isMdevice(final Callback callback) {
        getExtraModuleV2().isMdevice(callback);
    }

    @Override
    public void openMainDevice(Callback<String> callback) {
        getExtraModuleV2().openMainDevice(callback);
    }

    @Override
    public void importInfoFromWx(final Callback<String> callback) {
        getExtraModuleV2().importInfoFromWx(callback);
    }

    @Override
    public void importInfoFromQQ(final Callback<String> callback) {
        getExtraModuleV2().importInfoFromQQ(callback);
    }

    @Override
    public void importContacts(String contacts, final Callback callback) {
        getExtraModuleV2().importContacts(contacts, callback);
    }

    /**
     * Two routes can answer the callback. The login-success listener reports the last login way
     * unless it is "29", "4" or "2". The mini-program broadcast reports the KEY_LOGIN_TYPE extra.
     * The listener calls callback without a null check. Example: last way "29" → the listener
     * stays silent and only the broadcast answers.
     */
    @Override
    public void openLoginForMiniProgram(Context context, Callback callback, String s) {
        // A null context falls back to the application context, which is then used for both the
        // receiver and the page launch.
        if (context == null) {
            context = PassportSdkFacade.getAppContext();
        }

        LoginSession.getInstance().setLoginSuccessListener(new OnLoginSuccessListener() {
            @Override
            public void onLoginSuccess() {
                String loginWay = LoginWayUtil.getLastLoginWay();

                // Login ways are compared as strings built from the ints, because getLastLoginWay
                // returns a String.
                if (!String.valueOf(29).equals(loginWay) && !String.valueOf(4).equals(loginWay) && !String.valueOf(2).equals(loginWay)) {
                    callback.onSuccess(loginWay);
                    Logger.log("PassportModuleV2-->", "openLoginForMiniProgram callback , LoginWay is " + loginWay);
                }
            }
        });

        // The previous receiver is unregistered first, so this instance keeps at most one
        // mini-program receiver registered.
        if (wxSuccessBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(wxSuccessBroadcastReceiver);
        }
        wxSuccessBroadcastReceiver = new WxSuccessBroadcastReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(wxSuccessBroadcastReceiver, new IntentFilter("BROAD_CAST_LOGIN_CALLBACK_FOR_MINI_PROGRAM"));
        // The callback is stored after registration; the receiver reads the field only when a
        // broadcast arrives, so the order does not race within one thread.
        wxSuccessCallback = callback;

        PBUIHelper.toAccountActivityForMiniProgram(context, s);
    }

    @Override
    public void gotoAuthorization(Context context, String url, String dfp, int height, String source) {
    }

    /**
     * Handles the authorization result code in the extra module.
     */
    @Override
    public void onAuthorizationResult(int resultcode, Callback callback) {
        getExtraModuleV2().onAuthorizationResult(resultcode, callback);
    }

    @Override
    public void startAuthorizaActivityForResult(Context context, int requestcode, String target_url, String dfp) {
    }

    /**
     * The extra module decides from the result string whether to go to authorization.
     */
    @Override
    public boolean ifgoAuthrization(String result) {
        return getExtraModuleV2().ifgoAuthrization(result);
    }

    @Override
    public void loginAndBind(String alluRegisterType, Callback callback) {
        getExtraModuleV2().loginAndBind(alluRegisterType, callback);
    }

    /**
     * Only 1 is kept; every other value is stored as 0. Example: 2 → 0, -1 → 0.
     */
    @Override
    public void setVerificationState(int verificationState) {
        if (verificationState == 1) {
            LoginManager.getInstance().setVerificationStatus(1);
        } else {
            LoginManager.getInstance().setVerificationStatus(0);
        }
    }

    @Override
    @Deprecated
    public void showLoginRewardDialog(Activity mActivity) {
    }

    /**
     * The recorded login source is cleared before non-sense verification is initialised.
     */
    @Override
    public void initNonSenseVerify() {
        LoginSession.getInstance().clearLoginFrom();
        VerifyUtils.initVerify();
    }

    /**
     * Binding goes through the login helper with the given source value.
     */
    @Override
    public void bindThirdPartyInfo(Context context, int from, Callback<String> callback) {
        PassportLoginHelper.bindThirdParty(context, from, callback);
    }

    /**
     * One-shot listener: after the first success it reports null and removes itself from
     * LoginSession, so later events are not delivered to this callback.
     */
    @Override
    public void registerCallbackForPaopaoPublic(final Callback<Void> callback) {
        final LoginSession loginSession = LoginSession.getInstance();
        loginSession.setSelfInfoGuideListener(new IOnSelfInfoGuideListener() {
            @Override
            public void onSuccess(Object param) {
                if (callback != null) {
                    callback.onSuccess(null);
                }

                loginSession.setSelfInfoGuideListener(null);
            }
        });
    }

    /**
     * Same one-shot behaviour as registerCallbackForPaopaoPublic, except that LoginSession is
     * fetched again inside the listener.
     */
    protected void registerCallbackForPaopao(final Callback callback) {
        LoginSession.getInstance().setSelfInfoGuideListener(new IOnSelfInfoGuideListener() {
            @Override
            public void onSuccess(Object param) {
                if (callback != null) {
                    callback.onSuccess(null);
                }

                LoginSession.getInstance().setSelfInfoGuideListener(null);
            }
        });
    }

    @Override
    public void checkIfNeedGuidForPaopaoAndCallback(PassportExBean passportExBean, Callback callback) {
        getExtraModuleV2().checkIfNeedGuidForPaopaoAndCallback(passportExBean, callback);
    }

    /**
     * A stored login sign returns true without checking the live session; only when the sign is
     * absent is isLogin consulted.
     */
    @Override
    public boolean isLoginFromSp() {
        boolean loginSign = PassportSpHelper.isPsdkLoginSign();
        Logger.log("PassportModuleV2-->", "isLoginFromSp result is : " + loginSign);
        if (!loginSign) {
            return isLogin();
        } else {
            return true;
        }
    }

    /**
     * Opens the relogin guide with the two strings as given.
     */
    @Override
    public void show(Context context, String r, String t) {
        GuideReLoginActivity.show(context, r, t);
    }

    /**
     * Stores the resource info that the VIP jump manager uses.
     */
    @Override
    public void setVipDialogResource(String resource_info) {
        JumpToVipManager.setResourceInfo(resource_info);
    }

    /**
     * Logged-in users get the mobile login dialog; logged-out users get the full login page
     * instead.
     */
    @Override
    public void showMobileLoginDialogAsync(Context context) {
        if (PassportSdkFacade.isLogin()) {
            PassportLoginTypeOuterHelper.getInstance().showMobileLoginDialog(context);
        } else {
            PassportLoginTypeOuterHelper.getInstance().showLoginPage(context);
        }
    }

    /**
     * When already logged in, the callback fails with null and no mobile info is fetched.
     */
    @Override
    public void getMobileLoginInfoAsync(Context context, Callback callback) {
        if (PassportSdkFacade.isLogin()) {
            callOnFail(callback, null);
            PassportLog.logPassport("PassportModuleV2-->", "getMobileLoginInfoAsync return ,current login");
        } else {
            PassportLog.logPassport("PassportModuleV2-->", "getMobileLoginInfoAsync");
            PassportLoginTypeOuterHelper.getInstance().getMobileLoginInfo(context, callback);
        }
    }

    /**
     * Both pair values are cast to String. A Bundle with the two keys is returned only when both
     * are non-empty; otherwise the result is null, so callers must check for null.
     */
    @Override
    public Bundle getMobileLoginKey() {
        Pair pair = PassportVipHelper.getMobileLoginKeyPair();
        if (!StringUtils2.isEmpty((String) pair.first) && !StringUtils2.isEmpty((String) pair.second)) {
            Bundle bundle = new Bundle();
            bundle.putString("cmcc_appId", (String) pair.first);
            bundle.putString("cmcc_appKey", (String) pair.second);
            return bundle;
        }
        return null;
    }

    /**
     * When inner prefetch is usable, a non-empty captcha token stored in LoginSession answers the
     * callback at once. In every other case, including a null callback, a fresh prefetch runs with
     * false as its last argument.
     */
    @Override
    public void prefetchMobilePhone(final Context context, final Callback callback) {
        boolean useInnerPrefetch = MobileLoginHelper.canUsePrefetch();
        if (useInnerPrefetch) {
            String prefetchPhone = LoginSession.getInstance().getCaptchaToken();
            if (!StringUtils2.isEmpty(prefetchPhone) && callback != null) {
                callback.onSuccess(prefetchPhone);
                return;
            }
        }
        MobileLoginHelper.prefetchPhoneNumber(context, callback, false);
    }

    @Override
    public void setMobileAccessCode(String MobileAccessCode) {
        // The access code is stored in LoginSession's password slot.
        LoginSession.getInstance().setLoginPassword(MobileAccessCode);
    }

    @Override
    public boolean isSupportMobileOneKeyLogin() {
        // Asks with the application context whether one-key mobile login is enabled.
        return MobileLoginHelper.isMobileLoginEnabled(PassportSdkFacade.getAppContext());
    }

    @Override
    public boolean isMobileNetworkEffect(int type) {
        // The network type int is passed straight to StringUtils2.
        return StringUtils2.isMobileNetworkEffect(type);
    }

    /**
     * Runs only while finger login is enabled; the logout type is 1 when a finger is registered
     * and 2 when none is.
     */
    @Override
    public void logoutFinger() {
        if (FingerLoginHelper2.isFingerLoginEnabled()) {
            int type = RegisterManager.getInstance().hasFingerRegistered() ? 1 : 2;
            RegisterManager.getInstance().logoutWithType(type, null);
        }
    }

    /**
     * Without a callback the page opens with entry type 1. With a callback it uses 17 and installs
     * a login listener first. This listener is not cleared after success, unlike the one in
     * openLiteLoginPageWithSuccessCallback.
     */
    @Override
    public void loginAndSuccessCallback(Context context, final Callback<String> callback) {
        int entryPointType = 1;
        if (callback != null) {
            entryPointType = 17;
            LoginSession.getInstance().setLoginSuccessListener(new OnLoginSuccessListener() {
                @Override
                public void onLoginSuccess() {
                    callback.onSuccess("");
                }

                @Override
                public void onLoginFailed() {
                    callback.onFail(null);
                }
            });
        }
        // A null context falls back to the application context; the phone argument is "" and the
        // last flag is true.
        LiteAccountActivity.show(context == null ? PassportSdkFacade.getAppContext() : context, "", entryPointType, true);
    }

    /**
     * Same entry-type rule as loginAndSuccessCallback, but it opens the full-screen account page;
     * failures go through callOnFail.
     */
    @Override
    public void loginWithSuccessCallbackByFullScreen(Context context, final Callback<String> callback) {
        int entryPointType = 1;
        if (callback != null) {
            entryPointType = 17;
            LoginSession.getInstance().setLoginSuccessListener(new OnLoginSuccessListener() {
                @Override
                public void onLoginSuccess() {
                    callback.onSuccess("");
                }

                @Override
                public void onLoginFailed() {
                    callOnFail(callback, null);
                }
            });
        }
        PBUIHelper.toAccountActivity(context == null ? PassportSdkFacade.getAppContext() : context, entryPointType);
    }

    /**
     * The entry type comes from the caller's from value, and the page opens with the given phone
     * and false as its last flag.
     */
    @Override
    public void loginAndSuccessCallback(Context context, String phone, int from, final Callback<String> callback) {
        if (callback != null) {
            LoginSession.getInstance().setLoginSuccessListener(new OnLoginSuccessListener() {
                @Override
                public void onLoginSuccess() {
                    callback.onSuccess("");
                }

                @Override
                public void onLoginFailed() {
                    callback.onFail(null);
                }
            });
        }

        LiteAccountActivity.show(context == null ? PassportSdkFacade.getAppContext() : context, phone, from, false);
    }

    /**
     * A logged-in user fails at once with "already login". Otherwise the token is logged in with
     * login type "login_last_by_sync_wechat". Success reports "", a server failure reports its
     * message, and a network error reports "".
     */
    @Override
    public void crossBridgeLogin(String token, final Callback<String> callback) {
        // Only whether the token is empty is logged, never the token itself.
        Logger.log("PassportModuleV2-->", "crossBridgeLogin token is empty : " + TextUtils.isEmpty(token));
        if (isLogin()) {
            callOnFail(callback, "already login");
            return;
        }
        HttpAuthRequest.loginByAuthWithType(token, "login_last_by_sync_wechat", new com.iqiyi.passportsdk.register.LoginCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess("");
                }
                Logger.log("PassportModuleV2-->", "crossBridgeLogin onSuccess");
            }

            @Override
            public void onFailed(String code, String msg) {
                callOnFail(callback, msg);
                Logger.log("PassportModuleV2-->", "crossBridgeLogin failed : " + code + msg);
            }

            @Override
            public void onNetworkError() {
                callOnFail(callback, "");
                Logger.log("PassportModuleV2-->", "crossBridgeLogin failed : onNetworkError");
            }
        });
    }

    @Override
    public void sendBaiduAtoken() {
        getExtraModuleV2().sendBaiduAtoken();
    }

    /**
     * The host config handles the bundle as a "webview" action with a null title and the given
     * url; tag is not placed in the bundle.
     */
    @Override
    public void openH5Url(String tag, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "webview");
        bundle.putString("title", null);
        bundle.putString("url", url);
        PassportSdkFacade.getConfig().handleBundle(bundle);
    }

    @Override
    public void showLogoutDialog(Context paramContext, final Callback callback) {
        ConfirmDialog.showLogoutConfirm(paramContext, callback);
    }

    /**
     * Forwards the UserBindInfo on success and the raw error on failure.
     */
    @Override
    public void getBindInfo(final Callback callback) {
        PassportApi.getUserBindInfo(new ICallback<UserBindInfo>() {
            @Override
            public void onSuccess(UserBindInfo param) {
                if (callback != null) {
                    callback.onSuccess(param);
                }
            }

            @Override
            public void onFailed(Object error) {
                callOnFail(callback, error);
            }
        });
    }

    /**
     * Success requires both access_token and phone to be non-empty; otherwise the method calls its
     * own onFailed with the string "null". callback is used without a null check on both paths.
     */
    @Override
    public void getAtokenAndPhone(final Callback callback) {
        ThirdpartyApi.getAtokenAndPhoneUrl(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                PassportLog.logPassport(TAG, "getAtokenAndPhone : result received");
                String accessToken = result.optString("access_token");
                String phone = result.optString("phone");
                if (!StringUtils2.isEmpty(accessToken) && !StringUtils2.isEmpty(phone)) {
                    callback.onSuccess(result);
                } else {
                    onFailed("null");
                }
            }

            @Override
            public void onFailed(Object error) {
                Logger.log("getAtokenAndPhone onFailed:", String.valueOf(error));
                callback.onFail(error);
            }
        });
    }

    /**
     * Success reports null, a failure reports its message, and a network error reports null.
     */
    @Override
    public void queryVerificationState(final Callback callback) {
        LoginManager.getInstance().queryState(new com.iqiyi.passportsdk.register.LoginCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailed(String status, String msg) {
                callOnFail(callback, msg);
            }

            @Override
            public void onNetworkError() {
                callOnFail(callback, null);
            }
        });
    }

    /**
     * Login type 1 succeeds at once. Otherwise the phone-verify UI is shown at step 0 and the
     * state is queried. On success the type is read again: 1 shows step 5 and succeeds, and any
     * other value fails with step 2 or 6 depending on interfaceCalling. Server and network
     * failures only drive the UI (1, then 3 or 4) and never call the callback.
     */
    @Override
    public void queryVerificationStateLogic(final boolean interfaceCalling, final Callback callback) {
        if (PassportVipHelper.getLoginType() == 1) {
            if (callback != null) {
                callback.onSuccess(null);
            }
        } else {
            PassportHelper.showdialogOrToastWhenVerifyPhone(0, null);
            LoginManager.getInstance().queryState(new com.iqiyi.passportsdk.register.LoginCallback() {
                @Override
                public void onSuccess() {
                    PassportHelper.showdialogOrToastWhenVerifyPhone(1, null);
                    if (PassportVipHelper.getLoginType() == 1) {
                        PassportHelper.showdialogOrToastWhenVerifyPhone(5, null);
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    } else {
                        if (interfaceCalling) {
                            callOnFail(callback, null);
                            PassportHelper.showdialogOrToastWhenVerifyPhone(2, null);
                        } else {
                            callOnFail(callback, null);
                            PassportHelper.showdialogOrToastWhenVerifyPhone(6, null);
                        }
                    }
                }

                @Override
                public void onFailed(String status, String msg) {
                    PassportHelper.showdialogOrToastWhenVerifyPhone(1, null);
                    // Status A00101 selects step 3; any other status shows step 4 with the server
                    // message.
                    if ("A00101".equals(status)) {
                        PassportHelper.showdialogOrToastWhenVerifyPhone(3, null);
                    } else {
                        PassportHelper.showdialogOrToastWhenVerifyPhone(4, msg);
                    }
                }

                @Override
                public void onNetworkError() {
                    PassportHelper.showdialogOrToastWhenVerifyPhone(1, null);
                    PassportHelper.showdialogOrToastWhenVerifyPhone(4, null);
                }
            });
        }
    }

    /**
     * The first argument is inverted: keeping the authcookie means passing false; the reason is
     * always 1.
     */
    @Override
    public void logout(boolean reserveAuthCookie) {
        PassportSdkFacade.logoutWithFlag(!reserveAuthCookie, 1);
    }

    /**
     * Defaults are reason 1 and saveToken true, and each is replaced only when the bundle carries
     * its key. Example: a bundle with only PASSPORT_LOGOUT_REASON=2 gives reason 2 with the token
     * saved.
     */
    @Override
    public void logout(boolean reserveAuthCookie, Bundle bundle) {
        int logoutReason = 1;
        boolean saveToken = true;
        if (bundle != null) {
            logoutReason = StringUtils2.getBundleInt(bundle, "PASSPORT_LOGOUT_REASON", logoutReason);
            saveToken = StringUtils2.getBundleBoolean(bundle, "PASSPORT_LOGOUT_SAVE_TOKEN", saveToken);
        }

        PassportSdkFacade.logoutWithOptions(!reserveAuthCookie, saveToken, logoutReason);
    }

    @Override
    public void modifyUsername(String username, final Callback<String> callback) {
        getExtraModuleV2().modifyUsername(username, callback);
    }

    @Override
    public void checkNeedModifySelfInfo(final PassportExBean passportExBean, final Callback<String> callback) {
        getExtraModuleV2().checkNeedModifySelfInfo(passportExBean, callback);
    }

    /**
     * Goes through startTransModifyInfoPage, which may answer without opening any page.
     */
    @Override
    public void modifyUserIconAndNick(Bundle bundle, Callback<String> callback) {
        startTransModifyInfoPage(bundle, callback);
    }

    /**
     * Forwards only the callback to the private getOptLoginKey; the bundle is not read.
     */
    @Override
    public void getOptLoginKey(Bundle bundle, final Callback<String> callback) {
        getOptLoginKey(callback);
    }

    @Override
    public void customLogin(Bundle bundle, final Callback callback) {
        getExtraModuleV2().customLogin(bundle, callback);
    }

    @Override
    public void silentLogin() {
        // Starts the quiet silent login through InterflowSdk.
        InterflowSdk.silentLoginQuietly();
    }

    @Override
    public void requestKeyValue() {

    }

    /**
     * The three log methods share the Logger singleton: addLog appends, getLogQueue returns the
     * list, and getLogs returns it as one string.
     */
    @Override
    public void addLog(String info) {
        Logger.getInstance().append(info);
    }

    @Override
    public LinkedList<String> getLogQueue() {
        return Logger.getInstance().getLogList();
    }

    @Override
    public String getLogs() {
        return Logger.getInstance().getLogsAsString();
    }

    /**
     * A logged-out user is answered with "nologin". Otherwise the page opens when both upgrade
     * flags are set, or when nickFlag holds; in all other cases the callback succeeds with null.
     * The listener is installed before the page opens, so the page's result reaches the caller.
     */
    private void startTransModifyInfoPage(final Bundle bundle, final Callback callback) {
        if (!(PassportSdkFacade.isLogin())) {
            Logger.log("startTransModifyInfoPage", "not login");
            if (callback != null) {
                callback.onSuccess("nologin");
            }
            return;
        }

        // A null bundle counts as false for both upgrade flags.
        boolean upgradeDefaultNick = bundle != null && bundle.getBoolean("upgrade_nick");
        // The nick check depends on the upgrade mode: expiry when upgrading a default nick, the
        // account flag otherwise.
        boolean nickFlag = upgradeDefaultNick ? PayUserHelper.isLoginAndExpired() : PayUserHelper.isLoggedInWithAccountFlag();

        boolean upgradeNick = bundle != null && bundle.getBoolean("psdk_upgrade_nick_directly");

        // Upgrade mode opens the page with 64 and the plain modification with 63.
        int TResource = upgradeDefaultNick ? 64 : 63;

        if (upgradeDefaultNick && upgradeNick) {
            registerCallback(callback);
            // The bundle cannot be null in this branch, because upgradeDefaultNick required it, so
            // these null checks never choose "".
            String rpage = bundle == null ? "" : bundle.getString("rpage");
            String block = bundle == null ? "" : bundle.getString("block");
            String rseat = bundle == null ? "" : bundle.getString("rseat");
            String title = bundle == null ? "" : bundle.getString("title");
            String source = bundle == null ? "" : bundle.getString("second_title");
            LoginSession.getInstance().setFromH5(false);
            LoginManager2.getInstance().setLoginPageSource(source);
            LiteAccountActivity.show(PassportSdkFacade.getAppContext(), false, title, TResource, rpage, block, rseat, true);

        } else if (nickFlag) {
            registerCallback(callback);
            // Here the bundle can be null, because nickFlag does not look at it; every page string
            // then becomes "". Example: null bundle with the account flag set opens value 63 with
            // an empty title.
            String rpage = bundle == null ? "" : bundle.getString("rpage");
            String block = bundle == null ? "" : bundle.getString("block");
            String rseat = bundle == null ? "" : bundle.getString("rseat");
            String title = bundle == null ? "" : bundle.getString("title");
            String source = bundle == null ? "" : bundle.getString("second_title");
            LoginSession.getInstance().setFromH5(false);
            LoginManager2.getInstance().setLoginPageSource(source);
            LiteAccountActivity.show(PassportSdkFacade.getAppContext(), false, title, TResource, rpage, block, rseat, true);

        } else {
            if (callback != null) {
                callback.onSuccess(null);
            }
        }
    }

    /**
     * One-shot self-info listener: forwards the guide's param to the caller and then clears itself
     * from LoginSession.
     */
    private void registerCallback(final Callback callback) {
        LoginSession.getInstance().setSelfInfoGuideListener(new IOnSelfInfoGuideListener() {
            @Override
            public void onSuccess(Object param) {
                if (callback != null) {
                    callback.onSuccess(param);
                }
                LoginSession.getInstance().setSelfInfoGuideListener(null);
            }
        });
    }

    /**
     * Opens the lite login page. With a bundle, every option comes from its keys, actionid
     * defaults to 1, and type is ignored. Without a bundle the page opens with type.
     * noCallbackSpecified tells the page whether a caller is waiting. Example: callback given and
     * null bundle → show(app context, "", 17, false).
     */
    private void openLiteCallback(Context context, Bundle bundle, Callback callback, int type) {
        Context cxt = null;
        if (context == null) {
            cxt = PassportSdkFacade.getAppContext();
        } else {
            cxt = context;
        }
        boolean noCallbackSpecified = callback == null ? true : false;
        if (bundle != null) {
            int actionId = bundle.getInt("actionid", 1);
            String title = bundle.getString("title");
            String rpage = bundle.getString("rpage");
            String rseat = bundle.getString("rseat");
            String block = bundle.getString("block");
            int aide = bundle.getInt("KEY_CHANGE_UI_DARK_LIGHT", -1);
            // The email-registration flag is read with StringUtils2 while the other booleans use
            // Bundle.getBoolean, each defaulting to false.
            boolean isEmailReg = StringUtils2.getBundleBoolean(bundle, "key_skip_iqiyi_auth", false);
            boolean landscape = bundle.getBoolean("key_landscape", false);
            boolean jumpbindPhone = bundle.getBoolean("KEY_PAGE_JUMP_EDIT_INFO", false);
            boolean guideUserInfoAfterLogin = bundle.getBoolean("KEY_GUIDE_USER_INFO_AFTER_LOGIN", false);
            boolean showTransPage = bundle.getBoolean("KEY_GUIDE_LOGIN_BY_TRANS_PAGE", false);
            int themeRes = bundle.getInt("KEY_GUIDE_LOGIN_BY_TRANS_PAGE_BG", -1);
            // The H5 flag is set from KEY_PAGE_JUMP_EDIT_INFO before the page starts.
            LoginManager2.getInstance().setFromH5(jumpbindPhone);
            LiteAccountActivity.show(cxt,
                    landscape,
                    title,
                    actionId,
                    rpage,
                    block,
                    rseat,
                    noCallbackSpecified,
                    isEmailReg,
                    aide,
                    guideUserInfoAfterLogin,
                    showTransPage,
                    themeRes);
        } else {
            LiteAccountActivity.show(cxt, "", type, noCallbackSpecified);
        }
    }

    /**
     * With a callback, the entry type becomes 17 and a listener is installed that clears itself
     * after the first success; failures go through callOnFail.
     */
    @Override
    public void openLiteLoginPageWithSuccessCallback(Context context, Bundle bundle, final Callback callback) {
        int entryPointType = 1;
        if (callback != null) {
            entryPointType = 17;
            LoginSession.getInstance().setLoginSuccessListener(new OnLoginSuccessListener() {
                @Override
                public void onLoginSuccess() {
                    callback.onSuccess("");
                    LoginSession.getInstance().setLoginSuccessListener(null);
                }

                @Override
                public void onLoginFailed() {
                    callOnFail(callback, null);
                }
            });
        }

        openLiteCallback(context, bundle, callback, entryPointType);
    }

    /**
     * Opens the same page with no callback, so the entry type stays 1.
     */
    @Override
    public void openLiteLoginPage(Context context, Bundle bundle) {
        openLiteLoginPageWithSuccessCallback(context, bundle, null);
    }

    @Override
    public void ott_token_bind(String ott_token, Callback callback) {
        getExtraModuleV2().ott_token_bind(ott_token, callback);
    }

    /**
     * The host is always answered through onSuccess: "success" after login, and "cancel" on
     * failure or when the transparent page is closed by control data. The close check runs only
     * when a callback exists; in that case the page is never opened.
     */
    @Override
    public void openLiteWithSuccessCancelCallback(Context context, Bundle bundle, Callback callback) {
        int entryPointType = 1;
        if (callback != null) {
            if (matchCloseTransPage(bundle)) {
                callback.onSuccess("cancel");
                return;
            }

            entryPointType = 17;
            LoginSession.getInstance().setLoginSuccessListener(new OnLoginSuccessListener() {
                @Override
                public void onLoginSuccess() {
                    callback.onSuccess("success");
                    LoginSession.getInstance().setLoginSuccessListener(null);
                }

                @Override
                public void onLoginFailed() {
                    callback.onSuccess("cancel");
                }
            });
        }

        openLiteCallback(context, bundle, callback, entryPointType);
    }

    /**
     * True only when the bundle asks for the transparent page and the stored control value is 1; a
     * null bundle gives false.
     */
    private boolean matchCloseTransPage(Bundle bundle) {
        boolean showTransPage = bundle != null && bundle.getBoolean("KEY_GUIDE_LOGIN_BY_TRANS_PAGE", false);
        if (showTransPage) {
            int controlInfo = PassportSpHelper.getTranLoginControlDataInfo();
            if (controlInfo == 1) {
                return true;
            }
        }

        return false;
    }

    @Override
    @Deprecated
    public void addLoginChangeListener(LoginCallback listener) {
        // Only adding is forwarded to LoginManager2; the remove and clear methods below have empty
        // bodies.
        LoginManager2.getInstance().addLoginItem(listener);
    }

    @Override
    @Deprecated
    public void removeLoginChangeListener(LoginCallback listener) {

    }

    @Override
    @Deprecated
    public void clearLoginChangeListenerList() {

    }

    @Override
    public boolean isLogin() {
        boolean islogin = PassportSdkFacade.isLogin();
        Logger.log("PassportModuleV2-->", "user login status is : " + islogin);
        return islogin;
    }

    @Override
    public String getAuthcookie() {
        return PBUtil.getCookieQencry();
    }

    /**
     * Returns "" when logged out. When the web view has no cookie for the domain, the default H5
     * cookie is written from the current login response and the domain is read again; that second
     * read is returned as it is, even if it is still empty.
     */
    @Override
    public String getCookieByDomain(String domain) {
        if (!PassportSdkFacade.isLogin()) {
            PassportLog.logPassport(TAG, "logout, so return");
            return "";
        }
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = cookieManager.getCookie(domain);
        if (StringUtils2.isEmpty(cookie)) {
            PBLoginMgr.getInstance().writeDefaultH5Cookie(PassportSdkFacade.getCurrentUser().getLoginResponse());
            PassportLog.logPassport(TAG, "write default h5 cookie");
            return cookieManager.getCookie(domain);
        }
        return cookie;
    }

    /**
     * Returns the cookie update time only while logged in, and 0 otherwise.
     */
    @Override
    public long getCookieUpdateStamp() {
        if (PassportSdkFacade.isLogin()) {
            return LoginManager2.getInstance().getCookieUpdateTime();
        }
        return 0L;
    }

    @Override
    public String getApi() {
        return LoginSession.getInstance().getApi();
    }

    /**
     * The getters below each return one stored value from the helper they call and add no logic of
     * their own.
     */
    @Override
    public String getQC005() {
        return LoginManager.getInstance().getQC005();
    }

    @Override
    public String getUserSelfIntro() {
        return PBUtil.getSelfIntro();
    }

    @Override
    public String getUserAreaCode() {
        return PBUtil.getAreaCode();
    }

    @Override
    public String getUserBirth() {
        return PassportVipHelper.getBirthday();
    }

    @Override
    public String getUserPhone() {
        return PBUtil.getPhone();
    }

    @Override
    public long getUserRegTime() {
        return PBUtil.getJoinTime();
    }

    @Override
    public boolean isVipValid() {
        return PBUtil.isVipUser();
    }

    @Override
    public String getVipDeadline() {
        return PassportVipHelper.getVipExpireTime();
    }

    @Override
    public String getFunVipDeadline() {
        return PassportVipHelper.getFunVipExpire();
    }

    @Override
    public String getTennisVipDeadline() {
        return PassportVipHelper.getTennisVipExpire();
    }

    /**
     * Offline, an empty stored type list falls back to the VIP list from PassportVipHelper.
     * Online, the stored value is returned even when it is empty.
     */
    @Override
    public String getAllVipTypes() {
        if (!StringUtils2.isNetworkAvailable(PassportSdkFacade.getAppContext())) {
            String types = PBUtil.getAllVipTypes();
            return StringUtils2.isEmpty(types) ? PassportVipHelper.getVipList() : types;
        } else {
            return PBUtil.getAllVipTypes();
        }
    }

    /**
     * Any exception from the pingback helper is swallowed and "" is returned.
     */
    @Override
    public String getValidVipSurplus() {
        try {
            return PingbackSender.getVipType();
        } catch (Exception e) {
        }
        return "";
    }

    @Override
    public String getSportVipSurplus() {
        return PassportVipHelper.getSportVipType();
    }

    @Override
    public boolean isNeedBindPhone() {
        return PBUtil.isPhoneUnbound();
    }

    @Override
    public boolean isSecondVerifyTransferUser() {
        return PBUtil.isSecondVerifyTransferUser();
    }

    @Override
    public boolean isBaiyinVip() {
        return PassportVipHelper.isSpecialVip();
    }

    /**
     * isBaijinVip and isDiamondVip both answer with isPremiumVip, so they always agree.
     */
    @Override
    public boolean isBaijinVip() {
        return PassportVipHelper.isPremiumVip();
    }

    @Override
    public boolean isDiamondVip() {
        return PassportVipHelper.isPremiumVip();
    }

    /**
     * The same type check as isBaijinVipNew further down.
     */
    @Override
    public boolean isPlatinumVip() {
        return PBUtil.isVipTypeActive("58");
    }

    @Override
    public boolean isHuangjinVip() {
        return PBUtil.isVipMember();
    }

    @Override
    public boolean isFunVip() {
        return PassportVipHelper.isFunVipSpecial();
    }

    @Override
    public boolean isFunVipExpired() {
        return PassportVipHelper.isFunVipExpired();
    }

    @Override
    public boolean isFunVipSuspendedForever() {
        return PassportVipHelper.isFunVipSuspended();
    }

    @Override
    public boolean isFunVipSuspended() {
        return PassportVipHelper.isFunVipAvailable();
    }

    @Override
    public boolean isFunVIPSuspendedTem() {
        return PassportVipHelper.isFunVipActive();
    }

    @Override
    public boolean isTennisVip() {
        return PassportVipHelper.isTennisVipSpecial();
    }

    @Override
    public boolean isTennisVipExpired() {
        return PassportVipHelper.isTennisVipExpired();
    }

    @Override
    public boolean isTennisVipSuspendedForever() {
        return PassportVipHelper.isTennisVipSuspended();
    }

    @Override
    public boolean isTennisVipSuspended() {
        return PassportVipHelper.isTennisVipAvailable();
    }

    @Override
    public boolean isTennisVIPSuspendedTem() {
        return PassportVipHelper.isTennisVipActive();
    }

    @Override
    public boolean isVipExpired() {
        return PassportVipHelper.isVipExpired();
    }

    @Override
    public boolean isVipSuspended() {
        return PassportVipHelper.isVipAvailable();
    }

    @Override
    public boolean isVipSuspendedForever() {
        return PassportVipHelper.isVipSuspended();
    }

    @Override
    public boolean isVipSuspendedNow() {
        return PassportVipHelper.isVipInactive();
    }

    /**
     * A null user or response gives false; otherwise it is true only when the login response
     * message equals A00301.
     */
    @Override
    public boolean isVipInfoGetFailed() {
        UserInfo userInfo = PassportSdkFacade.getCurrentUser();
        if (userInfo != null && userInfo.getLoginResponse() != null) {
            return "A00301".equals(userInfo.getLoginResponse().msg);
        }
        return false;
    }

    @Override
    public boolean isSportVip() {
        return PassportVipHelper.isSportVipPremium();
    }

    @Override
    public boolean isSportVipAutoRenew() {
        return PassportVipHelper.isSportVipAutoRenew();
    }

    @Override
    public boolean isSportVipExpired() {
        return PassportVipHelper.isSportVipExpired();
    }

    @Override
    public boolean isSportVipSuspended() {
        return PassportVipHelper.isSportVipAvailable();
    }

    @Override
    public boolean isSportVipSuspendedForever() {
        return PassportVipHelper.isSportVipSuspended();
    }

    @Override
    public boolean isSportVIPSuspendedTem() {
        return PassportVipHelper.isSportVipActive();
    }

    @Override
    public boolean isGetVipFailed() {
        return PassportVipHelper.isA00301Vip();
    }

    @Override
    public boolean isDowngradeUserInfo() {
        return PassportVipHelper.isDegraded();
    }

    @Override
    public boolean isInsecure_account() {
        return LoginSession.getInstance().isMustVerifyPhone();
    }

    /**
     * Only for a logged-in user, the SMS-verifying flag is set from whether the response's
     * insecure_account equals 1; any other value sets false.
     */
    @Override
    public void setInsecure_account() {
        if (PassportSdkFacade.isLogin()) {
            LoginSession.getInstance().setSmsVerifying(PassportSdkFacade.getCurrentUser().getLoginResponse().insecure_account == 1);
        }
    }

    @Override
    public boolean isReThirdLoginLast() {
        return WordInputUtils.isKnownLoginType();
    }

    /**
     * Empty gives false. The finger way and the SMS UI way give true. Any way that WordInputUtils
     * knows gives true, and the rest give false. Each branch logs which case matched.
     */
    @Override
    public boolean hasPartLastLoginWay() {
        String lastLoginWay = LoginWayUtil.getLastLoginWay();
        if (StringUtils2.isEmpty(lastLoginWay)) {
            Logger.log("PassportModuleV2-->", "lastLoginway is empty");
            return false;
        } else if ("login_last_by_finger".equals(lastLoginWay) || "LoginBySMSUI".equals(lastLoginWay)) {
            Logger.log("PassportModuleV2-->", "lastLoginway is finger or sms");
            return true;
        } else if (WordInputUtils.isKnownLoginType()) {
            Logger.log("PassportModuleV2-->", "lastLoginway is reThirdLogin way");
            return true;
        } else {
            Logger.log("PassportModuleV2-->", "last login way is empty");
            return false;
        }
    }

    @Override
    public boolean isTaiwanVip() {
        return PassportVipHelper.isVipTier6();
    }

    @Override
    public boolean isStudentVip() {
        return PassportVipHelper.isVipTier16();
    }

    @Override
    public boolean isEmailActivite() {
        return PassportVipHelper.isEmailActivated();
    }

    @Override
    public String getPtid() {
        return PassportSdkFacade.getPassportProfile().getPtid();
    }

    @Override
    public String getAgentType() {
        return PassportSdkFacade.getPassportProfile().getAgentType();
    }

    @Override
    public String getFromPlug() {
        return LoginSession.getInstance().getLoginFrom();
    }

    @Override
    public boolean isNeedModifyUserIcon() {
        return PassportSpHelper.isIconModifyLimited();
    }

    @Override
    public boolean isIconAuditing() {
        return PassportSpHelper.isIconAuditing();
    }

    @Override
    public boolean isNeedModifyUserName() {
        return PassportSpHelper.isNickModifyLimited();
    }

    @Override
    public boolean isNicknameAuditing() {
        return PassportSpHelper.isNicknameAuditing();
    }

    @Override
    public boolean isBaijinVipNew() {
        return PBUtil.isVipTypeActive("58");
    }

    @Override
    public boolean isMainlandVip() {
        return PassportVipHelper.isVipMember2();
    }

    /**
     * These four captcha URL getters return the same helper result and differ only in the flip
     * flag they pass.
     */
    @Override
    public String getRegisterVcodeUrl(boolean shouldFlip) {
        return PassportVipHelper.getCaptchaUrl(shouldFlip);
    }

    @Override
    public String getPwdLoginVcodeUrl(boolean shouldFlip) {
        return PassportVipHelper.getCaptchaUrl(shouldFlip);
    }

    @Override
    public String getSendSmsVcodeUrl(boolean shouldFlip) {
        return PassportVipHelper.getCaptchaUrl(shouldFlip);
    }

    @Override
    public String getLoginVcodeUrl(boolean shouldFlip) {
        return PassportVipHelper.getCaptchaUrl(shouldFlip);
    }

    @Override
    public String getGender() {
        return PassportVipHelper.getGender();
    }

    /**
     * Sends the caller's request on the facade's HTTP client.
     */
    @Override
    public void request(HttpRequest apiParam) {
        PassportSdkFacade.getHttpClient().request(apiParam);
    }

    /**
     * Success reports 1. A failure whose code is A00000 with message "0" is read as a valid status
     * and reports 0; any other failure reports its message. Example: ("A00000","0") → 0;
     * ("A00000","1") → onFail("1").
     */
    @Override
    public void checkBusinessStatus(final Callback<Integer> callback) {
        PBLoginMgr.getInstance().checkUserReach(new com.iqiyi.passportsdk.register.LoginCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(1);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                // A null callback ends the failure path early, before the code is inspected.
                if (callback == null) {
                    return;
                }
                if ("A00000".equals(code) && "0".equals(msg)) {
                    callback.onSuccess(0);
                } else {
                    callOnFail(callback, msg);
                }
            }

            @Override
            public void onNetworkError() {
                callOnFail(callback, "login error or network error");
            }
        });
    }

    /**
     * Success reports "success", a failure its message, and a network error the fixed text.
     */
    @Override
    public void updateBusinessStatus(final Callback<String> callback, int totalstatus) {
        PBLoginMgr.getInstance().updateUserReach(totalstatus, new com.iqiyi.passportsdk.register.LoginCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess("success");
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                callOnFail(callback, msg);
            }

            @Override
            public void onNetworkError() {
                callOnFail(callback, "network error");
            }
        });
    }

    @Override
    public int getRequestCode() {
        // Returns the login channel held in LoginSession.
        return LoginSession.getInstance().getLoginChannel();
    }

    @Override
    public String getSportVipDeadline() {
        return PassportVipHelper.getSportVipExpire();
    }

    @Override
    public UserInfo.VipListBean getDefaultVipInfo() {
        return PassportVipHelper.getFirstValidVip();
    }

    @Override
    public UserInfo.VipListBean getVipInfoByType(String vipType) {
        return PBUtil.findVipBean(vipType);
    }

    /**
     * Logged out reports onFail(null). Otherwise the current login response is verified again, and
     * success fails with "A00301" when either the vip code or the tennisVip code equals it; both
     * fields must be non-null here. Server and network failures never call the callback, which is
     * not null-checked.
     */
    @Override
    @Deprecated
    public void getVipInfoFromBoss(final Callback callback) {
        if (!PassportSdkFacade.isLogin()) {
            callback.onFail(null);
        } else {
            UserInfo currentUser = PassportSdkFacade.getCurrentUser();
            final UserInfo.LoginResponse loginResponse = currentUser.getLoginResponse();

            LoginManager.getInstance().verifyVip(loginResponse, true, null, new com.iqiyi.passportsdk.register.LoginCallback() {

                @Override
                public void onSuccess() {
                    if ("A00301".equals(loginResponse.vip.code) || "A00301".equals(loginResponse.tennisVip.code)) {
                        callback.onFail("A00301");
                    } else {
                        callback.onSuccess(null);
                    }
                }

                @Override
                public void onFailed(String status, String statuMsg) {

                }

                @Override
                public void onNetworkError() {

                }
            });
        }
    }

    @Override
    public long getDefaultVipLongDeadline() {
        return PassportVipHelper.getVipDeadline();
    }

    @Override
    public String getVipLevel() {
        return PassportVipHelper.getVipLevel();
    }

    @Override
    public String getUserId() {
        return PBUtil.getUserId2();
    }

    @Override
    public String getEncUserId() {
        return PBUtil.getEncUid2();
    }

    @Override
    public String getUserIcon() {
        return PBUtil.getIcon();
    }

    @Override
    public String getUserName() {
        return PBUtil.getUname();
    }

    @Override
    public int getVerificationState() {
        return PassportVipHelper.getLoginType();
    }

    @Override
    public int getUserNeedPerfectItemNum() {
        // 当前不登录  返回0  代表当前不需要补全信息
        if (!isLogin()) {
            return 0;
        }
        // The count comes from the login helper's incomplete check.
        return PassportLoginHelper.getIncompleteCheckCount();
    }

    @Override
    public void setSkipCheckSign() {
        // Sets the interflow caller registry to skip the sign check from now on.
        InterflowCallerRegistry.setSkipCheckSign(true);
    }

    @Override
    public JSONObject getLastLoginInfoForMy() {
        return PassportHelper.getLastLoginInfo();
    }

    @Override
    public String getLastUserName() {
        return PassportVipHelper.getCurrentUserAccount();
    }

    @Override
    public String getUserPendantInfo() {
        return PassportLoginHelper.getPendantInfo();
    }

    @Override
    public JSONObject getUserPendantCoreInfo() {
        return PassportLoginHelper.getPendantJson();
    }

    @Override
    public String getUserPendantIconUrl() {
        return PassportLoginHelper.getPendantUrl();
    }

    /**
     * These by-type queries forward the service code to the helper unchanged.
     */
    @Override
    public boolean isVipAuthRenewByType(String serviceCode) {
        return PassportVipHelper.isVipAutoRenew(serviceCode);
    }

    @Override
    public boolean isVipVaildByType(String serviceCode) {
        return PBUtil.isVipTypeActive(serviceCode);
    }

    @Override
    public boolean isVipSuspendedByType(String serviceCode) {
        return PassportVipHelper.isVipActiveFor(serviceCode);
    }

    @Override
    public boolean isVipExpiredByType(String serviceCode) {
        return PassportVipHelper.isVipStatusThree(serviceCode);
    }

    @Override
    public long getLongestDefaultVipDeadline() {
        return PBUtil.getVipValidity();
    }

    @Override
    public String getVipLevelByType(String serviceCode) {
        return PassportVipHelper.getVipNameOf(serviceCode);
    }

    @Override
    public String getVipStatusByType(String serviceCode) {
        return PassportVipHelper.getVipStatusOf(serviceCode);
    }

    @Override
    public String getVipSurplusDayByType(String serviceCode) {
        return PassportVipHelper.getVipProductOf(serviceCode);
    }

    @Override
    public String getVipDeadlineByType(String serviceCode) {
        return PassportVipHelper.getVipExpireOf(serviceCode);
    }

    /**
     * Returns "" when logged out. reg_time is filled from the join time only for a new user;
     * otherwise it stays 0. Example: an existing user gives {"is_new_user":false,"reg_time":0}.
     */
    @Override
    public String getIsNewUserInfo() {
        if (!isLogin()) {
            return "";
        }

        boolean isNewUser = PassportSpHelper.isNewRegUser();
        long regTime = 0;
        if (isNewUser) {
            UserInfo userInfo = PassportSdkFacade.getCurrentUser();
            if (userInfo != null && userInfo.getLoginResponse() != null) {
                regTime = userInfo.getLoginResponse().jointime;
            }
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("is_new_user", isNewUser);
            jsonObject.put("reg_time", regTime);
        } catch (JSONException e) {
            ExceptionLogger.printStackTrace(e);
        }
        return String.valueOf(jsonObject);
    }

    /**
     * Logged out, or an empty local authcookie, reports "2"/"2" with an empty cookie. Otherwise
     * the local cookie is checked remotely with a login. Success, or a failure without an auth
     * error code, continues to the comparison as verified. A network error continues as
     * unverified. An auth error code logs out and reports "3".
     */
    @Override
    public void checkWebviewCookie(final String webviewCookie, final Callback<String> callback) {
        PassportLog.logPassport(TAG, "checkWebviewCookie webviewCookie is empty : " + TextUtils.isEmpty(webviewCookie));
        final JSONObject resultObject = new JSONObject();
        if (!PassportSdkFacade.isLogin()) {
            PassportLog.logPassport(TAG, "checkWebviewCookie is logout ,so return");
            if (callback != null) {
                JsonUtil2.putJsonValue(resultObject, KEY_LOGIN_STATUS, (Object) "2");//未登录
                JsonUtil2.putJsonValue(resultObject, KEY_AUTHCOOKIE_STATUS, (Object) "2");
                JsonUtil2.putJsonValue(resultObject, KEY_AUTHCOOKIE, (Object) "");
                callback.onSuccess(resultObject.toString());
            }
            return;
        }
        final String loginAuthcookie = PBUtil.getCookieQencry();
        if (StringUtils2.isEmpty(loginAuthcookie)) {
            PassportLog.logPassport(TAG, "checkWebviewCookie local authcookie is empty ,so return");
            if (callback != null) {
                JsonUtil2.putJsonValue(resultObject, KEY_LOGIN_STATUS, (Object) "2");//未登录
                JsonUtil2.putJsonValue(resultObject, KEY_AUTHCOOKIE_STATUS, (Object) "2");
                JsonUtil2.putJsonValue(resultObject, KEY_AUTHCOOKIE, (Object) "");
                callback.onSuccess(resultObject.toString());
            }
            return;
        }
        // 远程校验本地authcookie
        PassportSdkFacade.login(loginAuthcookie, new com.iqiyi.passportsdk.register.LoginCallback() {
            @Override
            public void onSuccess() { // 1 校验通过
                PassportLog.logPassport(TAG, "checkWebviewCookie result is success");
                checkWebviewCookieAndCallback(webviewCookie, loginAuthcookie, true, callback);
            }

            @Override
            public void onFailed(String status, String statusMsg) {
                PassportLog.logPassport(TAG, "checkWebviewCookie result is : " + statusMsg);
                if (AuthChecker.isAuthErrorCode(status)) { // 3 校验未通过
                    if (callback != null) {
                        // 退出登录
                        PassportSdkFacade.logout(1);
                        JsonUtil2.putJsonValue(resultObject, KEY_LOGIN_STATUS, (Object) "3");
                        JsonUtil2.putJsonValue(resultObject, KEY_AUTHCOOKIE_STATUS, (Object) "2");
                        JsonUtil2.putJsonValue(resultObject, KEY_AUTHCOOKIE, (Object) "");
                        callback.onSuccess(resultObject.toString());
                    }
                } else {
                    // A failure with a non-auth code still counts as a completed check, so the
                    // cookies are compared as on success.
                    checkWebviewCookieAndCallback(webviewCookie, loginAuthcookie, true, callback);
                }
            }

            @Override
            public void onNetworkError() {
                PassportLog.logPassport(TAG, "checkWebviewCookie result onNetworkError");
                checkWebviewCookieAndCallback(webviewCookie, loginAuthcookie, false, callback);
            }
        });
    }

    @Override
    public void getDeviceProtectStatus(Callback callback) {
        getExtraModuleV2().getDeviceProtectStatus(callback);
    }

    /**
     * Answers only through onSuccess: the opt_key when the response code is A00000 and
     * data.opt_key is non-empty, "fail" for any other response or request failure, and "nologin"
     * when logged out. The callback is attached before the request is sent. callback is not
     * null-checked.
     */
    private void getOptLoginKey(final Callback<String> callback) {
        if (PassportSdkFacade.isLogin()) {
            String authcookie = PassportSdkFacade.isLogin() ? PBUtil.getCookieQencry() : "";

            // The authcookie is read while logged in, and the request is built with it and 0.
            HttpRequest<JSONObject> request = PassportSdkFacade.getService(HttpAuthApi.class).generate_opt(authcookie, 0);
            request.callback(new ICallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject param) {
                    Logger.log("PassportModuleV2-->", "generate_opt result code is : " + param.optString("code"));
                    String code = param.optString("code");
                    if ("A00000".equals(code)) {
                        JSONObject optKeyData = param.optJSONObject("data");
                        if (optKeyData != null) {
                            String optKey = optKeyData.optString("opt_key");
                            if (!TextUtils.isEmpty(optKey)) {
                                callback.onSuccess(optKey);
                                return;
                            }
                        }
                    }
                    callback.onSuccess("fail");
                }

                @Override
                public void onFailed(Object error) {
                    callback.onSuccess("fail");
                }
            });
            PassportSdkFacade.getHttpClient().request(request);
        } else {
            callback.onSuccess("nologin");
            Logger.log("getOptLoginKey", "not login");
        }
    }

    @Override
    @Deprecated
    public void setPrefetchPhoneNum(String prefetchPhoneNum) {
        // Stores the value in LoginSession's secret slot.
        LoginSession.getInstance().setLoginSecret(prefetchPhoneNum);
    }

    @Override
    @Deprecated
    public void setPrefetchPhoneNumSuccess(boolean prefetchIsAlive) {
        // Switches prefetch on or off according to the flag.
        MobileLoginHelper.setPrefetchEnabled(prefetchIsAlive);
    }

    @Override
    public void refreshPassportSwitchInfo() {

    }

    @Override
    public void setVipSuspendNormal() {
        PassportVipHelper.activateVip();
    }

    @Override
    @Deprecated
    public void sendMobilePingback(int pageFrom, String phoneNumber, int isMobilePresentRet, int loginRet) {
        // The phone number moves to the last argument; the other three keep their order.
        PingbackSender.sendMobileLoginFailPingback(pageFrom, isMobilePresentRet, loginRet, phoneNumber);
    }

    @Override
    public void setModifyPwdCall() {
        RegisterManager.getInstance().setCall(ModifyPwdCall.withType(5));
    }

    /**
     * Only success reaches the callback, with null; both failure bodies are empty.
     */
    @Override
    public void verifyStrangeLogin(Callback callback) {
        PassportApi.verifyStrangeLoginRequest(new com.iqiyi.passportsdk.register.LoginCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailed(String s, String s1) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    @Override
    public boolean isPassportInitSuccess() {
        return PBUtil.isPassportDebug();
    }

    @Override
    public String getLogoutCode() {
        return LoginSession.getInstance().getSessionCookie();
    }

    /**
     * Any exception while reading auto-renew gives false.
     */
    @Override
    public boolean isValidVipAutoRenew() {
        try {
            return PBUtil.isVipAutoRenew();
        } catch (Exception e) {

        }
        return false;
    }

    @Override
    public int getLoginType() {
        return PBUtil.getLoginType();
    }

    @Override
    public void judgeHotLoginResponCode(final String ecode, final String msg) {
        PassportLoginHelper.sendActionLog(ecode, msg);
    }

    @Override
    public void checkFingerLogin() {
        FingerLoginHelper2.checkFingerLoginPeriodically();
    }

    @Override
    public boolean checkFingerSupportPay() {
        return FingerLoginHelper2.checkUserFingerSupport();
    }

    /**
     * When finger login is usable, the result comes from checkHasLoginFinger as "1", "2" or "3";
     * otherwise the callback succeeds with null.
     */
    @Override
    public void checkCanGuideRegisterFigner(Callback callback) {
        if (FingerLoginHelper2.isFingerLoginUsable()) {
            checkHasLoginFinger(callback);
        } else {
            if (callback != null) {
                callback.onSuccess(null);
            }
        }
    }

    /**
     * The listener is built with null and answers with null; a missing callback is only logged.
     */
    @Override
    public void setOnLoginSuccessListener(final Callback callback) {
        PassportLog.logPassport(TAG, "setOnLoginSuccessListener: set callback");
        LoginSession.getInstance().setLoginSuccessListener(new OnLoginSuccessListener<Object>(null) {
            @Override
            public void onLoginSuccess() {
                if (callback != null) {
                    PassportLog.logPassport(TAG, "setOnLoginSuccessListener: callback success");
                    callback.onSuccess(null);
                } else {
                    PassportLog.logPassport(TAG, "setOnLoginSuccessListener: callback is null");
                }
            }
        });
    }

    /**
     * Same as setOnLoginSuccessListener, but the listener is constructed with the extra argument
     * 50000L.
     */
    @Override
    public void setOnLoginSuccessListenerForScan(final Callback callback) {
        LoginSession.getInstance().setLoginSuccessListener(new OnLoginSuccessListener<Object>(null, 50000L) {
            @Override
            public void onLoginSuccess() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    @Override
    public void regFingerAndLogout(Activity activity) {
        //青少年模式-不进行域外登录 且不可登出处理
        if (PassportHelper.checkYouthModel()) return;

        // A phone that supports finger opens the finger activity with value 1001; otherwise a
        // logout confirmation is shown.
        if (FingerLoginHelper2.isPhoneSupportFinger()) {
            PassportFingerLoginActivity.start(PassportSdkFacade.getAppContext(), 1001);
        } else {
            showLogoutDialog(activity, new Callback<String>() {
                @Override
                public void onSuccess(String result) {

                    // After confirmation, the finger-guide cancel broadcast is sent first, and
                    // then a logout keeps the authcookie with reason 1 and saves the token only
                    // when the dialog result is "save".
                    LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(new Intent("PASSPORT_FINGER_REGISTER_GUIDE_CANCEL"));
                    Bundle bundle = new Bundle();
                    bundle.putInt("PASSPORT_LOGOUT_REASON", 1);
                    bundle.putBoolean("PASSPORT_LOGOUT_SAVE_TOKEN", "save".equals(result));
                    logout(true, bundle);//弹框确认后再退出

                }
            });
        }
    }

    /**
     * The launching flag in LoginSession is set whatever the launch returns. With no callback, no
     * receiver is registered. A false launch fails with "". A true launch registers the
     * subscription receiver before the callback is stored.
     */
    @Override
    public void launchWXSubscription(String scene, Callback<String> callback) {
        boolean result = PassportLoginHelper.launchWechatSubscription(scene);
        LoginSession.getInstance().setLaunchingWxSubscription(true);

        if (callback != null) {
            if (!result) {
                callback.onFail("");
            } else {
                wxSubscriptionBroadcastReceiver = new WxSubscriptionBroadcastReceiver();
                LocalBroadcastManager.getInstance(PassportSdkFacade.getAppContext()).registerReceiver(wxSubscriptionBroadcastReceiver, new IntentFilter("BROADCAST_FOR_WX_SUBSCRIBE_CALLBACK"));
                wxSubscriptionCallback = callback;
            }

        }
    }

    @Override
    public boolean launchWechatForSubScription(String scene) {
        return PassportLoginHelper.launchWechatSubscription(scene);
    }

    //微信订阅结果回调 广播接收器
    private class WxSubscriptionBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wxSubscriptionBroadcastReceiver != null) {
                if (wxSubscriptionCallback != null) {

                    String openId = intent.getStringExtra("openId");
                    String templateID = intent.getStringExtra("templateID");
                    String action = intent.getStringExtra("action");
                    String reserved = intent.getStringExtra("reserved");
                    int scene = intent.getIntExtra("scene", -1);

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("openId", openId);
                        jsonObject.put("templateID", templateID);
                        jsonObject.put("action", action);
                        jsonObject.put("reserved", reserved);
                        // -1 is the default used when the scene extra is missing, so a missing
                        // scene leaves the key out instead of writing -1.
                        if (scene != -1) {
                            jsonObject.put("scene", scene);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (wxSubscriptionCallback != null) {
                        wxSubscriptionCallback.onSuccess(jsonObject.toString());
                    }
                }
                LocalBroadcastManager.getInstance(context).unregisterReceiver(wxSubscriptionBroadcastReceiver);
            }
        }
    }

    /**
     * Answers the mini-program callback with the KEY_LOGIN_TYPE extra and then unregisters, so
     * each registration reports once; a null callback still unregisters.
     */
    private class WxSuccessBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wxSuccessBroadcastReceiver != null) {
                if (wxSuccessCallback != null) {
                    String loginType = intent.getStringExtra("KEY_LOGIN_TYPE");
                    wxSuccessCallback.onSuccess(loginType);
                    Logger.log("PassportModuleV2-->", "openLoginForMiniProgram callback , loginType is " + loginType);
                }
                LocalBroadcastManager.getInstance(context).unregisterReceiver(wxSuccessBroadcastReceiver);
            }
        }
    }

}
