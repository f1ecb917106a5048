/*
 * Static helpers that send payment-module error reports to BizExceptionReporter under the fixed
 * category "pay". The three priority senders join their varargs into one description and call the
 * three-argument report with level 1, 2 or 3. The other report overloads pass a numeric type and
 * an optional Throwable straight through. Every overload is gated by bOpen.
 */
package org.velreren.android.video.basepay.exception;

import org.velreren.basecore.exception.biz.BizExceptionReporter;

/**
 * 付费模块异常上报工具类
 */
public class PayExceptionTools {
    /**
     * String codes that callers pass as the sBusi argument; PayHijack passes TYPE_4 there.
     */
    public final static String TYPE_1 = "1";
    public final static String TYPE_2 = "2";
    public final static String TYPE_3 = "3";
    public final static String TYPE_4 = "4";
    public final static String TYPE_5 = "5";

    /**
     * Gates every report overload; because it is the constant true, every call reaches the
     * reporter.
     */
    private final static boolean bOpen = true;

    /**
     * 高优先级上报
     * @param sBusi             哪个业务，一般写方法名
     * @param contents          错误描述内容
     */
    public static void sendHighPriority(String sBusi, Object... contents) {
        report(1, sBusi, concateString(contents));
    }

    /**
     * 中优先级上报
     * @param sBusi             哪个业务，一般写方法名
     * @param contents          错误描述内容
     */
    public static void sendMediumPriority(String sBusi, Object... contents) {
        report(2, sBusi, concateString(contents));
    }

    /**
     * 低优先级上报
     * @param sBusi             哪个业务，一般写方法名
     * @param contents          错误描述内容
     */
    public static void sendLowPriority(String sBusi, Object... contents) {
        report(3, sBusi, concateString(contents));
    }

    /**
     * The reporter always receives a null Throwable from this overload.
     */
    public static void report(int level, String sBusi, String sDesc) {
        if (bOpen) {
            BizExceptionReporter.report(level, "pay", sBusi, sDesc, null);
        }
    }

    public static void report(int level, int type, String sBusi, String sDesc) {
        if (bOpen) {
            BizExceptionReporter.report(level, type, "pay", sBusi, sDesc, null);
        }
    }

    public static void report(int level, int type, String sBusi, String sDesc, Throwable e) {
        if (bOpen) {
            BizExceptionReporter.report(level, type, "pay", sBusi, sDesc, e);
        }
    }

    /**
     * 简单concate content字符串集合
     * @param contents 内容
     * @return 拼接后的内容
     */
    private static String concateString(Object... contents) {
        // Null elements are skipped rather than appended as "null", so ("a", null, 3) gives "a3",
        // and no arguments give an empty string.
        StringBuilder content = new StringBuilder("");
        for (Object obj : contents) {
            if (obj != null) {
                content.append(String.valueOf(obj));
            }
        }

        return content.toString();
    }
}
