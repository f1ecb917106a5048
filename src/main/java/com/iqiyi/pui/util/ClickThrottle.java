/*
 * Click and check throttling is kept in static fields, so every caller in the process shares the
 * same timestamps and switch.
 */
package com.iqiyi.pui.util;

/**
 * Click throttle utility to prevent rapid/repeated clicks
 * 点击节流工具类
 */
public class ClickThrottle {
    /**
     * Time of the last click let through by isRapidClick. A rapid click does not move it, so the
     * 2500 ms window runs from the last accepted click. For example, with a click accepted at 0,
     * clicks at 1000 and 2400 are rapid and one at 2600 is accepted.
     */
    private static long lastClickTime = 0L;
    private static long lastCheckTime = 0L;
    private static boolean throttleEnabled = true;

    public static void setThrottleEnabled(boolean enabled) {
        throttleEnabled = enabled;
    }

    /**
     * 检测是否双击
     */
    public static boolean isRapidClick() {
        long now = System.currentTimeMillis();
        long delta = now - lastClickTime;
        if (delta < 2500L) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    private static boolean isThrottleEnabled() {
        return throttleEnabled;
    }

    /**
     * 节流检查：开关开启时总是放行，否则两次放行至少间隔8秒
     */
    public static boolean isCheckAllowed() {
        long now = System.currentTimeMillis();
        if (isThrottleEnabled()) {
            // While enabled, each call passes and still refreshes lastCheckTime, so after
            // disabling, the next call waits 8000 ms from the last enabled check.
            lastCheckTime = now;
            return true;
        }
        long delta = now - lastCheckTime;
        if (delta < 8000L) {
            return false;
        }
        lastCheckTime = now;
        return true;
    }
}
