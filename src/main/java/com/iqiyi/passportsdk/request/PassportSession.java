package com.iqiyi.passportsdk.request;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.bean.LoginResponse;
import com.iqiyi.passportsdk.callback.PassportActionCallback;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.sms.SmsCodeCallback;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.utils.StringUtils2;

import java.util.Map;

import org.json.JSONObject;

/**
 * The phone flows of the account screens (SMS codes, verify a phone, sign in or bind with it,
 * device checks, password) and the tokens each step hands to the next. The tokens the register
 * flow shares (auth, verify, slide, security, inspection, register) are RegisterManager's, so the
 * two views of a flow agree.
 */
public class PassportSession {

    private static final PassportSession INSTANCE = new PassportSession();

    private static final String PHONE_API = PassportApi.PASSPORT_HOST + "/apis/phone/";

    private String phoneToken;
    private String secureToken;
    private String secondInspectToken;
    private String inspectCode;
    private String sessionId;
    private String authCode;
    private String extraInfo;
    private String resendToken;
    private String resendKey;
    private String fingerToken;
    private String fingerRequestData;
    private String fingerRequestExtra;
    private String uafResponse;
    private boolean smsVerifyNeeded;
    private LoginResponse loginResponse;

    private PassportSession() {
    }

    public static PassportSession getInstance() {
        return INSTANCE;
    }

    private static RegisterManager flow() {
        return RegisterManager.getInstance();
    }

    private static Map<String, String> phoneParams(String areaCode, String phoneNumber, String authCode,
                                                   String... more) {
        Map<String, String> params = PassportApi.params(more);
        params.put("area_code", areaCode == null ? "" : areaCode);
        params.put("cellphoneNumber", phoneNumber == null ? "" : phoneNumber);
        params.put("authCode", authCode == null ? "" : authCode);
        params.put("authcookie", StringUtils2.isEmpty(PBUtil.getCookieQencry()) ? "" : PBUtil.getCookieQencry());
        params.put("QC005", PBLoginMgr.getInstance().getQc005());
        return params;
    }

    /** The answer's tokens are kept, then the callback hears the outcome. */
    private ICallback<JSONObject> keep(final LoginCallback callback) {
        final ICallback<JSONObject> target = new RegisterManager.VerifyCallback(callback);
        return new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONObject data = PassportApi.data(result);
                if (data.has("token")) {
                    phoneToken = data.optString("token");
                }
                if (data.has("session_id")) {
                    sessionId = data.optString("session_id");
                }
                target.onSuccess(result);
            }

            @Override
            public void onFailed(Object error) {
                target.onFailed(error);
            }
        };
    }

    /** As keep, and an answer with an authcookie signs the user in before onSuccess. */
    private ICallback<JSONObject> signIn(final LoginCallback callback) {
        return keep(new LoginCallback() {
            @Override
            public void onFailed(String code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            public void onNetworkError() {
                callback.onNetworkError();
            }

            @Override
            public void onSuccess() {
                String cookie = flow().getAuthCookie();
                if (StringUtils2.isEmpty(cookie)) {
                    callback.onSuccess();
                } else {
                    PassportSdkFacade.login(cookie, callback);
                }
            }
        });
    }

    // region SMS codes

    public void requestSmsCode(int requestType, String phoneNumber, String areaCode, SmsCodeCallback callback) {
        requestSmsCodeWithToken(requestType, phoneNumber, areaCode, "", callback);
    }

    public void requestSmsCodeWithToken(int requestType, String phoneNumber, String areaCode, String slideToken,
                                        SmsCodeCallback callback) {
        PassportApi.send(PassportSdkFacade.getBaseApi().getSmsCodeWithVcode(requestType, phoneNumber, areaCode, "1",
                PBUtil.getCookieQencry(), flow().getEnvToken(), slideToken), PassportApi.toSmsCode(callback));
    }

    /** With the image code the server asked for (vcode) and its token. */
    public void requestSmsCodeWithVcode(int requestType, String phoneNumber, String areaCode, String vcode,
                                        String vcodeToken, SmsCodeCallback callback) {
        PassportApi.post(PHONE_API + "secure_send_cellphone_authcode.action",
                phoneParams(areaCode, phoneNumber, "", "requestType", String.valueOf(requestType), "vcode", vcode,
                        "token", vcodeToken, "serviceId", "1"), PassportApi.toSmsCode(callback));
    }

    public void getSmsCode(int requestType, String phoneNumber, String areaCode, SmsCodeCallback callback) {
        requestSmsCode(requestType, phoneNumber, areaCode, callback);
    }

    public void getSmsCodeWithSlideToken(int requestType, String phoneNumber, String areaCode, String slideToken,
                                         SmsCodeCallback callback) {
        requestSmsCodeWithToken(requestType, phoneNumber, areaCode, slideToken, callback);
    }

    /** Checks an SMS code without signing in; its token (for the next step) is kept. */
    public void verifySmsCode(String areaCode, String authCode, String phoneNumber, int requestType,
                              PassportActionCallback callback) {
        this.authCode = authCode;
        PassportApi.send(PassportSdkFacade.getBaseApi().verifySmsCode(areaCode, authCode, phoneNumber,
                String.valueOf(requestType), PBUtil.getCookieQencry(), "1", ""), keep(callback));
    }

    /** Checks the code of an SMS the user sent (up-SMS). */
    public void verifyUpSmsCode(String areaCode, String authCode, String phoneNumber, int requestType,
                                PassportActionCallback callback) {
        PassportApi.post(PHONE_API + "verify_up_sms.action", phoneParams(areaCode, phoneNumber, authCode,
                "requestType", String.valueOf(requestType)), keep(callback));
    }

    // endregion

    // region verify a phone, then sign in or bind

    private void phoneStep(String action, String areaCode, String phoneNumber, String authCode,
                           PassportActionCallback callback, boolean signsIn) {
        this.authCode = authCode;
        Map<String, String> params = phoneParams(areaCode, phoneNumber, authCode, "token", flow().getAuthToken(),
                "env_token", flow().getEnvToken(), "serviceId", "1");
        PassportApi.post(PHONE_API + action, params, signsIn ? signIn(callback) : keep(callback));
    }

    public void verifyPhone(String areaCode, String phoneNumber, String authCode, PassportActionCallback callback) {
        phoneStep("verify.action", areaCode, phoneNumber, authCode, callback, false);
    }

    public void verifyPhoneAndLogin(String areaCode, String phoneNumber, String authCode,
                                    PassportActionCallback callback) {
        phoneStep("verify_login.action", areaCode, phoneNumber, authCode, callback, true);
    }

    public void verifyPhoneBindAndLogin(String areaCode, String phoneNumber, String authCode,
                                        PassportActionCallback callback) {
        phoneStep("verify_bind_login.action", areaCode, phoneNumber, authCode, callback, true);
    }

    public void verifyPhoneForBoundAccount(String areaCode, String phoneNumber, String authCode,
                                           PassportActionCallback callback) {
        phoneStep("verify_bound.action", areaCode, phoneNumber, authCode, callback, true);
    }

    public void verifyPhoneForCurrentAccount(String areaCode, String phoneNumber, String authCode,
                                             PassportActionCallback callback) {
        phoneStep("verify.action", areaCode, phoneNumber, authCode, callback, false);
    }

    public void loginByVerifiedPhone(String areaCode, String phoneNumber, String authCode,
                                     PassportActionCallback callback) {
        phoneStep("token_login.action", areaCode, phoneNumber, authCode, callback, true);
    }

    /** Signs in (or registers, autoLogin) with the verified phone; passwd for a new account. */
    public void loginByVerifiedPhone(boolean autoLogin, String areaCode, String phoneNumber, String authCode,
                                     String passwd, PassportActionCallback callback) {
        this.authCode = authCode;
        PassportApi.post(PHONE_API + "token_login.action", phoneParams(areaCode, phoneNumber, authCode,
                "auto_login", autoLogin ? "1" : "0", "passwd", passwd, "token", flow().getAuthToken()),
                signIn(callback));
    }

    public void loginByCurrentAccount(String areaCode, String phoneNumber, String authCode,
                                      PassportActionCallback callback) {
        phoneStep("current_account_login.action", areaCode, phoneNumber, authCode, callback, true);
    }

    public void verifyDeviceAndLogin(String areaCode, String phoneNumber, String authCode,
                                     PassportActionCallback callback) {
        phoneStep("new_device_login.action", areaCode, phoneNumber, authCode, callback, true);
    }

    public void verifyDeviceByUpSms(String areaCode, String phoneNumber, String authCode,
                                    PassportActionCallback callback) {
        phoneStep("new_device_up_sms.action", areaCode, phoneNumber, authCode, callback, true);
    }

    public void bindPhone(boolean autoLogin, String areaCode, String phoneNumber, String authCode, String passwd,
                          PassportActionCallback callback) {
        this.authCode = authCode;
        PassportApi.post(PHONE_API + "direct_bind_phone.action", phoneParams(areaCode, phoneNumber, authCode,
                "passwd", passwd, "auto_login", autoLogin ? "1" : "0", "serviceId", "1"), keep(callback));
    }

    /** Binds the phone an inspection verified (its session) to the account of authcookie. */
    public void bindPhoneNum(String authcookie, String phoneNumber, String areaCode, String sessionId, int requestType,
                             PassportActionCallback callback) {
        PassportApi.send(PassportApi.api().setOrChangePhoneNum(flow().getEnvToken(), "", authcookie, phoneNumber,
                areaCode, sessionId, PBLoginMgr.getInstance().getQc005(), requestType, 1, "1.0"), keep(callback));
    }

    public void bindVerifiedPhone(String areaCode, String phoneNumber, String authCode,
                                  PassportActionCallback callback) {
        phoneStep("direct_bind_phone.action", areaCode, phoneNumber, authCode, callback, false);
    }

    public void rebindPhone(String areaCode, String phoneNumber, String authCode, PassportActionCallback callback) {
        phoneStep("chphone.action", areaCode, phoneNumber, authCode, callback, false);
    }

    /** Moves the phone off the other account it is bound to, onto this one. */
    public void unbindPhoneFromOtherAccount(String areaCode, String phoneNumber, String authCode,
                                            PassportActionCallback callback) {
        phoneStep("snatch_phone.action", areaCode, phoneNumber, authCode, callback, false);
    }

    public void changePhoneByCaptcha(String areaCode, String phoneNumber, String captchaToken,
                                     PassportActionCallback callback) {
        PassportApi.send(PassportApi.api().replacePhoneByCaptcha(PBUtil.getCookieQencry(), areaCode, phoneNumber,
                captchaToken, phoneToken), keep(callback));
    }

    // endregion

    // region account and device

    /** Confirms a register the server held back, signing the new account in. */
    public void confirmRegister(String uid, String token, PassportActionCallback callback) {
        PassportApi.send(PassportApi.api().userRegisterConfirm(1, "1.0", token, uid), signIn(callback));
    }

    public void setPassword(String password, boolean afterVerify, PassportActionCallback callback) {
        flow().setPassword(password, afterVerify, callback);
    }

    public void modifyPasswordWithToken(String token, String password, PassportActionCallback callback) {
        flow().modifyPwdByToken(password, token, callback);
    }

    /** Sets this device as the account's primary one (the inspection's secure token). */
    public void setMainDevice(PassportActionCallback callback) {
        PassportApi.post(PassportApi.PASSPORT_HOST + "/apis/ppdevice/set_mdevice.action",
                PassportApi.params("authcookie", PBUtil.getCookieQencry(), "token", secureToken, "serviceId", "1",
                        "requestType", "24"), keep(callback));
    }

    public void changeMainDevice(PassportActionCallback callback) {
        PassportApi.post(PassportApi.PASSPORT_HOST + "/apis/ppdevice/set_mdevice.action",
                PassportApi.params("authcookie", PBUtil.getCookieQencry(), "token", secureToken, "serviceId", "1",
                        "requestType", "25"), keep(callback));
    }

    public boolean isFingerLoginEnabled() {
        return flow().hasFingerRegistered();
    }

    /** Turns the finger sign-in on (1) or off for the account. */
    public void setFingerLogin(int on, PassportActionCallback callback) {
        if (on == 1) {
            flow().turnOnFingerLogin(PBUtil.getCookieQencry(), PBUtil.getPhone(), callback);
        } else {
            flow().turnOffFingerLogin(callback);
        }
    }

    public boolean needSmsVerify() {
        return smsVerifyNeeded || flow().isNeedSmsVerify();
    }

    // endregion

    // region the flow's values

    public String getAuthCookie() {
        return flow().getAuthCookie();
    }

    public String getAuthToken() {
        return flow().getAuthToken();
    }

    public void setAuthToken(String authToken) {
        flow().setAuthToken(authToken);
    }

    public String getVerifyToken() {
        return flow().getVerifyToken();
    }

    public void setVerifyToken(String verifyToken) {
        flow().setVerifyToken(verifyToken);
    }

    public String getSlideToken() {
        return flow().getSlideToken();
    }

    public void setSlideToken(String slideToken) {
        flow().setSlideToken(slideToken);
    }

    public void setSlideResultToken(String slideResultToken) {
        flow().setSlideResultToken(slideResultToken);
    }

    public String getSecurityToken() {
        return flow().getSecurityToken();
    }

    public void setSecurityToken(String securityToken) {
        flow().setSecurityToken(securityToken);
    }

    public String getInspectToken() {
        return flow().getInspectToken();
    }

    public void setInspectToken(String inspectToken) {
        flow().setInspectToken(inspectToken);
    }

    public String getRegisterToken() {
        return flow().getRegisterToken();
    }

    public String getVerifyExtra() {
        return flow().getVerifyExtra();
    }

    public String getPhoneToken() {
        return phoneToken;
    }

    public void setPhoneToken(String phoneToken) {
        this.phoneToken = phoneToken;
    }

    public void setSecureToken(String secureToken) {
        this.secureToken = secureToken;
    }

    public void setSecondInspectToken(String secondInspectToken) {
        this.secondInspectToken = secondInspectToken;
        this.resendToken = secondInspectToken;
    }

    public String getResendToken() {
        return resendToken;
    }

    public String getResendKey() {
        return resendKey;
    }

    public void setInspectCode(String inspectCode) {
        this.inspectCode = inspectCode;
        this.resendKey = inspectCode;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getFingerToken() {
        return fingerToken;
    }

    public String getFingerRequestData() {
        return fingerRequestData != null ? fingerRequestData : flow().getAuthRequest();
    }

    public String getFingerRequestExtra() {
        return fingerRequestExtra != null ? fingerRequestExtra : flow().getAuthExtra();
    }

    public void setUafResponse(String uafResponse) {
        this.uafResponse = uafResponse;
        flow().setAuthResponse(uafResponse);
    }

    /** The verify answer of an inspection: its tokens become the flow's. */
    public void setLoginResponse(LoginResponse response) {
        this.loginResponse = response;
        if (response != null) {
            this.secureToken = response.getToken();
            this.secondInspectToken = response.getSecondToken();
            this.fingerToken = response.getToken();
        }
    }

    public void saveLoginResponse(LoginResponse response) {
        setLoginResponse(response);
    }

    public void saveResponse(LoginResponse response) {
        setLoginResponse(response);
    }

    public LoginResponse getLoginResponse() {
        return loginResponse;
    }

    // endregion
}
