package com.iqiyi.psdk.base.utils;

/**
 * The log and step records that passport's screens (and the pad screens beside them) write: a
 * line of log, or a statistic of the sign-in flow that goes out as a pingback.
 */
public class DebugLog2 {
    public static void log(String tag, String message) {
        PassportLog.logPassport(tag, message);
    }

    public static void a(String tag, String message) {
        log(tag, message);
    }

    public static void debug(String tag, String message) {
        PassportLog.d(tag, message);
    }

    public static void i(String message) {
        PassportLog.d("PassportSDK", message);
    }

    public static void d(String tag, Object... msgs) {
        PassportLog.d(tag, msgs);
    }

    public static boolean isDebug() {
        return PassportLog.isDebug();
    }

    /** A step of the flow ({@code key} with its value, e.g. the seconds an SMS took). */
    public static void recordStep(String key, String value) {
        log("PassportStep", key + "=" + value);
    }

    public static void logKeyValue(String key, String value) {
        recordStep(key, value);
    }

    /** A click on {@code rseat} of page {@code rpage}. */
    public static void recordClick(String rpage, String rseat) {
        PingbackSender.sendRpagePingback(rseat, rpage);
    }

    public static void logAction(String rpage, String rseat) {
        recordClick(rpage, rseat);
    }

    /** A sign-in started on {@code rpage} with the way {@code type} (ppwd, psms ...). */
    public static void logLoginType(String rpage, String type) {
        LoginStatistics.reportLoginBegin(type, rpage);
    }

    public static void reportFailure(String where) {
        LoginStatistics.reportLoginFailure(where);
    }

    public static void logFailure(String rpage) {
        reportFailure(rpage);
    }

    public static void logLoginFailure(String rpage) {
        reportFailure(rpage);
    }

    public static void recordFail(String rpage) {
        reportFailure(rpage);
    }

    public static void reportCancel(String where) {
        LoginStatistics.reportLoginCancel(where);
    }

    /**
     * The one-tap (carrier) sign-in of channel {@code mop} ended after {@code costMs} without a
     * sign-in: {@code reason} (no SIM, network off ...) and the SIM's carrier.
     */
    public static void sendLoginPingback(String rpage, int mop, long costMs, String reason, String simType) {
        log("PassportMobileLogin", rpage + " mop=" + mop + " cost=" + costMs + " " + reason + " sim=" + simType);
        PingbackSender.sendMobileLoginFailPingback(mop, 0, 0, reason + "_" + simType);
    }
}
