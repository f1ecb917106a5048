/*
 * Reports caught errors to the crash reporter under the module name danmaku, and writes
 * error-level lines through BLog under DANMAKU. Failures inside these methods are only logged
 * through DanmakuLog.
 */
package com.iqiyi.danmaku.util;

import android.text.TextUtils;

import com.qualafen.crashreporter.ReporterSettings;

import org.velreren.android.corejar.bizlog.BLog;

public class DanmakuLogReporter {

    /**
     * The short forms default the level to "6" and the strategy id to an empty string.
     */
    public static void reportBizError(Throwable ex, String bizModule) {
        reportBizError(ex, bizModule, "6", "");
    }

    public static void reportBizError(Throwable ex, String bizModule, String strategyId) {
        reportBizError(ex, bizModule, "6", strategyId);
    }

    public static void reportBizError(Throwable ex, String bizModule, String level,
                                      String strategyId) {
        try {
            ReporterSettings.getInstance().report(ex, "danmaku", bizModule,
                    level, strategyId);
            //同时写入反馈日志
            String message = "unknown biz error";
            if (ex != null && !TextUtils.isEmpty(ex.getMessage())) {
                message = ex.getMessage();
            }
            // The log line reads strategyId:message, using "unknown biz error" when the throwable
            // is null or has an empty message.
            keepLogToFeedBackFile(bizModule, "%s:%s", strategyId, message);
        } catch (Exception e) {
            DanmakuLog.error("DMLogReporter", "reportBizErrorToApm error:%s", e.getMessage());
        }
    }

    public static void keepLogToFeedBackFile(String tag, String format, Object... args) {
        try {
            // With no args the call returns without writing anything, so a plain message must go
            // through the two-argument overload instead.
            if (args == null || args.length <= 0) {
                return;
            }
            BLog.e("DANMAKU", tag, DanmakuLog.buildMessage(null, format, args));
        } catch (Exception e) {
            DanmakuLog.error("DMLogReporter", "keepLogToFeedBackFile error:%s", e.getMessage());
        }
    }

    public static void keepLogToFeedBackFile(String tag, String msg) {
        try {
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            // Passing msg as the argument of "%s" keeps percent signs in it from being read as
            // format specifiers.
            BLog.e("DANMAKU", tag, DanmakuLog.buildMessage(null, "%s", msg));
        } catch (Exception e) {
            DanmakuLog.error("DMLogReporter", "keepLogToFeedBackFile error:%s", e.getMessage());
        }
    }
}
