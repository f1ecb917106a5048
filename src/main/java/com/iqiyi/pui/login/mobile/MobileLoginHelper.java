/*
 * Decides whether one-tap carrier login can be offered, fetches the masked phone number for the
 * SIM's carrier (operator codes 1, 2 and 3), and routes the lite account screen to the mobile
 * login page or the SMS page. State is shared through the static prefetchEnabled flag, a
 * SharedPrefs timestamp written when that flag is set, and the LoginSession singleton: verifyStep
 * holds the SIM operator and loginPassword the carrier access code, while loginStatus (operator 2)
 * or the value set by setLoginMode (operator 3) holds the code's lifetime in seconds.
 * prefetchPhoneNumberWithTimeout clears any old result and starts an async fetch through
 * PsdkMobileLogin with a CommonPrefetchMobileCallback. It also posts a PrefetchFailRunnable on the
 * main handler. The carrier answer and the timeout race; the callback cancels the runnable only if
 * it arrives before the time budget runs out.
 */
package com.iqiyi.pui.login.mobile;

import android.content.Context;

import android.util.Pair;

import com.iqiyi.passportsdk.PassportVipHelper;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.pbui.lite.LiteSmsLoginUI;
import com.iqiyi.pbui.lite.PBLiteBaseFragment;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.logout.SharedPrefs;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.PsdkSwitchLoginHelper;
import com.iqiyi.psdk.base.utils.RequestTracer;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.lite.LiteMobileLoginUI;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.video.module.icommunication.Callback;

public class MobileLoginHelper {
    /**
     * True only after a prefetch returned a non-empty masked number; canUsePrefetch reads it
     * together with the stored timestamp and the recorded operator.
     */
    private static boolean prefetchEnabled = false;

    /**
     * 运营商是否关闭, 关闭的情况下, 不再进行预取号操作
     */
    private static boolean isAnyOperatorLoginOpen(int simOperator) {
        // Reads the per-carrier switches from PassportSpHelper. Operator codes outside 1 to 3
        // match no case below, so the method returns false for them.
        boolean isCMCCLoginOpen = PassportSpHelper.isCmccLoginOpen();
        boolean isCUCCLoginOpen = PassportSpHelper.isCuccLoginOpen();
        boolean isCTCCLoginOpen = PassportSpHelper.isCtccLoginOpen();
        boolean isMobileOperator = false;
        boolean isUnicomOperator = false;
        boolean isTelecomOperator = false;
        Logger.log("MobileLoginHelper-->", "isCMCCLoginOpen is " + isCMCCLoginOpen + " isCUCCLoginOpen is " + isCUCCLoginOpen + " isCTCCLoginOpen is " + isCTCCLoginOpen);
        Logger.log("MobileLoginHelper-->", "simOperator is : " + simOperator);
        // Records the operator in the session as a side effect, so canUsePrefetch and
        // prefetchPhoneNumberWithTimeout later see the SIM that was checked here.
        LoginSession.getInstance().setVerifyStep(simOperator);
        switch (simOperator) {
            case 1:
                Logger.log("MobileLoginHelper-->", "get operator from imsi.(mobile)");
                Pair<String, String> cmccCredentials = PassportVipHelper.getCmccAppCredentials();
                boolean cmccEnable = false;
                boolean cmccAppIdOrKeyEmpty = StringUtils2.isEmpty(cmccCredentials.first)
                        || StringUtils2.isEmpty(cmccCredentials.second);
                // Operator 1 needs both parts of the CMCC app credentials and the switch. With an
                // empty app id or key it stays disabled even when the switch is open.
                cmccEnable = cmccAppIdOrKeyEmpty ? cmccEnable : isCMCCLoginOpen;
                isMobileOperator = cmccEnable;
                if (cmccAppIdOrKeyEmpty) {
                    Logger.log("MobileLoginHelper-->", "cmcc enable false, appkey or appId is empty");
                }
                // The "switch closed" pingback (x, 1, 5) is sent whenever the switch is off,
                // whatever the state of the credentials.
                if (!(isCMCCLoginOpen)) {
                    PingbackSender.sendMobileLoginFailPingback(1, 1, 5, "");
                }
                break;
            case 2:
                Logger.log("MobileLoginHelper-->", "get operator from imsi.(unicom)");
                isUnicomOperator = isCUCCLoginOpen;
                if (!isCUCCLoginOpen) {
                    PingbackSender.sendMobileLoginFailPingback(2, 1, 5, "");
                }
                break;
            case 3:
                Logger.log("MobileLoginHelper-->", "get operator from imsi.(telecom)");
                isTelecomOperator = isCTCCLoginOpen;
                if (!isCTCCLoginOpen) {
                    PingbackSender.sendMobileLoginFailPingback(3, 1, 5, "");
                }
                break;
            default:
                break;

        }
        Logger.log("MobileLoginHelper-->", "isMobileOperator is " + isMobileOperator + " isUnicomOperator is " + isUnicomOperator + " isTelecomOperator is " + isTelecomOperator);
        if (isMobileOperator || isUnicomOperator || isTelecomOperator) {
            return true;
        }
        return false;
    }

    /**
     * Resets the in-memory flag and clears the session through LoginManager2. The SharedPrefs
     * timestamp is left as it is, because it is only rewritten when prefetching is enabled again.
     */
    public static void clearPrefetch() {
        setPrefetchEnabled(false);
        LoginManager2.getInstance().clearSession();
    }

    /**
     * The checks run in this order: flag, then expiry (which already clears on timeout), then SIM
     * change, then a non-Chinese SIM. Each rejection after the flag check calls clearPrefetch, so
     * the next call fails fast on the flag.
     */
    public static boolean canUsePrefetch() {
        if (!prefetchEnabled) {
            return false;
        }
        if (isAccessCodeExpired()) {
            Logger.log("LoginFlow", "prefech time over");
            return false;
        }

        // sim卡不变
        int lastSimOperator = LoginSession.getInstance().getVerifyStep();
        // Reads the live SIM operator and compares it with the one stored when the prefetch ran. A
        // swapped card would otherwise reuse another number's access code.
        int simOperator = StringUtils2.getSimOperator(PassportSdkFacade.getAppContext());
        Logger.log("MobileLoginHelper-->", "lastSimOperator is: " + lastSimOperator + "simOperator is : " + simOperator);
        if (simOperator != lastSimOperator) {
            Logger.log("LoginFlow", "prefech sim change");
            // The new operator is stored before clearing, so the next prefetch targets the card
            // that is in the phone now.
            LoginSession.getInstance().setVerifyStep(simOperator);
            clearPrefetch();
            return false;
        }

        //上一个卡运营商不为中国运营商时，无需预取号
        if (lastSimOperator == -1) {
            // -1 is the "other operator" value. No carrier helper exists for it, so the cached
            // state is dropped.
            Logger.log("MobileLoginHelper-->", "lastSimOperator is OPERATOR_DEFAULT_OTHER, so return false ");
            clearPrefetch();
            return false;
        }


        return true;
    }

    public static void reportSwitchAccountStat() {
        PingbackSender.sendMobileLoginFailPingback(LoginSession.getInstance().getVerifyStep(),
                3, 6, "");
    }

    public static void reportPrefetchStat() {
        PingbackSender.sendMobileLoginFailPingback(LoginSession.getInstance().getVerifyStep(),
                2, 0, "");
    }

    /**
     * Runs the gates from cheapest to most specific: switch-account flow, global switch, network,
     * mobile data, then the carrier check. Each failing gate except the first sends a pingback
     * with its own error code (5, 3 or 4).
     */
    public static boolean isMobileLoginEnabled(Context context) {
        //如果是切换用户数据流，直接返回false
        boolean isFromSwitchAccount = PsdkSwitchLoginHelper.Companion.isFromSwitchStuff();
        if (isFromSwitchAccount) {
           Logger.log("MobileLoginHelper-->", "isMobileSdkEnable return false ,because of switch account ");
           return false;
        }

        boolean isMobileLoginOpen = PassportSpHelper.isMobileLoginOpen();
        Logger.log("MobileLoginHelper-->", "isMobileLoginOpen is " + isMobileLoginOpen);
        if (!isMobileLoginOpen) {
            PingbackSender.sendMobileLoginFailPingback(0, 1, 5, "");
            return false;
        }
        if (!StringUtils2.isNetworkAvailable(context)) {
            PassportLog.logPassport("MobileLoginHelper-->", "network is useless");
            PingbackSender.sendMobileLoginFailPingback(0, 1, 3, "");
            return false;
        }
        boolean isNeedJudgeDataOn = PassportSpHelper.isNeedJudgeDataOn();
        boolean isMobileDataOn = false;
        if (isNeedJudgeDataOn) {
            isMobileDataOn = StringUtils2.isMobileDataEnabled(context);
        }
        // The result is false only when the data check is required and mobile data is off.
        // Example: required with data off gives false and sends pingback 4; not required gives
        // true; required with data on gives true.
        isNeedJudgeDataOn = isMobileDataOn ? true : isNeedJudgeDataOn ? false : true;
        Logger.log("MobileLoginHelper-->", "isNeedJudgeDataOn is " + isNeedJudgeDataOn);
        if (!isNeedJudgeDataOn) {
            PingbackSender.sendMobileLoginFailPingback(0, 1, 4, "");
            return false;
        }
        // The final answer comes from the carrier switches, which also store this operator in
        // LoginSession.
        int simOperator = StringUtils2.getSimOperator(context);
        return isAnyOperatorLoginOpen(simOperator);
    }

    /**
     * Both times are System.currentTimeMillis values and timeOut is in milliseconds. Example:
     * start 1000, now 5000, timeOut 3600 gives 4000 > 3600, so the time is exceeded.
     */
    private static boolean isTimeExceeded(long startTime, long timeOut) {
        return (System.currentTimeMillis() - startTime) > timeOut;
    }

    /**
     * 尝试预取号，并且跳转相应的页面
     */
    public static void tryQuickLogin(final LiteAccountActivity context, final PBLiteBaseFragment baseFragment) {

        // A still-valid cached number goes straight to the mobile login page with no loading bar
        // or network call.
        if (canUsePrefetch()) {
            showLoginPage(true, context, baseFragment);
            return;
        }
        // The loading bar is shown here and dismissed in showLoginPage on both outcomes.
        context.showLoginLoadingBar(context.getString(R.string.psdk_on_loading));
        prefetchPhoneNumber(context, new Callback<String>() {
            @Override
            public void onFail(Object data) {
                Logger.log("MobileLoginHelper-->", "lite prefetch phone fail");
                ToastHelper.showToastRes(context, R.string.psdk_mobile_login_failed);
                // On failure the user is sent to SMS login after a toast, unless the current
                // fragment is already the SMS page.
                showLoginPage(false, context, baseFragment);

            }

            @Override
            public void onSuccess(String data) {
                showLoginPage(true, context, baseFragment);
            }

        }, true);
    }

    /**
     * Expiry also clears the prefetch state, so callers that only test the result still leave no
     * stale number behind.
     */
    static boolean isAccessCodeExpired() {
        boolean isAccessCodeExpired = isPrefetchTimedOut();
        if (isAccessCodeExpired) {
            clearPrefetch();
        }
        PassportLog.logPassport("MobileLoginHelper-->", "access code is expires");
        return isAccessCodeExpired;
    }

    /**
     * The stored timestamp defaults to 0 when it was never written. That makes overTime the full
     * current time, which counts as expired for every operator.
     */
    private static boolean isPrefetchTimedOut() {
        // 预取号处理
        long isPrefetchMobilePhoneOverTime = SharedPrefs.getLong("IS_PREFETCH_MOBILE_PHONE_OVER",
                0L, "com.iqiyi.passportsdk.SharedPreferences");
        // Elapsed milliseconds since setPrefetchEnabled(true) last wrote the timestamp.
        long overTime = System.currentTimeMillis() - isPrefetchMobilePhoneOverTime;
        int simOperator = LoginSession.getInstance().getVerifyStep();
        // Operator 1 uses a fixed window of 21600000 ms, which is six hours.
        if (simOperator == 1) {
            return overTime > 21600000L;
        } else if (simOperator == 2) {
            // Operator 2 uses 80% of the carrier's expires value in seconds. Example: expires 600
            // gives 600 × 1000 × 0.8 = 480000 ms, so the code is treated as expired after 8
            // minutes.
            return overTime > LoginSession.getInstance().getLoginStatus() * 1000 * 0.8f;
        } else if (simOperator == 3) {
            // Same 0.8 scaling, applied to the expiry stored by setLoginMode (read by getRetryLimit).
            return overTime > LoginSession.getInstance().getRetryLimit() * 1000 * 0.8f;
        }
        // Any other operator code is treated as expired.
        return true;
    }


    /**
     * 显示登录页
     */
    private static void showLoginPage(boolean isMobileLogin, final LiteAccountActivity context, PBLiteBaseFragment fragment) {
        if (isMobileLogin) {
            //手机号登录
            PBUIHelper.hideSoftkeyboard(context);
            LiteMobileLoginUI.show(context);
        } else if (!(fragment instanceof LiteSmsLoginUI)) {
            // The loading bar is dismissed before the SMS page opens so it does not cover it. The
            // call after the branch makes sure it is also dismissed on the other paths.
            context.dismissLoadingBar();
            //接口失败走短信登录页
            LiteSmsLoginUI.show(context);
        }
        // Runs on every path, including when the current fragment is already the SMS page and
        // nothing new is shown.
        context.dismissLoadingBar();
    }

    /**
     * 是否开启预取号
     */
    public static void setPrefetchEnabled(boolean prefetchEnabled) {
        // Enabling stamps the current time, which starts the expiry window checked in
        // isPrefetchTimedOut. Disabling keeps the old stamp.
        MobileLoginHelper.prefetchEnabled = prefetchEnabled;
        if (prefetchEnabled) {
            SharedPrefs.putLong("IS_PREFETCH_MOBILE_PHONE_OVER", System.currentTimeMillis(),
                    "com.iqiyi.passportsdk.SharedPreferences");
        }
    }

    /**
     * 预取手机号，
     *
     * @param callback 经过预取什么时间没有返回数据就会返回预取fail
     */
    public static void prefetchPhoneNumber(Context context, Callback<String> callback, boolean isFromLogin) {
        // The default timeout of 3600 is in milliseconds, about 3.6 seconds, and retry is off.
        prefetchPhoneNumberWithTimeout(context, 3600L, callback, false, isFromLogin);
    }

    /**
     * Failure and success are delivered on the UI thread, whether the carrier answer arrived on a
     * worker thread or the main handler.
     */
    private static void notifyPrefetchFail(final Callback<String> callback) {
        if (callback == null) {
            return;
        }
        StringUtils2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onFail(null);
            }
        });
    }

    /**
     * Generic so the same posting path can carry any payload type. A null callback is ignored,
     * which is how late answers are processed without notifying anyone.
     */
    private static <T> void notifyPrefetchSuccess(final Callback<T> callback, final T json) {
        if (callback == null) {
            return;
        }
        StringUtils2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(json);
            }
        });
    }

    /**
     * 预取手机号，并且给定一个超时时间
     *
     * @param timeout  经过预取什么时间没有返回数据就会返回预取fail
     * @param callback 预取回调
     */
    public static void prefetchPhoneNumberWithTimeout(Context context, long timeout,
                                                      Callback<String> callback, boolean retry, boolean isFromLogin) {

        // These early exits call callback.onFail directly on the calling thread, so the callback
        // must be non-null here.
        if (PassportSpHelper.isNeedJudgeDataOn() && !StringUtils2.isMobileDataEnabled(context)) {
            // 数据开关打开时，数据未开启不预取
            callback.onFail(null);
            return;
        }
        // 判断此时SIM运营商
        int simOperator = LoginSession.getInstance().getVerifyStep();
        // The operator stored in the session is reused if it is valid. Otherwise it is read from
        // the SIM and stored, and a second invalid value ends the call with a failure.
        if (!isValidSimType(simOperator)) {
            simOperator = StringUtils2.getSimOperator(context);
            LoginSession.getInstance().setVerifyStep(simOperator);
        }
        if (!isValidSimType(simOperator)) {
            callback.onFail(null);
            return;
        }
        PingbackSender.sendHuPingback("quick_getphone");
        // Old results are cleared before the new request, so the cached number stays disabled
        // while the fetch is in flight.
        clearPrefetch();

        // startTime is shared by both attempts of a retry, so the timeout budget covers the first
        // attempt and the retry together.
        final long startTime = System.currentTimeMillis();
        // send pingback
        PingbackSender.sendMobileLoginFailPingback(simOperator, 1, 20, "");
        if (isFromLogin) {
            LoginStatistics.reportPrefetch(simOperator, 20, "", "");
        }
        // The same runnable instance is handed to the callback so it can be removed from the main
        // handler when an answer arrives in time.
        PrefetchFailRunnable prefetchFailRunnable = new PrefetchFailRunnable(simOperator, callback);
        CommonPrefetchMobileCallback prfetchCallback = new CommonPrefetchMobileCallback(simOperator,
                startTime, timeout, prefetchFailRunnable, callback);
        PsdkMobileLogin psdkMobileLogin = new PsdkMobileLogin();
        prfetchCallback.setFromSdk(true);
        prfetchCallback.setFromLogin(isFromLogin);
        boolean isRetryClosed = SharedPrefs.getBoolean("close_prefetch_mobile_number_retry",
                false, "com.iqiyi.passportsdk.SharedPreferences");
        Logger.log("MobileLoginHelper-->", "close prefetch retry : " + isRetryClosed);
        // One retry is allowed only when the caller asked for it and the remote setting
        // close_prefetch_mobile_number_retry is false.
        if (retry && !isRetryClosed) {
            prfetchCallback.setNeedRetry(true);
        } else {
            prfetchCallback.setNeedRetry(false);
        }
        // The dispatch is posted to a background job before the timeout is scheduled. The carrier
        // answer still reaches the callback through the main thread, where removeCallbacks runs.
        psdkMobileLogin.dispatchPrefetchAsync(context, simOperator, prfetchCallback);
        // If no answer cancels it within timeout ms, the runnable reports failure. An answer that
        // comes later is still processed, but with a null callback.
        StringUtils2.mainHandler.postDelayed(prefetchFailRunnable, timeout);
    }


    /**
     * Only 1, 2 and 3 have carrier helpers. The "other" value -1 and every other value are
     * invalid.
     */
    private static boolean isValidSimType(int simType) {
        switch (simType) {
            case 1:
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }

    /**
     * type is the operator code. Operators 1 and 2 report the resultCode field and operator 3 the
     * result field; any other type leaves code empty, which counts as error 1.
     */
    static void reportPrefetchResult(JSONObject msg, int type, int timeType, boolean isTimeout, String time, boolean isFromLogin) {
        String code = "";
        if (type == 1) {
            code = JsonUtil2.getStringValue(msg, "resultCode");
        } else if (type == 2) {
            code = JsonUtil2.getStringValue(msg, "resultCode");
        } else if (type == 3) {
            code = JsonUtil2.getStringValue(msg, "result");
        }
        int errorCode = 0;
        // "103000" and "0" are the only codes counted as success.
        if (!"103000".equals(code) && !"0".equals(code)) {
            errorCode = 1;
        }
        // A timeout overrides any carrier code with error 8, even a success code.
        if (isTimeout) {
            errorCode = 8;
        }
        reportLoginStat(type, timeType, errorCode, code);

        // prefetch 统计
        if (timeType == 1 && isFromLogin) {
            // Login statistics are recorded only for the prefetch phase (timeType 1) and only when
            // the flow started from a login screen.
            LoginStatistics.reportPrefetch(type, errorCode, code, time);
        }
    }

    static void reportLoginStat(int simOperator, final int timeType, final int errorCode, String emsg) {
        // send pingback
        PingbackSender.sendMobileLoginFailPingback(simOperator, timeType, errorCode, emsg);
    }

    /**
     * used for login
     */
    public static void fetchLoginToken(Context context, Callback<String> callback) {
        // Uses the operator and access code left in the session by the last prefetch.
        // PsdkMobileLogin may re-prefetch when that code has expired.
        int simOperator = LoginSession.getInstance().getVerifyStep();
        String authCode = LoginSession.getInstance().getLoginPassword();
        PsdkMobileLogin psdkMobileLogin = new PsdkMobileLogin();
        psdkMobileLogin.fetchTokenAsync(context, simOperator, authCode, callback);
    }

    /**
     * Posted on the main handler with the prefetch timeout. When it runs, the caller is told the
     * prefetch failed and pingback code 19 is sent.
     */
    static class PrefetchFailRunnable implements Runnable {
        Callback callback;
        int simOperator;

        PrefetchFailRunnable(int simOperator, Callback callback) {
            this.simOperator = simOperator;
            this.callback = callback;
        }

        @Override
        public void run() {
            notifyPrefetchFail(callback);
            PingbackSender.sendMobileLoginFailPingback(simOperator, 1, 19, "");
            Logger.log("MobileLoginHelper-->", "PrefetchFailRunnable callback");
        }
    }

    /**
     * Receives the raw carrier JSON for one prefetch and decides between a single retry, normal
     * handling and late handling after the timeout.
     */
    static class CommonPrefetchMobileCallback extends Callback<JSONObject> {
        /**
         * The operator code (1, 2 or 3) passed to reporting, parsing and re-dispatch.
         */
        int type;
        PrefetchFailRunnable runnable;
        long startTime;
        Callback<String> callback;
        long timeOut;
        boolean isFromSdk = true;
        boolean fromLogin = false;
        boolean needRetry = false;

        CommonPrefetchMobileCallback(int type, long startTime, long timeOut,
                                     PrefetchFailRunnable prefetchFailRunnable, Callback<String> callback) {

            this.type = type;
            this.runnable = prefetchFailRunnable;
            this.startTime = startTime;
            this.callback = callback;
            this.timeOut = timeOut;
        }

        /**
         * Reports the result first so that null, late and successful answers are all counted. It
         * then parses the operator's JSON layout and stores the masked number and access code in
         * the session.
         */
        private void handlePhonePrePhoneMsg(int type, JSONObject msg, Callback<String> callback, boolean isTimeout,
                                            String time, boolean isFromLogin) {
            reportPrefetchResult(msg, type, 1, isTimeout, time, isFromLogin);

            String url = "prefetch_" + LoginSession.getInstance().getVerifyStep();
            String code = "";
            String timerType = "";

            // A null message means a network-level failure. It is traced as NET001 and the caller
            // gets onFail.
            if (msg == null) {
                notifyPrefetchFail(callback);
                code = "NET001";
                timerType = "empty_msg";
                RequestTracer.getInstance().recordRequest(code, timerType, url);
                return;
            }

            // Operator 1 provides only the masked number and no access code, so its expiry uses
            // the fixed window in isPrefetchTimedOut.
            if (type == 1) {
                code = JsonUtil2.getStringValue(msg, "resultCode");
                timerType = JsonUtil2.getStringValue(msg, "desc");
                String hiddenPhoneNum = JsonUtil2.getStringValue(msg, "securityphone");

                onGetHiddenPhoneNum(hiddenPhoneNum, callback);
            } else if (type == 2) {
                // Operator 2 nests the number, access code and expiry in resultData.
                code = JsonUtil2.getStringValue(msg, "resultCode");
                timerType = JsonUtil2.getStringValue(msg, "resultMsg");
                JSONObject resultData = JsonUtil2.getJsonObject(msg, "resultData");
                String hiddenPhoneNum = JsonUtil2.getStringValue(resultData, "mobile");
                String accessCode = JsonUtil2.getStringValue(resultData, "accessCode");
                int expires = JsonUtil2.getIntValue(resultData, "expires");
                // Stored before onGetHiddenPhoneNum so the success callback can already read the
                // new access code from the session.
                initCuccAccessCodeAndExpireTime(accessCode, expires);

                onGetHiddenPhoneNum(hiddenPhoneNum, callback);
            } else if (type == 3) {
                JSONObject data = JsonUtil2.getJsonObject(msg, "data");
                code = JsonUtil2.getStringValue(msg, "result");
                timerType = JsonUtil2.getStringValue(msg, "msg");
                String hiddenPhoneNum = JsonUtil2.getStringValue(data, "number");
                String accessCode = JsonUtil2.getStringValue(data, "accessCode");
                int expires = JsonUtil2.getIntValue(data, "expiredTime");
                // Operator 3 reads its fields from the data object and stores the expiredTime
                // value through setLoginMode.
                initCtccAccessCodeAndExpireTime(accessCode, expires);

                onGetHiddenPhoneNum(hiddenPhoneNum, callback);
            }
            RequestTracer.getInstance().recordRequest(code, timerType, url);
        }

        /**
         * Saves the operator 3 access code in loginPassword and its lifetime through setLoginMode,
         * from where isPrefetchTimedOut reads it.
         */
        private void initCtccAccessCodeAndExpireTime(String accessCode, int expires) {
            LoginSession.getInstance().setLoginPassword(accessCode);
            LoginSession.getInstance().setLoginMode(expires);
        }

        /**
         * Operator 2 keeps its code lifetime in loginStatus, which isPrefetchTimedOut scales by
         * 1000 and by 0.8.
         */
        private void initCuccAccessCodeAndExpireTime(String accessCode, int expires) {
            LoginSession.getInstance().setLoginPassword(accessCode);
            // login status represent time expired, in second
            LoginSession.getInstance().setLoginStatus(expires);
        }

        /**
         * Codes 10000 and 10011 from operator 2 make onSuccess release the network through
         * UnicomLoginHelper before retrying.
         */
        private boolean isCuccReleaseCode(JSONObject json) {
            if (json == null) {
                return false;
            }
            String code = JsonUtil2.getStringValue(json, "resultCode");
            if ("10000".equals(code) || "10011".equals(code)) {
                return true;
            }
            return false;
        }

        /**
         * A null message counts as failed. Operators 1 and 2 read resultCode and operator 3 reads
         * result; any other operator leaves the code empty, so it is not treated as failed.
         */
        private boolean isFailedCode(JSONObject json, int operatorType) {
            if (json == null) {
                return true;
            }
            String code = "";
            if (operatorType == 2 ||
                    operatorType == 1) {
                code = JsonUtil2.getStringValue(json, "resultCode");
            } else if (operatorType == 3) {
                code = JsonUtil2.getStringValue(json, "result");
            }
            switch (code) {
                case "10000":
                case "10011":
                case "80000":
                case "80006":
                case "80800":
                case "102102":
                case "102508":
                case "105313":
                case "200023":
                    return true;
                default:
                    return false;
            }
        }

        /**
         * An empty number is the only failure signal here; the carrier code is not checked. A
         * non-empty number enables the prefetch and stamps the time.
         */
        private void onGetHiddenPhoneNum(String hiddenPhoneNum, Callback<String> callback) {
            if (!StringUtils2.isEmpty(hiddenPhoneNum)) {
                PingbackSender.sendHuPingback("quick_getphoneok");
                setPrefetchEnabled(true);
                // Two forms are stored: the bare masked number, and a display form with the +86
                // prefix. Example: 138****1234 becomes "+86 138****1234".
                LoginSession.getInstance().setCaptchaToken(hiddenPhoneNum);
                LoginSession.getInstance().setLoginSecret("+86 " + hiddenPhoneNum);
                notifyPrefetchSuccess(callback, hiddenPhoneNum);
            } else {
                // Clears both session values so a number from an earlier prefetch cannot be shown.
                PingbackSender.sendHuPingback("quick_getphonefail");
                // 预取号处理
                setPrefetchEnabled(false);
                LoginSession.getInstance().setLoginSecret(null);
                LoginSession.getInstance().setCaptchaToken(null);
                notifyPrefetchFail(callback);
            }
        }


        @Override
        public void onFail(Object data) {
            // The retry flag is cleared before re-dispatching with this same object, so a second
            // failure falls through to normal handling.
            if (needRetry) {
                Logger.log("MobileLoginHelper-->", "onfail and do retry");
                PsdkMobileLogin psdkMobileLogin = new PsdkMobileLogin();
                setNeedRetry(false);
                psdkMobileLogin.dispatchPrefetchAsync(PassportSdkFacade.getAppContext(), type, this);
                return;
            }
            // Elapsed time since the first attempt, reported as a string in the statistics below.
            long timeGap = System.currentTimeMillis() - startTime;
            boolean hasTimeoutLast = isTimeExceeded(startTime, timeOut);
            // Only an in-time failure cancels the timeout runnable and notifies the caller through
            // the null-message path. After a timeout the runnable has already reported failure.
            if (!hasTimeoutLast && callback != null) {
                StringUtils2.mainHandler.removeCallbacks(runnable);
                // if pre phone fail, report this error
                handlePhonePrePhoneMsg(type, null, callback, false, timeGap + "", fromLogin);
                Logger.log("MobileLoginHelper-->", "CommonPrefetchMobileCallback onFail");
            }
            // 针对预取失败的情况需要统计进来
            if (fromLogin) {
                // The statistic is sent for every final failure from a login screen, whether it
                // came in time or late.
                LoginStatistics.reportPrefetch(type, 1, "", timeGap + "");
            }

            // The generic failure pingback (operator, 1, 1) is sent even when
            // handlePhonePrePhoneMsg has already reported.
            PingbackSender.sendMobileLoginFailPingback(type, 1, 1, "");
            Logger.log("MobileLoginHelper-->", "CommonPrefetchMobileCallback onFail end");
        }

        public void setFromLogin(boolean fromLogin) {
            this.fromLogin = fromLogin;
        }

        public void setFromSdk(boolean isFromSdk) {
            this.isFromSdk = isFromSdk;
        }

        public void setNeedRetry(boolean needRetry) {
            this.needRetry = needRetry;
        }

        @Override
        public void onSuccess(JSONObject msg) {
            // A retry happens only for the known failure codes. Any other answer, including an
            // unknown error code, is handled directly.
            if (needRetry && isFailedCode(msg, type)) {
                Logger.log("MobileLoginHelper-->", "CommonPrefetchMobileCallback is : " + msg);
                Logger.log("MobileLoginHelper-->", "on success and do retry");
                //如果是联通并且releaseCode, 则释放cucc
                if (type == 2 && isCuccReleaseCode(msg)) {
                    // Unicom release codes need the held network released before the second
                    // request.
                    UnicomLoginHelper.releaseNetwork2();
                }
                PsdkMobileLogin psdkMobileLogin = new PsdkMobileLogin();
                setNeedRetry(false);
                psdkMobileLogin.dispatchPrefetchAsync(PassportSdkFacade.getAppContext(), type, this);
                return;
            }

            Logger.log("MobileLoginHelper-->", "CommonPrefetchMobileCallback is : " + msg);
            long timeGap = System.currentTimeMillis() - startTime;
            boolean hasTimeoutLast = isTimeExceeded(startTime, timeOut);
            // An in-time answer cancels the pending timeout and notifies the caller with success
            // or failure, depending on whether a number is present.
            if (!hasTimeoutLast && callback != null) {
                StringUtils2.mainHandler.removeCallbacks(runnable);
                Logger.log("MobileLoginHelper-->", "CommonPrefetchMobileCallback onSuccess");
                // if has no timeout, handle message
                handlePhonePrePhoneMsg(type, msg, callback, false, timeGap + "", fromLogin);
            } else {
                // A late answer is still parsed with a null callback and reported as timeout 8. A
                // non-empty number therefore still enables the prefetch for later canUsePrefetch
                // calls, even though the caller already got onFail.
                handlePhonePrePhoneMsg(type, msg, null, true, timeGap + "", fromLogin);
                Logger.log("MobileLoginHelper-->", "CommonPrefetchMobileCallback onSuccess end");
            }
        }
    }
}
