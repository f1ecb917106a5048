package com.iqiyi.passportsdk.register;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.bean.VerifyCenterInitResult;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.iface.IPassportApi;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The register, verify and bind flows of the account screens: the tokens each step of a flow
 * hands to the next (auth, verify, slide, env, inspection, modify-password ...), the phone
 * requests (SMS codes, register, bind, change, password) and the finger sign-in requests. A
 * request's tokens are kept here as its answer arrives, so the next screen of the flow sends them.
 */
public class RegisterManager {

    /** Hands a JSON answer to a LoginCallback: success, the server's code and message, or the network error. */
    public static class VerifyCallback implements ICallback<JSONObject> {
        private final ICallback<JSONObject> target;

        public VerifyCallback(LoginCallback callback) {
            this.target = PassportApi.toLogin(callback);
        }

        @Override
        public void onSuccess(JSONObject result) {
            getInstance().keepTokens(result);
            target.onSuccess(result);
        }

        @Override
        public void onFailed(Object error) {
            target.onFailed(error);
        }
    }

    private static final RegisterManager INSTANCE = new RegisterManager();

    private final List<LoginCallback> callbacks = new ArrayList<>();

    private String authToken;
    private String verifyToken;
    private String slideToken;
    private String slideResultToken;
    private String envToken;
    private String extraToken;
    private String checkToken;
    private String securityToken;
    private String inspectHelpToken;
    private String inspectToken;
    private String inspectSerial;
    private String inspectData;
    private String verifyExtra;
    private String modifyPwdToken;
    private String modifyPwdEmail;
    private String registerToken;
    private String replaceToken;
    private String passToken;
    private String ky4;
    private String phone;
    private String authCookie;
    private String loginToken;
    private String authRequest;
    private String authExtra;
    private String authResponse;
    private String base64Challenge;
    private String base64SignResponse;
    private String mdeviceFlag = "";
    private String mobileFlag = "";
    private String masterDeviceFlag;
    private String mainDeviceChangeFlag;
    private String registerFlag;
    private ModifyPwdCall modifyPwdCall = ModifyPwdCall.withType(0);
    private VerifyCenterInitResult verifyCenterInitResult;
    private int verifyPhone;
    private int verifyType;
    private int verifyScene;
    private int registerStatus;
    private int registerType;
    private int pageAction;
    private boolean bindType;
    private boolean needSmsVerify;
    private boolean fingerRegistered;
    private boolean fidoEnable;
    private boolean guoMinEnabled;

    private RegisterManager() {
    }

    public static RegisterManager getInstance() {
        return INSTANCE;
    }

    private static IPassportApi api() {
        return PassportApi.api();
    }

    private static String cookie() {
        return PBUtil.getCookieQencry();
    }

    private static String qc005() {
        return PBLoginMgr.getInstance().getQc005();
    }

    /** Keeps the tokens a flow's answer carries for the flow's next request. */
    void keepTokens(JSONObject response) {
        JSONObject data = PassportApi.data(response);
        if (data.has("token")) {
            verifyToken = data.optString("token");
        }
        if (data.has("authcookie")) {
            authCookie = data.optString("authcookie");
        }
        if (data.has("reg_confirm_token")) {
            registerToken = data.optString("reg_confirm_token");
        }
        if (data.has("risk_token")) {
            replaceToken = data.optString("risk_token");
        }
        if (data.has("master_device")) {
            masterDeviceFlag = data.optString("master_device");
        }
        if (data.has("register")) {
            registerFlag = data.optString("register");
        }
    }

    /** success/failed/network of callback, after the answer's tokens are kept. */
    private ICallback<JSONObject> flow(LoginCallback callback) {
        return new VerifyCallback(callback);
    }

    private ICallback<JSONObject> tip(final TipCallback callback) {
        return new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                keepTokens(result);
                if (PassportApi.isSuccess(result)) {
                    callback.onSuccess();
                } else if ("P00223".equals(result.optString("code"))) {
                    JSONObject data = PassportApi.data(result);
                    callback.onTip(data.optString("title"), result.optString("msg"));
                } else {
                    callback.onFailed(result.optString("code"), result.optString("msg"));
                }
            }

            @Override
            public void onFailed(Object error) {
                callback.onNetworkError(error);
            }
        };
    }

    // region listeners

    /** callback hears each register flow that ends in a sign-in. */
    public void addCallback(LoginCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    private ICallback<JSONObject> signIn(final LoginCallback callback) {
        return flow(new LoginCallback() {
            @Override
            public void onFailed(String code, String message) {
                if (callback != null) {
                    callback.onFailed(code, message);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
                for (LoginCallback each : new ArrayList<>(callbacks)) {
                    each.onSuccess();
                }
            }
        });
    }

    // endregion

    // region SMS codes and register

    public void requestSmsCode(int requestType, String phoneNumber, String areaCode, TipCallback callback) {
        requestSmsCodeWithToken(requestType, phoneNumber, areaCode, "", callback);
    }

    public void requestSmsCodeWithToken(int requestType, String phoneNumber, String areaCode, String token,
                                        TipCallback callback) {
        PassportApi.send(PassportSdkFacade.getBaseApi().getSmsCodeWithVcode(requestType, phoneNumber, areaCode, "1",
                cookie(), envToken, token), tip(callback));
    }

    public void sendRegisterSms(String areaCode, String authToken, String phoneNumber, int accountType,
                                LoginCallback callback) {
        this.authToken = authToken;
        PassportApi.post(PassportApi.PASSPORT_HOST + "/apis/reglogin/send_register_sms.action",
                PassportApi.params("area_code", areaCode, "cellphoneNumber", phoneNumber, "token", authToken,
                        "account_type", String.valueOf(accountType)), flow(callback));
    }

    public void registerByPhone(String areaCode, String phoneNumber, String authToken, LoginCallback callback) {
        this.authToken = authToken;
        PassportApi.post(PassportApi.PASSPORT_HOST + "/apis/reglogin/cellphone_reg.action",
                PassportApi.params("area_code", areaCode, "cellphoneNumber", phoneNumber, "token", authToken,
                        "QC005", qc005()), signIn(callback));
    }

    /** Confirms a register that the server held back (reg_confirm_token), signing the user in. */
    public void userRegisterConfirm(String confirmToken, String helpToken, LoginCallback callback) {
        PassportApi.send(api().userRegisterConfirm(1, "1.0", confirmToken, helpToken), signIn(callback));
    }

    // endregion

    // region bind and change phone

    /** Binds the phone of an inspection flow (ky4 and the account token from its answers). */
    public void bindPhone(String ky4, String accountToken, String phoneNumber, String areaCode, String passToken,
                          int requestType, LoginCallback callback) {
        PassportApi.post(PassportApi.PASSPORT_HOST + "/apis/phone/direct_bind_phone.action",
                PassportApi.params("area_code", areaCode, "cellphoneNumber", phoneNumber, "authcookie", cookie(),
                        "ky4", ky4, "token", accountToken, "pass_token", passToken,
                        "requestType", String.valueOf(requestType), "serviceId", "1"), flow(callback));
    }

    /** Binds a phone that the SMS step verified (merge: the phone's other account is merged). */
    public void bindPhone(boolean merge, String areaCode, String phoneNumber, String authToken, String passwd,
                          LoginCallback callback) {
        PassportApi.send(api().bindPhoneNumber(areaCode, phoneNumber, cookie(), "", "1", passwd, "",
                merge ? "1" : "0", "26", authToken), flow(callback));
    }

    /** Binds a hidden (already verified) phone with the verify token. */
    public void bindPhone(boolean merge, String hiddenPhone, String areaCode, String phoneNumber, String token,
                          int requestType, LoginCallback callback) {
        PassportApi.send(api().bindPhoneNumberNew(areaCode, phoneNumber, hiddenPhone, cookie(), envToken, "1", "", "",
                merge ? "1" : "0", String.valueOf(requestType), token), flow(callback));
    }

    public void bindPhoneWithPwd(boolean merge, String areaCode, String phoneNumber, String authCode, String password,
                                 LoginCallback callback) {
        PassportApi.send(api().bindPhoneNumber(areaCode, phoneNumber, cookie(), authCode, "1", password, "",
                merge ? "1" : "0", "26", ""), flow(callback));
    }

    public void changePhone(String areaCode, String phoneNumber, String token, LoginCallback callback) {
        PassportApi.send(api().setOrChangePhoneNum(envToken, "", cookie(), phoneNumber, areaCode, token, qc005(),
                26, 1, "1.0"), flow(callback));
    }

    // endregion

    // region password

    public void setPassword(String password, boolean afterVerify, LoginCallback callback) {
        PassportApi.send(api().setPassword(cookie(), password, afterVerify ? verifyToken : "", ""), flow(callback));
    }

    public void setPwdAfterRegister(String password, boolean afterVerify, LoginCallback callback) {
        setPassword(password, afterVerify, callback);
    }

    /** A new password for the signed-in user; onExpired when the verify token ran out (P00950). */
    public void modifyPwd(String newPwd, final ExtendedLoginCallback callback) {
        PassportApi.send(api().savePwd(cookie(), modifyPwdToken, newPwd, ""), new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if ("P00950".equals(result.optString("code"))) {
                    callback.onExpired();
                } else {
                    flow(callback).onSuccess(result);
                }
            }

            @Override
            public void onFailed(Object error) {
                callback.onNetworkError();
            }
        });
    }

    public void modifyPwdByToken(String newPwd, String token, LoginCallback callback) {
        PassportApi.send(api().savePwd(cookie(), token, newPwd, ""), flow(callback));
    }

    public void modifyPwdByHiddenPhone(String hiddenPhone, String newPwd, String token, int requestType,
                                       LoginCallback callback) {
        PassportApi.send(api().chpasswd(hiddenPhone, cookie(), "1.0", token, newPwd, "", "", requestType, 1,
                qc005(), ""), flow(callback));
    }

    public void modifyPwdByAccount(String hiddenPhone, String account, String token, String newPwd, int requestType,
                                   LoginCallback callback) {
        PassportApi.send(api().findPasswd(account, hiddenPhone, token, newPwd, requestType, 1, qc005(), "1.0"),
                flow(callback));
    }

    // endregion

    // region finger sign-in

    public boolean hasFingerRegistered() {
        return fingerRegistered;
    }

    public boolean isFidoEnable() {
        return fidoEnable;
    }

    public boolean isGuoMinEnabled() {
        return guoMinEnabled;
    }

    public boolean isNeedSmsVerify() {
        return needSmsVerify;
    }

    /** Asks whether the signed-in user set a finger; hasFingerRegistered reads the answer. */
    public void checkFingerStatus() {
        PassportApi.send(api().checkIfSetFingerAlready(cookie(), 1), new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                fingerRegistered = PassportApi.isSuccess(result) && PassportApi.data(result).optBoolean("status");
            }

            @Override
            public void onFailed(Object error) {
            }
        });
    }

    public void queryFingerRegistered(final LoginCallback callback) {
        PassportApi.send(api().checkIfSetFingerAlready(cookie(), 1), new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                fingerRegistered = PassportApi.isSuccess(result) && PassportApi.data(result).optBoolean("status");
                PassportApi.toLogin(callback).onSuccess(result);
            }

            @Override
            public void onFailed(Object error) {
                callback.onNetworkError();
            }
        });
    }

    /** Which finger ways the server allows (fido, the national id): isFidoEnable/isGuoMinEnabled. */
    public void queryServerAndLocalFingerVerifyType() {
        PassportApi.send(api().queryServerFingerVerifyType(String.valueOf(System.currentTimeMillis())),
                new ICallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        JSONObject data = PassportApi.data(result);
                        fidoEnable = PassportApi.isSuccess(result) && data.optInt("fido", 0) == 1;
                        guoMinEnabled = PassportApi.isSuccess(result) && data.optInt("guomin", 0) == 1;
                    }

                    @Override
                    public void onFailed(Object error) {
                        fidoEnable = false;
                        guoMinEnabled = false;
                    }
                });
    }

    public void clearFingerInfo() {
        fingerRegistered = false;
        authRequest = null;
        authExtra = null;
        authResponse = null;
        base64Challenge = null;
        base64SignResponse = null;
        loginToken = null;
    }

    /** The finger registration's challenge: its request and extra go to the finger SDK. */
    private ICallback<JSONObject> challenge(LoginCallback callback) {
        final ICallback<JSONObject> target = flow(callback);
        return new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONObject data = PassportApi.data(result);
                authRequest = data.optString("uaf_req", data.optString("request"));
                authExtra = data.optString("extra");
                base64Challenge = data.optString("challenge");
                loginToken = data.optString("authcode", loginToken);
                needSmsVerify = data.optInt("need_sms", 0) == 1;
                target.onSuccess(result);
            }

            @Override
            public void onFailed(Object error) {
                target.onFailed(error);
            }
        };
    }

    public void preSetFinger(String phoneNumber, int authType, LoginCallback callback) {
        preSetFinger(phoneNumber, authType, 1, callback);
    }

    public void preSetFinger(String phoneNumber, int authType, int bizType, LoginCallback callback) {
        this.phone = phoneNumber;
        PassportApi.send(api().preSetFinger(cookie(), loginToken, authType, bizType), challenge(callback));
    }

    public void setLoginFinger(int authType, String fidoData, int bizType, LoginCallback callback) {
        PassportApi.send(api().setLoginFinger(cookie(), authType, fidoData, bizType), flow(callback));
    }

    public void requestFingerLogin(String uid, String authCode, int authType, LoginCallback callback) {
        PassportApi.send(api().requestFingerLogin(uid, authCode, authType), challenge(callback));
    }

    public void confirmFingerLogin(String authCode, String uid, int authType, String phoneNumber,
                                   LoginCallback callback) {
        this.phone = phoneNumber;
        PassportApi.send(api().confirmFingerLogin(authCode, uid, authType, authResponse), signIn(callback));
    }

    public void logoutFinger(int authType, LoginCallback callback) {
        PassportApi.send(api().logoutFinger(cookie(), authType), flow(callback));
    }

    public void logoutWithType(int authType, LoginCallback callback) {
        fingerRegistered = false;
        logoutFinger(authType, callback);
    }

    public void preRegIqiyiKeystore(String phoneNumber, LoginCallback callback) {
        this.phone = phoneNumber;
        PassportApi.send(api().preRegIqiyiKeystore(cookie(), loginToken), challenge(callback));
    }

    public void regIqiyiKeystore(String phoneNumber, String publicKey, LoginCallback callback) {
        this.phone = phoneNumber;
        PassportApi.send(api().regIqiyiKeystoreFinger(cookie(), publicKey, ""), flow(callback));
    }

    public void preIqiyiFingerLogin(String uid, LoginCallback callback) {
        PassportApi.send(api().preIqiyiKeystoreFingerLogin(uid), challenge(callback));
    }

    public void confirmLoginByIqiyiFinger(String uid, String phoneNumber, String authCode, LoginCallback callback) {
        this.phone = phoneNumber;
        PassportApi.send(api().confirmIqiyiKeystoreingerLogin(uid, base64SignResponse, authCode), signIn(callback));
    }

    public void turnOnFingerLogin(String cookie, String phoneNumber, LoginCallback callback) {
        this.phone = phoneNumber;
        PassportApi.send(api().turnOnLoginFinger(cookie, loginToken), flow(callback));
    }

    public void turnOffFingerLogin(LoginCallback callback) {
        PassportApi.send(api().turnOffSelfKeystoreFinger(cookie()), flow(callback));
    }

    private void fingerStep(String action, Map<String, String> params, LoginCallback callback) {
        PassportApi.post(PassportApi.PASSPORT_HOST + "/apis/reglogin/finger/" + action, params, challenge(callback));
    }

    public void preFingerLogin(String userCookie, LoginCallback callback) {
        fingerStep("pre_login.action", PassportApi.params("authcookie", userCookie), callback);
    }

    public void requestFingerCode(String userCookie, String uid, LoginCallback callback) {
        fingerStep("code.action", PassportApi.params("authcookie", userCookie, "uid", uid), callback);
    }

    public void requestFingerRegister(String deviceToken, int uidDecide, LoginCallback callback) {
        fingerStep("pre_register.action", PassportApi.params("device_token", deviceToken,
                "uid_decide", String.valueOf(uidDecide)), callback);
    }

    public void registerFinger(String userCookie, String qycode, String pwd, LoginCallback callback) {
        fingerStep("register.action", PassportApi.params("authcookie", userCookie, "qycode", qycode, "pwd", pwd),
                callback);
    }

    public void bindFingerWithCode(String salt, String vcode, LoginCallback callback) {
        fingerStep("bind.action", PassportApi.params("authcookie", cookie(), "salt", salt, "vcode", vcode), callback);
    }

    public void verifyFinger(String pwd, LoginCallback callback) {
        fingerStep("verify.action", PassportApi.params("authcookie", cookie(), "pwd", pwd), callback);
    }

    public void requestLoginByCookie(String userCookie, int authType, int bizType, LoginCallback callback) {
        fingerStep("cookie_login.action", PassportApi.params("authcookie", userCookie,
                "auth_type", String.valueOf(authType), "biz_type", String.valueOf(bizType)), callback);
    }

    public void startFingerFlow(int uidSource, String phoneNumber, int uidDecide, LoginCallback callback) {
        this.phone = phoneNumber;
        fingerStep("start.action", PassportApi.params("uid_source", String.valueOf(uidSource),
                "cellphoneNumber", phoneNumber, "uid_decide", String.valueOf(uidDecide)), callback);
    }

    public void startFingerBind(String code, String authCookie, int uidDecide, String salt, LoginCallback callback) {
        fingerStep("start_bind.action", PassportApi.params("code", code, "authcookie", authCookie,
                "uid_decide", String.valueOf(uidDecide), "salt", salt), callback);
    }

    public void startFingerLogin(int uidDecide, LoginCallback callback) {
        PassportApi.post(PassportApi.PASSPORT_HOST + "/apis/reglogin/finger/login.action",
                PassportApi.params("uid_decide", String.valueOf(uidDecide), "authcode", loginToken,
                        "uaf_resp", authResponse), signIn(callback));
    }

    public void startKeystoreFingerLogin(LoginCallback callback) {
        PassportApi.post(PassportApi.PASSPORT_HOST + "/apis/reglogin/ks/login.action",
                PassportApi.params("authcode", loginToken, "response", base64SignResponse), signIn(callback));
    }

    // endregion

    /** Swaps the signed-in cookie for the upgraded one the server gives for a cookie of another app. */
    public void upgradeAuthcookie(String tauthcookie) {
        PassportApi.send(api().upgradeAuthcookie(cookie(), tauthcookie), new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                String upgraded = PassportApi.data(result).optString("authcookie");
                if (PassportApi.isSuccess(result) && !StringUtils2.isEmpty(upgraded)) {
                    authCookie = upgraded;
                    PassportSdkFacade.login(upgraded, null);
                }
            }

            @Override
            public void onFailed(Object error) {
            }
        });
    }

    // region the flow's values

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public void setVerifyToken(String verifyToken) {
        this.verifyToken = verifyToken;
    }

    public String getToken() {
        return verifyToken;
    }

    public String getSlideToken() {
        return slideToken;
    }

    public void setSlideToken(String slideToken) {
        this.slideToken = slideToken;
    }

    public String getSlideResultToken() {
        return slideResultToken;
    }

    public void setSlideResultToken(String slideResultToken) {
        this.slideResultToken = slideResultToken;
    }

    public String getEnvToken() {
        return envToken;
    }

    public void setEnvToken(String envToken) {
        this.envToken = envToken;
    }

    public String getExtraToken() {
        return extraToken;
    }

    public void setExtraToken(String extraToken) {
        this.extraToken = extraToken;
    }

    public String getCheckToken() {
        return checkToken;
    }

    public void setCheckToken(String checkToken) {
        this.checkToken = checkToken;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getInspectHelpToken() {
        return inspectHelpToken;
    }

    public void setInspectHelpToken(String inspectHelpToken) {
        this.inspectHelpToken = inspectHelpToken;
    }

    public String getInspectToken() {
        return inspectToken;
    }

    public String getInspectToken2() {
        return inspectHelpToken;
    }

    public void setInspectToken(String inspectToken) {
        this.inspectToken = inspectToken;
    }

    public String getInspectSerial() {
        return inspectSerial;
    }

    public void setInspectSerial(String inspectSerial) {
        this.inspectSerial = inspectSerial;
    }

    public String getInspectData() {
        return inspectData;
    }

    public void setInspectData(String inspectData) {
        this.inspectData = inspectData;
    }

    public String getVerifyExtra() {
        return verifyExtra;
    }

    public void setVerifyExtra(String verifyExtra) {
        this.verifyExtra = verifyExtra;
    }

    public String getModifyPwdToken() {
        return modifyPwdToken;
    }

    public void setModifyPwdToken(String modifyPwdToken) {
        this.modifyPwdToken = modifyPwdToken;
    }

    public String getEmail() {
        return modifyPwdEmail;
    }

    public String getVerifyEmail() {
        return modifyPwdEmail;
    }

    public void setModifyPwdEmail(String modifyPwdEmail) {
        this.modifyPwdEmail = modifyPwdEmail;
    }

    public String getRegisterToken() {
        return registerToken;
    }

    public String getReplaceToken() {
        return replaceToken;
    }

    public String getPassToken() {
        return passToken;
    }

    public void setPassToken(String passToken) {
        this.passToken = passToken;
    }

    public String getKy4() {
        return ky4;
    }

    public void setKy4(String ky4) {
        this.ky4 = ky4;
    }

    public String getPhone() {
        return phone;
    }

    public String getAuthCookie() {
        return authCookie;
    }

    public void setAuthCookie(String authCookie) {
        this.authCookie = authCookie;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public String getAuthRequest() {
        return authRequest;
    }

    public String getAuthExtra() {
        return authExtra;
    }

    public void setAuthResponse(String authResponse) {
        this.authResponse = authResponse;
    }

    public String getBase64hanllenge() {
        return base64Challenge;
    }

    public void setBase64SignResponse(String base64SignResponse) {
        this.base64SignResponse = base64SignResponse;
    }

    public String getMdeviceFlag() {
        return mdeviceFlag;
    }

    public void setMdeviceFlag(String mdeviceFlag) {
        this.mdeviceFlag = mdeviceFlag;
    }

    /** "1" when the device is set as the primary (master) device by this flow. */
    public String getSetMdeviceType() {
        return mdeviceFlag;
    }

    public String getPrimaryDeviceFlag() {
        return mdeviceFlag;
    }

    public String getMobileFlag() {
        return mobileFlag;
    }

    public void setMobileFlag(String mobileFlag) {
        this.mobileFlag = mobileFlag;
    }

    public String getMasterDeviceFlag() {
        return masterDeviceFlag;
    }

    public String getMainDeviceFlag() {
        return masterDeviceFlag;
    }

    /** "1" once the main device page has found this device to be the master; "" while it reloads. */
    public void setMasterDeviceFlag(String masterDeviceFlag) {
        this.masterDeviceFlag = masterDeviceFlag;
    }

    public String getMainDeviceChangeFlag() {
        return mainDeviceChangeFlag;
    }

    public void setMainDeviceChangeFlag(String mainDeviceChangeFlag) {
        this.mainDeviceChangeFlag = mainDeviceChangeFlag;
    }

    public String getRegisterFlag() {
        return registerFlag;
    }

    public ModifyPwdCall getModifyPwdCall() {
        return modifyPwdCall;
    }

    public ModifyPwdCall getModifyPwdEntry() {
        return modifyPwdCall;
    }

    public ModifyPwdCall getModifyPwdInfo() {
        return modifyPwdCall;
    }

    public ModifyPwdCall getAccountInfo() {
        return modifyPwdCall;
    }

    public ModifyPwdCall getRegisterParams() {
        return modifyPwdCall;
    }

    public void setModifyPwdCall(ModifyPwdCall modifyPwdCall) {
        this.modifyPwdCall = modifyPwdCall == null ? ModifyPwdCall.withType(0) : modifyPwdCall;
    }

    public void setCall(ModifyPwdCall modifyPwdCall) {
        setModifyPwdCall(modifyPwdCall);
    }

    public VerifyCenterInitResult getVerifyCenterInitResult() {
        return verifyCenterInitResult;
    }

    /** The verify center's answer; its token is the flow's verify token. */
    public void setVerifyCenterInitResult(VerifyCenterInitResult result) {
        this.verifyCenterInitResult = result;
        if (result != null) {
            this.verifyToken = result.token;
        }
    }

    public int getVerifyPhone() {
        return verifyPhone;
    }

    public void setVerifyPhone(int verifyPhone) {
        this.verifyPhone = verifyPhone;
    }

    public int getVerifyType() {
        return verifyType;
    }

    public void setVerifyType(int verifyType) {
        this.verifyType = verifyType;
    }

    public int getVerifyScene() {
        return verifyScene;
    }

    public void setVerifyScene(int verifyScene) {
        this.verifyScene = verifyScene;
    }

    public int getRegisterStatus() {
        return registerStatus;
    }

    public void setRegisterStatus(int registerStatus) {
        this.registerStatus = registerStatus;
    }

    public int getRegisterType() {
        return registerType;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    public int getPageAction() {
        return pageAction;
    }

    public void setPageAction(int pageAction) {
        this.pageAction = pageAction;
    }

    public boolean getBindType() {
        return bindType;
    }

    public void setBindType(boolean bindType) {
        this.bindType = bindType;
    }

    // endregion
}
