/*
 * Holds one process-wide sign-in state that pages write as each step finishes and later steps read
 * back: new-device and must-verify tokens, a third-party sign-in's pending response, the chosen
 * account, phone details and page tracking values. Some values live instead in the PBLoginFlow
 * singleton or in LoginInfoManager and are only forwarded from here, so both classes read the same
 * value. The plug value is also kept in SharedPreferences through PBSP, so it outlives the
 * process. resetLoginState, clearLoginState, resetThirdpartyLogin and setThirdLoginResponse each
 * clear a different group, and several accessor pairs share one field.
 */
package com.iqiyi.passportsdk.login;

import android.text.TextUtils;

import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.ThirdLoginStrategy;
import com.iqiyi.passportsdk.bean.VerifyPhoneResult;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.multiaccount.MultiAccountResponse;
import com.iqiyi.psdk.base.db.PBSP;
import com.iqiyi.psdk.base.login.PBLoginFlow;

/**
 * 这个类主要用于登录的流程控制
 **/

public class LoginFlow {
    //region 参数字段
    private boolean insecure_account;
    /**
     * Starts as an empty string rather than null, and resetLoginState leaves it alone, so it keeps
     * its value across sign-ins until setLogoutCode replaces it.
     */
    private String logoutCode = "";
    private boolean need_up_msg;
    private String master_device;
    private boolean recommend_qrcode;

    /**
     * Cleared together with the token fields by resetLoginState, so a page that reads it after a
     * reset gets null.
     */
    private VerifyPhoneResult verifyPhoneResult;
    private String mustverify_token;
    /**
     * A non-empty value means the current sign-in still has a new-device check to pass.
     * isNeedVerifyDevice reads exactly that, and both resetLoginState and setThirdLoginResponse
     * clear it.
     */
    private String newdevice_token;
    /**
     * Set together with newdevice_token by setNewdevice_token. Note that resetLoginState leaves it
     * false but setThirdLoginResponse leaves it true, even though both empty the token.
     */
    private boolean isThirdportNewDeviceToken;
    private String newdevice_phone;
    private String newdevice_areaCode;
    /**
     * Unlike the area code, this name is not cleared by resetLoginState or setThirdLoginResponse,
     * so it can outlive the code it was set with.
     */
    private String newdevice_areaName;
    private String newdevice_email;
    private int requestCode;
    private int loginAction;
    /**
     * Three getters return this same field: getThirdLoginResponse, getLoginResponse and
     * getUcLoginInfo. setThirdLoginResponse writes it and resetThirdpartyLogin nulls it.
     */
    private UserInfo.LoginResponse thirdLoginResponse;
    // 二维码登录页的 rpage，为空时使用 "qr_login"
    private String qrloginRpage;
    private String api;
    private String accessCode;
    private String currentEnterNickName;

    private String registerAuthcookie;
    private String registerConfirmToken;
    private String fromPlug;
    private String securityphone;

    private WXLoginCall wxLoginCall;
    private boolean fromOuterLogin;
    private AuthorizationCall authorizationCall;
    private IOnSelfInfoGuideListener onSelfInfoGuideListener;
    //endregion

    //region 状态标志
    /**
     * 第三方登录策略
     */
    private ThirdLoginStrategy thirdLoginStrategy = new ThirdLoginStrategy();
    private int mobileLoginOrigin;
    private boolean isQrCodeSuccess = false;
    /**
     * 多账号结果
     */
    private MultiAccountResponse.AccountItem mMultiAccount;
    private boolean isSelfInfoGuideFromPaopao;
    private boolean isNeedShowToastAfterGuide;
    private int simOperator;
    /**
     * Qq登录是否为手机页面
     */
    private boolean isQQFromMobilePage;
    /**
     * 用于指纹支付
     */
    private IFingerForPayListener mFingerForPayListener;
    /**
     * Read by isLegacyFingerVerify, where a true value turns that check off even when
     * showFingerLogin is set.
     */
    private boolean isIqiyiFingerFlow;
    //endregion

    public interface IFingerForPayListener {
        /**
         * 验证通过的回调
         * @param token 验证Token
         */
        void onSuccess(String token);

        /**
         * 验证未通过的回调
         * @param code 错误码
         * @param message 错误信息
         */
        void onFailed(String code, String message);
    }

    /**
     * Holder-class singleton: the JVM creates instance when SingletonHolder is first initialised,
     * which happens on the first get(). Class initialisation runs once, so every thread sees one
     * LoginFlow.
     */
    private static class SingletonHolder {
        private static LoginFlow instance = new LoginFlow();
    }

    /**
     * Private so that get() and getInstance() are the only way to reach the shared state.
     */
    private LoginFlow() {

    }

    /**
     * State written here by one page is seen by every later caller until one of the reset methods
     * clears it.
     */
    public static LoginFlow get() {
        return SingletonHolder.instance;
    }

    /**
     * Clears only the verification and new-device values of the last attempt. The plug, account,
     * third-party response, listeners, newdevice_areaName and master_device survive;
     * clearLoginState calls this and then clears more.
     */
    public void resetLoginState() {
        // 登录状态的更新
        insecure_account = false;
        verifyPhoneResult = null;
        mustverify_token = null;
        newdevice_token = null;
        newdevice_phone = null;
        newdevice_areaCode = null;
        isThirdportNewDeviceToken = false;
        newdevice_email = null;
        need_up_msg = false;
        recommend_qrcode = false;
    }

    public String getFromPlug() {
        // An empty field means nothing was set in this process yet, for example after the process
        // restarted. The value saved by setFromPlug is then loaded and cached, and with nothing
        // saved the default "200" is used.
        if (TextUtils.isEmpty(fromPlug)) {
            // 恢复现场
            fromPlug = PBSP.getValue("LOGIN_FROM_PLUG", "200", "com.iqiyi.passportsdk.SharedPreferences");
        }
        return fromPlug;
    }

    public void setFromPlug(String fromPlug) {
        // Null and empty both become "200", so this setter never leaves the field or the saved
        // value empty.
        if (TextUtils.isEmpty(fromPlug)) {
            fromPlug = "200";
        }

        // Storage is written only when the value changes; for example, calling with the same value
        // twice saves once. A field that is still null (getFromPlug not yet called) differs from
        // any value, so the first set in a process always saves.
        if (!fromPlug.equals(this.fromPlug)) {
            this.fromPlug = fromPlug;
            PBSP.saveKeyValue("LOGIN_FROM_PLUG", fromPlug, "com.iqiyi.passportsdk.SharedPreferences");
        }
    }

    /**
     * S2, S3 and S4 are not kept here; they go straight to PBLoginFlow, and this class has no
     * getter for them.
     */
    public void setS2(String s2) {
        PBLoginFlow.get().setS2(s2);
    }

    public void setS3(String s3) {
        PBLoginFlow.get().setS3(s3);
    }

    public void setS4(String s4) {
        PBLoginFlow.get().setS4(s4);
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    //VerifyPhoneResult
    public VerifyPhoneResult getVerifyPhoneResult() {
        return verifyPhoneResult;
    }

    public void setVerifyPhoneResult(VerifyPhoneResult verifyPhoneResult) {
        this.verifyPhoneResult = verifyPhoneResult;
    }

    public String getMustverify_token() {
        return mustverify_token;
    }

    public void setMustverify_token(String mustverify_token) {
        this.mustverify_token = mustverify_token;
    }

    public String getNewdevice_token() {
        return newdevice_token;
    }

    /**
     * The token and its third-party flag are written as a pair, so the flag describes the token
     * written with it.
     */
    public void setNewdevice_token(String newdevice_token, boolean isThirdportNewDeviceToken) {
        this.newdevice_token = newdevice_token;
        this.isThirdportNewDeviceToken = isThirdportNewDeviceToken;
    }

    public void setNewdevice_phone(String newdevice_phone) {
        this.newdevice_phone = newdevice_phone;
    }

    public String getNewdevice_phone() {
        return newdevice_phone;
    }

    public String getNewdevice_areaCode() {
        return newdevice_areaCode;
    }

    public void setNewdevice_areaCode(String newdevice_areaCode) {
        this.newdevice_areaCode = newdevice_areaCode;
    }

    public void setNewdevice_areaName(String newdevice_areaName) {
        this.newdevice_areaName = newdevice_areaName;
    }

    public boolean isThirdportNewDeviceToken() {
        return isThirdportNewDeviceToken;
    }

    /**
     * True only for a non-empty token; null and "" both mean no device check is pending.
     */
    public boolean isNeedVerifyDevice() {
        return !TextUtils.isEmpty(newdevice_token);
    }

    public String getNewdevice_email() {
        return newdevice_email;
    }

    public void setNewdevice_email(String newdevice_email) {
        this.newdevice_email = newdevice_email;
    }

    /**
     * This int overload and setLoginAction(String) write different fields; getLoginAction returns
     * only the int set here.
     */
    public void setLoginAction(int action) {
        loginAction = action;
    }

    public int getLoginAction() {
        return loginAction;
    }

    public UserInfo.LoginResponse getThirdLoginResponse() {
        return thirdLoginResponse;
    }

    /**
     * The new-device token, phone and area code are cleared first, so a device check left over
     * from an earlier attempt is not applied to this response. The email is kept, and the token's
     * third-party flag ends up true.
     */
    public void setThirdLoginResponse(UserInfo.LoginResponse response) {
        // 重置新设备验证信息
        setNewdevice_token(null, true);
        setNewdevice_phone(null);
        setNewdevice_areaCode(null);
        thirdLoginResponse = response;
    }

    public String getQrloginRpage() {
        return TextUtils.isEmpty(qrloginRpage) ? "qr_login" : qrloginRpage;
    }

    public void setQrloginRpage(String rPage) {
        qrloginRpage = rPage;
    }

    public boolean isNeed_up_msg() {
        return need_up_msg;
    }

    public void setNeed_up_msg(boolean need_up_msg) {
        this.need_up_msg = need_up_msg;
    }

    public boolean isInsecure_account() {
        return insecure_account;
    }

    public void setInsecure_account(boolean insecure_account) {
        this.insecure_account = insecure_account;
    }

    public String getMaster_device() {
        return master_device;
    }

    public void setMaster_device(String master_device) {
        this.master_device = master_device;
    }

    public boolean isRecommend_qrcode() {
        return recommend_qrcode;
    }

    public void setRecommend_qrcode(boolean recommend_qrcode) {
        this.recommend_qrcode = recommend_qrcode;
    }

    public AuthorizationCall getAuthorizationCall() {
        return authorizationCall;
    }

    public void setAuthorizationCall(AuthorizationCall authorizationCall) {
        this.authorizationCall = authorizationCall;
    }

    /**
     * The success listener lives in PBLoginFlow; this getter and its setter only forward to it.
     */
    public OnLoginSuccessListener getOnLoginSuccessListener() {
        return PBLoginFlow.get().getOnLoginSuccessListener();
    }

    public void setOnLoginSuccessListener(OnLoginSuccessListener onLoginSuccessCall) {
        PBLoginFlow.get().setOnLoginSuccessListener(onLoginSuccessCall);
    }

    public IOnSelfInfoGuideListener getOnSelfInfoGuideListener() {
        return onSelfInfoGuideListener;
    }

    public void setOnSelfInfoGuideListener(IOnSelfInfoGuideListener onSelfInfoGuideListener) {
        this.onSelfInfoGuideListener = onSelfInfoGuideListener;
    }

    public boolean isSelfInfoGuideFromPaopao() {
        return isSelfInfoGuideFromPaopao;
    }

    public void setSelfInfoGuideFromPaopao(boolean selfInfoGuideFromPaopao) {
        isSelfInfoGuideFromPaopao = selfInfoGuideFromPaopao;
    }

    public boolean isNeedShowToastAfterGuide() {
        return isNeedShowToastAfterGuide;
    }

    public void setNeedShowToastAfterGuide(boolean needShowToastAfterGuide) {
        isNeedShowToastAfterGuide = needShowToastAfterGuide;
    }

    // 最低位为标志位，其余位存放 action
    private int isFromPassport = 0;

    /**
     * Decodes the packed field: with the flag bit clear it returns -1, otherwise the action held
     * in the upper bits. For example, after setFromPassport(true, 5) the field is 11; 11 & 1 is 1
     * and 11 >> 1 gives 5. After setFromPassport(false, 5) the field is 0 and the result is -1. An
     * action of -1 stored with the flag reads back the same as no flag.
     */
    public int isFromPassport() {
        if ((isFromPassport & 0x01) == 0) {
            return -1;
        }
        return isFromPassport >> 1;
    }

    /**
     * Packs the action above the flag bit, so the action must fit in 31 bits, because the left
     * shift drops its top bit. With isTrue false the action is discarded and the field is reset to
     * 0.
     */
    public void setFromPassport(boolean isTrue, int action) {
        if (isTrue) {
            isFromPassport = 1 | (action << 1);
        } else {
            isFromPassport = 0;
        }
    }

    private boolean toPwdApply = false;

    public boolean getToPwdApply() {
        return toPwdApply;
    }

    public void setToPwdApply(boolean isToPwdApply) {
        toPwdApply = isToPwdApply;
    }

    private boolean isThirdpartyLogin = false;

    public boolean isThirdpartyLogin() {
        return isThirdpartyLogin;
    }

    public void setThirdpartyLogin(boolean thirdpartyLogin) {
        isThirdpartyLogin = thirdpartyLogin;
    }

    public String getLogoutCode() {
        return logoutCode;
    }

    public void setLogoutCode(String logoutCode) {
        this.logoutCode = logoutCode;
    }

    private boolean isPwdLogin = false;

    public boolean isPwdLogin() {
        return isPwdLogin;
    }

    public void setPwdLogin(boolean pwdLogin) {
        isPwdLogin = pwdLogin;
    }

    public String getPageTag() {
        return PBLoginFlow.get().getPageTag();
    }

    public void setPageTag(String pageTag) {
        PBLoginFlow.get().setPageTag(pageTag);
    }

    public WXLoginCall getWxLoginCall() {
        return wxLoginCall;
    }

    public void setWxLoginCall(WXLoginCall wxLoginCall) {
        this.wxLoginCall = wxLoginCall;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public MultiAccountResponse.AccountItem getMultiAccount() {
        return mMultiAccount;
    }

    public void setMultiAccount(MultiAccountResponse.AccountItem multiAccount) {
        mMultiAccount = multiAccount;
    }

    public String getSecurityphone() {
        return securityphone;
    }

    public void setSecurityphone(String securityphone) {
        this.securityphone = securityphone;
    }

    public String getAccessCode() {
        return accessCode;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public int getMobileLoginOrigin() {
        return mobileLoginOrigin;
    }

    public void setMobileLoginOrigin(int mobileLoginOrigin) {
        this.mobileLoginOrigin = mobileLoginOrigin;
    }

    public boolean isQrCodeSuccess() {
        return isQrCodeSuccess;
    }

    public void setQrCodeSuccess(boolean qrCodeSuccess) {
        isQrCodeSuccess = qrCodeSuccess;
    }

    /**
     * Kept in PBLoginFlow, apart from the checkEnvResult field behind getCheckEnvResult, so
     * setting one does not change the other.
     */
    public CheckEnvResult getSecondaryCheckEnvResult() {
        return PBLoginFlow.get().getSecondaryCheckEnvResult();
    }

    public void setSecondaryCheckEnvResult(CheckEnvResult secondaryCheckEnvResult) {
        PBLoginFlow.get().setSecondaryCheckEnvResult(secondaryCheckEnvResult);
    }

    public ThirdLoginStrategy getThirdLoginStrategy() {
        return thirdLoginStrategy;
    }

    public boolean isQQFromMobilePage() {
        return isQQFromMobilePage;
    }

    public int getSimOperator() {
        return simOperator;
    }

    public void setSimOperator(int simOperator) {
        this.simOperator = simOperator;
    }

    public String getRegisterAuthcookie() {
        return registerAuthcookie;
    }

    public void setRegisterAuthcookie(String registerAuthcookie) {
        this.registerAuthcookie = registerAuthcookie;
    }

    public String getRegisterConfirmToken() {
        return registerConfirmToken;
    }

    public void setRegisterConfirmToken(String registerConfirmToken) {
        this.registerConfirmToken = registerConfirmToken;
    }

    public boolean isFromOuterLogin() {
        return fromOuterLogin;
    }

    public void setFromOuterLogin(boolean fromOuterLogin) {
        this.fromOuterLogin = fromOuterLogin;
    }

    public String getCurrentEnterNickName() {
        return currentEnterNickName;
    }

    public void setCurrentEnterNickName(String currentEnterNickName) {
        this.currentEnterNickName = currentEnterNickName;
    }

    /**
     * Holds a single int from, filled by create. getWxLoginCall hands back the last instance
     * stored with setWxLoginCall.
     */
    public static class WXLoginCall {
        public int from;

        public static WXLoginCall create(int from) {
            WXLoginCall wxLoginCall = new WXLoginCall();
            wxLoginCall.from = from;
            return wxLoginCall;
        }
    }

    //是否已完成过指纹开启流程
    private boolean isFingerTransPageEver = false;

    public boolean isIqiyiFingerFlow() {
        return isIqiyiFingerFlow;
    }

    public void setIqiyiFingerFlow(boolean iqiyiFingerFlow) {
        isIqiyiFingerFlow = iqiyiFingerFlow;
    }

    public IFingerForPayListener getFingerForPayListener() {
        return mFingerForPayListener;
    }

    public void setFingerForPayListener(IFingerForPayListener fingerForPayListener) {
        mFingerForPayListener = fingerForPayListener;
    }

    // region the flow's values the screens read under these names

    /** How a third-party sign-in started (1 from the SMS page, ...). */
    public static class ThirdLoginType {
        public final int type;

        private ThirdLoginType(int type) {
            this.type = type;
        }

        /**
         * Each call makes a new object, so two results with the same type are different
         * references; compare the type field instead of using ==.
         */
        public static ThirdLoginType of(int type) {
            return new ThirdLoginType(type);
        }
    }

    private ThirdLoginType thirdLoginType;
    private android.app.Activity lastActivity;
    private org.velreren.video.module.icommunication.Callback<String> bindCallback;
    private boolean notifyBindResult;
    private CheckEnvResult checkEnvResult;
    private String loginErrorInfo;
    private int resultCode;
    private int unfreezeType;
    private boolean alVerification;
    private boolean olVerification;
    private boolean birthdaySet;
    private boolean fingerLoginEnabled;
    private boolean showFingerLogin;
    private boolean protocolSelected;
    private boolean registerFlow;
    private boolean fromOverLimit;
    private boolean inspectFlag;
    private String loginActionName;
    private String loginPlatform;
    private boolean mustVerifyPhone;
    private String newDeviceMessage;
    private boolean needRefreshPhone;
    private boolean needResendSms;
    private boolean phoneEncrypt;
    private String phoneNumber;
    private boolean realUpSms;
    private String registerToken;
    private boolean secondVerifyFlag;
    private String thirdpartyCallbackUrl;
    private String thirdpartyLoginTag;
    private boolean upSmsFlag;
    private boolean userInfoChanged;
    private boolean verifyPhoneSkippable;
    private String rpage;
    private String rseat;
    private String block;
    private String plug;
    private String pendingToken;
    private boolean selfInfoGuide;
    private boolean liteShowing;
    private boolean modifyPwdFromMdevice;
    private boolean registerSendOtp;
    private boolean relogin;
    private boolean verifyPhone;

    /**
     * Alias of get(); both return the one holder instance.
     */
    public static LoginFlow getInstance() {
        return get();
    }

    /** The activity the flow runs in now. */
    public void bindActivity(android.app.Activity activity) {
        this.lastActivity = activity;
    }

    public android.app.Activity getLastActivity() {
        return lastActivity;
    }

    public org.velreren.video.module.icommunication.Callback<String> getBindCallback() {
        return bindCallback;
    }

    public void setBindCallback(org.velreren.video.module.icommunication.Callback<String> bindCallback) {
        this.bindCallback = bindCallback;
    }

    public boolean isNotifyBindResult() {
        return notifyBindResult;
    }

    public void setNotifyBindResult(boolean notifyBindResult) {
        this.notifyBindResult = notifyBindResult;
    }

    public CheckEnvResult getCheckEnvResult() {
        return checkEnvResult;
    }

    public void setCheckEnvResult(CheckEnvResult checkEnvResult) {
        this.checkEnvResult = checkEnvResult;
    }

    /** The account of the phone's accounts that the flow signs in. */
    public MultiAccountResponse.AccountItem getCurrentAccount() {
        // Same field as getMultiAccount and getMultiAccountInfo; setMultiAccount and
        // setMultiAccountItem both write it.
        return mMultiAccount;
    }

    public MultiAccountResponse.AccountItem getMultiAccountInfo() {
        return mMultiAccount;
    }

    public void setMultiAccountItem(MultiAccountResponse.AccountItem item) {
        this.mMultiAccount = item;
    }

    /** The third-party sign-in's answer that still waits for a step (bind, verify). */
    public UserInfo.LoginResponse getLoginResponse() {
        // Returns the same field as getThirdLoginResponse and getUcLoginInfo.
        return thirdLoginResponse;
    }

    public UserInfo.LoginResponse getUcLoginInfo() {
        return thirdLoginResponse;
    }

    /**
     * Drops the third-party response and its url, tag and platform. Unlike
     * setThirdLoginResponse(null), it leaves the new-device token, phone and area code alone, and
     * it keeps thirdLoginType and the isThirdpartyLogin flag.
     */
    public void resetThirdpartyLogin() {
        thirdLoginResponse = null;
        thirdpartyCallbackUrl = null;
        thirdpartyLoginTag = null;
        loginPlatform = null;
    }

    public String getLoginErrorInfo() {
        return loginErrorInfo;
    }

    public void setLoginErrorInfo(String loginErrorInfo) {
        this.loginErrorInfo = loginErrorInfo;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getUnfreezeType() {
        return unfreezeType;
    }

    public void setUnfreezeType(int unfreezeType) {
        this.unfreezeType = unfreezeType;
    }

    public boolean isAlVerification() {
        return alVerification;
    }

    public void setAlVerification(boolean alVerification) {
        this.alVerification = alVerification;
    }

    public boolean isOlVerification() {
        return olVerification;
    }

    public void setOlVerification(boolean olVerification) {
        this.olVerification = olVerification;
    }

    public boolean isBirthdaySet() {
        return birthdaySet;
    }

    public void setBirthdaySet(boolean birthdaySet) {
        this.birthdaySet = birthdaySet;
    }

    public boolean isFingerLoginEnabled() {
        // True if either flag is set, so setShowFingerLogin(true) alone is enough to report finger
        // sign-in as enabled.
        return fingerLoginEnabled || showFingerLogin;
    }

    public void setShowFingerLogin(boolean showFingerLogin) {
        this.showFingerLogin = showFingerLogin;
    }

    /** The finger sign-in of the older flow (shown before the SMS one). */
    public boolean isLegacyFingerVerify() {
        // For example, showFingerLogin true with isIqiyiFingerFlow false gives true; once
        // setIqiyiFingerFlow(true) is called, the same state reports false.
        return showFingerLogin && !isIqiyiFingerFlow;
    }

    public boolean isProtocolSelected() {
        return protocolSelected;
    }

    /**
     * Writes protocolSelected, the same field that setProtocolChecked writes, so
     * isProtocolSelected and isProtocolChecked always agree.
     */
    public void setAgreementAccepted(boolean accepted) {
        this.protocolSelected = accepted;
    }

    public boolean isRegisterFlow() {
        // True if either the registerFlow field or the value from setRegisterSendOtp is true.
        return registerFlow || registerSendOtp;
    }

    public void setRegisterSendOtp(boolean registerSendOtp) {
        this.registerSendOtp = registerSendOtp;
    }

    public void setFromOverLimit(boolean fromOverLimit) {
        this.fromOverLimit = fromOverLimit;
    }

    public void setInspectFlag(boolean inspectFlag) {
        this.inspectFlag = inspectFlag;
    }

    /** The passport action (api name) the sign-in went through. */
    public void setLoginAction(String actionName) {
        // Stored apart from the int loginAction, so getLoginAction does not see this name.
        this.loginActionName = actionName;
    }

    public void setLoginPlatform(String loginPlatform) {
        this.loginPlatform = loginPlatform;
    }

    public void setMustVerifyPhone(boolean mustVerifyPhone) {
        this.mustVerifyPhone = mustVerifyPhone;
    }

    /** The server's words for a new device's verification (the pages' verify tips). */
    public String getNewDeviceMessage() {
        return newDeviceMessage;
    }

    public void setNewDeviceMessage(String newDeviceMessage) {
        this.newDeviceMessage = newDeviceMessage;
    }

    public void setPhoneEncrypt(boolean phoneEncrypt) {
        this.phoneEncrypt = phoneEncrypt;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /** Whether the SMS page should send the code again on its own (false once it was asked for). */
    public void setNeedResendSms(boolean needResendSms) {
        this.needResendSms = needResendSms;
    }

    /** Whether the pages should fill the kept phone in again (false once the user typed one). */
    public void setNeedRefreshPhone(boolean needRefreshPhone) {
        this.needRefreshPhone = needRefreshPhone;
    }

    /** The uid a password sign-in's device check names (the pad password page hands it to the scan check, then clears it). */
    private String deviceAuthUid = "";

    /**
     * Starts as an empty string, not null. resetLoginState and clearLoginState do not touch it, so
     * it holds whatever the setter last got.
     */
    public String getDeviceAuthUid() {
        return deviceAuthUid;
    }

    public void setDeviceAuthUid(String deviceAuthUid) {
        this.deviceAuthUid = deviceAuthUid;
    }

    /** The last sign-in phone as the pages show it (area code and masked number). */
    public String getFormattedLastPhone() {
        // Combines the new-device area code with phoneNumber, which are set separately. After
        // resetLoginState or setThirdLoginResponse the area code is null while the number stays,
        // and the result then depends on how maskPhoneNumber treats a null code.
        return com.iqiyi.psdk.base.utils.StringUtils2.maskPhoneNumber(newdevice_areaCode, phoneNumber);
    }

    public void setRealUpSms(boolean realUpSms) {
        this.realUpSms = realUpSms;
    }

    public void setRegisterToken(String registerToken) {
        this.registerToken = registerToken;
    }

    public void setSecondVerifyFlag(boolean secondVerifyFlag) {
        this.secondVerifyFlag = secondVerifyFlag;
    }

    public void setThirdpartyCallbackUrl(String thirdpartyCallbackUrl) {
        this.thirdpartyCallbackUrl = thirdpartyCallbackUrl;
    }

    public void setThirdpartyLoginTag(String thirdpartyLoginTag) {
        this.thirdpartyLoginTag = thirdpartyLoginTag;
    }

    public void setUpSmsFlag(boolean upSmsFlag) {
        this.upSmsFlag = upSmsFlag;
    }

    public void setUserInfoChanged(boolean userInfoChanged) {
        this.userInfoChanged = userInfoChanged;
    }

    public void setVerifyPhoneSkippable(boolean verifyPhoneSkippable) {
        this.verifyPhoneSkippable = verifyPhoneSkippable;
    }

    public String getRpage() {
        return rpage;
    }

    public void setRpage(String rpage) {
        this.rpage = rpage;
    }

    public String getRseat() {
        return rseat;
    }

    public void setRseat(String rseat) {
        this.rseat = rseat;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public void setPlug(String plug) {
        this.plug = plug;
    }

    public void setPendingToken(String pendingToken) {
        this.pendingToken = pendingToken;
    }

    public boolean isSelfInfoGuide() {
        return selfInfoGuide;
    }

    public void setSelfInfoGuide(boolean selfInfoGuide) {
        this.selfInfoGuide = selfInfoGuide;
    }

    public IOnSelfInfoGuideListener getSelfInfoGuideListener() {
        return onSelfInfoGuideListener;
    }

    /**
     * Same field as setOnSelfInfoGuideListener; whichever is called last wins.
     */
    public void setSelfInfoGuideListener(IOnSelfInfoGuideListener listener) {
        this.onSelfInfoGuideListener = listener;
    }

    public void setLiteShowing(boolean liteShowing) {
        this.liteShowing = liteShowing;
    }

    public void setModifyPwdFromMdevice(boolean modifyPwdFromMdevice) {
        this.modifyPwdFromMdevice = modifyPwdFromMdevice;
    }

    public void setRelogin(boolean relogin) {
        this.relogin = relogin;
    }

    public void setVerifyPhone(boolean verifyPhone) {
        this.verifyPhone = verifyPhone;
    }

    /** A cancelled sign-in closes its page when it was opened for a re-login or a finger check. */
    public boolean shouldFinishOnCancel() {
        // For example, a page opened for a re-login with showFingerLogin false still finishes on
        // cancel, because one flag is enough.
        return relogin || showFingerLogin;
    }

    public ThirdLoginType getThirdLoginType() {
        return thirdLoginType;
    }

    public void setThirdLoginType(ThirdLoginType thirdLoginType) {
        this.thirdLoginType = thirdLoginType;
    }

    // endregion

    // region the entry and page values the sign-in pages read (source rpage/block, jump back, callback)
    private String sourceRpage;
    private String sourceBlock;
    private boolean needJumpBack;
    private boolean backFromSecondVerify;
    private int currentPage;

    /**
     * Reads protocolSelected, the field shared with isProtocolSelected.
     */
    public boolean isProtocolChecked() {
        return protocolSelected;
    }

    /**
     * Writes the same field as setAgreementAccepted.
     */
    public void setProtocolChecked(boolean checked) {
        this.protocolSelected = checked;
    }

    /**
     * Reads the phoneEncrypt field, which setPhoneEncrypt and setPhoneEncrypted both write.
     */
    public boolean isPhoneEncrypted() {
        return phoneEncrypt;
    }

    public void setPhoneEncrypted(boolean encrypted) {
        this.phoneEncrypt = encrypted;
    }

    /**
     * Same field as getPhoneNumber; setLoginPhone and setPhoneNumber overwrite each other.
     */
    public String getLoginPhone() {
        return phoneNumber;
    }

    public void setLoginPhone(String phone) {
        this.phoneNumber = phone;
    }

    public String getSourceRpage() {
        return sourceRpage;
    }

    public void setSourceRpage(String sourceRpage) {
        this.sourceRpage = sourceRpage;
    }

    public String getSourceBlock() {
        return sourceBlock;
    }

    public void setSourceBlock(String sourceBlock) {
        this.sourceBlock = sourceBlock;
    }

    public boolean needJumpBack() {
        return needJumpBack;
    }

    public void setNeedJumpBack(boolean needJumpBack) {
        this.needJumpBack = needJumpBack;
    }

    public boolean isBackFromSecondVerify() {
        return backFromSecondVerify;
    }

    public void setBackFromSecondVerify(boolean backFromSecondVerify) {
        this.backFromSecondVerify = backFromSecondVerify;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /** The caller's callback of a sign-in started from outside the pages (one answer, then cleared; kept by LoginInfoManager). */
    public LoginCallback getLoginCallback() {
        // Not stored here: LoginInfoManager holds the callback, so this and LoginInfoManager's own
        // getter return the same object.
        return LoginInfoManager.getInstance().getLoginCallback();
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        LoginInfoManager.getInstance().setLoginCallback(loginCallback);
    }

    /**
     * Runs resetLoginState, then clears the jump-back flags and the callback held by
     * LoginInfoManager, so a sign-in started later from outside must set its callback again.
     * Third-party values, the account and page tracking values are left as they are.
     */
    public void clearLoginState() {
        resetLoginState();
        // needJumpBack and backFromSecondVerify are cleared here but not by resetLoginState, so
        // only this method ends them.
        needJumpBack = false;
        backFromSecondVerify = false;
        setLoginCallback(null);
    }
    // endregion
}
