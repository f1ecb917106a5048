package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.iface.parser.LoginResponseParser;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.multiaccount.MultiAccountListener;
import com.iqiyi.passportsdk.multiaccount.MultiAccountParser;
import com.iqiyi.passportsdk.multiaccount.MultiAccountPresenter;
import com.iqiyi.passportsdk.multiaccount.MultiAccountResponse;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.PBLoginMgr;

import auth.ThirdAuthApi;

import dm.SecondVerifyExemptBean;

import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

/**
 * Signs the user in with an account and password, handles the account's other accounts on the
 * same phone (multi-account: list, switch, sign out) and the checks after a sign-in (phone
 * verification state, VIP refresh), keeping the values of the sign-in the screens read back.
 */
public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private String errorCode;
    private String lastLoginPhone;
    private String lastLoginType = "";
    private String phoneNumber;
    private String verifyToken;
    private Callback<String> secondVerifyCallback;
    private boolean verifyPhoneShown;
    private boolean exemptDialogShowing;
    private boolean logoutDialogShowing;
    private boolean fromChangePhone;
    private boolean fromSecondVerify;
    /** Whether the QR code on show was scanned (the pad QR page sets it as the poll answers). */
    private boolean qrScanned;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    private static String cookie() {
        return PBUtil.getCookieQencry();
    }

    // region sign-in with account and password

    /**
     * Signs in with account and password (secondVerify: the token of a passed second verify, or
     * null). The answer's code picks the listener's branch; a good answer signs the user in.
     */
    public void login(final String account, String password, final String areaCode, String secondVerify,
                      final LoginResultListener listener) {
        HttpRequest<UserInfo.LoginResponse> request = PassportApi.api().pwdLogin(areaCode, account, password, 1,
                "userinfo", 1, secondVerify == null ? "" : secondVerify, 0);
        request.parser(new LoginResponseParser(LoginResponseParser.ACTION_LOGIN, account, areaCode));
        PassportApi.send(request, new ICallback<UserInfo.LoginResponse>() {
            @Override
            public void onSuccess(final UserInfo.LoginResponse response) {
                if (response == null) {
                    listener.onNetworkError();
                    return;
                }
                errorCode = response.code;
                phoneNumber = account;
                onLoginAnswer(response, listener);
            }

            @Override
            public void onFailed(Object error) {
                listener.onNetworkError();
            }
        });
    }

    private void onLoginAnswer(final UserInfo.LoginResponse response, final LoginResultListener listener) {
        String code = response.code;
        if ("A00000".equals(code)) {
            lastLoginPhone = phoneNumber;
            listener.onLoginResponse(response);
            PBLoginMgr.getInstance().loginWithCookie(response.cookie_qencry, new LoginCallback() {
                @Override
                public void onFailed(String failCode, String message) {
                    listener.onLoginError(message);
                }

                @Override
                public void onNetworkError() {
                    listener.onNetworkError();
                }

                @Override
                public void onSuccess() {
                    listener.onLoginSuccessResponse(response);
                }
            });
        } else if ("P00807".equals(code)) {
            listener.onNewDevice();
        } else if ("P00808".equals(code)) {
            listener.onNewDeviceH5();
        } else if ("P00801".equals(code)) {
            listener.onMustVerifyPhone();
        } else if ("P00803".equals(code)) {
            listener.onProtect(response.msg);
        } else if ("P00223".equals(code)) {
            com.iqiyi.passportsdk.bean.CheckEnvResult result = new com.iqiyi.passportsdk.bean.CheckEnvResult();
            result.code = code;
            result.msg = response.msg;
            listener.onCheckEnvResult(result);
        } else if ("P00950".equals(code)) {
            listener.onLoginSecondVerify(response.token, phoneNumber);
        } else {
            listener.onLoginError(response.msg);
        }
    }

    // endregion

    // region other accounts on the phone

    private void multiAccounts(final MultiAccountListener listener, final ICallback<MultiAccountResponse> done) {
        HttpRequest<MultiAccountResponse> request = PassportApi.api().isSatisfyMultiAccount(cookie());
        request.parser(new MultiAccountParser());
        PassportApi.send(request, new ICallback<MultiAccountResponse>() {
            @Override
            public void onSuccess(MultiAccountResponse result) {
                if (result != null && result.success) {
                    done.onSuccess(result);
                } else if (listener != null) {
                    listener.onError(null, result == null ? null : result.message, null);
                }
            }

            @Override
            public void onFailed(Object error) {
                if (listener != null) {
                    listener.onError(null, null, null);
                }
            }
        });
    }

    public void loadMultiAccounts(final MultiAccountListener listener) {
        multiAccounts(listener, new ICallback<MultiAccountResponse>() {
            @Override
            public void onSuccess(MultiAccountResponse result) {
                if (listener != null) {
                    listener.onAccountsLoaded(result);
                }
            }

            @Override
            public void onFailed(Object error) {
            }
        });
    }

    /** Whether the phone has other accounts; the list goes to onSatisfyMultiAccount. */
    public void isSatisfyMultiAccount(final MultiAccountPresenter.MultiAccoutCurCallback callback) {
        multiAccounts(null, new ICallback<MultiAccountResponse>() {
            @Override
            public void onSuccess(MultiAccountResponse result) {
                callback.onSatisfyMultiAccount(result);
            }

            @Override
            public void onFailed(Object error) {
            }
        });
    }

    /** Switches to the phone's account with this token, signing it in. */
    private void switchTo(final String token, final SwitchResult result) {
        final String oldId = PBUtil.getUserId();
        PassportApi.send(PassportApi.api().switchAccount(cookie(), token, ""), new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject answer) {
                if (!PassportApi.isSuccess(answer)) {
                    result.done(oldId, null, answer == null ? null : answer.optString("msg"));
                    return;
                }
                String authcookie = PassportApi.data(answer).optString("authcookie");
                PBLoginMgr.getInstance().loginWithCookie(authcookie, new LoginCallback() {
                    @Override
                    public void onFailed(String code, String message) {
                        result.done(oldId, null, message);
                    }

                    @Override
                    public void onNetworkError() {
                        result.done(oldId, null, null);
                    }

                    @Override
                    public void onSuccess() {
                        result.done(oldId, PBUtil.getUserId(), null);
                    }
                });
            }

            @Override
            public void onFailed(Object error) {
                result.done(oldId, null, null);
            }
        });
    }

    private interface SwitchResult {
        void done(String oldId, String newId, String errMsg);
    }

    public void switchAccount(String token, final MultiAccountPresenter.MultiAccoutCurCallback callback) {
        switchTo(token, new SwitchResult() {
            @Override
            public void done(String oldId, String newId, String errMsg) {
                callback.onSwitchLogin(oldId, newId, errMsg);
            }
        });
    }

    public void switchMultiAccount(String token, final MultiAccountListener listener) {
        switchTo(token, new SwitchResult() {
            @Override
            public void done(String oldId, String newId, String errMsg) {
                if (newId == null && listener != null) {
                    listener.onError(null, errMsg, null);
                }
            }
        });
    }

    /** Signs in one of the phone's accounts with its token, the SMS info and area code. */
    public void loginMultiAccount(String phone, String token, String info, String areaCode, final ICallback callback) {
        PassportApi.send(PassportApi.api().switchLogin(token, 1, areaCode, phone, info,
                PBLoginMgr.getInstance().getQc005(), 26, cookie()), new ICallback<UserInfo.LoginResponse>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(UserInfo.LoginResponse result) {
                if (result != null && "A00000".equals(result.code)) {
                    PBLoginMgr.getInstance().loginWithCookie(result.cookie_qencry, null);
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(result == null ? null : result.msg);
                }
            }

            @Override
            public void onFailed(Object error) {
                callback.onFailed(error);
            }
        });
    }

    public void multiAccountLogout() {
        PassportSdkFacade.logout(2);
    }

    /** Stops the multi-account tip for this account. */
    public void disableTip() {
        PassportApi.send(PassportApi.api().disableTip(cookie(), ""), null);
    }

    /** Signs in after the verify step of a sign-in the server held back (new password optional). */
    public void verifyLogin(String verifyToken, String onekeyToken, String sec, String newPwd, ICallback callback) {
        PassportApi.post(PassportApi.PASSPORT_HOST + "/apis/rec/verify_login.action",
                PassportApi.params("authcookie", cookie(), "token", verifyToken, "onekey_token", onekeyToken,
                        "sec", sec, "newpass", newPwd), callback);
    }

    // endregion

    // region checks after a sign-in

    public int getVerificationState() {
        return PBLoginMgr.getInstance().getVerificationState();
    }

    public void setVerificationStatus(int state) {
        PBLoginMgr.getInstance().setVerificationState(state);
    }

    /** Asks whether the account's phone is verified; getVerificationState reads the answer. */
    public void queryState(LoginCallback callback) {
        PBLoginMgr.getInstance().queryVerificationState2(cookie(), callback);
    }

    public void updateVerifyState(LoginCallback callback) {
        queryState(callback);
    }

    /** Reads the user's info (VIP states) again and saves it; then callback.onSuccess. */
    public void verifyVip(UserInfo.LoginResponse response, boolean refresh, String token, LoginCallback callback) {
        String cookie = response != null ? response.cookie_qencry : cookie();
        PBLoginMgr.getInstance().loginWithFlags(refresh, cookie, false, token == null ? "" : token, callback);
    }

    // endregion

    // region values of the sign-in

    public String getQc005() {
        return PBLoginMgr.getInstance().getQc005();
    }

    public String getQC005() {
        return getQc005();
    }

    /** The platform id (ptid) sent with the carriers' sign-in. */
    public String getPlatformCode() {
        return PassportSdkFacade.getPassportProfile().getPtid();
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getLastLoginPhone() {
        return lastLoginPhone;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getLastLoginWay() {
        return lastLoginType;
    }

    public String getLoginWay() {
        return lastLoginType;
    }

    public void setLastLoginType(String lastLoginType) {
        this.lastLoginType = lastLoginType == null ? "" : lastLoginType;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public void setVerifyToken(String verifyToken) {
        this.verifyToken = verifyToken;
    }

    public Callback<String> getSecondVerifyCallback() {
        return secondVerifyCallback;
    }

    public void setSecondVerifyCallback(Callback<String> secondVerifyCallback) {
        this.secondVerifyCallback = secondVerifyCallback;
    }

    public boolean isVerifyPhoneShown() {
        return verifyPhoneShown;
    }

    public void setVerifyPhoneShown(boolean verifyPhoneShown) {
        this.verifyPhoneShown = verifyPhoneShown;
    }

    /**
     * Completes a sign-in the server let pass without the second verify (P00960): the exempt
     * answer's auth token is checked as a verify's auth token (with its auth type), which gives the
     * sign-in's token to onSuccess. A refusal that asks for the phone first (P00801) goes to
     * onVerifyPhone with the answer's phone, any other refusal to onFail with its code and message.
     */
    public void exemptLogin(SecondVerifyExemptBean bean, final SecondVerifyExemptBean.ExemptCallback callback) {
        ThirdAuthApi.verifyAuthCode(bean.getAuthToken(), "", new ICallback<String>() {
            @Override
            public void onSuccess(String token) {
                callback.onSuccess(token);
            }

            @Override
            public void onFailed(Object error) {
                if (!(error instanceof JSONObject)) {
                    callback.onFail(null, null);
                    return;
                }
                JSONObject answer = (JSONObject) error;
                String code = answer.optString("code");
                if ("P00801".equals(code)) {
                    JSONObject data = answer.optJSONObject("data");
                    callback.onVerifyPhone(data == null ? "" : data.optString("phone"));
                } else {
                    callback.onFail(code, answer.optString("msg"));
                }
            }
        }, bean.getAuthType(), "");
    }

    public boolean isExemptDialogShowing() {
        return exemptDialogShowing;
    }

    public void setExemptDialogShowing(boolean exemptDialogShowing) {
        this.exemptDialogShowing = exemptDialogShowing;
    }

    public boolean isLogoutDialogShowing() {
        return logoutDialogShowing;
    }

    public void setLogoutDialogShowing(boolean logoutDialogShowing) {
        this.logoutDialogShowing = logoutDialogShowing;
    }

    public boolean isFromChangePhone() {
        return fromChangePhone;
    }

    public void setFromChangePhone(boolean fromChangePhone) {
        this.fromChangePhone = fromChangePhone;
    }

    public boolean isFromSecondVerify() {
        return fromSecondVerify;
    }

    public void setFromSecondVerify(boolean fromSecondVerify) {
        this.fromSecondVerify = fromSecondVerify;
    }

    public void setQrScanned(boolean qrScanned) {
        this.qrScanned = qrScanned;
    }

    // endregion
}
