/*
 * Holds one process-wide set of login state, reached through getInstance. Part of it lives in
 * plain fields of this object, but many accessors read and write LoginManager2's singleton
 * instead, so that state is shared with it, and the login source is also persisted to SharedPrefs
 * under LOGIN_FROM_PLUG. A few setters write both places, and some getters add defaults or
 * decoding: an empty login type reads as qr_login, an empty login source as 200, and the verify
 * state packs a validity bit with a step. resetLoginState clears the login outcome in both places,
 * while setLoginResponse records a new success.
 */
package com.iqiyi.passportsdk.login;

import android.text.TextUtils;

import com.iqiyi.passportsdk.bean.BindPhoneInfo;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.ThirdLoginStrategy;
import com.iqiyi.passportsdk.bean.VerifyPhoneResult;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.multiaccount.MultiAccountResponse;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.logout.SharedPrefs;

public class LoginSession {
    private String sessionKey;
    private String sessionCookie;
    private String accessToken;
    private String redirectUrl;
    private String captchaToken;
    private String verifyCode;
    private String userAccount;
    private String loginToken;
    //登录来源
    private String loginFrom;
    private LoginCallback loginCallback;
    private boolean needPasswordSet;
    private boolean guestMode;
    private String deviceId;
    private UserInfo.LoginResponse loginResponse;
    private AuthorizationCall authorizationCall;
    private IOnSelfInfoGuideListener selfInfoGuideListener;
    //构造函数空实现
    private LoginSession() {

    }

    /**
     * Returns the same instance on every call; the holder's class initialization creates it the
     * first time.
     */
    public static LoginSession getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The JVM initializes this holder once, on first access from getInstance, so the instance is
     * created lazily and only once without explicit locking.
     */
    private static class SingletonHolder {
        private static final LoginSession instance = new LoginSession();
    }

    //最低位为有效标记，其余位保存步骤值
    private int verifyState = 0;
    /**
     * A plain step value, separate from the step packed into verifyState; setVerifyStep does not
     * touch verifyState, and setVerifyState does not touch this field.
     */
    private int verifyStep;
    private boolean agreementAccepted = false;
    private int requestCode;
    private String qrCode;
    private BindPhoneInfo bindPhoneInfo;
    /**
     * 二维码登录开关
     */
    private boolean qrLoginEnabled;
    /**
     * 二维码登录实际登录标识
     */
    private String qrLoginToken;
    private int retryCount = 0;
    private String loginType;
    private boolean smsVerifying;
    private boolean mustVerifyPhone;
    private boolean autoLogin;
    private String userId;
    //多账号登录数据
    private MultiAccountResponse.AccountItem multiAccountInfo;
    private boolean loginSuccess;
    private boolean phoneBound = false;
    private boolean thirdPartyLogin = false;
    private boolean protectedAccount = false;
    private boolean silentLogin = false;
    private int entranceType;
    /**
     * Starts as an empty string, so getExtraInfo returns non-null until a setter stores null.
     */
    private String extraInfo = "";
    private boolean pendingSmsLogin = false;
    private boolean fingerprintEnabled = false;
    private boolean autoFillEnabled = false;

    /**
     * Status, channel, account, name, photo and icon are not kept here: these accessors read and
     * write LoginManager2's singleton, so values set through either class are seen by both.
     */
    public int getLoginStatus() {
        return LoginManager2.getInstance().getLoginStatus();
    }

    public void setLoginStatus(int loginStatus) {
        LoginManager2.getInstance().setLoginStatus(loginStatus);
    }

    public int getLoginChannel() {
        return LoginManager2.getInstance().getLoginChannel();
    }

    public void setLoginChannel(int code) {
        LoginManager2.getInstance().setLoginChannel(code);
    }

    public String getLoginAccount() {
        return LoginManager2.getInstance().getLoginAccount();
    }

    public void setLoginAccount(String loginAccount) {
        LoginManager2.getInstance().setLoginAccount(loginAccount);
    }

    public String getUserName() {
        return LoginManager2.getInstance().getUserName();
    }

    public void setUserName(String nickname) {
        LoginManager2.getInstance().setUserName(nickname);
    }

    public String getUserPhoto() {
        return LoginManager2.getInstance().getUserPhoto();
    }

    public void setUserPhoto(String userPhoto) {
        LoginManager2.getInstance().setUserPhoto(userPhoto);
    }

    public String getUserIcon() {
        return LoginManager2.getInstance().getUserIcon();
    }

    public void setUserIcon(String userIcon) {
        LoginManager2.getInstance().setUserIcon(userIcon);
    }


    //清空登录来源
    public void clearLoginFrom() {
        // Empties the cached copy and stores the default 200 in preferences, so the next
        // getLoginFrom sees an empty field and reloads 200 from there.
        loginFrom = "";
        SharedPrefs.putString("LOGIN_FROM_PLUG", "200", "com.iqiyi.passportsdk.SharedPreferences");
    }

    public boolean isPendingSmsLogin() {
        return pendingSmsLogin;
    }

    public void setPendingSmsLogin(boolean smsLogin) {
        this.pendingSmsLogin = smsLogin;
    }

    public boolean isFingerprintEnabled() {
        return fingerprintEnabled;
    }

    public void setFingerprintEnabled(boolean enabled) {
        this.fingerprintEnabled = enabled;
    }

    public boolean isAutoFillEnabled() {
        return autoFillEnabled;
    }

    public void setAutoFillEnabled(boolean autoFillEnabled) {
        this.autoFillEnabled = autoFillEnabled;
    }

    public boolean isAccountLogin() {
        return LoginManager2.getInstance().isAccountLogin();
    }

    /**
     * Writes LoginManager2's account-login flag, not this class's oneKeyLogin field.
     */
    public void setAccountLogin(boolean oneKeyLogin) {
        LoginManager2.getInstance().setAccountLogin(oneKeyLogin);
    }

    public String getSecurityPhone() {
        return LoginManager2.getInstance().getSecurityPhone();
    }

    public void setSecurityPhone(String securityPhone) {
        LoginManager2.getInstance().setSecurityPhone(securityPhone);
    }

    /**
     * Set only by applyLoginResult, and so also by setLoginResponse, and cleared by
     * resetLoginState.
     */
    public boolean isLoginSuccess() {
        return loginSuccess;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    /**
     * Stores the token in LoginManager2, where getPassportToken reads it, and keeps the success
     * flag locally for isLoginSuccess.
     */
    public void applyLoginResult(String authToken, boolean success) {
        LoginManager2.getInstance().setAuthToken(authToken);
        loginSuccess = success;
    }

    public boolean isProtectedAccount() {
        return protectedAccount;
    }

    public void setProtectedAccount(boolean protectedAccount) {
        this.protectedAccount = protectedAccount;
    }

    public boolean isSmsLogin() {
        return LoginManager2.getInstance().isSmsLogin();
    }

    public void setSmsLogin(boolean smsLogin) {
        LoginManager2.getInstance().setSmsLogin(smsLogin);
    }

    /**
     * Decodes verifyState: a clear low bit means no step is cached and gives -1; otherwise the
     * step is the value shifted right by one. For example, a stored 7 (binary 111) has its low bit
     * set and yields step 3.
     */
    public int getVerifyState() {
        if ((verifyState & 1) == 0) {
            return -1;
        }
        return verifyState >> 1;
    }

    /**
     * Packs step into all bits except the lowest and sets the lowest as the valid flag; for
     * example, step 3 gives (3 << 1) | 1 = 7. With cacheEnabled false the whole value becomes 0
     * and step is ignored. Steps from -2^30 to 2^30-1 round-trip through the arithmetic shift, and
     * larger ones lose their top bit.
     */
    public void setVerifyState(boolean cacheEnabled, int step) {
        if (cacheEnabled) {
            verifyState = (step << 1) | 1;
        } else {
            verifyState = 0;
        }
    }

    public boolean isQrLoginEnabled() {
        return qrLoginEnabled;
    }

    /**
     * The switch and the token change only together, here and in resetLoginState, which clears
     * both.
     */
    public void setQrLoginState(boolean qrLoginEnabled, String qrLoginToken) {
        this.qrLoginEnabled = qrLoginEnabled;
        this.qrLoginToken = qrLoginToken;
    }

    public String getQrLoginToken() {
        return qrLoginToken;
    }

    public boolean isMustVerifyPhone() {
        return mustVerifyPhone;
    }

    public void setMustVerifyPhone(boolean mustVerifyPhone) {
        this.mustVerifyPhone = mustVerifyPhone;
    }

    public boolean isSmsVerifying() {
        return smsVerifying;
    }

    public void setSmsVerifying(boolean smsVerifying) {
        this.smsVerifying = smsVerifying;
    }

    public String getLoginType() {
        // TextUtils.isEmpty treats null and empty alike, so an unset or empty type reads as
        // qr_login while the field itself stays unchanged.
        if (TextUtils.isEmpty(loginType)) {
            return "qr_login";
        }
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    /**
     * Starts at 0 and is not touched by resetLoginState.
     */
    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public boolean isAgreementAccepted() {
        return agreementAccepted;
    }

    public void setAgreementAccepted(boolean accepted) {
        this.agreementAccepted = accepted;
    }

    public MultiAccountResponse.AccountItem getMultiAccountInfo() {
        return multiAccountInfo;
    }

    public void setMultiAccountInfo(MultiAccountResponse.AccountItem multiAccountInfo) {
        this.multiAccountInfo = multiAccountInfo;
    }

    /**
     * Null after setLoginResponse or resetLoginState until it is set again.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Reads only LoginManager2's flag; isLibraryRemembered also considers the local rememberLogin
     * field.
     */
    public boolean isRememberLogin() {
        return LoginManager2.getInstance().isRememberLogin();
    }

    public BindPhoneInfo getBindPhoneInfo() {
        return bindPhoneInfo;
    }

    public void setBindPhoneInfo(BindPhoneInfo bindPhoneInfo) {
        this.bindPhoneInfo = bindPhoneInfo;
    }

    public boolean isPhoneBound() {
        return phoneBound;
    }

    public void setPhoneBound(boolean bound) {
        this.phoneBound = bound;
    }

    public String getPageSource() {
        return LoginManager2.getInstance().getPageSource();
    }

    public void setPageSource(String pageSource) {
        LoginManager2.getInstance().setPageSource(pageSource);
    }

    public String getAuthCookie() {
        return LoginManager2.getInstance().getAuthCookie();
    }

    public void setAuthCookie(String authCookie) {
        LoginManager2.getInstance().setAuthCookie(authCookie);
    }

    /**
     * Returns the auth token that applyLoginResult stores; setLoginResponse sets it to null.
     */
    public String getPassportToken() {
        return LoginManager2.getInstance().getAuthToken();
    }

    public String getPassportCookie() {
        return LoginManager2.getInstance().getPassportCookie();
    }

    public void setPassportCookie(String passportCookie) {
        LoginManager2.getInstance().setPassportCookie(passportCookie);
    }

    public boolean isHighFreqEnabled() {
        return LoginManager2.getInstance().isHighFreqEnabled();
    }

    public void setHighFreqEnabled(boolean highFreqEnabled) {
        LoginManager2.getInstance().setHighFreqEnabled(highFreqEnabled);
    }


    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getSessionCookie() {
        return sessionCookie;
    }

    public void setSessionCookie(String sessionCookie) {
        this.sessionCookie = sessionCookie;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public String getLoginFrom() {
        // On the first read, and again after clearLoginFrom empties the field, the value is loaded
        // from preferences, with 200 as the default when nothing is stored, and then cached in the
        // field.
        if (TextUtils.isEmpty(loginFrom)) {
            loginFrom = SharedPrefs.getString("LOGIN_FROM_PLUG", "200", "com.iqiyi.passportsdk.SharedPreferences");
        }
        return loginFrom;
    }

    public void setLoginFrom(String loginFrom) {
        // Null or empty input is normalized to 200, the same default that getLoginFrom uses.
        if (TextUtils.isEmpty(loginFrom)) {
            loginFrom = "200";
        }
        // Preferences are written only when the value differs from the cached field, so setting
        // the same source again skips the write. While the field is still null, or after
        // clearLoginFrom has emptied it, any value differs and is written.
        if (!loginFrom.equals(this.loginFrom)) {
            this.loginFrom = loginFrom;
            SharedPrefs.putString("LOGIN_FROM_PLUG", loginFrom, "com.iqiyi.passportsdk.SharedPreferences");
        }
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getCaptchaToken() {
        return captchaToken;
    }

    public void setCaptchaToken(String captchaToken) {
        this.captchaToken = captchaToken;
    }

    /**
     * Cleared by resetLoginState but not by setLoginResponse.
     */
    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public int getVerifyStep() {
        return verifyStep;
    }

    public void setVerifyStep(int verifyStep) {
        this.verifyStep = verifyStep;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Not cleared by resetLoginState, so it still holds the last stored response after a reset.
     */
    public UserInfo.LoginResponse getLoginResponse() {
        return loginResponse;
    }

    public void setLoginResponse(UserInfo.LoginResponse loginResponse) {
        // Recording a response marks the login as successful and clears the auth token, user id
        // and access token before storing the response. getPassportToken, getUserId and
        // getAccessToken then return null until they are set again.
        applyLoginResult(null, true);
        setUserId(null);
        setAccessToken(null);
        this.loginResponse = loginResponse;
    }

    /**
     * The listener lives in LoginManager2, so getLoginListener returns this same object.
     */
    public OnLoginSuccessListener getLoginSuccessListener() {
        return LoginManager2.getInstance().getLoginSuccessListener();
    }

    public void setLoginSuccessListener(OnLoginSuccessListener listener) {
        LoginManager2.getInstance().setLoginSuccessListener(listener);
    }

    public AuthorizationCall getAuthorizationCall() {
        return authorizationCall;
    }

    public void setAuthorizationCall(AuthorizationCall authorizationCall) {
        this.authorizationCall = authorizationCall;
    }

    public ThirdLoginStrategy getThirdLoginStrategy() {
        return LoginManager2.getInstance().getThirdLoginStrategy();
    }

    public VerifyPhoneResult getVerifyPhoneResult() {
        return LoginManager2.getInstance().getVerifyPhoneResult();
    }

    public void setVerifyPhoneResult(VerifyPhoneResult verifyPhoneResult) {
        LoginManager2.getInstance().setVerifyPhoneResult(verifyPhoneResult);
    }

    public IOnSelfInfoGuideListener getSelfInfoGuideListener() {
        return selfInfoGuideListener;
    }

    public void setSelfInfoGuideListener(IOnSelfInfoGuideListener selfInfoGuideListener) {
        this.selfInfoGuideListener = selfInfoGuideListener;
    }

    public boolean isSilentLogin() {
        return silentLogin;
    }

    public void setSilentLogin(boolean silentLogin) {
        this.silentLogin = silentLogin;
    }

    public boolean isThirdPartyLogin() {
        return thirdPartyLogin;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public boolean isNeedPasswordSet() {
        return needPasswordSet;
    }

    public void setNeedPasswordSet(boolean needPasswordSet) {
        this.needPasswordSet = needPasswordSet;
    }

    public boolean isGuestMode() {
        return guestMode;
    }

    public void setGuestMode(boolean guestMode) {
        this.guestMode = guestMode;
    }

    public CheckEnvResult getCheckEnvResult() {
        return LoginManager2.getInstance().getCheckEnvResult();
    }

    public void setCheckEnvResult(CheckEnvResult checkEnvResult) {
        LoginManager2.getInstance().setCheckEnvResult(checkEnvResult);
    }

    public LoginCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public int getEntranceType() {
        return entranceType;
    }

    public void setEntranceType(int entranceType) {
        this.entranceType = entranceType;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Resets LoginManager2's login state first, then the local login outcome fields. Other local
     * fields, such as loginResponse, loginFrom, captchaToken and the verify state, keep their
     * values.
     */
    public void resetLoginState() {
        LoginManager2.getInstance().resetLoginState();
        autoLogin = false;
        userId = null;
        accessToken = null;
        loginSuccess = false;
        loginToken = null;
        qrLoginEnabled = false;
        qrLoginToken = null;
    }

    /**
     * The callback type held in loginCallback: onSuccess carries a token, onFailed a code and a
     * message.
     */
    public interface LoginCallback {
        void onSuccess(String token);

        void onFailed(String code, String message);
    }

    // region the session's values the screens read under these names

    private boolean libraryFlag;
    private String libraryUser;
    private String libraryPhone;
    private String libraryToken;
    private String libraryCode;
    private boolean oneKeyLogin;
    private boolean rememberLogin;
    private boolean editInfoActive;
    private String editingNickname;
    private boolean fromH5;
    private boolean launchingWxSubscription;
    private int loginMode;
    private String loginPassword;
    private String loginSecret;
    private boolean phoneVerified;
    private String userPhone;
    private int loginSource;
    private String loginPage;
    private String api;

    /** The sign-in listener the account page was opened with. */
    public OnLoginSuccessListener getLoginListener() {
        // Delegates to getLoginSuccessListener, so it returns whatever LoginManager2 holds.
        return getLoginSuccessListener();
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public boolean isLibraryFlagSet() {
        return libraryFlag;
    }

    public void setLibraryFlag(boolean libraryFlag) {
        this.libraryFlag = libraryFlag;
    }

    public boolean isLibraryRemembered() {
        // True if either the local flag or LoginManager2's flag is set. setRememberLogin writes
        // both, but a value set directly in LoginManager2 is also seen here.
        return rememberLogin || isRememberLogin();
    }

    /**
     * Updates the local copy and LoginManager2 together, so both remember flags agree after this
     * call.
     */
    public void setRememberLogin(boolean rememberLogin) {
        this.rememberLogin = rememberLogin;
        LoginManager2.getInstance().setRememberLogin(rememberLogin);
    }

    /** The page the sign-in came from (a page tag). */
    public String getLibraryAccount() {
        return libraryUser;
    }

    public void setLibraryUser(String libraryUser) {
        this.libraryUser = libraryUser;
    }

    /** The phone the QR verify page waits for. */
    public String getPendingPhone() {
        return libraryPhone;
    }

    public void setLibraryPhone(String libraryPhone) {
        this.libraryPhone = libraryPhone;
    }

    public void setLibraryToken(String libraryToken) {
        this.libraryToken = libraryToken;
    }

    public String getLibraryToken() {
        return libraryToken;
    }

    public void setLibraryCode(String libraryCode) {
        this.libraryCode = libraryCode;
    }

    public String getLibraryCode() {
        return libraryCode;
    }

    public boolean isOneKeyLogin() {
        return oneKeyLogin;
    }

    public void setOneKeyLogin(boolean oneKeyLogin) {
        this.oneKeyLogin = oneKeyLogin;
    }

    /** The finger sign-in flow: a one-tap sign-in with the finger switch on. */
    public boolean isFingerLoginFlow() {
        // True only when both the one-tap flag and the fingerprint flag are set; either one alone
        // gives false.
        return isOneKeyLogin() && isFingerprintEnabled();
    }

    /** The verify scenes: "ol" from the online-devices page, "al" from the account page. */
    public boolean isOlScene() {
        // Not stored here: each call reads it from LoginInfoManager's singleton.
        return LoginInfoManager.getInstance().isOnlineVerify();
    }

    /**
     * isOlLoginScene, isOlVerifyScene and isOlVerifyFlow each return exactly isOlScene, so they
     * never differ from it or from each other.
     */
    public boolean isOlLoginScene() {
        return isOlScene();
    }

    public boolean isOlVerifyScene() {
        return isOlScene();
    }

    public boolean isOlVerifyFlow() {
        return isOlScene();
    }

    public boolean isAlScene() {
        // Read from LoginInfoManager on each call, like isOlScene.
        return LoginInfoManager.getInstance().isAccountVerify();
    }

    public boolean isMasterDevice() {
        return LoginInfoManager.getInstance().isMasterDevice();
    }

    public void setEditInfoActive(boolean editInfoActive) {
        this.editInfoActive = editInfoActive;
    }

    public void setEditingNickname(String editingNickname) {
        this.editingNickname = editingNickname;
    }

    /**
     * Writes the flag to both the local field and LoginManager2.
     */
    public void setFromH5(boolean fromH5) {
        this.fromH5 = fromH5;
        LoginManager2.getInstance().setFromH5(fromH5);
    }

    public void setLaunchingWxSubscription(boolean launchingWxSubscription) {
        this.launchingWxSubscription = launchingWxSubscription;
    }

    /** The carrier's access code (password) of a one-tap sign-in and how long it lasts (s). */
    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public String getLoginPassword() {
        return loginPassword;
    }

    /**
     * Stores its argument in loginMode, the same field that getRetryLimit returns.
     */
    public void setLoginMode(int expires) {
        this.loginMode = expires;
    }

    /**
     * Returns the value last passed to setLoginMode, or 0 if it was never called.
     */
    public int getRetryLimit() {
        return loginMode;
    }

    /** The prefetched phone of a one-tap sign-in. */
    public void setLoginSecret(String loginSecret) {
        this.loginSecret = loginSecret;
    }

    public String getLoginSecret() {
        return loginSecret;
    }

    public void setPhoneVerified(boolean phoneVerified) {
        this.phoneVerified = phoneVerified;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public int getLoginSource() {
        return loginSource;
    }

    public String getLoginPage() {
        return loginPage;
    }

    // endregion
}
