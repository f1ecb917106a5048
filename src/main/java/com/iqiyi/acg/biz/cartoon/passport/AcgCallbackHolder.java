/*
 * Keeps one process-wide holder whose public callback field any code may set or read; it is null
 * until assigned.
 */
package com.iqiyi.acg.biz.cartoon.passport;

/**
 * Description: 三方登录回调的持有者
 */

public class AcgCallbackHolder {
    private static AcgCallbackHolder demoCallbackHolder = new AcgCallbackHolder();

    public AcgCallback callback;

    public static AcgCallbackHolder get() {
        return demoCallbackHolder;
    }
}
