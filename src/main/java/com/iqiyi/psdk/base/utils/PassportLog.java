/*
 * Routes passport log messages. When PassportSdkFacade supplies an account module, messages go to
 * its logger, otherwise to DebugLog, and every message is also written to BLog. d, debug and i are
 * gated on isDebug, while log, e and logRequestFailure always write. logLogout builds a multi-line
 * record, with a readable reason from getLogoutReason, and sends it through logTrace, which logs
 * at BLog's error level and flushes.
 */
package com.iqiyi.psdk.base.utils;

import org.velreren.android.corejar.bizlog.BLog;
import com.iqiyi.pushsdk.log.DebugLog;

import com.iqiyi.passportsdk.hostapi.DebugLogger;
import com.iqiyi.psdk.base.PassportSdkFacade;

public class PassportLog {
    public static boolean isDebug() {
        DebugLogger accountModule = PassportSdkFacade.getAccountModule();
        // The account module's own debug flag wins over DebugLog when a module is present.
        return accountModule != null ? accountModule.isDebug() : DebugLog.isDebug();
    }

    public static void logFormatted(String tag, String format, Object... args) {
        // String.format is not guarded here, so a format string that does not match its arguments
        // throws to the caller.
        PassportLog.logPassport(tag, String.format(format, args));
    }

    public static void logLogout(boolean active, boolean keepStatus, String reason) {
        // Any exception while building or writing the record is caught and dropped, so the caller
        // never sees it.
        try {
            String logoutType = active ? "active" : "unActive";
            StringBuilder sb = new StringBuilder();
            sb.append("\n");
            sb.append("logoutType : ").append(logoutType).append("\n");
            sb.append("reasonCode : ").append(reason).append("\n");
            sb.append("logoutReason : ").append(PassportLog.getLogoutReason(reason)).append("\n");
            sb.append("saveToken : ").append(keepStatus).append("\n");

            String logMessage = sb.toString();
            logTrace(logMessage);
        }
        catch (Exception e) {

        }
    }

    /**
     * Maps a reason code to its Chinese description; an empty or null code gives "", and an
     * unknown one is returned unchanged, for example "9" stays "9". "1" and "DEL_BY_AUTH" map to
     * the same text.
     */
    public static String getLogoutReason(String endTime) {
        if (StringUtils2.isEmpty(endTime)) {
            return "";
        }

        switch (endTime) {
            case "EXPIRED":
                return "过期";
            case "1":
                return "客户端主动退登";
            case "2":
                return "切换账号触发前账号退登";
            case "3":
                return "关联账号管理";
            case "4":
                return "播放并发触发主动退登";
            case "5":
                return "播放并发push消息退登";
            case "DEL_BY_AUTH":
                return "客户端主动退登";
            case "DEL_BY_UID_DID_AGENT":
                return "在线设备管理踢登";
            case "DEL_BY_LOGIN_CONTROL":
                return "登录设备数量超出限制踢登";
            case "DEL_BY_UID_DEVICE":
                return "在播设备管理踢登";
            case "DEL_BY_UID":
                return "修改密码、风控退登";
        }

        return endTime;
    }

    public static void logPassport(String tag, String message) {
        DebugLogger accountModule = PassportSdkFacade.getAccountModule();

        if (accountModule != null) {
            accountModule.log(tag, message);
        }
        else {
            DebugLog.d("[Passport_SDK] : ", new Object[]{tag, message});
        }
        // Written regardless of which logger handled the message above.
        BLog.d("PASSPORT", tag, message);
    }

    public static void logTrace(String message) {
        DebugLogger accountModule = PassportSdkFacade.getAccountModule();
        if (accountModule != null) {
            accountModule.log("[Passport_SDK] : ", message);
        }
        else {
            DebugLog.d("[Passport_SDK] : ", new Object[]{"[Passport_SDK] : ", message});
        }
        BLog.e("PASSPORT_TRACE", "[Passport_SDK] : ", message);
        // Flushed after every trace message, unlike logPassport.
        BLog.flush();
    }

    /** Debug log of {@code tag}: the parts, joined. */
    public static void d(String tag, Object... msgs) {
        // When debug is off, returns before the parts are joined.
        if (!isDebug()) {
            return;
        }
        logPassport(tag, join(msgs));
    }

    public static void debug(String tag, Object... msgs) {
        d(tag, msgs);
    }

    /**
     * Same gate as d, despite the name.
     */
    public static void i(String tag, Object... msgs) {
        d(tag, msgs);
    }

    public static void log(String tag, String message) {
        logPassport(tag, message);
    }

    /**
     * For two String arguments Java picks this overload over the varargs one, so the message is
     * logged as is.
     */
    public static void e(String tag, String message) {
        logPassport(tag, message);
    }

    /** An error with its parts (a Throwable among them is logged with its stack). */
    public static void e(String tag, Object... msgs) {
        logPassport(tag, join(msgs));
        // Each Throwable among the parts also gets its stack printed, after the joined message.
        for (Object msg : msgs) {
            if (msg instanceof Throwable) {
                ExceptionLogger.printStackTrace((Throwable) msg);
            }
        }
    }

    /** A request to {@code url} failed with {@code error} (a Throwable, or the server's answer). */
    public static void logRequestFailure(String tag, Object error, String url) {
        logPassport(tag, "request failed: " + url + " : " + error);
    }

    /**
     * A null array gives "null". Parts are concatenated with no separator and null elements appear
     * as "null", so join("code", 7, null) gives "code7null".
     */
    static String join(Object... msgs) {
        if (msgs == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object msg : msgs) {
            sb.append(msg);
        }
        return sb.toString();
    }
}
