/*
 * Builds one string from a throwable's toString, its stack frames, and one level of cause with its
 * own frames.
 */
package com.iqiyi.acg.comic.creader;

// 把异常及其原因的堆栈信息拼接成字符串。
public class StackTraceFormatter {

    public static String toFullString(Throwable throwable) {
        if (null == throwable) {
            // Placeholder strings stand in for a null throwable or a null frame array, so this
            // method does not throw on them.
            return "InvalidThrowable";
        }
        String template = throwable.toString();
        StackTraceElement[] stackTraceElements = throwable.getStackTrace();

        if (null == stackTraceElements) {
            return template + "  InvalidStackTrace";
        }

        for (StackTraceElement ste : stackTraceElements) {
            if (null == ste) {
                continue;
            }
            // Each frame goes on a new line as "at" followed directly by the frame text; null
            // frames are skipped.
            template += "\n" + "at";
            template += ste;
        }

        java.lang.Throwable cause = throwable.getCause();
        if (null == cause) {
            return template;
        }

        template += "\nCause:";
        template += cause.toString();

        // When a cause exists, the throwable's trace is also printed to standard error.
        throwable.printStackTrace();

        stackTraceElements = cause.getStackTrace();

        if (null == stackTraceElements) {
            return template + "  InvalidCauseStackTrace";
        }

        for (StackTraceElement ste : stackTraceElements) {

            if (null == ste) {
                continue;
            }

            template += "\n" + "at";
            template += ste;
        }

        return template;

    }

}
