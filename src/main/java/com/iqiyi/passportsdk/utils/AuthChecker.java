/*
 * Keeps a signed-in user's session checked, through a delayed start-up pass and a check each time
 * the app returns to the foreground. The volatile flag firstInitEnd marks whether the start-up
 * pass has finished. initPassportFirstLogic clears it, and each path the pass can take sets it
 * again: logged out, device-type change, no cookie, refresh failure or network error, and each
 * outcome of the cookie renewal. Foreground checks and non-first refreshes do nothing while it is
 * clear. firstLogic lets only the first call to initPassportFirstLogicOnce run the start-up
 * refresh.
 */
package com.iqiyi.passportsdk.utils;

import android.app.Application;

import com.iqiyi.passportsdk.PassportFontBackHelper;
import com.iqiyi.passportsdk.external.http.HttpInitHelper;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.iface.PBAPI;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.utils.JobUtils;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.RequestTracer;
import com.iqiyi.psdk.base.utils.StringUtils2;

public class AuthChecker {

    /**
     * Starts false, so foreground checks are ignored until a start-up pass has run and ended.
     */
    private static volatile boolean firstInitEnd = false;
    private static volatile boolean firstLogic = true;

    /**
     * Synchronized, so two concurrent calls cannot both see firstLogic as true and run the
     * start-up refresh twice.
     */
    private static synchronized void initPassportFirstLogicOnce() {
        if (!firstLogic) {
            firstLogic = false;
            PassportLog.logPassport("AuthChecker-->", "initPassportFirstLogic is not first ,so return");
            // A later run skips the refresh, so it ends the wait that initPassportFirstLogic began.
            setFirstInitEnd(true);
            return;
        }
        firstLogic = false;
        // With isFirst set, a failure or network error ends the start-up wait, and success goes on
        // to renew the cookie.
        boolean isFirst = true;
        refreshSelfInfo(isFirst);
    }

    /**
     * Compares the device type stored for the last user with the current one. A missing stored
     * value counts as a match, so it never triggers a logout.
     */
    private static boolean isDeviceTypeConsistent() {
        String deviceType = PassportSpHelper.getLastUserDeviceType();
        String md5 = StringUtils2.getCurrentDeviceType();
        if (StringUtils2.isEmpty(deviceType)) {
            PassportLog.logPassport("AuthChecker-->", "last deviceType is null");
            return true;
        }
        PassportLog.logPassport("AuthChecker-->", "last deviceType is: " + deviceType + " and now is: " + md5);
        return deviceType.equals(md5);
    }

    /**
     * These package-level methods only forward to the private ones below; the anonymous callbacks
     * call several of them.
     */
    static void checkAuthCookieTimeout() {
        refreshIfExpired();
    }

    static void refreshUserInfoOnFirstEnter() {
        refreshUserInfoAsync();
    }

    static void pingPbApi() {
        callPbApi();
    }

    static void checkLoginStatus() {
        refreshLoginMgr();
    }

    static void initFirstLogicOnce() {
        initPassportFirstLogicOnce();
    }

    static void renewAuthCookie(String authCookie) {
        renewAuthCookieRequest(authCookie);
    }

    static void autoLogin(String authCookie) {
        autoLoginIfNotLogged(authCookie);
    }

    /**
     * Any other code, including null, is not treated as an invalid sign-in.
     */
    public static boolean isAuthErrorCode(String code) {
        return "A00001".equals(code) || "A00005".equals(code);
    }

    static void markFirstInitEnd(boolean end) {
        setFirstInitEnd(end);
    }

    public static void initPassportFirstLogic() {

        PassportLog.logPassport("AuthChecker-->", "initPassportFirstLogic start");
        PassportLog.logTrace("init passport");

        // Cleared before posting, so a return to the foreground during the delay and the refresh
        // is ignored.
        setFirstInitEnd(false);

        // Runs 8000 ms later, in this order: the user-info refresh, which may start the
        // first-logic pass, then the app-key request, then the retry of a pending logout.
        JobUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshUserInfoOnFirstEnter();
                pingPbApi();
                checkLoginStatus();
            }
        }, 8 * 1000);
    }

    public static void init(Application application) {
        PassportFontBackHelper.getInstance().register(application, new PassportFontBackHelper.OnAppStatusChangeListener() {
            @Override
            public void onBackToFont() {
                PassportLog.logPassport("AuthChecker-->", "onBackToFont");
                // Keeps a foreground check from overlapping a start-up pass that has not ended.
                if (!isFirstInitEnd()) {
                    PassportLog.logPassport("AuthChecker-->", "isFirstInitEnd not end ,so return");
                    return;
                }
                long lastCheckAuthCookieTime = PassportSpHelper.getLastCheckAuthCookieTime();
                long now = System.currentTimeMillis();
                // The span is the stored duration in minutes times 60000; a stored 5 gives 300000
                // ms.
                long fiveMinutes = PassportSpHelper.getPsdkIosSwitchDuration() * 60 * 1000L;
                if (now - lastCheckAuthCookieTime > fiveMinutes) {
                    // The time is saved before the check runs, so repeats within the span are
                    // dropped even if the check fails.
                    PassportSpHelper.setLastCheckAuthCookieTime(now);
                    checkAuthCookieTimeout();
                } else {
                    PassportLog.logPassport("AuthChecker-->", "onBackToFont within 5 minute");
                }
            }

            @Override
            public void onFontToBack() {
                PassportLog.logPassport("AuthChecker-->", "onFontToBack");
            }
        });
    }

    private static boolean isFirstInitEnd() {
        PassportLog.logPassport("AuthChecker-->", "isFirstInitEnd : " + firstInitEnd);
        return firstInitEnd;
    }

    private static void callPbApi() {
        PBAPI.requestMobileAppKey();
    }

    /**
     * Runs a non-first refresh, then requests the app key only if the config was last fetched more
     * than 3600000 ms ago.
     */
    private static void refreshIfExpired() {
        boolean isFirst = false;
        refreshSelfInfo(isFirst);
        long lastConfigGetTime = PassportSpHelper.getPassportGetConfigTime();
        long now = System.currentTimeMillis();
        long oneHour = 1000 * 60 * 60;
        if (now - lastConfigGetTime > oneHour) {
            callPbApi();
        }
    }

    /**
     * A logged-out user ends the start-up pass at once. A device-type mismatch logs out, tells the
     * host with "BBB001", reports the event and ends the pass. Otherwise the refresh runs as a
     * posted job.
     */
    private static void refreshUserInfoAsync() {
        PassportLog.logPassport("AuthChecker-->", "refreshUserInfoAsyncForFirstEnter enter");
        if (!PassportSdkFacade.isLogin()) {
            setFirstInitEnd(true);
            PassportLog.logPassport("AuthChecker-->", "current user is logout, so not update info");
            return;
        }
        if (isDeviceTypeConsistent()) {
            JobUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // The HTTP layer is initialized before the refresh request that follows it.
                    HttpInitHelper.ensureInitialized();
                    AuthChecker.initFirstLogicOnce();
                }
            });
        } else {
            String verifyErrorCode = "BBB001";
            LoginStatistics.reportLogout(false, "deviceTypeChange", PBUtil.getUserId2(), "");
            PassportSdkFacade.logoutWithFlag(true, 1);
            PassportSdkFacade.callback.onAuthInvalid("", verifyErrorCode);
            RequestTracer.getInstance().recordRequest("deviceTypeChange", "deviceTypeChange", "");
            LoginStatistics.reportPhotLoginFailure("AuthCheckerRfInfo");
            setFirstInitEnd(true);
            sendDeviceChangeStat(verifyErrorCode);
        }
    }

    private static void refreshLoginMgr() {
        PBLoginMgr.getInstance().retryPendingLogout();
    }

    private static void sendDeviceChangeStat(String code) {
        LoginStatistics.reportVerifyFailure("", code);
    }

    /**
     * Refreshes the user with the stored cookie. A first call runs even while start-up is pending;
     * a non-first call runs only after start-up has ended.
     */
    private static void refreshSelfInfo(final boolean isFirst) {
        final String authCookie = PBUtil.getCookieQencry();
        if (StringUtils2.isEmpty(authCookie)) {
            PassportLog.logPassport("AuthChecker-->", "authcookie is null , so return");
            if (isFirst) setFirstInitEnd(true);
            return;
        }
        if (!isFirst && !isFirstInitEnd()) {
            PassportLog.logPassport("AuthChecker-->", "is not first time or renew is not end, so return  : isFirst : " + isFirst + " isFirstInitEnd : " + isFirstInitEnd());
            return;
        }
        PBLoginMgr.getInstance().loginWithFullFlags(false, authCookie, false, "", false, true, new LoginCallback() {
            @Override
            public void onFailed(final String code, final String msg) {
                PassportLog.logPassport("AuthChecker-->", "refresh selfInfo error, code :" + code + "msg: " + msg);
                // Either auth error code logs the user out at once, and the host's onAuthInvalid
                // is posted rather than called inline.
                if (AuthChecker.isAuthErrorCode(code)) {
                    PassportSdkFacade.logoutWithFlag(true, 1);
                    StringUtils2.imagePicker.post(new Runnable() {
                        @Override
                        public void run() {
                            PassportSdkFacade.callback.onAuthInvalid(msg, code);
                        }
                    });
                }
                if (isFirst) {
                    LoginStatistics.reportHotLogin(code, msg, "info.action");
                    AuthChecker.markFirstInitEnd(true);
                }
            }

            @Override
            public void onNetworkError() {
                PassportLog.logPassport("AuthChecker-->", "refresh selfInfo error, onNetworkError");
                if (isFirst) {
                    RequestTracer.getInstance().recordRequest("onNetworkError", "onNetworkError", "info.action");
                    LoginStatistics.reportPhotLoginSuccess("AcOnNetworkError");
                    AuthChecker.markFirstInitEnd(true);
                }
            }

            @Override
            public void onSuccess() {
                // Only a start-up success renews the cookie and queries the verification state.
                // The end of the start-up pass is then marked by the renew callbacks, not here.
                if (isFirst) {
                    LoginStatistics.reportHotLogin("A00000", "success", "info.action");
                    AuthChecker.renewAuthCookie(authCookie);
                    AuthChecker.autoLogin(authCookie);
                }
            }
        });
    }

    private static void autoLoginIfNotLogged(String authCookie) {
        // A verification state of 1 skips the query. Any other value queries with no callback.
        if (PBLoginMgr.getInstance().getVerificationState() != 1) {
            PBLoginMgr.getInstance().queryVerificationState2(authCookie, (LoginCallback) null);
        }
    }

    private static void renewAuthCookieRequest(String authCookie) {
        // Each outcome of the renewal ends the start-up wait. Auth error codes also tell the host,
        // but unlike a refresh failure they do not log out.
        PBLoginMgr.getInstance().renewAuthCookie(authCookie, new LoginCallback() {
            @Override
            public void onFailed(String code, String msg) {
                if (AuthChecker.isAuthErrorCode(code)) {
                    PassportSdkFacade.callback.onAuthInvalid(msg, code);
                }
                PassportLog.logPassport("AuthChecker-->", "renewAuthCookie failed: " + code);
                markFirstInitEnd(true);
            }

            @Override
            public void onNetworkError() {
                markFirstInitEnd(true);
            }

            @Override
            public void onSuccess() {
                PassportLog.logPassport("AuthChecker-->", "renewAuthCookie success");
                markFirstInitEnd(true);
            }
        }, true);
    }

    /**
     * Volatile, so the main thread and background jobs see the latest value.
     */
    private static void setFirstInitEnd(boolean end) {
        PassportLog.logPassport("AuthChecker-->", "setFirstInitEnd : " + end);
        firstInitEnd = end;
    }


}
