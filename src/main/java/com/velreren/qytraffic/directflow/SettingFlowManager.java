/*
 * Asks a remote carrier endpoint which mobile operator the device is on, stores the returned
 * operator id, and then starts the per-operator order and traffic requests. The three request
 * methods share one static requesting flag, and none of them starts while it is set; two of them
 * also record their own completion time, which limits how often operator detection runs against
 * IntervalConfig's interval. Non-launch success callbacks store the operator id and then call
 * checkSimState. That method reads the SIM state and either clears every operator cache or hands
 * off to one operator-specific check, and each of those checks keeps its own time window in
 * SimRequestTimeStore. scheduleOperatorRequest defers a throttled call with a one-shot Timer,
 * while the launch methods choose order-status requests by the stored operator.
 */
package com.velreren.qytraffic.directflow;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.velreren.qytraffic.basewrapper.DebugUtil;
import com.velreren.qytraffic.basewrapper.ExceptionReporter;
import com.velreren.qytraffic.basewrapper.OperatorUtil;
import com.velreren.qytraffic.order.CmccProductModel;
import com.velreren.qytraffic.order.cmcc.CmccOrderManager;
import com.velreren.qytraffic.ctcc.CtccFlowManager;
import com.velreren.qytraffic.unicom.status.CardOrderManager;
import com.velreren.qytraffic.unicom.status.CsOrderManager;
import com.velreren.qytraffic.unicom.status.LnOrderManager;
import com.velreren.qytraffic.unicom.status.NewCardOrderManager;
import com.velreren.qytraffic.unicom.status.UnicomPackageCache;
import com.velreren.qytraffic.common.AppContextHolder;
import com.velreren.qytraffic.core.BaseFlowHelper;
import com.velreren.qytraffic.directflow.unicom.ChinaFlowStatus;
import com.velreren.qytraffic.feedback.RecLog;
import com.velreren.qytraffic.net.HttpClient;
import com.velreren.qytraffic.net.callback.IStringHttpCallback;
import com.velreren.qytraffic.operator.CrashReporter;
import com.velreren.qytraffic.operator.FlowLog;
import com.velreren.qytraffic.operator.IntervalConfig;
import com.velreren.qytraffic.operator.NetworkUtil2;
import com.velreren.qytraffic.operator.NetworkUtil3;
import com.velreren.qytraffic.operator.OperatorHelper;
import com.velreren.qytraffic.operator.SimRequestTimeStore;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the class is used without an instance and its fields hold state
 * shared across the whole process.
 */
public class SettingFlowManager extends BaseFlowHelper {

    /**
     * Set by tryStartRequesting just before a request is sent and cleared at the start of each
     * success and failure callback. All three request methods refuse to start while it is true,
     * and every read and write goes through a synchronized static method on the class lock.
     */
    private static boolean requesting = false;

    private static synchronized boolean isRequesting() {
        return requesting;
    }

    private static synchronized void setRequesting(boolean requesting) {
        SettingFlowManager.requesting = requesting;
    }

    /**
     * Check-and-set under the class lock. Two threads that both passed the separate isRequesting()
     * pre-check cannot both start a request; the second one gets false here and returns without
     * sending.
     */
    private static synchronized boolean tryStartRequesting() {
        if (requesting) {
            return false;
        }
        requesting = true;
        return true;
    }

    //无限制
    private static long lastIpWithoutLimitRequestTime = 0;

    /**
     * Called from both callbacks of requestOperatorOnIpWithoutLimit with the completion time, and
     * read by scheduleOperatorRequest. The initial 0 means nothing has completed yet, so the first
     * call is never throttled.
     */
    static void updateLastIpWithoutLimitRequestTime(long lastIpWithoutLimitRequestTime) {
        setLastIpWithoutLimitRequestTime(lastIpWithoutLimitRequestTime);
    }

    private static synchronized void setLastIpWithoutLimitRequestTime(long lastIpWithoutLimitRequestTime) {
        SettingFlowManager.lastIpWithoutLimitRequestTime = lastIpWithoutLimitRequestTime;
    }

    private static synchronized long getLastIpWithoutLimitRequestTime() {
        return lastIpWithoutLimitRequestTime;
    }

    /**
     * True from the moment scheduleOperatorRequest schedules a deferred task until the end of that
     * task's run. Later calls inside the window find it set and only log instead of queueing
     * another Timer.
     */
    private static boolean timerScheduled = false;

    private static synchronized boolean isTimerScheduled() {
        return timerScheduled;
    }

    static void updateTimerScheduled(boolean timerScheduled) {
        setTimerScheduled(timerScheduled);
    }

    private static synchronized void setTimerScheduled(boolean timerScheduled) {
        SettingFlowManager.timerScheduled = timerScheduled;
    }

    //有限制
    private static long lastIpRequestTime = 0;

    private static synchronized long getLastIpRequestTime() {
        return lastIpRequestTime;
    }

    /**
     * Stamped by both callbacks of requestOperatorOnIp, so a failed request holds back the next
     * attempt through that method just as a success does.
     */
    static void updateLastIpRequestTime(long lastIpRequestTime) {
        setLastIpRequestTime(lastIpRequestTime);
    }

    private static synchronized void setLastIpRequestTime(long lastIpRequestTime) {
        SettingFlowManager.lastIpRequestTime = lastIpRequestTime;
    }


    static void updateRequesting(boolean requesting) {
        setRequesting(requesting);
    }

    /**
     * Only path the non-launch success callbacks use to store the operator id. It takes no mode,
     * so unlike handleOperatorResponseWithMode it never reports an operator change to
     * CrashReporter.
     */
    static void handleOperatorResponse(String response, Context context) {
        saveOperatorFromResponse(response, context);
    }

    /**
     * Maps the caller tag to the type passed to CmccOrderManager. The wifiToMobile tag from
     * requestOperatorOnIpWithoutLimit gives 7, and every other tag, such as getOperatorOnIp_sim,
     * gives 2; checkSimState makes the same 7-or-2 choice inline for CHINA_UNICOM.
     */
    private static int getSimCheckCode(String simCheckCode) {
        if ("getOperatorOnIpWithoutLimit_wifiToMobile".equals(simCheckCode)) {
            return 7;
        }
        return 2;
    }

    /**
     * Parses a response shaped like {"content":{"isp":{"id":N}}} and stores N when it differs from
     * the current operator id. A missing content or isp object leaves the stored id alone, while a
     * missing id is read as -1 and stored if the current id is not -1. Only in ONLY_GET_OPERATOR
     * mode is a change reported, and nothing is parsed when the network is down at callback time.
     */
    private static void handleOperatorResponseWithMode(String response, Context context, String mode) {
        if (!NetworkUtil2.isNetworkAvailable(context)) {
            return;
        }

        if (!TextUtils.isEmpty(response)) {
            try {
                FlowLog.log("SettingFlow_request", "result of operator request : ", response);

                JSONObject jResult = new JSONObject(response);

                JSONObject jContent = jResult.optJSONObject("content");
                if (jContent != null) {
                    JSONObject jOperator = jContent.optJSONObject("isp");
                    if (jOperator != null) {
                        // Example: a stored id of 1 and a response id of 3 saves 3 (and reports it
                        // in ONLY_GET_OPERATOR mode); a response id of 3 with 3 already stored
                        // writes nothing.
                        int operator = jOperator.optInt("id", -1);
                        if (operator != OperatorHelper.getOperatorId(context)) {
                            // 保存新的运营商信息
                            NetworkUtil3.saveOperatorId(context, operator);
                            if ("ONLY_GET_OPERATOR".equals(mode)) {
                                CrashReporter.onOperatorChanged();
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is reported and swallowed, leaving the stored operator unchanged.
                // The launch callback still goes on to checkOperatorOnLaunch afterwards unless the
                // mode is ONLY_GET_OPERATOR.
                ExceptionReporter.report(e);
            }
        } else {
            FlowLog.log("SettingFlow_request", "result of operator request==null");
        }
    }

    /**
     * Called from checkSimState when the SIM is missing, locked or unknown, so that no operator
     * manager keeps a cached order or traffic state. The from tag, simInvalid# followed by the
     * state value, is written to both FlowLog and RecLog.
     */
    private static void clearAllOperatorFlowCache(Context context, String from) {
        String logMessage = "%clear% clearAllOperatorFlowCache from " + from;
        FlowLog.log("SettingFlow_request", logMessage);
        CtccFlowManager.getInstance().clearCache(context, "clearAllOperatorFlowCache");
        CmccOrderManager.getInstance().clearCache(context, "clearAllOperatorFlowCache");
        UnicomPackageCache.getInstance().clearCache(context, false, "clearAllOperatorFlowCache");
        CardOrderManager.getInstance().clearCache(context, "clearAllOperatorFlowCache");
        CsOrderManager.getInstance().clearCache(context, true, "clearAllOperatorFlowCache");
        LnOrderManager.getInstance().clearCache(context, "clearAllOperatorFlowCache");
        NewCardOrderManager.getInstance().clearCache(context, "", null);
        RecLog.writeLog(logMessage);
    }

    /**
     * Throttled entry for operator detection. If no unlimited request has completed yet, or the
     * last one is older than the interval, it calls requestOperatorOnIpWithoutLimit at once.
     * Otherwise it schedules one deferred attempt a full interval later. Example with a 600000 ms
     * interval: last completion at 1,000,000 and now 1,300,000 give a 300,000 gap, so a Timer task
     * is set 600,000 ms ahead instead of requesting now.
     */
    public static void scheduleOperatorRequest(final Context context) {
        if (context == null) {
            return;
        }
        if (!NetworkUtil2.isNetworkAvailable(context)) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        long lastRequestTime = getLastIpWithoutLimitRequestTime();
        //先加判断条件，再请求运营商
        if (lastRequestTime > 0 && Math.abs(currentTime - lastRequestTime) <= IntervalConfig.getRequestInterval(context)) {
            if (FlowLog.isDebug()) {
                FlowLog.log("SettingFlow_request", "不请求判断运营商接口，上一次请求接口成功时间为", lastRequestTime, " 现在：", currentTime);
            }
            if (!isTimerScheduled()) {
                updateTimerScheduled(true);
                FlowLog.log("SettingFlow_request", "设置10分钟后调用判断运营商和对应运营商订购API闹钟");
                // A fresh Timer for each deferral. The task cancels it before doing any work, so
                // the Timer's thread ends after this single run.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        // The deferred call goes through the same requesting and network checks,
                        // so it may return false and report nothing. A sent request is reported
                        // with 2, where the immediate path below reports 1, and timerScheduled is
                        // cleared either way so a later call can schedule again.
                        if (requestOperatorOnIpWithoutLimit(context)) {
                            CrashReporter.onOperatorRequest(2);
                        }
                        FlowLog.log("SettingFlow_request", "触发->设置10分钟后调用判断运营商和对应运营商订购API闹钟");
                        updateTimerScheduled(false);
                    }
                }, IntervalConfig.getRequestInterval(context));
            } else {
                FlowLog.log("SettingFlow_request", "已经设置10分钟后调用判断运营商和对应运营商订购API闹钟，不再调用");
            }
        } else {
            if (FlowLog.isDebug()) {
                FlowLog.log("SettingFlow_request", "先请求判断运营商接口，上一次请求接口成功时间为", lastRequestTime, " 现在：", currentTime);
            }
            if (requestOperatorOnIpWithoutLimit(context)) {
                CrashReporter.onOperatorRequest(1);
            }
        }
    }

    /**
     * Rate-limited variant. Unlike requestOperatorOnIpWithoutLimit, it refuses when its own last
     * completion time is within IntervalConfig's interval, reporting 4, and does so before
     * checking the network. It returns true only when a request was actually handed to HttpClient;
     * the callback then clears the flag, stores the operator, restamps the time and, on success
     * only, runs checkSimState with the getOperatorOnIp_sim tag.
     */
    public static boolean requestOperatorOnIp(final Context context) {
        if (context == null) {
            return false;
        }
        // Cheap pre-check that is not atomic; tryStartRequesting below repeats it under the lock
        // before anything is sent.
        if (isRequesting()) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        long lastRequestTime = getLastIpRequestTime();
        if (lastRequestTime > 0 && Math.abs(currentTime - lastRequestTime) <= IntervalConfig.getRequestInterval(context)) {
            CrashReporter.onOperatorRequest(4);
            return false;
        }
        if (!NetworkUtil2.isNetworkAvailable(context)) {
            return false;
        }

        if (!tryStartRequesting()) {
            return false;
        }

        String url = "http://operator-api.example/carrier/1.0/operators?province=" + FlowConfig.getProvince();
        // DebugUtil.appendCommonParams receives the buffer before it becomes the final URL, so
        // whatever it appends is part of the request and of the logged URL.
        final StringBuffer sb = new StringBuffer(url);
        DebugUtil.appendCommonParams(sb);
        final String result = sb.toString();
        if (FlowLog.isDebug()) {
            FlowLog.log("SettingFlow_request", "request url(operator) : ", result);
        }
        // The timestamped head prefixes both the URL and the reply in RecLog, so each request can
        // be matched with its own response or error.
        final String head = "%request% getOperatorOnIp#" + System.currentTimeMillis() + ": ";

        HttpClient.getInstance().sendRequest(result, new IStringHttpCallback() {

            @Override
            public void onFailure(Throwable throwable, int status, String reason) {
                String errorResult = status + ";" + reason;
                FlowLog.log("SettingFlow_request", "error result of operator request : ", errorResult);
                RecLog.writeLog(head + result, head + errorResult);
                // The flag is cleared first in both callbacks, so an exception in the handling
                // that follows cannot leave the other request methods refusing to start.
                updateRequesting(false);
                // Failures also stamp the time, so a failing endpoint is retried through this
                // method at most once per interval.
                updateLastIpRequestTime(System.currentTimeMillis());
            }

            @Override
            public void onSuccess(String response) {
                RecLog.writeLog(head + result, head + response);
                updateRequesting(false);
                handleOperatorResponse(response, context);
                updateLastIpRequestTime(System.currentTimeMillis());
                // Only the success path goes on to the SIM check; after a failure, caches and
                // order state are left as they were.
                checkSimState(context, "getOperatorOnIp_sim");
            }
        });
        return true;
    }

    /**
     * The same request as requestOperatorOnIp, with no time gate of its own.
     * scheduleOperatorRequest applies the gate using the time stamped by these callbacks. The
     * wifiToMobile tag passed to checkSimState is what selects type 7 in the CHINA_UNICOM and
     * CHINA_MOBILE checks.
     */
    public static boolean requestOperatorOnIpWithoutLimit(final Context context) {
        if (context == null) {
            return false;
        }
        if (isRequesting()) {
            return false;
        }
        if (!NetworkUtil2.isNetworkAvailable(context)) {
            return false;
        }

        if (!tryStartRequesting()) {
            return false;
        }

        String url = "http://operator-api.example/carrier/1.0/operators?province=" + FlowConfig.getProvince();
        final StringBuffer sb = new StringBuffer(url);
        DebugUtil.appendCommonParams(sb);
        final String result = sb.toString();
        if (FlowLog.isDebug()) {
            FlowLog.log("SettingFlow_request", "request url(operator) : ", result);
        }
        final String head = "%request% getOperatorOnIp#" + System.currentTimeMillis() + ": ";

        HttpClient.getInstance().sendRequest(result, new IStringHttpCallback() {

            @Override
            public void onFailure(Throwable throwable, int status, String reason) {
                String errorResult = status + ";" + reason;
                FlowLog.log("SettingFlow_request", "error result of operator request : ", errorResult);
                RecLog.writeLog(head + result, head + errorResult);
                updateRequesting(false);
                updateLastIpWithoutLimitRequestTime(System.currentTimeMillis());
            }

            @Override
            public void onSuccess(String response) {
                RecLog.writeLog(head + result, head + response);
                updateRequesting(false);
                handleOperatorResponse(response, context);
                updateLastIpWithoutLimitRequestTime(System.currentTimeMillis());
                checkSimState(context, "getOperatorOnIpWithoutLimit_wifiToMobile");
            }
        });
        return true;
    }

    /**
     * Reads the SIM state and acts on it. Missing, locked or unknown SIMs clear every operator
     * cache. A ready SIM with a network hands off to the check for the stored operator. Any other
     * state is only logged.
     */
    private static void checkSimState(Context context, String from) {
        if (context == null) {
            return;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Starting at UNKNOWN means a missing telephony service is handled like an unknown SIM,
        // which clears all caches.
        int state = TelephonyManager.SIM_STATE_UNKNOWN;
        if (tm != null) {
            state = tm.getSimState();
        }
        FlowLog.log("SettingFlow_request", "checkSimState state:", state);

        switch (state) {
            case TelephonyManager.SIM_STATE_UNKNOWN:
            case TelephonyManager.SIM_STATE_ABSENT:
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                FlowLog.log("SettingFlow_request", "sim invalid, clear all operator's flow cache.");
                clearAllOperatorFlowCache(context, "simInvalid#" + state);
                CrashReporter.onSimInvalid();
                break;
            case TelephonyManager.SIM_STATE_READY:
                FlowLog.log("SettingFlow_request", "SIM_STATE_READY");
                // The operator checks start network requests, so they are skipped when offline;
                // the RecLog entry below is still written.
                if (NetworkUtil2.isNetworkAvailable(context)) {
                    OperatorUtil.OPERATOR op = OperatorHelper.getOperator(context);
                    switch (op) {
                        case CHINA_UNICOM:
                            // Example: with from equal to
                            // getOperatorOnIpWithoutLimit_wifiToMobile, reqType becomes 7; with
                            // getOperatorOnIp_sim it stays 2.
                            int reqType = 2;
                            if ("getOperatorOnIpWithoutLimit_wifiToMobile".equals(from)) {
                                reqType = 7;
                            }
                            checkCuccSimState(context, reqType);
                            break;
                        case CHINA_TELECOM:
                            checkCtccSimState(context);
                            break;
                        case CHINA_MOBILE:
                            checkCmccSimState(context, from);
                            break;
                        default:
                            break;
                    }
                }
                break;
        }
        // Runs for every state, including those the switch ignores, which getSimStateName labels
        // unknown##.
        RecLog.addLog("checkSimState: " + getSimStateName(state));
    }

    /**
     * Uses key 3 in SimRequestTimeStore, where -1 means no time has been recorded. A check within
     * getSimInterval minutes of the last one is skipped: a value of 30 gives 1,800,000 ms, so a
     * check 20 minutes later does nothing. The time is saved before any request goes out, so even
     * a failed request starts a new window.
     */
    private static void checkCtccSimState(Context context) {
        long lastCtccTime = SimRequestTimeStore.getLastRequestTime(3);
        FlowLog.log("SettingFlow_request", "checkSimState lastCtccTime=" + lastCtccTime + "; simInterval:" + FlowConfig.getSimInterval(context));
        if (lastCtccTime != -1L && Math.abs(System.currentTimeMillis() - lastCtccTime) <= FlowConfig.getSimInterval(context) * 60000L) {
            FlowLog.log("SettingFlow_request", "checkSimState ctcc is in sim control time!");
        } else {
            SimRequestTimeStore.saveRequestTime(3);
            // With an active meal, or an order that CmccProductModel.isValid accepts, only the
            // traffic percentage is refreshed. Otherwise order status is requested with type 2
            // until CtccFlowManager reports an order request done, after which only CrashReporter
            // is told.
            if (CtccFlowManager.getInstance().hasActiveMeal() || CmccProductModel.isValid(CtccFlowManager.getInstance().getOrder())) {
                CtccFlowManager.getInstance().requestTrafficPercent(context);
                FlowLog.log("SettingFlow_request", "checkSimState,电信免流量订购状态已经存在，重新更新【订购状态+剩余流量】");
            } else {
                boolean ctccRequestSuccessOnce = CtccFlowManager.getInstance().isOrderRequestDone();
                RecLog.addLog("checkSimState,电信不免流，请求订购关系 isCtccOrderRequestSuccessOnce=" + ctccRequestSuccessOnce);
                if (!ctccRequestSuccessOnce) {
                    CtccFlowManager.getInstance().requestOrderStatus(context, 2);
                } else {
                    CrashReporter.onCtccOrderRequestedOnce();
                }
            }
        }
    }

    /**
     * Maps the launch source to the type CmccOrderManager receives: MainActivity gives 5, host 6,
     * application 1, and anything else, including null, gives 4.
     */
    private static int getLaunchSourceType(String launchSource) {
        int launchType = 4;
        if ("MainActivity".equals(launchSource)) {
            launchType = 5;
        } else if ("host".equals(launchSource)) {
            launchType = 6;
        } else if ("application".equals(launchSource)) {
            launchType = 1;
        }
        return launchType;
    }

    /**
     * Launch-time detection. It uses the same request and shared flag as the other two methods,
     * but has no time gate and stamps no time. Both callbacks continue to checkOperatorOnLaunch
     * unless the mode is ONLY_GET_OPERATOR, so order requests go out even when detection failed,
     * using the operator id stored earlier. The mode string also serves as the launch source for
     * getLaunchSourceType.
     */
    public static boolean requestOperatorOnLaunch(final Context context, final String mode) {
        if (context == null) {
            return false;
        }
        if (isRequesting()) {
            return false;
        }
        FlowLog.log("SettingFlow_request", "getOperatorOnLaunch>>>>>>");
        if (!NetworkUtil2.isNetworkAvailable(context)) {
            return false;
        }

        if (!tryStartRequesting()) {
            return false;
        }

        String url = "http://operator-api.example/carrier/1.0/operators?province=" + FlowConfig.getProvince();
        final StringBuffer sb = new StringBuffer(url);
        DebugUtil.appendCommonParams(sb);
        final String result = sb.toString();
        FlowLog.log("SettingFlow_request", "request url(operator) : ", result);
        final String head = "%request% getOperatorOnLaunch#" + System.currentTimeMillis() + ": ";

        HttpClient.getInstance().sendRequest(result, new IStringHttpCallback() {

            @Override
            public void onSuccess(String response) {
                RecLog.writeLog(head + result, head + response);
                updateRequesting(false);
                // Only this path can report an operator change, and only in ONLY_GET_OPERATOR
                // mode. The check below runs after the response has been handled.
                handleOperatorResponseWithMode(response, context, mode);
                CrashReporter.onGetUserIdOnLaunch("GetUserIdOnLaunch_FromSuccess");
                if (!"ONLY_GET_OPERATOR".equals(mode)) {
                    checkOperatorOnLaunch(context, mode);
                }
            }

            @Override
            public void onFailure(Throwable throwable, int status, String reason) {
                String errorResult = status + ";" + reason;
                FlowLog.log("SettingFlow_request", "error result of operator request : ", errorResult);
                RecLog.writeLog(head + result, head + errorResult);
                updateRequesting(false);
                CrashReporter.onGetUserIdOnLaunch("GetUserIdOnLaunch_FromError");
                if (!"ONLY_GET_OPERATOR".equals(mode)) {
                    checkOperatorOnLaunch(context, mode);
                }
            }
        });
        return true;
    }

    /**
     * For CHINA_UNICOM, it chooses one of three order checks according to which package
     * ChinaFlowStatus reports as valid. The first and last branches go through
     * canRequestPseudoCode with type 1 and report skip code 1 when it refuses. CHINA_TELECOM
     * requests both order status and traffic percent, CHINA_MOBILE requests order status with the
     * type from getLaunchSourceType, and any other operator does nothing.
     */
    private static void checkOperatorOnLaunch(Context context, String launchSource) {
        if (context == null) {
            return;
        }
        FlowLog.log("SettingFlow_request", "getUserIdOnLaunch>>>>>>");
        if (!NetworkUtil2.isNetworkAvailable(context)) {
            return;
        }
        OperatorUtil.OPERATOR op = OperatorHelper.getOperator(context);
        switch (op) {
            case CHINA_UNICOM:
                if (ChinaFlowStatus.isSaintCardValid()) {
                    FlowLog.log("SettingFlow_request", "启动app，联通圣卡套餐有效，请求伪码验证订购关系");
                    UnicomPackageCache cache = UnicomPackageCache.getInstance();
                    if (cache.canRequestPseudoCode(context, 1)) {
                        CardOrderManager.getInstance().requestOrderStatus(context, 1);
                    } else {
                        CrashReporter.onUnicomVerifySkipped("1");
                    }
                } else if (ChinaFlowStatus.isLiaoningUnicomValid()) {
                    FlowLog.log("SettingFlow_request", "启动app，辽宁联通套餐有效，请求伪码验证订购关系");
                    LnOrderManager.getInstance().requestOrderStatus(context);
                } else {
                    FlowLog.log("SettingFlow_request", "启动app，请求联通包伪码验证订购关系");
                    UnicomPackageCache cache = UnicomPackageCache.getInstance();
                    if (cache.canRequestPseudoCode(context, 1)) {
                        cache.requestPseudoCode(context, 1);
                    } else {
                        CrashReporter.onUnicomVerifySkipped("1");
                    }
                }
                break;
            case CHINA_TELECOM:
                CtccFlowManager.getInstance().requestOrderStatus(context, 1);
                CtccFlowManager.getInstance().requestTrafficPercent(context);
                break;
            case CHINA_MOBILE:
                int launchSourceType = getLaunchSourceType(launchSource);
                CmccOrderManager.getInstance().requestOrderStatus(context, launchSourceType);
                break;
            default:
                break;
        }
    }


    /**
     * Launch-time order refresh that sends no operator request. It serves the stored operator and
     * records in flag which one it was: 1 for CHINA_UNICOM, 2 for CHINA_TELECOM, 3 for
     * CHINA_MOBILE, 0 for none. On Wi-Fi it then also queries the operators not yet served, the
     * Unicom and mobile ones only when their stored pseudo code is non-empty. Example:
     * CHINA_MOBILE sets flag 3, and on Wi-Fi the Unicom order, if its code exists, and the telecom
     * traffic percent are also requested.
     */
    public static void requestStatusOnLaunch(Context context) {
        if (context == null) {
            return;
        }
        int flag = 0;//标志位，是否请求过运营商对应的订购关系
        OperatorUtil.OPERATOR op = OperatorHelper.getOperator(context);
        FlowLog.log("SettingFlow_request", "getStatusOnLaunch>>>>>> operator:" + op);
        switch (op) {
            case CHINA_UNICOM:
                if (ChinaFlowStatus.isSaintCardValid()) {
                    FlowLog.log("SettingFlow_request", "联通圣卡套餐有效，不请求联通包订购关系[getStatusOnLaunch]");
                } else if (ChinaFlowStatus.isLiaoningUnicomValid()) {
                    FlowLog.log("SettingFlow_request", "辽宁联通套餐有效，不请求联通包订购关系[getStatusOnLaunch]");
                } else {
                    UnicomPackageCache.getInstance().requestOrderStatus(AppContextHolder.getUnicomPseudoCode(), context, 1);
                }
                // flag is 1 for CHINA_UNICOM even when a valid-package branch skipped the request,
                // so the Wi-Fi block does not query Unicom again.
                flag = 1;
                break;
            case CHINA_TELECOM:
                CtccFlowManager.getInstance().requestOrderStatus(context, 1);
                CtccFlowManager.getInstance().requestTrafficPercent(context);
                flag = 2;
                break;
            case CHINA_MOBILE:
                CmccOrderManager.getInstance().requestOrderStatus(AppContextHolder.getCmccPseudoCode(), context);
                flag = 3;
                break;
            default:
                break;
        }

        // Off Wi-Fi, only the stored operator's request above is made.
        if (!NetworkUtil2.isWifi(context)) {
            return;
        }

        // APP在wifi下被拉起，请求订购状态
        if (flag != 1) {
            String temp = AppContextHolder.getUnicomPseudoCode();
            if (!TextUtils.isEmpty(temp)) {
                FlowLog.log("SettingFlow_request", "requestUnicomPackageOrderStatusFromIqiyi in wifi");
                UnicomPackageCache.getInstance().requestOrderStatus(AppContextHolder.getUnicomPseudoCode(), context, 1);
            }
        }
        if (flag != 3) {
            String temp = AppContextHolder.getCmccPseudoCode();
            if (!TextUtils.isEmpty(temp)) {
                FlowLog.log("SettingFlow_request", "requestCMCCOrderStatusFromIqiyi in wifi");
                CmccOrderManager.getInstance().requestOrderStatus(AppContextHolder.getCmccPseudoCode(), context);
            }
        }
        if (flag != 2) {
            CtccFlowManager.getInstance().requestTrafficPercent(context);
        }
    }

    /**
     * Refreshes mobile order status and telecom traffic regardless of which operator is stored.
     */
    public static void refreshOperatorStatus(Context context) {
        CmccOrderManager.getInstance().refreshStatus(context);
        CtccFlowManager.getInstance().requestTrafficPercent(context);
    }

    /**
     * Unicom counterpart of checkCtccSimState, using key 2 and the same minute-based window. With
     * no stored pseudo code it asks UnicomPackageCache for one, or reports skip code 2 when
     * canRequestPseudoCode refuses. With a code and no free flow, it requests order status with
     * the type chosen in checkSimState: 2, or 7 for the wifiToMobile tag.
     */
    private static void checkCuccSimState(Context context, int type) {
        long lastCuccTime = SimRequestTimeStore.getLastRequestTime(2);
        FlowLog.log("SettingFlow_request", "checkSimState lastCuccTime=" + lastCuccTime + "; simInterval:" + FlowConfig.getSimInterval(context));
        // 60L * 1000L equals the 60000L used by the other two checks, so all three windows count
        // getSimInterval in the same minute steps.
        if (lastCuccTime != -1L && Math.abs(System.currentTimeMillis() - lastCuccTime) <= FlowConfig.getSimInterval(context) * 60L * 1000L) {
            FlowLog.log("SettingFlow_request", "checkSimState cucc is in sim control time!");
            return;
        }
        SimRequestTimeStore.saveRequestTime(2);
        if (ChinaFlowStatus.isSaintCardValid()) {
            FlowLog.log("SettingFlow_request", "checkSimState,联通圣卡套餐有效，不请求联通包订购关系");
        } else if (ChinaFlowStatus.isLiaoningUnicomValid()) {
            FlowLog.log("SettingFlow_request", "checkSimState,辽宁联通套餐有效，不请求联通包订购关系");
        } else {
            String cmccValue = AppContextHolder.getUnicomPseudoCode();
            UnicomPackageCache cache = UnicomPackageCache.getInstance();
            if (TextUtils.isEmpty(cmccValue)) {
                if (cache.canRequestPseudoCode(context, 2)) {
                    cache.requestPseudoCode(context, 2);
                } else {
                    CrashReporter.onUnicomVerifySkipped("2");
                }
            } else {
                // When ChinaFlowStatus already reports free flow, nothing is requested, but the
                // time saved above still starts a new window.
                if (!ChinaFlowStatus.isUnicomFree()) {
                    FlowLog.log("SettingFlow_request", "checkSimState,联通不免流[伪码存在]，请求订购关系");
                    RecLog.addLog("checkSimState,联通不免流[伪码存在]，请求订购关系");
                    cache.requestOrderStatus(cmccValue, context, type);
                }
            }
        }
    }

    /**
     * Mobile counterpart using key 1. With no pseudo code it requests order status with the type
     * from getSimCheckCode. With a code, it queries again only when CmccOrderManager says the
     * current order is not valid, and it passes the application context from AppContextHolder
     * rather than the one given here.
     */
    private static void checkCmccSimState(Context context, String from) {
        long lastCmccTime = SimRequestTimeStore.getLastRequestTime(1);
        FlowLog.log("SettingFlow_request", "checkSimState lastCmccTime=" + lastCmccTime + "; simInterval:" + FlowConfig.getSimInterval(context));
        if (lastCmccTime != -1L && Math.abs(System.currentTimeMillis() - lastCmccTime) <= FlowConfig.getSimInterval(context) * 60000L) {
            FlowLog.log("SettingFlow_request", "checkSimState cmcc is in sim control time!");
        } else {
            SimRequestTimeStore.saveRequestTime(1);
            String cmccValue = AppContextHolder.getCmccPseudoCode();
            if (TextUtils.isEmpty(cmccValue)) {
                int simCheck = getSimCheckCode(from);
                CmccOrderManager.getInstance().requestOrderStatus(context, simCheck);
            } else {
                if (!CmccOrderManager.getInstance().isOrderValid(context)) {
                    FlowLog.log("SettingFlow_request", "checkSimState,移动不免流[伪码存在]，请求订购关系");
                    RecLog.addLog("checkSimState,移动不免流[伪码存在]，请求订购关系");
                    CmccOrderManager.getInstance().requestOrderStatus(cmccValue, AppContextHolder.getAppContext());
                }
            }
        }
    }

    /**
     * Label for the RecLog entry in checkSimState. States not listed map to unknown##, and the
     * debug log joins the number and label with no separator.
     */
    private static String getSimStateName(int state) {
        String value = "unknown##";
        switch (state) {
            case TelephonyManager.SIM_STATE_ABSENT:
                value = "SIM_STATE_ABSENT";
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                value = "SIM_STATE_NETWORK_LOCKED";
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                value = "SIM_STATE_PIN_REQUIRED";
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                value = "SIM_STATE_PUK_REQUIRED";
                break;
            case TelephonyManager.SIM_STATE_READY:
                value = "SIM_STATE_READY";
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                value = "SIM_STATE_UNKNOWN";
        }
        FlowLog.log("SettingFlow_request", "sim state, " + state + value);
        return value;
    }

    /**
     * Same parsing and saving as handleOperatorResponseWithMode, but with no mode, no change
     * report and no log line for an empty response. It is reached through handleOperatorResponse
     * from the success callbacks of requestOperatorOnIp and requestOperatorOnIpWithoutLimit.
     */
    private static void saveOperatorFromResponse(String response, Context context) {
        if (!NetworkUtil2.isNetworkAvailable(context)) {
            return;
        }

        if (!TextUtils.isEmpty(response)) {
            try {
                FlowLog.log("SettingFlow_request", "result of operator request : ", response);

                JSONObject jResult = new JSONObject(response);

                JSONObject jContent = jResult.optJSONObject("content");
                if (jContent != null) {
                    JSONObject jOperator = jContent.optJSONObject("isp");
                    if (jOperator != null) {
                        int operator = jOperator.optInt("id", -1);
                        if (operator != OperatorHelper.getOperatorId(context)) {
                            // 保存新的运营商信息
                            NetworkUtil3.saveOperatorId(context, operator);
                        }
                    }
                }
            } catch (JSONException e) {
                ExceptionReporter.report(e);
            }
        }
    }
}
