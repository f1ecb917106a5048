/*
 * Runs third-party and carrier one-tap sign-in (QQ, Weibo, WeChat, mobile token, Facebook) as a
 * ThirdPartyListener and reports each outcome to a ThirdPartyConfig view. Each entry method
 * records the login intent and statistics, shows loading, then hands off to an SDK handler, a
 * session plugin or a network call. WeChat and other platforms that reach thirdpartyLogin end in
 * ThirdpartyLogin.saveThirdpartyAuthToken, whose callback dismisses loading and picks the matching
 * view method. The shared state is the view, which may be null so every call on it is guarded,
 * plus the global ClickThrottle and LoginSession flags. Mobile login goes fetchLoginToken →
 * doMobileSdkLogin → getAuthByMobileToken.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.PassportLoginHelper;
import com.iqiyi.passportsdk.bean.ThirdLoginStrategy;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyConfig;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyListener;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLogin;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.RequestTracer;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.login.mobile.MobileLoginHelper;
import com.iqiyi.pui.login.third.ThirdPartyLoginHandler;
import com.iqiyi.pui.util.ClickThrottle;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.icommunication.Callback;

public class ThirdLoginPresenter implements ThirdPartyListener {
    public static final String TAG = "ThirdLoginPresenter-->";
    /**
     * Receives every loading, success and failure signal; null is allowed and each use checks for
     * it.
     */
    private ThirdPartyConfig mView;
    /**
     * TOAST and DIALOG are the values of the WeChat strategy's action that checkWxSdkLogin reacts
     * to.
     */
    private static final int TOAST = 1;
    private static final int DIALOG = 2;

    public ThirdLoginPresenter(ThirdPartyConfig accountView) {
        this.mView = accountView;
    }

    /** A view of the third-party sign-in contract (the lite pages, the other-ways row) as this presenter's view. */
    public ThirdLoginPresenter(final com.iqiyi.passportsdk.thirdparty.ThirdLoginContract.View view) {
        // Adapts the contract view to ThirdPartyConfig by forwarding each callback;
        // onThirdLoginFailed passes on only the login type, so the contract view never sees the
        // error code or message.
        this(new ThirdPartyConfig() {
            @Override
            public void showLoading() {
                view.showLoading();
            }

            @Override
            public void dismissLoading() {
                view.dismissLoading();
            }

            @Override
            public void onThirdLoginSuccess(int loginType) {
                view.onThirdLoginSuccess(loginType);
            }

            @Override
            public void onThirdLoginFailed(int loginType, String code, String message) {
                view.onThirdLoginFailed(loginType);
            }

            @Override
            public void onMustVerifyPhone() {
                view.onLoginMustVerifyPhone();
            }

            @Override
            public void onNewDevice() {
                view.onLoginNewDevice();
            }

            @Override
            public void onNewDeviceH5() {
                view.onLoginNewDeviceH5();
            }

            @Override
            public void onProtect(String message) {
                view.onLoginProtect(message);
            }

            @Override
            public void onRemoteSwitchOff(String message, String resignToken) {
                view.onShowDialogWhenRemoteSwiterOff(message, resignToken);
            }

            @Override
            public void onShowRegisterDialog(String resignToken, String context) {
                view.onShowReigsterProtocol(resignToken, context);
            }
        });
    }

    private void checkFinish(Activity mActivity) {
        // Finishes the hosting activity only when LoginSession's library flag is set; otherwise
        // the caller's page stays open after a failure.
        if (mActivity != null && LoginSession.getInstance().isLibraryFlagSet()) {
            mActivity.finish();
        }
    }

    private boolean checkWxSdkLogin(final Activity mActivity, String msg) {
        // A null wxSdk strategy, or an action other than TOAST or DIALOG, lets the WeChat login go
        // ahead; returning false stops doWeixinLogin.
        ThirdLoginStrategy.Strategy wxStrategy = LoginSession.getInstance().getThirdLoginStrategy().wxSdk;
        if (wxStrategy != null) {
            // A non-empty message from the strategy replaces the caller's default text.
            msg = TextUtils.isEmpty(wxStrategy.msg) ? msg : wxStrategy.msg;
            int action = wxStrategy.action;
            if (action == DIALOG) {
                // With the dialog, checkFinish waits for the dismiss so the activity is not closed
                // underneath it.
                PassportSdkFacade.callback.showSignInFailedDialog(mActivity, msg, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        checkFinish(mActivity);
                    }
                });
                return false;
            } else if (action == TOAST) {
                ToastHelper.showToast(mActivity, msg);
                checkFinish(mActivity);
                return false;
            }
        }
        return true;
    }

    /**
     * 禁用微信登录点击
     */
    private void disableWechatClick() {
        ClickThrottle.setThrottleEnabled(false);
    }

    /**
     * 启用微信登录
     */
    private void enableWechatClick() {
        ClickThrottle.setThrottleEnabled(true);
    }

    /**
     * 通过一键登录TOKEN登录
     *
     * @param loginType 登录类型
     * @param authToken 一键登录TOKEN
     */
    private void getAuthByMobileToken(final int loginType, final String authToken) {
        // Exchanges the one-tap token for a login; every branch ends by dismissing loading or
        // retrying.
        ThirdpartyLogin.silentLogin(authToken, new LoginCallback() {
            @Override
            public void onFailed(String errorCode, String errorMsg) {
                // On this code the same token goes back through doMobileSdkLogin, which calls
                // getAuthByMobileToken again with type 15.
                if ("P01119".equals(errorCode)) {
                    doMobileSdkLogin(authToken);
                } else {
                    if (mView != null) {
                        mView.dismissLoading();
                        mView.onThirdLoginFailed(loginType, errorCode, errorMsg);
                    }
                    // Any other failure clears the prefetched token, so the next attempt does not
                    // reuse it.
                    MobileLoginHelper.clearPrefetch();
                }
            }

            @Override
            public void onNetworkError() {
                // A network error is treated as a failure with empty code and message, so the view
                // gets onThirdLoginFailed and the prefetch is cleared.
                onFailed("", "");
            }

            @Override
            public void onSuccess() {
                // A retry count of exactly 3 sends the "quick_regok" pingback; any other count
                // sends "quick_logok".
                if (LoginSession.getInstance().getRetryCount() == 3) {
                    PingbackSender.sendHuPingback("quick_regok");
                } else {
                    PingbackSender.sendHuPingback("quick_logok");
                }
                if (mView != null) {
                    mView.dismissLoading();
                    mView.onThirdLoginSuccess(loginType);
                }
            }
        });
    }

    private String getToastMsgByErrcode(String errcode) {
        // Blank codes give null, which WeChat's onFail treats as "use the default message".
        if (StringUtils2.isBlank(errcode)) {
            return null;
        }
        String toastMsg;
        // Three codes get their own text and any other non-blank code gets the generic one; for
        // example "-6" maps to psdk_auth_package_sign_err and "-9" to psdk_auth_exc.
        switch (errcode) {
            case "-2":
                toastMsg = PassportSdkFacade.getAppContext().getString(R.string.psdk_auth_canc);
                break;
            case "-4":
                toastMsg = PassportSdkFacade.getAppContext().getString(R.string.psdk_auth_err);
                break;
            case "-6":
                toastMsg = PassportSdkFacade.getAppContext().getString(R.string.psdk_auth_package_sign_err);
                break;
            default:
                toastMsg = PassportSdkFacade.getAppContext().getString(R.string.psdk_auth_exc);
                break;
        }
        return toastMsg;
    }

    private void sendWxLoginFailedPingback() {
        RequestTracer.getInstance().recordRequest("Z10002", "wxCodeFail", "weixin_auth");
        LoginStatistics.reportLoginFailure("weixin_auth");
    }

    @Override
    public void doQQSdkLogin(Context activity) {
        // 4 is the platform code this class also uses for QQ in thirdpartyLogin's broadcast check.
        LoginWayUtil.saveIntentToLogin(String.valueOf(4));
        LoginStatistics.reportLoginBegin("TpDoQq", "pqq");
        if (mView != null) {
            mView.showLoading();
        }
        // Uses the in-app ThirdPartyLoginHandler when checkQqLocalLogin allows it; otherwise the
        // session's initThirdParty does the work. Both get this presenter as the listener.
        if (PassportHelper.checkQqLocalLogin()) {
            Logger.log(TAG, "doQQSdkLogin with local");
            ThirdPartyLoginHandler loginHandler = new ThirdPartyLoginHandler();
            loginHandler.loginWithQQ(activity, mView, this);
        } else {
            Logger.log(TAG, "doQQSdkLogin with plugin");
            PassportSdkFacade.getConfig().getSession().initThirdParty(activity, mView, this);
        }
    }

    @Override
    public void doSinaWeiboSdkLogin(Context activity) {
        // 2 is the Weibo platform code, matching thirdpartyLogin's broadcast check.
        LoginWayUtil.saveIntentToLogin(String.valueOf(2));
        LoginStatistics.reportLoginBegin("TpDoSina", "psina");
        if (mView != null) {
            mView.showLoading();
        }
        if (PassportHelper.checkWeiboLocalLogin()) {
            Logger.log(TAG, "doSinaWeiboSdkLogin with local");
            ThirdPartyLoginHandler loginHandler = new ThirdPartyLoginHandler();
            loginHandler.loginWithWeibo(activity, mView, this);
        } else {
            Logger.log(TAG, "doSinaWeiboSdkLogin with plugin");
            PassportSdkFacade.getConfig().getSession().bindThirdParty(activity, mView, this);
        }
    }

    @Override
    public void doWeixinLogin(final Activity mActivity) {
        Logger.log(TAG, "doWeixinLogin start");
        // Returns early while ClickThrottle refuses a new check, so a second tap does not start
        // another WeChat auth.
        if (!ClickThrottle.isCheckAllowed()) {
            Logger.log(TAG, "not back from wechat or duration is < 8s ,so return");
            checkFinish(mActivity);
            return;
        }

        // The network, installed-app and strategy checks each end the attempt before loading is
        // shown, so none of them has a loading view to dismiss.
        if (!StringUtils2.isNetworkAvailable(mActivity)) {
            ToastHelper.showToastRes(mActivity, R.string.psdk_toast_account_vip_net_failure);
            checkFinish(mActivity);
            return;
        }
        if (!StringUtils2.isWeChatInstalled(mActivity)) {
            ToastHelper.showToastRes(mActivity, R.string.psdk_weixin_dialog_msg_no_weixin_app);
            checkFinish(mActivity);
            return;
        }
        if (!this.checkWxSdkLogin(mActivity, mActivity.getString(R.string.psdk_wechat_cant_login))) {
            Logger.log(TAG, "checkWxSdkLogin, cant login");
            return;
        }

        // Must pair with enableWechatClick: every failure path in onFail and every terminal
        // callback in thirdpartyLogin re-enables it.
        disableWechatClick();

        // 29 is the WeChat platform code passed later to thirdpartyLogin.
        LoginWayUtil.saveIntentToLogin(String.valueOf(29));
        LoginStatistics.reportLoginBegin("DoWx", "pwechat");
        if (mView != null) {
            mView.showLoading();
        }
        PassportLoginHelper.obtainWxAuthInfo2(new Callback<String>() {

            @Override
            public void onSuccess(final String result) {
                Logger.log(TAG, String.valueOf(result));
                if (mView != null) {
                    mView.dismissLoading();
                }
                // A blank result or a blank code counts as a failure with the default message and
                // also records the "wxCodeFail" trace.
                if (StringUtils2.isBlank(result)) {
                    onFail(null);
                    sendWxLoginFailedPingback();
                    return;
                }
                JSONObject oauthJo;
                try {
                    oauthJo = new JSONObject(result);
                    String errcode = JsonUtil2.getStringValue(oauthJo, "wx_error_code");
                    String errmsg = JsonUtil2.getStringValue(oauthJo, "wx_error_msg");
                    RequestTracer.getInstance().recordRequest(errcode, errmsg, "weixin_auth");
                    // Any wx_error_code other than "0" fails; "-2" and "-4" are reported as a
                    // cancel, the rest as a failure, and the mapped text is shown as a toast by
                    // onFail.
                    if (!"0".equals(errcode)) {
                        if ("-2".equals(errcode) || "-4".equals(errcode)) {
                            LoginStatistics.reportLoginCancel("weixin_auth");
                        } else {
                            LoginStatistics.reportLoginFailure("weixin_auth");
                        }
                        onFail(getToastMsgByErrcode(errcode));
                        return;
                    }
                    ToastHelper.showToastRes(mActivity, R.string.psdk_auth_ok);
                    String code = JsonUtil2.getStringValue(oauthJo, "code");
                    if (StringUtils2.isBlank(code)) {
                        onFail(null);
                        sendWxLoginFailedPingback();
                    } else {
                        // Only the WeChat code is sent; app token, QQ id and device id go as empty
                        // strings.
                        thirdpartyLogin(29, "", "", code, "");
                    }
                } catch (JSONException e) {
                    ExceptionLogger.printStackTrace(e);
                    onFail(null);
                    sendWxLoginFailedPingback();
                }
            }

            @Override
            public void onFail(Object failObj) {
                if (mView != null) {
                    mView.dismissLoading();
                }
                String msg;
                // Default text: the generic SNS failure string formatted with the WeChat title.
                msg = mActivity.getString(R.string.psdk_sns_login_fail, mActivity.getString(R.string.psdk_sns_title_weixin));
                boolean isDefaultMsg = true;
                if ((failObj instanceof String)) {
                    String errStr = (String) failObj;
                    if (!StringUtils2.isBlank(errStr)) {
                        msg = errStr;
                        isDefaultMsg = false;
                    }
                }
                // Only the default message, and only when the library flag is unset, gets the
                // error-guide dialog; a specific message or library mode shows a toast.
                if (isDefaultMsg && !LoginSession.getInstance().isLibraryFlagSet()) {
                    AuthDialogs.showErrorGuide(mActivity, msg, "");
                } else {
                    ToastHelper.showToast(mActivity, msg);
                }

                checkFinish(mActivity);

                // Re-enables the throttle disabled before the auth request, so later taps work
                // again.
                enableWechatClick();
            }
        });
    }

    @Override
    public void mobileAuthorize(Context context) {
        if (mView != null) {
            mView.showLoading();
        }
        String actionPrefix = PsdkUtils.getOperatorPrefix();
        LoginStatistics.reportLoginBegin("MobileLogin", actionPrefix);
        LoginWayUtil.saveIntentToLogin("login_last_by_mobile");
        PassportLog.logPassport(TAG, "click mobile login");
        // A failed token fetch becomes an empty token, which doMobileSdkLogin reports as
        // "prefetch_error".
        MobileLoginHelper.fetchLoginToken(context, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                doMobileSdkLogin(result);
            }

            @Override
            public void onFail(Object failObj) {
                doMobileSdkLogin("");
            }
        });
    }

    public void doMobileSdkLogin(final String token) {
        // A non-empty token goes to silent login as type 15; an empty one fails at once.
        if (PsdkUtils.isNotEmptyString(token)) {
            getAuthByMobileToken(15, token);
        } else {
            // The view calls are posted through StringUtils2.mainHandler instead of being made
            // directly on the calling thread.
            StringUtils2.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mView != null) {
                        mView.dismissLoading();
                        mView.onThirdLoginFailed(15, "prefetch_error", "");
                    }
                }
            });
            String phone = "";
            LoginStatistics.reportVerifyFailureDetail(phone, "one_key_auth", "one_key_auth");
        }
    }

    public void initHuaweiLogin(Activity activity) {

    }

    public void doHuaweiLogin() {

    }

    public void initFacebookSdk() {
        // Registers the view and this presenter with the session so its third-party result can
        // reach them.
        PassportSdkFacade.getConfig().getSession().setThirdPartyHandlers(mView, this);
    }

    public void doFacebookLogin(Fragment fragment) {
        PassportSdkFacade.getConfig().getSession().attachFragment(fragment);
    }

    public void onFacebookLoginResult(int requestCode, int resultCode, Intent data) {
        // Passes the activity result to the session's handler.
        PassportSdkFacade.getConfig().getSession().handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void thirdpartyLogin(final int loginToPlatform, String apptoken, String qq,
                                String code, String deviceId) {
        // Only the WeChat (29), QQ (4) and Weibo (2) codes send the local broadcast, which carries
        // the type as a string, before the token is saved.
        if (loginToPlatform == 29 || loginToPlatform == 4 || loginToPlatform == 2) {
            Intent loginIntent = new Intent("BROAD_CAST_LOGIN_CALLBACK_FOR_MINI_PROGRAM");
            loginIntent.putExtra("KEY_LOGIN_TYPE", String.valueOf(loginToPlatform));
            LocalBroadcastManager.getInstance(PassportSdkFacade.getAppContext()).sendBroadcast(loginIntent);
        }

        // Every callback except beforeLogin dismisses loading, forwards to the matching view
        // method and re-enables WeChat clicks.
        ThirdpartyLogin.saveThirdpartyAuthToken(loginToPlatform, apptoken, qq, code, deviceId, "", new ThirdpartyLoginCallback() {

            @Override
            public void beforeLogin() {
                if (mView != null) {
                    mView.showLoading();
                }
            }

            @Override
            public void onLoginSecondVerify(String code, String msg) {
                // A second-verify request is handled exactly as a failure, passing its code and
                // message on.
                onFailed(code, msg);
            }

            @Override
            public void onMustVerifyPhone() {
                if (mView != null) {
                    mView.dismissLoading();
                    mView.onMustVerifyPhone();
                }
                enableWechatClick();
            }

            @Override
            public void onProtect(String uid) {
                if (mView != null) {
                    mView.dismissLoading();
                    mView.onProtect(uid);
                }
                enableWechatClick();
            }

            @Override
            public void onRemoteSwitchOff(String msg, String resign_token) {
                if (mView != null) {
                    mView.dismissLoading();
                    mView.onRemoteSwitchOff(msg, resign_token);
                }
                enableWechatClick();
            }

            @Override
            public void onShowRegisterDialog(String resignToken, String callbakcContext) {
                if (mView != null) {
                    mView.dismissLoading();
                    mView.onShowRegisterDialog(resignToken, callbakcContext);
                }
                enableWechatClick();
            }

            @Override
            public void onSuccess() {
                if (mView != null) {
                    mView.dismissLoading();
                    mView.onThirdLoginSuccess(loginToPlatform);
                }

                enableWechatClick();
            }

            @Override
            public void onNewDeviceH5() {
                if (mView != null) {
                    mView.dismissLoading();
                    mView.onNewDeviceH5();
                }
                enableWechatClick();
            }

            @Override
            public void onNewDevice() {
                if (mView != null) {
                    mView.dismissLoading();
                    mView.onNewDevice();
                }
                enableWechatClick();
            }

            @Override
            public void onFailed(String code, String message) {
                if (mView != null) {
                    mView.dismissLoading();
                    mView.onThirdLoginFailed(loginToPlatform, code, message);
                }
                enableWechatClick();
            }
        });
    }
}
