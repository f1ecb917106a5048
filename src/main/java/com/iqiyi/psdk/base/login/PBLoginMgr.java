/*
 * Turns an authcookie into a signed-in session and tears that session down again. A sign-in asks
 * the server for user info, fills in VIP data when needed, and saves a UserInfo; it then copies
 * the session into the web view cookie store before login listeners are told. Logout reverses this
 * and caches the old user. SMS code sending and checking, SMS sign-in, authcookie renewal and
 * account checks sit beside it, each reporting through callbacks. One shared instance holds token,
 * session id, passport id, user id, verification state and the social login type, and the last two
 * are mirrored in SharedPrefs.
 */
package com.iqiyi.psdk.base.login;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.annotation.NonNull;

import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.PsdkLoginInfoBean;
import com.iqiyi.passportsdk.bean.VerifyPhoneResult;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.external.http.IWithHeaderCallback;
import com.iqiyi.passportsdk.hostapi.DeviceInfo;
import com.iqiyi.passportsdk.iface.parser.LoginResponseParser;
import com.iqiyi.passportsdk.iface.parser.VipResponseParser;
import com.iqiyi.passportsdk.login.LoginResultListener;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.GetOtherAuthcookieCallback;
import com.iqiyi.passportsdk.register.INetReqCallback;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.register.LoginOrRegisterCallback;
import com.iqiyi.passportsdk.register.TipCallback;
import com.iqiyi.passportsdk.utils.AuthChecker;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.passportsdk.utils.MergeLoginHelper;
import com.iqiyi.passportsdk.utils.SwitchLoginUtils;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.sign.PBPhoneEncryptor;
import com.iqiyi.psdk.base.iface.IPBAPI;
import com.iqiyi.psdk.base.iface.PBAPI;
import com.iqiyi.psdk.base.logout.LogoutCache;
import com.iqiyi.psdk.base.logout.SharedPrefs;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.iqiyi.psdk.base.utils.FingerPrintUtils;
import com.iqiyi.psdk.base.utils.JobUtils;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.NetErrorHandler;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.PsdkSwitchLoginHelper;
import com.iqiyi.psdk.base.utils.RequestTracer;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.base.utils.VerifyInfo;
import com.iqiyi.psdk.base.utils.YouthUtils;
import com.iqiyi.psdk.base.secondverify.SecondVerifyManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.module.event.passport.PassportEvent;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

/**
 * Network calls here are asynchronous. Each builds an HttpRequest from the passport API, attaches
 * a callback and hands it to the shared HTTP client, so results come back only through those
 * callbacks and never as return values.
 */
public class PBLoginMgr {

    /**
     * Social login type, where -1 means none. It is loaded from SharedPrefs in the constructor and
     * written back through setSnsLoginType. Logout sets it to -1, and finishLogin sets it to 0
     * when the email activation status reads -1.
     */
    private int snsLoginType = -1;
    private static volatile PBLoginMgr instance;
    /**
     * Starts at -1. queryVerificationState2 sets 0 for P00807, 1 for A00000 and -1 for anything
     * else, and getVerificationState raises it to 1 for a signed-in user whose phone is bound. It
     * is persisted under VERIFICATION_STATE.
     */
    private int verificationState = -1;
    /**
     * A flag kept for callers: it is written only by setLoggingIn and read by isLoggingIn.
     */
    private boolean loggingIn;
    /**
     * Set from the SMS sign-in answer in loginOrRegisterBySms, or through setToken and saveToken.
     */
    private String token;
    private String sessionId;
    /**
     * Filled by handleVerifyResult with the answer's token when the verify type is 4 or 5.
     */
    private String passportId;
    /**
     * setPendingCookie never stores null here; a null or empty value becomes "".
     */
    private String pendingCookie;
    /**
     * Filled by handleVerifyResult with the answer's token when the verify type is 2.
     */
    private String userId;
    /**
     * The single host listener. It is told of success, state changes and logout alongside the list
     * of waiting items kept in LoginManager2.
     */
    private com.iqiyi.passportsdk.hostapi.LoginCallback loginListener;
    /**
     * Created lazily by getUserInfoInterval; finishLogin calls scheduleRetry on it once the user
     * has been saved.
     */
    private RetryCommand userInfoInterval;

    /**
     * Persisted values are read once here. Later changes go through the setters, which write both
     * the field and the prefs.
     */
    public PBLoginMgr() {
        snsLoginType = loadSnsLoginType();
        verificationState = loadVerificationState();
    }

    /**
     * Runs only for a new sign-in, that is finishLogin with isUpdate false. If the stored youth
     * data holds true under this uid, account switching is turned off and the youth settings route
     * is opened with type 5. When the data is missing, or the value is false or absent, nothing
     * happens.
     */
    private void openYouthModeSetting(String uid) {
        JSONObject youthData = YouthUtils.readYouthData();
        if (youthData != null && JsonUtil2.getBooleanOrDefault(youthData, uid, false)) {
            LoginManager2.getInstance().setSwitchAccountEnabled(false);
            QYIntent qyIntent = new QYIntent("iqiyi://router/youth_model_set");
            qyIntent.withParams("type", 5);
            ActivityRouter.getInstance().start(PassportSdkFacade.getAppContext(), qyIntent);
        }
    }

    /**
     * Returns true for the codes that AuthChecker lists as auth error codes. Callers take true as
     * the failure branch: renewAuthCookie logs out, and checkInsecureAccount fails and can log
     * out.
     */
    private boolean isAuthCodeValid(String code) {
        return AuthChecker.isAuthErrorCode(code);
    }

    /**
     * Called by finishLogin before a new sign-in or a switch-account login is recorded.
     */
    private void clearUserInfoCache() {
        LoginManager2.getInstance().clearSession();
    }

    /**
     * Zeroes the stored access token, refresh token, expiry and save time in the passport prefs
     * file. performLogout reaches it through resetTokenData.
     */
    private void clearTokenData() {
        PassportLog.logPassport("PBLoginMgr---> ", "logout so refresh all token data");
        SharedPrefs.putLong("passport_expires_in", 0L, "com.iqiyi.passportsdk.SharedPreferences");
        SharedPrefs.putString("passport_refresh_token", "", "com.iqiyi.passportsdk.SharedPreferences");
        SharedPrefs.putString("passport_access_token", "", "com.iqiyi.passportsdk.SharedPreferences");
        SharedPrefs.putLong("passport_save_time", 0L, "com.iqiyi.passportsdk.SharedPreferences");
    }

    private void resetTokenData() {
        clearTokenData();
    }

    /**
     * Returns one shared instance that is built on first use. The field is volatile and is checked
     * a second time under the class lock, so two threads racing on first use build it once and see
     * the finished object.
     */
    public static PBLoginMgr getInstance() {
        if (instance == null) {
            synchronized (PBLoginMgr.class) {
                if (instance == null) {
                    instance = new PBLoginMgr();
                }
            }
        }
        return instance;
    }

    /**
     * -101 is a sentinel meaning the key is absent from the current file. Example: no value here
     * but 2 in the old file gives 2, which is copied across and returned; no value in either file
     * gives -1, which is not copied. A ClassCastException, raised when the old file stored the key
     * under another type, also yields -1.
     */
    private int loadSnsLoginType() {
        int type = SharedPrefs.getInt("SNS_LOGIN_TYPE", -101, "com.iqiyi.passportsdk.SharedPreferences");
        if (type == -101) {
            // migrate the value from the old preferences file
            try {
                type = SharedPrefs.getInt("SNS_LOGIN_TYPE", -1, "default_sharePreference");
            } catch (ClassCastException e) {
                return -1;
            }

            // -1 is the old file's default, so only a value that was really stored is copied over.
            if (type != -1) {
                SharedPrefs.putInt("SNS_LOGIN_TYPE", type, "com.iqiyi.passportsdk.SharedPreferences");
            }
        }
        return type;
    }

    /**
     * Gives a logged-out UserInfo a response whose four VIP objects exist but are empty, so
     * readers of vip, tennisVip, funVip and sportVip get objects rather than null.
     */
    private UserInfo.LoginResponse createEmptyLoginResponse() {
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();

        response.vip = new UserInfo.Vip();
        response.tennisVip = new UserInfo.TennisVip();
        response.funVip = new UserInfo.FunVip();
        response.sportVip = new UserInfo.SportVip();

        return response;
    }

    /**
     * Created on first call and reused after that, so every scheduleRetry targets the same
     * RetryCommand.
     */
    private RetryCommand getUserInfoInterval() {
        if (userInfoInterval == null) {
            userInfoInterval = new RetryCommand();
        }
        return userInfoInterval;
    }

    /**
     * Returns -1 when nothing is saved. This key lives in PBUtil's prefs file name, while most
     * other keys here use the passport prefs file literal.
     */
    private int loadVerificationState() {
        return SharedPrefs.getInt("VERIFICATION_STATE", -1, PBUtil.getSharedPreferencesName());
    }

    /**
     * Before Lollipop it reports true without reading anything. From Lollipop on, it is true when
     * getWebCookieValue finds a non-empty P00001 value.
     */
    private boolean hasH5Cookie() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            PassportLog.logPassport("PBLoginMgr---> ", "sdk version is low than 5.0, so return true");
            return true;
        }

        return !StringUtils2.isEmpty(getWebCookieValue());
    }

    /**
     * Pending cookie writes are flushed first, with CookieSyncManager.sync before Lollipop and
     * CookieManager.flush after, so the read that follows sees what was just set. It then sends
     * pingback B0000 or B0001 and returns whether P00001 is present.
     */
    private boolean verifyH5Cookie() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }

        if (hasH5Cookie()) {
            PingbackSender.sendAbnormalPingback("", "B0000", "", "", "", "", "", "");
            return true;
        } else {
            PassportLog.logPassport("PBLoginMgr---> ", "h5 cookie is empty");
            PingbackSender.sendAbnormalPingback("", "B0001", "", "", "", "", "", "");

            return false;
        }
    }

    /**
     * The null callback makes the closing onFailed step of clearCookiesAndCallback a no-op.
     */
    private void clearAllWebCookies() {
        clearCookiesAndCallback(null, "");
    }

    /**
     * Posts the full cookie removal and its check as a JobUtils job instead of running them on the
     * calling path. performLogout uses it once the blank user has been saved.
     */
    private void clearWebCookiesInBackground() {
        JobUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                clearAllWebCookies();
            }
        });
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    /**
     * Built on first call from the encoded device fingerprint followed by the current time in
     * millis, then kept for the life of this instance. requestAuthCookieForOther sends it with
     * each request.
     */
    public String getSessionId() {
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = StringUtils2.encodeString(StringUtils2.getDeviceFingerprint()) + System.currentTimeMillis();
        }
        return sessionId;
    }

    public String getPassportId() {
        return passportId;
    }


    /**
     * Re-sends a logout whose authcookie was stored after a failed attempt by requestLogout or by
     * saveLoginMessage. Logout type 1 is used whatever the original type was. A success removes
     * the stored value, and another failure stores it again.
     */
    public void retryPendingLogout() {
        String authcookie = SharedPrefs.getString("LOGIN_OUT_INFO", null, "com.iqiyi.passportsdk.SharedPreferences");
        if (!StringUtils2.isEmpty(authcookie)) {
            requestLogout(authcookie, 1);
        }
    }

    public boolean isLoggingIn() {
        return loggingIn;
    }

    /**
     * Reloads user info with the stored authcookie as an update, and passes no callback.
     */
    public void refreshLoginState() {
        loginWithCookieAndFlag(PBUtil.getCookieQencry(), false, null);
    }

    /**
     * Sends event 3 when the event bus is used for business. It then calls onLoginFailure on the
     * host listener and on every non-null waiting item, and empties the item list so those items
     * are not called a second time.
     */
    public void notifyLoginStateChange() {
        if (ModuleManager.getInstance().isUseEventMetroForBiz()) {
            ModuleManager.getInstance().sendEvent(new PassportEvent(3));
        }

        com.iqiyi.passportsdk.hostapi.LoginCallback listener = this.loginListener;
        if (listener != null) {
            listener.onLoginFailure();
        }
        if (LoginManager2.getInstance().getLoginItems() != null) {
            for (com.iqiyi.passportsdk.hostapi.LoginCallback loginItem : LoginManager2.getInstance().getLoginItems()) {
                if (loginItem != null) {
                    loginItem.onLoginFailure();
                }
            }
            LoginManager2.getInstance().clearLoginItems();
        }
    }

    /**
     * Only the host listener is told; the waiting items in LoginManager2 are left untouched.
     */
    public void notifyLoginListener() {
        com.iqiyi.passportsdk.hostapi.LoginCallback listener = this.loginListener;
        if (listener != null) {
            listener.onLoginSuccess();
        }
    }

    /**
     * This helper and the notify helpers below accept a null callback and do nothing in that case.
     */
    private void notifyFailed(LoginCallback callback, String code, String message) {
        if (callback != null) {
            callback.onFailed(code, message);
        }
    }

    private void notifyNetworkError(LoginCallback callback) {
        if (callback != null) {
            callback.onNetworkError();
        }
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Sends the current authcookie and the password to obtain an upgraded authcookie. On A00000
     * with non-empty data the new value goes through updateCookieQencry, which itself skips the
     * case where the user is signed out or the cookie is unchanged. Other codes and failures
     * produce no callback at all.
     */
    public void upgradeAuthCookie(String pwd) {
        HttpRequest<JSONObject> request = PassportSdkFacade.getPbApi()
                .upgradeAuthcookie(PBUtil.getCookieQencry(), pwd);
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                String code = jsonObject.optString("code");
                if ("A00000".equals(code)) {
                    String authCookie = jsonObject.optString("data");
                    if (!StringUtils2.isEmpty(authCookie)) {
                        getInstance().updateCookieQencry(authCookie);
                    }
                }
            }

            @Override
            public void onFailed(Object error) {
                // 不予理会
            }
        });
        PassportSdkFacade.getHttpClient().request(request);
    }


    /**
     * This getter has a side effect. Once the user is signed in and PBUtil reports the phone as
     * bound, the state is raised to 1 and persisted, so later calls return 1 even before any
     * server query.
     */
    public int getVerificationState() {
        if (verificationState != 1 && PassportSdkFacade.isLogin() && !PBUtil.isPhoneUnbound()) {
            setVerificationState(1);
        }

        return verificationState;
    }


    public void setPendingCookie(String pendingCookie) {
        this.pendingCookie = StringUtils2.isEmpty(pendingCookie) ? "" : pendingCookie;
    }

    public String getPendingCookie() {
        return pendingCookie;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Reads the web view cookie string for the main cookie domain and returns the value stored
     * under P00001. Example: "a=1; P00001=xyz" splits on ';' into "a=1" and " P00001=xyz"; keys
     * are trimmed, so the map holds P00001 → xyz and "xyz" is returned. It returns "" before
     * Lollipop, when reading throws or when no cookie exists, and null when cookies exist but none
     * is named P00001.
     */
    public String getWebCookieValue() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            PassportLog.logPassport("PBLoginMgr---> ", "sdk version is low than 5.0, so return null");
            return "";
        }

        String cookie = null;
        try {
            CookieManager manager = CookieManager.getInstance();
            cookie = manager.getCookie(".iqiyi.com");
        } catch (Throwable e) {
            ExceptionLogger.printStackTrace(e);
        }
        PassportLog.logPassport("PBLoginMgr---> ", "current webview cookie is empty : " + StringUtils2.isEmpty(cookie));

        if (StringUtils2.isEmpty(cookie)) return "";

        String[] cookies = cookie.split(";");
        if (cookies == null || cookies.length == 0) {
            PassportLog.logPassport("PBLoginMgr---> ", "cookie is null or length is zero ,so return false");
            return "";
        }

        Map<String, String> cookieMap = new HashMap<>();
        for (String s : cookies) {
            if (!StringUtils2.isEmpty(s)) {
                // A piece without '=' splits into a single part and is skipped.
                String[] keyCookies = s.split("=");
                if (keyCookies != null && keyCookies.length >= 2 && keyCookies[0] != null) {
                    cookieMap.put(keyCookies[0].trim(), keyCookies[1]);
                }
            }
        }

        return cookieMap.get("P00001");
    }

    /**
     * Asks the server for web session Set-Cookie headers for this authcookie, then writes them
     * into the web view through saveH5CookiesAsync. A null or empty header list is turned into
     * onFailed with its own message, so the caller never gets success without cookies to write.
     */
    private void fetchOtherAuthCookie(String authCookie, final GetOtherAuthcookieCallback<String> callback) {
        requestAuthCookieForOther(authCookie, new GetOtherAuthcookieCallback<List<String>>() {
            @Override
            public void onFailed(String msg) {
                PassportLog.logPassport("PBLoginMgr---> ", "acquire authcookie2 failed, msg is : " + msg);
                PBLoginMgr.this.notifyCallbackFailed(callback, msg);
            }

            @Override
            public void onSuccess(List<String> cookiesList) {
                if (cookiesList == null || cookiesList.size() == 0) {
                    onFailed("response header without Set-cookie");
                } else {
                    saveH5CookiesAsync(cookiesList, callback);
                }
            }
        });
    }

    private void notifyCallbackFailed(GetOtherAuthcookieCallback<String> callback, String msg) {
        if (callback != null) {
            callback.onFailed(msg);
        }
    }

    private void notifySuccess(LoginCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Set true only after syncH5Cookies finds P00001 present. It is set false when cookies are
     * cleared and when saveCookies receives null.
     */
    private void setRefreshFlag(boolean refreshFlag) {
        PassportSpHelper.setRecordSyncCookieResult(refreshFlag);
    }

    /**
     * Set true in finishLogin and false in performLogout.
     */
    private void setCookieSyncFlag(boolean psdkLoginFlag) {
        PassportSpHelper.setPsdkLoginSign(psdkLoginFlag);
    }

    /**
     * Any pending logout is sent first, then the current user is reloaded from the stored
     * authcookie. If the user is signed out, onFailed is called with an empty code and message and
     * no request is made. A server-side failure logs the user out with flag true and type 1 before
     * passing the code on; a network error leaves the session as it is.
     */
    public void checkAndLogin(@NonNull final LoginCallback authCallback) {
        retryPendingLogout();

        if (!PassportSdkFacade.isLogin()) {
            notifyFailed(authCallback, "", "");
            return;
        }
        LoginCallback loginCallback = new LoginCallback() {
            @Override
            public void onFailed(String code, String msg) {
                PassportSdkFacade.logoutWithFlag(true, 1);
                notifyFailed(authCallback, code, msg);
            }

            @Override
            public void onNetworkError() {
                notifyNetworkError(authCallback);
            }

            @Override
            public void onSuccess() {
                notifySuccess(authCallback);
            }
        };
        loginWithCookie(PBUtil.getCookieQencry(), loginCallback);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /**
     * Last step of every sign-in or refresh. It builds a UserInfo from the response and saves it;
     * once the save ends it reports success, calls back, and may schedule the user info retry.
     * isUpdate, meaning the user was already signed in, decides whether this counts as a new
     * sign-in. A switch-account flow is handled like a new sign-in for this bookkeeping and also
     * forces needRefresh.
     */
    private void finishLogin(boolean needRefresh, final UserInfo.LoginResponse loginResponse, String areaCode, String phoneNumber, final String emailAddress, final boolean isUpdate, final LoginCallback callback) {
        setCookieSyncFlag(true);

        // For a new sign-in or a switch, this block records the device type, clears the old
        // session, stamps the update time, and moves any intended login way into the
        // last-login-way slot.
        if (!isUpdate || PsdkSwitchLoginHelper.Companion.isFromSwitchStuff()) {
            PassportSpHelper.setLastUserDeviceType(StringUtils2.getDeviceType());
            clearUserInfoCache();

            LoginManager2.getInstance().setUpdateStamp(System.currentTimeMillis());
            String stringByFIle = null;
            // The intended login way is emptied after it is saved, so it applies to one sign-in
            // only.
            if (!StringUtils2.isEmpty(stringByFIle = LoginWayUtil.getIntentToLogin())) {
                LoginWayUtil.saveLastLoginWay(stringByFIle);
                LoginWayUtil.saveIntentToLogin("");
            }

        }

        final UserInfo userInfo = new UserInfo();
        String cookieQencry = loginResponse.cookie_qencry;

        if (PsdkSwitchLoginHelper.Companion.isFromSwitchStuff()) {
            needRefresh = true;
        }

        // A plain refresh keeps the locally stored authcookie instead of the response's value and
        // writes it back into the response so the two agree. Example: stored "c1", response "c2",
        // isUpdate true and needRefresh false gives both the UserInfo and the response "c1". If
        // the stored cookie is empty, the response's value stays.
        if (!needRefresh && isUpdate) {
            String pbCookie = PBUtil.getCookieQencry();
            if (!StringUtils2.isEmpty(pbCookie)) {
                cookieQencry = pbCookie;
                loginResponse.cookie_qencry = cookieQencry;
            }
        }

        userInfo.setAuth(cookieQencry);
        // Non-empty email, area code and phone arguments win over the response. Empty ones fall
        // back to uname, area_code and phone.
        String accountKey = StringUtils2.isEmpty(emailAddress) ? loginResponse.uname : emailAddress;
        userInfo.setUserAccount(accountKey);
        userInfo.setAreaCode(StringUtils2.isEmpty(areaCode) ? loginResponse.area_code : areaCode);
        userInfo.setUserPhoneNum(StringUtils2.isEmpty(phoneNumber) ? loginResponse.phone : phoneNumber);
        userInfo.setUserEmail(loginResponse.email);
        userInfo.setLastIcon(loginResponse.icon);
        userInfo.setLoginResponse(loginResponse);
        userInfo.setUserStatus(UserInfo.USER_STATUS.LOGIN);

        if (!isUpdate) {
            openYouthModeSetting(loginResponse.getUserId());
        }

        // Adds the account to the switch-account records for a new sign-in or when a refresh was
        // asked for.
        if (!isUpdate || needRefresh) {
            PsdkSwitchLoginHelper.Companion.addNewUserRecord(userInfo, "", 0L, true);
        }

        // The second argument is true only for a new sign-in. Everything in onEnd runs after the
        // save has completed.
        PassportSdkFacade.saveUserInfoWithCallback(userInfo, !isUpdate, new LoginEndListener() {
            @Override
            public void onEnd() {
                if (!isUpdate || PsdkSwitchLoginHelper.Companion.isFromSwitchStuff()) {
                    PingbackSender.sendVipPingback("pssdkhf-lgscs");
                    LoginStatistics.reportLoginSuccess("PmOnGetUserInfo");
                }
                if (callback != null) {
                    callback.onSuccess();
                }

                // A new sign-in resets the retry count to 0 and starts the schedule. A refresh
                // starts it again only while RetryCommand reports that it is retrying.
                if (!isUpdate || RetryCommand.Companion.isRetrying()) {
                    if (!isUpdate) {
                        RetryCommand.Companion.setRetryCount(0);
                    }
                    PassportLog.logPassport("PBLoginMgr---> ", "tryToObtainUserInfoInterval start");
                    getUserInfoInterval().scheduleRetry();
                }
            }
        });

        // These steps run right after the save is started, not inside onEnd, so they do not wait
        // for the save to finish.
        updateVerificationOnBind(loginResponse);
        saveMailActivated("1".equals(loginResponse.activated));
        PassportSpHelper.setLatestLoginUserId(loginResponse.getUserId());
        PassportSpHelper.setLastLoginVip(PBUtil.hasBasicVipTypes());

        // An email activation status of -1 resets the social login type to 0.
        if (PBUtil.getEmailActivateStatus() == -1) {
            getInstance().setSnsLoginType(0);
        }
    }

    /**
     * A package-level static bridge that lets UserInfoPostTask, which lives outside this class,
     * reach the private sendLoginSuccessCallback.
     */
    static void dispatchLoginSuccessCallback(PBLoginMgr loginMgr, boolean send, LoginEndListener endCallback) {
        loginMgr.sendLoginSuccessCallback(send, endCallback);
    }

    public int getSnsLoginType() {
        return snsLoginType;
    }

    /**
     * Clears the sync flag first, then removes every web view cookie and syncs. It then checks the
     * main domain: anything left sends pingback B0004, nothing left sends B0003, and an exception
     * sends B0005 with its message. After that the callback, if one was given, gets onFailed(msg)
     * whatever the removal result was.
     */
    private void clearCookiesAndCallback(GetOtherAuthcookieCallback<String> callback, String msg) {
        setRefreshFlag(false);

        try {
            CookieSyncManager.createInstance(PassportSdkFacade.getAppContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
            PassportLog.logPassport("PBLoginMgr---> ", "removeCookie success");

            if (!StringUtils2.isEmpty(cookieManager.getCookie(".iqiyi.com"))) {
                PassportLog.logPassport("PBLoginMgr---> ", "remove cookie failed");
                PingbackSender.sendAbnormalPingback("", "B0004", "", "", "", "", "", "");
            } else {
                PassportLog.logPassport("PBLoginMgr---> ", "remove cookie success");
                PingbackSender.sendAbnormalPingback("", "B0003", "", "", "", "", "", "");
            }

        } catch (Exception e) {
            PassportLog.logPassport("PBLoginMgr---> ", "removeCookie failed : " + e.getMessage());
            PingbackSender.sendAbnormalPingback("", "B0005", "", "", e.getMessage(), "", "", "");
        }

        notifyCallbackFailed(callback, msg);
    }

    /**
     * Writes the cookies in a JobUtils job, then posts onSuccess(null) through mainHandler after
     * the write returns.
     */
    private void saveH5CookiesAsync(final List<String> cookiesList, final GetOtherAuthcookieCallback<String> callback) {
        JobUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                PBLoginMgr.this.syncH5Cookies(cookiesList);

                PassportLog.logPassport("PBLoginMgr---> ", "acquire authcookie2 successful");

                StringUtils2.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Writes cookies built locally from the response. It is used after the server cookie fetch
     * fails, and by writeDefaultH5Cookie. P00001 holds the authcookie, P00002 a URL-encoded JSON
     * of uid, names, email and account type, and P00003 the uid, each set on all three cookie
     * domains. A null response only clears the sync flag, and errors are logged with pingback
     * B0002 without being rethrown.
     */
    public void saveCookies(UserInfo.LoginResponse loginResponse) {
        if (loginResponse == null) {
            setRefreshFlag(false);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", loginResponse.getUserId());
            jsonObject.put("user_name", loginResponse.uname);
            jsonObject.put("email", loginResponse.email);
            jsonObject.put("nickname", loginResponse.uname);
            jsonObject.put("pru", loginResponse.getUserId());
            jsonObject.put("type", loginResponse.accountType);
            jsonObject.put("pnickname", loginResponse.uname);
        } catch (JSONException e) {
            PassportLog.logPassport("PBLoginMgr---> ", e.getMessage());
        }
        String cookieValue = null;
        // URL encoding keeps JSON quotes, colons, commas and braces out of the raw cookie value.
        // Example: {"uid":"1"} becomes %7B%22uid%22%3A%221%22%7D.
        try {
            cookieValue = URLEncoder.encode(jsonObject.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            PassportLog.logPassport("PBLoginMgr---> ", e.getMessage());
        }

        try {
            // Before Lollipop, CookieSyncManager has to be created before CookieManager is used;
            // later versions skip this.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(PassportSdkFacade.getAppContext());
            }
            CookieManager cookieManager = CookieManager.getInstance();

            cookieManager.setCookie(".iqiyi.com", "P00001=" + loginResponse.cookie_qencry);
            cookieManager.setCookie(".iqiyi.com", "P00002=" + cookieValue);
            cookieManager.setCookie(".iqiyi.com", "P00003=" + loginResponse.getUserId());

            cookieManager.setCookie(".pps.tv", "P00001=" + loginResponse.cookie_qencry);
            cookieManager.setCookie(".pps.tv", "P00002=" + cookieValue);
            cookieManager.setCookie(".pps.tv", "P00003=" + loginResponse.getUserId());

            cookieManager.setCookie("cms.ptqy.gitv.tv", "P00001=" + loginResponse.cookie_qencry);
            cookieManager.setCookie("cms.ptqy.gitv.tv", "P00002=" + cookieValue);
            cookieManager.setCookie("cms.ptqy.gitv.tv", "P00003=" + loginResponse.getUserId());

            // The result is ignored here. The call flushes and sends the presence pingback, and on
            // this path the sync flag is not set.
            verifyH5Cookie();

        } catch (Throwable e) {
            PassportLog.logPassport("PBLoginMgr---> ", e.getMessage());
            PingbackSender.sendAbnormalPingback("", "B0002", "", "", e.getMessage(), "", "", "");
        }

    }

    private void saveMailActivated(boolean hasActivated) {
        SharedPrefs.putBoolean("LOGIN_MAIL_ACTIVATED", hasActivated, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * When send is false, success has already been announced, so only endCallback runs. Otherwise
     * it sends event 1, then calls the host listener, the waiting items (cleared afterwards) and
     * the one-shot success listener. That listener is removed whether or not it was called, and
     * endCallback runs last.
     */
    private void sendLoginSuccessCallback(boolean send, final LoginEndListener endCallback) {
        PassportLog.logPassport("PBLoginMgr---> ", "sendLoginSuccessCallback, send is : " + send);
        if (!send) {
            PassportLog.logPassport("PBLoginMgr---> ", "sendLoginSuccessCallback has send, so return");
            notifyEnd(endCallback);
            return;
        }

        if (ModuleManager.getInstance().isUseEventMetroForBiz()) {
            ModuleManager.getInstance().sendEvent(new PassportEvent(1));
        }

        // Waiting login listeners get onLoginSuccess here and the item list is cleared, so each item
        // fires at most once.
        if (loginListener != null) {
            PassportLog.logPassport("PBLoginMgr---> ", "sendLoginSuccessCallback on All");
            loginListener.onLoginSuccess();
        }
        LoginManager2 loginManager2 = LoginManager2.getInstance();
        if (loginManager2 != null) {
            if (loginManager2.getLoginItems() != null) {
                for (com.iqiyi.passportsdk.hostapi.LoginCallback loginItem : loginManager2.getLoginItems()) {
                    if (loginItem != null) {
                        loginItem.onLoginSuccess();
                    }
                }
                LoginManager2.getInstance().clearLoginItems();
            }

            if (loginManager2.getLoginSuccessListener() != null) {
                PassportLog.logPassport("PBLoginMgr---> ", "sendLoginSuccessCallback call loginSuccess");
                // A listener whose wait has run out (the scan sign-in waits 50 s) is dropped without a call.
                if (loginManager2.getLoginSuccessListener().isWaiting()) {
                    loginManager2.getLoginSuccessListener().onLoginSuccess();
                }
                loginManager2.setLoginSuccessListener(null);
            }
        }

        notifyEnd(endCallback);
    }

    /**
     * Asks the server to end this authcookie's session. On success LOGIN_OUT_INFO is removed; on
     * failure the authcookie is stored there so retryPendingLogout can send it again. An empty
     * authcookie sends nothing.
     */
    private void requestLogout(final String authCookie, int logoutType) {
        if (StringUtils2.isEmpty(authCookie)) {
            return;
        }
        HttpRequest<JSONObject> request = PassportSdkFacade.getPbApi()
                .logout(authCookie, "", logoutType);
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                clearLogoutInfo();
            }

            @Override
            public void onFailed(Object error) {
                saveLogoutInfo(authCookie);
            }

            private void clearLogoutInfo() {
                SharedPrefs.remove("LOGIN_OUT_INFO", "com.iqiyi.passportsdk.SharedPreferences");
            }

            private void saveLogoutInfo(String authcookie) {
                SharedPrefs.putString("LOGIN_OUT_INFO", authcookie, "com.iqiyi.passportsdk.SharedPreferences");
            }
        });
        PassportSdkFacade.getHttpClient().request(request);
    }

    /**
     * Records the leaving uid. Fingerprint sign-in data is kept only when a fingerprint is
     * registered: the user id, plus the phone last saved in that uid's own prefs file. Otherwise
     * both are blanked. Nothing happens when there is no login response.
     */
    private void saveUserPrefs(UserInfo userInfo) {
        if (userInfo.getLoginResponse() != null) {
            String uid = userInfo.getLoginResponse().getUserId();
            PassportSpHelper.setLogoutUidLastSave(uid);

            String oldNum = SharedPrefs.getString("SUCCESS_LOGIN_USER_PHONE", "", PassportSpHelper.buildSpName(uid));
            boolean isFingerOpen = PassportSpHelper.isFingerAlreadyRegister();
            PassportSpHelper.setFingerUserId(isFingerOpen ? uid : "");
            PassportSpHelper.setFingerPhoneNum(isFingerOpen ? oldNum : "");

        }
    }

    /**
     * Keeps the part of each Set-Cookie header before the first ';', dropping its attributes, and
     * sets it on all three cookie domains. Example: "P00001=abc; Path=/; HttpOnly" is written as
     * "P00001=abc". The sync flag becomes true only when verifyH5Cookie then finds P00001. Any
     * throw is logged with pingback B0002 and leaves the flag untouched.
     */
    private void syncH5Cookies(List<String> cookies) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(PassportSdkFacade.getAppContext());
            }
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            for (String cookie : cookies) {

                String[] cookiePieces = cookie.split(";");
                cookieManager.setCookie(".iqiyi.com", cookiePieces[0]);
                cookieManager.setCookie(".pps.tv", cookiePieces[0]);
                cookieManager.setCookie("cms.ptqy.gitv.tv", cookiePieces[0]);

                PassportLog.logPassport("PBLoginMgr---> ", "the h5 cookie name is : " + cookiePieces[0].split("=")[0]);
            }
            boolean refreshToCookie = verifyH5Cookie();

            PassportLog.logPassport("PBLoginMgr---> ", "synCookies2Real-->refreshToCookie is : " + refreshToCookie);
            if (refreshToCookie) {
                setRefreshFlag(true);
            }
        } catch (Throwable e) {
            PassportLog.logPassport("PBLoginMgr---> ", e.getMessage());
            PingbackSender.sendAbnormalPingback("", "B0002", "", "", e.getMessage(), "", "", "");
        }
    }

    /**
     * A null response stops here without calling the callback. A new sign-in while
     * MergeLoginHelper.isAgent528() holds goes through prepareLoginResponse first; every other
     * case goes straight to finishLogin.
     */
    private void onUserInfoReceived(boolean needRefresh, UserInfo.LoginResponse loginResponse, String areaCode, String phoneNumber, String emailAddress, final boolean isUpdate, final LoginCallback callback) {
        if (loginResponse == null) {
            PassportLog.logPassport("PBLoginMgr---> ", "loginResponse is null, so return");
            return;
        }

        PassportLog.logPassport("PBLoginMgr---> ", "onGetUserInfo");
        if (!isUpdate && MergeLoginHelper.isAgent528()) {
            prepareLoginResponse(needRefresh, loginResponse, areaCode, phoneNumber, emailAddress, isUpdate, callback);
            return;
        }

        finishLogin(needRefresh, loginResponse, areaCode, phoneNumber, emailAddress, isUpdate, callback);
    }

    /**
     * A state already at 1 is left alone. Otherwise a response with a phone, or with bind_type "3"
     * or "4", sets the state to 1; other responses change nothing.
     */
    private void updateVerificationOnBind(UserInfo.LoginResponse loginResponse) {
        if (getVerificationState() == 1) {
            return;
        }

        if (loginResponse == null) {
            return;
        }

        if (!StringUtils2.isEmpty(loginResponse.phone) || "3".equals(loginResponse.bind_type) || "4".equals(loginResponse.bind_type)) {
            getInstance().setVerificationState(1);
        }

    }

    /**
     * Updates the field and persists it, so the constructor of a later instance reads the same
     * value.
     */
    public void setVerificationState(int state) {
        this.verificationState = state;
        SharedPrefs.putInt("VERIFICATION_STATE", state, PBUtil.getSharedPreferencesName());
    }


    //为其他业务获取h5 cookie
    public void requestAuthCookieForOther(String authCookie, final GetOtherAuthcookieCallback<List<String>> callback) {
        // Sends the authcookie with the default fingerprint, the device id and this instance's
        // session id. On A00000 the callback gets the Set-Cookie list from the response headers,
        // which is null when that key is absent. Other codes give onFailed(msg), and network
        // failures give onFailed(""). The callback is used without a null check, so it must not be
        // null.
        DeviceInfo passportProfile = PassportSdkFacade.getPassportProfile();
        String fingerprint = FingerPrintUtils.getDefaultFingerPrint();
        String deviceId = passportProfile.getDeviceId();
        String sessionId = getSessionId();

        HttpRequest<JSONObject> request = PassportSdkFacade.getPbApi().requestAuthcookie2ForOther(
                authCookie, fingerprint, deviceId, sessionId, true);
        request.callback(new IWithHeaderCallback<JSONObject, Map<String, List<String>>>() {
            @Override
            public void onSuccess(JSONObject jsonObject, Map<String, List<String>> map) {
                String code = JsonUtil2.getStringValue(jsonObject, "code");
                if ("A00000".equals(code)) {
                    List<String> cookieList = map.get("Set-Cookie");
                    callback.onSuccess(cookieList);
                } else {
                    String msg = JsonUtil2.getStringValue(jsonObject, "msg");
                    callback.onFailed(msg);
                }
            }

            @Override
            public void onFailed(Object error) {
                callback.onFailed("");
            }
        });
        PassportSdkFacade.getHttpClient().request(request);
    }

    /**
     * An empty authCookie falls back to the stored one. The answer is mapped onto
     * verificationState: P00807 gives 0 then onSuccess, A00000 gives 1 then onSuccess, and
     * anything else gives -1 then onFailed with the server message. A network failure leaves the
     * state unchanged.
     */
    public void queryVerificationState2(String authCookie, final LoginCallback callback) {
        String cookie = StringUtils2.isEmpty(authCookie) ? PBUtil.getCookieQencry() : authCookie;

        HttpRequest<JSONObject> request = PassportSdkFacade.getPbApi().queryVerificationState(cookie);
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String code = data.optString("code");

                if ("P00807".equals(code)) {
                    PBLoginMgr.this.setVerificationState(0);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else if ("A00000".equals(code)) {
                    PBLoginMgr.this.setVerificationState(1);

                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    PBLoginMgr.this.setVerificationState(-1);
                    if (callback != null) {
                        callback.onFailed(code, data.optString("msg"));
                    }
                }
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
        PassportSdkFacade.getHttpClient().request(request);
    }


    /**
     * When signed out, it returns without calling authCallback at all. Otherwise it checks auth
     * status type "2" with maxRetry 1: A00000 calls onSuccess, other codes call onFailed with the
     * server message, and a failure calls onNetworkError.
     */
    public void checkAuthStatus2(@NonNull final LoginCallback authCallback) {
        if (!PassportSdkFacade.isLogin()) {
            return;
        }
        HttpRequest<JSONObject> request = PassportSdkFacade.getPbApi()
                .checkAuthStatus(PBUtil.getCookieQencry(), "2");
        request.maxRetry(1).callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String code = data.optString("code");
                if ("A00000".equals(code)) {
                    authCallback.onSuccess();
                } else {
                    authCallback.onFailed(code, data.optString("msg"));
                }
            }

            @Override
            public void onFailed(Object error) {
                authCallback.onNetworkError();
            }
        });
        PassportSdkFacade.getHttpClient().request(request);
    }

    /**
     * Makes the web view cookies match newUser, then announces success. If the user is not signed
     * in, or is signed in without an authcookie, all web cookies are cleared and the success step
     * follows. Otherwise server-issued cookies are fetched; when that fails, locally built cookies
     * are written instead. Both paths end in sendLoginSuccessCallback.
     */
    public void syncH5CookieAndNotify(String authCookie, final UserInfo newUser, final boolean sendSuccessCallback,
                                      final LoginEndListener endCallback) {
        if (newUser != null && newUser.getUserStatus() == UserInfo.USER_STATUS.LOGIN) {
            String userCookie = null;
            if (newUser.getLoginResponse() != null) {
                userCookie = newUser.getLoginResponse().cookie_qencry;
            }
            if (StringUtils2.isEmpty(userCookie)) {
                clearCookiesAndSendCallback(sendSuccessCallback, endCallback);
                return;
            }
            boolean cookieSynced = PassportSpHelper.isCookieSyncRecorded();
            boolean h5CookieExists = hasH5Cookie();
            // the h5 cookie already belongs to this authcookie
            if (cookieSynced && userCookie.equals(authCookie) && h5CookieExists) {
                notifyEnd(endCallback);
                return;
            }
            fetchOtherAuthCookie(userCookie, new GetOtherAuthcookieCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    PassportLog.logPassport("PBLoginMgr---> ", "create cookie for h5 successful");
                    dispatchLoginSuccessCallback(PBLoginMgr.this, sendSuccessCallback, endCallback);
                }

                @Override
                public void onFailed(String msg) {
                    PassportLog.logPassport("PBLoginMgr---> ", "create cookie for h5 failed");
                    PBLoginMgr.this.saveCookiesAsync(newUser, sendSuccessCallback, endCallback);
                }
            });
            return;
        }
        clearCookiesAndSendCallback(sendSuccessCallback, endCallback);
    }

    /**
     * UserInfoSaveTask writes the cookies in a JobUtils job and then posts UserInfoPostTask, which
     * sends the success callback, so listeners hear of success only after the cookies have been
     * set.
     */
    private void saveCookiesAsync(UserInfo info, boolean sendCallback, LoginEndListener endCallback) {
        JobUtils.postRunnable(new UserInfoSaveTask(this, info, sendCallback, endCallback));
    }

    /**
     * Clears cookies on the caller's thread, unlike clearWebCookiesInBackground, and only then
     * runs the success step.
     */
    private void clearCookiesAndSendCallback(boolean sendCallback, LoginEndListener endCallback) {
        clearAllWebCookies();
        sendLoginSuccessCallback(sendCallback, endCallback);
    }

    private void notifyEnd(LoginEndListener endCallback) {
        if (endCallback != null) {
            endCallback.onEnd();
        }
    }

    /**
     * 登录，通过authcookie拉用户信息
     */
    public void loginWithCookie(String authCookie, LoginCallback callback) {
        loginWithCookieAndFlag(authCookie, false, callback);
    }

    /**
     * These overloads fill in defaults and all end in loginWithFullFlags. The defaults are
     * needRefresh false, refreshAll false, an empty token, isNewUser false where not given, and
     * networkOnWorkThread false.
     */
    public void loginWithCookieAndFlag(String authCookie, boolean isNewUser,
                                       LoginCallback callback) {
        loginWithCookieAndFlags(authCookie, false, "", isNewUser, callback);
    }

    public void loginWithCookieAndFlags(String authCookie, boolean refreshAll,
                                        String token, boolean isNewUser, LoginCallback callback) {
        loginWithAllFlags(false, authCookie, refreshAll, token, isNewUser, callback);
    }

    public void loginWithFlags(boolean needRefresh, String authCookie, boolean refreshAll, String
            token, LoginCallback callback) {
        loginWithAllFlags(needRefresh, authCookie, refreshAll, token, false, callback);
    }

    public void loginWithAllFlags(boolean needRefresh, String authCookie, boolean refreshAll, String
            token, boolean isNewUser, LoginCallback callback) {
        loginWithFullFlags(needRefresh, authCookie, refreshAll, token, isNewUser, false, callback);
    }

    /**
     * Fetches user info for authCookie, where empty means the stored one, and carries on with the
     * sign-in. Whether this is an update is read once here: signed in means update; otherwise it
     * is a new sign-in, and its failures are reported to statistics. networkOnWorkThread asks the
     * HTTP layer to deliver the callback on a worker thread.
     */
    public void loginWithFullFlags(final boolean needRefresh, String authCookie,
                                   boolean onLaunch, String token, final boolean isNewUser,
                                   final boolean networkOnWorkThread,
                                   final LoginCallback callback) {
        final boolean isLogoutPhase = !PassportSdkFacade.isLogin();
        final boolean isUpdate = PassportSdkFacade.isLogin();

        final String authcookie = StringUtils2.isEmpty(authCookie) ?
                PBUtil.getCookieQencry() : authCookie;
        String appVersion = StringUtils2.getAppVersion(PassportSdkFacade.getAppContext());
        // A null app version is sent as "".
        appVersion = (appVersion == null) ? "" : appVersion;
        HttpRequest<UserInfo.LoginResponse> request = PassportSdkFacade.getPbApi().info(
                authcookie,
                0,
                1,
                "userinfo,vip_list,update_items,reginfo,icon_pendant,sports,auditing,private,encrypt_id",
                appVersion, "1", "5.0"
        );

        if (networkOnWorkThread) {
            request.callBackOnWorkThread();
        }

        request.parser(new LoginResponseParser(0))
                .callback(new ICallback<UserInfo.LoginResponse>() {
                    @Override
                    public void onSuccess(UserInfo.LoginResponse data) {
                        String code = "";
                        String msg = "";
                        if (data != null) {
                            code = data.code;
                            msg = data.msg;
                        }
                        RequestTracer.getInstance().recordRequest(code, msg, "info.action");
                        // A null body or any code other than A00000 ends here. onFailed gets
                        // whatever code and message were read, and a failure report is made only
                        // for a new sign-in.
                        if (data == null || !"A00000".equals(code)) {
                            notifyFailed(callback, code, msg);
                            if (isLogoutPhase) {
                                LoginStatistics.reportLoginFailure("PBLoginMgrInfo");
                            }
                            return;
                        }

                        // Persists isNewUser and resets the logout type to -1 now that a user is
                        // present.
                        PassportSpHelper.setNewRegUser(isNewUser);
                        LoginManager2.getInstance().setLogoutType(-1);

                        UserInfo.LoginResponse fullResponse = resolveLoginResponse(!isLogoutPhase, data);
                        // The cookie used for the request is stamped into the response, so the
                        // saved user carries the cookie that was just checked.
                        fullResponse.cookie_qencry = authcookie;

                        // When msg is A00301, VIP data is fetched separately through
                        // handleLoginResult before the sign-in continues. Any other msg signs in
                        // with the response as it is.
                        if (!"A00301".equals(msg)) {
                            loginWithResponse(needRefresh, fullResponse, isUpdate, callback);
                        } else {
                            handleLoginResult(needRefresh, fullResponse, isUpdate, null, callback);
                        }
                    }

                    @Override
                    public void onFailed(Object error) {
                        notifyNetworkError(callback);
                        if (isLogoutPhase) {
                            NetErrorHandler.handleNetError("", error, "info.action");
                        }
                    }
                });
        PassportSdkFacade.getHttpClient().request(request);
    }

    /**
     * Picks the response to sign in with. A normal answer is used as is, and null gives a blank
     * response. For a degraded answer while signed in, the current user's existing response is
     * returned. For a degraded new sign-in, the response cached at this uid's last logout is
     * reused with only the VIP fields taken from the new answer and isDegrade kept true; without a
     * cache, the degraded answer itself is returned.
     */
    private UserInfo.LoginResponse resolveLoginResponse(boolean isUpdate,
                                                        UserInfo.LoginResponse data) {
        if (data == null) {
            return new UserInfo.LoginResponse();
        } else if (!data.isDegrade) {
            return data;
        } else if (isUpdate) {
            return PassportSdkFacade.getCurrentUser().getLoginResponse();
        }

        LogoutCache logoutCache = new LogoutCache();
        UserInfo userInfo = logoutCache.getCachedUserInfo(data.getUserId());

        if (userInfo != null && userInfo.getLoginResponse() != null) {
            UserInfo.LoginResponse response = userInfo.getLoginResponse();
            response.isDegrade = true;
            response.mVipList = data.mVipList;
            response.vip = data.vip;
            response.tennisVip = data.tennisVip;
            response.funVip = data.funVip;
            response.sportVip = data.sportVip;

            return response;
        } else {
            return data;
        }
    }

    /**
     * Entry point for a response already in hand. VIP info is fetched first, then the sign-in
     * continues with needRefresh false, and the listener receives the final response.
     */
    public void loginWithResponseAndCallback(UserInfo.LoginResponse response, boolean isUpdate,
                                             LoginResultListener listener, LoginCallback callback) {
        handleLoginResult(false, response, isUpdate, listener, callback);
    }

    /**
     * The sign-in continues whatever the VIP request returns. On success the five VIP fields are
     * copied from the VIP answer and msg is cleared. On failure, or when the answer is not a
     * LoginResponse, msg and the four VIP codes are set to A00301. The listener is told after
     * loginWithResponse has been called.
     */
    private void handleLoginResult(final boolean needRefresh, final UserInfo.LoginResponse response,
                                   final boolean isUpdate, final LoginResultListener listener,
                                   final LoginCallback callback) {
        ICallback<Object> finalCallback = new ICallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof UserInfo.LoginResponse) {
                    UserInfo.LoginResponse respBridge = (UserInfo.LoginResponse) data;
                    response.mVipList = respBridge.mVipList;
                    response.tennisVip = respBridge.tennisVip;
                    response.vip = respBridge.vip;
                    response.funVip = respBridge.funVip;
                    response.sportVip = respBridge.sportVip;
                    response.msg = "";
                    finish();
                } else {
                    onFailed(null);
                }
            }

            @Override
            public void onFailed(Object error) {
                response.msg = "A00301";
                response.tennisVip.code = "A00301";
                response.vip.code = "A00301";
                response.funVip.code = "A00301";
                response.sportVip.code = "A00301";
                finish();
            }

            private void finish() {
                loginWithResponse(needRefresh, response, isUpdate, callback);
                if (listener != null) {
                    listener.onLoginSuccessResponse(response);
                }
            }
        };
        fetchVipInfo(response, finalCallback);
    }

    /**
     * Calls the VIP info service directly with an HttpRequest, sending the authcookie as P00001 in
     * a Cookie header. Tablets send a fixed platform string chosen by pad mode, and other devices
     * send the profile's ptid. messageId is "GphoneBaseline_" followed by a UUID with its hyphens
     * removed, which is 32 hex characters, so each call gets a new id. A null parsed body is
     * treated as a failure, and every failure passes null to the callback.
     */
    private void fetchVipInfo(UserInfo.LoginResponse response, final ICallback callback) {
        String ptid = PassportSdkFacade.getPassportProfile().getPtid();
        String vip_domain;
        // Global mode picks the international host.
        if (PassportSdkFacade.getConfig().isGlobalMode()) {
            vip_domain = "https://intl-vinfo.vip.example/external/vip_info";
        } else {
            vip_domain = "https://vinfo.vip.example/external/vip_info";
        }

        String platform;
        if (StringUtils2.isPad(PassportSdkFacade.getAppContext())) {
            platform = (PassportSdkFacade.getConfig().isPadMode() ? "02022001010010000000" : "02022001010000000000");
        } else {
            platform = ptid;
        }
        String bizSource = "GphoneBaseline";
        String bizId = bizSource + "_" + UUID.randomUUID().toString().replaceAll("-", "");

        Map<String, String> params = new HashMap<>();
        params.put("platform", platform);
        params.put("appVersion", StringUtils2.getAppVersion(PassportSdkFacade.getAppContext()));
        params.put("bizSource", bizSource);
        params.put("messageId", bizId);
        params.put("version", "5.0");

        Map<String, String> headers = new HashMap<>();
        headers.put("Cookie", "P00001=" + response.cookie_qencry);

        HttpRequest<UserInfo.LoginResponse> httpRequest = HttpRequest.create(UserInfo.LoginResponse.class)
                .method(1)
                .url(vip_domain)
                .maxRetry(2) // retry twice
                .params(params)
                .timeout(500)
                .parser(new VipResponseParser())
                .headers(headers)
                .callback(new ICallback<UserInfo.LoginResponse>() {
                    @Override
                    public void onSuccess(UserInfo.LoginResponse data) {
                        if (data != null) {
                            if (callback != null) {
                                callback.onSuccess(data);
                            }
                        } else {
                            onFailed(null);
                        }
                    }

                    @Override
                    public void onFailed(Object error) {
                        if (callback != null) {
                            callback.onFailed(null);
                        }
                    }
                });
        PassportSdkFacade.getHttpClient().request(httpRequest);
    }

    public void loginOrRegisterBySms(int type, String phone, String authCode, String areaCode,
                                     LoginOrRegisterCallback callback) {
        // Sends an empty token.
        loginOrRegisterBySms(type, phone, authCode, areaCode, "", callback);
    }

    /**
     * Signs in, or registers, with the SMS code. Every answer's code and data are first handed to
     * SecondVerifyManager. Success needs A00000 plus a data object: the token is stored, and
     * onLoginSuccess receives the authcookie and isNewUser, which defaults to true when absent.
     * Anything else calls onFailed, with a failure report unless the code is P00950. The actual
     * sign-in with the authcookie is left to the caller.
     */
    public void loginOrRegisterBySms(int type, String phone, String authCode, String areaCode, String token,
                                     final LoginOrRegisterCallback callback) {
        HttpRequest<JSONObject> request = PassportSdkFacade.getService(IPBAPI.class)
                .smsLoginOrRegister(areaCode, phone, authCode, type, 1, FingerPrintUtils.getDefaultFingerPrint(), token);
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                String code = JsonUtil2.getStringValue(jsonObject, "code");
                String msg = JsonUtil2.getStringValue(jsonObject, "msg");
                RequestTracer.getInstance().recordRequest(code, msg, "cellphone_authcode_login");
                JSONObject dataObject = JsonUtil2.getJsonObject(jsonObject, "data");
                SecondVerifyManager.INSTANCE.saveVerifyInfo(code, dataObject);
                if ("A00000".equals(code) && dataObject != null) {
                    String authcookie = dataObject.optString("authcookie");
                    boolean isNewUser = dataObject.optBoolean("isNewUser", true);
                    String loginToken = dataObject.optString("token");
                    PBLoginMgr.this.setToken(loginToken);
                    if (callback != null) {
                        callback.onLoginSuccess(authcookie, isNewUser);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onFailed(code, msg);
                }
                if (!"P00950".equals(code)) {
                    LoginStatistics.reportLoginFailure("PBLoginOrRegisterBySms");
                }
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null) {
                    callback.onNetworkError();
                }
                NetErrorHandler.handleNetError("", error, "cellphone_authcode_login");
            }
        });
        PassportSdkFacade.getHttpClient().request(request);
    }

    public void sendSmsCode(int type, String phone, String smsCode, final TipCallback
            callback) {
        // Sends with a null verify token; sendSmsCodeWithToken below passes its token in that
        // position.
        sendSmsCodeFull(type, phone, smsCode, "", null, callback);
    }

    public void sendSmsCodeWithToken(int type, String phone, String smsCode, String token,
                                     final TipCallback callback) {
        sendSmsCodeFull(type, phone, smsCode, "", token, callback);
    }

    /**
     * Requests an SMS code and routes the answer to the callback. A stored auth token, if present,
     * is sent along. VerifyInfo is reset before the request and filled with the answer's code and
     * message afterwards.
     */
    public void sendSmsCodeFull(int type, String phone, final String smsCode, String tempToken,
                                String verifyToken, final TipCallback requestCallback) {
        String authCode = "";
        if (LoginManager2.getInstance().hasAuthToken()) {
            authCode = LoginManager2.getInstance().getAuthToken();
        }

        final VerifyInfo verifyRecord = VerifyInfo.getInstance();
        verifyRecord.resetAndSetVerify("psms", "ssc_authcode");

        LoginStatistics.reportVerifyBegin("");

        String normalizedPhone = StringUtils2.normalizePhone(phone);
        HttpRequest<JSONObject> smsSender;
        // For a signed-in user outside a switch-account flow, the request carries the authcookie
        // instead of a phone number. Otherwise the normalized phone is encrypted with
        // PBPhoneEncryptor and sent.
        if (PassportSdkFacade.isLogin() && !PsdkSwitchLoginHelper.Companion.isFromSwitchStuff()) {
            String authCookie = PBUtil.getCookieQencry();
            smsSender = PassportSdkFacade.getPbApi().getSmsCodeNoPhone(
                    type, smsCode, "1", authCookie, verifyToken, authCode, "0");
        } else {
            smsSender = PassportSdkFacade.getPbApi().getSmsCodeWithVcode(
                    type, PBPhoneEncryptor.encrypt(normalizedPhone), smsCode, "1", "", verifyToken, authCode);
        }
        smsSender.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String code = JsonUtil2.getStringValue(data, "code");
                String msg = JsonUtil2.getStringValue(data, "msg");

                RequestTracer.getInstance().recordRequest(code, msg, "ssc_authcode");
                verifyRecord.setVerifyCodeAndExtra(code, msg);
                // Recorded for every server answer, whatever its code; only a network failure
                // skips it.
                LoginStatistics.reportVerifySuccess("");

                // A00000 calls onSuccess and P00174 calls onTip. P00223 stores the nested
                // environment check (level, token and auth_type) in LoginManager2 and then calls
                // onFailed. Every other code calls onFailed.
                switch (code) {
                    case "A00000":
                        if (requestCallback != null) {
                            requestCallback.onSuccess();
                        }
                        break;
                    case "P00174":
                        if (requestCallback != null) {
                            requestCallback.onTip(code, msg);
                        }
                        break;
                    case "P00223":
                        // The check data sits two levels deep, under data.data; when it is absent,
                        // nothing is stored.
                        JSONObject authDataObject = JsonUtil2.getJsonObject(data, "data");
                        JSONObject authData = JsonUtil2.getJsonObject(authDataObject, "data");
                        if (authData != null) {
                            CheckEnvResult result = new CheckEnvResult();
                            result.setLevel(authData.optInt("level"));
                            result.setToken(authData.optString("token"));
                            result.setAuthType(authData.optInt("auth_type"));
                            LoginManager2.getInstance().setCheckEnvResult(result);
                        }

                        if (requestCallback != null) {
                            requestCallback.onFailed(code, msg);
                        }
                        break;
                    default:
                        if (requestCallback != null) {
                            requestCallback.onFailed(code, msg);
                        }
                        break;
                }
            }

            @Override
            public void onFailed(Object error) {
                NetErrorHandler.logNetError("", error);
                NetErrorHandler.handleNetError("", error, "ssc_authcode");
                if (requestCallback != null) {
                    requestCallback.onNetworkError(error);
                }
            }
        });
        PassportSdkFacade.getHttpClient().request(smsSender);
    }

    /**
     * Chooses the request the same way as sendSmsCodeFull, but tempToken is the token sent, and in
     * the signed-in form isLoginFlow becomes "1" or "0". The raw JSON goes to smsCallback for
     * every server answer; the only code examined here is P00223, to store the environment check.
     * smsCallback is used without a null check.
     */
    public void sendSmsCodeWithCallback(int type, String phone, String smscode, String tempToken, boolean isLoginFlow, final ICallback<JSONObject> smsCallback) {
        String authCode = "";
        if (LoginManager2.getInstance().hasAuthToken()) {
            authCode = LoginManager2.getInstance().getAuthToken();
        }

        String normalizedPhone = StringUtils2.normalizePhone(phone);
        HttpRequest<JSONObject> smsSender;
        if (PassportSdkFacade.isLogin() && !PsdkSwitchLoginHelper.Companion.isFromSwitchStuff()) {
            String authCookie = PBUtil.getCookieQencry();
            smsSender = PassportSdkFacade.getPbApi().getSmsCodeNoPhone(
                    type, smscode, "1", authCookie, tempToken, authCode, isLoginFlow ? "1" : "0");
        } else {
            smsSender = PassportSdkFacade.getPbApi().getSmsCodeWithVcode(
                    type, PBPhoneEncryptor.encrypt(normalizedPhone), smscode, "1", "", tempToken, authCode);
        }
        smsSender.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                String code = jsonObject.optString("code");
                if ("P00223".equals(code)) {
                    JSONObject authDataObject = JsonUtil2.getJsonObject(jsonObject, "data");
                    JSONObject authData = JsonUtil2.getJsonObject(authDataObject, "data");
                    if (authData != null) {
                        CheckEnvResult result = new CheckEnvResult();
                        result.setLevel(authData.optInt("level"));
                        result.setToken(authData.optString("token"));
                        result.setAuthType(authData.optInt("auth_type"));
                        LoginManager2.getInstance().setCheckEnvResult(result);
                    }
                }
                smsCallback.onSuccess(jsonObject);
            }

            @Override
            public void onFailed(Object error) {
                smsCallback.onFailed(error);
            }
        });
        PassportSdkFacade.getHttpClient().request(smsSender);
    }

    public void setLoggingIn(boolean loggingIn) {
        this.loggingIn = loggingIn;
    }

    /**
     * Checks an SMS code against the current authcookie. The extra code sent prefers
     * LoginManager2's verify code and falls back to its auth token, each encoded; when neither is
     * present, "" is sent. The area argument goes through normalizePhone. On A00000 the answer's
     * token and phone result are stored before onSuccess is called.
     */
    public void verifySmsCode2(String token, String smsCode, String area, int verifyType, final LoginCallback requestCallback) {
        final String authCookie = PBUtil.getCookieQencry();
        String authCode = "";
        if (!TextUtils.isEmpty(LoginManager2.getInstance().getVerifyCode())) {
            String rawVerifyCode = LoginManager2.getInstance().getVerifyCode();
            authCode = StringUtils2.encodeString(rawVerifyCode);
        } else if (LoginManager2.getInstance().hasAuthToken()) {
            String rawAuthCode = LoginManager2.getInstance().getAuthToken();
            authCode = StringUtils2.encodeString(rawAuthCode);
        }
        String normalizedPhone = StringUtils2.normalizePhone(area);
        HttpRequest<JSONObject> request = PassportSdkFacade.getService(IPBAPI.class)
                .verifySmsCode(token, StringUtils2.encodeString(smsCode), normalizedPhone,
                        String.valueOf(verifyType), authCookie, "1", authCode);
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String code = JsonUtil2.getStringValue(data, "code");
                if ("A00000".equals(code)) {
                    handleVerifyResult(data, verifyType);
                    if (requestCallback != null) {
                        requestCallback.onSuccess();
                    }
                } else {
                    if (requestCallback != null) {
                        requestCallback.onFailed(code, JsonUtil2.getStringValue(data, "msg"));
                    }
                }
            }

            @Override
            public void onFailed(Object error) {
                if (requestCallback != null) {
                    requestCallback.onNetworkError();
                }
            }
        });
        PassportSdkFacade.getHttpClient().request(request);
    }

    /**
     * The token from data goes to passportId for verify types 4 and 5, to userId for type 2, and
     * nowhere for any other type. A verifyPhoneResult object, when present, is copied field by
     * field into LoginManager2, where missing ints read as 0 and missing strings as "".
     */
    private void handleVerifyResult(JSONObject data, int verifyType) {
        JSONObject innerData = JsonUtil2.getJsonObject(data, "data");
        if (innerData != null) {
            String token = JsonUtil2.getStringValue(innerData, "token");
            switch (verifyType) {
                case 4:
                case 5:
                    setPassportId(token);
                    break;
                case 2:
                    setUserId(token);
                    break;
            }

            JSONObject verifyJSON = JsonUtil2.getJsonObject(innerData, "verifyPhoneResult");
            if (verifyJSON != null) {
                VerifyPhoneResult verifyPhoneResult = new VerifyPhoneResult();
                verifyPhoneResult.newUser = verifyJSON.optInt("newUser");
                verifyPhoneResult.toBind = verifyJSON.optInt("toBind");
                verifyPhoneResult.notAllowBindOld = verifyJSON.optInt("notAllowBindOld");
                verifyPhoneResult.bindType = verifyJSON.optInt("bind_type");
                verifyPhoneResult.accountType = verifyJSON.optString("accountType");
                verifyPhoneResult.name = verifyJSON.optString("name");
                LoginManager2.getInstance().setVerifyPhoneResult(verifyPhoneResult);
            }
        }

    }

    /**
     * The local checks fail at once with code P800 and no request is sent: either the user is
     * signed out, or there is no stored authcookie. After that the server's code decides the
     * outcome, and a network failure calls onNetworkError.
     */
    public void updateUserReach(int type, final LoginCallback callback) {
        if (!PassportSdkFacade.isLogin()) {
            if (callback != null) {
                callback.onFailed("P800", "user logout");
            }
            return;
        }

        String authCookie = PBUtil.getCookieQencry();

        if (StringUtils2.isEmpty(authCookie)) {
            if (callback != null) {
                callback.onFailed("P800", "authCookie is null");
            }
            return;
        }

        HttpRequest<JSONObject> request = PassportSdkFacade.getPbApi().updateInfoUserReach(authCookie, type);
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String code = data.optString("code");
                if (callback != null) {
                    if ("A00000".equals(code)) {
                        callback.onSuccess();
                    } else {
                        callback.onFailed(code, data.optString("msg"));
                    }
                }
            }

            @Override
            public void onFailed(Object o) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
        PassportSdkFacade.getHttpClient().request(request);
    }

    /**
     * Being signed out and a null body are both reported as network errors. On A00000 with
     * userinfo, userReachable 1 calls onSuccess and 0 calls onFailed with msg "0". A00000 without
     * data, and any other code, call onFailed with the server message.
     */
    public void checkUserReach(@NonNull final LoginCallback authCallback) {
        if (!PassportSdkFacade.isLogin()) {
            authCallback.onNetworkError();
            return;
        }
        HttpRequest<JSONObject> request = PassportSdkFacade.getPbApi()
                .authTask(PBUtil.getCookieQencry(), "show_user_reach");
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (data == null) {
                    authCallback.onNetworkError();
                    return;
                }
                String code = data.optString("code");
                if ("A00000".equals(code)) {
                    JSONObject dataObject = data.optJSONObject("data");
                    if (dataObject != null) {
                        JSONObject userObject = dataObject.optJSONObject("userinfo");
                        if (userObject != null && userObject.optInt("userReachable") == 1) {
                            authCallback.onSuccess();
                        } else if (userObject != null && userObject.optInt("userReachable") == 0) {
                            authCallback.onFailed(code, "0");
                        }

                    } else {
                        authCallback.onFailed(code, data.optString("msg"));
                    }

                } else {
                    authCallback.onFailed(code, data.optString("msg"));
                }
            }

            @Override
            public void onFailed(Object error) {
                authCallback.onNetworkError();
            }
        });
        PassportSdkFacade.getHttpClient().request(request);
    }

    /**
     * Posts checkVipAuthStatus as a JobUtils job with the leaving user's id and VIP type, which
     * performLogout reads before the session is cleared.
     */
    public void clearCookiesInBackground(final String userId, final String vipType) {
        JobUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                checkVipAuthStatus(userId, vipType);
            }
        });
    }

    /**
     * Logs out to LOGOUT status without keeping a switch-account record.
     */
    private void logoutWithStatus(boolean isPassive, int type) {
        logoutWithUserStatus(isPassive, UserInfo.USER_STATUS.LOGOUT, type);
    }

    public void logoutWithUserStatus(boolean isPassive, UserInfo.USER_STATUS status, int type) {
        performLogout(isPassive, status, false, type);
    }

    /**
     * Ends the session in a fixed order. It passes the youth-mode gate, then does the server or
     * passive handling, resets local flags and tokens, caches the old user, and saves a blank
     * logged-out user. Finally it clears session data and notifies listeners. When isPassive is
     * true no logout request is sent, and checkVipAuthStatus reports the reason instead.
     * saveLoginRecord routes the request through saveLoginMessage, which can keep a switch-account
     * record.
     */
    public void performLogout(boolean isPassive, final UserInfo.USER_STATUS targetStatus,
                              boolean saveLoginRecord, int type) {
        boolean isYouthModeEnabled = PassportSpHelper.isYouthModelEffective();
        // While youth mode is in effect, an active logout is refused: the session registers
        // callback 3 and nothing else happens. A passive logout registers callback 2 and goes on.
        if (isYouthModeEnabled) {
            if (!isPassive) {
                PassportSdkFacade.getConfig().getSession().registerCallback(3, null);
                return;
            }
            PassportSdkFacade.getConfig().getSession().registerCallback(2, null);
        }

        // Youth data is refreshed for the current uid while that uid can still be read.
        YouthUtils.refreshYouthData(PBUtil.getUserId2(), isYouthModeEnabled);

        // The current user and authcookie are read before anything is cleared; the steps below use
        // these references.
        final UserInfo currentUser = PassportSdkFacade.getCurrentUser();
        final String authCookie = PBUtil.getCookieQencry();

        if (!isPassive) {
            LoginStatistics.reportLogout(true, type + "", PBUtil.getUserId2(), "");
            if (saveLoginRecord) {
                saveLoginMessage(authCookie, type);
            } else {
                requestLogout(authCookie, type);
            }

            PsdkSwitchLoginHelper.Companion.clearCurrentUserInfo(currentUser);
            PassportLog.logLogout(true, saveLoginRecord, type + "");
        } else {
            String userId = "";
            String vipType = "";
            UserInfo.LoginResponse loginResponse = currentUser.getLoginResponse();

            if (loginResponse != null) {
                userId = loginResponse.getUserId();
                if (loginResponse.vip != null) {
                    vipType = loginResponse.vip.vipType;
                }
            }

            clearCookiesInBackground(userId, vipType);
        }

        setCookieSyncFlag(false);
        PassportSpHelper.setLastUserDeviceType("");
        // The counter rises by one on every logout that gets past the youth gate, passive ones
        // included.
        SharedPrefs.putInt("ACTIVE_LOGOUT_COUNT",
                SharedPrefs.getInt("ACTIVE_LOGOUT_COUNT", 0, "com.iqiyi.passportsdk.SharedPreferences") + 1, "com.iqiyi.passportsdk.SharedPreferences");
        LoginManager2.getInstance().setLogoutType(type);

        resetTokenData();

        final UserInfo newUserInfo = new UserInfo();
        // Queued before the blank user is saved. The cache job gets the old UserInfo, which
        // resolveLoginResponse later reads back for a degraded new sign-in.
        clearLocalUserInfo(currentUser);

        // Account name, area code, phone, email and icon carry over into the logged-out user. The
        // icon falls back to the response's icon when the last icon is empty.
        newUserInfo.setUserAccount(currentUser.getUserAccount());
        newUserInfo.setAreaCode(currentUser.getAreaCode());
        newUserInfo.setUserPhoneNum(currentUser.getUserPhoneNum());
        newUserInfo.setUserEmail(currentUser.getUserEmail());

        String lastIcon = currentUser.getLastIcon();
        if (StringUtils2.isEmpty(lastIcon) && currentUser.getLoginResponse() != null) {
            lastIcon = currentUser.getLoginResponse().icon;
        }
        newUserInfo.setLastIcon(lastIcon);
        newUserInfo.setUserStatus(targetStatus);
        newUserInfo.setLoginResponse(createEmptyLoginResponse());

        // Runs while currentUser still has its login response, since the uid and prefs lookups
        // need it.
        saveUserPrefs(currentUser);

        // Web cookies are cleared only after the blank user has been saved, in a JobUtils job.
        PassportSdkFacade.saveUserInfoWithCallback(newUserInfo, false, new LoginEndListener() {
            @Override
            public void onEnd() {
                clearWebCookiesInBackground();
            }
        });

        saveMailActivated(false);
        getInstance().setSnsLoginType(-1);

        PassportSdkFacade.getConfig().getSession().clearUserData();
        PassportSdkFacade.getConfig().getSession().clearLoginData();
        PassportSdkFacade.getConfig().getSession().clearCacheData();
        PassportSdkFacade.getConfig().getSession().clearBindData();

        // Event 2 goes out first, then the host listener's onLogout, then each waiting item's,
        // after which the item list is emptied.
        if (ModuleManager.getInstance().isUseEventMetroForBiz()) {
            ModuleManager.getInstance().sendEvent(new PassportEvent(2));
        }

        com.iqiyi.passportsdk.hostapi.LoginCallback listener = this.loginListener;
        if (listener != null) {
            listener.onLogout();
        }

        if (LoginManager2.getInstance().getLoginItems() != null) {
            for (com.iqiyi.passportsdk.hostapi.LoginCallback loginItem : LoginManager2.getInstance().getLoginItems()) {
                if (loginItem != null) {
                    loginItem.onLogout();
                }
            }
            LoginManager2.getInstance().clearLoginItems();
        }
    }

    /**
     * Stores info in LogoutCache in a JobUtils job. resolveLoginResponse reads it back by uid when
     * a later sign-in answer comes back degraded.
     */
    private void clearLocalUserInfo(final UserInfo info) {
        JobUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                LogoutCache cache = new LogoutCache();
                cache.cacheUserInfo(info);
            }
        });
    }

    /**
     * Updates the field and persists it in the passport prefs file.
     */
    public void setSnsLoginType(int snsLoginType) {
        this.snsLoginType = snsLoginType;
        SharedPrefs.putInt("SNS_LOGIN_TYPE", snsLoginType, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * When signed out, no request is made and no callback is called. The request uses two retries.
     * A code that AuthChecker counts as an auth error fails the check, logging out first when
     * forceLogout is set; any other code counts as success.
     */
    public void checkInsecureAccount(boolean forceLogout, @NonNull final LoginCallback authCallback) {
        if (!PassportSdkFacade.isLogin()) {
            return;
        }
        HttpRequest<JSONObject> request = PassportSdkFacade.getPbApi()
                .authTask(PBUtil.getCookieQencry(), "insecure_account");
        request.maxRetry(2).callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String code = data.optString("code");
                if (isAuthCodeValid(code)) {
                    if (forceLogout) {
                        PassportSdkFacade.logoutWithFlag(true, 1);
                    }
                    authCallback.onFailed(code, data.optString("msg"));
                } else {
                    authCallback.onSuccess();
                }
            }

            @Override
            public void onFailed(Object error) {
                authCallback.onNetworkError();
            }
        });
        PassportSdkFacade.getHttpClient().request(request);
    }

    /**
     * Empty area, phone and email make finishLogin use the response's own values.
     */
    private void loginWithResponse(boolean needRefresh, UserInfo.LoginResponse loginResponse, boolean isUpdate, LoginCallback callback) {
        onUserInfoReceived(needRefresh, loginResponse, "", "", "", isUpdate, callback);
    }

    /**
     * Goes through the same path with needRefresh false and no callback.
     */
    public void updateUserInfoFromResponse(UserInfo.LoginResponse response, String area, String phone, boolean isUpdate) {
        handleLoginResponse(response, area, phone, "", isUpdate);
    }

    /**
     * Replaces the saved user's authcookie only when the user is signed in, the new value is
     * non-empty and different from the stored one, and no switch-account flow is running;
     * otherwise it does nothing.
     */
    public void updateCookieQencry(String authCookie) {
        if (!PassportSdkFacade.isLogin() || StringUtils2.isEmpty(authCookie) || authCookie.equals(PBUtil.getCookieQencry()) || PsdkSwitchLoginHelper.Companion.isFromSwitchStuff()) {
            return;
        }

        UserInfo userInfo = PassportSdkFacade.getUserInfo();
        userInfo.getLoginResponse().cookie_qencry = authCookie;
        PassportSdkFacade.saveUserInfo(userInfo);
    }

    /**
     * Allows at most one renewal per user per 24 hours, tracked by a per-uid key in the passport
     * prefs with the old prefs file as fallback. With no record anywhere, the last time is 0, so
     * the first call goes ahead. Example: a renewal 23 hours ago makes it return, and onFailed
     * with P999 is sent only when needToastWhenFailed is set. A signed-out user gets P998 under
     * the same flag.
     */
    public void renewAuthCookie(final String authCookie, final LoginCallback callback, boolean needToastWhenFailed) {
        if (!PassportSdkFacade.isLogin()) {
            if (needToastWhenFailed)
                notifyFailed(callback, "P998", "current is logout");
            return;
        }

        final String LAST_RENEW_AUTH_COOKIE_TIME = "Last_RenewAuthcookie_Time_" + PBUtil.getUserId2();
        long lastTime = SharedPrefs.getLong(LAST_RENEW_AUTH_COOKIE_TIME, -101L, "com.iqiyi.passportsdk.SharedPreferences");
        if (lastTime == -101L) {
            lastTime = SharedPrefs.getLong(LAST_RENEW_AUTH_COOKIE_TIME, 0L, "default_sharePreference");
        }
        long nowMillis = System.currentTimeMillis();
        // 24 × 3600 × 1000 = 86,400,000, which fits in an int and widens to long in the
        // comparison.
        int MILLS_24HOURS = 24 * 3600 * 1000;// 24 hours
        if (nowMillis - lastTime < MILLS_24HOURS) {
            if (needToastWhenFailed)
                notifyFailed(callback, "P999", "renew authcookie count > 1 in 24 hours, so return");
            return;
        }

        HttpRequest<JSONObject> request = PassportSdkFacade.getPbApi().renewAuthcookie(
                authCookie, FingerPrintUtils.getDefaultFingerPrint(),
                StringUtils2.getDeviceModel(), StringUtils2.getOsVersion()
        );
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String code = JsonUtil2.getStringValue(data, "code");
                String msg = JsonUtil2.getStringValue(data, "msg");

                // An empty code is handled as a network error.
                if (StringUtils2.isEmpty(code)) {
                    if (callback != null) {
                        callback.onNetworkError();
                    }
                } else if (isAuthCodeValid(code)) {
                    // An auth error code logs the user out passively with type 1.
                    PBLoginMgr.this.logoutWithStatus(true, 1);
                    if (callback != null) {
                        // The renewal time is recorded only when a callback was passed.
                        SharedPrefs.putLong(LAST_RENEW_AUTH_COOKIE_TIME, System.currentTimeMillis(), "com.iqiyi.passportsdk.SharedPreferences");
                        callback.onFailed(code, data.optString("msg"));
                    }

                } else {
                    // A non-empty cookie in data is passed to updateCookieQencry, and needRefresh
                    // records whether it differs from the stored one. In agent-528 merge mode, a
                    // changed cookie makes exchangeSportXAuthCookie run again for the current
                    // user.
                    String authCookie = data.optString("data");
                    boolean needRefresh = false;
                    if (!StringUtils2.isEmpty(authCookie)) {
                        needRefresh = !authCookie.equals(PBUtil.getCookieQencry());
                        PBLoginMgr.this.updateCookieQencry(authCookie);
                    }

                    if (needRefresh && PassportSdkFacade.isLogin() && MergeLoginHelper.isAgent528()) {
                        PBAPI.exchangeSportXAuthCookie(PassportSdkFacade.getCurrentUser().getLoginResponse(), null);
                    }

                    if (callback != null) {
                        SharedPrefs.putLong(LAST_RENEW_AUTH_COOKIE_TIME, System.currentTimeMillis(), "com.iqiyi.passportsdk.SharedPreferences");
                        callback.onSuccess();
                    }
                }
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
        PassportSdkFacade.getHttpClient().request(request);
    }

    private void handleLoginResponse(UserInfo.LoginResponse loginResponse, String areaCode, String phoneNumber, String emailAddress, boolean isUpdate) {
        onUserInfoReceived(false, loginResponse, areaCode, phoneNumber, emailAddress, isUpdate, null);
    }

    /**
     * Runs exchangeSportXAuthCookie on the response first. finishLogin follows whether that call
     * succeeds, fails or hits a network error, so the exchange outcome never stops the sign-in.
     */
    private void prepareLoginResponse(final boolean needRefresh, final UserInfo.LoginResponse loginResponse, String areaCode, String phoneNumber, final String emailAddress, final boolean isUpdate, final LoginCallback callback) {
        final String mAreaCode = areaCode;
        final String mPhoneNumber = phoneNumber;
        PBAPI.exchangeSportXAuthCookie(loginResponse, new LoginCallback() {
            @Override
            public void onFailed(String code, String msg) {
                finishLogin(needRefresh, loginResponse, mAreaCode, mPhoneNumber, emailAddress, isUpdate, callback);
            }

            @Override
            public void onNetworkError() {
                finishLogin(needRefresh, loginResponse, mAreaCode, mPhoneNumber, emailAddress, isUpdate, callback);
            }

            @Override
            public void onSuccess() {
                finishLogin(needRefresh, loginResponse, mAreaCode, mPhoneNumber, emailAddress, isUpdate, callback);
            }
        });
    }

    /**
     * Checks auth status type "3" for a user who was logged out passively. Only code A00001
     * matters: its data.reason is reported with the old uid and VIP type when non-empty, then
     * logged. Other codes and failures are ignored.
     */
    public void checkVipAuthStatus(final String userId, final String vipType) {
        if (!PassportSdkFacade.isLogin()) {
            return;
        }
        HttpRequest<JSONObject> request = PassportSdkFacade.getPbApi()
                .checkAuthStatus(PBUtil.getCookieQencry(), "3");
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {

                String code = data.optString("code");
                if ("A00001".equals(code)) {
                    JSONObject jsonObject = JsonUtil2.getJsonObject(data, "data");
                    String dataVipType = JsonUtil2.getStringValue(jsonObject, "reason");
                    if (!StringUtils2.isEmpty(dataVipType)) {
                        LoginStatistics.reportPassiveLogout(dataVipType, userId, vipType);
                        LoginStatistics.reportLogout(false, dataVipType, userId, vipType);
                    }

                    PassportLog.logLogout(false, false, dataVipType);
                }
            }

            @Override
            public void onFailed(Object error) {

            }
        });
        PassportSdkFacade.getHttpClient().request(request);
    }

    /**
     * Replaces the host listener rather than adding one; null removes it.
     */
    public void setLoginListener(com.iqiyi.passportsdk.hostapi.LoginCallback loginCallback) {
        loginListener = loginCallback;
    }

    /**
     * A logout that can keep a switch-account record. Icon, name, phone, uid and VIP level are
     * read from the current user before the request is sent. vipLevel comes from the last entry in
     * mVipList whose expireTime is above 0 and whose type passes isVipTypeSupported or
     * isSpecialType56. Example: entries with expireTime 0, then 5 at level 3, then 9 at level 6,
     * the last two passing, give "6".
     */
    public void saveLoginMessage(final String authCookie, final int logoutType) {
        if (StringUtils2.isEmpty(authCookie) || !PassportSdkFacade.isLogin()) {
            return;
        }

        final String userIcon = PassportSdkFacade.getCurrentUser().getLoginResponse().icon;
        final String nickName = PassportSdkFacade.getCurrentUser().getLoginResponse().uname;
        final String phoneNumber = PassportSdkFacade.getCurrentUser().getLoginResponse().phone;
        final String uid = PassportSdkFacade.getCurrentUser().getLoginResponse().getUserId();
        final long loginTime = System.currentTimeMillis();
        String vipLevel = "";
        for (int i = 0; i < PassportSdkFacade.getCurrentUser().getLoginResponse().mVipList.size(); i++) {
            UserInfo.VipInfo vipInfo = (UserInfo.VipListBean) PassportSdkFacade.getCurrentUser().getLoginResponse().mVipList.get(i);
            if (StringUtils2.toIntSafe(vipInfo.expireTime) > 0) {
                if (PBUtil.isVipTypeSupported(vipInfo.type) || PBUtil.isSpecialType56(vipInfo.type)) {
                    vipLevel = vipInfo.vipLevel;
                }
            }
        }
        final String finalVipLevel = vipLevel;
        // On A00000 the pending logout is cleared and, when the server returns opt_key, a record
        // holding it and its expire time is added. A server error stores the authcookie for
        // retryPendingLogout. A network error stores nothing.
        requestLogoutWithCallback(authCookie, new INetReqCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                clearLogoutInfo();

                String optKey = JsonUtil2.getStringValue(jsonObject, "opt_key");
                long expireTime = JsonUtil2.getLongValue(jsonObject, "expire");

                if (!StringUtils2.isEmpty(optKey)) {
                    PsdkLoginInfoBean bean = new PsdkLoginInfoBean(userIcon, nickName, phoneNumber, finalVipLevel, uid, optKey, loginTime, expireTime, false, false);
                    SwitchLoginUtils.addLogoutRecord(bean, false);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                saveLogoutInfo(authCookie);
                PassportLog.logPassport("PBLoginMgr---> ", "save message failed : $failMsg");
            }

            @Override
            public void onNetworkError(Throwable error) {
                PassportLog.logPassport("PBLoginMgr---> ", "save message on net error");
            }

            private void clearLogoutInfo() {
                SharedPrefs.remove("LOGIN_OUT_INFO", "com.iqiyi.passportsdk.SharedPreferences");
            }

            private void saveLogoutInfo(String authcookie) {
                SharedPrefs.putString("LOGIN_OUT_INFO", authcookie, "com.iqiyi.passportsdk.SharedPreferences");
            }

        }, logoutType);
    }

    /**
     * Sends logout with "4" as the second argument, where requestLogout sends "". A00000 calls
     * onSuccess with the data object, other codes call onFailed, and a network failure calls
     * onNetworkError(null). An empty authcookie sends nothing and calls no callback.
     */
    public void requestLogoutWithCallback(final String authCookie, final INetReqCallback<JSONObject> callback, int logoutType) {
        if (StringUtils2.isEmpty(authCookie)) {
            return;
        }

        HttpRequest<JSONObject> request = PassportSdkFacade.getPbApi().logout(authCookie, "4", logoutType);
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                String code = JsonUtil2.getStringValue(jsonObject, "code");
                String message = JsonUtil2.getStringValue(jsonObject, "msg");

                if ("A00000".equals(code)) {
                    JSONObject dataObject = JsonUtil2.getJsonObject(jsonObject, "data");

                    if (callback != null) {
                        callback.onSuccess(dataObject);
                    }

                } else {
                    if (callback != null) {
                        callback.onFailed(code, message);
                    }
                }

            }

            @Override
            public void onFailed(Object error) {
                if (callback != null) {
                    callback.onNetworkError(null);
                }
            }
        });
        PassportSdkFacade.getHttpClient().request(request);
    }

    /**
     * Held in memory only and false until setFidoEnable is called.
     */
    private boolean fidoEnable;

    /** The device's id that passport requests send as QC005. */
    public String getQc005() {
        return StringUtils2.getQyid();
    }

    /**
     * Same value as getQc005.
     */
    public String getQC005() {
        return getQc005();
    }

    public boolean isFidoEnable() {
        return fidoEnable;
    }

    public void setFidoEnable(boolean fidoEnable) {
        this.fidoEnable = fidoEnable;
    }

    public void saveToken(String token) {
        setToken(token);
    }

    public void setLoginAction(int action) {
        com.iqiyi.passportsdk.login.LoginFlow.get().setLoginAction(action);
    }

    public void loginByAuthCookie(String authCookie, LoginCallback callback) {
        loginWithCookie(authCookie, callback);
    }

    public void loginByCookie(boolean needRefresh, String authCookie, boolean refreshAll, String token,
                              LoginCallback callback) {
        loginWithFlags(needRefresh, authCookie, refreshAll, token, callback);
    }

    /**
     * Runs a full user-info refresh with the given cookie and no callback; it does not go through
     * updateCookieQencry.
     */
    public void updateAuthcookie(String authCookie) {
        loginWithCookie(authCookie, null);
    }

    /**
     * Goes through notifyLoginStateChange, so listeners get onLoginFailure and the waiting items
     * are cleared.
     */
    public void onLoginUserInfoChanged() {
        notifyLoginStateChange();
    }

    public void writeDefaultH5Cookie(UserInfo.LoginResponse loginResponse) {
        saveCookies(loginResponse);
    }

    public void loginWithUserInfo(String authCookie, UserInfo user, boolean sendSuccessCallback,
                                  LoginEndListener endCallback) {
        syncH5CookieAndNotify(authCookie, user, sendSuccessCallback, endCallback);
    }

    public void tryToSyncCookie(String authCookie, UserInfo user, boolean sendSuccessCallback) {
        // Same as loginWithUserInfo without an endCallback.
        syncH5CookieAndNotify(authCookie, user, sendSuccessCallback, null);
    }

    /**
     * Signs in (or registers) with a phone and its SMS code through loginOrRegisterBySms: the
     * answer's authcookie and isNewUser go to onCheckResult, for the caller to sign in with.
     */
    public void loginBySms(int requestType, String areaCode, String phoneNumber, String authCode,
                           final com.iqiyi.passportsdk.register.CheckCallback callback) {
        // The callback is used without a null check on every path.
        loginOrRegisterBySms(requestType, phoneNumber, authCode, areaCode, new LoginOrRegisterCallback() {
            @Override
            public void onLoginSuccess(String authcookie, boolean isNewUser) {
                callback.onCheckResult(authcookie, isNewUser);
            }

            @Override
            public void onFailed(String code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            public void onNetworkError() {
                callback.onNetworkError();
            }
        });
    }
}
