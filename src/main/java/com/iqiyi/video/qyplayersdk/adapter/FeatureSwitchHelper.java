/*
 * Holds one static FeatureSwitchChecker. isEnabled reports every switch id as off until a checker
 * is set, or after null is set.
 */
package com.iqiyi.video.qyplayersdk.adapter;

public class FeatureSwitchHelper {
    private static FeatureSwitchChecker switchChecker;

    public static void setFeatureSwitchChecker(FeatureSwitchChecker checker) {
        switchChecker = checker;
    }

    public static boolean isEnabled(int switchId) {
        return switchChecker != null ? switchChecker.isEnabled(switchId) : false;
    }
}
