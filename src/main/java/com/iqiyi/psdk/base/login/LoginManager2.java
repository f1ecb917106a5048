/*
 * Process-wide singleton that holds login and session state in memory and exposes it through
 * getters and setters. It is created once through a lazy holder class. A few values write through
 * to SharedPrefs so they survive a restart: securityPhone, updateStamp, newUser and the logout
 * type. Their getters fall back to the stored copy when the in-memory value is empty or zero.
 * Login callbacks collect in a lazily created list and are handed out only as copies. The Activity
 * is held through a WeakReference. The clear and reset methods each wipe one group of fields, and
 * the aliases in the last region forward to the primary accessors, so both names share one field.
 */
package com.iqiyi.psdk.base.login;

import android.app.Activity;
import android.text.TextUtils;

import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.SportMergeBean;
import com.iqiyi.passportsdk.bean.ThirdLoginStrategy;
import com.iqiyi.passportsdk.bean.VerifyPhoneResult;
import com.iqiyi.passportsdk.hostapi.LoginCallback;
import com.iqiyi.passportsdk.login.OnLoginSuccessListener;
import com.iqiyi.psdk.base.logout.SharedPrefs;
import com.iqiyi.psdk.base.utils.StringUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.video.module.icommunication.Callback;

public class LoginManager2 {
    private CheckEnvResult checkEnvResult;
    private String packageName = "com.velreren.video";
    private String verifyCode;
    /**
     * Cleared together with blockedByRisk by resetVerifyFlags.
     */
    private boolean verifyPending;
    /**
     * Set back to 0 by clearSession.
     */
    private int loginStatus;
    /**
     * A value of 0 means "not set in this process", which makes getUpdateStamp read the persisted
     * stamp instead.
     */
    private long updateStamp;
    private String userToken;
    private String passportId;
    private String authToken;
    private VerifyPhoneResult verifyPhoneResult;
    private boolean smsVerify;
    private ThirdLoginStrategy thirdLoginStrategy;
    private boolean thirdLoginEnabled;
    private String thirdPartyToken;
    private String authCode;
    private OnLoginSuccessListener loginSuccessListener;
    /**
     * Null until the first addLoginItem and null again after clearLoginItems; getLoginItems treats
     * null and empty the same.
     */
    private List<LoginCallback> loginItems;
    private String phoneNumber;
    private int loginChannel;
    private String loginPageSource;
    private SportMergeBean sportMergeInfo;
    private String loginAccount;
    private boolean smsLogin;
    private boolean rememberLogin;
    /**
     * In-memory copy of the value persisted under "securityphone_key"; setSecurityPhone writes
     * both.
     */
    private String securityPhone;
    private String previousAccount;

    private Callback<String> resultCallback;
    private boolean secondaryLogin;
    private boolean privacyAccepted;
    private boolean oneKey;
    private boolean smsSent;
    private boolean passportEnabled = true;
    private boolean blockedByRisk;
    /**
     * Can only become true through setDebugMode in a debug build.
     */
    private boolean debugMode;
    private String areaCode;
    private String nickname;
    private String avatarUrl;
    private String currentAccount;
    private boolean logoutByUser;
    private boolean switchAccountEnabled = true;
    private boolean fromH5;
    private boolean newUser;
    private String pageSource = "";
    private boolean accountLogin = false;
    /**
     * Weak so that this long-lived singleton does not keep the Activity alive; getActivity returns
     * null once it has been collected.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Clears the list and then drops it, so the next addLoginItem starts a new list; copies
     * already returned by getLoginItems are separate lists and keep their contents.
     */
    public void clearLoginItems() {
        if(loginItems == null) {
            return;
        }

        loginItems.clear();
        loginItems = null;
    }

    /**
     * Clears only the phone-verification data and the auth token, so hasAuthToken returns false
     * afterwards; the session status, channel and tokens held in other fields stay.
     */
    public void clearLoginData() {
        this.verifyPhoneResult = null;
        this.verifyCode = null;
        this.authToken = null;
    }

    /**
     * Goes through the setters, returning status and channel to 0 and dropping the third-party
     * token.
     */
    public void clearSession() {
        this.setLoginStatus(0);
        this.setLoginChannel(0);
        this.setThirdPartyToken(null);
    }

    /**
     * Returns null if setActivity was never called, was called with null, or the Activity has been
     * garbage collected.
     */
    public Activity getActivity() {
        return this.activityRef == null ? null : this.activityRef.get();
    }

    /**
     * Never returns null: a null or empty area code comes back as "".
     */
    public String getAreaCode() {
        return TextUtils.isEmpty(this.areaCode) ? "" : this.areaCode;
    }

    /**
     * Starts as "" from the constructor, so it is non-null unless setAuthCode(null) is called.
     */
    public String getAuthCode() {
        return this.authCode;
    }

    public String getAuthToken() {
        return this.authToken;
    }

    public String getAvatarUrl() {
        return TextUtils.isEmpty(this.avatarUrl) ? "" : this.avatarUrl;
    }

    public String getCurrentAccount() {
        return this.currentAccount;
    }

    public CheckEnvResult getCheckEnvResult() {
        return this.checkEnvResult;
    }

    public String getLoginAccount() {
        return this.loginAccount;
    }

    public OnLoginSuccessListener getLoginSuccessListener() {
        return this.loginSuccessListener;
    }

    /**
     * Always returns a new list, empty when no callbacks are registered, so callers can iterate or
     * modify it without affecting the registered callbacks.
     */
    public List<LoginCallback> getLoginItems() {
        return this.loginItems != null && this.loginItems.size() != 0 ? new ArrayList<LoginCallback>(loginItems) : new ArrayList<LoginCallback>();
    }

    public String getLoginPageSource() {
        return this.loginPageSource;
    }

    public int getLoginStatus() {
        return this.loginStatus;
    }

    /**
     * No field backs this: the value exists only in SharedPrefs, and -1 comes back when
     * setLogoutType has never stored one.
     */
    public int getLogoutType() {
        return SharedPrefs.get("PASSPORT_LOGOUT_TYPE_SAVE", -1, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public int getLoginChannel() {
        return this.loginChannel;
    }

    public String getNickname() {
        return TextUtils.isEmpty(this.nickname) ? "" : this.nickname;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getPageSource() {
        return this.pageSource;
    }

    public String getPassportId() {
        return this.passportId;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public String getPreviousAccount() {
        return this.previousAccount;
    }

    public Callback<String> getResultCallback() {
        return this.resultCallback;
    }

    /**
     * Passes "" as the default, so when neither memory nor storage holds a number the result is
     * that default.
     */
    public String getSecurityPhone() {
        // fall back to the persisted value when nothing is held in memory
        if (StringUtils2.isEmpty(this.securityPhone)) {
            return SharedPrefs.get("securityphone_key", "", "default_sharePreference");
        }

        return this.securityPhone;
    }

    public SportMergeBean getSportMergeInfo() {
        return this.sportMergeInfo;
    }

    public long getUpdateStamp() {
        // Only a non-zero in-memory value is trusted; after a restart the field is 0 and the stamp
        // stored by setUpdateStamp is returned.
        if (this.updateStamp != 0L) {
            return this.updateStamp;
        }

        // not set in memory yet, read the persisted stamp
        return SharedPrefs.get("AUTHCOOKIE_UPDATE_STAMP", this.updateStamp, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public String getUserToken() {
        return this.userToken;
    }

    public String getVerifyCode() {
        return this.verifyCode;
    }

    public String getThirdPartyToken() {
        return this.thirdPartyToken;
    }

    public ThirdLoginStrategy getThirdLoginStrategy() {
        return this.thirdLoginStrategy;
    }

    public VerifyPhoneResult getVerifyPhoneResult() {
        return this.verifyPhoneResult;
    }

    /**
     * True only for a non-empty token, so both null and "" count as absent.
     */
    public boolean hasAuthToken() {
        return !StringUtils2.isEmpty(this.authToken);
    }

    public boolean isAccountLogin() {
        return this.accountLogin;
    }

    public boolean isBlockedByRisk() {
        return this.blockedByRisk;
    }

    public boolean isDebugMode() {
        return this.debugMode;
    }

    public boolean isFromH5() {
        return this.fromH5;
    }

    public boolean isLogoutByUser() {
        return this.logoutByUser;
    }

    public boolean isSwitchAccountEnabled() {
        return this.switchAccountEnabled;
    }

    public boolean isThirdLoginEnabled() {
        return this.thirdLoginEnabled;
    }

    public boolean isOneKey() {
        return this.oneKey;
    }

    public boolean isPassportEnabled() {
        return passportEnabled;
    }

    public boolean isPrivacyAccepted() {
        return this.privacyAccepted;
    }

    public boolean isRememberLogin() {
        return this.rememberLogin;
    }

    public boolean isSecondaryLogin() {
        return this.secondaryLogin;
    }

    public boolean isSmsLogin() {
        return this.smsLogin;
    }

    public boolean isSmsSent() {
        return this.smsSent;
    }

    public boolean isSmsVerify() {
        return this.smsVerify;
    }

    public boolean isVerifyPending() {
        return verifyPending;
    }

    public void setAccountLogin(boolean accountLogin) {
        this.accountLogin = accountLogin;
    }

    /**
     * Resets the two verification flags together; resetLoginState calls this after clearSession.
     */
    public void resetVerifyFlags() {
        this.verifyPending = false;
        this.blockedByRisk = false;
    }

    /**
     * Wraps even a null argument, so getActivity then returns null instead of failing.
     */
    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setBlockedByRisk(boolean blockedByRisk) {
        this.blockedByRisk = blockedByRisk;
    }

    /**
     * Persisted under "psdk_is_new_user" in the default preference file as well as kept in memory;
     * this class has no getter for it.
     */
    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
        SharedPrefs.put("psdk_is_new_user", newUser, "default_sharePreference");
    }

    public void setLoginSuccessListener(OnLoginSuccessListener loginSuccessListener) {
        this.loginSuccessListener = loginSuccessListener;
    }

    public void setCurrentAccount(String currentAccount) {
        this.currentAccount = currentAccount;
    }

    public void setCheckEnvResult(CheckEnvResult checkEnvResult) {
        this.checkEnvResult = checkEnvResult;
    }

    public void setDebugMode(boolean debugMode) {
        // only takes effect in debug builds
        if (DebugLog.isDebug()) {
            // In a release build the call is ignored and the flag keeps its false value from the
            // constructor.
            this.debugMode = debugMode;
        }
    }

    public void setFromH5(boolean fromH5) {
        this.fromH5 = fromH5;
    }

    public void setLoginChannel(int loginChannel) {
        this.loginChannel = loginChannel;
    }

    public void setLoginPageSource(String loginPageSource) {
        this.loginPageSource = loginPageSource;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    /**
     * Persists only; getLogoutType reads the same key and file.
     */
    public void setLogoutType(int logoutType) {
        SharedPrefs.put("PASSPORT_LOGOUT_TYPE_SAVE", logoutType, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public void setLogoutByUser(boolean logoutByUser) {
        this.logoutByUser = logoutByUser;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOneKey(boolean oneKey) {
        this.oneKey = oneKey;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    public void setPassportEnabled(boolean passportEnabled) {
        this.passportEnabled = passportEnabled;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPrivacyAccepted(boolean privacyAccepted) {
        this.privacyAccepted = privacyAccepted;
    }

    public void setPreviousAccount(String previousAccount) {
        this.previousAccount = previousAccount;
    }

    public void setResultCallback(Callback<String> resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void setRememberLogin(boolean rememberLogin) {
        this.rememberLogin = rememberLogin;
    }

    public void setSecondaryLogin(boolean secondaryLogin) {
        this.secondaryLogin = secondaryLogin;
    }

    /**
     * Write-through, so a later getSecurityPhone, even after a restart, returns this value;
     * storing "" makes the getter fall back to storage, which now also holds "".
     */
    public void setSecurityPhone(String securityPhone) {
        this.securityPhone = securityPhone;
        SharedPrefs.put("securityphone_key", securityPhone, "default_sharePreference");
    }

    public void setSmsLogin(boolean smsLogin) {
        this.smsLogin = smsLogin;
    }

    public void setSmsSent(boolean smsSent) {
        this.smsSent = smsSent;
    }

    public void setSmsVerify(boolean smsVerify) {
        this.smsVerify = smsVerify;
    }

    public void setSportMergeInfo(SportMergeBean sportMergeInfo) {
        this.sportMergeInfo = sportMergeInfo;
    }

    public void setSwitchAccountEnabled(boolean switchAccountEnabled) {
        this.switchAccountEnabled = switchAccountEnabled;
    }

    public void setThirdLoginEnabled(boolean thirdLoginEnabled) {
        this.thirdLoginEnabled = thirdLoginEnabled;
    }

    public void setThirdPartyToken(String thirdPartyToken) {
        this.thirdPartyToken = thirdPartyToken;
    }

    /**
     * Write-through; setting 0 clears the in-memory value, and the getter then returns the stored
     * value, which is now also 0.
     */
    public void setUpdateStamp(long updateStamp) {
        this.updateStamp = updateStamp;
        SharedPrefs.put("AUTHCOOKIE_UPDATE_STAMP", updateStamp, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setVerifyPending(boolean verifyPending) {
        this.verifyPending = verifyPending;
    }

    public void setVerifyPhoneResult(VerifyPhoneResult result) {
        this.verifyPhoneResult = result;
    }

    /**
     * A null callback is ignored. Duplicates are not filtered, so the same callback added twice
     * appears twice in getLoginItems.
     */
    public void addLoginItem(LoginCallback loginCallback) {
        if (loginCallback == null) {
            return;
        }

        if (this.loginItems == null) {
            this.loginItems = new ArrayList<>();
        }

        this.loginItems.add(loginCallback);
    }

    /**
     * Private so that the only instance comes from InstanceHolder. Most assignments repeat the
     * field defaults; the new part is a fresh ThirdLoginStrategy.
     */
    private LoginManager2() {
        this.thirdLoginStrategy = new ThirdLoginStrategy();
        this.thirdLoginEnabled = false;
        this.switchAccountEnabled = true;
        this.passportEnabled = true;
        this.fromH5 = false;
        this.debugMode = false;
        this.loginPageSource = "";
        this.logoutByUser = false;
        this.resultCallback = null;
        this.authCode = "";
        this.updateStamp = 0L;
        this.pageSource = "";
        this.accountLogin = false;
        this.privacyAccepted = false;
        this.oneKey = false;
        this.smsSent = false;
        this.packageName = "com.velreren.video";
        this.verifyPending = false;
        this.blockedByRisk = false;
        this.secondaryLogin = false;
        this.smsVerify = false;
        this.previousAccount = "";
        this.currentAccount = "";
    }

    /**
     * The holder's static field is created when the holder class is first initialised, on the
     * first call here, and class initialisation runs only once.
     */
    public static LoginManager2 getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static LoginManager2 instance = new LoginManager2();
    }

    // region the values read under these names

    private String authCookie;
    private String passportCookie;
    private boolean highFreqEnabled;
    private boolean liteLogin;

    /**
     * Alias of the nickname, so it returns "" instead of null.
     */
    public String getUserName() {
        return getNickname();
    }

    public void setUserName(String name) {
        setNickname(name);
    }

    /**
     * Icon and photo both map to avatarUrl, so setting either one changes what the other returns.
     */
    public String getUserIcon() {
        return getAvatarUrl();
    }

    public void setUserIcon(String icon) {
        setAvatarUrl(icon);
    }

    public String getUserPhoto() {
        return getAvatarUrl();
    }

    public void setUserPhoto(String photo) {
        setAvatarUrl(photo);
    }

    public String getUserPhone() {
        return getPhoneNumber();
    }

    /**
     * Not stored here; it comes from PBUtil every time.
     */
    public String getUserEmail() {
        return com.iqiyi.psdk.base.PBUtil.getEmail();
    }

    /**
     * Independent field with no persistence and no link to updateStamp.
     */
    public String getAuthCookie() {
        return authCookie;
    }

    public void setAuthCookie(String authCookie) {
        this.authCookie = authCookie;
    }

    public String getPassportCookie() {
        return passportCookie;
    }

    public void setPassportCookie(String passportCookie) {
        this.passportCookie = passportCookie;
    }

    public boolean isHighFreqEnabled() {
        return highFreqEnabled;
    }

    public void setHighFreqEnabled(boolean highFreqEnabled) {
        this.highFreqEnabled = highFreqEnabled;
    }

    /** When the cookie was last renewed (ms). */
    public long getCookieUpdateTime() {
        // Returns the same value as getUpdateStamp, including its fallback to storage.
        return getUpdateStamp();
    }

    public SportMergeBean getSportMergeBean() {
        return getSportMergeInfo();
    }

    public void setSportMergeBean(SportMergeBean bean) {
        setSportMergeInfo(bean);
    }

    /** The user agreed to the protocol on this page. */
    public boolean isProtocolChecked() {
        // Reads the privacyAccepted flag, so the protocol and privacy names share one value.
        return isPrivacyAccepted();
    }

    public void setProtocolChecked(boolean checked) {
        setPrivacyAccepted(checked);
    }

    /**
     * Plain in-memory flag with no persistence.
     */
    public void setLiteLogin(boolean liteLogin) {
        this.liteLogin = liteLogin;
    }

    public boolean isLiteLogin() {
        return liteLogin;
    }

    /**
     * Alias of setVerifyPending; blockedByRisk is left unchanged.
     */
    public void setVerifyState(boolean pending) {
        setVerifyPending(pending);
    }

    /**
     * Runs clearSession and then resetVerifyFlags. Auth token, verify data and login callbacks are
     * untouched; use clearLoginData and clearLoginItems for those.
     */
    public void resetLoginState() {
        clearSession();
        resetVerifyFlags();
    }

    // endregion
}
